/*
 * Caches growth diary entries in the local SQLite table growthrecord and turns server JSON into
 * GrowItem objects. Server data goes through string2Object, for a whole page under "rows", or
 * getOneItem, for one object. Items are written with saveGrowthList, which replaces the table's
 * contents, with saveMoreGrowth, which appends, or with saveOneGrowthItem. They are read back with
 * getGrowthDiaryList or getOneGrowthItem. Booleans are stored as "true"/"false" strings and images
 * as the JSON text of an array, and both readers reverse these encodings. Single rows are found,
 * updated and deleted by diaryId.
 */
package com.ixnebex.iyoumi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnebex.iyoumi.domain.GrowItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthRecordDao {
	/**
	 * Name of the table that every method here reads or writes; the server keys that the JSON
	 * parsers read are the same strings as the column constants below.
	 */
	public static final String MY_GROWTH_TABLE_NAME = "growthrecord";
	/**
	 * 成长记录id
	 */
	public static final String COLUMN_GROW_ID = "diaryId";

	/**
	 * 成长记录 成员id
	 */
	public static final String COLUMN_MEMBER_ID = "memberId";
	/**
	 * 成长记录 真实姓名
	 */
	public static final String COLUMN_GROW_REAL_NAME = "realName";
	/**
	 * 成长记录 头像
	 */
	public static final String COLUMN_GROW_AVATAR = "iconPhoto";

	/**
	 * 成长记录 创建时间
	 */
	public static final String COLUMN_GROW_CRETE_TIME = "createDate";
	/**
	 * 成长记录 日志描述
	 */
	public static final String COLUMN_GROW_DESCRIPTION = "diaryMsg";
	/**
	 * 成长记录 转发次数
	 */
	public static final String COLUMN_GROW_TRANSPONGD_COUNT = "transpondCount";
	/**
	 * 成长记录 被阅读的次数
	 */
	public static final String COLUMN_GROW_READ_COUNT = "readCount";
	/**
	 * 成长记录 被播放语音数
	 */
	public static final String COLUMN_GROW_PLAY_COUNT = "playCount";
	/**
	 * 成长记录 是否赞过
	 */
	public static final String COLUMN_GROW_IS_AGREE = "isAgree";
	/**
	 * 成长记录 是否可删除
	 */
	public static final String COLUMN_GROW_DELETEBLE = "deleteable";
	/**
	 * 成长记录 是否被转发过
	 */
	public static final String COLUMN_GROW_TRANSPONGDED = "transponded";
	/**
	 * 成长记录 图片
	 */
	public static final String COLUMN_GROW_IMGS = "images";
	/**
	 * 成长记录 语音url
	 */
	public static final String COLUMN_GROW_AMR_AUDIO = "amrUrl";
	/**
	 * 成长记录 赞的数量
	 */
	public static final String COLUMN_GROW_AGREE_COUNT = "agreeCount";

	/**
	 * Obtained once from DbOpenHelper.getInstance; each method asks it for a readable or writable
	 * database on every call.
	 */
	private DbOpenHelper dbHelper;

	public GrowthRecordDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 刷新成长记录
	 * 
	 * @param growList
	 */
	public void saveGrowthList(List<GrowItem> growList) {
		// A null list leaves the table untouched, while an empty list clears it, because the
		// delete still runs and the transaction commits.
		if (growList != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				// The delete and all inserts share one transaction; if any put or replace throws,
				// endTransaction runs without setTransactionSuccessful and rolls everything back,
				// so the previous rows survive rather than a half-filled table.
				db.beginTransaction();
				try {
				db.delete(MY_GROWTH_TABLE_NAME, null, null);
				for (GrowItem growItem : growList) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_GROW_ID, growItem.getDiaryId());
					values.put(COLUMN_MEMBER_ID, growItem.getMemberId());
					values.put(COLUMN_GROW_REAL_NAME, growItem.getRealName());
					values.put(COLUMN_GROW_AVATAR, growItem.getIconPhoto());

					values.put(COLUMN_GROW_CRETE_TIME,
							growItem.getCreateDate());
					values.put(COLUMN_GROW_DESCRIPTION, growItem.getDiaryMsg());
					values.put(COLUMN_GROW_TRANSPONGD_COUNT,
							growItem.getTranspondCount());
					values.put(COLUMN_GROW_READ_COUNT, growItem.getReadCount());
					values.put(COLUMN_GROW_PLAY_COUNT, growItem.getPlayCount());
					// Booleans become the strings "true" or "false"; the readers turn them back
					// with Boolean.parseBoolean.
					values.put(COLUMN_GROW_IS_AGREE, growItem.isAgree() + "");
					values.put(COLUMN_GROW_DELETEBLE,
							growItem.isDeleteable() + "");
					values.put(COLUMN_GROW_TRANSPONGDED,
							growItem.isTransponded() + "");
					// Images are stored as the array's JSON text, for example ["a.jpg","b.jpg"],
					// which the readers parse again with new JSONArray; getImages() must be
					// non-null here.
					values.put(COLUMN_GROW_IMGS, growItem.getImages()
							.toString());
					values.put(COLUMN_GROW_AMR_AUDIO, growItem.getAmrUrl());
					values.put(COLUMN_GROW_AGREE_COUNT,
							growItem.getAgreeCount());
					// replace inserts the row, or first removes any existing row it clashes with
					// on a unique constraint.
					db.replace(MY_GROWTH_TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * 上拉加载更多成长记录
	 * 
	 * @param growList
	 */
	public void saveMoreGrowth(List<GrowItem> growList) {
		// Appends a further page without clearing the table and without a transaction, so each
		// insert commits on its own; growList must be non-null.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			for (GrowItem growItem : growList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_GROW_ID, growItem.getDiaryId());
				values.put(COLUMN_MEMBER_ID, growItem.getMemberId());
				values.put(COLUMN_GROW_REAL_NAME, growItem.getRealName());
				values.put(COLUMN_GROW_AVATAR, growItem.getIconPhoto());

				values.put(COLUMN_GROW_CRETE_TIME, growItem.getCreateDate());
				values.put(COLUMN_GROW_DESCRIPTION, growItem.getDiaryMsg());
				values.put(COLUMN_GROW_TRANSPONGD_COUNT,
						growItem.getTranspondCount());
				values.put(COLUMN_GROW_READ_COUNT, growItem.getReadCount());
				values.put(COLUMN_GROW_PLAY_COUNT, growItem.getPlayCount());
				values.put(COLUMN_GROW_IS_AGREE, growItem.isAgree() + "");
				values.put(COLUMN_GROW_DELETEBLE, growItem.isDeleteable() + "");
				values.put(COLUMN_GROW_TRANSPONGDED, growItem.isTransponded()
						+ "");
				values.put(COLUMN_GROW_IMGS, growItem.getImages().toString());
				values.put(COLUMN_GROW_AMR_AUDIO, growItem.getAmrUrl());
				values.put(COLUMN_GROW_AGREE_COUNT, growItem.getAgreeCount());
				// insert returns -1 instead of throwing when a row breaks a constraint, so such a
				// row is not stored and the loop goes on.
				db.insert(MY_GROWTH_TABLE_NAME, null, values);
			}
		}
	}

	/**
	 * 获取成长记录列表
	 * 
	 * @return
	 * @throws JSONException
	 */
	public List<GrowItem> getGrowthDiaryList() throws JSONException {
		// Builds a new list from every row; if the database is not open the list is returned
		// empty.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<GrowItem> growList = new ArrayList<GrowItem>();
		if (db.isOpen()) {
			// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
			String sql = "select * from " + MY_GROWTH_TABLE_NAME;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String diaryId = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_ID));
				String memberId = cursor.getString(cursor
						.getColumnIndex(COLUMN_MEMBER_ID));
				String realName = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_REAL_NAME));
				String iconPhoto = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_AVATAR));
				String createDate = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_CRETE_TIME));

				String diaryMsg = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_DESCRIPTION));

				String transpondCount = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_TRANSPONGD_COUNT));
				String readCount = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_READ_COUNT));
				String playCount = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_PLAY_COUNT));
				String isAgree = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_IS_AGREE));
				String deleteable = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_DELETEBLE));

				String transponded = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_TRANSPONGDED));
				String images = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_IMGS));
				String amrUrl = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_AMR_AUDIO));
				String agreeCount = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_AGREE_COUNT));
				GrowItem growItem = new GrowItem();
				growItem.setDiaryId(diaryId);
				growItem.setMemberId(memberId);
				growItem.setRealName(realName);
				growItem.setIconPhoto(iconPhoto);
				growItem.setCreateDate(createDate);

				growItem.setDiaryMsg(diaryMsg);
				growItem.setTranspondCount(transpondCount);
				growItem.setReadCount(readCount);
				growItem.setPlayCount(playCount);
				// parseBoolean yields true only for "true" in any letter case; null or any other
				// text yields false.
				growItem.setAgree(Boolean.parseBoolean(isAgree));
				growItem.setDeleteable(Boolean.parseBoolean(deleteable));
				growItem.setTransponded(Boolean.parseBoolean(transponded));
				// Throws JSONException if the stored text is not a JSON array, which ends the
				// whole read.
				JSONArray imageArray = new JSONArray(images);
				growItem.setImages(imageArray);
				growItem.setAmrUrl(amrUrl);
				growItem.setAgreeCount(agreeCount);
				growList.add(growItem);

			}
			cursor.close();
		}
		return growList;
	}

	/**
	 * 将服务器的数据转化为GrowItem对象
	 * 
	 * @param result
	 * @return
	 */
	public static List<GrowItem> string2Object(String result) {
		// Returns null for null or empty input and a list otherwise; on a JSONException the stack
		// trace is printed and the items parsed before the bad one are still returned.
		List<GrowItem> growItems = null;
		if (result != null && !result.equalsIgnoreCase("")) {
			growItems = new ArrayList<GrowItem>();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// If "rows" is missing or is not an array, getJSONArray throws and the result is
				// an empty list.
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				for (int index = 0; index < jsonArray.length(); ++index) {
					JSONObject item = jsonArray.getJSONObject(index);
					GrowItem growItem = new GrowItem();

					// isNull is true both for a missing key and for JSON null, so either case
					// becomes an empty string here.
					String diaryId = item.isNull("diaryId") ? "" : item
							.getString("diaryId");
					growItem.setDiaryId(diaryId);
					String memberId = item.isNull("memberId") ? "" : item
							.getString("memberId");
					growItem.setMemberId(memberId);
					String realName = item.isNull("realName") ? "" : item
							.getString("realName");
					growItem.setRealName(realName);
					String iconPhoto = item.isNull("iconPhoto") ? "" : item
							.getString("iconPhoto");
					growItem.setIconPhoto(iconPhoto);
					String createDate = item.isNull("createDate") ? "" : item
							.getString("createDate");
					growItem.setCreateDate(createDate);
					String diaryMsg = item.isNull("diaryMsg") ? "" : item
							.getString("diaryMsg");
					growItem.setDiaryMsg(diaryMsg);
					String createTime = item.isNull("createDate") ? "" : item
							.getString("createDate");
					growItem.setCreateDate(createTime);
					String transpondCount = item.isNull("transpondCount") ? ""
							: item.getString("transpondCount");
					growItem.setTranspondCount(transpondCount);
					String readCount = item.isNull("readCount") ? "" : item
							.getString("readCount");
					growItem.setReadCount(readCount);
					String playCount = item.isNull("playCount") ? "" : item
							.getString("playCount");
					growItem.setPlayCount(playCount);

					// A missing or null flag defaults to false; getBoolean also accepts the
					// strings "true" and "false".
					boolean isTransponded = item.isNull("transponded") ? false
							: item.getBoolean("transponded");
					growItem.setTransponded(isTransponded);
					boolean isAgree = item.isNull("isAgree") ? false : item
							.getBoolean("isAgree");
					growItem.setAgree(isAgree);
					boolean isDeleteable = item.isNull("deleteable") ? false
							: item.getBoolean("deleteable");
					growItem.setDeleteable(isDeleteable);

					// Unlike the string fields, a missing images key gives null, not an empty
					// array.
					JSONArray images = item.isNull("images") ? null : item
							.getJSONArray("images");
					growItem.setImages(images);

					String amrUrl = item.isNull("amrUrl") ? "" : item
							.getString("amrUrl");
					growItem.setAmrUrl(amrUrl);
					String agreeCount = item.isNull("agreeCount") ? "" : item
							.getString("agreeCount");
					growItem.setAgreeCount(agreeCount);
					growItems.add(growItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return growItems;
	}

	/**
	 * 将服务的一条数据转化为Object对象
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static GrowItem getOneItem(JSONObject result) throws JSONException {
		// Applies the same key-by-key defaults as string2Object to a single object, but lets a
		// JSONException from a wrongly typed value, such as a non-boolean flag, reach the caller.
		GrowItem growItem = new GrowItem();
		String diaryId = result.isNull("diaryId") ? "" : result
				.getString("diaryId");
		growItem.setDiaryId(diaryId);
		String memberId = result.isNull("memberId") ? "" : result
				.getString("memberId");
		growItem.setMemberId(memberId);
		String realName = result.isNull("realName") ? "" : result
				.getString("realName");
		growItem.setRealName(realName);
		String iconPhoto = result.isNull("iconPhoto") ? "" : result
				.getString("iconPhoto");
		growItem.setIconPhoto(iconPhoto);
		String createDate = result.isNull("createDate") ? "" : result
				.getString("createDate");
		growItem.setCreateDate(createDate);
		String diaryMsg = result.isNull("diaryMsg") ? "" : result
				.getString("diaryMsg");
		growItem.setDiaryMsg(diaryMsg);
		String createTime = result.isNull("createDate") ? "" : result
				.getString("createDate");
		growItem.setCreateDate(createTime);
		String transpondCount = result.isNull("transpondCount") ? "" : result
				.getString("transpondCount");
		growItem.setTranspondCount(transpondCount);
		String readCount = result.isNull("readCount") ? "" : result
				.getString("readCount");
		growItem.setReadCount(readCount);
		String playCount = result.isNull("playCount") ? "" : result
				.getString("playCount");
		growItem.setPlayCount(playCount);

		boolean isTransponded = result.isNull("transponded") ? false : result
				.getBoolean("transponded");
		growItem.setTransponded(isTransponded);
		boolean isAgree = result.isNull("isAgree") ? false : result
				.getBoolean("isAgree");
		growItem.setAgree(isAgree);
		// 默认不可删除
		boolean isDeleteable = result.isNull("deleteable") ? false : result
				.getBoolean("deleteable");
		growItem.setDeleteable(isDeleteable);

		JSONArray images = result.isNull("images") ? null : result
				.getJSONArray("images");
		growItem.setImages(images);

		String amrUrl = result.isNull("amrUrl") ? "" : result
				.getString("amrUrl");
		growItem.setAmrUrl(amrUrl);
		String agreeCount = result.isNull("agreeCount") ? "" : result
				.getString("agreeCount");
		growItem.setAgreeCount(agreeCount);

		return growItem;
	}

	/**
	 * 获取一条growth信息
	 * 
	 * @param id
	 * @return
	 * @throws JSONException
	 */
	public GrowItem getOneGrowthItem(String id) throws JSONException {
		// When no row has this diaryId the result is a new GrowItem with no setter called, never
		// null, so callers cannot detect a miss by a null check.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		GrowItem growItem = new GrowItem();
		if (db.isOpen()) {
			String sql = "select * from " + MY_GROWTH_TABLE_NAME
					+ " where diaryId = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { id });
			try {
			// Only the first matching row is read.
			if (cursor.getCount() > 0 && cursor.moveToNext()) {

				String diaryId = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_ID));
				growItem.setDiaryId(diaryId);
				String memberId = cursor.getString(cursor
						.getColumnIndex(COLUMN_MEMBER_ID));
				growItem.setMemberId(memberId);
				String realName = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_REAL_NAME));
				growItem.setRealName(realName);
				String iconPhoto = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_AVATAR));
				growItem.setIconPhoto(iconPhoto);
				String createDate = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_CRETE_TIME));
				growItem.setCreateDate(createDate);
				String diaryMsg = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_DESCRIPTION));
				growItem.setDiaryMsg(diaryMsg);
				String transpondCount = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_TRANSPONGD_COUNT));
				growItem.setTranspondCount(transpondCount);
				String readCount = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_READ_COUNT));
				growItem.setReadCount(readCount);
				String playCount = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_PLAY_COUNT));
				growItem.setPlayCount(playCount);
				boolean isTransponded = Boolean.parseBoolean(cursor
						.getString(cursor
								.getColumnIndex(COLUMN_GROW_TRANSPONGDED)));
				growItem.setTransponded(isTransponded);

				boolean isAgree = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_IS_AGREE)));
				growItem.setAgree(isAgree);

				boolean deleteable = Boolean.parseBoolean(cursor
						.getString(cursor
								.getColumnIndex(COLUMN_GROW_DELETEBLE)));
				growItem.setDeleteable(deleteable);

				String images = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_IMGS));
				// Throws JSONException when the stored images text is not a JSON array.
				JSONArray array = new JSONArray(images);
				growItem.setImages(array);

				String amrUrl = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_AMR_AUDIO));
				growItem.setAmrUrl(amrUrl);
				String agreeCount = cursor.getString(cursor
						.getColumnIndex(COLUMN_GROW_AGREE_COUNT));
				growItem.setAgreeCount(agreeCount);
			}
			} finally {
				// The finally block closes the cursor even when parsing the images text throws.
				cursor.close();
			}
		}
		return growItem;
	}

	/**
	 * 根据diaryId删除一个对应的growItem
	 * 
	 * @param id
	 */
	public void deleteOneGrowthItem(String id) {
		// Removes every row whose diaryId equals id; if nothing matches, nothing is deleted.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(MY_GROWTH_TABLE_NAME, "diaryId = ?", new String[] { id });
		}
	}

	/***
	 * 存入一个新的growItem
	 * 
	 * @param growItem
	 */
	public void saveOneGrowthItem(GrowItem growItem) {
		// Builds the whole row before checking that the database is open, and calls
		// getImages().toString(), so the item's images must be non-null.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_GROW_ID, growItem.getDiaryId());
		values.put(COLUMN_GROW_ID, growItem.getDiaryId());
		values.put(COLUMN_MEMBER_ID, growItem.getMemberId());
		values.put(COLUMN_GROW_REAL_NAME, growItem.getRealName());
		values.put(COLUMN_GROW_AVATAR, growItem.getIconPhoto());
		values.put(COLUMN_GROW_CRETE_TIME, growItem.getCreateDate());
		values.put(COLUMN_GROW_DESCRIPTION, growItem.getDiaryMsg());
		values.put(COLUMN_GROW_TRANSPONGD_COUNT, growItem.getTranspondCount());
		values.put(COLUMN_GROW_READ_COUNT, growItem.getReadCount());
		values.put(COLUMN_GROW_PLAY_COUNT, growItem.getPlayCount());
		values.put(COLUMN_GROW_IS_AGREE, growItem.isAgree() + "");
		values.put(COLUMN_GROW_DELETEBLE, growItem.isDeleteable() + "");
		values.put(COLUMN_GROW_TRANSPONGDED, growItem.isTransponded() + "");
		values.put(COLUMN_GROW_IMGS, growItem.getImages().toString());
		values.put(COLUMN_GROW_AMR_AUDIO, growItem.getAmrUrl());
		values.put(COLUMN_GROW_AGREE_COUNT, growItem.getAgreeCount());
		if (db.isOpen()) {
			db.replace(MY_GROWTH_TABLE_NAME, null, values);
		}
	}

	/**
	 * 修改是否赞过状态和赞的总量值
	 * 
	 * @param id
	 * @param colum1Value
	 */
	public void updateAgreeItem(String id, String isAgreeColumName,
			String colum1Value, String agreeCountColum, String colum2Value) {
		// A column is written only when its name argument equals the expected constant, ignoring
		// case; for example ("ISAGREE", "true", "agreecount", "12") sets both columns. At least
		// one name must match, because update rejects empty values.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (isAgreeColumName.equalsIgnoreCase(COLUMN_GROW_IS_AGREE)) {
			values.put(COLUMN_GROW_IS_AGREE, colum1Value);
		}
		if (agreeCountColum.equalsIgnoreCase(COLUMN_GROW_AGREE_COUNT)) {
			values.put(COLUMN_GROW_AGREE_COUNT, colum2Value);
		}
		if (db.isOpen()) {
			db.update(MY_GROWTH_TABLE_NAME, values, "diaryId = ? ",
					new String[] { id });
		}
	}

	/**
	 * 修改一个growItem字段
	 * 
	 * @param id
	 * @param columName
	 *            字段名称
	 * @param columValue
	 *            字段修改值
	 */
	public void updateOneGrowthItem(String id, String columName,
			String columValue) {
		// Only the first constant that columName matches, ignoring case, is set; for example
		// "READCOUNT" writes columValue into readCount. Any other name leaves values empty, which
		// update rejects.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (columName.equalsIgnoreCase(COLUMN_GROW_IS_AGREE)) {
			values.put(COLUMN_GROW_IS_AGREE, columValue);
		} else if (columName.equalsIgnoreCase(COLUMN_GROW_DELETEBLE)) {
			values.put(COLUMN_GROW_DELETEBLE, columValue);
		} else if (columName.equalsIgnoreCase(COLUMN_GROW_TRANSPONGDED)) {
			values.put(COLUMN_GROW_TRANSPONGDED, columValue);
		} else if (columName.equalsIgnoreCase(COLUMN_GROW_PLAY_COUNT)) {
			values.put(COLUMN_GROW_PLAY_COUNT, columValue);
		} else if (columName.equalsIgnoreCase(COLUMN_GROW_READ_COUNT)) {
			values.put(COLUMN_GROW_READ_COUNT, columValue);
		} else if (columName.equalsIgnoreCase(COLUMN_GROW_TRANSPONGD_COUNT)) {
			values.put(COLUMN_GROW_TRANSPONGD_COUNT, columValue);
		} else if (columName.equalsIgnoreCase(COLUMN_GROW_AGREE_COUNT)) {
			values.put(COLUMN_GROW_AGREE_COUNT, columValue);
		}
		
		if (db.isOpen()) {
			db.update(MY_GROWTH_TABLE_NAME, values, "diaryId = ? ",
					new String[] { id });
		}
	}
}
