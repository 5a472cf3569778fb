/*
 * Shows teacher class rows in one of two modes, chosen by whichever setter ran last. One mode
 * lists ClassInfoBean entries with a name, an invitation code and a share button. The other lists
 * JSON records with a student name and a class name, and hides the button. Each setter stores its
 * data, records the mode in mViewType and refreshes the list. Share clicks go to the hosting
 * context through ClassAdapterDelegate.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.ClassInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassAdapter extends BaseAdapter {

    private static final String TAG = ClassAdapter.class.getSimpleName();
    private Context mContext;
    private List<ClassInfoBean> mClassInfoInvi;
    private JSONArray mChangeClassInvitate;
    private JSONArray mClassInfo;
    /**
     * Null until a setter runs; until then getCount returns 0.
     */
    private ViewType mViewType;
    private LayoutInflater layoutInflater;
    private int resouceId;
    private String[] classNames;
    public JSONObject itemObject;
    private JSONArray jsonArray;
    private ClassAdapterDelegate delegate;

    public ClassAdapter(Context context) {
        this.mContext = context;
        this.mClassInfoInvi = new ArrayList<ClassInfoBean>();
        this.mClassInfo = new JSONArray();
        // The context must implement ClassAdapterDelegate, or this cast throws ClassCastException
        // when the adapter is created.
        this.delegate = (ClassAdapterDelegate) context;
    }

    public void setClassInvitate(List<ClassInfoBean> classInfo) {
        // Copies the beans into the adapter's own list, so later changes to the caller's list
        // don't reach the rows until this is called again.
        mClassInfoInvi.clear();
        mClassInfoInvi.addAll(classInfo);
        mViewType = ViewType.invitateCode;
        notifyDataSetChanged();
    }

    public void setClassInfo(JSONArray classInfo) {
        Log.d(TAG, "classview count-->" + classInfo.toString());
        // Unlike setClassInvitate, this keeps the caller's array itself rather than copying it.
        this.mClassInfo = classInfo;
        mViewType = ViewType.classView;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mViewType == ViewType.invitateCode) {
            count = mClassInfoInvi.size();
        } else if (mViewType == ViewType.classView) {
            Log.d(TAG, "classview count-->" + mClassInfo.length());
            count = mClassInfo.length();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so item lookups through the adapter yield nothing.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater _layInflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = _layInflater.inflate(R.layout.teacher_class_show, null);

            viewHolder.className = (TextView) convertView.findViewById(R.id.name);
            viewHolder.inviteCodeBt = (TextView) convertView.findViewById(R.id.inviteCode);
            viewHolder.shareClick = (Button) convertView.findViewById(R.id.shareCode);
            // The holder caches all three views so recycled rows skip the lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mViewType == ViewType.invitateCode) {
            // Visibility is set in both modes because a recycled view may have last shown the
            // other mode.
            viewHolder.shareClick.setVisibility(View.VISIBLE);
            ClassInfoBean classInfoBean = mClassInfoInvi.get(position);
            viewHolder.className.setText(classInfoBean.getName());
            viewHolder.inviteCodeBt.setText(classInfoBean.getInvitationCode());
            // The listener is replaced on every bind, so a reused button shares this row's name
            // and code rather than the previous row's.
            shareInviteCode(viewHolder.shareClick, classInfoBean.getName(), classInfoBean.getInvitationCode());
        } else if (mViewType == ViewType.classView) {

            viewHolder.shareClick.setVisibility(View.GONE);
            try {
                // In this mode the first text view shows studentName and the second the class
                // name; if either key is missing, both are blanked.
                String name = mClassInfo.getJSONObject(position).getString("studentName");
                String classNam = mClassInfo.getJSONObject(position).getString("name");

                viewHolder.className.setText(name);
                viewHolder.inviteCodeBt.setText(classNam);
            } catch (JSONException e1) {
                viewHolder.className.setText("");
                viewHolder.inviteCodeBt.setText("");
                e1.printStackTrace();
            }
        }

        return convertView;
    }

    private void shareInviteCode(Button shareButton, final String name, final String invitationCodeUrl) {

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delegate is null only if a null context was passed, since a null casts
                // without error.
                if (delegate != null) {
                    delegate.shareCode(name, invitationCodeUrl);
                }
            }
        });
    }

    public enum ViewType {
        classView, invitateCode
    }

    public class ViewHolder {
        TextView className;
        TextView inviteCodeBt;
        Button shareClick;
    }

    public interface ClassAdapterDelegate {
        void shareCode(String className, String invitationCode);
    }
}
