/*
 * Binds a JSON array of recommended H5 apps to list rows and drives each row's button through
 * checking, downloading, unpacking and installing. getView fills a row and starts an
 * AppUserListTask; its callbacks set the button to Open or Download from the user's installed list
 * and from whether the app's unpacked folder exists under Constant.H5_App_Path. A Download click
 * starts a downloadTask thread, which fetches the zip in parallel FileDownloadThread parts and
 * reports progress to a main-thread Handler; that Handler unzips the file and then calls
 * InstallUserAppTask. Because rows are recycled, each button is tagged with its row's position,
 * and userListDelegate, errorDelegate and installDelegate compare that tag first so a late result
 * does not relabel a row now showing another app.
 */
package com.ixnebex.iyoumi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.AppDetailActivity;
import com.ixnebex.iyoumi.activity.H5AppContainerActivity;
import com.ixnebex.iyoumi.db.AppDao;
import com.ixnebex.iyoumi.task.AppUserListTask;
import com.ixnebex.iyoumi.task.InstallUserAppTask;
import com.ixnebex.iyoumi.utils.FileUtil;
import com.ixnebex.iyoumi.utils.UpZipFile;
import com.ixnebex.iyoumi.widget.FileDownloadThread;
import com.ixnebex.iyoumi.widget.RoundProgressBar;
import com.ixnebex.iyoumi.widget.RoundRectImageView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for both async tasks, so each result comes back to the methods below with
 * the row's views and position passed through unchanged.
 */
public class RecommendationListAdapter extends BaseAdapter implements
		InstallUserAppTask.InstallAppDelegate, AppUserListTask.AppUserListDelegate {

	private static String TAG = RecommendationListAdapter.class
			.getSimpleName();
	private Context context;
	private JSONArray appListArray;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private AppDao appDao;
	/**
	 * Maps each position to the download TextView last bound for it; a recycled TextView can be
	 * listed under several positions. The row click reads the button's current label from here.
	 */
	private HashMap<Integer, TextView> lmap = new HashMap<Integer, TextView>();
	/**
	 * Reset on every getView call to the row just bound; they are only passed on to postUserApp.
	 */
	private TextView currentText;
	private RoundProgressBar currentProgressBar;
	private int currentPosition;

	/**
	 * Overwritten by each getView call, so they hold the values of whichever row was bound last.
	 */
	private int appId;
	private String appName;
	private String logoAppImg;
	private String appAttachment;
	/**
	 * Set by doDownload to the appCode being downloaded just before a downloadTask is built; the
	 * task copies it at construction.
	 */
	private String fileName;
	private String path;

	/**
	 * The array is kept by reference; the row count and every lookup by position read it directly.
	 */
	public RecommendationListAdapter(Context context, JSONArray jsonArray) {
		this.context = context;
		this.appListArray = jsonArray;
		inflater = LayoutInflater.from(context);
		// Initialises the shared ImageLoader singleton so the displayImage calls in getView run on
		// a configured loader.
		initImgLoaderOptions();
	}

	@Override
	public int getCount() {
		return appListArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position holds no JSON object, since the exception is only
		// printed.
		JSONObject jsonObject = null;
		try {
			jsonObject = appListArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is created on every call but is replaced by the tagged holder when the row
		// is recycled.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recommendation_listitem,
					null);
			viewHolder.appImage = (RoundRectImageView) convertView
					.findViewById(R.id.app_image);
			viewHolder.appName = (TextView) convertView
					.findViewById(R.id.app_name);
			viewHolder.appDeveloper = (TextView) convertView
					.findViewById(R.id.app_group);
			viewHolder.downloadText = (TextView) convertView
					.findViewById(R.id.download_text);
			viewHolder.mRoundProgressBar = (RoundProgressBar) convertView
					.findViewById(R.id.roundProgressBar);

			viewHolder.starImage1 = (ImageView) convertView
					.findViewById(R.id.star_image1);
			viewHolder.starImage2 = (ImageView) convertView
					.findViewById(R.id.star_image2);
			viewHolder.starImage3 = (ImageView) convertView
					.findViewById(R.id.star_image3);
			viewHolder.starImage4 = (ImageView) convertView
					.findViewById(R.id.star_image4);
			viewHolder.starImage5 = (ImageView) convertView
					.findViewById(R.id.star_image5);

			viewHolder.introImage1 = (ImageView) convertView
					.findViewById(R.id.intro_image1);
			viewHolder.introImage2 = (ImageView) convertView
					.findViewById(R.id.intro_image2);

			// Storing the holder as the row's tag lets recycled rows skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		currentText = viewHolder.downloadText;
		currentProgressBar = viewHolder.mRoundProgressBar;
		currentPosition = position;
		// The row click later uses this entry to send the button's label to the detail screen.
		lmap.put(position, currentText);
		// 复用的行换了应用：按钮归这一行，上一个应用的结果不再写到这里
		if (!showsPosition(currentText, position)) {
			// Once the tag holds the new position, callbacks still pending for the old position
			// fail showsPosition and return early. Showing the button and hiding the ring clears
			// any download state left by the previous app.
			currentText.setTag(position);
			currentText.setVisibility(View.VISIBLE);
			currentProgressBar.setVisibility(View.GONE);
		}

		try {
			final JSONObject appObject = appListArray.getJSONObject(position);
			// A missing screenshot block becomes an empty array, so no screenshot is loaded for
			// that row.
			JSONArray introArray = appObject.isNull("appScreenshotsBlock") ? new JSONArray()
					: appObject.getJSONArray("appScreenshotsBlock");
			appId = appObject.getInt("id");
			// Null JSON fields become empty strings, so setText never receives null.
			appName = appObject.isNull("appName") ? "" : appObject
					.getString("appName");
			logoAppImg = appObject.isNull("logoAppImg") ? "" : appObject
					.getString("logoAppImg");
			String developer = appObject.isNull("developer") ? "" : appObject
					.getString("developer");
			appAttachment = appObject.isNull("appAttachment") ? "" : appObject
					.getString("appAttachment");
			ImageLoader.getInstance().displayImage(logoAppImg,
					viewHolder.appImage, options);
			viewHolder.appName.setText(appName);
			viewHolder.appDeveloper.setText(developer);
			// At most the first two screenshots are shown, each only if the block has that many
			// entries.
			if (introArray.length() > 0) {
				ImageLoader.getInstance().displayImage(
						((JSONObject) introArray.get(0)).getString("screenshotUrl"),
						viewHolder.introImage1, options);
			}

			if (introArray.length() > 1) {
				ImageLoader
						.getInstance()
						.displayImage(
								((JSONObject) introArray.get(1))
										.getString("screenshotUrl"),
								viewHolder.introImage2, options);
			}
			// Starts the async install check; the button's label and click handler are set later
			// in userListDelegate or errorDelegate, not here.
			postUserApp(currentText, currentProgressBar, currentPosition);
			// All five stars get the filled icon whatever the item's data.
			viewHolder.starImage1
					.setBackgroundResource(R.drawable.icon_star_true);
			viewHolder.starImage2
					.setBackgroundResource(R.drawable.icon_star_true);
			viewHolder.starImage3
					.setBackgroundResource(R.drawable.icon_star_true);
			viewHolder.starImage4
					.setBackgroundResource(R.drawable.icon_star_true);
			viewHolder.starImage5
					.setBackgroundResource(R.drawable.icon_star_true);

			// The row click sends the whole app object as a JSON string, along with the button's
			// label at click time, to AppDetailActivity.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("appObj", appObject.toString());
					intent.putExtra("text", lmap.get(position).getText()
							.toString());
					intent.setClass(context, AppDetailActivity.class);
					context.startActivity(intent);
				}

			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Each call runs a new AppUserListTask for one row; its views and position come back unchanged
	 * in the callback.
	 */
	public void postUserApp(TextView currentText,
			RoundProgressBar currentProgressBar, int currentPosition) {
		AppUserListTask appUserListTask = new AppUserListTask(context,
				currentText, currentProgressBar, currentPosition);
		appUserListTask.setAppUserListDelegate(this);
		appUserListTask.execute();
	}

	@Override
	public void userListDelegate(String result, TextView currentText,
			RoundProgressBar currentProgressBar, int currentPosition) {
		if (!showsPosition(currentText, currentPosition)) {
			return;// 这一行已显示别的应用
		}
		try {
			// A missing resultCode counts as -1, which takes the non-zero branch and shows
			// Download.
			JSONObject jsonObject = new JSONObject(result);
			int resultCode = (Integer) (jsonObject.isNull("resultCode") ? -1
					: Integer.valueOf(jsonObject.getInt("resultCode")));
			if (resultCode == 0) {
				JSONArray userInstallAppArray = jsonObject.isNull("rows") ? new JSONArray()
						: jsonObject.getJSONArray("rows");
				// The id is read again from the array by position, not from the appId field, which
				// later getView calls may have overwritten.
				int appId = appListArray.getJSONObject(currentPosition).getInt(
						"id");

				// The button reads Open only if the app's id is in the user's rows and its folder,
				// H5_App_Path plus appCode, exists. An id that matches while the folder is missing
				// keeps the scan going and ends in Download.
				for (int j = 0; j < userInstallAppArray.length(); j++) {
					int userInstallAppId = userInstallAppArray
							.getJSONObject(j).getJSONObject("appBlock")
							.getInt("id");
					if (userInstallAppId == appId) {
						if (FileUtil.fileIsExists(Constant.H5_App_Path
								+ appListArray.getJSONObject(currentPosition)
										.getString("appCode"))) {
							currentText.setText("打开");
							// The return skips the Download label below once a match is confirmed.
							openClickListener(currentText, currentPosition);
							return;
						}
					}
				}
				// Reached when no entry matched with its folder present, including when rows is
				// empty.
				currentText.setText("下载");
				downClickListener(currentText, currentProgressBar,
						currentPosition, attachmentOf(currentPosition));

			} else {
				currentText.setText("下载");
				downClickListener(currentText, currentProgressBar,
						currentPosition, attachmentOf(currentPosition));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void errorDelegate(TextView currentText,
			RoundProgressBar currentProgressBar, int currentPosition) {
		if (!showsPosition(currentText, currentPosition)) {
			return;// 这一行已显示别的应用
		}
		// A failed list request is treated as not installed, so the row offers Download.
		currentText.setText("下载");
		downClickListener(currentText, currentProgressBar, currentPosition,
				attachmentOf(currentPosition));
	}

	// 按钮是否仍属于这个位置的行（getView给按钮标上行的位置）
	private static boolean showsPosition(TextView downloadText, int position) {
		// A null tag, as on a button that was never bound, never equals the boxed position. equals
		// compares values, so positions above the small Integer cache still match.
		return Integer.valueOf(position).equals(downloadText.getTag());
	}

	// 每一行自己的下载地址
	private String attachmentOf(int position) {
		// Reads the URL for the given position from the array, so each listener gets its own app's
		// link and not the shared appAttachment field. A null field gives an empty string, and a
		// click on that button then shows the unavailable toast.
		JSONObject appObject = appListArray.optJSONObject(position);
		return appObject.isNull("appAttachment") ? "" : appObject.optString("appAttachment");
	}

	/**
	 * Replaces whatever listener the button had, including an Open listener left by a previous
	 * app.
	 */
	private void downClickListener(TextView downloadText,
			RoundProgressBar mRoundProgressBar, int position,
			String downloadUrl) {
		downloadText.setOnClickListener(new InnerMOnClick(downloadText,
				mRoundProgressBar, position, downloadUrl));
	}

	/**
	 * Holds one row's views, position and URL as they were when the listener was set.
	 */
	class InnerMOnClick implements android.view.View.OnClickListener {
		private TextView downloadText;
		private RoundProgressBar mRoundProgressBar;
		private int position;

		private String downloadUrl;

		public InnerMOnClick(TextView downloadText,
				RoundProgressBar mRoundProgressBar, int position,
				String downloadUrl) {

			this.downloadText = downloadText;
			this.mRoundProgressBar = mRoundProgressBar;
			this.position = position;
			this.downloadUrl = downloadUrl;
		}

		public void onClick(View v) {

			try {

				// An empty URL only shows a toast and leaves the button visible. Otherwise the
				// button is swapped for the progress ring before the download starts.
				if (downloadUrl.equalsIgnoreCase("")) {
					Toast.makeText(context, "暂无法下载,敬请期待!",
							Toast.LENGTH_SHORT).show();
				} else {
					downloadText.setVisibility(View.GONE);
					mRoundProgressBar.setVisibility(View.VISIBLE);
					doDownload(downloadText, mRoundProgressBar, position,
							downloadUrl);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the clicking thread: it prepares the folder, checks the target name and starts a
	 * background downloadTask.
	 */
	private void doDownload(TextView downloadText,
			RoundProgressBar mRoundProgressBar, int position, String downloadUrl)
			throws JSONException {
		// Creates the apps folder and its parents if absent, so the zip and the unpacked files
		// have somewhere to go.
		File file = new File(Constant.H5_App_Path);
		if (!file.exists()) {
			file.mkdirs();
		}

		mRoundProgressBar.setProgress(0);
		// This must be assigned before the task is built, because downloadTask copies the field
		// when it is constructed.
		fileName = appListArray.getJSONObject(position).getString("appCode");
		// An appCode that resolves outside the apps folder cancels the download and restores the
		// button, the same way as an unavailable link.
		if (!isInsideAppPath(fileName)) {
			mRoundProgressBar.setVisibility(View.GONE);
			downloadText.setVisibility(View.VISIBLE);
			Toast.makeText(context, "暂无法下载,敬请期待!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		int threadNum = 4;

		// For appCode demo the zip is H5_App_Path followed by demo.zip, and it is later unpacked
		// into demo/www/.
		String filePath = Constant.H5_App_Path + fileName + ".zip";

		downloadTask task = new downloadTask(downloadText, mRoundProgressBar,
				position, downloadUrl, threadNum, filePath);

		task.start();

	}

	/**
	 * Both paths are made canonical, which resolves dot-dot segments and links, so ../other lands
	 * beside the folder and fails the prefix test, while demo becomes base/demo and passes. The
	 * separator is appended so that a sibling whose name only starts with the folder's name does
	 * not match. An IOException counts as outside.
	 */
	private boolean isInsideAppPath(String name) {
		try {
			String base = new File(Constant.H5_App_Path).getCanonicalPath();
			String target = new File(Constant.H5_App_Path + name)
					.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Each instance handles one download: run works on its own thread, and mHandler, created at
	 * construction on the clicking thread, applies progress and the final steps on that thread.
	 */
	class downloadTask extends Thread {

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The id is taken from this task's own position, not from the shared appId field.
				int appId = 0;
				try {
					appId = appListArray.getJSONObject(position).getInt("id");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Every message carries the total downloaded so far, and the ring shows it against
				// the max set from the content length.
				mRoundProgressBar.setProgress(msg.getData().getInt("size"));

				// Unpacking starts only when the ratio reaches 100% and every part reports
				// completion. For a 1000-byte file at 999 bytes the ratio is 0.999, which casts to
				// 99, so it waits.
				float temp = (float) mRoundProgressBar.getProgress()
						/ mRoundProgressBar.getMax();
				if ((int) (temp * 100) == 100 && msg.getData().getBoolean("finished")) {
					new UpZipFile(context, filePath, fileName);
					// Files go into the app's www subfolder, inside the same appCode folder that
					// userListDelegate checks for.
					String outString = Constant.H5_App_Path + fileName + "/www/";
					try {
						UpZipFile.unZipFiles(filePath, outString);
					} catch (IOException e) {
						e.printStackTrace();
						downloadFailed.run();
						return;
					}
					mRoundProgressBar.setVisibility(View.GONE);
					// On success the install request takes over; the button stays hidden until
					// installDelegate or errorInstallDelegate shows it again.
					postInstallApp(appId + "", downloadText,
							mRoundProgressBar, position);
				} else if (msg.getData().getBoolean("finished")) {
					downloadFailed.run();
				}
			}

		};
		// 下载或解压失败：收起进度圈，重新显示下载按钮
		Runnable downloadFailed = new Runnable() {
			@Override
			public void run() {
				mRoundProgressBar.setVisibility(View.GONE);
				downloadText.setVisibility(View.VISIBLE);
			}
		};
		private String downloadUrl;
		private int threadNum;
		private String filePath;
		// 本次下载的应用，后开始的下载不会改掉它
		private String fileName = RecommendationListAdapter.this.fileName;
		private int blockSize;

		private TextView downloadText;
		private RoundProgressBar mRoundProgressBar;
		private int position;

		public downloadTask(TextView downloadText,
				RoundProgressBar mRoundProgressBar, int position,
				String downloadUrl, int threadNum, String filePath) {
			this.downloadUrl = downloadUrl;
			this.threadNum = threadNum;
			this.filePath = filePath;
			this.downloadText = downloadText;
			this.mRoundProgressBar = mRoundProgressBar;
			this.position = position;
		}

		@Override
		public void run() {
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(downloadUrl);
				URLConnection conn = url.openConnection();

				// A length of zero or less, including the -1 returned when the server sends none,
				// aborts the download. The failure is posted to the main-thread handler, because
				// views must be changed on that thread.
				int fileSize = conn.getContentLength();// 根据响应获取文件大小
				if (fileSize <= 0) {// 服务端没有文件
					System.out.println("读取文件失败");
					mHandler.post(downloadFailed);
				} else {
					// The ring's max is the total size, and each part gets that size divided by
					// the thread count, rounded up, so the parts cover the whole file: 10 bytes
					// over 4 threads gives 3 per part, and 8 bytes gives 2.
					mRoundProgressBar.setMax(fileSize);
					// 设置ProgressBar最大的长度为文件大小

					blockSize = (fileSize % threadNum) == 0 ? fileSize
							/ threadNum : fileSize / threadNum + 1;// 计算每条线程下载的大小

					File zipFile = new File(filePath);
					// Parts are numbered from 1, and each one gets the shared URL, target file and
					// block size along with its number.
					for (int i = 0; i < threads.length; i++) {// 激活如下线程
						threads[i] = new FileDownloadThread(url, zipFile,
								blockSize, (i + 1));
						threads[i].setName("Thread:" + i);
						threads[i].start();
					}

					// Polls the parts without pausing and posts one message per pass; the loop
					// ends after the pass that posts finished as true.
					boolean isfinished = false;
					while (isfinished == false) {// 循环判断所有线程是否完成下载
						isfinished = true;

						int downloadedAllSize = 0;

						for (int i = 0; i < threads.length; i++) {
							downloadedAllSize += threads[i].getDownloadLength();
							if (threads[i].isCompleted() == false) {
								isfinished = false;
							}
						}

						Message msg = new Message();
						msg.getData().putInt("size", downloadedAllSize);
						msg.getData().putBoolean("finished", isfinished);
						mHandler.sendMessage(msg);
					}
				}
			} catch (MalformedURLException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
				// A connection or read failure restores the button through the main-thread
				// handler.
				mHandler.post(downloadFailed);
			}
		}
	}

	/**
	 * Sends the app id as a string to InstallUserAppTask; the row's views and position come back
	 * in installDelegate or errorInstallDelegate.
	 */
	public void postInstallApp(String appId, TextView currentText,
			RoundProgressBar currentProgressBar, int currentPosition) {
		InstallUserAppTask installUserAppTask = new InstallUserAppTask(context,
				currentText, currentProgressBar, currentPosition);
		installUserAppTask.setInstallAppDelegate(this);
		installUserAppTask.execute(appId);
	}

	/**
	 * Replaces the button's Download listener with one that opens the installed app.
	 */
	private void openClickListener(TextView downloadText, int position) {
		downloadText.setOnClickListener(new InnerOpenOnClick(position));
	}

	class InnerOpenOnClick implements android.view.View.OnClickListener {

		private int position;

		public InnerOpenOnClick(int position) {
			this.position = position;

		}

		public void onClick(View v) {
			Intent intent = new Intent();
			try {
				// Passes appCode, the name of the unpacked folder, to H5AppContainerActivity.
				intent.putExtra("appCode", appListArray.getJSONObject(position)
						.getString("appCode"));
				intent.setClass(context, H5AppContainerActivity.class);
				context.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Initialises the global ImageLoader with its default configuration and builds the options
	 * every row shares: a placeholder while loading and on failure, memory and disk caching, and
	 * RGB_565 bitmaps.
	 */
	public void initImgLoaderOptions() {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(configuration);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void installDelegate(String result, TextView currentText,
			RoundProgressBar currentProgressBar, int currentPosition) {
		JSONObject resultObject;
		try {
			resultObject = new JSONObject(result);
			Log.e(TAG, "installDelegate==>" + resultObject.toString());
			// A reply without resultCode throws here, is printed, and leaves the row unchanged.
			int resultCode = resultObject.getInt("resultCode");
			// A successful install is still broadcast when the row now shows another app, so
			// receivers learn of it; only the button update is skipped.
			if (!showsPosition(currentText, currentPosition)) {
				if (resultCode == 0) {
					registerBroast();
				}
				return;// 这一行已显示别的应用，只通知安装了
			}
			// Success turns the button into Open; any other code shows Download again with the
			// row's own URL.
			if (resultCode == 0) {
				registerBroast();
				currentText.setVisibility(View.VISIBLE);
				currentText.setText("打开");
				openClickListener(currentText, currentPosition);
			} else {
				currentText.setVisibility(View.VISIBLE);
				currentText.setText("下载");
				downClickListener(currentText, currentProgressBar,
						currentPosition, attachmentOf(currentPosition));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an intent with action addapp.receiver and no extras to announce that an app was added.
	 */
	private void registerBroast() {
		Intent mIntent = new Intent();
		mIntent.setAction("addapp.receiver");
		context.sendBroadcast(mIntent);// 它是可以发送无序广播
	}

	@Override
	public void errorInstallDelegate(TextView currentText,
			RoundProgressBar currentProgressBar, int currentPosition) {
		// Unlike the other callbacks, this one skips the position check and always resets the
		// button to Download.
		currentText.setVisibility(View.VISIBLE);
		currentText.setText("下载");
		downClickListener(currentText, currentProgressBar, currentPosition,
				attachmentOf(currentPosition));
	}

	/**
	 * Caches one row's child views and is stored as the row's tag in getView.
	 */
	public class ViewHolder {
		private RoundRectImageView appImage;
		private TextView appName;
		private TextView appDeveloper;
		private TextView downloadText;
		private RoundProgressBar mRoundProgressBar;
		private ImageView starImage1;
		private ImageView starImage2;
		private ImageView starImage3;
		private ImageView starImage4;
		private ImageView starImage5;
		private ImageView introImage1;
		private ImageView introImage2;
	}

}
