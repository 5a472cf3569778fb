/*
 * Robolectric tests of the personal centre and the screens that edit a member's profile, children,
 * address and classes, against the backend that AppTest provides. open, result and pickDate walk
 * through the start-for-result steps: open clicks a row and starts the screen it asked for, the
 * test fills that screen in, and result waits for it to finish and hands its result back to the
 * starter, as the platform would. Tests then check both the starter's refreshed labels and the
 * backend rows read through member and student.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.personal.AddBabyActivity;
import com.ixnebex.iyoumi.activity.personal.BabyActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeAddress;
import com.ixnebex.iyoumi.activity.personal.ChangeBabySexActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeBirthdayActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeClassActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeHeaderImgActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeMyselfActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeNameActivity;
import com.ixnebex.iyoumi.activity.personal.ChangePhoneNo;
import com.ixnebex.iyoumi.activity.personal.ChooseCityActivity;
import com.ixnebex.iyoumi.activity.personal.ChooseCountryActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalBankCardsManageActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalCouponsActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalMyActivitiesActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalPointsManageActivity;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalTest extends AppTest {

	/** Clicks a row of a screen and starts the screen it opens for a result. */
	private <T extends Activity> T open(Activity screen, int row, Class<T> type) {
		// The started screen is read from the clicking activity's own queue of activities started
		// for a result.
		screen.findViewById(row).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Clears the application's record of started activities, so later reads there do not see
		// this intent again.
		shadowOf(app).clearNextStartedActivities();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Waits until a screen opened for a result has finished, and hands its result back to its starter. */
	private Intent result(Activity starter, Activity screen) throws Exception {
		waitFor(screen::isFinishing);
		// receiveResult passes the finished screen's result code and result intent to the
		// starter's onActivityResult. Without it the starter's labels would never change.
		shadowOf(starter).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		// Returns the result intent, which is null when the screen set a code but no data.
		return shadowOf(screen).getResultIntent();
	}

	/** Picks a date in the birthday screen that a row opens; returns the screen's Intent. */
	private Intent pickDate(Activity starter, int row, int year, int month, int day) throws Exception {
		ChangeBirthdayActivity birthday = open(starter, row, ChangeBirthdayActivity.class);
		((DatePicker) birthday.findViewById(R.id.dpResult)).updateDate(year, month, day);
		// The submit handler is called directly with a null view. The DatePicker's month is
		// zero-based, so month 0 is January.
		birthday.submitTime(null);
		result(starter, birthday);
		// Returns the intent that started the birthday screen, so a caller can check the extras
		// its starter sent.
		return birthday.getIntent();
	}

	private JsonObject member(int id) {
		return backend.find("members", "memberId", id);
	}

	private JsonObject student(int id) {
		return backend.find("students", "studentId", id);
	}

	@Test
	public void personalTabShowsTheCentreAndItsRowsOpenTheirScreens() throws Exception {
		login(PARENT, PARENT_PWD);
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_personal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the tab loads the profile from the backend, and the centre waits until the name
		// shows.
		waitFor(() -> text(main, R.id.pc_name).equals("王芳"));
		assertEquals("500", text(main, R.id.pc_points));
		// of the parent's two coupons one has expired
		assertEquals("1", text(main, R.id.pc_coupons));
		assertEquals(View.GONE, main.findViewById(R.id.login_ll).getVisibility());

		shadowOf(app).clearNextStartedActivities();
		int[] rows = { R.id.setting_img, R.id.pc_rl_points2, R.id.pc_rl_personaldata, R.id.pc_rl_class,
				R.id.pc_rl_coupons2, R.id.pc_rl_bankcards, R.id.pc_rl_activities, R.id.pc_rl_more };
		Class<?>[] screens = { SettingsActivity.class, PersonalPointsManageActivity.class, ProfileActivity.class,
				ChangeClassActivity.class, PersonalCouponsActivity.class, PersonalBankCardsManageActivity.class,
				PersonalMyActivitiesActivity.class, AppManagerActiviity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent next = nextActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (rows[i] == R.id.pc_rl_points2) {
				// The points screen is handed the total as a String extra, not a number.
				assertEquals("500", next.getStringExtra("allpoints"));
			}
		}
		main.findViewById(R.id.pc_rl_service_online).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:00012345678"), call.getData());
	}

	@Test
	public void personalTabWithoutLoginOffersTheLogin() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_personal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a login the sign-in panel shows and the profile scroll view is GONE.
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.loginhas_scroll).getVisibility());
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(R.id.login).performClick();
		assertEquals(LoginDemo.class.getName(), nextActivity().getComponent().getClassName());
		// Going to the login screen also finishes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void profileShowsTheDataAndStoresANewAvatar() throws Exception {
		login(PARENT, PARENT_PWD);
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		waitFor(() -> text(profile, R.id.nameEdit).equals("王芳"));
		assertEquals("13800000001", text(profile, R.id.phoneNoEdit));
		assertEquals("1个学生", text(profile, R.id.babyOrClassNum));

		ChangeHeaderImgActivity header = open(profile, R.id.headImg_relative, ChangeHeaderImgActivity.class);
		// The header screen is told, through its type extra, that it edits the person's avatar.
		assertEquals("person", header.getIntent().getStringExtra("type"));
		File photo = write(new File(app.getCacheDir(), "me.jpg"), new byte[] { 5, 6, 7 });
		Intent gallery = shadowOf(header).getNextStartedActivityForResult().intent;
		// Answers the gallery request with RESULT_OK and the file's URI, as a picker would. The
		// header screen then finishes with the stored path in picPath.
		shadowOf(header).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		String picPath = result(profile, header).getStringExtra("picPath");
		// The same path is saved both on the member row and in local preferences.
		assertEquals(picPath, member(1).get("iconPhoto").getAsString());
		assertEquals(picPath, new SaveDataToSharePrefernce(app).getAvatar());
	}

	@Test
	public void nameNeedsTwoCharactersAndIsStored() throws Exception {
		login(PARENT, PARENT_PWD);
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		ChangeNameActivity name = open(profile, R.id.name_relative, ChangeNameActivity.class);
		EditText edit = (EditText) name.findViewById(R.id.nameEditText);
		edit.setText("王");
		name.findViewById(R.id.commitName).performClick();
		// A one-character name is rejected locally with a toast, and the screen stays open.
		assertEquals("长度过短，请重新输入", ShadowToast.getTextOfLatestToast());
		edit.setText("王丽");
		name.findViewById(R.id.commitName).performClick();
		result(profile, name);
		assertEquals("王丽", text(profile, R.id.nameEdit));
		// The accepted name updates both the profile label and the member's realName.
		assertEquals("王丽", member(1).get("realName").getAsString());
	}

	@Test
	public void phoneIsCheckedThenStoredUnlessAnotherMemberHasIt() throws Exception {
		login(PARENT, PARENT_PWD);
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		ChangePhoneNo phone = open(profile, R.id.phoneNo_relative, ChangePhoneNo.class);
		EditText edit = (EditText) phone.findViewById(R.id.newPhoneNoEdit);
		int before = backend.requests();
		edit.setText("12800000001");
		phone.submitClick(null);
		// The number fails the local format check, so no request is sent; the unchanged request
		// count shows this.
		assertEquals("手机格式不对", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.requests());

		edit.setText(TEACHER);
		phone.submitClick(null);
		// The teacher's number passes the format check but the server refuses it, so the screen
		// stays open.
		waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phone.isFinishing());

		edit.setText("15800000009");
		phone.submitClick(null);
		result(profile, phone);
		// The accepted change is sent to resetPersonal, and the check requires it to go over TLS.
		assertSentOverTls("/rest/personal/v1/resetPersonal");
		assertEquals("15800000009", text(profile, R.id.phoneNoEdit));
		assertEquals("15800000009", member(1).get("mobile").getAsString());
	}

	/** Clicks the row of a region list once the list shows. */
	private void choose(Activity screen, int position) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.provinceList);
		// The region list is filled from a load, so the click waits until the list has an adapter.
		// The item id passed is always 0.
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, position, 0);
	}

	@Test
	public void addressIsChosenByProvinceCityAndDistrictOrByACityWithoutDistricts() throws Exception {
		login(PARENT, PARENT_PWD);
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		ChangeAddress address = open(profile, R.id.address_relative, ChangeAddress.class);
		choose(address, 1);
		ChooseCityActivity city = start(ChooseCityActivity.class, nextActivity());
		// The city screen gets the chosen province as a JSON string extra.
		assertEquals("广东省", new org.json.JSONObject(city.getIntent().getStringExtra("oneProvinceString"))
				.getString("name"));
		choose(city, 0);
		ChooseCountryActivity district = start(ChooseCountryActivity.class, nextActivity());
		choose(district, 1);
		// Choosing a district finishes the district, city and address screens together, and the
		// district's code is stored as areaId.
		waitFor(district::isFinishing);
		assertTrue(city.isFinishing() && address.isFinishing());
		assertEquals("440106", member(1).get("areaId").getAsString());

		address = open(profile, R.id.address_relative, ChangeAddress.class);
		choose(address, 1);
		city = start(ChooseCityActivity.class, nextActivity());
		// City 1 has no districts, so choosing it ends the chain at the city screen and stores the
		// city's own code.
		choose(city, 1);
		waitFor(city::isFinishing);
		assertTrue(address.isFinishing());
		assertEquals("4419", member(1).get("areaId").getAsString());
		ProfileActivity again = start(ProfileActivity.class, new Intent());
		// A fresh profile's raw response holds province and city objects under rows, which shows
		// the stored areaId resolves to both.
		waitFor(() -> again.resultOfPersonInfo != null);
		org.json.JSONObject rows = new org.json.JSONObject(again.resultOfPersonInfo).getJSONObject("rows");
		assertEquals("广东省", rows.getJSONObject("province").getString("name"));
		assertEquals("东莞市", rows.getJSONObject("city").getString("name"));
	}

	/** Opens the children's screen from the profile, as a parent does. */
	private BabyActivity children() throws Exception {
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		// The profile first waits until the number of children has loaded.
		waitFor(() -> !text(profile, R.id.babyOrClassNum).isEmpty());
		// Empties the backend's cleartext record before the screen opens, so the check below
		// concerns only the requests made when the children's screen opens.
		backend.cleartext.clear();
		BabyActivity baby = open(profile, R.id.updateClassOrBaby, BabyActivity.class);
		waitFor(() -> text(baby, R.id.babyNameEdit).equals("王小明"));
		assertSentOverTls("/rest/personal/v1/personalInfo/1/patriarch");
		return baby;
	}

	@Test
	public void childrenAreListedAndSwitched() throws Exception {
		// A copy of child 1 with a new id, name, sex, birthday and relation gives the parent a
		// second child to switch to.
		JsonObject second = student(1).deepCopy();
		second.addProperty("studentId", 2);
		second.addProperty("studentName", "王小红");
		second.addProperty("gender", "female");
		second.addProperty("birthday", "2022-08-08");
		second.addProperty("type", "father");
		backend.table("students").add(second);
		login(PARENT, PARENT_PWD);
		BabyActivity baby = children();
		assertEquals("男", text(baby, R.id.babySexEdit));
		assertEquals("2021-05-01", text(baby, R.id.birthEdit));
		assertEquals("妈妈", text(baby, R.id.myEdit));

		baby.findViewById(R.id.choose_baby).performClick();
		// Choice 1 in the picker dialog switches the screen to the second child.
		confirm(1);
		waitFor(() -> text(baby, R.id.babyNameEdit).equals("王小红"));
		assertEquals("女", text(baby, R.id.babySexEdit));
		assertEquals("2022-08-08", text(baby, R.id.birthEdit));
		assertEquals("爸爸", text(baby, R.id.myEdit));
		ChangeNameActivity name = open(baby, R.id.name_relative, ChangeNameActivity.class);
		// Edit screens opened after the switch are given the shown child's id, as a String.
		assertEquals("2", name.getIntent().getStringExtra("studentId"));
		assertEquals("王小红", text(name, R.id.nameEditText));
	}

	@Test
	public void childsNameSexBirthdayAndRelationAreChanged() throws Exception {
		login(PARENT, PARENT_PWD);
		BabyActivity baby = children();
		ChangeNameActivity name = open(baby, R.id.name_relative, ChangeNameActivity.class);
		((EditText) name.findViewById(R.id.nameEditText)).setText("王大明");
		name.findViewById(R.id.commitName).performClick();
		result(baby, name);
		assertEquals("王大明", text(baby, R.id.babyNameEdit));

		ChangeBabySexActivity sex = open(baby, R.id.sex_relative, ChangeBabySexActivity.class);
		sex.findViewById(R.id.female).performClick();
		result(baby, sex);
		assertEquals("女", text(baby, R.id.babySexEdit));

		// Year 2020, month 0, day 2 is shown as 2020-01-02, because months in the picker start at
		// 0.
		pickDate(baby, R.id.birthday_relative, 2020, 0, 2);
		assertEquals("2020-01-02", text(baby, R.id.birthEdit));

		ChangeMyselfActivity myself = open(baby, R.id.self_relative, ChangeMyselfActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// Choice 0 in the relation dialog is father, which shows as the father label.
		confirm(0);
		result(baby, myself);
		assertEquals("爸爸", text(baby, R.id.myEdit));

		// Each change is stored on the child's backend row, with sex and relation in their stored
		// English forms.
		JsonObject child = student(1);
		assertEquals("王大明", child.get("studentName").getAsString());
		assertEquals("female", child.get("gender").getAsString());
		assertEquals("2020-01-02", child.get("birthday").getAsString());
		assertEquals("father", child.get("type").getAsString());
	}

	@Test
	public void aChildIsAddedWithTheClassInviteCode() throws Exception {
		login(PARENT, PARENT_PWD);
		BabyActivity baby = children();
		shadowOf(app).clearNextStartedActivities();
		baby.addBaby(null);
		AddBabyActivity add = start(AddBabyActivity.class, nextActivity());
		// Adding with no name is refused first, with a toast.
		add.addBaby(null);
		assertEquals("请填写学生姓名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.username)).setText("王小刚");
		add.findViewById(R.id.sex_relative).performClick();
		// Choice 0 in the sex dialog is male, and choice 0 in the identity dialog is father, as
		// the stored row shows below.
		confirm(0);
		add.findViewById(R.id.identity_relative).performClick();
		confirm(0);
		// June is month 5 in the picker. The birthday screen was opened with isOnlyShowDate set.
		assertTrue(pickDate(add, R.id.birth_relative, 2023, 5, 1).getBooleanExtra("isOnlyShowDate", false));
		assertEquals("2023-06-01", text(add, R.id.birthEdit));

		EditText code = (EditText) add.findViewById(R.id.userClass);
		code.setText("999");
		add.addBaby(null);
		// An unknown invite code is refused by the server, and the add screen stays open.
		waitFor(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		code.setText("102");
		add.addBaby(null);
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JsonObject child = backend.find("students", "studentName", "王小刚");
		assertNotNull(child);
		assertEquals(1, child.get("memberId").getAsInt());
		// The child is saved under the parent's member id, in the class whose invite code was
		// entered.
		assertEquals(102, child.get("dictClassId").getAsInt());
		assertEquals("male", child.get("gender").getAsString());
		assertEquals("father", child.get("type").getAsString());
		assertEquals("2023-06-01", child.get("birthday").getAsString());
	}

	@Test
	public void teachersClassesShowTheirInviteCodesAndShareThem() throws Exception {
		login(TEACHER, TEACHER_PWD);
		ChangeClassActivity classes = start(ChangeClassActivity.class, new Intent());
		ListView list = (ListView) classes.findViewById(R.id.classList);
		// A teacher has two classes, and each row shows the class name and its invite code.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = row(list, 1);
		assertEquals("中二班", text(row, R.id.name));
		assertEquals("102", text(row, R.id.inviteCode));

		row.findViewById(R.id.shareCode).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView);
		// Shares are found by the size of the posted list before the click, so entries left by
		// earlier tests do not matter.
		int before = UMSocialService.posted.size();
		grid.performItemClick(null, 1, 1);
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		BaseShareContent shared = UMSocialService.posted.get(before);
		assertEquals("注册邀请码", shared.title);
		// The shared content's target URL carries the invite code itself.
		assertEquals("102", shared.targetUrl);
	}

	@Test
	public void parentSeesTheClassesOfTheChildren() throws Exception {
		login(PARENT, PARENT_PWD);
		ChangeClassActivity classes = start(ChangeClassActivity.class, new Intent());
		ListView list = (ListView) classes.findViewById(R.id.classList);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("王小明", text(row, R.id.name));
		// For a parent the row shows the child's name and the child's class name in the
		// invite-code view, and sharing is hidden.
		assertEquals("小一班", text(row, R.id.inviteCode));
		assertEquals(View.GONE, row.findViewById(R.id.shareCode).getVisibility());
	}
}
