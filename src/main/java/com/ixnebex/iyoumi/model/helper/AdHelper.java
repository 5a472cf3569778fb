/*
 * Loads the advertisements stored in advertisement.db by display position, and replaces the stored
 * set from an ad API JSON reply. Each call opens a new AdvertisementDao on the application
 * instance and closes it before returning, so no connection is held between calls.
 * getLastAdByPosition is built on getAdsByPosition. saveAds clears the whole table, not just one
 * position, before inserting.
 */
package com.ixnebex.iyoumi.model.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.model.Advertisement;
import com.ixnebex.iyoumi.model.AdvertisementDao;
import com.ixnebex.iyoumi.model.AdvertisementDao.Properties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按展示位置读取本地保存的广告
 */
public class AdHelper {
	private static AdHelper instance;

	/**
	 * Lazily created singleton; synchronized so that two threads cannot each create their own
	 * instance.
	 */
	public static synchronized AdHelper getInstance() {
		if (instance == null) {
			instance = new AdHelper();
		}
		return instance;
	}

	/**
	 * 某位置的全部广告，先保存的在前
	 */
	public List<Advertisement> getAdsByPosition(String position) {
		List<Advertisement> ads = new ArrayList<Advertisement>();
		AdvertisementDao dao = new AdvertisementDao(LauncherApplication.getInstance());
		// Ordering by _id returns rows in the order saveAds inserted them, which follows their
		// order in the JSON rows array.
		Cursor cursor = dao.getReadableDatabase().query(AdvertisementDao.TABLENAME, null,
				Properties.Position.columnName + " = ?", new String[] { position }, null, null, Properties.Id.columnName);
		while (cursor.moveToNext()) {
			ads.add(new Advertisement(get(cursor, Properties.AdName), get(cursor, Properties.AdImage), get(cursor,
					Properties.Content), get(cursor, Properties.Type), get(cursor, Properties.AdPackageUrl), get(cursor,
					Properties.AdSite), get(cursor, Properties.AppName), get(cursor, Properties.AppAuthor)));
		}
		cursor.close();
		dao.close();
		return ads;
	}

	/**
	 * 某位置最后保存的广告，没有时返回null
	 */
	public Advertisement getLastAdByPosition(String position) {
		List<Advertisement> ads = getAdsByPosition(position);
		// With three rows stored for a position, index 2, the row inserted last, is returned; with
		// none, the result is null.
		return ads.isEmpty() ? null : ads.get(ads.size() - 1);
	}

	/**
	 * 用广告接口的返回替换本地保存的广告；没有返回或返回失败时保留原有的广告
	 */
	public void saveAds(String result) {
		if (result == null) {
			return;
		}
		try {
			JSONObject resultObject = new JSONObject(result);
			// A resultCode other than the string "0" returns before the delete, so the ads already
			// stored survive a failed reply.
			if (!resultObject.getString("resultCode").equals("0")) {
				return;
			}
			JSONArray rows = resultObject.getJSONArray("rows");
			AdvertisementDao dao = new AdvertisementDao(LauncherApplication.getInstance());
			SQLiteDatabase db = dao.getWritableDatabase();
			// Clears every position, not only the positions present in rows; an empty rows array
			// therefore leaves the table empty.
			db.delete(AdvertisementDao.TABLENAME, null, null);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject ad = rows.getJSONObject(i);
				ContentValues values = new ContentValues();
				// optString with a null fallback stores SQL NULL for a missing key instead of an
				// empty string.
				values.put(Properties.AdName.columnName, ad.optString("adName", null));
				values.put(Properties.AdImage.columnName, ad.optString("adImage", null));
				values.put(Properties.Content.columnName, ad.optString("content", null));
				values.put(Properties.Type.columnName, ad.optString("type", null));
				values.put(Properties.AdPackageUrl.columnName, ad.optString("adPackageUrl", null));
				values.put(Properties.AdSite.columnName, ad.optString("adSite", null));
				values.put(Properties.AppName.columnName, ad.optString("appName", null));
				values.put(Properties.AppAuthor.columnName, ad.optString("appAuthor", null));
				values.put(Properties.Position.columnName, ad.optString("position", null));
				db.insert(AdvertisementDao.TABLENAME, null, values);
			}
			dao.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the column index by name on each call, so the result does not depend on the column
	 * order of the query.
	 */
	private static String get(Cursor cursor, AdvertisementDao.Property property) {
		return cursor.getString(cursor.getColumnIndex(property.columnName));
	}
}
