/*
 * Posts an ad-list request off the UI thread and passes the raw response string to a GetAdDelegate
 * on the UI thread. Callers configure the task through the setters and setDelegate before calling
 * execute. doInBackground builds the request body in initData, which reads the member id from
 * SharePrefernce, then posts it with HttpUitls and logs the reply. Two helpers turn the
 * NetWorkUtil network code and the stored SIM operator code into text labels.
 */
package com.ixnebex.iyoumi.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告数据
 * 未完成
 */
public class GetAdTask extends AsyncTask<String, Integer, String> {

	private static String TAG = GetAdTask.class.getSimpleName();
	/**
	 * Created in the constructor from the given context, so initData can read the member id
	 * without any extra setup.
	 */
	private SaveDataToSharePrefernce sPrefernce;
	private Context mContext;
	private GetAdDelegate mCallBack;
	private String mType;
	private String mPosition;
	private String mShowType;
	private String mSimType;
	private String mAreaName;
	private String mDeviceType;
	private String mNetType;
	private String mNetWorkCompany;
	private String mSlotTime;

	Handler mHandler = new Handler(){ 
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	public GetAdTask(Context context) {
		mContext = context;
		sPrefernce = new SaveDataToSharePrefernce(mContext);
	}

	public void setDelegate(GetAdDelegate delegate) {
		this.mCallBack = delegate;
	}

	public void setType(String type) {
		mType = type;
	}

	public void setAdPosition(String position) {
		mPosition = position;
	}

	public void setAdAreaName(String adAreaName) {
		mAreaName = adAreaName;
	}

	public void setShowType(String showType) {
		this.mShowType = showType;
	}

	public void setSimType(String simType) {
		this.mSimType = simType;
	}

	public void setDeviceType(String deviceType) {
		mDeviceType = deviceType;
	}

	public void setNetType(String netType) {
		mNetType = netType;
	}

	public void setNetWorkCompany(String netwokeCom) {
		mNetWorkCompany = netwokeCom;
	}

	public void setSlotTime(String slotTime) {
		mSlotTime = slotTime;
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject dataObject = initData();
		String urlString = "http://www.school-portal.example/rest/ad/v1/list";
		HttpUitls httpUitls = new HttpUitls(urlString, "POST", dataObject);
		String result = httpUitls.postToHttp();
		// The whole reply is logged before it is returned, whether or not it is empty.
		Log.i(TAG, "广告json==>" + result);
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// mCallBack is not null-checked, so setDelegate must be called before execute. The result
		// is passed through unchanged, with no empty or error check.
		mCallBack.afterGetAd(result);
	}

	// 目前请求中只发送 memberId
	private JSONObject initData() {
		String memberId = sPrefernce.getMemberId();
		String mType = this.mType;
		String mPosition = this.mPosition;
		String mShowType = this.mShowType;
		String mSimType = this.mSimType;
		String mAreaName = this.mAreaName;
		String mDeviceType = this.mDeviceType;
		// Network type and operator are read from the device state at request time, not from the
		// values stored by setNetType and setNetWorkCompany.
		String mNetType = this.getNetWorkType();
		String mNetWorkCompany = this.getNetWorkCompany();
		String mSlotTime = this.mSlotTime;

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", memberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	// 获取联网类型
		private String getNetWorkType(){
			String netType = "";
			int nettype = NetWorkUtil.getNetWorkType(mContext); 
			switch (nettype) {
			case 1:
				netType = "2g";
				break;
			case 2:
				netType = "3g";
				break;
			case 3:
				netType = "4g";
				break;
			case 4:
				netType = "wifi";
				break;
			default:
				break;
			}
			return netType;
		}
		
	// 获取运营商
		private String getNetWorkCompany() {
			String string = "";
			int network = sPrefernce.getSimOperatorInfo();
			switch (network) {
			case 0:
				string = "暂无信息";
				break;
			case 1:
				string = "中国移动";
				break;
			case 2:
				string = "中国联通";
				break;
			case 3:
				string = "中国电信";
				break;
			default:
				break;
			}
			return string;
		}
	
	public interface GetAdDelegate {
		void afterGetAd(String result);
	}
}
