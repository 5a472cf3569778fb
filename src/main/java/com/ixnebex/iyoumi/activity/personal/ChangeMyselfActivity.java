/*
 * Fetches a list of identity types from the server, shows them in a single-choice dialog and posts
 * the chosen type for the student. onCreate starts getMySelf, whose worker thread makes a GET
 * request and passes the JSON to a UI-thread Handler. That Handler calls initData, which fills
 * parallel arrays of display names and type codes, preselects the first entry and calls
 * showDialog. Confirming calls changeMyself, which posts the code; on resultCode "0" it returns
 * the display name under "myType" with RESULT_OK.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChangeMyselfActivity extends Activity {
	/**
	 * data holds display names and type holds codes; index i of each comes from the same row, so
	 * one index selects both.
	 */
	private String[] data = null, type = null;
	private String studentId = "";
	private String selectedName = "", selectedEnglish = "";
	private String resultString = "", resultOfMySelf = "";
	private Runnable getMySelfRun, runnable;
	private Handler handlerForMySelf, handler;
	private JSONObject mySelfObject, dataObject, resultObject;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_myself);
		selectedEnglish = "";
		studentId = getIntent().getStringExtra("studentId");

		try {
			getMySelf();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getMySelf() throws JSONException {

		// The Runnable refers to handlerForMySelf, which is assigned before the thread starts, so
		// run never sees it unset.
		getMySelfRun = new Runnable() {
			@Override
			public void run() {
				String urlpath = "http://www.app.example/rest/personal/v1/type";
				HttpUitls httpUitls = new HttpUitls();
				resultOfMySelf = httpUitls.getHttp(urlpath, null);
				Bundle b = new Bundle();
				Message msg = new Message();
				b.putString("result", resultOfMySelf);
				msg.setData(b);
				handlerForMySelf.sendMessage(msg);
			}
		};

		handlerForMySelf = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// The "" default makes a missing reply fail JSON parsing, which leads to the error
				// toast and finish below.
				resultOfMySelf = bundle.getString("result", "");
				try {
					initData(resultOfMySelf);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChangeMyselfActivity.this, "获取身份列表失败",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};
		new Thread(getMySelfRun).start();
	}

	public void initData(String string) throws JSONException {
		JSONObject resultOfString = new JSONObject(string);
		// "rows" must be a JSON array whose entries each carry typeName and type.
		JSONArray rowArray = (JSONArray) resultOfString.get("rows");

		data = new String[rowArray.length()];
		type = new String[rowArray.length()];
		for (int i = 0; i < rowArray.length(); i++) {
			String typeName = rowArray.getJSONObject(i).getString("typeName");
			String typeEnglish = rowArray.getJSONObject(i).getString("type");
			data[i] = typeName;
			type[i] = typeEnglish;

		}
		// Preselecting index 0 matches the checked item passed to setSingleChoiceItems. With an
		// empty list selectedEnglish stays "", and confirming just closes the screen.
		if (data.length > 0) {
			selectedName = data[0];
			selectedEnglish = type[0];
		}
		showDialog();

	}

	public void showDialog() {
		AlertDialog.Builder normalDia = new AlertDialog.Builder(this)
				.setTitle("请选择您的身份").setSingleChoiceItems(data, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedName = data[which];
								selectedEnglish = type[which];
							}
						});

		normalDia
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty code means no type is available, so the screen closes without
						// sending a request.
						if ("".equals(selectedEnglish)) {
							finish();
						} else {
							try {
								changeMyself();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		normalDia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		normalDia.show();
	}

	public void changeMyself() throws JSONException {
		// The request sends the code under the field name "type", while success returns the
		// display name, selectedName.
		dataObject = new InitBaByDataForHttp(this, studentId, "type",
				selectedEnglish).getData();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				resultString = bundle.getString("value");

				try {
					resultObject = new JSONObject(resultString);
					if (resultObject.getString("resultCode")
							.equalsIgnoreCase("0")) {
						Intent intent = new Intent();
						intent.putExtra("myType", selectedName);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// On failure the server message is shown; the dialog has already been
						// dismissed by the button, so no choice stays on screen.
						Toast.makeText(ChangeMyselfActivity.this,
								resultObject.getString("resultMessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		runnable = new Runnable() {
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls(
						"http://www.app.example/rest/personal/v1/resetDictStudent",
						"POST", dataObject);
				// The post runs off the main thread, and the reply goes back to handler under the
				// key "value".
				resultString = httpUitls.postToHttp();
				Bundle bundle = new Bundle();
				bundle.putString("value", resultString);
				Message msg = new Message();
				msg.setData(bundle);
				handler.sendMessage(msg);

			}
		};
		new Thread(runnable).start();
	}
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
        //只要我们点击了该窗口以外的部分，该activity就会被杀死
        finish();
        return super.onTouchEvent(event);

	}
}
