package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.AppIcon;

import java.util.List;

//教师端和家长端GridView的Adapter
public class GridViewForTeacherHomeAdapter extends BaseAdapter {

    /**
     * Tiles for the teacher and parent home grid. The tile count and content come from appIcons.
     * The Constant arrays held in img_text and imgs are not read by getView.
     */
    private final String TAG = this.getClass().getSimpleName();
    String resultMemberType;
    String returnMemberType;

    private int unReadCount = 0;
    private String[] img_text;
    public int[] imgs;
    private Context mContext;
    private List<AppIcon> appIcons;

    private DisplayImageOptions options;

    /**
     * The icons list is kept by reference and must not be null, because getCount reads its size.
     * unReadCount is shown only on the notify tile.
     */
    public GridViewForTeacherHomeAdapter(Context context, int unReadCount, List<AppIcon> icons) {
        super();
        mContext = context;
        this.unReadCount = unReadCount;
        appIcons = icons;
        img_text = Constant.teacher_imgText;
        imgs = Constant.teacher_imgs;
        //缓存图片配置
        initImgLoaderOptions();
    }

    @Override
    public int getCount() {
        return appIcons.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the AppIcon at that position.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final AppIcon appIcon = appIcons.get(position);
        // This fresh holder is used only when a new row is inflated. A recycled row replaces it
        // with the holder stored in its tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
            viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.appText = (TextView) convertView.findViewById(R.id.app_text);
            viewHolder.unReadNum = (TextView) convertView.findViewById(R.id.unread_infrom_number);
            viewHolder.appDelete = (ImageView) convertView.findViewById(R.id.icon_minus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the tile whose app code matches "android.teacher.notify" (case-insensitive) touches
        // the badge. A null code skips this step.
        if (appIcon.getAppCode() != null) {
            if (appIcon.getAppCode().equalsIgnoreCase("android.teacher.notify")) {
                if (unReadCount > 0) {
                    viewHolder.unReadNum.setVisibility(View.VISIBLE);
                    viewHolder.unReadNum.setText(String.valueOf(unReadCount));
                } else {
                    viewHolder.unReadNum.setVisibility(View.INVISIBLE);
                }
            }
        }

        // getAppName must not be null, since equalsIgnoreCase is called on it. The "更多" tile shows
        // a bundled drawable, and every other tile loads its icon path through ImageLoader.
        if (appIcon.getAppName().equalsIgnoreCase("更多")) {
            viewHolder.appIcon.setBackgroundResource(R.drawable.icon_more);
        }else {
            ImageLoader.getInstance().displayImage(appIcons.get(position).getAppIconPath(),
                    viewHolder.appIcon, options);
        }
        viewHolder.appText.setText(appIcons.get(position).getAppName());
        return convertView;
    }

    public class ViewHolder {
        private TextView appText;
        private ImageView appIcon;
        private ImageView appDelete;
        private TextView unReadNum;
    }

        /*
    缓存图片配置初始化
    */
    public void initImgLoaderOptions() {
        // ImageLoader is a process-wide singleton, so this call configures the loader shared by
        // every adapter that uses it.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mContext);
        ImageLoader.getInstance().init(config);
        // RGB_565 stores 2 bytes per pixel with no alpha, against 4 bytes for ARGB_8888. A 100x100
        // icon therefore takes 20,000 bytes instead of 40,000.
        options = new DisplayImageOptions.Builder()
                //这2 行就是设置没有图片的情况时显示的图片
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
