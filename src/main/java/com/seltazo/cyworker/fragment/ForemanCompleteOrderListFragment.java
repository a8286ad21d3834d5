/*
 * Loads the entries a user has under state 2 from the same list endpoint that the latest-list
 * fragment queries with state 0, and shows them in a pull-to-refresh list with dividers.
 * onViewCreated builds the widgets through initView. obtainCompleteOrderList then runs on first
 * creation, on each pull and whenever the fragment is shown again. Its response callbacks turn the
 * indicators off and hand the parsed rows, or null for a failure code, to loadData, which refills
 * the adapter's own list. One instance and one user id are kept in static fields and read by every
 * load.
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
import com.seltazo.cyworker.adapter.ForemanCompleteOrderListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成的工作量单
 */

public class ForemanCompleteOrderListFragment extends BaseFragment {
    /**
     * Page name reported to analytics in onResume and onPause.
     */
    public static final String TAG = ForemanCompleteOrderListFragment.class.getName();

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView nullNotice;

    /**
     * Holds the shared fragment until onDestroy sets it back to null.
     */
    private static ForemanCompleteOrderListFragment instance;
    /**
     * Survives onDestroy, so a fragment rebuilt later still loads for the last id passed to
     * getInstance.
     */
    private static int userId;

    /**
     * Returns the same instance on every call until it is destroyed. The id passed last replaces
     * the static userId for all later loads of this instance.
     */
    public static ForemanCompleteOrderListFragment getInstance(int id) {
        if (instance == null) {
            instance = new ForemanCompleteOrderListFragment();
        }
        userId = id;
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        instance = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complete_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The widgets must exist before onActivityCreated triggers the first request, since the
        // callbacks write to them.
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first fetch runs here, after the view is ready.
        obtainCompleteOrderList(userId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Reloads only when the fragment becomes visible; hiding it sends nothing.
            obtainCompleteOrderList(userId);
        }
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_complete_order_list_recycler_view);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(R.color.base_theme_back_gray).build());
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        List<ForemanCompleteOrderListAdapter.CompleteOrderListBean.ListEntity> arrayList = new ArrayList<>();
        // This empty list is owned by the adapter from now on; later results are copied into it,
        // not swapped in.
        recyclerView.setAdapter(new ForemanCompleteOrderListAdapter(arrayList));

        progressBar = (ProgressBar) view.findViewById(R.id.app_progress_bar);
        // Kept hidden until a request is in flight or a result is known.
        progressBar.setVisibility(View.GONE);
        nullNotice = (TextView) view.findViewById(R.id.app_null);
        nullNotice.setVisibility(View.GONE);

        // SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_latest_order_list_pull_to_refresh);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#31AA66"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads with whatever id is now in the static field.
                obtainCompleteOrderList(userId);
            }
        });
    }

    /**
     * Called with the static userId by all three callers; the local name hides the field.
     */
    private void obtainCompleteOrderList(int userId) {
        // Show the spinner and clear any old notice before the request; both callbacks hide the
        // spinner again.
        progressBar.setVisibility(View.VISIBLE);
        nullNotice.setVisibility(View.GONE);
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("Userid", String.valueOf(userId)));
        // The state parameter is 2 here. The same endpoint with state 0 feeds the latest-list
        // fragment.
        params.add(new BasicKeyValue("state", String.valueOf(2)));
        new HttpRequest().post(getContext(), "http://orders.example/api/WorkerTask/List", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                // SwipeRefreshLayout
                if (swipeRefreshLayout.isRefreshing()) {
                    // Stops the pull animation only when a pull started it, so it is not left
                    // spinning after the response.
                    swipeRefreshLayout.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
                ForemanCompleteOrderListAdapter.CompleteOrderListBean completeOrderListBean;
                try {
                    completeOrderListBean = JSON.parseObject(response, ForemanCompleteOrderListAdapter.CompleteOrderListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is handled like a network failure: notice
                    // shown, earlier rows left in place.
                    onFailure();
                    return;
                }
                int code = completeOrderListBean.getCode();
                // Any code other than 1 is shown as an empty list: the notice, and earlier rows
                // removed.
                if (1 == code) {
                    List<ForemanCompleteOrderListAdapter.CompleteOrderListBean.ListEntity> orderList = completeOrderListBean.getList();
                    // Even with code 1, an empty list leads to loadData's empty branch and the
                    // notice.
                    loadData(orderList);
                } else {
                    loadData(null);
                }
            }

            @Override
            public void onFailure() {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
                // The adapter is not touched here, so rows from the last good load stay visible
                // under the notice.
                nullNotice.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clears and refills the adapter's list, then redraws it. An empty or null result shows the
     * notice and clears the list. A null adapter list leaves the view untouched.
     */
    private void loadData(List<ForemanCompleteOrderListAdapter.CompleteOrderListBean.ListEntity> orderList) {
        if (orderList == null || orderList.isEmpty()) {
            nullNotice.setVisibility(View.VISIBLE);
            ((ForemanCompleteOrderListAdapter) recyclerView.getAdapter()).getArrayList().clear();
            // The list was cleared directly, so the RecyclerView must be told to redraw or it
            // keeps showing the removed rows.
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            ForemanCompleteOrderListAdapter adapter = (ForemanCompleteOrderListAdapter) recyclerView.getAdapter();
            List<ForemanCompleteOrderListAdapter.CompleteOrderListBean.ListEntity> dataList = adapter.getArrayList();
            if (dataList != null) {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                // Refilling the same list object keeps the adapter and the data in step, e.g. 4
                // old rows then 2 new rows leave exactly 2.
                dataList.addAll(orderList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
