/*
 * Fetches one user's list of entries from the server and shows it in a pull-to-refresh
 * RecyclerView, with a spinner during loads and a notice when nothing can be shown. initView
 * builds the widgets in onViewCreated. onActivityCreated, a pull gesture and becoming visible
 * again each call obtainOrderList with the static user id. obtainOrderList posts the request. Its
 * callbacks stop both indicators and pass the parsed rows, or null, to loadData, which swaps them
 * into the adapter's list in place. The view fields set in initView are read by every later
 * callback, so a load can only start once the view exists.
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
import com.seltazo.cyworker.adapter.DesignerOrderListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DesignerOrderListFragment extends BaseFragment {
    /**
     * Class name, used as the analytics page name so that onResume starts and onPause ends the
     * same page record.
     */
    public static final String TAG = DesignerOrderListFragment.class.getName();

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView nullNotice;

    /**
     * Reset to null in onDestroy, so the next getInstance call builds a fresh fragment.
     */
    private static DesignerOrderListFragment instance;
    /**
     * Static, so it is not cleared in onDestroy: a recreated fragment keeps the last id until
     * getInstance is called again.
     */
    private static int userId;

    /**
     * One instance is shared until it is destroyed. Each call overwrites the static user id, so
     * the last id passed is used by every later load, including loads of an instance created
     * earlier.
     */
    public static DesignerOrderListFragment getInstance(int id) {
        if (instance == null) {
            instance = new DesignerOrderListFragment();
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
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must run before the first load in onActivityCreated, because obtainOrderList and its
        // callbacks use progressBar, nullNotice and swipeRefreshLayout set here.
        initView(view);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load. By now onViewCreated has run, so the view fields are set.
        obtainOrderList(userId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Shown again after a hide: reload, so the list does not keep stale rows. Hiding starts no
        // request.
        if (!hidden) {
            obtainOrderList(userId);
        }
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_order_list_recycler_view);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(R.color.base_theme_back_gray).build());
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        List<DesignerOrderListAdapter.OrderListBean.ListEntity> arrayList = new ArrayList<>();
        // The adapter keeps this one list for its life; loadData clears and refills it rather than
        // setting a new adapter.
        recyclerView.setAdapter(new DesignerOrderListAdapter(arrayList));

        progressBar = (ProgressBar) view.findViewById(R.id.app_progress_bar);
        // The spinner and the notice both start hidden; obtainOrderList toggles them.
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
                // Uses the static id as it is now, which is the last one passed to getInstance,
                // not necessarily the one used for the first load.
                obtainOrderList(userId);
            }
        });
    }

    /**
     * The parameter shadows the static field; every caller passes the static userId through.
     */
    private void obtainOrderList(int userId) {
        // Spinner on and notice off before sending. Each callback path turns the spinner off
        // again.
        progressBar.setVisibility(View.VISIBLE);
        nullNotice.setVisibility(View.GONE);
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("Userid", String.valueOf(userId)));
        // The state value is sent as the string "1" next to the user id.
        params.add(new BasicKeyValue("state", String.valueOf(1)));
        new HttpRequest().post(getContext(), "http://orders.example/api/DesignTask/List", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                // SwipeRefreshLayout
                if (swipeRefreshLayout.isRefreshing()) {
                    // Only a pull gesture sets refreshing, so a load started from
                    // onActivityCreated or onHiddenChanged skips this.
                    swipeRefreshLayout.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
                DesignerOrderListAdapter.OrderListBean orderListBean;
                try {
                    orderListBean = JSON.parseObject(response, DesignerOrderListAdapter.OrderListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable text goes the network-failure route: the notice shows, but rows
                    // from an earlier load stay in the adapter.
                    onFailure();
                    return;
                }
                int code = orderListBean.getCode();
                // Only code 1 counts as success. Any other code shows the notice and clears rows
                // from an earlier load.
                if (1 == code) {
                    List<DesignerOrderListAdapter.OrderListBean.ListEntity> orderList = orderListBean.getList();
                    // A code of 1 with an empty list still ends in loadData's empty branch, so the
                    // notice shows just as for a failure code.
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
                // No rows are cleared here, so after a failed refresh the notice appears alongside
                // the old rows.
                nullNotice.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces all rows with orderList. A null or empty list shows the notice and clears the old
     * rows. If the adapter returns a null list, nothing changes.
     */
    private void loadData(List<DesignerOrderListAdapter.OrderListBean.ListEntity> orderList) {
        if (orderList == null || orderList.isEmpty()) {
            nullNotice.setVisibility(View.VISIBLE);
            ((DesignerOrderListAdapter) recyclerView.getAdapter()).getArrayList().clear();
            // Needed because the list was changed directly, behind the adapter's back; without it
            // the old rows stay on screen.
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            DesignerOrderListAdapter adapter = (DesignerOrderListAdapter) recyclerView.getAdapter();
            List<DesignerOrderListAdapter.OrderListBean.ListEntity> dataList = adapter.getArrayList();
            if (dataList != null) {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                // Clearing and then adding keeps the same list object that the adapter reads, e.g.
                // 3 old rows and 5 new ones give 5 rows, not 8.
                dataList.addAll(orderList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
