/*
 * Shows a two-tab screen whose first tab is a pull-to-refresh list of app categories topped by a
 * poster carousel, while the second tab shows only a placeholder text. onCreate builds the views
 * and puts the sliding tab cursor on the first tab. Each onResume starts a poster request on a
 * worker thread; a Handler created on the main thread parses the JSON, refills appPosts, rebuilds
 * the indicator dots and then runs a Retrofit refresh of page one of the categories into the
 * static exploreAdapter. Pull-down and pull-up gestures go through the refresh listener, and
 * tapping a category opens RecommendationActivity with that category's numeric id.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.AppManagerExploreListAdapter;
import com.ixnebex.iyoumi.adapter.AppPosterAdapter;
import com.ixnebex.iyoumi.adapter.ChildViewPager;
import com.ixnebex.iyoumi.domain.PageBean;
import com.ixnebex.iyoumi.domain.appPost;
import com.ixnebex.iyoumi.model.AppInfo;
import com.ixnebex.iyoumi.server.HttpServer;
import com.ixnebex.iyoumi.server.request.BaseRequest;
import com.ixnebex.iyoumi.server.response.CategoryResponseBody;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@SuppressLint("HandlerLeak")
public class AppManagerActiviity extends Activity{
	private LinearLayout back_linear;
	private TextView textView1, textView2;
	private LinearLayout linearLayout1;
	private LinearLayout refresh_explore_ll;
	private ImageView imageView;
    private SaveDataToSharePrefernce saveDataToSharePrefernce;
    private RelativeLayout headerLayout;
    private List<AppInfo> appInfos;
    public PullableListView updateList;
    /**
     * Static, so every instance of this activity shares the one adapter; initView replaces it each
     * time an instance is created.
     */
    public static AppManagerExploreListAdapter exploreAdapter;//精选软件的adapter
    private PullToRefreshLayout pullToRefreshLayout_update;
    private PullToRefreshLayout pullToRefreshLayout;
    public PullableListView exploreList;
    private TextView no_data;
    private ViewGroup captureGroup;
    private ViewGroup textviewGroup;
    private ChildViewPager childViewPager;
    private ImageView[] imageViews2;
    private AppPosterAdapter appPosterAdapter2;
    private Handler appCategoryHandler,appPosterHandler;
    /**
     * Starts non-zero so MoreAppCategoryTask treats the list as not loaded until getAppCategory
     * stores a resultCode of 0 from the server.
     */
    private int resultCode = 1;
    private JSONArray rowsArray;
    private int totalPage;
    private static final String TAG = AppManagerActiviity.class.getSimpleName();
    /**
     * Page number read by MoreAppCategoryTask; GetAppCategoryTask resets it to 1 before fetching.
     */
    private int page = 1;
    private int currIndex = 0;// 当前页卡编号
    /**
     * Stays 0 until the first tab click measures textView1, so the cursor animation in onCreate
     * moves from 0 to 0.
     */
    private int textViewW = 0;// 直线宽度
    private List<appPost> appPosts = new ArrayList<appPost>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmanager);
        initView();
        // Both calls need imageView and the tab TextViews, so they must run after initView has
        // looked them up.
        InitImageView();
        setanimation(0);
    }
	public void initView(){
		headerLayout = (RelativeLayout)findViewById(R.id.appmanager_navigation);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		back_linear = (LinearLayout) findViewById(R.id.back_linear);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		refresh_explore_ll=(LinearLayout) findViewById(R.id.refresh_explore_ll);//精选软件布局
		no_data=(TextView) findViewById(R.id.no_data);//正在更新布局
		imageView = (ImageView) findViewById(R.id.cursor);
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		 // getMemberType must return a non-null value here, since equalsIgnoreCase is called on it
		 // directly.
		 if(saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")){
	        	headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
	        }
		//判断网络是否可用
		boolean isConnect = NetWorkUtil.isNetworkAvailable(this);
		// Offline only produces a warning; setup continues and the later requests report their own
		// failures through the refresh layout.
		if (!isConnect) {
			Toast.makeText(this, R.string.network_anomalies, Toast.LENGTH_LONG)
					.show();
		} 

		appInfos=new ArrayList<AppInfo>();
		pullToRefreshLayout_update = ((PullToRefreshLayout) findViewById(R.id.refresh_update_list));
		pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_explore_list));
		pullToRefreshLayout.setOnRefreshListener(new refresh());
		exploreList = (PullableListView) findViewById(R.id.explore_list);
		// The header must be added before setAdapter; it takes list position 0, which is why the
		// click handler subtracts one.
		exploreList.addHeaderView(getheadView());
		updateList = (PullableListView) findViewById(R.id.update_list);
		exploreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// Positions are shifted by the header, so row 1 is adapter item 0; a header tap
				// would give index -1.
				String idString = exploreAdapter.appInfos.get(position-1).getId();
				// parseInt throws NumberFormatException if the server sends a non-numeric id, so
				// ids must be plain integers.
				int appCategoryId = Integer.parseInt(idString);
				intent.putExtra("appCategoryId", appCategoryId);
				intent.setClass(AppManagerActiviity.this, RecommendationActivity.class);
				startActivity(intent);
			}
		});
		exploreAdapter = new AppManagerExploreListAdapter(this);
		exploreList.setAdapter(exploreAdapter);
		back_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 标题栏被选中时改变颜色
	 * 
	 * @param index
	 */
	private void setTextTitleSelectedColor(int index) {
		// Only index 0 selects the first tab; any other value is treated as the second tab.
		if (index == 0) {
			textView1.setTextColor(0xFF0092EE);
			textView2.setTextColor(0xFF969696);
			// The update list stays hidden on both tabs; the second tab shows only no_data.
			refresh_explore_ll.setVisibility(View.VISIBLE);
			pullToRefreshLayout_update.setVisibility(View.GONE);
			no_data.setVisibility(View.GONE);
		} else {
			textView1.setTextColor(0xFF969696);
			textView2.setTextColor(0xFF0092EE);
			no_data.setVisibility(View.VISIBLE);
			pullToRefreshLayout_update.setVisibility(View.GONE);
			refresh_explore_ll.setVisibility(View.GONE);	
		}
	}

	/**
	 * 点击标题栏时的动画
	 * 
	 * @param index
	 */
	private void setanimation(int index) {
	
		// Slides from the old tab's offset to the new one; with textViewW 200 and a switch from
		// tab 0 to tab 1 it moves from x 0 to x 200. currIndex is updated only after the animation
		// is built, so the start uses the old index.
		Animation animation = new TranslateAnimation(textViewW * currIndex,
				textViewW * index, 0, 0);// 创建一个动作对象
		currIndex = index;// 更新当前编号
		// The TranslateAnimation does not move the view's real position; fill-after keeps the
		// drawn cursor at the end offset so the next animation can start from there.
		animation.setFillAfter(true);// 设置为停留在动画结束时的位置
		animation.setDuration(300);// 设置动画时常:300ms
		imageView.startAnimation(animation);// 开始动画
		// 文字变色
		setTextTitleSelectedColor(index);
	}

	private void setImageViewWidth(int width) {
		// Skips a relayout when the width already matches; the cast below assumes the cursor sits
		// inside a LinearLayout.
		if (width == imageView.getWidth())
			return;
		LinearLayout.LayoutParams l = (android.widget.LinearLayout.LayoutParams) imageView
				.getLayoutParams();
		l.width = width;
		imageView.setLayoutParams(l);

	}
	private View getheadView() {
		// Inflated with a null parent, so the root's layout_ attributes from XML are not applied
		// when the ListView hosts it.
		View captureCar = LayoutInflater.from(this).inflate(R.layout.fragment_parenting_heard, null);
		captureGroup = (ViewGroup) captureCar.findViewById(R.id.parenting_viewGroup);
		textviewGroup=(ViewGroup) captureCar.findViewById(R.id.parenting_textviewGroup);
		// Alpha 0 makes the caption strip's background fully transparent; the layout must give
		// this group a background or getBackground returns null.
		textviewGroup.getBackground().setAlpha(0);//设置文字背景透明度
		childViewPager=(ChildViewPager) captureCar.findViewById(R.id.parenting_viewPager);
		childViewPager.setClickable(true);
		childViewPager.setCurrentItem(0);
	    childViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            public void onSingleTouch() {
            	
            }
        });
		childViewPager.setOnPageChangeListener(new viewPagerListener2());
		// The adapter is built on the empty appPosts list; the poster handler later refills that
		// same list in place and then calls loadViewPager, which notifies the adapter.
		appPosterAdapter2=new AppPosterAdapter(this, appPosts);
		childViewPager.setAdapter(appPosterAdapter2);
		return captureCar;
	}
	
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

    @Override
    public void onResume(){
        super.onResume();
        // Wrapped in a Runnable so it can be passed into the poster load and run only after the
        // poster response has been handled.
        Runnable loadCategory = new Runnable() {

            @Override
            public void run() {
                refreshAppCategory(null);
            }
        };
        // Posters load first. The category refresh runs after the poster handler has handled the
        // response, whether or not it succeeded.
        loadAppPoster(loadCategory);
    }

    /**
     * Callers pass a Runnable to run after the poster handler finishes, or null to run nothing
     * afterward.
     */
    protected void loadAppPoster(final Runnable next) {
        Runnable appPosterRunnable=new Runnable(){

	        @Override
	        @SuppressLint("HandlerLeak")
	        public void run() {
	            // Requests page 1 with 12 posters for the android operating system; postToHttp
	            // blocks, which is why this runs on its own thread.
	            JSONObject posterObject=new JSONObject();
	            JSONObject pageObject=new JSONObject();
	            try {
	                pageObject.put("pageNumber", 1);
	                pageObject.put("pageSize", 12);
	                posterObject.put("page", pageObject);
	                posterObject.put("operatingSystem", "android");//"android"是获取安卓的海报
	                String resultString=new HttpUitls("http://www.app-server.example/rest/appPoster/v1/appPoster/list","POST",posterObject).postToHttp();
	                Log.i(TAG, "loadAppPoster==>"+resultString);
	                Bundle data=new Bundle();
	                Message msg=new Message();
	                data.putString("result", resultString);
	                msg.setData(data);
	                // Hands the raw response to the main thread, where the views can be touched.
	                appPosterHandler.sendMessage(msg);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	       };
	        // The handler is created before the thread starts, so the worker always finds it
	        // assigned; it is built on the calling thread's Looper, which is the main thread when
	        // called from onResume.
	        appPosterHandler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle data=new Bundle();
                    data=msg.getData();
                    String resultString=data.getString("result", "");
                    try {
                        JSONObject resultObject=new JSONObject(resultString);
                        // The resultCode read here is local and does not affect the resultCode
                        // field used by the category tasks.
                        int resultCode=resultObject.getInt("resultCode");
                        if(resultCode==0){
                            JSONArray rowsArray=resultObject.getJSONArray("rows");
                            // On resultCode 0 the old posters are replaced; on any other code or a
                            // parse error the previous posters and dots are kept.
                            appPosts.clear();
                            for (int i = 0; i < rowsArray.length(); i++) {
                                appPost apppost = new appPost();
                                // A missing id, name or image becomes a single space rather than
                                // null, so later string handling never meets null from these
                                // fields.
                                apppost.setId(rowsArray.getJSONObject(i).has("id") ? rowsArray.getJSONObject(i).getString("id"):" ");
                                apppost.setPosterName(rowsArray.getJSONObject(i).has("posterName") ? rowsArray.getJSONObject(i).getString("posterName"):" ");
                                apppost.setPosterImg(rowsArray.getJSONObject(i).has("posterImg") ? rowsArray.getJSONObject(i).getString("posterImg") : " ");
                                appPosts.add(apppost);
                            }
                            loadViewPager(appPosts);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This also runs when the posters failed, so the categories still load.
                    if (next != null) {
                        next.run();
                    }
                }
	        };
	        new Thread(appPosterRunnable).start();
    }
    @SuppressWarnings("deprecation")
    protected void loadViewPager(List<appPost> appPosts) {
        // Rebuilds one indicator dot per poster; with zero posters the array and the dot row end
        // up empty.
        imageViews2 = new ImageView[appPosts.size()];
        // Sizes are in pixels, 12 by 12 with 8 on each side, and one LayoutParams object is shared
        // by all dots.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(12, 12);
        layoutParams.rightMargin=8;
        layoutParams.leftMargin=8;
        layoutParams.bottomMargin=3;//设置图片离底的距离
        layoutParams.gravity=Gravity.CENTER_VERTICAL;
        // Clears earlier dots so repeated onResume loads do not stack extra indicators.
        captureGroup.removeAllViews();
        for (int i = 0; i < appPosts.size(); i++) {
            ImageView imageView=new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            imageViews2[i] = imageView;
            if (i == 0) {
                // 默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            captureGroup.addView(imageView);
        }
        // With a single poster there is nothing to page between, so the dot row is hidden.
        if(appPosts.size()==1){
			captureGroup.setVisibility(View.GONE);
		}
        appPosterAdapter2.notifyDataSetChanged();
    }
	/**
	 * Blocking fetch of one category page, 4 rows per page; it must run off the main thread, as
	 * the tasks below do in doInBackground.
	 */
	private void getAppCategory(int pageNumber) {
		JSONObject appCategoryObject=new JSONObject();
		JSONObject pageObject=new JSONObject();
		// If building the body fails, the request is still sent with whatever fields were set.
		try {
			pageObject.put("pageNumber",pageNumber);
			pageObject.put("pageSize",4);
			appCategoryObject.put("page",pageObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultString=new HttpUitls("http://www.app-server.example/rest/appCategory/v1/appCategory/list","POST", appCategoryObject).postToHttp();
		Log.i(TAG, "getAppCategory==>"+resultString);
		try {
			JSONObject resultObject=new JSONObject(resultString);
			// Writes the shared fields resultCode, rowsArray and totalPage, which
			// MoreAppCategoryTask reads after the call returns.
			resultCode=resultObject.getInt("resultCode");
			if(resultCode==0){
				rowsArray=resultObject.getJSONArray("rows");
				
				totalPage=resultObject.getJSONObject("page").getInt("totalPages");
				// Page 1 starts a fresh list; higher pages append to the rows already in appInfos.
				if(pageNumber==1){
					appInfos.clear();
				}
				for (int i = 0; i < rowsArray.length(); i++) {
					AppInfo appInfo=new AppInfo();
					// Unlike the poster parsing, getString throws on a missing key, and the catch
					// then stops the loop with only the earlier rows added.
					appInfo.setAppCategoryLogoUrl(rowsArray.getJSONObject(i).getString("appCategoryLogoUrl"));
					appInfo.setName(rowsArray.getJSONObject(i).getString("name"));
					appInfo.setId(rowsArray.getJSONObject(i).getString("id"));
					appInfos.add(appInfo);
				}
			}
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		
	}

	/**
	 * Always asks for page 1 with the adapter's page size, then replaces the adapter's contents
	 * through refresh with the returned rows and page info.
	 */
	private void refreshAppCategory(Runnable next) {
		BaseRequest request = new BaseRequest();
		PageBean page = new PageBean();
		page.pageSize = AppManagerExploreListAdapter.PAGESIZE;
		page.setPageNumber(1);
		request.page = page;
		Call<CategoryResponseBody> call = HttpServer.getPersonalAPI().category(request);
		call.enqueue(new Callback<CategoryResponseBody>() {

			@Override
			public void onResponse(Response<CategoryResponseBody> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					CategoryResponseBody rsp = response.body();
					if (rsp.resultCode == 0) {
						exploreAdapter.refresh(rsp.rows, rsp.page);
						// Code 0 marks a successful pull-down; server errors, HTTP errors and
						// transport failures all finish with 5.
						pullToRefreshLayout.refreshFinish(0);
					} else {
						pullToRefreshLayout.refreshFinish(5);
					}
				} else {
					pullToRefreshLayout.refreshFinish(5);

				}
				
			}
			
			@Override
			public void onFailure(Throwable t) {
				pullToRefreshLayout.refreshFinish(5);
			}
		});
	}
	
	private void loadMoreAppCategory() {
		// When the adapter reports no further pages, the pull-up ends at once with status 0 and no
		// request is sent.
		if(!exploreAdapter.canLoadMore()) {
			pullToRefreshLayout.loadmoreFinish(0);
			return;
		}
		BaseRequest request = new BaseRequest();
		PageBean page = new PageBean();
		page.pageSize = AppManagerExploreListAdapter.PAGESIZE;
		// Asks for the page after the adapter's current one; for example, page index 2 requests
		// page 3.
		page.setPageNumber(exploreAdapter.getPageIndex() + 1);
		request.page = page;
		Call<CategoryResponseBody> call = HttpServer.getPersonalAPI().category(request);
		call.enqueue(new Callback<CategoryResponseBody>() {

			@Override
			public void onResponse(Response<CategoryResponseBody> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					CategoryResponseBody rsp = response.body();
					if (rsp.resultCode == 0) {
						// loadMore appends rows and stores the new page info, so the next pull-up
						// advances one more page.
						exploreAdapter.loadMore(rsp.rows, rsp.page);
						pullToRefreshLayout.loadmoreFinish(0);
					} else {
						pullToRefreshLayout.loadmoreFinish(1);
					}
				} else {
					pullToRefreshLayout.loadmoreFinish(1);
				}
				
			}
			
			@Override
			public void onFailure(Throwable t) {
				pullToRefreshLayout.loadmoreFinish(1);
			}
		});
	}

	/**
	 * Runs getAppCategory for page 1 on a background thread, then notifies the adapter on the main
	 * thread in onPostExecute.
	 */
	class GetAppCategoryTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... arg0) {
			page=1;
			getAppCategory(page);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
		
			super.onPostExecute(result);
			
			exploreAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Fetches the page held in the page field without changing it, then reports the outcome to the
	 * pull-down layout using the resultCode that getAppCategory stored.
	 */
	class MoreAppCategoryTask extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... arg0) {
			getAppCategory(page);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
		
			super.onPostExecute(result);
			if(resultCode==0){
				exploreAdapter.notifyDataSetChanged();
				 pullToRefreshLayout.refreshFinish(0);
			}else{
				pullToRefreshLayout.refreshFinish(1);
			}
			
		}		
	}

	private class refresh implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Checks the network before each pull-down; when offline it shows a 1000 ms toast and
			// ends the refresh with status 1 so the header does not stay in the loading state.
			boolean l = NetWorkUtil.isNetworkAvailable(AppManagerActiviity.this);
			if (l) {
				refreshAppCategory(null);
			}else{
				CustomToast.showToast(AppManagerActiviity.this,R.string.network_unavailable, 1000);
				pullToRefreshLayout.refreshFinish(1);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Same network check for the pull-up, ending with loadmoreFinish(1) when offline.
			boolean l = NetWorkUtil.isNetworkAvailable(AppManagerActiviity.this);
			if (l) {
				loadMoreAppCategory();
			}else{
				CustomToast.showToast(AppManagerActiviity.this,R.string.network_unavailable, 1000);
				pullToRefreshLayout.loadmoreFinish(1);
			}
		}
		
	}
	
	private class viewPagerListener2 implements ViewPager.OnPageChangeListener{
	
        @Override
        public void onPageScrollStateChanged(int state) {
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }

        @Override
        public void onPageSelected(int position) {
         // The modulo maps any pager position onto a dot index; with 5 posters, position 7 selects
         // dot 2. appPosts must be non-empty here.
         setImageBackground(position % appPosts.size());
        }
        
        private void setImageBackground(int selectItems) {
            // Loops over appPosts but indexes imageViews2, so both must come from the same
            // loadViewPager call to have equal lengths.
            for (int i = 0; i < appPosts.size(); i++) {
                if (i == selectItems) {
                	imageViews2[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                	imageViews2[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
        
	}
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The width is measured on the first click, since views report 0 before layout;
			// textView1's width is used as the step for both tabs.
			if(textViewW == 0){
				textViewW = textView1.getWidth();// 获得标题文字的宽度
			}
			setanimation(index);

		}

	}
}
