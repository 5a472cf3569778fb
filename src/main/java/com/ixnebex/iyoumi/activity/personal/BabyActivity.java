/*
 * Shows one child's profile from the member's personal-info record and lets the user edit it or
 * switch between children. getBabyInfo fetches the record on a worker thread and hands the raw
 * text to a main-thread Handler. initView then caches the children array in dictStudents and fills
 * the views for the child at currChildIndex. Each row opens an editor activity with the current
 * studentId, and onActivityResult writes the returned value into the matching view. The static
 * change flags decide whether switching children refetches from the server or reuses the cached
 * array.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.ixnebex.iyoumi.adapter.SelectBabyClassAdapter;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小孩资料界面
 * 
 */
public class BabyActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = BabyActivity.class.getSimpleName();
	/**
	 * These five flags are static, so they belong to the class and keep their values across
	 * instances of the screen. refreshBabyInfo reads them to choose between a refetch and the
	 * cached data, then clears them all together.
	 */
	private static boolean AVATAR_IS_CHANGED = false; // 宝宝头像是否改变
	private static boolean NAME_IS_CHANGED = false;
	private static boolean SEX_IS_CHANGED = false;
	private static boolean BIRTH_IS_CHANGED = false;
	private static boolean MY_IS_CHANGED = false;

	private ImageView baby_img;
	public Intent intent;
	public DisplayImageOptions options;// 显示图片选项
	/**
	 * onActivityResult matches these codes by their literal values 1 to 5, so changing a value
	 * here also needs the matching case there changed.
	 */
	private int requestForBabyHeaderImg = 1;
	private int requestForChangeName = 2;
	private int requestForChangeSex = 3;
	private int requestForChangeBirthday = 4;
	private int requestForChangeMySelf = 5;
	private RelativeLayout headImgLayout, nameLayout, sexLayout, birthLayout,
			selfLayout, chooseBaby;
	public TextView nameEdit;
	private TextView babyNameEdit, babySexEdit, birthEdit, myEdit;
	private String personInfoUrl, resultOfPersonInfo;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private Runnable getBabyInfoRun;
	private Handler handlerForPersonInfo;
	/**
	 * oneBabyObject is the JSON of the child currently shown; the name editor reads studentName
	 * from it.
	 */
	private JSONObject dataForGetPersonInfo, oneBabyObject;

	private SharedPreferences sPreferences;
	/**
	 * Holds every child from the last successful fetch and is replaced on each one; showDialog and
	 * refreshBabyInfo both read it.
	 */
	private JSONArray dictStudents;

	/**
	 * 选择小孩切换信息** start
	 */
	private SelectBabyClassAdapter selectBabyClassAdapter;
	private String picPath = "";
	private String studentId = "";
	private AlertDialog.Builder builder;
	private String[] namesArray = null;
	private int currChildIndex = 0; // 当前被选中的孩子的在dictStudents中的索引
	/**
	 * 选择小孩切换信息** end
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		options = ImageUtils.initImgLoaderOptions(this);
		// nameEdit and babyNameEdit are found by the same id in the same layout, so both refer to
		// the same view.
		nameEdit = (TextView) findViewById(R.id.babyNameEdit);
		baby_img = (ImageView) findViewById(R.id.baby_img);
		// getBabyInfo only starts the request; every view except nameEdit and baby_img stays unset
		// until the response reaches initView.
		try {
			getBabyInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图
	 * 
	 * @throws JSONException
	 */
	public void initView(JSONObject jsonObject) throws JSONException {
		// Runs on every successful fetch, not only the first, so the view lookups and listener
		// setup are repeated each time.
		headImgLayout = (RelativeLayout) findViewById(R.id.headImg_relative);
		nameLayout = (RelativeLayout) findViewById(R.id.name_relative);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_relative);
		birthLayout = (RelativeLayout) findViewById(R.id.birthday_relative);
		selfLayout = (RelativeLayout) findViewById(R.id.self_relative);
		chooseBaby = (RelativeLayout) findViewById(R.id.choose_baby);

		babyNameEdit = (TextView) findViewById(R.id.babyNameEdit);
		babySexEdit = (TextView) findViewById(R.id.babySexEdit);
		birthEdit = (TextView) findViewById(R.id.birthEdit);
		myEdit = (TextView) findViewById(R.id.myEdit);

		headImgLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		birthLayout.setOnClickListener(this);
		selfLayout.setOnClickListener(this);
		chooseBaby.setOnClickListener(this);
		/**
		 * 设置当前选中孩子的信息
		 */
		dictStudents = jsonObject.getJSONObject("rows").getJSONArray(
				"dictStudents");
		// currChildIndex survives refetches, so the same position is shown again. If the new list
		// is shorter, for example index 2 with only 2 children, getJSONObject throws and the
		// failure toast appears.
		oneBabyObject = dictStudents.getJSONObject(currChildIndex);
		JSONObject firstBabyObject = dictStudents.getJSONObject(currChildIndex);
		setViewWhenChangedBaby(firstBabyObject);
	}

	/**
	 * 切换小孩时更新界面
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void setViewWhenChangedBaby(JSONObject jsonObject)
			throws JSONException {
		// Optional fields become "" when absent or JSON null. studentName and gender are read
		// directly and throw a JSONException if missing.
		studentId = jsonObject.isNull("studentId") ? "" : jsonObject
				.getString("studentId");
		String birthday = jsonObject.isNull("birthday") ? "" : jsonObject
				.getString("birthday");
		String iconPhotoString = jsonObject.isNull("iconPhoto") ? ""
				: jsonObject.getString("iconPhoto");
		String myIdentity = jsonObject.isNull("typeName") ? "" : jsonObject
				.getString("typeName");

		babyNameEdit.setText(jsonObject.getString("studentName"));
		// Any gender value other than "male" (in any letter case), including "female" or "", shows
		// 女.
		if (jsonObject.getString("gender").equalsIgnoreCase("male")) {
			babySexEdit.setText("男");
		} else {
			babySexEdit.setText("女");
		}
		if (!myIdentity.equalsIgnoreCase("")) {
			myEdit.setText(jsonObject.getString("typeName"));
		} else {
			myEdit.setText("");
		}
		if (!birthday.equalsIgnoreCase("")) {
			birthEdit.setText(birthday);
		} else {
			birthEdit.setText("");
		}
		if (!iconPhotoString.equalsIgnoreCase("")) {
			loadImage(iconPhotoString, baby_img);
		} else {
			// Cancelling first stops a load started for the previously shown child from finishing
			// later and replacing the default avatar.
			ImageLoader.getInstance().cancelDisplayTask(baby_img);
			baby_img.setImageResource(R.drawable.default_avatar);
		}
	}

	/**
	 * 添加小孩
	 */
	public void addBaby(View view) {
		Intent intent = new Intent(this, AddBabyActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取小孩资料
	 * 
	 * @throws JSONException
	 */
	public void getBabyInfo() throws JSONException {
		// Built from the member id and member type saved in preferences, and rebuilt on every
		// call.
		personInfoUrl = "https://api.school-app.example/rest/personal/v1/personalInfo/"
				+ saveDataToSharePrefernce.getMemberId() + "/"
				+ saveDataToSharePrefernce.getMemberType();
		// Each call creates a new runnable, handler and thread without stopping earlier ones, so
		// overlapping calls redraw the screen in whatever order their responses arrive.
		getBabyInfoRun = new Runnable() {

			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls();
				// Runs on the worker thread. A null result passes through the Bundle and becomes
				// the failure toast in the handler.
				resultOfPersonInfo = httpUitls.getHttp(personInfoUrl, null);
				Log.i(TAG, "小孩资料==》" + resultOfPersonInfo);
				Bundle data = new Bundle();
				Message msgMessage = new Message();
				data.putString("result", resultOfPersonInfo);
				msgMessage.setData(data);
				handlerForPersonInfo.sendMessage(msgMessage);
			}
		};

		// The handler is created on the calling thread, and every caller (onCreate,
		// onActivityResult, refreshBabyInfo) runs on the main thread, so handleMessage may touch
		// views. It must be assigned before the thread starts, because run() reads this field.
		handlerForPersonInfo = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle object = msg.getData();
				String babyString = object.getString("result");
				if (babyString == null) {
					Toast.makeText(BabyActivity.this, "失败", 1000).show();
				} else {
					/**
					 * 1.获取小孩个数 2.设置所有小孩姓名 3.设置当前选中小孩的资料
					 */
					try {
						JSONObject jsonObject = new JSONObject(babyString);
						initView(jsonObject);
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(BabyActivity.this, "失败", 1000).show();
					}

				}
			}
		};
		new Thread(getBabyInfoRun).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 更换小孩头像
		 */
		case R.id.headImg_relative:
			intent = new Intent(this, ChangeHeaderImgActivity.class).putExtra(
					"type", "baby");
			intent.putExtra("studentId", studentId);
			startActivityForResult(intent, requestForBabyHeaderImg);
			break;
		/**
		 * 更改小孩姓名
		 */
		case R.id.name_relative:
			intent = new Intent(this, ChangeNameActivity.class);
			intent.putExtra("changeType", "baby");
			intent.putExtra("studentId", studentId);
			try {
				// If studentName is missing, the exception is only printed and the editor opens
				// without a babyName extra.
				intent.putExtra("babyName",
						oneBabyObject.getString("studentName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivityForResult(intent, requestForChangeName);
			break;
		/**
		 * 更改小孩性别
		 */
		case R.id.sex_relative:
			intent = new Intent(this, ChangeBabySexActivity.class);
			intent.putExtra("studentId", studentId);
			startActivityForResult(intent, requestForChangeSex);
			break;
		/**
		 * 更改小孩生日
		 */
		case R.id.birthday_relative:
			intent = new Intent(this, ChangeBirthdayActivity.class);
			intent.putExtra("studentId", studentId);
			startActivityForResult(intent, requestForChangeBirthday);
			break;
		/**
		 * 更改我的身份
		 */
		case R.id.self_relative:
			intent = new Intent(this, ChangeMyselfActivity.class);
			intent.putExtra("studentId", studentId);
			startActivityForResult(intent, requestForChangeMySelf);
			break;
		case R.id.choose_baby:
			try {
				showDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored, and data is read without a null check on RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 1 is the avatar editor. The returned picture path is shown at once, and the
			// flag makes the next child switch refetch.
			case 1:
				picPath = data.getStringExtra("picPath");
				loadImage(picPath, baby_img);
				AVATAR_IS_CHANGED = true;
				break;
			// With more than one child, the record is refetched so the cached list also gets the
			// new name. With exactly one child, only the text view changes and dictStudents keeps
			// the old name.
			case 2:
				nameEdit.setText(data.getStringExtra("newName"));
				// 当宝宝个数大于1时才每次更新宝宝信息
				if (dictStudents.length() > 1) {
					try {
						getBabyInfo();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Cases 3 to 5 only change the text and set a flag; the cached array is brought up to
			// date on the next switch through refreshBabyInfo.
			case 3:
				babySexEdit.setText(data.getStringExtra("newSex"));
				SEX_IS_CHANGED = true;
				break;
			case 4:
				birthEdit.setText(data.getStringExtra("newDate"));
				BIRTH_IS_CHANGED = true;
				break;
			case 5:
				myEdit.setText(data.getStringExtra("myType"));
				MY_IS_CHANGED = true;
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void back(View view) {
		finish();
	}

	public void loadImage(String path, ImageView imageView) {
		String pathsString = path;
		// Loads asynchronously with the shared options; only failure is handled, with a toast
		// naming the failure type.
		ImageLoader.getInstance().displayImage(pathsString, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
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
						Toast.makeText(BabyActivity.this, message,
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
	}

	/**
	 * 切换小孩信息**start
	 */
	public void showDialog() throws JSONException {
		// Names are rebuilt from the cached array each time the dialog opens, and a null name
		// becomes an empty row.
		namesArray = new String[dictStudents.length()];
		for (int i = 0; i < dictStudents.length(); i++) {
			JSONObject oj = dictStudents.getJSONObject(i);
			String s;
			s = oj.isNull("studentName") ? "" : oj.getString("studentName");
			namesArray[i] = s;
		}
		new AlertDialog.Builder(this)
				.setTitle("请选择学生姓名")
				.setSingleChoiceItems(namesArray, currChildIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击确定时才更新选中的孩子
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						int checked = ((AlertDialog) arg0).getListView()
								.getCheckedItemPosition();
						// getCheckedItemPosition returns -1 when no row is checked. The index then
						// stays as it was, but the refresh still runs.
						if (checked >= 0) {
							currChildIndex = checked;
						}
						refreshBabyInfo();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 当前修改了宝宝信息就重新从服务器获取信息并刷新，没有就从现有保存的数据里面设置
	 */
	private void refreshBabyInfo() {
		// If any flag is set, the whole record is refetched and initView redraws the child at
		// currChildIndex. The flags are cleared as soon as the thread starts, before any response
		// arrives, and a failed fetch does not set them again.
		if (AVATAR_IS_CHANGED || NAME_IS_CHANGED || SEX_IS_CHANGED
				|| BIRTH_IS_CHANGED || MY_IS_CHANGED) {
			try {
				getBabyInfo();
				AVATAR_IS_CHANGED = false;
				NAME_IS_CHANGED = false;
				SEX_IS_CHANGED = false;
				BIRTH_IS_CHANGED = false;
				MY_IS_CHANGED = false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Nothing changed, so the selected child is read from the cached array without a
				// request.
				oneBabyObject = dictStudents.getJSONObject(currChildIndex);
				setViewWhenChangedBaby(oneBabyObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 切换小孩信息**end
	 */
}
