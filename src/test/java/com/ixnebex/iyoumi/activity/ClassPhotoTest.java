/*
 * Exercises the class photo album screens end to end against the fake `backend`: listing a class's
 * albums, paging them, opening an album's photos in a pager, and uploading camera or gallery
 * pictures into an existing or new album. The upload screen reads its pictures from the static
 * `MyAdapter.mSelectedImage` list, and the camera flow reads `CameraHelper.picture`. Both are
 * shared across tests, so each test starts with an empty selection and ends with no camera
 * picture. Most steps start a screen, wait for its data with `waitFor`, then follow the `Intent`
 * it fires into the next screen.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.growth.GrowthGalleryActivity;
import com.ixnebex.iyoumi.activity.growth.MyAdapter;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ClassPhotoTest extends AppTest {

	@Before
	public void noPictures() {
		// The selection list is static, so paths added by an earlier test would stay. The camera
		// test would then see more than its one picture.
		MyAdapter.mSelectedImage.clear();
	}

	@After
	public void noCamera() {
		// The camera test sets this picture for the camera flow to hand back. Clearing it keeps
		// later tests from receiving a picture they never took.
		CameraHelper.picture = null;
	}

	private static String title(ListView list, int position) {
		return text(row(list, position), R.id.photo_title);
	}

	/** The album screen of a class, once its first page has arrived */
	private ClassPhotoListActiivity albums(String classId, int count) throws Exception {
		ClassPhotoListActiivity screen = start(ClassPhotoListActiivity.class,
				new Intent().putExtra("dictClassId", classId));
		// The adapter reports one row more than the albums awaited. Three albums are reached when
		// the count is 4, and a first page of twelve when it is 13.
		waitFor(() -> albumList(screen).getAdapter() != null && albumList(screen).getAdapter().getCount() == count + 1);
		return screen;
	}

	private static ListView albumList(Activity screen) {
		return (ListView) screen.findViewById(R.id.pagination_lv);
	}

	/** The upload screen, once the class's albums have arrived, with its album chooser open */
	private ListView chooseAlbum(AddPicToClassAlbumActivity add) throws Exception {
		// The chooser is opened only once the activity's private `mAlbumBeans` field is non-null,
		// read by reflection, so the list it shows holds the class's albums.
		waitFor(() -> ReflectionHelpers.getField(add, "mAlbumBeans") != null);
		add.chooseAlbumClick(null);
		return (ListView) popup().findViewById(R.id.tag_list);
	}

	/**
	 * Takes an `Object` so that both a plain id such as 2 and the `JsonElement` id of a newly made
	 * album can be matched against `classAlbumId`.
	 */
	private JsonArray photos(Object albumId) {
		return backend.where("classAlbumImages", "classAlbumId", albumId);
	}

	@Test
	public void aParentChoosesTheClassAndAnAlbumOpensItsPhotosInThePager() throws Exception {
		login(PARENT, PARENT_PWD);
		ClassPhotoActivity classes = start(ClassPhotoActivity.class, new Intent());
		ListView classList = (ListView) classes.findViewById(R.id.class_list);
		waitFor(() -> classList.getAdapter() != null);
		assertEquals(1, classList.getAdapter().getCount());
		assertEquals("小一班", text(row(classList, 0), R.id.provinceName));
		classList.performItemClick(null, 0, 0);
		Intent open = nextActivity();
		assertEquals(ClassPhotoListActiivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("dictClassId"));

		ClassPhotoListActiivity screen = albums("101", 3);
		// Parents get no take-photo entry; the teacher tests below open the upload flow through
		// this same view.
		assertEquals(View.GONE, screen.findViewById(R.id.take_photo_layout).getVisibility());
		ListView list = albumList(screen);
		// Rows come in reverse id order, as the paging test's 活动9 (id 19) on top also shows.
		assertEquals("运动会", title(list, 0));
		assertEquals("春游", title(list, 1));
		assertEquals("开学第一天", title(list, 2));
		assertEquals("2026-05-20 16:00:00", text(row(list, 0), R.id.time_text));
		list.performItemClick(null, 0, 0);
		Intent photos = nextActivity();
		assertEquals(ClassPhotoDetailActivity.class.getName(), photos.getComponent().getClassName());

		ClassPhotoDetailActivity detail = start(ClassPhotoDetailActivity.class, photos);
		waitFor(() -> detail.mViewPager.getAdapter() != null);
		assertEquals("运动会", text(detail, R.id.class_photo_content_title));
		assertEquals(3, detail.mViewPager.getAdapter().getCount());
		TextView caption = (TextView) ((ViewGroup) detail.findViewById(R.id.parenting_textviewGroup)).getChildAt(0);
		// The caption is position/total, two spaces, then the photo's text. The second photo has
		// no text, so only "2/3" remains.
		assertEquals("1/3  接力跑", caption.getText().toString());
		detail.mViewPager.setCurrentItem(1);
		assertEquals("2/3", caption.getText().toString());
		detail.mViewPager.setCurrentItem(2);
		assertEquals("3/3  颁奖", caption.getText().toString());
	}

	@Test
	public void theAlbumsComeTwelveAPageAndTheBottomLoadsTheNext() throws Exception {
		// Ten copies of album 1 with ids 10 to 19 make 13 albums in class 101. One more than a
		// twelve-album page, so exactly one album is left for the second page.
		for (int i = 0; i < 10; i++) {
			JsonObject album = backend.find("classAlbums", "id", 1).deepCopy();
			album.addProperty("id", 10 + i);
			album.addProperty("description", "活动" + i);
			backend.table("classAlbums").add(album);
		}
		login(TEACHER, TEACHER_PWD);
		// After ten added albums, the first page of 12 holds 活动9 down to 活动0 and two of the
		// original three, so the adapter count is 13.
		ClassPhotoListActiivity screen = albums("101", 12);
		ListView list = albumList(screen);
		assertEquals("活动9", title(list, 0));
		// Selecting the last loaded row (index 11) reaches the bottom and gives the next-page load
		// 2100 ms to run.
		list.setSelection(11);
		idle(2100);
		// The second page adds the single remaining album, the oldest 开学第一天, at index 12, so 13
		// albums plus one gives 14.
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals("开学第一天", title(list, 12));
		// A second bottom hit finds nothing more: a toast says so and the count stays at 14.
		list.setSelection(12);
		idle(2100);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(14, list.getAdapter().getCount());
	}

	@Test
	public void aTeacherAddsACameraPhotoToAnAlbumWhichThenHoldsIt() throws Exception {
		// The written file is what the camera flow hands back when the take-photo item is tapped.
		CameraHelper.picture = write(new File(app.getCacheDir(), "lens.png"), PICTURE);
		login(TEACHER, TEACHER_PWD);
		ClassPhotoListActiivity screen = albums("101", 3);
		screen.findViewById(R.id.take_photo_layout).performClick();
		popup().findViewById(R.id.take_photo_relative).performClick();
		Intent open = nextActivity();
		assertEquals(AddPicToClassAlbumActivity.class.getName(), open.getComponent().getClassName());

		AddPicToClassAlbumActivity add = start(AddPicToClassAlbumActivity.class, open);
		// The camera picture arrives through the shared selection list, not through the intent, so
		// exactly one entry is expected.
		assertEquals(1, MyAdapter.mSelectedImage.size());
		ListView albums = chooseAlbum(add);
		// Class 101's three albums come first and the new-album entry is always the last row, here
		// index 3.
		assertEquals(4, albums.getAdapter().getCount());
		assertEquals("+ 新建相册", text(row(albums, 3), R.id.provinceName));
		// The popup is captured before the pick so that its closing can be checked after it.
		PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
		albums.performItemClick(null, 1, 1);
		assertEquals("春游", text(add, R.id.choose_album_tv));
		assertFalse(chooser.isShowing());

		add.sendClick(null);
		// Album 2 (春游) holds two photos beforehand, so the upload is complete when it holds three.
		waitFor(() -> photos(2).size() == 3);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\"resultCode\":\"0\""));
		// The stored address is checked to end in .jpg although the taken file was lens.png.
		String url = photos(2).get(2).getAsJsonObject().get("imageAttach").getAsString();
		assertTrue(url.endsWith(".jpg") && url.startsWith("http://www.school-app.example/upload/"));

		// The detail screen, opened directly with album 2's id and title, now pages through the
		// three photos.
		ClassPhotoDetailActivity detail = start(ClassPhotoDetailActivity.class,
				new Intent().putExtra("id", "2").putExtra("title", "春游"));
		waitFor(() -> detail.mViewPager.getAdapter() != null);
		assertEquals(3, detail.mViewPager.getAdapter().getCount());
	}

	@Test
	public void aTeacherPutsGalleryPhotosIntoANewAlbum() throws Exception {
		// The picture is written into DCIM/Camera so that it appears as the first cell of the
		// gallery grid.
		File photo = write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/hands.png"), PICTURE);
		login(TEACHER, TEACHER_PWD);
		ClassPhotoListActiivity screen = albums("102", 1);
		screen.findViewById(R.id.take_photo_layout).performClick();
		popup().findViewById(R.id.select_photo_relative).performClick();
		GrowthGalleryActivity gallery = start(GrowthGalleryActivity.class, nextActivity());
		GridView images = (GridView) gallery.findViewById(R.id.id_gridView);
		// Tapping a cell's image selects it; `completeClick` then moves the selection on to the
		// upload screen.
		row(images, 0).findViewById(R.id.id_item_image).performClick();
		gallery.completeClick(null);
		Intent open = nextActivity();
		assertEquals(AddPicToClassAlbumActivity.class.getName(), open.getComponent().getClassName());

		AddPicToClassAlbumActivity add = start(AddPicToClassAlbumActivity.class, open);
		// The gallery's pick lands in the shared list as the file's full path.
		assertEquals(photo.getPath(), MyAdapter.mSelectedImage.get(0));
		ListView albums = chooseAlbum(add);
		assertEquals("手工课", text(row(albums, 0), R.id.provinceName));
		// Class 102 has one album, so row 1 is the new-album entry; tapping it opens a name dialog
		// instead of choosing.
		albums.performItemClick(null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.inputText)).setText("毕业照");
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertEquals("毕业照", text(add, R.id.choose_album_tv));

		add.sendClick(null);
		// Sending first creates the named album in the backend; its photos can only be looked up
		// once it has an id.
		waitFor(() -> backend.find("classAlbums", "description", "毕业照") != null);
		JsonObject album = backend.find("classAlbums", "description", "毕业照");
		assertEquals(102, album.get("dictClassId").getAsInt());
		assertEquals("李老师", album.get("creator").getAsString());
		waitFor(() -> photos(album.get("id")).size() == 1);
		assertTrue(photos(album.get("id")).get(0).getAsJsonObject().get("imageAttach").getAsString()
				.endsWith("hands.png"));
		// Reopening class 102's list finds two albums with the new one on top.
		assertEquals("毕业照", title(albumList(albums("102", 2)), 0));
	}

	@Test
	public void nothingIsSentWithoutAnAlbumOrWhenAnUploadFails() throws Exception {
		login(TEACHER, TEACHER_PWD);
		// The upload screen is started on its own here, so the class id that the album list would
		// normally set is put in directly.
		ClassPhotoListActiivity.mDictClassId = "101";
		// The selection list is filled by hand in place of the camera or gallery flow.
		MyAdapter.mSelectedImage.add(write(new File(app.getCacheDir(), "a.png"), PICTURE).getPath());
		AddPicToClassAlbumActivity add = start(AddPicToClassAlbumActivity.class, new Intent());
		ListView albums = chooseAlbum(add);
		// The backend's request count is noted so that a send without an album can be shown to
		// reach the backend not at all.
		int before = backend.requests();
		add.sendClick(null);
		assertEquals("您需要选择所属的相册", ShadowToast.getTextOfLatestToast());
		// The pause gives any stray request time to arrive before the counts are compared.
		Thread.sleep(200);
		assertEquals(before, backend.requests());

		// a picture that is gone: its upload fails, and the album gets none
		albums.performItemClick(null, 0, 0);
		MyAdapter.mSelectedImage.add(new File(app.getCacheDir(), "gone.png").getPath());
		add.sendClick(null);
		// The send shows a dialog; the failed upload is over once that dialog no longer shows.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, photos(3).size());
		// The latest toast is still the one from the refused send, so the failed upload added no
		// toast of its own.
		assertEquals("您需要选择所属的相册", ShadowToast.getTextOfLatestToast());
	}
}
