/*
 * Shows a designer's latest orders in a vertical list, fetched by posting the static userId with
 * state 0 to the task list endpoint. initView builds the views and an adapter over an empty list,
 * and it also passes the child fragment manager to that adapter. A load runs on activity creation,
 * when the fragment is shown again and on pull-to-refresh. Each load shows the progress bar, and
 * its callback parses the JSON into a LatestOrderListBean. loadData then swaps the adapter's rows
 * in place, or clears them and shows the empty notice. getInstance shares one fragment until
 * onDestroy clears it, and initView must run before any load.
 */
package com.seltazo.cyworker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.umeng.analytics.MobclickAgent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseFragment;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.adapter.DesignerLatestOrderListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 设计师最新活动的订单Fragment
 */

public class DesignerLatestOrderListFragment extends BaseFragment {

    /**
     * Page name used by both MobclickAgent calls so that start and end match.
     */
    public static final String TAG = DesignerLatestOrderListFragment.class.getName();

    /**
     * Cached fragment handed out by getInstance; onDestroy sets it back to null.
     */
    private static DesignerLatestOrderListFragment instance;
    /**
     * Every load reads this shared id, including loads from pull-to-refresh and from being shown
     * again.
     */
    private static int userId;  //修饰符为static,保证进程没被清除前数据是持久存在的

    private RecyclerView recyclerView;                          //列表
    private TextView nullNotice;                                //提醒用户没有消息
    private ProgressBar progressBar;                            //进度条
    private SwipeRefreshLayout swipeRefreshLayout;              //下拉刷新

    /**
     * All callers share one instance until it is destroyed. Each call overwrites the static userId
     * even when the instance already exists, so the most recent id is used for every later load.
     */
    public static DesignerLatestOrderListFragment getInstance(int id) {
        if(instance ==null) {
            instance = new DesignerLatestOrderListFragment();
        }
        userId = id;
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page period that onPause ends under the same TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, getInstance creates a new fragment instead of returning the destroyed one.
        instance = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_latest_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views are built here so they exist before onActivityCreated triggers the first
        // request.
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load, using the id stored by the most recent getInstance call.
        obtainLatestOrderList(userId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time a hide/show transaction makes the fragment visible again, the list is fetched
        // anew.
        if(!hidden) {
            obtainLatestOrderList(userId);
        }
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_latest_order_list_recycler_view);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(R.color.base_theme_back_gray).build());
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // Rows live in the list held by the adapter; loadData clears and refills that list instead
        // of replacing the adapter.
        List<DesignerLatestOrderListAdapter.LatestOrderListBean.ListEntity> arrayList = new ArrayList<>();
        // The child fragment manager is handed to the adapter so that the adapter's rows can use
        // it for fragments of their own.
        recyclerView.setAdapter(new DesignerLatestOrderListAdapter(arrayList,getChildFragmentManager()));

        //进度条和提示为空
        progressBar = (ProgressBar) view.findViewById(R.id.app_progress_bar);
        // Both views start hidden; loads and their callbacks toggle them afterwards.
        progressBar.setVisibility(View.GONE);
        nullNotice = (TextView) view.findViewById(R.id.app_null);
        nullNotice.setVisibility(View.GONE);

        //下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_latest_order_list_pull_to_refresh);
        //设置小圆圈的大小
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        //给下拉刷新控件设置统一的颜色
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#31AA66"));
        //设置刷新时间监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the normal load, so both callbacks must stop the refresh
                // circle.
                obtainLatestOrderList(userId);
            }
        });
    }

    /**
     * Posts Userid and state, then hides the progress bar and refresh circle in either callback
     * before it shows rows or the notice.
     */
    private void obtainLatestOrderList(int userId) {
        //显示加载的提示进度框
        progressBar.setVisibility(View.VISIBLE);
        // Clears a notice shown by an earlier empty or failed load while the request is in flight.
        nullNotice.setVisibility(View.GONE);

        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("Userid", String.valueOf(userId)));
        // State 0 selects the latest orders; the completed-order list posts 2 to the same
        // endpoint.
        params.add(new BasicKeyValue("state", String.valueOf(0)));

        new HttpRequest().post(getContext(), "http://orders.example/api/DesignTask/List", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                //消除加载的提示进度框
                progressBar.setVisibility(View.GONE);
                //消除下拉刷新的进度
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                DesignerLatestOrderListAdapter.LatestOrderListBean latestOrderListBean;
                try {
                    // A JSONException is handled as a request failure, so the user sees the empty
                    // notice.
                    latestOrderListBean = JSON.parseObject(response, DesignerLatestOrderListAdapter.LatestOrderListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                int code = latestOrderListBean.getCode();
                // Only code 1 loads rows. Any other code shows the empty notice and clears rows
                // from an earlier load.
                if(1 == code) {
                    List<DesignerLatestOrderListAdapter.LatestOrderListBean.ListEntity> orderList = latestOrderListBean.getList();
                    // Even with code 1, a null or empty list takes loadData's empty branch.
                    loadData(orderList);
                }else {
                    loadData(null);
                }
            }

            @Override
            public void onFailure() {
                //消除下拉刷新的进度
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                //消除加载的提示进度框
                progressBar.setVisibility(View.GONE);
                // Rows already loaded are left as they are; only the notice is shown.
                nullNotice.setVisibility(View.VISIBLE);
            }
        });
    }

    //加载数据
    private void loadData(List<DesignerLatestOrderListAdapter.LatestOrderListBean.ListEntity> orderList) {
        //加载内容
        if(orderList!=null && !orderList.isEmpty()) {
            // Casts back the adapter created in initView to reach its row list. For example, 4
            // shown rows and a 2-row response end with 2 rows.
            DesignerLatestOrderListAdapter adapter = (DesignerLatestOrderListAdapter) recyclerView.getAdapter();
            List<DesignerLatestOrderListAdapter.LatestOrderListBean.ListEntity> dataList = adapter.getArrayList();
            // With a null list from the adapter, nothing is updated and no notice is shown.
            if(dataList!=null) {
                if(!dataList.isEmpty()) {
                    dataList.clear();
                }
                dataList.addAll(orderList);
                // Redraws all rows because the list was replaced wholesale.
                adapter.notifyDataSetChanged();
            }
        }else {
            // A null or empty result shows the notice and clears the rows already shown.
            nullNotice.setVisibility(View.VISIBLE);
            ((DesignerLatestOrderListAdapter) recyclerView.getAdapter()).getArrayList().clear();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
