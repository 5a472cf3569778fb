/*
 * Lets a parent fill in a child's name, sex, class code, parent role and birthday, then sends them
 * to the server as an AddStudentRequest. Sex and role are chosen in single-choice dialogs that
 * write into their TextViews. Avatar and birthday come back from other activities through
 * startActivityForResult and onActivityResult. addBaby reads the shown text back out of the views,
 * so checkData's prompt-text comparisons depend on what the dialogs and pickers have written
 * there. Touches outside a focused EditText dismiss the soft keyboard.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.BaseActivity;
import com.ixnebex.iyoumi.server.HttpServer;
import com.ixnebex.iyoumi.server.request.AddStudentRequest;
import com.ixnebex.iyoumi.server.response.BaseResponseBody;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 添加宝宝
 */
public class AddBabyActivity extends BaseActivity implements
        View.OnClickListener {

    // 头像
    private RelativeLayout headImgLayout;
    // 性别
    private RelativeLayout sexLayout;
    // 班级
    private RelativeLayout classLayout;
    // 身份
    private RelativeLayout identityLayout;
    // 生日
    private RelativeLayout birthLayout;
    // 头像ImageView
    private ImageView baby_img;
    private TextView sexShow;
    private EditText mClassCode;
    private TextView birthShow;
    private TextView identifyShow;
    // 学生姓名
    private EditText babyName;
    private Button mAddBtn;
    private RelativeLayout mButtonBuffer;

    /**
     * Reused for each picker launch; only the latest Intent is kept.
     */
    public Intent intent;

    // 请求码
    // 头像
    private int requestForBabyHeaderImg = 1;

    // 生日选择
    private int requestForBabyBirthday = 5;

    // 性别，身份默认选择
    private int currChildIndex = 0;

    /**
     * Holds the avatar path returned by ChangeHeaderImgActivity; it is empty until that activity
     * returns RESULT_OK.
     */
    private String picPath = "";

    /**
     * Passed straight to ImageLoader.displayImage.
     */
    public DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bady);
        mAddBtn = (Button) this.findViewById(R.id.add_Baby);
        mButtonBuffer = (RelativeLayout) findViewById(R.id.button_wrapper);
        // 初始化界面
        initView();
    }

    private void initView() {
        // 生日
        birthShow = (TextView) findViewById(R.id.birthEdit);
        sexShow = (TextView) findViewById(R.id.usersex);
        mClassCode = (EditText) findViewById(R.id.userClass);
        identifyShow = (TextView) findViewById(R.id.identityClass);
        babyName = (EditText) findViewById(R.id.username);

        // 头像
        headImgLayout = (RelativeLayout) findViewById(R.id.headImg_relative);
        headImgLayout.setOnClickListener(this);

        // 性别
        sexLayout = (RelativeLayout) findViewById(R.id.sex_relative);
        sexLayout.setOnClickListener(this);

        // 班级
        classLayout = (RelativeLayout) findViewById(R.id.class_relative);
        classLayout.setOnClickListener(this);

        // 身份
        identityLayout = (RelativeLayout) findViewById(R.id.identity_relative);
        identityLayout.setOnClickListener(this);

        // 生日
        birthLayout = (RelativeLayout) findViewById(R.id.birth_relative);
        birthLayout.setOnClickListener(this);
        // 头像
        baby_img = (ImageView) this.findViewById(R.id.baby_img);
    }

    @Override
    public void onClick(View v) {
        // Only the avatar, sex, role and birthday rows do anything; any other id matches no case.
        switch (v.getId()) {
            // 修改头像
            case R.id.headImg_relative:
                intent = new Intent(AddBabyActivity.this,
                        ChangeHeaderImgActivity.class)
                        .putExtra("type", "baby");
                startActivityForResult(intent, requestForBabyHeaderImg);
                break;
            // 修改性别
            case R.id.sex_relative:
                try {
                    String[] contentList = new String[]{"男", "女"};
                    // Wrapped in try because showDialog declares JSONException.
                    showDialog("请选择学生性别", contentList, sexShow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // 修改身份
            case R.id.identity_relative:
                try {
                    String[] contentList = new String[]{"父亲", "母亲"};
                    showDialog("请选择我的身份", contentList, identifyShow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 修改生日
            case R.id.birth_relative:
                intent = new Intent(AddBabyActivity.this,
                        ChangeBirthdayActivity.class);
                // Asks the birthday picker for the date alone.
                intent.putExtra("isOnlyShowDate", true);
                startActivityForResult(intent, requestForBabyBirthday);
                break;
        }
    }

    /**
     * Shows a single-choice dialog with item 0 preselected and writes the chosen label into
     * showContentView on 确定. For example, tapping 女 sets currChildIndex to 1, and 确定 then shows
     * contentList[1]. Pressing 确定 without tapping shows item 0. 取消 leaves the view unchanged.
     */
    public void showDialog(String contentTitle, final String[] contentList,
                           final TextView showContentView) throws JSONException {
        // 与对话框默认选中项保持一致
        currChildIndex = 0;
        new AlertDialog.Builder(this).setTitle(contentTitle)
                .setSingleChoiceItems(contentList, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currChildIndex = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                showContentView.setText(contentList[currChildIndex]);
                // Reset so the next dialog, possibly the other one, starts from the default item.
                currChildIndex = 0;
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker that was backed out of leaves picPath and the birthday text as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 修改头像
                case 1:
                    // getStringExtra returns null if the picker set no "picPath", and that null is
                    // passed to loadImage.
                    picPath = data.getStringExtra("picPath");
                    loadImage(picPath, baby_img);

                    break;
                // 修改生日
                case 5:
                    birthShow.setText(data.getStringExtra("birthday"));
                    break;
            }
        }
    }

    // 加载图像
    public void loadImage(String path, ImageView imageView) {

        // The path is passed as-is to ImageLoader, so it must already be in a URI form the loader
        // accepts.
        String pathsString = path;
        ImageLoader.getInstance().displayImage(pathsString, imageView, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        String message = null;
                        // Maps the loader's failure category to a short English toast; a type
                        // outside these five leaves message null.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "Input/Output error";
                                break;
                            case DECODING_ERROR:
                                message = "Image can't be decoded";
                                break;
                            case NETWORK_DENIED:
                                message = "Downloads are denied";
                                break;
                            case OUT_OF_MEMORY:
                                message = "Out Of Memory error";
                                break;
                            case UNKNOWN:
                                message = "Unknown error";
                                break;
                        }
                        Toast.makeText(AddBabyActivity.this, message,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                    }
                });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On a press, the keyboard is hidden if the focused view is an EditText and the touch lies
        // outside it. The event is then dispatched normally, so the touched view still receives
        // it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window-relative box.
     * For example, a field at left 40 and top 300 that is 600 by 100 spans x 40–640 and y 300–400.
     * A touch at (100, 350) returns false, and a touch at (100, 500) returns true. The comparisons
     * are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    // 添加孩子
    public void addBaby(View v) {
        // 验证数据合法性
        if (checkData()) {
            final AddStudentRequest request = new AddStudentRequest();
            // 用户ID
            String memberId = new SaveDataToSharePrefernce(this).getMemberId();
            // The stored member id must be numeric, or Long.parseLong throws
            // NumberFormatException.
            request.memberId = Long.parseLong(memberId);
            // 学生姓名
            request.studentName = babyName.getText().toString();
            // 性别
            request.gender = sexShow.getText().toString().equalsIgnoreCase("男") ? "male"
                    : "female";
            // 班级ID
            request.dictClassId = Long.parseLong(mClassCode.getText().toString());
            // 生日
            request.birthday = birthShow.getText().toString();
            // 类型
            request.type = identifyShow.getText().toString()
                    .equalsIgnoreCase("父亲") ? "father" : "mother";

            Call<BaseResponseBody> call = HttpServer.getPersonalAPI()
                    .addBaby(request);
            // enqueue runs the request asynchronously; on Android, Retrofit delivers these
            // callbacks on the main thread, so the Toasts and finish are called there.
            call.enqueue(new Callback<BaseResponseBody>() {
                @Override
                public void onResponse(Response<BaseResponseBody> response,
                                       Retrofit retrofit) {
                    if (response.isSuccess()) {
                        BaseResponseBody rsp = response.body();
                        // A resultCode of 0 means success: the server message is shown and the
                        // screen closes. Any other code shows the server message and keeps the
                        // form open for correction.
                        if (rsp.resultCode == 0) {
                            Toast.makeText(AddBabyActivity.this,
                                    rsp.resultMessage, Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        } else {
                            Toast.makeText(AddBabyActivity.this,
                                    rsp.resultMessage, Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else {
                        // The response came back but was not a success, so no body is read.
                        Toast.makeText(AddBabyActivity.this, "数据请求失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // The call itself failed, for example with no network, and the same generic
                    // message is shown.
                    Toast.makeText(AddBabyActivity.this, "数据请求失败",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing one toast for it.
     * The name is trimmed, so blank spaces count as empty. The class code is not trimmed, so
     * spaces pass this check.
     */
    private Boolean checkData() {
        // 学生姓名
        if (babyName.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "请填写学生姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 性别
        if (sexShow.getText().toString().equalsIgnoreCase("请填写学生性别（必填）")) {
            Toast.makeText(getApplicationContext(), "请填写学生性别",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // 邀请码
        if (mClassCode.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "请输入邀请码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 身份
        if (identifyShow.getText().toString().equalsIgnoreCase("请选择我的身份（必填）")) {
            Toast.makeText(this, "请选择我的身份", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 生日
        if (birthShow.getText().toString().equalsIgnoreCase("请选择学生生日（必填）")) {
            Toast.makeText(this, "请选择学生生日", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
