/*
 * Binds a list of JSON week records to rows that show a month-and-week label and a creation date.
 * updateView swaps in a new list and asks the list view to redraw, and getCount, getItem and
 * getView all read that one list, so it must not be null. Rows are recycled through a ViewHolder
 * kept as the view tag.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MealHistroyAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private JSONArray jsonArray;
    private List<JSONObject> listObjects;
    private JSONObject oneWeekObject;

    public MealHistroyAdapter(Context context, List<JSONObject> listObjects) {
        this.context = context;
        this.listObjects = listObjects;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up on the next
     * redraw.
     */
    public void updateView(List<JSONObject> listObjects) {
        this.listObjects = listObjects;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listObjects.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return listObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its two text views are cached in a holder, while a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.row_meal_histroy_list,
                    null);
            viewHolder.whichWeek = (TextView) convertView
                    .findViewById(R.id.whickWeek);
            viewHolder.createTime = (TextView) convertView
                    .findViewById(R.id.updateTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // A missing year, month, week or createDate throws JSONException, which is printed and
            // leaves a recycled row showing its earlier text.
            JSONObject oneWeekObject = listObjects.get(position);
            String year = oneWeekObject.getString("year");
            String month = oneWeekObject.getString("month");
            String week = oneWeekObject.getString("week");
            String createTimeString = oneWeekObject.getString("createDate");
            // Keeps the first ten characters of createDate; a shorter value throws
            // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
            String createTime = createTimeString.substring(0, 10);
            // For month "3" and week "2" the label reads "3月第2周".
            viewHolder.whichWeek.setText(month + "月第" + week + "周");
            Log.i("createTimeString", createTimeString + createTime);
            viewHolder.createTime.setText(createTime);
            convertView.setTag(viewHolder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView whichWeek;
        TextView createTime;
    }

}
