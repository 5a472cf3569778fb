/*
 * Backs the home screen's top poster ViewPager, where each page shows one image URL from a String
 * array. When an Advertisement is set, it becomes one extra page at the end. getCount, getItem and
 * instantiateItem share one rule: the last index belongs to the ad, but only when mAdvertisement
 * is non-null. The constructor initialises the global ImageLoader with a default configuration and
 * builds the display options that every page load uses. showImg ties each load to that page's
 * progress bar.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.model.Advertisement;

import org.json.JSONException;

/*
    首页顶部广告栏适配器
 */
public class HomePagerPosterAdapter extends PagerAdapter {
    private static final String TAG = HomePagerPosterAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater layoutInflater;
    private ImageView[] mImageViews;
    private ImageView posterImg;
    /**
     * Poster URLs; indices 0 to length-1 map straight to pages.
     */
    private String[] contentStrings;
    private Advertisement mAdvertisement;
    /**
     * Built once in initImgLoaderOptions and shared by all page loads.
     */
    public DisplayImageOptions options;

    public HomePagerPosterAdapter(Context cx, String[] images) {
        super();
        context = cx;
        contentStrings = images;
        layoutInflater = LayoutInflater.from(context);
        initImgLoaderOptions();
    }

    /**
     * Swaps the array reference without calling notifyDataSetChanged, so the pager sees the new
     * count only after it is notified elsewhere.
     */
    public void setImages(String[] images) {
        contentStrings = images;
    }

    public void setAd(Advertisement advertisement) {
        mAdvertisement = advertisement;
    }

    /**
     * Adds one slot for the advertisement: 3 poster URLs plus an ad give 4 pages, with the ad at
     * index 3; without an ad the count is 3.
     */
    @Override
    public int getCount() {
        int adCount = 0;
        if (mAdvertisement != null) {
            adCount = 1;
        }
        int count = contentStrings.length + adCount;
        return count;

    }

    /**
     * Calls ImageLoader.init with a default configuration, then builds the display options. These
     * clear the view before loading, cache on disk, scale exactly to the view, decode to RGB_565
     * (2 bytes per pixel), honour EXIF orientation and fade images in over 500 ms.
     */
    public void initImgLoaderOptions() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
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
     * Returns the position as a string for poster pages, and the Advertisement object for the
     * final page when one is set. With 3 posters and an ad, getItem(2) gives "2" and getItem(3)
     * gives the ad.
     */
    public Object getItem(int arg0) throws JSONException {
        if (mAdvertisement != null) {
            if (arg0 < getCount() - 1) {
                return String.format("%s", arg0);
            } else {
                return mAdvertisement;
            }
        }
        return String.format("%s", arg0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page inflates a fresh image_1 layout; posterImg is overwritten on each call and
        // ends up holding only the latest page's image view.
        View imageLayout = layoutInflater.inflate(R.layout.image_1, null);
        posterImg = (ImageView) imageLayout.findViewById(R.id.img_of_home_page);
        final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading_homePager);
        String posterCoverUrl;
        if (mAdvertisement != null) {
            Log.e(TAG, "" + getCount());
            // The ad check has to come before indexing contentStrings, because with an ad present
            // the last position is one past the array's end.
            if (position == getCount() - 1){
                String adImg = mAdvertisement.getAdImage();
                showImg(adImg, posterImg, progressBar);
            }else{
                posterCoverUrl = contentStrings[position];
                showImg(posterCoverUrl, posterImg, progressBar);
            }

        } else {
            posterCoverUrl = contentStrings[position];
            showImg(posterCoverUrl, posterImg, progressBar);
        }
        // The inflated layout is both added to the container and returned as the page key, so
        // isViewFromObject's identity test and destroyItem's removeView act on the same view.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    private void showImg(String stringUrl, ImageView imageView, final ProgressBar progressBar) {
        // The progress bar is shown when loading starts and hidden on completion. A failed
        // load hides it as well.
        ImageLoader.getInstance().displayImage(stringUrl, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                switch (failReason.getType()) {
                    case IO_ERROR:
                        break;
                    case DECODING_ERROR:
                        break;
                    case NETWORK_DENIED:
                        break;
                    case OUT_OF_MEMORY:
                        break;
                    case UNKNOWN:
                        break;
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns null, so the pager keeps no adapter state across recreation; restoreState,
     * startUpdate and finishUpdate below are likewise empty.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void finishUpdate(View arg0) {
    }
}
