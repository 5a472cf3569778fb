/*
 * Lists either class photo albums or parenting articles, depending on the flag given to the
 * constructor. Each row shows a cover image loaded asynchronously by Universal Image Loader and
 * two lines of text. The constructor initializes the loader singleton and builds shared display
 * options. getView picks the JSON keys for the flag and hands the image URL to the loader.
 * updateView swaps in a new list and refreshes.
 */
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixnebex.iyoumi.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPhotoListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<JSONObject> classPhotoList;
    private String imgUrl;
    private DisplayImageOptions options;
    /**
     * Compared ignoring case against "class" and "parenting"; any other value leaves the row text
     * untouched and only clears the image.
     */
    private String flag;

    public ClassPhotoListAdapter(Context context, List<JSONObject> classPhotoList, String flag) {
        this.context = context;
        this.classPhotoList = classPhotoList;
        this.flag = flag;
        this.inflater = LayoutInflater.from(context);
        this.options = initImgLoaderOptions();
    }

    public void updateView(List<JSONObject> op) {
        // Keeps the given list itself rather than a copy.
        this.classPhotoList = op;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classPhotoList.size();
    }

    @Override
    public Object getItem(int position) {
        return classPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call but is replaced by the tagged one when a view is
        // recycled.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_school_photo_list, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.coverImg);
            holder.descriptionTxt = (TextView) convertView.findViewById(R.id.photo_title);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.time_text);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clears the recycled image before the asynchronous load, so the previous row's cover
        // doesn't show meanwhile.
        holder.imageView.setImageDrawable(null);

        if (flag.equalsIgnoreCase("class")) {
            try {
                // optString yields an empty string for a missing text key, but getString on the
                // image key throws; the catch then passes a null URL, so the loader shows
                // default_avatar as its empty-URI image.
                holder.descriptionTxt.setText(classPhotoList.get(position).optString("description"));
                holder.timeTxt.setText(classPhotoList.get(position).optString("createDate"));
                imgUrl = classPhotoList.get(position).getString("coverImage");
                ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, options);
            } catch (JSONException e) {
                e.printStackTrace();
                ImageLoader.getInstance().displayImage(null, holder.imageView, options);
            }
        } else if (flag.equalsIgnoreCase("parenting")) {
            try {
                // Parenting rows show title and summary as their two text lines and take the image
                // from smallIconfile.
                holder.descriptionTxt.setText(classPhotoList.get(position).optString("title"));
                holder.timeTxt.setText(classPhotoList.get(position).optString("summary"));
                imgUrl = classPhotoList.get(position).getString("smallIconfile");
                ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, options);
            } catch (JSONException e) {
                e.printStackTrace();
                ImageLoader.getInstance().displayImage(null, holder.imageView, options);
            }
        }

        return convertView;
    }

    public DisplayImageOptions initImgLoaderOptions() {

        // Initializes the global ImageLoader with its default configuration. This runs on every
        // adapter construction, always before getView calls displayImage.
        ImageLoaderConfiguration localConfiguration = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(localConfiguration);

        // Missing or failing images fall back to default_avatar. RGB_565 stores two bytes per
        // pixel instead of four, and each loaded image fades in over 500 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500)).build();

        return options;
    }

    public class ViewHolder {
        TextView descriptionTxt;
        TextView timeTxt;
        ImageView imageView;
    }

}
