/*
 * Adapts a list of User to rows that show a header label, nick and avatar, and serves as a
 * SectionIndexer for a side index bar. A header label appears only on the first row of each run of
 * equal headers, and sections are rebuilt from the current rows on every call. The filter matches
 * nick prefixes against a snapshot taken at construction and writes the matches back into the same
 * list object the caller passed in.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.User;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的适配器：按header分组显示，按昵称搜索，为侧边栏提供索引
 */
public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {
	private int res;
	private List<User> userList;
	// 搜索前的全部联系人
	private List<User> copyUserList;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	private Filter filter;

	public ContactAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
		this.res = resource;
		this.userList = objects;
		// Filtering always searches this copy, so after any filter only users present at
		// construction can appear.
		copyUserList = new ArrayList<User>(objects);
		layoutInflater = LayoutInflater.from(context);
		options = new SaveDataToSharePrefernce(context).initImgLoaderOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, parent, false);
		}
		User user = getItem(position);
		TextView headerView = (TextView) convertView.findViewById(R.id.header);
		String header = user.getHeader();
		// 一组的第一行显示header，没有header的不显示
		if (header != null && (position == 0 || !header.equals(getItem(position - 1).getHeader()))) {
			// For example, headers A, A, B show a label on rows 0 and 2 only. The check works only
			// if rows with equal headers sit next to each other.
			headerView.setVisibility(View.VISIBLE);
			headerView.setText(header);
		} else {
			headerView.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
		ImageLoader.getInstance().displayImage(user.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar),
				options);
		return convertView;
	}

	/**
	 * 各组的header，按列表中的顺序
	 */
	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		// Sections are built from the current, possibly filtered, rows in order of first
		// appearance, and rows with a null header are skipped.
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			if (header != null && !sections.contains(header)) {
				sections.add(header);
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		// section must be below the number of sections, or the array access throws. The first row
		// carrying that header is returned, or 0 if none does.
		Object[] sections = getSections();
		for (int i = 0; i < getCount(); i++) {
			if (sections[section].equals(getItem(i).getHeader())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		for (int i = 0; i < sections.length; i++) {
			// For sections [A, B], a row with header B maps to 1. A row with a null header matches
			// nothing and maps to 0.
			if (sections[i].equals(getItem(position).getHeader())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					List<User> found = new ArrayList<User>();
					for (User user : copyUserList) {
						// A null prefix keeps every user. Otherwise the match is a case-sensitive
						// startsWith on the nick, so each nick must be non-null.
						if (prefix == null || user.getNick().startsWith(prefix.toString())) {
							found.add(user);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// This runs on the UI thread. It rewrites the list given to the constructor,
					// which ArrayAdapter also reads, so getCount and getItem follow the filtered
					// rows.
					userList.clear();
					userList.addAll((List<User>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
