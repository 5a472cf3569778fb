/*
 * Lists User objects, each with an avatar, a real name and a checkbox. Each row's checked state is
 * kept both in the User's own flag, through setCheck, and in the parallel booleanCheck array.
 * getstudents returns the list reference the constructor was given, so a caller reads the
 * selection from the users' flags after boxes have been ticked.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.User;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.List;

public class SelectStudentAdapter extends BaseAdapter {

    private Context context;
    private List<User> studentslList;
    private LayoutInflater layoutInflater;
    private DisplayImageOptions options;
    /**
     * The array is sized once from the list given to the constructor. The list must not grow
     * afterwards, or indexing by position would run past the array.
     */
    private  boolean[] booleanCheck;

    public SelectStudentAdapter(Context context, List<User> newContacts) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.layoutInflater = LayoutInflater.from(context);
        this.studentslList = newContacts;
        options = new SaveDataToSharePrefernce(context).initImgLoaderOptions();
        booleanCheck =  new boolean[newContacts.size()];
    }


    @Override
    public int getCount() {

        return studentslList.size();

    }

    @Override
    public User getItem(int position) {

        return studentslList.get(position);

    }

    @Override
    public long getItemId(int position) {

        // Every item reports id 0.
        return 0;

    }

    public  List<User> getstudents(){
        return  studentslList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.row_contact_with_checkbox, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.headerImg = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 绑定数据
        String imgPath = studentslList.get(position).getAvatar();
        String name = studentslList.get(position).getRealName();
        viewHolder.name.setText(name);
        ImageLoader.getInstance().displayImage(imgPath, viewHolder.headerImg,
                options);
        viewHolder.checkbox.setButtonDrawable(R.drawable.checkbox_bg_selector);
        // The User's flag is the source of truth, and each bind copies it into booleanCheck before
        // the checkbox is set.
        if (studentslList.get(position).isChecked())
            booleanCheck[position] = true;
        else
            booleanCheck[position] = false;

        // The new listener must be attached before setChecked. A recycled checkbox still holds the
        // listener for its previous position, so calling setChecked first would write this row's
        // state into that other User.
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                booleanCheck[position] = isChecked;
                studentslList.get(position).setCheck(isChecked);
            }
        });
        viewHolder.checkbox.setChecked(booleanCheck[position]);

        return convertView;
    }

    public class ViewHolder {
        TextView name;
        CheckBox checkbox;
        ImageView headerImg;
    }
}
