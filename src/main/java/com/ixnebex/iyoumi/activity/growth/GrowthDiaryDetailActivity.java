/*
 * Shows one growth diary entry loaded from the server and lets the user play its audio, like it,
 * share its first image to WeChat Moments or delete it, then reports what changed to the screen it
 * came from. onCreate checks the network, turns the intent extras into a back intent, binds the
 * views and posts the detail request on a worker thread. Worker threads hand raw JSON responses to
 * the shared handler with a message code: 1 detail, 2 like, 3 delete, 4 play count, 5 share. The
 * handler runs on the main thread, redraws views and sets isPlay, isShare and isSupport, which
 * back() and onKeyDown fold into a result code. A receiver registered in initView reports finished
 * shares; onDestroy releases the player and unregisters it.
 */
package com.ixnebex.iyoumi.activity.growth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.YearBookActivity;
import com.ixnebex.iyoumi.adapter.GrowDetailAdapter;
import com.ixnebex.iyoumi.db.GrowthRecordDao;
import com.ixnebex.iyoumi.utils.CommonUtils;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.Util;
import com.ixnebex.iyoumi.widget.LoadingDilalog;
import com.ixnebex.iyoumi.widget.QuickDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (宝宝成长日记详情页面)
 *
 */
public class GrowthDiaryDetailActivity extends Activity{

    private IWXAPI api;//微信分享

    String TAG = this.getClass().getSimpleName() ;
    /**
     * mState tracks whether the description is collapsed to DIARYMSG_MAX_LINES lines or fully
     * expanded; showAllMsgClick flips it between these two values.
     */
    private static final int SHRINK_UP_STATE = 1 ;//收缩已收起状态
    private static final int EXPAND_DOWN_STATE = 2 ;//展开状态
    private int mState = SHRINK_UP_STATE;//默认收缩态
    private static final int DIARYMSG_MAX_LINES = 5;//默认显示行数
    /**
     * Used as both width and height, in pixels, of the square thumbnail scaled from the shared
     * image.
     */
    private static final int THUMB_SIZE = 100;//缩略图尺寸

    /**
     * Made a square as wide as the window in initView, so the picture pager is width by width.
     */
    private RelativeLayout pic_layout;//图片layout
    private TextView show_or_hide;//展开还是收起
    private ImageView avatar;//头像
    private ImageView audioPlay;//语音播放按钮
    private ImageView likeBtn;//点赞按钮
    private ImageView shareBtn;//分享按钮
    private ImageView deleteBtn;//删除按钮
    private TextView name;//名字
    private TextView share_and_time;//分享和时间
    private LinearLayout tag_layout ;//标签layout
    private TextView label_text;//标签显示
    private LinearLayout loc_layout ;//地址layout
    private TextView location_text;//所在地址
    private TextView description;//成长日记描述
    private TextView time_of_likes_text; //按时间显示喜欢列表
    private ViewPager growPicPager; //图片
    private GrowDetailAdapter growPicadapter; //图片适配器
    private ViewGroup viewGroup; //图片标志，点
    private ImageView[] imageViews ; //图片指示点
    private GridView avatarGridView;//点赞人员的头像
    /**
     * Liker avatar entries from the detail response, read live by GridAdapter; an entry may carry
     * "imageUrl,realName,memberId" joined by commas, and only a three-part entry gets a click
     * handler.
     */
    private List<String> avatarList = null;
    private String amrUrl ; //语音url
    private DisplayImageOptions options;
    /**
     * Image URLs of the last loaded detail; doShareClick shares only element 0.
     */
    private JSONArray images;
    private GridAdapter adapter ;
    /**
     * Holds the server's "isAgree" value as text; only "true", in any case, selects the
     * highlighted like icon.
     */
    private String isAgree ; //是否点赞
    private ProgressBar progressBar;
    private SaveDataToSharePrefernce sPrefernce;
    /**
     * Shared by deleteClick and showLikeClick; their runnables read this field when the worker
     * thread runs, not when the runnable is built.
     */
    private String url ;
    private Runnable runnable ;
    /**
     * Only the first detail request sends isReadAdd true; later refreshes, such as the one after a
     * like, send false so the server does not add another read.
     */
    private boolean isFirstIn = true;

    private GrowthRecordDao dao ; //数据库操作对象
    /**
     * Comes from the "shouldUpdate" extra and chooses which activity the back intent names.
     */
    private boolean isOne;//是不是从成长记录页面进入
    private String diaryId; //成长id
    private String intentString ;//意图String
    private LoadingDilalog pDilalog;

    private MediaPlayer player;
    /**
     * Umeng share controller used by shareToWX to hold the share image and by share to open the
     * share panel.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private ShareWXBrodcast mBrodcast ;//接受分享广播
    /**
     * Set only by registBrodcast, so onDestroy unregisters the receiver only if the online path of
     * onCreate registered it.
     */
    private boolean broadcastRegisted ; //判断是否注册了广播
    /**
     * isPlay, isShare and isSupport are set only by the handler after a non-null server response,
     * and together decide the result code returned to the caller.
     */
    private boolean isPlay ;//是否播放
    private boolean isShare ;//是否分享
    private boolean isSupport ;//是否点赞
    /**
     * false when the server said the like was cancelled, true otherwise; sent back as the
     * "isAgree" extra whenever isSupport is set.
     */
    private boolean commitOrCancelLike ;//提交点赞还是取消点赞

    /**
     * Built once in initIntent with the position and diaryId extras, and passed to setResult on
     * every normal exit.
     */
    private Intent mBackIntent ;
    private int mPosition ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        setContentView(R.layout.activity_record_grow_detail);
        // Without a network nothing is bound or registered: the user sees a toast and the screen
        // closes after a 500 ms delay, which is why onDestroy checks broadcastRegisted and player.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            initProgressDialog() ;
            initIntent();
            initView();
            CommonUtils.addWXPlatform(this);
        }else {
            Toast.makeText(this ,R.string.network_anomalies ,Toast.LENGTH_SHORT).show() ;
            finishWithDelay();
        }

    }

    /**
     * The dialog stays up until loadData dismisses it after a null response, an error code or a
     * fully drawn detail.
     */
    private void initProgressDialog() {
        pDilalog = new LoadingDilalog(this) ;
        pDilalog.show();
    }

    private void loadingDialogDismiss() {
        if(pDilalog != null && pDilalog.isShowing()){
            pDilalog.dismiss();
        }
    }

    /**
     * Reads the caller's extras; position defaults to 10000 when absent and is echoed back
     * unchanged in the back intent and the delete result.
     */
    private void initIntent() {
        intentString = getIntent().getStringExtra("data") ;
        diaryId = getIntent().getStringExtra("diaryId");
        isOne = getIntent().getBooleanExtra("shouldUpdate", false) ;
        mPosition = getIntent().getIntExtra("position" ,10000) ;
        if(isOne){
            mBackIntent = new Intent(this ,GrowthDiaryActivity.class);
        }else{
            mBackIntent = new Intent(this ,GrowthHistoryActivity.class);
        }
        mBackIntent.putExtra("position", mPosition).putExtra("diaryId", diaryId);
    }


    /**
     * 初始化成长日记详情页面控件
     */
    public void initView() {
        // Window width in pixels, reused for both sides of pic_layout.
        int width = DisplayUtils.getWindowWidth(this) ;
        sPrefernce = new SaveDataToSharePrefernce(this) ;
        dao = new GrowthRecordDao(this) ;
        pic_layout = (RelativeLayout)findViewById(R.id.pic_layout);
        pic_layout.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        audioPlay = (ImageView)findViewById(R.id.play_audio_btn);
        progressBar = (ProgressBar)findViewById(R.id.progressBar) ;
        likeBtn = (ImageView)findViewById(R.id.like_btn);
        shareBtn = (ImageView)findViewById(R.id.share_btn);
        deleteBtn = (ImageView)findViewById(R.id.delete_btn);
        growPicPager = (ViewPager)findViewById(R.id.growPicPager_content);
        avatar = (ImageView)findViewById(R.id.avatar);
        name = (TextView)findViewById(R.id.name);
        share_and_time = (TextView)findViewById(R.id.share_and_time);
        description = (TextView)findViewById(R.id.descriptionText);
        tag_layout = (LinearLayout)findViewById(R.id.tag_layout);
        label_text = (TextView) findViewById(R.id.label_text);
        loc_layout = (LinearLayout)findViewById(R.id.loc_layout);
        location_text = (TextView)findViewById(R.id.location_text);
        time_of_likes_text = (TextView) findViewById(R.id.time_of_likes_text);
        avatarGridView = (GridView)findViewById(R.id.avatargridview);
        options = ImageUtils.initImgLoaderOptions(this) ;

        /** 增加成长日记阅读数 */
        try {
            // A JSONException from either call is caught here, so registBrodcast below still runs
            // and the receiver is registered.
            addReadCount();
            //初始化数据
            getGrowDetail();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        /** 注册广播 */
        registBrodcast() ;
    }

    /**
     * The flag is set before registration so onDestroy knows to unregister; the receiver only
     * reacts to the "share_gorwth_succeed" action.
     */
    public void registBrodcast(){
        broadcastRegisted =true ;
        mBrodcast = new ShareWXBrodcast() ;
        IntentFilter intentFilter = new IntentFilter("share_gorwth_succeed") ;
        registerReceiver(mBrodcast ,intentFilter) ;
    }

    /**
     * Builds a WeChat image message for a file under the xiaoshutong folder on external storage
     * and sends it to the timeline scene through api.
     */
    public void sendToWX(String filePath) {
        // ShareWXBrodcast checks this value, so a share-succeeded broadcast is reported to the
        // server only when this screen started the share.
        Constant.shareType = "detail" ;
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoshutong/" + filePath ;

        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(fileName) ;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap bmp = BitmapFactory.decodeFile(fileName);
        Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = YearBookActivity.buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * Runs on the shareToWxTask background thread: decodes the downloaded file, scales it to a
     * THUMB_SIZE by THUMB_SIZE thumbnail, turns it into bytes for a UMImage and sets it as Moments
     * content on mController, then recycles the full-size bitmap.
     */
    public void shareToWX(String filePath) {
        Constant.shareType = "detail" ;
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoshutong/" + filePath ;
        Bitmap bmp = BitmapFactory.decodeFile(fileName);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        CircleShareContent circleMedia = new CircleShareContent();
        UMImage localImage = new UMImage(this, Util.bmpToByteArray(thumbBmp, true)) ;
        circleMedia.setShareImage(localImage);
        mController.setShareMedia(circleMedia);
        bmp.recycle();

    }

    /**
     * Opens the share flow for WeChat Moments with whatever media shareToWX last set on
     * mController.
     */
    private void share() {
        CommonUtils.share(this, mController, SHARE_MEDIA.WEIXIN_CIRCLE);
    }


    /**
     * 增加成长日记阅读数
     * @throws JSONException
     */
    public void addReadCount() throws JSONException {
        // Wraps a GET to the read-count endpoint in a Runnable stored in the shared runnable
        // field; when run, it posts the raw response as message 0, which the handler only logs.
        final String readAdd =  "http://www.diary.example/rest/growthDiary/v1/readCount/" + diaryId ;
        runnable = new Runnable() {

            @Override
            public void run() {
                HttpUitls httpUitls = new HttpUitls() ;
                String response =  httpUitls.getHttp(readAdd, null) ;
                Bundle bundle = new Bundle() ;
                Message msg = new Message() ;
                msg.what = 0 ;
                bundle.putString("result", response);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        };
    }

    /**
     * 语音播放统计
     * @param id
     */
    public void audioPlayCount(final String id){
        // Sends a POST with the diary and member ids on a new thread; a non-null response arrives
        // as message 4 and sets isPlay. playAudioClick calls it on the first play and on every
        // resume after a pause.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject() ;
                try {
                    jsonObject.put("growthDiaryId", id) ;
                    jsonObject.put("memberId", sPrefernce.getMemberId()) ;
                    HttpUitls httpUitls = new HttpUitls("http://www.diary.example/rest/growthDiary/v1/playCount", "POST" ,jsonObject) ;
                    String response =  httpUitls.postToHttp();
                    Message msg = new Message() ;
                    msg.what = 4 ;
                    Bundle bundle = new Bundle() ;
                    bundle.putString("result", response);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 请求成长日记详情
     * @throws JSONException
     */
    public void getGrowDetail() throws JSONException {
        // Posts memberId, growthDiaryId and isReadAdd on a new thread; the response returns as
        // message 1 and is drawn by loadData on the main thread. Called from initView and again
        // after each successful like.
        final JSONObject dataObject = new JSONObject() ;
        dataObject.put("memberId", sPrefernce.getMemberId());
        dataObject.put("growthDiaryId",diaryId);
        if(isFirstIn){
            dataObject.put("isReadAdd", true);
            isFirstIn = false ;
        }else{
            dataObject.put("isReadAdd", false);
        }

        runnable = new Runnable() {

            @Override
            public void run() {
                HttpUitls httpUitls = new HttpUitls("http://www.diary.example/rest/growthDiary/v1/detail", "POST", dataObject) ;
                String response = httpUitls.postToHttp();
                Bundle bundle = new Bundle() ;
                Message msg = new Message() ;
                msg.what = 1 ;
                bundle.putString("result", response);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     *
     * 解析和加载数据
     * @param json
     */
    public void loadData(String json) throws JSONException{
        // A null response, such as a failed request, leaves the current views as they are and only
        // shows a toast; a resultCode other than "0" closes the screen.
        if (json == null) {
            Toast.makeText(this, "数据获取失败",2000).show();
            loadingDialogDismiss();
            return;
        } else {
            // A fresh list is made on every load; GridAdapter reads the field each time, so it
            // sees the new list.
            avatarList = new ArrayList<String>() ;
            JSONObject jsonObject = new JSONObject(json) ;
            String resultCode = jsonObject.getString("resultCode") ;
            if (!resultCode.equalsIgnoreCase("0")) {
                Toast.makeText(this, "发生未知错误" ,1000).show();
                loadingDialogDismiss();
                finish() ;
                return;
            }
            JSONObject rowsObject = jsonObject.getJSONObject("rows");
            Log.e(TAG, json+"");
            // Missing or JSON-null fields fall back to "" for text, an empty array for lists and
            // false for flags, so the checks below can hide the matching views.
            String realName = rowsObject.isNull("realName")?"":rowsObject.getString("realName");
            String iconPhoto =  rowsObject.isNull("iconPhoto")?"":rowsObject.getString("iconPhoto");
            String transpondCount =  rowsObject.isNull("transpondCount")?"":rowsObject.getString("transpondCount");
            String createDate =  rowsObject.isNull("createDate")?"":rowsObject.getString("createDate");
            String address = rowsObject.isNull("address")?"":rowsObject.getString("address");
            String readCount =  rowsObject.isNull("readCount")?"":rowsObject.getString("readCount");
            String playCount =  rowsObject.isNull("playCount")?"":rowsObject.getString("playCount");//播放数
            String agreeCount = rowsObject.isNull("agreeCount")?"":rowsObject.getString("agreeCount");
            JSONArray agreeIconPhotoes =  rowsObject.isNull("agreeIconPhotoes")?new JSONArray():rowsObject.getJSONArray("agreeIconPhotoes");
            boolean deleteable = rowsObject.isNull("deleteable")?false:rowsObject.getBoolean("deleteable");
            boolean transponded = rowsObject.isNull("transponded")?false:rowsObject.getBoolean("transponded");
            if(images != null && images.length() >0){
                images = null ;
            }
            images =  rowsObject.isNull("images")?new JSONArray():rowsObject.getJSONArray("images");
            String diaryMsg = rowsObject.isNull("diaryMsg")?"":rowsObject.getString("diaryMsg");
            JSONArray diaryTagNames = rowsObject.isNull("diaryTagNames")?new JSONArray():rowsObject.getJSONArray("diaryTagNames");
            isAgree = rowsObject.isNull("isAgree")?"":rowsObject.getString("isAgree");
            amrUrl = rowsObject.isNull("amrUrl")?"":rowsObject.getString("amrUrl");

            ImageUtils.showImg(iconPhoto, avatar, options);
            name.setText(realName);

            // A count of "0" becomes "暂无分享"; "3" becomes "3个分享".
            if(Integer.parseInt(transpondCount) == 0){
                transpondCount = "暂无分享" ;
            }else{
                transpondCount += "个分享" ;
            }

            // Joins share count, elapsed time and read count with bars, e.g. "3个分享|2小时前|15次阅读".
            share_and_time.setText(transpondCount
                    + "|" + timeInterval(createDate) + "|" +  readCount + "次阅读");

            // The play button is only ever made visible here; a refresh without audio leaves it as
            // it was.
            if(amrUrl != null && !amrUrl.trim().equalsIgnoreCase("")){
                audioPlay.setVisibility(View.VISIBLE);
            }

            //判断是否显示删除成长日记
            if(deleteable){
                deleteBtn.setVisibility(View.VISIBLE);
            }

            if(isAgree.equalsIgnoreCase("true")){
                likeBtn.setImageResource(R.drawable.grow_detail_like_blue);
            }else{
                likeBtn.setImageResource(R.drawable.grow_detail_like);
            }
            if(transponded){
                shareBtn.setImageResource(R.drawable.grow_friend_circle_color);
            }else {
                shareBtn.setImageResource(R.drawable.grow_friend_circle_white);
            }

            //如果描述存在就显示出来
            if(diaryMsg != null && !diaryMsg.equalsIgnoreCase("")){
                // calLines estimates the line count from the character count; the expand toggle
                // appears only when it exceeds DIARYMSG_MAX_LINES, and show_or_hide is assigned
                // only then.
                description.setVisibility(View.VISIBLE);
                description.setText(diaryMsg);
                if(calLines(description ,diaryMsg)){
                    findViewById(R.id.show_all_layout).setVisibility(View.VISIBLE) ;
                    show_or_hide = (TextView)findViewById(R.id.show_or_hide) ;
                }
            }
            //如果地址存在就显示出来
            if(address != null && !address.equalsIgnoreCase("")){
                loc_layout.setVisibility(View.VISIBLE);
                location_text.setText(address);
            }

            //如果图片存在就显示出来
            if(images.length() > 0){
                // The pager and its indicator dots are built only when the diary has at least one
                // image.
                loadViewPager(images, diaryMsg);
            }

            //如果标签存在就显示出来
            if(diaryTagNames.length()> 0){
                tag_layout.setVisibility(View.VISIBLE);
                loadTags(diaryTagNames);
            }

            //如果头像存在就显示出来
            avatarList.clear();
            // Each agreeIconPhotoes element is copied as a string into avatarList, the list the
            // grid adapter shows.
            if(agreeIconPhotoes.length() > 0){
                for(int i= 0 ; i<agreeIconPhotoes.length() ;i++){
                    avatarList.add(agreeIconPhotoes.getString(i));
                }
            }

            // Shows the raw agreeCount text, e.g. "喜欢(3)"; a missing count gives "喜欢()".
            time_of_likes_text.setText("喜欢(" + agreeCount + ")");
            // The grid reads avatarList itself; this call only creates the adapter or asks it to
            // redraw.
            loadAgreeIconPhotoes(avatarList);
            loadingDialogDismiss();
        }
    }

    /**
     * 判断文本行数是否大于指定行数
     * @param text 文本内容
     * @return true 大于指定行数   false 小于指定行数
     */
    private boolean calLines(TextView textView ,String text) {
        // Treats every character as one font-size wide. Example: window 1080 px at density 3 gives
        // viewWidth 1080 - 2*45 = 990, font 42 px, so maxWords = 23; 120 characters give 5 full
        // lines plus 5 left over, so true; 115 characters give exactly 5 lines, so false.
        int txtWidth = DisplayUtils.sp2px(this,14);//获取字体宽度
        int winWidth = DisplayUtils.getWindowWidth(this) ;//屏幕宽度
        int viewWidth = winWidth - 2*DisplayUtils.dip2px(this,15);//view的宽度
        int maxWords = viewWidth/txtWidth; //一行最多容纳的字数
        int stringLen = text.length() ; //总字符数
        int lines =  stringLen/maxWords ;
        if(lines > DIARYMSG_MAX_LINES || (lines == DIARYMSG_MAX_LINES
                && stringLen%maxWords > 0)){
            return true ;
        }
        return false;
    }

    /**
     * Toggles the description between unlimited lines and DIARYMSG_MAX_LINES lines and swaps the
     * toggle label to match.
     */
    public void showAllMsgClick(View view){
        switch (mState) {
            case SHRINK_UP_STATE:
                mState = EXPAND_DOWN_STATE;
                show_or_hide.setText("收起");
                //设置TextView的最大行数，以实现文字的展开与收起
                description.setMaxLines(Integer.MAX_VALUE);
                break;
            case EXPAND_DOWN_STATE:
                mState = SHRINK_UP_STATE;
                show_or_hide.setText("展开");
                description.setMaxLines(DIARYMSG_MAX_LINES) ;
                break;
            default:
                break;
        }
    }

    /**
     * 播放声音
     * @param view
     */
    public void playAudioClick(View view){
        // The first tap creates the player, reports a play and prepares the stream asynchronously;
        // playback starts in onPrepared. Later taps pause or resume the same player, and each
        // resume reports another play.
        Log.e(TAG, "playAudioClick") ;

        if(amrUrl != null && !amrUrl.trim().equalsIgnoreCase("")){
            if(player == null){
                player = new MediaPlayer() ;
                try {
                    Log.e(TAG, amrUrl);
                    audioPlayCount(diaryId);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(amrUrl);
                    player.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    releaseBrokenPlayer();
                    return;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    releaseBrokenPlayer();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    releaseBrokenPlayer();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    releaseBrokenPlayer();
                    return;
                }

            }else{
                if(player.isPlaying()){
                    audioPlay.setImageResource(R.drawable.growing_play_audio);
                    player.pause();
                }else if(!player.isPlaying()){
                    audioPlayCount(diaryId);
                    audioPlay.setImageResource(R.drawable.growing_stop_audio);
                    player.start();
                }
            }

            // The listener is set after prepareAsync, but prepared events come through the main
            // looper, and this method runs on the main thread, so the listener is in place before
            // it fires. Listeners are set again on every tap.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    audioPlay.setImageResource(R.drawable.growing_stop_audio);
                }
            });
            // The player is kept after completion, so the next tap goes to the resume branch and
            // start() plays again from the beginning.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioPlay.setVisibility(View.VISIBLE);
                    audioPlay.setImageResource(R.drawable.growing_play_audio);
                }
            });
            // Returning true marks the error handled, so the completion listener is not also
            // called; the released player is rebuilt on the next tap.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    audioPlay.setImageResource(R.drawable.growing_play_audio);
                    releaseBrokenPlayer();
                    return true;
                }
            });
        }
    }

    /**
     * Setting player to null is what sends the next playAudioClick down the create-and-prepare
     * path.
     */
    private void releaseBrokenPlayer(){
        if(player != null){
            player.release();
            player = null;
        }
    }

    /**
     * 删除成长记录
     * @param view
     */
    public void deleteClick(View view){
        Log.e(TAG, "deleteClick") ;
        // GET to the delete endpoint on a new thread; the answer arrives as message 3, which
        // clears the local row and closes the screen.
        url =  "http://www.diary.example/rest/growthDiary/v1/delete/" + diaryId ;
        runnable = new Runnable() {

            @Override
            public void run() {
                HttpUitls httpUitls = new HttpUitls() ;
                String result = httpUitls.getHttp(url, null) ;
                Message msg = new Message() ;
                Bundle bundle = new Bundle() ;
                bundle.putString("result", result);
                msg.setData(bundle);
                msg.what = 3 ;
                handler.sendMessage(msg);
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * 分享按钮单击
     * @param view
     */
    public void doShareClick(View view) throws JSONException {

        // With no images there is nothing to share, so the click is ignored; with several, the
        // user confirms in a dialog that only the first image is sent.
        if(images == null || images.length() == 0){
            return;
        }
        final String imgUrl = (String) images.get(0);
        if(images.length()>1){
            final QuickDialog quickDialog = new QuickDialog(this, "只能发送第一张图，继续请点确认") ;
            quickDialog.show() ;
            quickDialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
                @Override
                public void setOnDialogClickListener() {
                    // The image is saved as "share.jpeg", the same name shareToWX decodes from, so
                    // the two names must stay equal; the share task starts only after the download
                    // reports success.
                    HttpUitls.downLoadPic(imgUrl,  "share.jpeg", new HttpUitls.DownloadSucceedListener() {
                        @Override
                        public void downloadSucceed() {
                            shareToWxTask sharTask = new shareToWxTask();
                            sharTask.execute();
                        }
                    });
                }
            });
        }else{
            HttpUitls.downLoadPic(imgUrl,  "share.jpeg", new HttpUitls.DownloadSucceedListener() {
                @Override
                public void downloadSucceed() {
                    shareToWxTask sharTask = new shareToWxTask();
                    sharTask.execute();
                }
            });
        }
    }


    /**
     * Builds the share image off the main thread, then calls share() in onPostExecute on the main
     * thread, once the content is set.
     */
    class shareToWxTask extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            shareToWX("share.jpeg");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            share();
        }
    }

    /**
     * 点赞按钮单击
     * @param view
     */
    public void showLikeClick(View view){
        Log.e(TAG, "showLikeClick") ;
        // The server decides between liking and cancelling a like; handler case 2 reads its
        // resultMessage to learn which, then refreshes the detail to redraw the icon and counts.
        url = "http://www.diary.example/rest/growthDiary/v1/agree/" + sPrefernce.getMemberId() + "/" + diaryId ;
        runnable = new Runnable() {

            @Override
            public void run() {
                HttpUitls httpUitls = new HttpUitls() ;
                String result = httpUitls.getHttp(url, null) ;
                Message msg = new Message() ;
                Bundle bundle = new Bundle() ;
                bundle.putString("result", result);
                msg.setData(bundle);
                msg.what = 2 ;
                handler.sendMessage(msg);
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * 显示点赞列表按钮单击
     * @param view
     */
    public void showLikersClick(View view){
        // Opens the liker list with no extras attached.
        Intent intent = new Intent(this, GrowthLikerActivity.class);
        startActivity(intent);
    }

    /**
     * 解析标签
     * @param jsonArray
     */
    private void loadTags(JSONArray jsonArray){
        // Joins tags with "、", so ["a","b","c"] becomes "a、b、c"; an element that cannot be read is
        // skipped.
        if(jsonArray != null){
            String tags = "" ;
            for(int i=0 ;i<jsonArray.length();i++){
                try {
                    if(i < jsonArray.length()-1){
                        tags += jsonArray.getString(i) + "、" ;
                    }else{
                        tags += jsonArray.getString(i) ;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            label_text.setText(tags);
        }

    }

    /**
     * 加载时间
     * @param dateTime
     * @return
     */
    public static String timeInterval(String dateTime)
    {
        // Returns elapsed time as the largest whole unit: a diff of 93,600,000 ms is 1 day, giving
        // "1天前"; 9,000,000 ms is 0 days 2 hours 30 minutes, giving "2小时前"; 45 minutes gives
        // "45分钟前". One minute or less, or a date in the future, gives "刚刚". A string that fails to
        // parse, such as "", makes the swallowed exception return "".
        String result = "" ;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(dateTime);
            Date d2 = new Date(System.currentTimeMillis());

            long diff = d2.getTime() - d1.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
            if(days >= 1){
                result = days+"天前" ;
            }else if(hours >=1){
                result = hours+"小时前" ;
            }else if(minutes >1){
                result = minutes+"分钟前" ;
            }else{
                result = "刚刚" ;
            }
            System.out.println(""+days+"天"+hours+"小时"+minutes+"分");
        } catch (Exception e) {
        }

        return result ;
    }
    /*
     * 加载图片
     */
    public void loadViewPager(JSONArray images, String description){
        // On a reload, the old dots are removed and the old adapter detached before the new
        // adapter is set.
        viewGroup = (ViewGroup)findViewById(R.id.viewGroup);
        if(growPicadapter != null){
            viewGroup.removeAllViews();
            growPicPager.setAdapter(null);
        }

        growPicadapter = new GrowDetailAdapter(this);
        growPicadapter.setData(images);
        growPicadapter.setOpenOrClose(true);
        growPicPager.setAdapter(growPicadapter);
        growPicadapter.setDescription(description);

        // Dots and the page listener are set up only for two or more images; one image shows no
        // indicator.
        if(images.length()>1){
            int len = images.length();
            //存放图片的小点
            imageViews = new ImageView[len];
            growPicPager.setOnPageChangeListener(new viewPagerListener());
            for (int i = 0; i < len; i++) {
                //画几个圆
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this,5), DisplayUtils.dip2px(this,5)) ;
                mLayoutParams.rightMargin = DisplayUtils.dip2px(this,3) ;
                mLayoutParams.leftMargin = DisplayUtils.dip2px(this,3) ;
                mLayoutParams.topMargin = DisplayUtils.dip2px(this,12) ;
                mLayoutParams.bottomMargin = DisplayUtils.dip2px(this,8) ;
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(mLayoutParams);
                imageViews[i] = imageView;
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                viewGroup.addView(imageView);
            }
        }
    }

    //实现ViewPager的OnPageChangeListener接口
    private class viewPagerListener implements  ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            //设置底部圆点状态
            int imageIndex = arg0 % imageViews.length;
            setImageBackground(imageIndex);
        }

        private void setImageBackground(int selectItems){
            for(int i = 0; i < imageViews.length; i++){
                if(i == selectItems){
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                }else{
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    }

    /*
     * 加载头像
     */
    public void loadAgreeIconPhotoes(List<String> iconPho){

        // The parameter is not read; the adapter pulls avatarList directly, so after the first
        // call only a redraw is needed.
        if(adapter == null){
            adapter = new GridAdapter(this);
            avatarGridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * 查看个人信息
     */
    private void showPersonDetail(ImageView icon ,final String iconPho,final String realName
            ,final String memberId){
        // Tapping a liker's avatar opens GrowthHistoryActivity for that member with request code
        // 1; recycled grid cells get a fresh listener on each bind.
        icon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(GrowthDiaryDetailActivity.this,GrowthHistoryActivity.class)
                        .putExtra("memberId", memberId).putExtra("avatar", iconPho)
                        .putExtra("realName", realName), 1);
            }
        });
    }

    /**
     * GridView适配器
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        public GridAdapter(Context context) {
            listContainer = LayoutInflater.from(GrowthDiaryDetailActivity.this) ;
        }

        public int getCount() {
            return avatarList.size();
        }

        public Object getItem(int position) {
            return avatarList.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the inflated cell through ViewHolder when the grid hands back a recycled view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null ;
            if (convertView == null) {
                holder = new ViewHolder() ;
                convertView = listContainer.inflate(R.layout.item_liker_avatar, null);
                holder.image = (ImageView) convertView.findViewById(R.id.avatar_img);
                convertView.setTag(holder) ;
            }else{
                holder = (ViewHolder)convertView.getTag() ;
            }
            // "a.jpg,name,7" splits into URL, real name and member id; a one-part entry only loads
            // the image.
            String []urlData = avatarList.get(position).split(",");
            if(urlData.length>0){
                ImageLoader.getInstance().displayImage(urlData[0], holder.image, options);
            }
            if(urlData.length==3){
                showPersonDetail(holder.image, urlData[0],urlData[1],urlData[2]);
            }

            return convertView;
        }
    }

    public class ViewHolder{
        public ImageView image ;
    }

    /**
     * 设置回传数据，个人分享还是个人点赞
     * @return
     */
    private int setResultForIntent(){
        // Maps the flag set to a code: play 4, like 2, share 3, play+like 5, play+share 6,
        // like+share 7, all three 8. Any combination with a like also adds the "isAgree" extra;
        // with no flags set it returns -1, which back() and onKeyDown avoid by using RESULT_OK.
        int result = -1;

        if(isPlay && !isShare && !isSupport){
            //只播放
            result = 4 ;
            Log.e(TAG ,"只播放") ;
        }else if(isPlay && isShare && !isSupport){
            //既播放和分享
            result = 6 ;
            Log.e(TAG ,"播放和分享") ;
        }else if(isPlay && !isShare && isSupport){
            //既播放和点赞
            result = 5 ;
            mBackIntent.putExtra("isAgree", commitOrCancelLike);
            Log.e(TAG ,"播放和点赞") ;
        }else if(!isPlay && isShare && !isSupport){
            //只分享
            result = 3 ;
            Log.e(TAG ,"只分享") ;
        }else if(!isPlay && isShare && isSupport){
            //既分享和点赞
            result = 7 ;
            mBackIntent.putExtra("isAgree", commitOrCancelLike);
            Log.e(TAG ,"点赞和分享") ;
        }else if(isPlay && isShare && isSupport){
            //既播放、分享和点赞
            result = 8 ;
            mBackIntent.putExtra("isAgree", commitOrCancelLike);
            Log.e(TAG ,"播放点赞和分享") ;
        }else if(!isPlay && !isShare && isSupport){
            //只点赞
            result = 2 ;
            mBackIntent.putExtra("isAgree", commitOrCancelLike);
            Log.e(TAG ,"只点赞") ;
        }

        return result ;
    }

    /**
     * Sets the result before finish() so the caller receives it.
     */
    public void back(View view){
        if(!isPlay && !isShare && !isSupport){
            setResult(RESULT_OK, mBackIntent);
        }else{
            setResult(setResultForIntent(), mBackIntent);
        }
        finish() ;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG ,"这里是安卓返回键");
        // The result is set before super.onKeyDown, whose default back handling closes the
        // activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!isPlay && !isShare && !isSupport){
                setResult(RESULT_OK, mBackIntent);
            }else{
                setResult(setResultForIntent(), mBackIntent);
            }
        }
        return super.onKeyDown(keyCode ,event);
    }

    @Override
    protected void onDestroy() {
        // Stopping and releasing here frees the player whichever state it is in; after a failed
        // setup it is already null.
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }
        // Unregistering a receiver that was never registered would throw, hence the flag check.
        if(broadcastRegisted){
            unregisterReceiver(mBrodcast) ;
        }
        super.onDestroy();
    }

    /**
     * 结束当前页面
     */
    private void finishWithDelay(){
        // Closes the screen 500 ms later from the main looper.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                finish() ;
            }}, 500);
    }

    /**
     * 接受分享的广播
     */
    private class ShareWXBrodcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when this screen set Constant.shareType to "detail", and then reports
            // the WeChat share to the server on a new thread.
            if(intent.getAction().equalsIgnoreCase("share_gorwth_succeed") &&
                    Constant.shareType.equalsIgnoreCase("detail")){
                Log.e(TAG, "============》》》detail中接收到了广播《《《《=========");
                new Thread(new Runnable(){

                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject() ;
                        try {
                            jsonObject.put("memberId", sPrefernce.getMemberId());
                            jsonObject.put("growthDiaryId", diaryId);
                            jsonObject.put("shared", "weixin");

                            // A non-null response returns as message 5, which colours the share
                            // icon and sets isShare.
                            HttpUitls httpUitls = new HttpUitls("http://www.diary.example/rest/growthDiary/v1/share", "POST" ,jsonObject) ;
                            String response =  httpUitls.postToHttp();
                            Bundle bundle = new Bundle() ;
                            bundle.putString("result", response);
                            Message msg = new Message() ;
                            msg.what = 5 ;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * views; worker threads reach the UI only through this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Read-count answer: only logged.
                case 0:
                    String str0 = msg.getData().getString("result") ;
                    if(str0 != null){
                        Log.e(TAG ,""+str0) ;
                    }

                    break;
                case 1:
                    // JSON parse errors are printed and the screen keeps its previous content.
                    String str = msg.getData().getString("result") ;
                    try {
                        loadData(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    String str2 = msg.getData().getString("result") ;
                    if(str2 != null){
                        Log.e(TAG, str2) ;
                        JSONObject jsonObject ;
                        try {
                            jsonObject = new JSONObject(str2) ;
                            String resultCode = jsonObject.getString("resultCode") ;
                            // Any successful like or unlike sets isSupport and refreshes the
                            // detail; only the exact message "取消点赞操作成功" counts as a cancellation,
                            // and any other success text counts as a new like.
                            if (resultCode.equalsIgnoreCase("0")) {
                                isSupport = true ;
                                getGrowDetail() ;
                                if(jsonObject.getString("resultMessage").equalsIgnoreCase("取消点赞操作成功")){
                                    commitOrCancelLike = false ;
                                }else{
                                    commitOrCancelLike = true ;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    String str3 = msg.getData().getString("result") ;
                    if(str3 != null){
                        JSONObject jsonObject ;
                        try {
                            jsonObject = new JSONObject(str3) ;
                            String resultCode = jsonObject.getString("resultCode") ;
                            // Shows the server's message, then after 500 ms deletes the local row
                            // via dao and closes with result code 1 and the list position, so the
                            // caller can drop that entry.
                            if (resultCode.equalsIgnoreCase("0")) {
                                Toast.makeText(GrowthDiaryDetailActivity.this, jsonObject.getString("resultMessage")
                                        ,1000).show();
                                new Handler().postDelayed(new Runnable(){
                                    public void run() {
                                        dao.deleteOneGrowthItem(diaryId);
                                        Intent intent = new Intent(GrowthDiaryDetailActivity.this
                                                ,GrowthDiaryActivity.class) ;
                                        intent.putExtra("position",mPosition) ;
                                        setResult(1,intent);
                                        finish();
                                    }}, 500);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    String str4 = msg.getData().getString("result") ;
                    if(str4 != null){
                        Log.e(TAG, str4) ;
                        // isPlay is set for any non-null response, whatever its resultCode.
                        isPlay = true ;
                    }
                    break;
                case 5:
                    String str5 = msg.getData().getString("result") ;
                    if(str5 != null){
                        Log.e(TAG, str5) ;
                        // As with plays, any non-null response marks the diary as shared.
                        shareBtn.setImageResource(R.drawable.grow_friend_circle_color);
                        isShare = true ;
                    }
                    break;
                default:
                    break;
            }
        };
    };
}
