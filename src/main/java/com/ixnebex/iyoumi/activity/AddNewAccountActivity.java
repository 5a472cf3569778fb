/*
 * Logs a user in to another account and records it as the active one in the local account table.
 * submitClick checks the two fields and runs a LoginTask with this activity as its callback. The
 * task's before-steps show the progress dialog and change its message. afterLogin then broadcasts
 * "change_account", closes the registered ChangeAccountActivity and this screen through
 * ActivityManagerApplication, marks every stored row "NO", and inserts the new login as "YES". The
 * id, real name and avatar in that row come from shared preferences, not from the form, so they
 * must already be stored when afterLogin runs.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.personal.ActivityManagerApplication;
import com.ixnebex.iyoumi.db.user.DBHelper;
import com.ixnebex.iyoumi.task.LoginTask;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;

/**
 * 切换账号界面
 *
 */
public class AddNewAccountActivity extends Activity implements
		LoginTask.LoginCallback {
	private EditText usernameINPUT, pwdINPUT;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	public ProgressDialog pd;
	boolean progressShow = false;
	private RelativeLayout headerLayout;
	private String memberType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_account);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		// Registered under this key so afterLogin can close it by the same name through
		// destoryActivity.
		ActivityManagerApplication.addDestoryActivity(
				AddNewAccountActivity.this, "AddNewAccountActivity");
		headerLayout = (RelativeLayout) findViewById(R.id.add_new_account_navigation);
		memberType = saveDataToSharePrefernce.getMemberType();
		if(memberType.equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		usernameINPUT = (EditText) findViewById(R.id.usernameINPUT);
		pwdINPUT = (EditText) findViewById(R.id.pwdINPUT);
		progressShow = false;
		pd = new ProgressDialog(this);
		// Taps outside cannot dismiss the dialog; a cancel, such as the back key, still can, and
		// that clears progressShow.
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void submitClick(View view) {
		// Both fields are checked after trimming, so whitespace alone counts as empty; an empty
		// username returns silently, while an empty password shows a toast.
		if (TextUtils.isEmpty(usernameINPUT.getText().toString().trim())) {
			return;
		}
		if (TextUtils.isEmpty(pwdINPUT.getText().toString().trim())) {
			Toast.makeText(AddNewAccountActivity.this,
					R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// saveUserToDb reads these fields again, so the stored name and password are the trimmed
		// text still in the inputs when the login finishes.
		String newName = usernameINPUT.getText().toString().trim();
		String newPwd = pwdINPUT.getText().toString().trim();
		LoginTask loginTask = new LoginTask(AddNewAccountActivity.this, newName,
				newPwd, this);
		loginTask.execute();
	}

	/**
	 * Every row the query returns goes back through helper.replace with status "NO" and its other
	 * five columns copied as they were; with three stored accounts, all three end up "NO".
	 */
	public void resetAccoutStatus() throws JSONException {
		DBHelper helper = new DBHelper(this);
		Cursor cursor = helper.query();
		while (cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("userid",
					cursor.getString(cursor.getColumnIndex("userid")));
			values.put("name",
					cursor.getString(cursor.getColumnIndex("name")));
			values.put("pwd",
					cursor.getString(cursor.getColumnIndex("pwd")));
			values.put("status", "NO");
			values.put("avatar",
					cursor.getString(cursor.getColumnIndex("avatar")));
			values.put(
					"realname",
					cursor.getString(cursor.getColumnIndex("realname")));

			helper.replace(values);
		}
		cursor.close();
	}

	public void saveUserToDb() {
		// 弄进数据库
		ContentValues values = new ContentValues();
		values.put("name", usernameINPUT.getText().toString().trim());
		values.put("pwd", pwdINPUT.getText().toString().trim());
		values.put("status", "YES");
		// These three values come from shared preferences rather than the form, so they describe
		// the new account only if the login has already written them there.
		values.put("userid", saveDataToSharePrefernce.getMemberId());
		values.put("realname", saveDataToSharePrefernce.getRealName());
		values.put("avatar", saveDataToSharePrefernce.getAvatar());
		DBHelper helper = new DBHelper(this);
		helper.insert(values);
	}

	@Override
	public void beforeLogin() {

	}

	@Override
	public void beforeLogin2Sammyun() {
		// The dialog is first shown here; beforeGetContactList only changes its message while it
		// stays open.
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
	}

	@Override
	public void afterLogin2Sammyun() {

	}

	@Override
	public void beforeGetContactList() {
		// Updates the text of the dialog shown at the login step; the dialog is not shown again
		// here.
		pd.setMessage(getString(R.string.list_is_for));
	}

	@Override
	public void afterGetContactList() {

	}

	@Override
	public void beforeLogin2EM() {

	}

	@Override
	public void afterLogin2EM() {

	}

	@Override
	public void afterLogin() {
		// The dialog is dismissed before the broadcast and the activity closing, so no open dialog
		// is left on a screen that is being closed.
		pd.dismiss();
		Intent broadIntent = new Intent("change_account");
		sendBroadcast(broadIntent);
		ActivityManagerApplication
				.destoryActivity("ChangeAccountActivity");
		ActivityManagerApplication.destoryActivity("AddNewAccountActivity");
		try {
			// Resetting must come before saving: if the insert ran first, the new row could be
			// among those rewritten to "NO", and no account would be marked "YES".
			resetAccoutStatus();
			saveUserToDb();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();
	}
}
