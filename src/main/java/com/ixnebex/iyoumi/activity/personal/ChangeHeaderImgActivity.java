/*
 * Has no layout of its own: it opens the system image picker at once, copies the picked image into
 * the cache folder, uploads it, and then asks the server to use the uploaded address for the
 * member or for a student. The result goes back to the caller only on success, and every path ends
 * by finishing the screen.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换头像：从相册选一张图片上传，type为person时更新本人头像，为baby且有studentId时更新该学生的头像，
 * 返回上传后的地址picPath
 */
public class ChangeHeaderImgActivity extends Activity {
	private static final int REQUEST_PICK = 1;
	private String type;
	private String studentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		studentId = getIntent().getStringExtra("studentId");
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing image URI closes the screen without a result.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			finish();
			return;
		}
		try {
			// The same cache file is overwritten on every use.
			File file = new File(getCacheDir(), "header.jpg");
			InputStream in = getContentResolver().openInputStream(data.getData());
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					// The image is copied in 4096-byte chunks; the nested finally blocks close
					// both streams even when a read or write fails.
					byte[] buff = new byte[4096];
					int len;
					while ((len = in.read(buff)) != -1) {
						out.write(buff, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			new UploadTask().execute(file);
		} catch (IOException e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	class UploadTask extends AsyncTask<File, Void, String> {

		@Override
		protected String doInBackground(File... params) {
			String result = UploadUtil.toUploadFile(params[0], "uploadFile",
					"http://www.school-app.example/rest/growthDiary/v1/upload", null, "Content-Type:image/jpeg");
			try {
				if (result == null) {
					return null;
				}
				// The uploaded address is the fileUrl of the first entry in rows; a missing field
				// goes to the JSONException path and yields null.
				String picPath = new JSONObject(result).getJSONArray("rows").getJSONObject(0).getString("fileUrl");
				SaveDataToSharePrefernce prefernce = new SaveDataToSharePrefernce(ChangeHeaderImgActivity.this);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("memberId", prefernce.getMemberId());
				jsonObject.put("iconPhoto", picPath);
				String url = null;
				// A type of person updates the member's own photo; any other type updates a
				// student only when studentId was given, and with neither, no update is sent but
				// picPath is still returned.
				if ("person".equals(type)) {
					jsonObject.put("type", "iconPhoto");
					url = "http://api.service.example/rest/personal/v1/resetPersonal";
				} else if (studentId != null) {
					jsonObject.put("modifyType", "iconPhoto");
					jsonObject.put("studentId", studentId);
					url = "http://api.service.example/rest/personal/v1/resetDictStudent";
				}
				if (url != null) {
					result = new HttpUitls(url, "POST", jsonObject).postToHttp();
					// A null reply, or a resultCode other than "0", counts as failure.
					if (result == null || !new JSONObject(result).getString("resultCode").equals("0")) {
						return null;
					}
					// Only the member's own photo is copied into preferences.
					if ("person".equals(type)) {
						prefernce.setAvatar(picPath);
					}
				}
				return picPath;
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String picPath) {
			if (picPath == null) {
				Toast.makeText(ChangeHeaderImgActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
			} else {
				setResult(RESULT_OK, new Intent().putExtra("picPath", picPath));
			}
			finish();
		}
	}
}
