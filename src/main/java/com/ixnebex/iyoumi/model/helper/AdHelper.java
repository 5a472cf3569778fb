package com.ixnebex.iyoumi.model.helper;

import android.database.Cursor;

import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.model.Advertisement;
import com.ixnebex.iyoumi.model.AdvertisementDao;
import com.ixnebex.iyoumi.model.AdvertisementDao.Properties;

import java.util.ArrayList;
import java.util.List;

/**
 * 按展示位置读取本地保存的广告
 */
public class AdHelper {
	private static AdHelper instance;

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
		Cursor cursor = new AdvertisementDao(LauncherApplication.getInstance()).getReadableDatabase().query(AdvertisementDao.TABLENAME, null,
				Properties.Position.columnName + " = ?", new String[] { position }, null, null, Properties.Id.columnName);
		while (cursor.moveToNext()) {
			ads.add(new Advertisement(get(cursor, Properties.AdName), get(cursor, Properties.AdImage), get(cursor,
					Properties.Content), get(cursor, Properties.Type), get(cursor, Properties.AdPackageUrl), get(cursor,
					Properties.AdSite), get(cursor, Properties.AppName), get(cursor, Properties.AppAuthor)));
		}
		cursor.close();
		return ads;
	}

	/**
	 * 某位置最后保存的广告，没有时返回null
	 */
	public Advertisement getLastAdByPosition(String position) {
		List<Advertisement> ads = getAdsByPosition(position);
		return ads.isEmpty() ? null : ads.get(ads.size() - 1);
	}

	private static String get(Cursor cursor, AdvertisementDao.Property property) {
		return cursor.getString(cursor.getColumnIndex(property.columnName));
	}
}
