/*
 * Reads the stored student list from the "loginResult" preferences and builds parallel arrays from
 * it. It preselects the student whose name matches the "select" extra and shows a single-choice
 * dialog. Tapping a row only records the choice. Confirming returns the chosen dictStudentId, name
 * and studentNo with RESULT_OK, while cancelling or dismissing finishes without setting a result.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixnebex.iyoumi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SelectBabyForAskForLeaveAcitivty extends Activity {

	private static String TAG = AskForLeaveTeacherTypeActivity.select_ask_for_leave_Adapter.class
			.getSimpleName();

	/**
	 * These four arrays are all sized to the stored JSON array and indexed the same way, so one
	 * dialog position selects matching entries from each.
	 */
	private String[] babyStrings;
	private String[] idStrings;
	private String[] dictStudentIds;
	private String[] nameStrings;
	private String selectedName;
	/**
	 * Stays null until a row is tapped, which the confirm handler uses to decide whether to fall
	 * back to the preselected index.
	 */
	private String selectID;
	private String selectString;
	private String studentNo = "";
	/**
	 * Defaults to 0, so the first student is preselected when no name matches the "select" extra.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_myself);
		try {
			getMyBaby();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getMyBaby() throws JSONException {

		SharedPreferences sPreferences = getSharedPreferences("loginResult",
				Context.MODE_PRIVATE);
		JSONArray jsonArray = new JSONArray(sPreferences.getString(
				"studentInfos", "noValue"));
		babyStrings = new String[jsonArray.length()];
		idStrings = new String[jsonArray.length()];
		nameStrings = new String[jsonArray.length()];
		dictStudentIds = new String[jsonArray.length()];

		for (int i = 0; i < jsonArray.length(); i++) {
			babyStrings[i] = jsonArray.getJSONObject(i).toString();
			// Each element is reparsed from its string form, which yields an equivalent object.
			JSONObject object = new JSONObject(babyStrings[i]);
			if(object.has("studentNo")){
				idStrings[i] = object.getString("studentNo");
			}else{
				// A missing studentNo becomes the literal text "studentNo". A missing
				// dictStudentId or studentName makes getString throw, which aborts the whole load.
				idStrings[i] = "studentNo";
			}
			dictStudentIds[i] = object.getString("dictStudentId");
			nameStrings[i] = object.getString("studentName");
		}
		selectString = getIntent().getStringExtra("select");
		
		// The loop does not stop at the first match, so with duplicate names the last one wins:
		// names [A, B, A] with "A" selected give index 2.
		for (int i = 0; i < nameStrings.length; i++) {
			if(selectString.equals(nameStrings[i])){
				index=i;
			}
		}
		
		// Shown only after the arrays and index exist, because the dialog's handlers read them.
		showDialog();
	}

	public void showDialog() {
		new android.app.AlertDialog.Builder(this).setTitle("请选择请假的学生")
				.setSingleChoiceItems(nameStrings, index, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						selectedName = nameStrings[which];
						selectID = dictStudentIds[which];
						studentNo = idStrings[which];
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// When no row was tapped, the values at the preselected index are used.
						// Both branches then return the same three extras.
						if (selectID == null) {
							 selectID = dictStudentIds[index];
							 selectedName = nameStrings[index];
							 studentNo = idStrings[index];
							 
							Intent intent = new Intent();
							// The result is delivered to whichever activity started this one,
							// regardless of the class set on the intent.
							intent.setClass(SelectBabyForAskForLeaveAcitivty.this,
									AskForLeaveActivity.class);
							intent.putExtra("selectBabyID", selectID);
							intent.putExtra("selectedName", selectedName);
							intent.putExtra("studentNo", studentNo);
							setResult(RESULT_OK, intent);
							SelectBabyForAskForLeaveAcitivty.this.finish();
						} else {
							Intent intent = new Intent();
							intent.setClass(SelectBabyForAskForLeaveAcitivty.this,
									AskForLeaveActivity.class);
							intent.putExtra("selectBabyID", selectID);
							intent.putExtra("selectedName", selectedName);
							intent.putExtra("studentNo", studentNo);
							setResult(RESULT_OK, intent);
							SelectBabyForAskForLeaveAcitivty.this.finish();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						SelectBabyForAskForLeaveAcitivty.this.finish();

					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {

					// Runs on any dismissal, including after either button or a back press. If
					// setResult did not run, the caller sees RESULT_CANCELED.
					public void onDismiss(DialogInterface dialog) {
						SelectBabyForAskForLeaveAcitivty.this.finish();

					}
				}).show();
	}

}
