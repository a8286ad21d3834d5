/*
 * Shows the foreman's list of taken orders, fetched from the server into a RecyclerView with
 * pull-to-refresh. Callers share one fragment through getInstance, which also stores the user id
 * in a static field that every fetch reads. A fetch runs when the activity is created, when the
 * fragment is shown again, on a pull gesture and when a RefreshEvent arrives over EventBus. The
 * fragment joins EventBus in onCreate and leaves it in onDestroy. obtainOrderList posts the
 * request and shows the progress bar; its callback hides the spinners and gives the parsed list to
 * loadData, which replaces the adapter's rows in place or shows the empty notice.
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
import com.seltazo.cyworker.adapter.ForemanOrderListAdapter;
import com.seltazo.cyworker.event.RefreshEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 包工头接单列表界面
 */
@SuppressWarnings("all")
public class ForemanOrderListFragment extends BaseFragment {

    public static final String TAG = ForemanOrderListFragment.class.getName();

    /**
     * One shared fragment for every caller of getInstance, released when it is destroyed.
     */
    private static ForemanOrderListFragment instance;

    /**
     * Static and overwritten on every getInstance call, so the id from the most recent call is
     * used by all later fetches, even on an instance created earlier.
     */
    private static int userId;

    /**
     * Creates the fragment only on the first call and returns that same object afterwards, until
     * it is destroyed.
     */
    public static ForemanOrderListFragment getInstance(int id) {
        if (instance == null)
            instance = new ForemanOrderListFragment();
        userId = id;
        return instance;
    }

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView nullNotice;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Clearing the shared reference makes the next getInstance build a new fragment instead of
        // returning this destroyed one.
        instance = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First fetch; it runs after onViewCreated, so the views that obtainOrderList toggles
        // already exist.
        obtainOrderList(userId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads each time the fragment is shown again after being hidden; hiding it does
        // nothing.
        if (!hidden)
            obtainOrderList(userId);
    }

    @Subscribe
    public void onEvent(Object object) {
        // The subscriber receives every posted object; only a RefreshEvent triggers a reload.
        if (object != null && object instanceof RefreshEvent) {
            obtainOrderList(userId);
        }
    }

    @SuppressWarnings("all")
    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_order_list_recycler_view);
        LinearLayoutManager llm =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // The adapter starts with an empty list that loadData later fills in place.
        List<ForemanOrderListAdapter.OrderListBean.ListEntity> listEntities = new ArrayList<>();
        recyclerView.setAdapter(new ForemanOrderListAdapter(listEntities));
        // The progress bar and the empty notice start hidden; each fetch switches them on and off.
        progressBar = (ProgressBar) view.findViewById(R.id.app_progress_bar);
        progressBar.setVisibility(View.GONE);
        nullNotice = (TextView) view.findViewById(R.id.app_null);
        nullNotice.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_latest_order_list_pull_to_refresh);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#31AA66"));
        // A pull gesture runs the same fetch, and both response callbacks turn the spinner off
        // again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                obtainOrderList(userId);
            }
        });
    }

    /**
     * The parameter shadows the static userId; every caller passes that field.
     */
    private void obtainOrderList(int userId) {
        progressBar.setVisibility(View.VISIBLE);
        // The notice is hidden at the start of each fetch, so an old empty message disappears
        // while loading.
        nullNotice.setVisibility(View.GONE);
        String url = "http://api.example/api/WorkerTask/List";
        List<BasicKeyValue> keyValues = new ArrayList<>();
        // The request sends the user id and a fixed state value of 1.
        keyValues.add(new BasicKeyValue("Userid", String.valueOf(userId)));
        keyValues.add(new BasicKeyValue("state", String.valueOf(1)));
        HttpRequest request = new HttpRequest();
        request.post(getContext(), url, keyValues, new OnResponseListener() {
            @Override
            public void onSuccess(String json) {
                // Both outcomes stop the pull spinner and hide the progress bar before any result
                // is shown.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                ForemanOrderListAdapter.OrderListBean bean;
                try {
                    bean = JSON.parseObject(json, ForemanOrderListAdapter.OrderListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Text that cannot be parsed is handled like a failed request: spinners off
                    // and the empty notice shown.
                    onFailure();
                    return;
                }
                int code = bean.getCode();
                // Only code 1 counts as success. Any other code shows the empty notice with no rows.
                if (1 == code) {
                    List<ForemanOrderListAdapter.OrderListBean.ListEntity> list = bean.getList();
                    loadData(list);
                } else {
                    loadData(null);
                }
            }

            @Override
            public void onFailure() {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Rows already in the list stay in place on failure; only the notice is added.
                nullNotice.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadData(List<ForemanOrderListAdapter.OrderListBean.ListEntity> list) {
        // A null or empty result shows the notice and drops previously shown rows.
        if (list == null || list.isEmpty()) {
            nullNotice.setVisibility(View.VISIBLE);
            ((ForemanOrderListAdapter) recyclerView.getAdapter()).getArrayList().clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        // Rows are swapped inside the adapter's own list instead of through a new adapter, so
        // clear and addAll keep the same list object. For example, 5 old rows and 3 new ones end
        // as exactly the 3 new rows.
        ForemanOrderListAdapter adapter = (ForemanOrderListAdapter) recyclerView.getAdapter();
        List<ForemanOrderListAdapter.OrderListBean.ListEntity> listEntities = adapter.getArrayList();
        // If the adapter's list is null, nothing is updated and the view keeps what it showed
        // before.
        if (listEntities != null) {
            if (!listEntities.isEmpty())
                listEntities.clear();
            listEntities.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

}
