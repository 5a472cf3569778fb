/*
 * Uploads local image files one by one on a background thread. Only if all uploads succeed does it
 * post an album record to mUrl; the record holds the returned image URLs plus school, name, class
 * and description. The per-file outcome is kept in uploadSuccees, indexed like the address list.
 * The response to that post reaches the SendResultCallback on the main thread, or null reaches it
 * when any upload failed. Setters such as setmDicClassID must be called before execute.
 */
package com.ixnebex.iyoumi.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnebex.iyoumi.domain.ClassAlbumBean;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPicToAlbumTask extends AsyncTask<Void, Void, String> {
    private SaveDataToSharePrefernce mPrefernce;
    private String TAG = getClass().getSimpleName();
    private String mUrl;
    private List<String> mPicAddress;
    private boolean[] uploadSuccees;
    private Context mContext;
    private ClassAlbumBean mBean;
    private SendResultCallback mCallback;
    private String mUploadUrl = "http://www.school-app.example/rest/growthDiary/v1/upload";
    private String mTags;
    private String mDicClassID;

    public void setmUploadUrl(String mUploadUrl) {
        this.mUploadUrl = mUploadUrl;
    }

    public void setmTags(String mTags) {
        this.mTags = mTags;
    }

    public void setmDicClassID(String mDicClassID) {
        this.mDicClassID = mDicClassID;
    }

    public void setmBean(ClassAlbumBean mBean) {
        this.mBean = mBean;
    }

    /**
     * The address list fixes the size of the success flags, so it must not be null and must keep
     * its size until the task ends; its paths are read in doInBackground.
     */
    public AddPicToAlbumTask(Context context, String url, List<String> address, ClassAlbumBean bean, SendResultCallback callback) {
        this.mUrl = url;
        this.mPicAddress = address;
        this.uploadSuccees = new boolean[address.size()];
        this.mBean = bean;
        this.mCallback = callback;
        this.mPrefernce = new SaveDataToSharePrefernce(context);
        this.mContext = context;
    }

    public interface SendResultCallback {
        void sendSucceed(String result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the main thread and passes null results on as well, so sendSucceed must handle null.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            mCallback.sendSucceed(result);
        }
    }

    /**
     * Example: with three pictures where the second upload fails, the flags are [true, false,
     * true], so nothing is posted and the callback receives null.
     */
    @Override
    protected String doInBackground(Void... params) {
        JSONArray jsonArray = uploadResult();
        String result = null;
        boolean temp = false;
        for (int i = 0; i < mPicAddress.size(); i++) {
            if (!uploadSuccees[i]) {
                temp = true;
            }
        }
        // 只有全部图片上传成功才提交相册数据
        if (!temp) {
            result = getData(jsonArray);
        }

        return result;
    }

    private JSONArray uploadResult() {
        JSONArray jsonArray = new JSONArray();
        Map<String, String> params = new HashMap<String, String>();
        // Every file is sent with the same form fields, here a fixed orderId.
        params.put("orderId", "111");
        for (int i = 0; i < mPicAddress.size(); i++) {
            String picAddress = mPicAddress.get(i);
            String result = UploadUtil.toUploadFile(new File(picAddress), "uploadFile", mUploadUrl, params, "Content-Type:image/jpeg");
            // A null response, or one without a readable URL, counts as a failed upload.
            // Successful URLs are appended in list order, so a failed file leaves no gap in the
            // array.
            String imgUrl = result == null ? null : getImgUrl(result);
            if (imgUrl == null) {
                uploadSuccees[i] = false;
            } else {
                uploadSuccees[i] = true;
                jsonArray.put(imgUrl);
            }
        }
        return jsonArray;
    }

    private String getImgUrl(String result) {
        String temp=null;
        try {
            // Expects a body like {"rows":[{"fileUrl":...}]}; a missing key or non-JSON text
            // throws JSONException, which leaves null.
            JSONObject jsonObject = new JSONObject(result);
            temp = jsonObject.getJSONArray("rows").getJSONObject(0).getString("fileUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    private String getData(JSONArray jsonArray) {
        HttpUitls httpUitls = new HttpUitls(mUrl, "POST", initData(jsonArray));
        String result = httpUitls.postToHttp();
        return result;
    }

    private JSONObject initData(JSONArray jsonArray) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dictSchoolId", mPrefernce.getDictSchoolId());
            jsonObject.put("realName", mPrefernce.getRealName());
            // mDicClassID must be a decimal string by now; otherwise parseInt throws
            // NumberFormatException, which the JSONException catch does not handle.
            jsonObject.put("dictClassId",Integer.parseInt(mDicClassID));
            jsonObject.put("description", mBean.getDescription());
            jsonObject.put("images", jsonArray);
            // A bean id of 0 is sent as an empty classAlbumId, and any other id is sent as the
            // number.
            if (mBean.getId() != 0) {
                jsonObject.put("classAlbumId", mBean.getId());
            } else {
                jsonObject.put("classAlbumId", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
