/*
 * Shows a designer's completed orders in a vertical list, fetched by posting the static userId
 * with state 2 to the task list endpoint. initView builds the views and an adapter over an empty
 * list. A load runs on activity creation, when the fragment is shown again and on pull-to-refresh.
 * Each load shows the progress bar, and its callback parses the JSON into a CompleteOrderListBean.
 * loadData then either swaps the adapter's rows in place or clears them and shows the empty
 * notice. getInstance shares one fragment until onDestroy drops it, and initView must run before
 * any load because a load uses progressBar, nullNotice and the adapter.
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
import com.seltazo.cyworker.adapter.DesignerCompleteOrderListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 设计师已完成的订单Fragment
 */

public class DesignerCompleteOrderListFragment extends BaseFragment {

    /**
     * Page name given to both MobclickAgent calls, so that each onPageStart pairs with an
     * onPageEnd.
     */
    public static final String TAG = DesignerCompleteOrderListFragment.class.getName();

    /**
     * Cached fragment returned by getInstance and reset in onDestroy.
     */
    private static DesignerCompleteOrderListFragment instance;
    /**
     * Read by every load, including pull-to-refresh, instead of an id fixed when the fragment was
     * created.
     */
    private static int userId;  //修饰符为static,保证进程没被清除前数据是持久存在的

    private RecyclerView recyclerView;                          //列表
    private TextView nullNotice;                                //提醒用户没有消息
    private ProgressBar progressBar;                            //进度条
    private SwipeRefreshLayout swipeRefreshLayout;              //下拉刷新

    /**
     * All callers share one instance until it is destroyed. Each call overwrites the static userId
     * even when the instance already exists, so the latest id is used for every later load.
     */
    public static DesignerCompleteOrderListFragment getInstance(int id) {
        if(instance ==null) {
            instance = new DesignerCompleteOrderListFragment();
        }
        userId = id;
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause mark each period the page is in the foreground
        // under the same TAG.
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
        // Dropping the cached reference makes the next getInstance build a new fragment rather
        // than return a destroyed one.
        instance = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complete_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views must exist before onActivityCreated starts the first load, which touches
        // progressBar, nullNotice and the adapter.
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load, using whatever id the latest getInstance call stored.
        obtainCompleteOrderList(userId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads each time a hide/show transaction makes the fragment visible again, so switching
        // back shows current data.
        if(!hidden) {
            obtainCompleteOrderList(userId);
        }
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_complete_order_list_recycler_view);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(R.color.base_theme_back_gray).build());
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // The adapter starts with this empty list; loadData later edits the list from
        // adapter.getArrayList() in place instead of setting a new adapter.
        List<DesignerCompleteOrderListAdapter.CompleteOrderListBean.ListEntity> arrayList = new ArrayList<>();
        recyclerView.setAdapter(new DesignerCompleteOrderListAdapter(arrayList));

        //进度条和提示为空
        progressBar = (ProgressBar) view.findViewById(R.id.app_progress_bar);
        // Both start hidden; each load shows the progress bar, and the callbacks decide whether
        // the notice appears.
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
                // Pull-to-refresh runs the same load, so the callbacks are responsible for
                // stopping the refresh circle.
                obtainCompleteOrderList(userId);
            }
        });
    }

    /**
     * Posts Userid and state, then in either callback hides the progress bar and refresh circle
     * before it shows rows or the notice.
     */
    private void obtainCompleteOrderList(int userId) {
        //显示加载的提示进度框
        progressBar.setVisibility(View.VISIBLE);
        // Hides a notice left over from an earlier empty or failed load while the new request
        // runs.
        nullNotice.setVisibility(View.GONE);

        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("Userid", String.valueOf(userId)));
        // State 2 selects completed orders; the latest-order list sends 0 to the same endpoint.
        params.add(new BasicKeyValue("state", String.valueOf(2)));

        new HttpRequest().post(getContext(), "http://orders.example/api/DesignTask/List", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                //消除下拉刷新的进度
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                //消除加载的提示进度框
                progressBar.setVisibility(View.GONE);
                DesignerCompleteOrderListAdapter.CompleteOrderListBean completeOrderListBean;
                try {
                    // Unparsable JSON goes to onFailure, so the user sees the same empty notice as
                    // after a failed request.
                    completeOrderListBean = JSON.parseObject(response, DesignerCompleteOrderListAdapter.CompleteOrderListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                int code = completeOrderListBean.getCode();
                // Only code 1 loads rows. Any other code shows the empty notice and clears rows
                // from an earlier load.
                if(1 == code) {
                    List<DesignerCompleteOrderListAdapter.CompleteOrderListBean.ListEntity> orderList = completeOrderListBean.getList();
                    // A code-1 response with a null or empty list still ends in loadData's empty
                    // branch.
                    loadData(orderList);
                }else {
                    loadData(null);
                }
            }

            @Override
            public void onFailure() {
                //消除下拉刷新的进度
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                //消除加载的提示进度框
                progressBar.setVisibility(View.GONE);
                // Only the notice is changed here; rows from an earlier successful load stay in
                // the adapter.
                nullNotice.setVisibility(View.VISIBLE);
            }
        });
    }

    //加载数据
    private void loadData(List<DesignerCompleteOrderListAdapter.CompleteOrderListBean.ListEntity> orderList) {
        //加载内容
        if(orderList!=null && !orderList.isEmpty()) {
            // The adapter set in initView is cast back so its list can be reached. Its rows are
            // replaced, so 5 shown rows and a 3-row response leave 3 rows.
            DesignerCompleteOrderListAdapter adapter = (DesignerCompleteOrderListAdapter) recyclerView.getAdapter();
            List<DesignerCompleteOrderListAdapter.CompleteOrderListBean.ListEntity> dataList = adapter.getArrayList();
            // If the adapter returns a null list, the update is skipped and neither rows nor the
            // notice change.
            if(dataList!=null) {
                if(!dataList.isEmpty()) {
                    dataList.clear();
                }
                dataList.addAll(orderList);
                // A full redraw is used because the whole list content was replaced.
                adapter.notifyDataSetChanged();
            }
        }else {
            // A null or empty result shows the notice and clears the rows already shown.
            nullNotice.setVisibility(View.VISIBLE);
            ((DesignerCompleteOrderListAdapter) recyclerView.getAdapter()).getArrayList().clear();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
