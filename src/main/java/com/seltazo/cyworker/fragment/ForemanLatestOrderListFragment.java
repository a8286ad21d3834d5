/*
 * Requests a user's entries under state 0 and lists them with pull-to-refresh, a spinner and an
 * empty-state notice. The layout is inflated in onCreateView and wired in initView.
 * obtainLatestOrderList is then called after activity creation, on every pull and each time the
 * fragment is un-hidden. The adapter is built with the user id and this fragment's child fragment
 * manager. Response callbacks stop the indicators and route the rows, or null, into loadData,
 * which replaces the contents of the adapter's list. The static instance and user id are shared by
 * all callers.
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
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseFragment;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.adapter.ForemanLatestOrderListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近的工作量单
 */

public class ForemanLatestOrderListFragment extends BaseFragment {
    /**
     * Used as the analytics page name when the fragment resumes and pauses.
     */
    public static final String TAG = ForemanLatestOrderListFragment.class.getName();

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView nullNotice;

    /**
     * Kept until onDestroy; getInstance then creates a new fragment on its next call.
     */
    private static ForemanLatestOrderListFragment instance;
    /**
     * Not reset in onDestroy, so it keeps the last id even across a recreated fragment.
     */
    private static int userId;

    /**
     * All callers share one instance until it is destroyed. The id given most recently is stored
     * statically and used by every later request.
     */
    public static ForemanLatestOrderListFragment getInstance(int id) {
        if (instance == null) {
            instance = new ForemanLatestOrderListFragment();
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Does nothing beyond the base class; all setup happens once the view exists.
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_latest_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run before onActivityCreated starts the first load, as the load and its
        // callbacks use the view fields.
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial request, made once the view fields are in place.
        obtainLatestOrderList(userId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again refetches the list; hiding it starts no request.
            obtainLatestOrderList(userId);
        }
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_latest_order_list_recycler_view);
        // Unlike the other two list fragments, no divider decoration is added here.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        List<ForemanLatestOrderListAdapter.LatestOrderListBean.ListEntity> arrayList = new ArrayList<>();
        // The int userId is copied into the adapter at view creation; a later getInstance call
        // changes the static field but not the adapter's copy.
        recyclerView.setAdapter(new ForemanLatestOrderListAdapter(userId, arrayList, getChildFragmentManager()));

        progressBar = (ProgressBar) view.findViewById(R.id.app_progress_bar);
        progressBar.setVisibility(View.GONE);
        nullNotice = (TextView) view.findViewById(R.id.app_null);
        // Spinner and notice start hidden; loads and callbacks switch them.
        nullNotice.setVisibility(View.GONE);

        // SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_latest_order_list_pull_to_refresh);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#31AA66"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reads the static id at that moment, so it follows the latest getInstance
                // call.
                obtainLatestOrderList(userId);
            }
        });
    }

    /**
     * The parameter hides the static field of the same name; all callers pass that field in.
     */
    private void obtainLatestOrderList(int userId) {
        // Spinner on and notice off first, so an earlier empty notice does not show during the new
        // load.
        progressBar.setVisibility(View.VISIBLE);
        nullNotice.setVisibility(View.GONE);
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("Userid", String.valueOf(userId)));
        // Same endpoint as the completed-list fragment, but with state 0.
        params.add(new BasicKeyValue("state", String.valueOf(0)));
        new HttpRequest().post(getContext(), "http://orders.example/api/WorkerTask/List", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                // SwipeRefreshLayout
                if (swipeRefreshLayout.isRefreshing()) {
                    // Only a pull gesture turns refreshing on, so loads from the other triggers
                    // skip this step.
                    swipeRefreshLayout.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
                ForemanLatestOrderListAdapter.LatestOrderListBean latestOrderListBean;
                try {
                    latestOrderListBean = JSON.parseObject(response, ForemanLatestOrderListAdapter.LatestOrderListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Invalid JSON reuses the failure path: the notice shows and the rows from the
                    // last good load are kept.
                    onFailure();
                    return;
                }
                int code = latestOrderListBean.getCode();
                // A code other than 1 shows the empty notice and clears rows from an earlier load.
                if (1 == code) {
                    List<ForemanLatestOrderListAdapter.LatestOrderListBean.ListEntity> orderList = latestOrderListBean.getList();
                    // An empty list with code 1 still reaches loadData's empty branch and shows
                    // the notice.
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
                // Rows are not cleared on failure, so the notice can appear over a list that still
                // has entries.
                nullNotice.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A null or empty list shows the notice and clears the current rows. Otherwise the
     * adapter's list is cleared, refilled and fully redrawn, unless the adapter returns null, in
     * which case nothing changes.
     */
    private void loadData(List<ForemanLatestOrderListAdapter.LatestOrderListBean.ListEntity> orderList) {
        if (orderList == null || orderList.isEmpty()) {
            nullNotice.setVisibility(View.VISIBLE);
            ((ForemanLatestOrderListAdapter) recyclerView.getAdapter()).getArrayList().clear();
            // The rows were cleared straight on the adapter's list, so this redraw is what removes
            // them from the screen.
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            ForemanLatestOrderListAdapter adapter = (ForemanLatestOrderListAdapter) recyclerView.getAdapter();
            List<ForemanLatestOrderListAdapter.LatestOrderListBean.ListEntity> dataList = adapter.getArrayList();
            if (dataList != null) {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                // After the clear, the list holds only the new rows, e.g. 6 old and 3 new give 3,
                // all in the list object the adapter already holds.
                dataList.addAll(orderList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
