/*
 * Shows one row per class in classArray, each with the class's "name" field and an image. The
 * image is loaded through the shared ImageLoader using options from SaveDataToSharePrefernce. Rows
 * are recycled through a ViewHolder stored in the view's tag.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectClassShowClassPhotoAdapter extends BaseAdapter {
    private Context context;
    private JSONArray classArray;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    public SelectClassShowClassPhotoAdapter(Context mContext ,JSONArray classJsonArray){

        context = mContext;
        classArray = classJsonArray;
        inflater = LayoutInflater.from(context);
        options = new SaveDataToSharePrefernce(context).initImgLoaderOptions();
    }
    @Override
    public int getCount() {
        return classArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw element at the position, or null when the lookup throws JSONException.
        Object item = null;
        try{

            item = classArray.get(position);

        }catch (JSONException e){
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Every row loads this same fixed image URL; the class data does not change the picture.
        String imgPath = "http://203.0.113.10/upload/image/201506/b8da6b86-4eb2-4a54-8a58-75c52075c469.png";

        if (convertView == null){
            convertView = inflater.inflate(R.layout.row_class_in_class_photo,null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.class_img);
            holder.classNameTxt = (TextView)convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
      try {
          // The whole array is logged twice at error level on every bind.
          Log.e("classARRAY",classArray.toString());
          Log.e("SelectClassShowClassPhotoAdapter",classArray.toString());
          // If the name lookup throws, displayImage is skipped as well, so the row keeps whatever
          // the recycled view last showed.
          holder.classNameTxt.setText(classArray.getJSONObject(position).getString("name"));
          ImageLoader.getInstance().displayImage(imgPath, holder.imageView, options);
      } catch (JSONException e){
          e.printStackTrace();

      }

        return convertView;
    }

    public class ViewHolder{
        ImageView imageView;
        TextView classNameTxt;
    }
}
