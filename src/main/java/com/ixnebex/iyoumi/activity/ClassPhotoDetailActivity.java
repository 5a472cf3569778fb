/*
 * Shows the photos of one class album as a swipeable pager, with a caption giving the page number
 * and the photo's description. The album id and title arrive as Intent extras.
 * getClassPhotoContent fetches the album with an HTTP GET on a background thread, and a
 * main-thread Handler passes the reply to showView. showView fills two parallel collections,
 * datasStrings with image URLs and descriptionList with captions, which SamplePagerAdapter and
 * viewPagerListener then read by page index. Each page is a PhotoView whose image Universal Image
 * Loader fetches while a shared progress bar is shown.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassPhotoDetailActivity extends Activity {

    private RelativeLayout headerLayout;
    public ViewPager mViewPager;
    private TextView titleTextView;
    private String id, description;
    private Runnable runnable;
    private Handler handler;
    private String urlString, resultString;
    private TextView noDataHinTextView;
    private SaveDataToSharePrefernce saveDataToSharePrefernce;
    private ProgressBar progressBar;
    public String[] datasStrings = null;


    public DisplayImageOptions options;
    private ImageUtils imageUtils;

    private List<String> descriptionList = new ArrayList<String>();
    private TextView textView;
    private ViewGroup group_textview;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_photo_detail);

        saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);

        imageUtils = new ImageUtils();
        options = imageUtils.initImgLoaderOptions(this);
        options.shouldShowImageForEmptyUri();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Replaces the options built from ImageUtils above; loadImg passes this field to
        // ImageLoader for every page.
        options = saveDataToSharePrefernce.options;

        initView();
        getClassPhotoContent();
    }

    public void initView() {

        //标题上的遮罩层
        group_textview = (ViewGroup) findViewById(R.id.parenting_textviewGroup);
        int backgroundTransparency = 50;
        // Drawable alpha runs from 0 to 255, so 50 leaves the caption band's background about a
        // fifth opaque and the photo stays visible under the text.
        group_textview.getBackground().setAlpha(backgroundTransparency);

        saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);

        headerLayout = (RelativeLayout) findViewById(R.id.class_photo_content_navigation);

        titleTextView = (TextView) findViewById(R.id.class_photo_content_title);
        // id is appended to the request URL in getClassPhotoContent, and the "title" extra becomes
        // the header text.
        id = getIntent().getStringExtra("id");
        description = getIntent().getStringExtra("title");
        titleTextView.setText(description);
        mViewPager = (ViewPager) findViewById(R.id.change_photo_pager);
        noDataHinTextView = (TextView) findViewById(R.id.noDataHint);
    }


    /**
     * 获取相册信息
     */
    public void getClassPhotoContent() {
        urlString = "http://www.schoolapp.example/rest/classAlbumImage/v1/content/" + id;
        // The GET runs on a worker thread; its reply, possibly null, is passed to the handler in a
        // Bundle under "result".
        runnable = new Runnable() {

            @Override
            public void run() {
                HttpUitls httpUitls = new HttpUitls();
                String string = httpUitls.getHttp(urlString, null);

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", string);
                msg.setData(bundle);
                handler.sendMessage(msg);

            }
        };

        // Created on the main thread from onCreate, so showView can build and change views here.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                resultString = msg.getData().getString("result");
                Log.e("resultString", "" + resultString);
                try {
                    showView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        new Thread(runnable).start();
    }

    /**
     * 设置视图
     */
    public void showView() throws JSONException {
        // No reply at all: show the hint and hide the pager.
        if (resultString == null) {
            noDataHinTextView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);

        } else {
            JSONObject resultObject = new JSONObject(resultString);
            // resultCode "0" marks success; any other code falls through to the hint in the else
            // branch.
            if (resultObject.getString("resultCode").equalsIgnoreCase("0")) {
                noDataHinTextView.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);

                JSONArray jsonArray = resultObject.getJSONArray("rows");


                //初始化
                datasStrings = new String[jsonArray.length()];
                // datasStrings and descriptionList are filled in the same loop, so index i in each
                // describes the same photo. Rows without "description" get the marker
                // "nodescription" so that the indexes stay aligned.
                for (int i = 0; i < jsonArray.length(); i++){
                    datasStrings[i] = jsonArray.getJSONObject(i).getString("imageAttach");

                    if (jsonArray.getJSONObject(i).has("description")){

                        descriptionList.add(jsonArray.getJSONObject(i).getString("description"));
                    }else {

                        descriptionList.add("nodescription");
                    }

                }

                //添加编号
                LinearLayout.LayoutParams mLayoutParams_textView = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Keeps the caption 8 pixels in from both edges of the translucent band.
                mLayoutParams_textView.rightMargin = 8;
                mLayoutParams_textView.leftMargin = 8;
                //设置标题
                textView = new TextView(this);
                textView.setLayoutParams(mLayoutParams_textView);
                textView.setTextSize(16);
                textView.setSingleLine(false);
                textView.setGravity(Gravity.LEFT);
                textView.setTextColor(Color.parseColor("#ffffff"));

                // Shows the caption for page one before any swipe. With 3 photos, the first having
                // no description, it reads "1/3"; if its description is "Sports day", it reads
                // "1/3  Sports day".
                if ((descriptionList.get(0)).equals("nodescription")){
                    textView.setText("1"+"/"+datasStrings.length);

                }else {
                    textView.setText("1"+"/"+datasStrings.length+"  "+descriptionList.get(0));

                }

                // The caption view is added to the band only here; page changes later update just
                // its text.
                group_textview.addView(textView);



                SamplePagerAdapter adapter = new SamplePagerAdapter();
                mViewPager.setAdapter(adapter);

                // Swiping keeps the caption in step with the visible photo.
                mViewPager.setOnPageChangeListener((new viewPagerListener()));

            } else {
                noDataHinTextView.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
            }
        }

    }

    public void back(View v) {
        finish();
    }



    public class SamplePagerAdapter extends PagerAdapter {

        Context context;
        String[] data;

        @Override
        public int getCount() {
            // datasStrings is filled in showView before this adapter is attached, so the count
            // matches the rows in the reply.
            return datasStrings.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page builds a fresh PhotoView. The view itself is the key object, which
            // isViewFromObject matches by identity and destroyItem removes.
            PhotoView photoView = new PhotoView(container.getContext());
            loadImg(datasStrings[position], photoView);
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void loadImg(final String urlString, ImageView imageView) {
            // All pages share progressBar: it is shown when any load starts and hidden when any
            // load completes or fails.
            ImageLoader.getInstance().displayImage(urlString, imageView, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                    switch (failReason.getType()) {
                        default:
                            return;
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }


    public class viewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            //添加编号
            String page_percent = (arg0 % datasStrings.length+1)+"";
            // descriptionList is read at the same index as the image, relying on the alignment
            // kept in showView.
            if ((descriptionList.get(arg0)).equals("nodescription")){
                textView.setText(page_percent+"/"+datasStrings.length);

            }else {
                textView.setText(page_percent+"/"+datasStrings.length+"  "+descriptionList.get(arg0));

            }


        }
    }



}
