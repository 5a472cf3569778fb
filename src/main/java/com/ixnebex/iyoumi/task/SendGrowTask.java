/*
 * Publishes a growth diary in one background run. Each picture is uploaded in list order, then the
 * audio file if it exists, and the collected file URLs are posted to saveUrl together with the
 * text, address and tag ids. The setters must be called before execute, and picPaths and the
 * listener must be non-null because doInBackground uses both without checks. An upload failure
 * stops the task early, sets uploadFailed and is reported through one of two listener methods,
 * after which onPostExecute skips afterSendGrowContent.
 */
package com.ixnebex.iyoumi.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布成长日记：先上传图片和录音，再保存日记
 */
public class SendGrowTask extends AsyncTask<Void, Integer, String> {
	private Activity mContext;
	private String saveUrl;
	private List<String> picPaths;
	private String picUploadUrl;
	private String audioPath;
	private String audioUploadUrl;
	private String description = "";
	private JSONArray tags;
	private String address = "";
	private sendGrowListerner listener;
	/**
	 * Set on the worker thread when an upload throws; onPostExecute reads it to suppress the final
	 * callback.
	 */
	private boolean uploadFailed;

	public interface sendGrowListerner {
		void beforeUpLoadFile();

		void UoloadingFile(int per);

		void UploadFailCauseNetWork(IOException e);

		void UploadFailCauseUnknown(MalformedURLException e);

		void afterUoloadFile(int resultCode, String result);

		void beforeSendGrowContent();

		/** 在主线程回调，失败时为null */
		void afterSendGrowContent(String result);
	}

	public SendGrowTask(Activity ctx, String saveUrl) {
		this.mContext = ctx;
		this.saveUrl = saveUrl;
	}

	public void setPicsUriToUpload(List<String> paths, String uploadUrl) {
		this.picPaths = paths;
		this.picUploadUrl = uploadUrl;
	}

	public void setAudioUriToUpload(String path, String uploadUrl) {
		this.audioPath = path;
		this.audioUploadUrl = uploadUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTags(JSONArray tags) {
		this.tags = tags;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setSendGrowListerner(sendGrowListerner listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		// This call and the other listener calls inside doInBackground run on the worker thread;
		// only UoloadingFile and afterSendGrowContent arrive on the main thread.
		listener.beforeUpLoadFile();
		JSONArray images = new JSONArray();
		String amrUrl = "";
		try {
			// Cancelling stops further picture uploads, but the audio upload and the save request
			// still run.
			for (int i = 0; i < picPaths.size() && !isCancelled(); i++) {
				images.put(upload(picPaths.get(i), picUploadUrl, "Content-Type:image/jpeg"));
				// Progress is the percentage of pictures done, using integer division; with three
				// pictures it reports 33, 66 and then 100.
				publishProgress((i + 1) * 100 / picPaths.size());
			}
			// 没有录音时不上传
			if (audioPath != null && new File(audioPath).isFile()) {
				// amrUrl stays empty when the path is null or does not point to a regular file.
				amrUrl = upload(audioPath, audioUploadUrl, "Content-Type:audio/amr");
			}
		} catch (MalformedURLException e) {
			uploadFailed = true;
			listener.UploadFailCauseUnknown(e);
			return null;
		} catch (IOException e) {
			uploadFailed = true;
			listener.UploadFailCauseNetWork(e);
			return null;
		}
		listener.beforeSendGrowContent();
		JSONObject data = new JSONObject();
		try {
			data.put("memberId", new SaveDataToSharePrefernce(mContext).getMemberId());
			data.put("diaryMsg", description);
			data.put("images", images);
			data.put("amrUrl", amrUrl);
			data.put("address", address);
			JSONArray tagIds = new JSONArray();
			// A null tags array gives an empty diaryTagIds. A tag without an id throws
			// JSONException, which leaves diaryTagIds out of the request while the fields already
			// added remain.
			for (int i = 0; tags != null && i < tags.length(); i++) {
				tagIds.put(tags.getJSONObject(i).get("id"));
			}
			data.put("diaryTagIds", tagIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the server's reply text, which onPostExecute passes on unchanged.
		return new HttpUitls(saveUrl, "POST", data).postToHttp();
	}

	/**
	 * 上传一个文件，返回它的地址
	 */
	private String upload(String path, String uploadUrl, String contentType) throws IOException {
		// Building a URL only validates the address, throwing MalformedURLException before any
		// upload starts; the object itself is discarded.
		new URL(uploadUrl);
		String result = UploadUtil.toUploadFile(new File(path), "uploadFile", uploadUrl, null, contentType);
		if (result == null) {
			throw new IOException("上传失败：" + path);
		}
		// Reported to the listener as 200 whenever a non-null response arrives.
		listener.afterUoloadFile(200, result);
		try {
			// Expects a rows array whose first object has fileUrl; any other shape becomes an
			// IOException carrying the raw reply, so the caller treats it as a network failure.
			return new JSONObject(result).getJSONArray("rows").getJSONObject(0).getString("fileUrl");
		} catch (JSONException e) {
			throw new IOException(result, e);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.UoloadingFile(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (!uploadFailed) {
			listener.afterSendGrowContent(result);
		}
	}
}
