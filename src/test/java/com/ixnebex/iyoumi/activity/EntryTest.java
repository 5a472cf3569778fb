/*
 * Drives the app's entry screens under Robolectric against the test backend: splash routing by
 * stored login and client-version rows, ads cached by the main screen and shown by a later splash,
 * login success, failure and empty input, and registration through adding a child. Each test
 * starts one activity by hand, takes the intent it launched with nextActivity, and starts the next
 * screen with that intent. Picker screens hand back their result through receiveResult. The checks
 * read launched intents, the values kept by SaveDataToSharePrefernce, and rows in the backend's
 * tables.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.personal.AddNewBabyActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeBirthdayActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeHeaderImgActivity;
import com.ixnebex.iyoumi.activity.register.RegisterActivity;
import com.ixnebex.iyoumi.model.helper.AdHelper;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EntryTest extends AppTest {

	@Test
	public void splashWithoutLoginGoesToLoginAndStoresTheVersionAnswer() throws Exception {
		start(SplashActivity.class, null);
		assertEquals(LoginDemo.class.getName(), nextActivity().getComponent().getClassName());
		// With no stored login, the splash still stores the backend's version answer. Against the
		// seeded version table, that is the "noUpdate" marker and version "1.0.0".
		assertEquals("noUpdate", new SaveDataToSharePrefernce(app).getUpdatinfo());
		assertEquals("1.0.0", new SaveDataToSharePrefernce(app).getUpdate_version());
	}

	@Test
	public void splashWithStoredLoginGoesToMainAndStoresANewerVersionAsUpdate() throws Exception {
		// The seeded row is deep-copied so it stays untouched. The copy becomes a second row whose
		// higher version number and "forced" type the splash is expected to store.
		JsonObject newer = backend.table("appClientVersions").get(0).getAsJsonObject().deepCopy();
		newer.addProperty("versionNumber", "1.2.0");
		newer.addProperty("typeOfUpgrade", "forced");
		backend.table("appClientVersions").add(newer);
		login(PARENT, PARENT_PWD);
		start(SplashActivity.class, null);
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		SaveDataToSharePrefernce prefernce = new SaveDataToSharePrefernce(app);
		assertEquals("forced", prefernce.getUpdatinfo());
		assertEquals("1.2.0", prefernce.getUpdate_version());
	}

	@Test
	public void theMainScreenStoresTheAdsAndTheNextSplashShowsTheStartAd() throws Exception {
		login(PARENT, PARENT_PWD);
		start(MainActivity.class, null);
		// The main screen loads its ads in the background. The splash is started only once a
		// "start" ad is cached, so that it has one to show.
		waitFor(() -> AdHelper.getInstance().getLastAdByPosition("start") != null);

		SplashActivity splash = start(SplashActivity.class, null);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_layout).getVisibility());
		assertEquals("春季招生", text(splash, R.id.title_txt));
		// Tapping the ad launches AdDetailActivity, passing the ad's link in the "data" extra.
		// That intent is then reused to open the detail page.
		splash.findViewById(R.id.hot_layout).performClick();
		Intent detail = nextActivity();
		assertEquals(AdDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://www.school-app.example/ad/spring", detail.getStringExtra("data"));
		AdDetailActivity page = start(AdDetailActivity.class, detail);
		assertEquals("春季招生", text(page, R.id.ad_title));
	}

	@Test
	public void parentLogsInAndReachesMain() throws Exception {
		LoginDemo login = start(LoginDemo.class, null);
		((EditText) login.findViewById(R.id.username)).setText(PARENT);
		((EditText) login.findViewById(R.id.password)).setText(PARENT_PWD);
		// The click handler is called directly with a null view, as the layout's onClick would
		// call it with the button.
		login.login(null);
		Intent main = nextActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(PARENT, main.getStringExtra("username"));
		assertEquals("1", main.getStringExtra("key"));
		SaveDataToSharePrefernce prefernce = new SaveDataToSharePrefernce(app);
		assertTrue(prefernce.hasLogin());
		assertEquals("1", prefernce.getMemberId());
		assertEquals("王芳", prefernce.getRealName());
		assertEquals("柚米幼儿园", prefernce.getSchoolName());
		assertEquals(1, prefernce.getBooleanNull());
		assertSentOverTls("/rest/v1/login");
		// The member's xgToken reaches the backend after the main intent has been launched. The
		// test waits for it before starting MainActivity with that intent.
		waitFor(() -> backend.find("members", "memberId", 1).has("xgToken"));
		start(MainActivity.class, main);
	}

	@Test
	public void wrongPasswordShowsTheBackendMessage() throws Exception {
		LoginDemo login = start(LoginDemo.class, null);
		((EditText) login.findViewById(R.id.username)).setText(PARENT);
		((EditText) login.findViewById(R.id.password)).setText("wrong");
		login.login(null);
		// The error dialog appears only after the backend replies, so the test waits until it is
		// showing and its message view exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("密码错误", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// A refused login must start no activity.
		assertTrue(shadowOf(app).peekNextStartedActivity() == null);
	}

	@Test
	public void emptyPhoneShowsTheToastAndSendsNothing() throws Exception {
		LoginDemo login = start(LoginDemo.class, null);
		// The request count is taken before the tap. The 200 ms sleep below gives any stray call
		// time to arrive before the counts are compared.
		int before = backend.requests();
		login.login(null);
		assertEquals(login.getString(R.string.User_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertEquals(before, backend.requests());
	}

	@Test
	public void registrationAddsAChildLogsInAndReachesMain() throws Exception {
		LoginDemo login = start(LoginDemo.class, null);
		login.register(null);
		Intent next = nextActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		RegisterActivity register = start(RegisterActivity.class, next);
		((EditText) register.findViewById(R.id.phone)).setText("13700000007");
		register.getCode(null);
		// The SMS code is generated by the backend, so the test reads it from the smsCodes row
		// instead of knowing it ahead.
		waitFor(() -> backend.table("smsCodes").size() == 1);
		String code = backend.table("smsCodes").get(0).getAsJsonObject().get("validateCode").getAsString();
		((EditText) register.findViewById(R.id.code)).setText(code);
		((EditText) register.findViewById(R.id.password)).setText("112233");
		((EditText) register.findViewById(R.id.invite_code)).setText("102");
		register.register(null);
		Intent addBaby = nextActivity();
		assertEquals(AddNewBabyActivity.class.getName(), addBaby.getComponent().getClassName());
		// The invite code "102" becomes the class id handed to the child form, along with that
		// class's name and the phone as user name.
		assertEquals("102", addBaby.getStringExtra("dicClassId"));
		assertEquals("中二班", addBaby.getStringExtra("dicClassName"));
		assertEquals("13700000007", addBaby.getStringExtra("userName"));

		AddNewBabyActivity baby = start(AddNewBabyActivity.class, addBaby);
		((EditText) baby.findViewById(R.id.username)).setText("张小宝");
		// Sex item 1 and identity item 0 are saved as "female" and "father", as checked below.
		pick(baby, R.id.sex_relative, 1);
		pick(baby, R.id.identity_relative, 0);

		baby.findViewById(R.id.birth_relative).performClick();
		Intent birthday = shadowOf(baby).getNextStartedActivityForResult().intent;
		assertEquals(ChangeBirthdayActivity.class.getName(), birthday.getComponent().getClassName());
		ChangeBirthdayActivity picker = start(ChangeBirthdayActivity.class, birthday);
		((android.widget.DatePicker) picker.findViewById(R.id.dpResult)).updateDate(2022, 2, 3);
		picker.submitTime(null);
		shadowOf(baby).receiveResult(birthday, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		baby.findViewById(R.id.headImg_relative).performClick();
		Intent header = shadowOf(baby).getNextStartedActivityForResult().intent;
		assertEquals("baby", header.getStringExtra("type"));
		ChangeHeaderImgActivity headerImg = start(ChangeHeaderImgActivity.class, header);
		// ChangeHeaderImgActivity launches a gallery pick as it starts. The test answers that pick
		// with a small file written to the cache dir.
		File photo = write(new File(app.getCacheDir(), "photo.jpg"), new byte[] { 1, 2, 3, 4 });
		Intent gallery = shadowOf(headerImg).getNextStartedActivityForResult().intent;
		shadowOf(headerImg).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The header screen finishes by itself once the photo is handled. Its result then carries
		// the picPath that must become the child's iconPhoto.
		waitFor(headerImg::isFinishing);
		String picPath = shadowOf(headerImg).getResultIntent().getStringExtra("picPath");
		shadowOf(baby).receiveResult(header, shadowOf(headerImg).getResultCode(), shadowOf(headerImg).getResultIntent());

		// The list of started activities still holds the picker intents. Clearing it makes
		// nextActivity return the one launched by nextAddBaby.
		shadowOf(app).clearNextStartedActivities();
		baby.nextAddBaby(null);
		Intent main = nextActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		JsonObject child = backend.find("students", "studentName", "张小宝");
		assertNotNull(child);
		assertEquals("female", child.get("gender").getAsString());
		assertEquals("father", child.get("type").getAsString());
		assertEquals("2022-03-03", child.get("birthday").getAsString());
		assertEquals(102, child.get("dictClassId").getAsInt());
		assertEquals(picPath, child.get("iconPhoto").getAsString());
		assertSentOverTls("/rest/personal/v1/addDictStudent");
		// Adding the child also logs in again, which leaves the stored login in place.
		assertSentOverTls("/rest/v1/login");
		SaveDataToSharePrefernce prefs = new SaveDataToSharePrefernce(app);
		assertTrue(prefs.getStudentInfos().contains("张小宝"));
		assertTrue(prefs.hasLogin());
		assertEquals(1, prefs.getBooleanNull());
	}

	/** Opens a row's choice dialog and confirms the item at index. */
	private void pick(AddNewBabyActivity baby, int row, int index) {
		// confirm comes from AppTest and answers the choice dialog that this click opens.
		baby.findViewById(row).performClick();
		confirm(index);
	}
}
