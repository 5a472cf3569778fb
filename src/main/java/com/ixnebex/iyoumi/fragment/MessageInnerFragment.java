/*
 * Shows a list of pushed messages fetched page by page from a REST endpoint and lets the user pull
 * to page back through older messages. After the view exists, onActivityCreated wires the list and
 * posts the first request. The success callback parses the reply, stores the page info and passes
 * the list to handleData; the failure callback falls back to a single welcome message. Pull and
 * load-more set isLoadOld and mCurrentPage before calling getData, and both paths end in showData,
 * which updates the adapter and closes the refresh header.
 */
package com.ixnebex.iyoumi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.MsgDetailUrlActivity;
import com.ixnebex.iyoumi.adapter.MsgInSecondTabAdapter;
import com.ixnebex.iyoumi.domain.MsgBean;
import com.ixnebex.iyoumi.domain.PageBean;
import com.ixnebex.iyoumi.utils.HttpSubThreadUtils;
import com.ixnebex.iyoumi.utils.ObjectParser;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInnerFragment extends Fragment implements PullToRefreshLayout
        .OnRefreshListener {
    private String TAG = getClass().getSimpleName();
    private PullableListView mListView;
    private List<MsgBean> mDatas;
    private MsgInSecondTabAdapter mAdapter;
    private PageBean mPageBean;
    /**
     * Number of messages asked for per request, sent as pageSize.
     */
    private final int mPageSize = 3;
    /**
     * One-based page number sent with each request; older pages have higher numbers.
     */
    private int mCurrentPage = 1;
    private PullToRefreshLayout mRefreshLayout;
    /**
     * Index the list scrolls to after older messages are prepended.
     */
    private int mPosition;
    private boolean isGetSucceed;
    /**
     * True while a pull for older pages is in progress, false after load-more; handleData uses it
     * to choose between prepending and replacing.
     */
    private boolean isLoadOld;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_inner, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initCtrl calls getView, so it must run after onCreateView has returned the inflated
        // layout.
        initCtrl();
        getData();
    }

    private void initCtrl() {
        mRefreshLayout = ((PullToRefreshLayout) getView().findViewById(R.id.id_content_ll));
        mRefreshLayout.setOnRefreshListener(this);
        mListView = ((PullableListView) getView().findViewById(R.id.id_content_lv));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDatas directly, so the adapter must show mDatas in the same
                // order.
                MsgBean msgBean = mDatas.get(position);
                Intent intent = new Intent(getActivity(), MsgDetailUrlActivity.class).putExtra("msg", msgBean);
                getActivity().startActivity(intent);
            }
        });
    }

    private void getData() {
        HttpSubThreadUtils<MsgBean> _httpUtils = new HttpSubThreadUtils<MsgBean>();
        _httpUtils.postToHttp("http://www.pushmsg.example/rest/appPushMsg/v1/list", initData(), new HttpSubThreadUtils
                .OnRequestListener<MsgBean>() {
            @Override
            public void requestSucceed(String string,PageBean pageBean) {
                Log.e(TAG, string);
                List<MsgBean> datas = new ObjectParser<MsgBean>().getList(string, MsgBean.class);
                mPageBean = pageBean;
                isGetSucceed = true;
                handleData(datas);
            }

            @Override
            public void requestFailed(String failMsg) {
                Log.e(TAG, "请求失败:" + failMsg);
                isGetSucceed = false;
                if (isLoadOld && mCurrentPage > 1) {
                    mCurrentPage--;
                }
                // Keeps any messages already shown and adds the welcome entry only when nothing
                // has loaded yet.
                loadDefaultData();
            }
        });
    }

    /**
     * Builds the request body: for stored class infos [{"id":4},{"id":7}] on page 1 it yields
     * {"page":{"pageSize":3,"pageNumber":1},"dictClassIds":[4,7]}. If the stored string does not
     * parse, the catch returns the object without either key.
     */
    private JSONObject initData() {
        SaveDataToSharePrefernce sharePrefernce = new SaveDataToSharePrefernce(getActivity());
        String classInfos = sharePrefernce.getClassInfos();
        JSONObject object = new JSONObject();
        JSONObject page = new JSONObject();
        JSONArray dictClassIds = new JSONArray();
        try {
            JSONArray classInfosArray = new JSONArray(classInfos);
            for (int i = 0; i < classInfosArray.length(); i++) {
                dictClassIds.put(classInfosArray.getJSONObject(i).getInt("id"));
            }
            page.put("pageSize", mPageSize);
            page.put("pageNumber", mCurrentPage);
            object.put("page", page);
            object.put("dictClassIds", dictClassIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reverses the given list in place and returns that same list, not a copy.
     */
    private List<MsgBean> transfer(List<MsgBean> datas) {
        // 将消息反转
        Collections.reverse(datas);
        return datas;
    }

    private void handleData(List<MsgBean> datas) {
        if (isLoadOld) {
            addOldData(datas);
        } else {
            addNewData(datas);
        }
        showData();
    }

    private void addNewData(List<MsgBean> datas) {
        // Load-more replaces everything shown with page 1, in reverse of the reply's order.
        mDatas = transfer(datas);
    }

    private void addOldData(List<MsgBean> datas) {
        if (mDatas == null) {
            mDatas = datas;
        } else {
            // Inserting each item at index 0 reverses the batch on top: old [x,y] plus [a,b,c]
            // becomes [c,b,a,x,y], and mPosition = 2 points at a, the last new item before the old
            // ones.
            mPosition = datas.size() - 1;
            for (MsgBean bean : datas) {
                mDatas.add(0, bean);
            }
        }
    }

    private void loadDefaultData() {
        MsgBean _defaultBean = new MsgBean();
        _defaultBean.setTitle("欢迎使用爱柚米软件");
        SimpleDateFormat _formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        _defaultBean.setCreateDate(_formater.format(new Date()).toString());
        _defaultBean.setMsgBody("");
        _defaultBean.setSourceUrl("http://viewer.maka.im/k/51KSSXG3");
        _defaultBean.setCoverImage("default");
        _defaultBean.setDigest("越爱，越“柚”米");
        // With existing messages the list is left unchanged, and showData only refreshes it.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            mDatas.add(_defaultBean);
        }
        showData();
    }

    private void showData() {
        // The adapter is created once and bound to mDatas; later calls pass the current list to
        // onDataChanged, because addNewData may have replaced the list object.
        if (mAdapter == null) {
            mAdapter = new MsgInSecondTabAdapter(getActivity(), mDatas, R.layout.item_msg_lv);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.onDataChanged(mDatas);
        }
        if (isGetSucceed) {
            // 加载旧数据时定位到新插入的数据处，否则定位到最后一条
            if (isLoadOld) {
                mListView.setSelection(mPosition);
            }else{
                mListView.setSelection(mDatas.size()-1);
            }
            finishRefreshOrLoadMore(mRefreshLayout, true);
        } else {
            finishRefreshOrLoadMore(mRefreshLayout, false);
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        isLoadOld = true;
        // 如果mPageBean == null，说明当前页是第一页，故此刷新直接获取第一页数据
        if (mPageBean != null) {
            // 判断是否已经刷新到底了
            if (mPageBean.getTotalPages() <= mCurrentPage) {
                Toast.makeText(getActivity(), "没有更早数据", Toast.LENGTH_SHORT).show();
                finishRefreshOrLoadMore(pullToRefreshLayout, true);
            } else {
                mCurrentPage++;
                getData();
            }
        } else {
            // A null mPageBean means no request has succeeded yet, so the pull asks for page 1
            // again.
            mCurrentPage = 1;
            getData();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadOld = false;
        // Load-more always resets to page 1, the latest messages, and handleData then replaces the
        // whole list.
        mCurrentPage = 1;
        getData();
    }

    private void finishRefreshOrLoadMore(final PullToRefreshLayout pullToRefreshLayout, final
    boolean
            succeedOrFailed) {
        // 在取数据后,延时2s,再结束刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 根据是否成功请求到数据来更改刷新的状态显示
                if (isGetSucceed) {
                    // Status 0 is used after a successful request and 1 after a failed one; the
                    // field is read when the delayed task runs, not when it is posted.
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    pullToRefreshLayout.loadmoreFinish(1);
                }
            }
        }, 2000);
    }
}
