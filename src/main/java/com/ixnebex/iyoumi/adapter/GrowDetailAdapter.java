/*
 * Shows a JSONArray of image URL strings as ViewPager pages, one image per page, loaded through
 * the shared ImageLoader. setData must run before the pager asks for getCount, because getCount
 * reads the array's length directly. The flag from setOpenOrClose picks the page layout. It also
 * decides whether tapping an image opens GrowDetailBigPagerActivity with the whole array and the
 * description.
 */
package com.ixnebex.iyoumi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.growth.GrowDetailBigPagerActivity;
import com.ixnebex.iyoumi.utils.ImageUtils;

import org.json.JSONArray;
import org.json.JSONException;

//成长日志详情的ViewPager适配器
public class GrowDetailAdapter extends PagerAdapter {
    /**
     * Image URL strings, one per page; the page count equals this array's length.
     */
    private JSONArray imagesArray;
    /**
     * When true, pages use image_1 and taps open the full-screen pager; when false, pages use
     * item_growth_detail_big and taps only log.
     */
    private boolean canClick;
    private LayoutInflater inflater;
    private Context mContext;
    private String description;
    /**
     * Holds only the image view of the most recently instantiated page, since each instantiateItem
     * call overwrites it.
     */
    private ImageView imageView;
    private DisplayImageOptions options;

    public GrowDetailAdapter(Activity context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        options = ImageUtils.initImgLoaderOptions(mContext);
    }

    public void setOpenOrClose(boolean openOrColse) {
        canClick = openOrColse;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Collapses an empty description to null, so callers get either real text or null;
     * equalsIgnoreCase("") matches only the empty string.
     */
    public String getDescription() {//图片说明文字
        if (description != null && !description.equalsIgnoreCase("")) {
            return description;
        }
        return null;
    }

    public void setData(JSONArray jsonArray) {
        imagesArray = jsonArray;
    }

    @Override
    public int getCount() {
        return imagesArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Each page is added at index 0, and the inflated layout itself is returned as the page key.
     * That is why isViewFromObject compares by identity and destroyItem removes that same view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout;
        if (canClick) {
            imageLayout = inflater.inflate(R.layout.image_1, null);
        } else {
            imageLayout = inflater.inflate(R.layout.item_growth_detail_big, null);
        }
        imageView = (ImageView) imageLayout.findViewById(R.id.img_of_home_page);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("GrowDetailAdapter", "查看图片");
                if (canClick) {
                    // The full array is passed as its JSON text under "data", not just the tapped
                    // URL; the description goes under "diaryMsg" only when it is non-empty, the
                    // same test getDescription uses.
                    Intent intent = new Intent(mContext, GrowDetailBigPagerActivity.class)
                            .putExtra("data", imagesArray.toString());
                    if (description != null && !description.equalsIgnoreCase("")){
                        intent.putExtra("diaryMsg", description);
                    }
                    mContext.startActivity(intent);
                }
            }
        });
        ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading_homePager);
        String imgUrlStr = null;
        // On a JSONException the page is still added and returned, only without an image.
        try {
            imgUrlStr = (String) imagesArray.get(position);
            showImg(imgUrlStr, imageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    private void showImg(String imgStr, ImageView imgView) {
        // false is passed as ImageViewAware's flag for checking the view's actual size.
        ImageAware imgAware = new ImageViewAware(imgView, false);
        ImageLoader.getInstance().displayImage(imgStr, imgAware, options);
    }
}
