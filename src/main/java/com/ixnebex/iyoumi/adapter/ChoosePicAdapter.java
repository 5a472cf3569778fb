/*
 * Backs a picture-picker grid whose cells mirror the static selected-image list in MyAdapter: one
 * cell per chosen picture plus a trailing add cell, up to nine cells. getCount both returns that
 * count and resizes the grid view to one, two or three rows. Every notifyDataSetChanged, including
 * the one fired by a delete click, therefore re-runs the sizing. Cell and grid widths are computed
 * once in the constructor from the window width.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.ImageUtils;

import java.io.IOException;
import java.util.List;

public class ChoosePicAdapter extends BaseAdapter {

    private Context mContext;

    private View mGridView;

    private int imgWidth;// 图片宽高
    private int gridWidth;// grid宽高

    private int screenHeight;// 屏幕高度
    private int picIndex;

    /**
     * The sizes must be computed here, before the first getCount call uses them to lay out the
     * grid.
     */
    public ChoosePicAdapter(Context mContext, List<String> mDatas, int imgLayoutId, View gridView) {
        this.mContext = mContext;
        mGridView = gridView;
        getImgSize();
        getGridSize();
    }

    @Override
    public int getCount() {
        // Below 9 selections the count is selections plus one add cell, so 4 pictures give 5
        // cells; at 9 or more it stays 9 and no add cell remains.
        int count = 9;
        if (com.ixnebex.iyoumi.activity.growth.MyAdapter.mSelectedImage.size() < 3) {
            // Up to two selections fit in one row, so the grid is one cell tall.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(gridWidth, imgWidth);
            param.leftMargin = DisplayUtils.dip2px(mContext, 10);
            mGridView.setLayoutParams(param);
        }
        if (com.ixnebex.iyoumi.activity.growth.MyAdapter.mSelectedImage.size() > 2 && com.ixnebex.iyoumi.activity.growth.MyAdapter.mSelectedImage.size() < 6) {
            // Three to five selections take two rows plus one 3dp gap; with imgWidth 330 and a
            // 9-pixel gap the height is 669.
            int interval = DisplayUtils.dip2px(mContext, 3);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(gridWidth + interval, imgWidth * 2 + interval);
            param.leftMargin = DisplayUtils.dip2px(mContext, 10);
            mGridView.setLayoutParams(param);
        } else if (com.ixnebex.iyoumi.activity.growth.MyAdapter.mSelectedImage.size() > 5) {
            // Six or more take three rows; interval already holds two gaps, and the height adds
            // interval twice.
            int interval = DisplayUtils.dip2px(mContext, 3) * 2;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(gridWidth + interval, imgWidth * 3 + interval * 2);
            param.leftMargin = DisplayUtils.dip2px(mContext, 10);
            mGridView.setLayoutParams(param);
        }
        return com.ixnebex.iyoumi.activity.growth.MyAdapter.mSelectedImage.size() < 9 ? com.ixnebex.iyoumi.activity.growth.MyAdapter.mSelectedImage.size() + 1 : count;
    }

    private void getImgSize() {// 计算显示图片的宽度
        int width = DisplayUtils.getWindowWidth(mContext);// 屏幕宽度

        // Takes 15dp off each side and splits the rest into three; if dip2px(15) returns 45 on a
        // 1080-pixel screen, 1080 - 90 = 990 and each cell is 330 pixels.
        width -= DisplayUtils.dip2px(mContext, 15) * 2;
        width = width / 3; // 将屏幕三等份

        imgWidth = width;
    }

    private void getGridSize() {// 计算grid的宽度
        int width = DisplayUtils.getWindowWidth(mContext);// 屏幕宽度

        width -= DisplayUtils.dip2px(mContext, 10) * 2;// 左右各留出10dip边距

        gridWidth = width;
    }

    @Override
    public Object getItem(int position) {
        return null; // 没有用
    }

    @Override
    public long getItemId(int position) {
        return 0; // 没有用
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final int itemPosition = position;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_item_published_grida, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            holder.delImg = (RelativeLayout) convertView.findViewById(R.id.item_grida_delete);
            // Each cell image is forced square at the computed width.
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgWidth));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind because recycled cells show new positions. It removes
        // that position from the shared list and notifies, which runs getCount again and resizes
        // the grid.
        holder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ixnebex.iyoumi.activity.growth.MyAdapter.mSelectedImage.remove(itemPosition);
                notifyDataSetChanged();
            }
        });

        // Positions inside the selection show the picture with its delete button; the first
        // position past it is the add cell.
        if (position < com.ixnebex.iyoumi.activity.growth.MyAdapter.mSelectedImage.size()) {
            holder.delImg.setVisibility(View.VISIBLE);
            // 压缩图片
            try {
                holder.image.setImageBitmap(ImageUtils.revitionImageSize(com.ixnebex.iyoumi.activity.growth.MyAdapter.mSelectedImage.get(position)));
            } catch (IOException e) {
                // When the picture cannot be read, the cell is cleared rather than left showing a
                // recycled image.
                holder.image.setImageBitmap(null);
                e.printStackTrace();
            }
        } else {
            holder.delImg.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
            if (position == 9) {
                holder.delImg.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);

            }
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public RelativeLayout delImg;
    }
}
