/*
 * Scans external storage for images, groups them by folder and shows one folder at a time in a
 * grid. The selection lives in a static field of MyAdapter, so picks made in one folder stay
 * counted after switching folders, and the count label updates on every change.
 */
package com.ixnebex.iyoumi.activity.growth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.AddPicToClassAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 从sd卡选择图片，选中的图片放入MyAdapter.mSelectedImage。先显示图片最多的文件夹，点击文件夹名可以切换
 */
public class GrowthGalleryActivity extends Activity {
	private GridView mGirdView;
	private TextView mChooseDir;
	private TextView mImageCount;
	/** 文件夹路径和其中的图片名 */
	private TreeMap<String, List<String>> mImageDirs = new TreeMap<String, List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_gallery);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		scanImages(Environment.getExternalStorageDirectory());
		// Ties keep the folder that sorts first, because only a strictly larger count replaces it;
		// for example, with /a holding 3 images and /b holding 5, /b is chosen.
		String biggest = null;
		for (String dir : mImageDirs.keySet()) {
			if (biggest == null || mImageDirs.get(dir).size() > mImageDirs.get(biggest).size()) {
				biggest = dir;
			}
		}
		// When no images are found, nothing is shown in the grid, but the count label is still
		// set.
		if (biggest != null) {
			showDir(biggest);
		}
		showCount();
		mChooseDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog entries follow the TreeMap's sorted path order and read as the folder
				// name plus its count, so which maps straight back to dirs.
				final String[] dirs = mImageDirs.keySet().toArray(new String[0]);
				String[] names = new String[dirs.length];
				for (int i = 0; i < dirs.length; i++) {
					names[i] = new File(dirs[i]).getName() + "（" + mImageDirs.get(dirs[i]).size() + "张）";
				}
				new AlertDialog.Builder(GrowthGalleryActivity.this).setItems(names,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDir(dirs[which]);
							}
						}).show();
			}
		});
	}

	private void scanImages(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			// Only folders whose names start with a dot are skipped; a file such as .x.jpg is
			// still collected.
			if (file.isDirectory() && !name.startsWith(".")) {
				scanImages(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				// Images are keyed by their folder's full path, so two folders with the same name
				// stay separate.
				if (!mImageDirs.containsKey(dir.getPath())) {
					mImageDirs.put(dir.getPath(), new ArrayList<String>());
				}
				mImageDirs.get(dir.getPath()).add(file.getName());
			}
		}
	}

	private void showDir(String dir) {
		MyAdapter adapter = new MyAdapter(this, mImageDirs.get(dir), R.layout.grid_item_gallery, dir);
		adapter.setOnChangeCountListener(new MyAdapter.OnSelectCountChangeListener() {
			@Override
			public void changeSelectCount(boolean isChecked) {
				showCount();
			}
		});
		mGirdView.setAdapter(adapter);
		mChooseDir.setText(new File(dir).getName());
	}

	private void showCount() {
		mImageCount.setText("已选" + MyAdapter.mSelectedImage.size() + "/" + MyAdapter.SELE_MAX + "张");
	}

	/**
	 * 选好了
	 */
	public void completeClick(View view) {
		// 从班级相册来的，选好后去上传
		if ("ClassPhotoListActiivity".equals(getIntent().getStringExtra("from"))) {
			// Only a caller that passes from as ClassPhotoListActiivity is sent on to the upload
			// screen; for every caller, this screen then closes.
			startActivity(new Intent(this, AddPicToClassAlbumActivity.class));
		}
		finish();
	}

	public void back(View view) {
		finish();
	}
}
