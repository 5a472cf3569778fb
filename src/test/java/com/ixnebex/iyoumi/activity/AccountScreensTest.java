/*
 * Drives the app's account screens against the backend and checks both what each screen shows and
 * what the backend stores. The tests cover password recovery by SMS code, password change, adding
 * and switching accounts, about and help, suggestions, and version updates. Each test starts a
 * screen directly or from the Intent the previous screen issued, and waits for background answers
 * with waitFor. Checks that nothing was sent compare backend.requests() before and after a short
 * sleep.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.db.FriendsDao;
import com.ixnebex.iyoumi.db.user.DBHelper;
import com.ixnebex.iyoumi.service.VersionService;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installs the route planner shadow for every test in this class.
 */
@Config(shadows = AccountScreensTest.ShadowRoutePlanner.class)
public class AccountScreensTest extends AppTest {

	/** Sends the Apache client's requests through the JVM's http proxy, as the other clients are routed. */
	@Implements(className = "org.apache.http.impl.conn.DefaultHttpRoutePlanner", isInAndroidSdk = false)
	public static class ShadowRoutePlanner {
		/**
		 * Replaces the planner's route choice with a route through the proxy named by the
		 * http.proxyHost and http.proxyPort system properties. The route carries no local address
		 * and is marked not secure.
		 */
		@Implementation
		protected HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
			// Both properties must be set: a missing port makes Integer.getInteger return null,
			// and unboxing it throws.
			HttpHost proxy = new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort"));
			return new HttpRoute(target, null, proxy, false);
		}
	}

	/**
	 * Fails when the next started screen is of another class, then builds that screen from the
	 * Intent so its extras carry over.
	 */
	private <T extends android.app.Activity> T startNext(Class<T> type) throws Exception {
		Intent next = nextActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Hashes with the app's own helper, matching the form in which the backend record holds
	 * passwords.
	 */
	private String md5(String text) {
		return new SaveDataToSharePrefernce(app).getMD5Str(text);
	}

	/**
	 * The backend record for memberId 1, the id the parent account gets after login.
	 */
	private JsonObject parent() {
		return backend.find("members", "memberId", 1);
	}

	@Test
	public void findPasswordWithTheSmsCodeSetsANewPasswordThatLogsIn() throws Exception {
		LoginDemo login = start(LoginDemo.class, null);
		login.findViewById(R.id.forget_pwd).performClick();
		FindPwdActivity find = startNext(FindPwdActivity.class);
		type(find, R.id.phone_num, PARENT);
		find.getIdentifyClick(null);
		// Polls until the screen's validateCode field, read by reflection, is no longer empty.
		waitFor(() -> !"".equals(ReflectionHelpers.getField(find, "validateCode")));
		String code = backend.find("smsCodes", "phoneNumber", PARENT).get("validateCode").getAsString();

		// Picks whichever of two six-digit codes differs from the real one, so this entry is
		// always wrong.
		type(find, R.id.identify_code, code.equals("000000") ? "111111" : "000000");
		find.nextStepClick(null);
		// A wrong code must not start the reset screen.
		assertNull(shadowOf(app).peekNextStartedActivity());

		type(find, R.id.identify_code, code);
		find.nextStepClick(null);
		ResetPwdActivity reset = startNext(ResetPwdActivity.class);
		type(reset, R.id.new_pwd, "778899");
		type(reset, R.id.confirm_pwd, "778899");
		reset.okClick(null);
		waitFor(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(md5("778899"), parent().get("password").getAsString());
		// Lets the screen's delayed step run, after which it returns to the login screen.
		idle(1000);
		assertEquals(LoginDemo.class.getName(), nextActivity().getComponent().getClassName());
		// login throws unless the backend answers with rows, so this call proves the new password
		// is accepted.
		login(PARENT, "778899");
	}

	@Test
	public void changePasswordFromSettingsChangesItOnTheBackend() throws Exception {
		login(PARENT, PARENT_PWD);
		start(SettingsActivity.class, null).changePwdClick(null);
		ChangePwdActivity change = startNext(ChangePwdActivity.class);
		type(change, R.id.old_pwd_edit, PARENT_PWD);
		type(change, R.id.new_pwd_edit1, "778899");
		type(change, R.id.new_pwd_edit2, "778899");
		change.submitPwdClick(change.findViewById(R.id.old_pwd_edit));
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(md5("778899"), parent().get("password").getAsString());
		// The request must not appear in the backend's record of plain-HTTP paths.
		assertSentOverTls("/rest/personal/v1/resetPersonal");
		// After the delay the screen closes, and the stored login password is the new one.
		idle(1000);
		assertTrue(change.isFinishing());
		assertEquals("778899", new SaveDataToSharePrefernce(app).getLoginPwd());
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordUnequalNewOnesAndTheBackendsNo() throws Exception {
		login(PARENT, PARENT_PWD);
		ChangePwdActivity change = start(ChangePwdActivity.class, null);
		View v = change.findViewById(R.id.old_pwd_edit);
		type(change, R.id.old_pwd_edit, "000000");
		type(change, R.id.new_pwd_edit1, "778899");
		type(change, R.id.new_pwd_edit2, "778899");
		// Requests are counted before three refusals that must be decided on the device alone.
		int before = backend.requests();
		change.submitPwdClick(v);
		assertEquals("您输入的旧密码有误，请重新输入！！！", ShadowToast.getTextOfLatestToast());
		type(change, R.id.old_pwd_edit, PARENT_PWD);
		type(change, R.id.new_pwd_edit2, "778800");
		change.submitPwdClick(v);
		assertEquals("您两次输入密码不一致，请重新输入！！！", ShadowToast.getTextOfLatestToast());
		// Passwords that differ only in letter case count as unequal.
		type(change, R.id.new_pwd_edit1, "Abc123");
		type(change, R.id.new_pwd_edit2, "abc123");
		change.submitPwdClick(v);
		assertEquals("您两次输入密码不一致，请重新输入！！！", ShadowToast.getTextOfLatestToast());
		// The pause gives any stray request time to arrive before the count is compared.
		Thread.sleep(200);
		assertEquals(before, backend.requests());

		// the password was changed elsewhere: the stored one no longer matches on the backend
		parent().addProperty("password", md5("112233"));
		type(change, R.id.new_pwd_edit1, "778899");
		type(change, R.id.new_pwd_edit2, "778899");
		change.submitPwdClick(v);
		// The stored old password still matches locally, so this refusal comes from the backend.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		idle(1000);
		// A refused change keeps the screen open and leaves the stored password unchanged.
		assertFalse(change.isFinishing());
		assertEquals(PARENT_PWD, new SaveDataToSharePrefernce(app).getLoginPwd());
	}

	@Test
	public void addAccountLogsItInAndMakesItCurrent() throws Exception {
		login(PARENT, PARENT_PWD);
		start(SettingsActivity.class, null).changeAccountClick(null);
		ChangeAccountActivity accounts = startNext(ChangeAccountActivity.class);
		accounts.newAccoutClick(null);
		AddNewAccountActivity adding = startNext(AddNewAccountActivity.class);
		type(adding, R.id.usernameINPUT, TEACHER);
		type(adding, R.id.pwdINPUT, TEACHER_PWD);
		// Submitting logs the new account in, and both the adding screen and the account list
		// close.
		adding.submitClick(null);
		waitFor(adding::isFinishing);
		assertTrue(accounts.isFinishing());
		SaveDataToSharePrefernce prefernce = new SaveDataToSharePrefernce(app);
		assertEquals("2", prefernce.getMemberId());
		assertEquals("teacher", prefernce.getMemberType());
		// The account is saved under memberId 2 with status YES, which marks it as current.
		ContentValues saved = new DBHelper(app).selectOne("2");
		assertEquals(TEACHER, saved.getAsString("name"));
		assertEquals("李老师", saved.getAsString("realname"));
		assertEquals("YES", saved.getAsString("status"));
		// Afterwards the friends table maps the parent's phone number to a real name.
		assertEquals("王芳", new FriendsDao(app).serachUserRealName(PARENT));
	}

	@Test
	public void addAccountWithAWrongPasswordKeepsTheCurrentAccount() throws Exception {
		login(PARENT, PARENT_PWD);
		AddNewAccountActivity adding = start(AddNewAccountActivity.class, null);
		type(adding, R.id.usernameINPUT, TEACHER);
		type(adding, R.id.pwdINPUT, "000000");
		adding.submitClick(null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(adding.getString(R.string.login_failure_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(adding.isFinishing());
		// The current member stays 1, and no account is written to the saved-accounts table.
		assertEquals("1", new SaveDataToSharePrefernce(app).getMemberId());
		assertEquals(0, new DBHelper(app).query().getCount());
	}

	@Test
	public void switchAccountListsTheSavedAccountsAndLogsTheChosenOneIn() throws Exception {
		DBHelper db = new DBHelper(app);
		// Two saved accounts: the parent is marked current with YES, and the teacher with NO.
		db.insert(account("1", PARENT, PARENT_PWD, "王芳", "YES"));
		db.insert(account("2", TEACHER, TEACHER_PWD, "李老师", "NO"));
		login(PARENT, PARENT_PWD);
		start(SettingsActivity.class, null).changeAccountClick(null);
		ChangeAccountActivity accounts = startNext(ChangeAccountActivity.class);
		ListView list = (ListView) accounts.findViewById(R.id.list);
		// populateItems makes the shadow lay out the adapter's rows as children, so getChildAt can
		// reach them.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		View teacher = list.getChildAt(1);
		assertEquals("李老师", text(teacher, R.id.name));
		assertEquals(TEACHER, text(teacher, R.id.account));
		// a row scrolled out and reused shows its new account
		assertEquals("李老师", text(list.getAdapter().getView(1, row(list, 0), list), R.id.name));

		// Tapping the teacher's row logs that account in and closes the list.
		list.performItemClick(teacher, 1, 1);
		waitFor(accounts::isFinishing);
		assertEquals("2", new SaveDataToSharePrefernce(app).getMemberId());
		// The statuses swap, so only the chosen account is YES.
		assertEquals("YES", db.selectOne("2").getAsString("status"));
		assertEquals("NO", db.selectOne("1").getAsString("status"));
		new DBHelper(app).del(2);
		// After deletion, selectOne returns empty values rather than null.
		assertEquals(0, db.selectOne("2").size());
	}

	/**
	 * Builds a row for the saved-accounts table. The password is stored as given, not hashed.
	 */
	private static ContentValues account(String id, String name, String pwd, String realname, String status) {
		ContentValues values = new ContentValues();
		values.put("userid", id);
		values.put("name", name);
		values.put("pwd", pwd);
		values.put("realname", realname);
		values.put("avatar", "");
		values.put("status", status);
		return values;
	}

	@Test
	public void aboutShowsTheVersionAndOpensAboutUsAndHelpWhoseItemsExpand() throws Exception {
		start(SettingsActivity.class, null).aboutClick(null);
		AboutActivity about = startNext(AboutActivity.class);
		assertEquals("1.0.0", text(about, R.id.version_name));
		about.findViewById(R.id.about_us_relative).performClick();
		startNext(AboutUsActivity.class);
		about.findViewById(R.id.help_relative).performClick();
		HelpActivity help = startNext(HelpActivity.class);

		ListView list = (ListView) help.findViewById(R.id.list);
		// row() asks the adapter for a fresh view each time, so the expanded state must be kept by
		// the adapter, not by a view.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.content_layout).getVisibility());
		list.performItemClick(null, 1, 1);
		View item = row(list, 1);
		assertEquals("忘记密码了，我该怎么办？", text(item, R.id.question));
		assertEquals(View.VISIBLE, item.findViewById(R.id.content_layout).getVisibility());
		// A second tap on the same item collapses it again.
		list.performItemClick(null, 1, 1);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.content_layout).getVisibility());
		// Only checks that this screen starts without an error.
		start(MoreActivity.class, null);
	}

	@Test
	public void suggestionOfAtMost200CharactersReachesTheBackend() throws Exception {
		login(PARENT, PARENT_PWD);
		start(SettingsActivity.class, null).suggestionClick(null);
		SuggestionActivity suggestion = startNext(SuggestionActivity.class);
		EditText edit = (EditText) suggestion.findViewById(R.id.suggestionEdit);
		// 200 copies of one character, the limit. The insertion below would be a 201st character
		// and must be dropped.
		String text = new String(new char[200]).replace('\0', '好');
		edit.setText(text);
		edit.setSelection(200);
		edit.getText().insert(edit.getSelectionStart(), "多");
		assertEquals(text, edit.getText().toString());
		// The counter shows zero characters left.
		assertEquals("您还可以输入0个字", text(suggestion, R.id.text_num));

		suggestion.submitClick(null);
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// The sent suggestion carries the text, member 1, today's date as yyyy-MM-dd, the OS and
		// the app version.
		JsonObject sent = backend.table("suggestions").get(0).getAsJsonObject();
		assertEquals(text, sent.get("suggestContent").getAsString());
		assertEquals("1", sent.get("memberId").getAsString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), sent.get("suggestDate").getAsString());
		assertEquals("android", sent.get("deviceOs").getAsString());
		assertEquals("1.0.0", sent.get("appver").getAsString());
		// The screen closes after its delayed step, within 600 ms of looper time.
		idle(600);
		assertTrue(suggestion.isFinishing());
	}

	@Test
	public void emptySuggestionIsRefusedAndNothingIsSent() throws Exception {
		login(PARENT, PARENT_PWD);
		SuggestionActivity suggestion = start(SuggestionActivity.class, null);
		int before = backend.requests();
		// Submitting with nothing typed must be refused on the device, send nothing and keep the
		// screen open.
		suggestion.submitClick(null);
		assertEquals("您未输入任何意见！", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertEquals(before, backend.requests());
		assertFalse(suggestion.isFinishing());
	}

	/** Puts a newer version on the backend, with its package. */
	private void newerVersion(String typeOfUpgrade, byte[] apk) {
		// Copies the first version row so the new one keeps all its other fields, then appends it,
		// leaving both rows on the backend.
		JsonObject newer = backend.table("appClientVersions").get(0).getAsJsonObject().deepCopy();
		newer.addProperty("versionNumber", "1.2.0");
		newer.addProperty("typeOfUpgrade", typeOfUpgrade);
		newer.addProperty("description", "修复已知问题");
		// The urlDownload value comes from backend.keepFile for this package.
		newer.addProperty("urlDownload", backend.keepFile("iyoumi-1.2.0.apk", apk));
		backend.table("appClientVersions").add(newer);
	}

	/** Puts a newer version on the backend and logs in on the screen that the splash opens. */
	private LoginDemo loginWithNewerVersion(String typeOfUpgrade, byte[] apk) throws Exception {
		newerVersion(typeOfUpgrade, apk);
		start(SplashActivity.class, null);
		LoginDemo login = startNext(LoginDemo.class);
		// Waits until the login screen's isUpdate field, read by reflection, turns true, so the
		// version check has answered before login starts.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(login, "isUpdate"));
		type(login, R.id.username, PARENT);
		type(login, R.id.password, PARENT_PWD);
		login.login(null);
		// The update offer appears after the login request.
		waitFor(() -> updateDialog() != null);
		AlertDialog dialog = updateDialog();
		// The title names the new version number, and the message is its description.
		assertEquals("爱柚米1.2.0版本更新内容", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		return login;
	}

	private static AlertDialog updateDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ProgressDialog extends AlertDialog, so it is excluded explicitly. Returning null while
		// no dialog fits lets waitFor keep polling.
		return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
				? (AlertDialog) dialog : null;
	}

	@Test
	public void optionalUpdateCanBePutOffAndLoginGoesOn() throws Exception {
		loginWithNewerVersion("optional", new byte[] { 1 });
		// The negative button puts the update off. Login then goes on to the main screen, with the
		// phone number as the username extra.
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent main = nextActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(PARENT, main.getStringExtra("username"));
	}

	@Test
	public void aUserStillLoggedInIsOfferedTheUpdateOnTheLoginScreen() throws Exception {
		login(PARENT, PARENT_PWD);
		newerVersion("optional", new byte[] { 1 });
		// With a stored login, the login screen itself offers the update before anyone types.
		start(LoginDemo.class, null);
		waitFor(() -> updateDialog() != null);
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void forcedUpdateDownloadsThePackageFromTheBackend() throws Exception {
		byte[] apk = new byte[5000];
		// A nonzero last byte lets the byte comparison at the end catch a truncated or zero-filled
		// file.
		apk[4999] = 7;
		loginWithNewerVersion("forced", apk);
		AlertDialog offer = updateDialog();
		// A forced update offers no way to put it off.
		assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs pending main-looper work so that the progress dialog is showing.
		idle(0);
		AlertDialog progress = updateDialog();
		TextView percent = (TextView) progress.findViewById(R.id.tv);
		// the package is loaded in full, then refused: it is not signed as the installed app is
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已为您加载了：100%", percent.getText().toString());

		// 后台下载: the service downloads the stored URL again and opens the installer
		shadowOf(app).clearStartedServices();
		// The progress dialog's negative button hands the download over to VersionService.
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(VersionService.class.getName(), service.getComponent().getClassName());
		// Robolectric records started services without running them, so the test creates the
		// service and delivers the Intent with startId 1.
		Robolectric.buildService(VersionService.class, service).create().startCommand(0, 1);
		Intent install = nextActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file named in the installer Intent must hold exactly the bytes the backend served.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
