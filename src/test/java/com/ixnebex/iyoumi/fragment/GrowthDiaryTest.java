/*
 * Drives the growth-diary screens under Robolectric and checks both what the views show and what
 * the backend's tables hold afterwards. Each test logs in a parent, then works through the main
 * tab, detail, history, gallery, posting and sharing screens with clicks and activity results.
 * Tests share the backend table "growthDiaries", keyed by diaryId, and the static selected-image
 * list of MyAdapter and WXAPIFactory.sent, both emptied before each test. CameraHelper.picture is
 * reset after each test. A screen opened for a result is started by hand from the captured intent,
 * and its result is handed back to the caller with receiveResult. The list, row, top and imageRes
 * helpers read the views, and waitLater also advances the main looper's clock.
 */
package com.ixnebex.iyoumi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.LocationActivity;
import com.ixnebex.iyoumi.activity.MainActivity;
import com.ixnebex.iyoumi.activity.growth.GrowDetailBigPagerActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthDiaryActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthDiaryDetailActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthGalleryActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthHistoryActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthLikerActivity;
import com.ixnebex.iyoumi.activity.growth.MyAdapter;
import com.ixnebex.iyoumi.activity.growth.SendGrowingContentActivity;
import com.ixnebex.iyoumi.db.DbOpenHelper;
import com.ixnebex.iyoumi.db.GrowthRecordDao;
import com.ixnebex.iyoumi.domain.GrowItem;
import com.ixnebex.iyoumi.fragment.home.GrowthDiaryFragment;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

public class GrowthDiaryTest extends AppTest {

	/** The microphone: what the recorder takes down goes into its output file. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			// The shadow's own start runs first so its recording state is kept. The AMR header is
			// then written to the output path, so a real file exists when recording stops; the
			// posting test expects that file to be uploaded as an .amr voice note.
			super.start();
			write(new File(getOutputPath()), "#!AMR\n".getBytes());
		}
	}

	@Before
	public void clearStatics() {
		// The selection is static, so pictures picked in one test would still be selected in the
		// next. The posting test reads indexes 0 and 1, and the no-picture test needs the list to
		// be empty.
		MyAdapter.mSelectedImage.clear();
		// The sharing test waits for exactly one sent request, so requests left over from another
		// test would break it.
		WXAPIFactory.sent.clear();
	}

	@After
	public void noCamera() {
		// The posting test sets a camera picture; clearing it keeps later tests from receiving
		// that file.
		CameraHelper.picture = null;
	}

	/** The growth tab of the main screen, once its list has arrived */
	private MainActivity openTab() throws Exception {
		login(PARENT, PARENT_PWD);
		MainActivity main = start(MainActivity.class, null);
		// A count of 1 is the header alone, so more than 1 means at least one diary row has
		// arrived.
		waitFor(() -> list(main).getCount() > 1);
		return main;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.content_view);
	}

	/** The row of the list's n-th diary (the header is row 0) */
	private static View row(Activity screen, int n) {
		// Position 0 is the header, so diary n sits at adapter position n + 1. Each call builds a
		// new row view with no view to reuse, so call again to see a row rebuilt from current
		// data.
		return list(screen).getAdapter().getView(n + 1, null, list(screen));
	}

	private JsonObject diary(int id) {
		// Gives null when no diary has that id; the delete tests assert exactly that.
		return backend.find("growthDiaries", "diaryId", id);
	}

	/** Runs the main looper's clock on (for the screens' delayed steps) until the condition holds */
	private void waitLater(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Each poll advances the looper by 100 ms before checking, so steps the screens post
			// with a delay get to run. Plain waitFor is used where no delayed step is involved.
			idle(100);
			return condition.call();
		});
	}

	private static int imageRes(View view, int id) {
		// The resource id the icon was created from, compared with R.drawable values to see
		// whether a like or share icon switched.
		return shadowOf(((android.widget.ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	@Config(qualifiers = "h4000dp")
	public void theTabListsTheCircleNewestFirstTenAPageAndLoadsMore() throws Exception {
		MainActivity main = openTab();
		// 11 rows are the header plus the first page of ten diaries, newest first. Diary 12 is row
		// 0 and diary 11 is row 1.
		assertEquals(11, list(main).getCount());
		assertEquals("今天的运动会，小一班得了第一名", text(row(main, 0), R.id.description));
		assertEquals("李老师", text(row(main, 0), R.id.name));
		assertEquals("周末去公园看花", text(row(main, 1), R.id.description));
		assertEquals("+1", text(row(main, 0), R.id.like_count));
		PullToRefreshLayout layout = (PullToRefreshLayout) main.findViewById(R.id.refresh_view);
		// Selecting the last loaded row puts the list at its bottom. The upward drag of -200 then
		// asks for the next page.
		list(main).setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		pull(layout, -200);
		idle(2000);
		// 13 rows are the header and 12 diaries, so the second page held the remaining two.
		waitFor(() -> list(main).getCount() == 13);
		assertEquals("第一天上幼儿园，没有哭", text(row(main, 11), R.id.description));
		// At the bottom again, a further pull finds no more diaries and only shows a toast.
		list(main).setSelection(12);
		shadowOf(Looper.getMainLooper()).idle();
		pull(layout, -200);
		idle(2000);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	/** The view's top edge within the row */
	private static int top(View view, View row) {
		// Adds each view's top offset up the parent chain until the row is reached. For example, a
		// view at top 10 inside a layout at top 40 gives 50. The view must lie inside the row, or
		// the walk runs past the row's root.
		return view == row ? 0 : view.getTop() + top((View) view.getParent(), row);
	}

	@Test
	@Config(qualifiers = "h4000dp")
	public void rowsShowAuthorTextPicturesAndButtonsInOrderAndNoPictureAreaWithoutPictures() throws Exception {
		// Diary 11, in row 1, gets no pictures, so its picture area should collapse to height 0.
		diary(11).add("images", new JsonArray());
		MainActivity main = openTab();
		idle(100);
		int[] ids = { R.id.name_relative, R.id.description, R.id.pic_layout, R.id.like_btn };
		for (int n = 0; n < 2; n++) {
			View row = row(main, n);
			// Each of the four views must start at or below the bottom of the one listed before
			// it, which checks their order and that they do not overlap.
			for (int i = 1; i < ids.length; i++) {
				View above = row.findViewById(ids[i - 1]);
				assertTrue(top(row.findViewById(ids[i]), row) >= top(above, row) + above.getHeight());
			}
		}
		assertTrue(row(main, 0).findViewById(R.id.pic_layout).getHeight() > 0);
		assertEquals(0, row(main, 1).findViewById(R.id.pic_layout).getHeight());
	}

	@Test
	public void pullToRefreshShowsANewDiaryFirstAndTheNextStartShowsTheStoredList() throws Exception {
		MainActivity main = openTab();
		// The copy keeps diary 1 unchanged. Id 13 and the later createDate make the copy the
		// newest diary.
		JsonObject newer = diary(1).deepCopy();
		newer.addProperty("diaryId", 13);
		newer.addProperty("createDate", "2026-06-01 08:00:00");
		newer.addProperty("diaryMsg", "六一儿童节表演");
		backend.table("growthDiaries").add(newer);
		((PullToRefreshLayout) main.findViewById(R.id.refresh_view)).autoRefresh();
		idle(2000);
		waitFor(() -> text(row(main, 0), R.id.description).equals("六一儿童节表演"));
		// Still 11 rows: the refresh shows the first page again with the new diary on top, rather
		// than adding a row.
		assertEquals(11, list(main).getCount());

		// once stored, the tab shows the stored list without asking the backend
		backend.table("growthDiaries").remove(newer);
		MainActivity again = start(MainActivity.class, null);
		assertEquals(11, list(again).getCount());
		assertEquals("六一儿童节表演", text(row(again, 0), R.id.description));
	}

	@Test
	public void aDatabaseKeptFromVersionTwoStillStoresTheDiaries() throws Exception {
		login(PARENT, PARENT_PWD);
		// A database file holding only an old table and marked version 2 is created before the app
		// opens it, so the app's helper meets a version-2 file first.
		File file = app.getDatabasePath(DbOpenHelper.getUserDatabaseName());
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE uers (nick TEXT, avatar TEXT,username TEXT, realname TEXT, userid TEXT PRIMARY KEY);");
		old.setVersion(2);
		old.close();
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> list(main).getCount() > 1);
		// The stored first diary matches the first row shown, so diaries are saved in the old file
		// as well.
		assertEquals(text(row(main, 0), R.id.description), new GrowthRecordDao(app).getGrowthDiaryList().get(0).getDiaryMsg());
	}

	@Test
	public void likeAndUnlikeChangeTheCountAndOnlyOwnDiariesCanBeDeleted() throws Exception {
		MainActivity main = openTab();
		View first = row(main, 0);
		// Row 0 is diary 12, written by a teacher, so the logged-in parent gets no delete button
		// there.
		assertEquals(View.GONE, first.findViewById(R.id.delete_btn).getVisibility());
		first.findViewById(R.id.like_btn).performClick();
		waitFor(() -> text(first, R.id.like_count).equals("+2"));
		// The parent's member id is "1", stored as a string in agreeIds.
		assertTrue(diary(12).getAsJsonArray("agreeIds").contains(new com.google.gson.JsonPrimitive("1")));
		assertEquals(R.drawable.grow_list_like_blue, imageRes(first, R.id.like_btn));
		GrowItem stored = new GrowthRecordDao(app).getGrowthDiaryList().get(0);
		assertTrue(stored.isAgree());
		// The stored count is a string: one like before, plus this one.
		assertEquals("2", stored.getAgreeCount());
		first.findViewById(R.id.like_btn).performClick();
		waitFor(() -> text(first, R.id.like_count).equals("+1"));
		// After unliking, only the earlier liker remains.
		assertEquals(1, diary(12).getAsJsonArray("agreeIds").size());

		View own = row(main, 1);
		assertEquals(View.VISIBLE, own.findViewById(R.id.delete_btn).getVisibility());
		own.findViewById(R.id.delete_btn).performClick();
		// 10 rows: the header and nine diaries. Diary 11, the parent's own, is gone from the list
		// and from the backend.
		waitFor(() -> list(main).getCount() == 10);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, diary(11));
		assertEquals("做手工：纸飞机", text(row(main, 1), R.id.description));
	}

	@Test
	public void aDiaryOpensWithItsDetailAndALikeThereReachesTheList() throws Exception {
		MainActivity main = openTab();
		row(main, 0).findViewById(R.id.name_relative).performClick();
		// The row opens its detail for a result. Robolectric only records the intent, so the test
		// starts the detail itself.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GrowthDiaryDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("12", open.getStringExtra("diaryId"));
		GrowthDiaryDetailActivity detail = start(GrowthDiaryDetailActivity.class, open);
		waitFor(() -> text(detail, R.id.name).equals("李老师"));
		assertEquals("今天的运动会，小一班得了第一名", text(detail, R.id.descriptionText));
		assertEquals("运动", text(detail, R.id.label_text));
		assertEquals("柚米幼儿园操场", text(detail, R.id.location_text));
		assertEquals("喜欢(1)", text(detail, R.id.time_of_likes_text));
		assertTrue(text(detail, R.id.share_and_time).startsWith("1个分享|"));
		assertTrue(text(detail, R.id.share_and_time).endsWith("|13次阅读"));
		// The backend's read count matches the 13 reads the detail shows once it has opened.
		assertEquals(13, diary(12).get("readCount").getAsInt());

		detail.findViewById(R.id.like_btn).performClick();
		waitFor(() -> text(detail, R.id.time_of_likes_text).equals("喜欢(2)"));
		assertEquals(R.drawable.grow_detail_like_blue, imageRes(detail.getWindow().getDecorView(), R.id.like_btn));
		detail.back(null);
		// Leaving after a like returns LIKE_GROW_DETAIL. Handing that result to the main screen
		// must turn the row's icon blue and mark the static dataList entry as liked.
		assertEquals(GrowthDiaryActivity.LIKE_GROW_DETAIL, shadowOf(detail).getResultCode());
		shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(R.drawable.grow_list_like_blue, imageRes(row(main, 0), R.id.like_btn));
		assertTrue(GrowthDiaryFragment.dataList.get(0).isAgree());
	}

	@Test
	public void anOwnDiaryDeletedOnItsDetailLeavesTheListAndTheNextDiaryTakesItsRowAsItIs() throws Exception {
		MainActivity main = openTab();
		assertEquals(View.VISIBLE, row(main, 1).findViewById(R.id.delete_btn).getVisibility());
		row(main, 1).findViewById(R.id.name_relative).performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		GrowthDiaryDetailActivity detail = start(GrowthDiaryDetailActivity.class, open);
		waitFor(() -> text(detail, R.id.name).length() > 0);
		detail.deleteClick(null);
		// The detail closes only after a delayed step, so the looper clock has to run.
		waitLater(detail::isFinishing);
		assertEquals(null, diary(11));
		shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("做手工：纸飞机", text(row(main, 1), R.id.description));
		// The next diary takes row 1 with its own state: it belongs to someone else, so it shows
		// no delete button.
		assertEquals(View.GONE, row(main, 1).findViewById(R.id.delete_btn).getVisibility());
	}

	@Test
	public void aDeletedDiaryTellsAndTheDetailCloses() throws Exception {
		login(PARENT, PARENT_PWD);
		// Diary 5 is removed before its detail opens, so loading it fails. The detail shows the
		// generic error toast and finishes.
		backend.table("growthDiaries").remove(diary(5));
		GrowthDiaryDetailActivity detail = start(GrowthDiaryDetailActivity.class,
				new Intent().putExtra("diaryId", "5").putExtra("position", 7).putExtra("shouldUpdate", true));
		waitFor(detail::isFinishing);
		assertEquals("发生未知错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDetailShowsBigPicturesLikersAndALikersHistory() throws Exception {
		login(PARENT, PARENT_PWD);
		GrowthDiaryDetailActivity detail = start(GrowthDiaryDetailActivity.class,
				new Intent().putExtra("diaryId", "12").putExtra("position", 0).putExtra("shouldUpdate", true));
		waitFor(() -> text(detail, R.id.name).equals("李老师"));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.growPicPager_content);
		assertEquals(2, pager.getAdapter().getCount());
		// Tapping the first picture of the pager opens the full-size pager with the same two
		// pictures and the diary's text.
		pager.getChildAt(0).findViewById(R.id.img_of_home_page).performClick();
		Intent big = nextActivity();
		assertEquals(GrowDetailBigPagerActivity.class.getName(), big.getComponent().getClassName());
		GrowDetailBigPagerActivity pictures = start(GrowDetailBigPagerActivity.class, big);
		assertEquals(2, ((ViewPager) pictures.findViewById(R.id.growPicPager_content)).getAdapter().getCount());
		assertEquals("今天的运动会，小一班得了第一名", text(pictures, R.id.descriptionText));

		detail.showLikersClick(null);
		assertEquals(GrowthLikerActivity.class.getName(), nextActivity().getComponent().getClassName());
		GridView likers = (GridView) detail.findViewById(R.id.avatargridview);
		row(likers, 0).findViewById(R.id.avatar_img).performClick();
		Intent history = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The first liker is member 2, the teacher whose history opens next.
		assertEquals("2", history.getStringExtra("memberId"));
		GrowthHistoryActivity teacher = start(GrowthHistoryActivity.class, history);
		waitFor(() -> list(teacher).getCount() > 1);
		assertEquals(11, list(teacher).getCount());
		assertEquals("李老师", text(row(list(teacher), 0), R.id.name));
		assertEquals("做手工：纸飞机", text(row(teacher, 1), R.id.description));
	}

	@Test
	public void theAvatarOpensOnesOwnHistoryWhereADiaryCanBeDeleted() throws Exception {
		MainActivity main = openTab();
		// The avatar opens the history of member "1", the logged-in parent.
		row(list(main), 0).findViewById(R.id.avatar).performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GrowthHistoryActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("memberId"));
		GrowthHistoryActivity history = start(GrowthHistoryActivity.class, open);
		// 3 rows are the header and the parent's two diaries. Deleting one leaves 2.
		waitFor(() -> list(history).getCount() == 3);
		assertEquals("周末去公园看花", text(row(history, 0), R.id.description));
		row(history, 0).findViewById(R.id.delete_btn).performClick();
		waitFor(() -> list(history).getCount() == 2);
		assertEquals(null, diary(11));
		assertEquals("学会了自己吃饭", text(row(history, 0), R.id.description));
	}

	@Test
	@Config(shadows = Microphone.class)
	public void aDiaryIsPostedWithPicturesVoiceTagAndPlaceAndHeadsTheList() throws Exception {
		// The camera will hand back this file when a photo is taken.
		CameraHelper.picture = write(new File(app.getCacheDir(), "lens.jpg"), PICTURE);
		// A photo placed in the camera folder of external storage is what the gallery lists first.
		File photo = write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/park.jpg"), PICTURE);
		MainActivity main = openTab();
		main.findViewById(R.id.add_new_grow_btn).performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SendGrowingContentActivity.class.getName(), open.getComponent().getClassName());
		SendGrowingContentActivity send = start(SendGrowingContentActivity.class, open);
		GridView pictures = (GridView) send.findViewById(R.id.noScrollgridview);

		// a picture from the gallery
		pictures.performItemClick(null, 0, 0);
		popup().findViewById(R.id.select_photo_relative).performClick();
		Intent galleryIntent = nextActivity();
		assertEquals(GrowthGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
		GrowthGalleryActivity gallery = start(GrowthGalleryActivity.class, galleryIntent);
		GridView images = (GridView) gallery.findViewById(R.id.id_gridView);
		row(images, 0).findViewById(R.id.id_item_image).performClick();
		// The counter shows 1 chosen of at most 9.
		assertEquals("已选1/9张", text(gallery, R.id.id_total_count));
		gallery.completeClick(null);
		assertEquals(photo.getPath(), MyAdapter.mSelectedImage.get(0));

		// one from the camera, then turned in the editor
		pictures.performItemClick(null, 1, 1);
		popup().findViewById(R.id.take_photo_relative).performClick();
		String shot = MyAdapter.mSelectedImage.get(1);
		assertTrue(shot.contains("/xiaoshutong/"));
		// Tapping the new picture at position 1 runs it through the editor. The editor stores the
		// result as a different file, which replaces the shot's path.
		pictures.performItemClick(null, 1, 1);
		String edited = MyAdapter.mSelectedImage.get(1);
		assertFalse(edited.equals(shot));
		assertTrue(new File(edited).isFile());

		// a voice note of a second
		send.findViewById(R.id.audio_layout).performClick();
		View recorder = popup();
		// The first tap starts recording and the second stops it. The real one-second sleep gives
		// a note of about a second.
		recorder.findViewById(R.id.audio_img).performClick();
		Thread.sleep(1100);
		recorder.findViewById(R.id.audio_img).performClick();
		assertEquals(View.VISIBLE, send.findViewById(R.id.sound_file).getVisibility());

		// a tag and a place
		send.addNewTagsClick(null);
		// The tag list is filled from the backend after the popup opens, so the test waits for the
		// list and its adapter.
		waitFor(() -> popup().findViewById(R.id.tag_list) != null
				&& ((ListView) popup().findViewById(R.id.tag_list)).getAdapter() != null);
		ListView tags = (ListView) popup().findViewById(R.id.tag_list);
		tags.performItemClick(null, 0, 0);
		popup().findViewById(R.id.complete).performClick();
		// The chosen tag is shown followed by a separator.
		assertEquals("运动、", text(send, R.id.tag_name));
		send.showLocationClick(null);
		Intent where = shadowOf(send).getNextStartedActivityForResult().intent;
		LocationActivity location = start(LocationActivity.class, where);
		((EditText) location.findViewById(R.id.location_edit)).setText("柚米幼儿园");
		location.confirmClick(null);
		shadowOf(send).receiveResult(where, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		assertEquals("柚米幼儿园", text(send, R.id.location_text));

		((EditText) send.findViewById(R.id.description)).setText("第一次自己画画");
		send.sendClick(null);
		waitLater(send::isFinishing);
		assertEquals(GrowthDiaryActivity.SEND_GROW, shadowOf(send).getResultCode());
		// The posted diary takes id 13, after the twelve already stored.
		JsonObject posted = diary(13);
		assertEquals("第一次自己画画", posted.get("diaryMsg").getAsString());
		assertEquals(1, posted.get("memberId").getAsInt());
		assertEquals("柚米幼儿园", posted.get("address").getAsString());
		// The first tag offered has id 1.
		assertEquals("[1]", posted.get("diaryTagIds").toString());
		JsonArray urls = posted.getAsJsonArray("images");
		assertEquals(2, urls.size());
		// Two image URLs in the order chosen: the gallery photo, then the edited shot.
		assertTrue(urls.get(0).getAsString().endsWith("park.jpg"));
		assertTrue(posted.get("amrUrl").getAsString().endsWith(".amr"));

		// Handing SEND_GROW back to the main screen makes it show the success toast and, after a
		// delayed step, put the new diary first.
		shadowOf(main).receiveResult(open, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		waitLater(() -> text(row(main, 0), R.id.description).equals("第一次自己画画"));
	}

	@Test
	public void postingWithoutAPictureIsRefused() throws Exception {
		login(PARENT, PARENT_PWD);
		SendGrowingContentActivity send = start(SendGrowingContentActivity.class,
				new Intent().putExtra("ceamra", 1).putExtra("from_main", false));
		((EditText) send.findViewById(R.id.description)).setText("没有图片");
		// The request count is unchanged 200 ms after the click, so the refusal happens before
		// anything is sent.
		int before = backend.requests();
		send.sendClick(null);
		assertEquals("您需要至少选择一张图片", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertEquals(before, backend.requests());
		assertFalse(send.isFinishing());
	}

	@Test
	public void sharingToMomentsSendsThePictureAndCountsTheShare() throws Exception {
		// The picture is kept by the backend and its URL becomes diary 11's first image, so the
		// share has a real file to fetch.
		String picture = backend.keepFile("flowers.jpg", PICTURE);
		diary(11).getAsJsonArray("images").set(0, new com.google.gson.JsonPrimitive(picture));
		MainActivity main = openTab();
		row(main, 1).findViewById(R.id.share_btn).performClick();
		waitFor(() -> WXAPIFactory.sent.size() == 1);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		// The share is sent as an image to the timeline scene, from a copy saved as share.jpeg.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXImageObject) req.message.mediaObject).imagePath.endsWith("/xiaoshutong/share.jpeg"));

		GrowthDiaryDetailActivity detail = start(GrowthDiaryDetailActivity.class,
				new Intent().putExtra("diaryId", "11").putExtra("position", 1).putExtra("shouldUpdate", true));
		waitFor(() -> text(detail, R.id.name).equals("王芳"));
		detail.doShareClick(null);
		// A share from the detail raises transpondCount and records the parent in sharerIds. After
		// that the share icon turns coloured and leaving returns SHARE_GROW_DETAIL.
		waitFor(() -> diary(11).get("transpondCount").getAsInt() == 1);
		assertEquals("[\"1\"]", diary(11).get("sharerIds").toString());
		waitFor(() -> imageRes(detail.getWindow().getDecorView(), R.id.share_btn) == R.drawable.grow_friend_circle_color);
		detail.back(null);
		assertEquals(GrowthDiaryActivity.SHARE_GROW_DETAIL, shadowOf(detail).getResultCode());
	}

	@Test
	public void theDiaryScreenShowsTheStoredListAtOnceThenRefreshes() throws Exception {
		login(PARENT, PARENT_PWD);
		GrowthDiaryActivity first = start(GrowthDiaryActivity.class, null);
		waitFor(() -> list(first).getCount() == 11);
		assertEquals("今天的运动会，小一班得了第一名", text(row(first, 0), R.id.description));
		first.finish();

		// Only the backend's copy changes. The new screen first shows the stored, older text
		// without waiting, then shows the new text once its refresh arrives.
		diary(12).addProperty("diaryMsg", "运动会的照片更新了");
		GrowthDiaryActivity again = start(GrowthDiaryActivity.class, null);
		assertEquals("今天的运动会，小一班得了第一名", text(row(again, 0), R.id.description));
		waitLater(() -> text(row(again, 0), R.id.description).equals("运动会的照片更新了"));
	}
}
