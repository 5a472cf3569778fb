/*
 * Binds a list of Courses to rows showing the course name, its time and a status label whose color
 * depends on the status text. getView reuses row views through a tagged ViewHolder.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.Courses;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Courses> courses;

    public CourseAdapter(Context context, List<Courses> courses) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy.
        this.courses = courses;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return courses.size();
    }

    @Override
    public Object getItem(int position) {

        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call but is replaced by the tagged one when a view is
        // recycled.
        ViewHolder viewHolder = new ViewHolder();
        Courses course = courses.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.course_listitem, null);
            viewHolder.courseTxt = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.time);
            viewHolder.isorder = (TextView) convertView.findViewById(R.id.isorder);
            // The label's inflated colors are saved once per view, so a recycled row that was
            // tinted red or gray can be restored.
            viewHolder.isorderColors = viewHolder.isorder.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field, the label color included, is set on each bind, so nothing carries over from
        // the row a recycled view last showed. getIsOrder must not return null, because
        // equalsIgnoreCase is called on it.
        viewHolder.courseTxt.setText(course.getCourseName());
        viewHolder.timeTxt.setText(course.getCourseTime());
        // Only the two fixed status labels are styled: red for the first, gray for the second. Any
        // other value is shown in the row's original color.
        if (course.getIsOrder().equalsIgnoreCase("预约")) {
            viewHolder.isorder.setTextColor(Color.RED);
            viewHolder.isorder.setText(course.getIsOrder());
        } else if (course.getIsOrder().equalsIgnoreCase("预约结束")) {
            viewHolder.isorder.setTextColor(Color.GRAY);
            viewHolder.isorder.setText(course.getIsOrder());
        } else {
            viewHolder.isorder.setTextColor(viewHolder.isorderColors);
            viewHolder.isorder.setText(course.getIsOrder());
        }

        return convertView;
    }

    public class ViewHolder {
        TextView courseTxt;
        TextView timeTxt;

        TextView isorder;
        ColorStateList isorderColors;
    }

}
