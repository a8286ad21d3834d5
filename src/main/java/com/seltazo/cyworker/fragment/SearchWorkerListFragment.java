/*
 * Shows a list of available workers that can be filtered by city, area and worker type. The first
 * request fills the city and type spinners, and picking a city fetches that city's areas. Each
 * change of city, area or type posts a list query with the three ids kept in fields, and the
 * results replace the rows of the RecyclerView adapter in place. A refresh button resends the same
 * query and is locked for a three-second countdown. Each row's contact button posts a view
 * request, and after its success snackbar closes a SkipEvent is posted on the default EventBus.
 * Lifecycle order matters: onCreate reads the user id, onViewCreated binds the views, and only
 * then does onActivityCreated start the first request, whose callbacks use those views.
 */
package com.seltazo.cyworker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.tc.utils.extra.Extra;
import com.tc.widget.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseFragment;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.adapter.AreaSpinnerAdapter;
import com.seltazo.cyworker.adapter.CategorySpinnerAdapter;
import com.seltazo.cyworker.adapter.CitySpinnerAdapter;
import com.seltazo.cyworker.bean.AreaListBean;
import com.seltazo.cyworker.bean.CategoryListBean;
import com.seltazo.cyworker.event.SkipEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWorkerListFragment extends BaseFragment implements View.OnClickListener {
    //调试状态 false 或 true
    private static final boolean DEBUG = false;
    //统计页面名称
    private static final String TAG = SearchWorkerListFragment.class.getName();
    /**
     * The one shared instance handed out by getInstance; onDestroy sets it back to null so the
     * next call builds a new fragment.
     */
    private static SearchWorkerListFragment instance;

    /**
     * Stored in onAttach and used for the layout manager and as the context of every HTTP request.
     */
    private Context context;
    /**
     * These views are bound once in initView; the network callbacks and spinner listeners below
     * use them without null checks.
     */
    private Spinner citySpinner;
    private Spinner areaSpinner;
    private Spinner categorySpinner;
    private ProgressBar progressBar;
    private TextView nullNotice;
    private RecyclerView recyclerView;
    private TextView refreshButton;

    /**
     * Current filter ids sent with every list query; 0 means all, matching the id of the first
     * entry that each spinner list is given.
     */
    private int cityId;
    private int areaId;
    private int categoryId;
    //用户id
    private int userId;

    //刷新按钮冷却倒计时
    private CountDownTimer cdt = new CountDownTimer(3000, 1000) {

        // Updates the button label with the seconds left; integer division floors, so 2999 ms left
        // shows as 2秒.
        @Override
        public void onTick(long millisUntilFinished) {
            refreshButton.setText(String.valueOf((millisUntilFinished / 1000) + "秒"));
        }

        @Override
        public void onFinish() {
            // The only place the refresh lock is released: it restores the label, clears isRequest
            // and makes the button clickable again.
            refreshButton.setText("换一批");
            isRequest = false;
            refreshButton.setClickable(true);
        }
    };
    /**
     * True from an accepted refresh click until the countdown finishes; only the refresh path
     * reads it, so spinner changes and onHiddenChanged still query while it is set.
     */
    private boolean isRequest;

    /**
     * Lazily creates the shared instance; onCreate reads getArguments(), so a caller must attach
     * an arguments Bundle before the fragment is created.
     */
    public static SearchWorkerListFragment getInstance() {
        if (instance == null) {
            instance = new SearchWorkerListFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // DEBUG is a false constant, so the analytics page start here and the page end in onPause
        // are always sent as a pair.
        if (!DEBUG) {
            //友盟统计
            MobclickAgent.onPageStart(TAG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!DEBUG) {
            //友盟统计
            MobclickAgent.onPageEnd(TAG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //放开共用的实例，免得它留住已关闭的界面
        instance = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a missing user id key gives 0, which is then sent
        // as UserId in list queries and as userid in contact requests.
        userId = bundle.getInt(Extra.USER_ID, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_search_worker_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding happens here, before onActivityCreated starts the first request, so every
        // callback finds its views already set.
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so the spinners and the progress bar exist before the base
        // data request can answer.
        super.onActivityCreated(savedInstanceState);
        //获取城市、区域、工种数据
        obtainAddWorkerBaseDataList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only called when the fragment is shown or hidden through a transaction, not on first
        // display; showing it again re-queries with the filters kept in the fields.
        if (!hidden) {
            //重新加载数据
            obtainSearchWorkerList(cityId, areaId, categoryId);
        }
    }

    private void initView(View view) {
        citySpinner = (Spinner) view.findViewById(R.id.fragment_search_worker_list_city_spinner);
        areaSpinner = (Spinner) view.findViewById(R.id.fragment_search_worker_list_area_spinner);
        categorySpinner = (Spinner) view.findViewById(R.id.fragment_search_worker_list_category_spinner);
        progressBar = (ProgressBar) view.findViewById(R.id.app_progress_bar);
        // Shown from the start and hidden only when a list response or a failure arrives.
        progressBar.setVisibility(View.VISIBLE);
        nullNotice = (TextView) view.findViewById(R.id.app_null);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_search_worker_list_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // The adapter keeps this same list; loadData later clears and refills it through
        // getArrayList instead of setting a new adapter.
        List<SearchWorkerListBean.ListEntity> arrayList = new ArrayList<>();
        recyclerView.setAdapter(new SearchWorkerListAdapter(userId, arrayList));
        refreshButton = (TextView) view.findViewById(R.id.fragment_search_worker_list_refresh_button);
        refreshButton.setOnClickListener(SearchWorkerListFragment.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_search_worker_list_refresh_button:
                // Starts the 3 s countdown; the button is made unclickable below, so no further
                // click arrives until onFinish re-enables it.
                cdt.start();
                if (!isRequest) {
                    isRequest = true;
                    refreshButton.setClickable(false);
                    obtainSearchWorkerList(cityId, areaId, categoryId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the city list and the worker types in one GET and builds the city, type and area
     * spinners from them.
     */
    private void obtainAddWorkerBaseDataList() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.get(context, "https://api.workerapp.example/api/Worker/Init", new OnResponseListener() {

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                CategoryListBean addWorkerBaseListBean;
                try {
                    // A malformed body is handed to onFailure, so a parse error looks to the user
                    // the same as a network failure.
                    addWorkerBaseListBean = gson.fromJson(response, CategoryListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                // Gson leaves the int at 0 when the key is absent, so such a body counts as not
                // successful; any code other than 1 leaves the spinners unset and the progress bar
                // as it is.
                int code = addWorkerBaseListBean.getCode();
                //成功
                if (1 == code) {
                    CategoryListBean.ModelEntity modelEntity = addWorkerBaseListBean.getModel();
                    if (modelEntity != null) {
                        List<CategoryListBean.ModelEntity.CitylistEntity> cityList = modelEntity.getCitylist();
                        //加载城市数据
                        loadDataCitySpinner(cityList);
                        List<CategoryListBean.ModelEntity.WorkertypeEntity> categoryList = modelEntity.getWorkertype();
                        //加载工种数据
                        loadDataCategorySpinner(categoryList);

                        //加载区域数据
                        List<AreaSpinnerAdapter.AreaBean> areaList = new ArrayList<>();
                        // Until a city is picked, the area spinner holds a single all entry with
                        // id 0.
                        areaList.add(new AreaSpinnerAdapter.AreaBean("全部", 0));
                        //设置适配器
                        areaSpinner.setAdapter(new AreaSpinnerAdapter(areaList));
                        // A Spinner reports its initial selection after its adapter is set, so
                        // this fires once for position 0 and queries with the current ids.
                        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                AreaSpinnerAdapter.AreaBean item = (AreaSpinnerAdapter.AreaBean) parent.getItemAtPosition(position);
                                if (item != null) {
                                    areaId = item.getId();
                                    obtainSearchWorkerList(cityId, areaId, categoryId);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure() {
                // Shared by network errors and parse errors; the snackbar is anchored on the list
                // view.
                progressBar.setVisibility(View.INVISIBLE);
                Snackbar.make(recyclerView, R.string.request_failed, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The cityId parameter is captured final so the response can be compared with the city that is
     * selected when it arrives.
     */
    private void obtainAreaList(final int cityId) {
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("cityid", String.valueOf(cityId)));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.get(context, "https://api.workerapp.example/api/City/AreaList", params, new OnResponseListener() {

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                AreaListBean areaListBean;
                try {
                    areaListBean = gson.fromJson(response, AreaListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                //已换了城市，这是旧城市的区域
                if (cityId != SearchWorkerListFragment.this.cityId) return;
                // Codes other than 1 leave the area spinner as it was.
                int code = areaListBean.getCode();
                //成功
                if (1 == code) {
                    List<AreaListBean.ListEntity> areaList = areaListBean.getList();
                    loadDataAreaSpinner(areaList);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Prepends the all entry with id 0, then adds one entry per city in server order; two cities
     * give three entries, where position 0 maps to id 0 and position 1 maps to the first city. The
     * list passed in must be non-null, which loadDataCitySpinner checks.
     */
    private List<CitySpinnerAdapter.CityBean> reAssemCityData(List<CategoryListBean.ModelEntity.CitylistEntity> cityList) {
        List<CitySpinnerAdapter.CityBean> dataList = new ArrayList<>();
        dataList.add(new CitySpinnerAdapter.CityBean("全部", 0));
        for (CategoryListBean.ModelEntity.CitylistEntity city : cityList) {
            dataList.add(new CitySpinnerAdapter.CityBean(city.getName(), city.getId()));
        }
        return dataList;
    }

    /**
     * A null city list leaves the city spinner without an adapter or a listener, so cityId stays
     * 0.
     */
    private void loadDataCitySpinner(List<CategoryListBean.ModelEntity.CitylistEntity> cityList) {
        if (cityList != null) {
            //设置适配器
            citySpinner.setAdapter(new CitySpinnerAdapter(reAssemCityData(cityList)));
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CitySpinnerAdapter.CityBean cityBean = (CitySpinnerAdapter.CityBean) parent.getItemAtPosition(position);
                    if (cityBean != null) {
                        // The id comes from the chosen entry, not from the position, so picking
                        // position 0 gives cityId 0.
                        cityId = cityBean.getId();
                        //旧城市的区域不属于新城市，先按全部区域查
                        areaId = 0;
                        // The list query is sent before the areas of the new city arrive, using
                        // the reset areaId of 0.
                        obtainSearchWorkerList(cityId, areaId, categoryId);
                        // A real city fetches its areas; the all city instead empties the area
                        // list back to its single all entry.
                        if (cityId != 0) {
                            obtainAreaList(cityId);
                        } else {
                            if (areaSpinner != null) {
                                // The adapter's own list is edited in place and then notified, the
                                // same pattern loadDataAreaSpinner uses.
                                AreaSpinnerAdapter adapter = (AreaSpinnerAdapter) areaSpinner.getAdapter();
                                if (adapter != null) {
                                    List<AreaSpinnerAdapter.AreaBean> dataList = adapter.getArrayList();
                                    if (dataList != null) {
                                        if (!dataList.isEmpty()) {
                                            dataList.clear();
                                        }
                                        dataList.add(new AreaSpinnerAdapter.AreaBean("全部", 0));
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                                // Moves the area spinner back to the all entry so its shown
                                // selection matches the reset areaId.
                                areaSpinner.setSelection(0);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Same shape as reAssemCityData: all with id 0 first, then one entry per area, so n areas give
     * n + 1 entries.
     */
    private List<AreaSpinnerAdapter.AreaBean> reAssemAreaData(List<AreaListBean.ListEntity> areaList) {
        List<AreaSpinnerAdapter.AreaBean> dataList = new ArrayList<>();
        dataList.add(new AreaSpinnerAdapter.AreaBean("全部", 0));
        for (AreaListBean.ListEntity area : areaList) {
            dataList.add(new AreaSpinnerAdapter.AreaBean(area.getName(), area.getId()));
        }
        return dataList;
    }

    /**
     * Replaces the area entries in place while keeping the adapter; areaId is not changed here and
     * stays 0, as set by the city listener, until the user picks an area.
     */
    private void loadDataAreaSpinner(List<AreaListBean.ListEntity> areaList) {
        if (areaList != null) {
            AreaSpinnerAdapter adapter = (AreaSpinnerAdapter) areaSpinner.getAdapter();
            if (adapter != null) {
                List<AreaSpinnerAdapter.AreaBean> dataList = adapter.getArrayList();
                if (dataList != null) {
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    dataList.addAll(reAssemAreaData(areaList));
                }
                // Notifies even when the adapter has no backing list, in which case nothing was
                // changed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each type entry takes its id from the type's code field, not from an id field; that code is
     * what the list query sends as Type.
     */
    private List<CategorySpinnerAdapter.CategoryBean> reAssemCategoryData(List<CategoryListBean.ModelEntity.WorkertypeEntity> categoryList) {
        List<CategorySpinnerAdapter.CategoryBean> dataList = new ArrayList<>();
        dataList.add(new CategorySpinnerAdapter.CategoryBean("全部", 0));
        for (CategoryListBean.ModelEntity.WorkertypeEntity workerType : categoryList) {
            dataList.add(new CategorySpinnerAdapter.CategoryBean(workerType.getName(), workerType.getCode()));
        }
        return dataList;
    }

    /**
     * A null list leaves the type spinner without an adapter or a listener, so categoryId stays 0.
     */
    private void loadDataCategorySpinner(List<CategoryListBean.ModelEntity.WorkertypeEntity> categoryList) {
        if (categoryList != null) {
            //设置适配器
            categorySpinner.setAdapter(new CategorySpinnerAdapter(reAssemCategoryData(categoryList)));
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CategorySpinnerAdapter.CategoryBean item = (CategorySpinnerAdapter.CategoryBean) parent.getItemAtPosition(position);
                    //设置适配器时的首次选中（全部）不算换工种
                    if (item != null && categoryId != item.getId()) {
                        // Stored before the query so later area, city or refresh queries keep
                        // using the new type.
                        categoryId = item.getId();
                        obtainSearchWorkerList(cityId, areaId, categoryId);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Posts the four filters with the user id; the parameters shadow the fields, and every caller
     * passes the fields. Unlike obtainAreaList, nothing ties a response to the filters it was sent
     * with, so whichever response arrives last fills the list.
     */
    private void obtainSearchWorkerList(int cityId, int areaId, int categoryId) {
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Hidden on every query so the empty notice shows again only if this response brings no
        // rows.
        nullNotice.setVisibility(View.INVISIBLE);
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("UserId", String.valueOf(userId)));
        params.add(new BasicKeyValue("CityId", String.valueOf(cityId)));
        params.add(new BasicKeyValue("AreaId", String.valueOf(areaId)));
        params.add(new BasicKeyValue("Type", String.valueOf(categoryId)));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.post(context, "https://api.workerapp.example/api/FreeWorker/List", params, new OnResponseListener() {

            @Override
            public void onSuccess(String response) {
                // Hidden before parsing, so every response ends the loading state, whether it
                // succeeds, fails to parse or carries another code.
                progressBar.setVisibility(View.INVISIBLE);
                Gson gson = new Gson();
                SearchWorkerListBean searchWorkerListBean;
                try {
                    searchWorkerListBean = gson.fromJson(response, SearchWorkerListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                int code = searchWorkerListBean.getCode();
                //成功
                if (1 == code) {
                    List<SearchWorkerListBean.ListEntity> searchWorkerList = searchWorkerListBean.getList();
                    loadData(searchWorkerList);
                }
            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Three outcomes. A null list shows the notice and keeps the old rows. An empty list clears
     * the rows and shows the notice. A non-empty list replaces the rows. For example, five rows
     * shown followed by a response with zero rows gives a cleared list, the notice shown and one
     * notify.
     */
    private void loadData(List<SearchWorkerListBean.ListEntity> searchWorkerList) {
        if (searchWorkerList != null) {
            SearchWorkerListAdapter adapter = (SearchWorkerListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                List<SearchWorkerListBean.ListEntity> dataList = adapter.getArrayList();
                if (dataList != null) {
                    // The list is cleared in place because the adapter holds this same reference
                    // from initView.
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    if (!searchWorkerList.isEmpty()) {
                        dataList.addAll(searchWorkerList);
                    } else {
                        nullNotice.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            nullNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds worker rows from a list that the fragment edits in place; userId is copied at
     * construction, which happens in onViewCreated after onCreate has read it.
     */
    private class SearchWorkerListAdapter extends RecyclerView.Adapter<SearchWorkerListAdapter.ViewHolder> {
        private List<SearchWorkerListBean.ListEntity> arrayList;
        private int userId;

        public List<SearchWorkerListBean.ListEntity> getArrayList() {
            return arrayList;
        }

        public SearchWorkerListAdapter(int userId, List<SearchWorkerListBean.ListEntity> arrayList) {
            this.arrayList = arrayList;
            this.userId = userId;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_search_worker_list, parent, false);
            return new ViewHolder(view, parent);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The context is taken from the parent view kept in the holder, not from the
            // fragment's field.
            final SearchWorkerListBean.ListEntity item = arrayList.get(position);
            final Context context = holder.getParent().getContext();
            //加载圆角图像
            Picasso.with(context).load(TextUtils.isEmpty(item.getImage()) ? null : item.getImage())
                    .placeholder(R.mipmap.header_place_holder_icon)
                    .into(holder.getImageIV());
            //服务人员姓名
            holder.getNameTV().setText(item.getName());
            //籍贯
            String homeTown = item.getProName();
            // A null or empty home town shows fixed text instead of the prefixed label.
            if (!TextUtils.isEmpty(homeTown)) {
                holder.getHomeTownTV().setText(String.valueOf("籍贯：" + homeTown));
            } else {
                holder.getHomeTownTV().setText("未填写");
            }
            // The birthday view is hidden for every row.
            holder.getBirthdayTV().setVisibility(View.GONE);
            //工种
            holder.getCategoryTV().setText(item.getTypeName());
            //薪水
            holder.getSalaryTV().setText(String.valueOf(item.getPrice()));
            //地址
            holder.getAddressTV().setText(String.valueOf(item.getCityName() + " " + item.getAreaName()));
            //查看联系方式
            holder.getCellPhoneTV().setText("查看联系方式");
            // The text is built from the row position and the view is then hidden, so it never
            // shows.
            holder.getJudgeNumberTV().setText(String.valueOf(position + "条评价"));
            holder.getJudgeNumberTV().setVisibility(View.INVISIBLE);
            // A new listener is set on every bind, replacing the one from the view's last use, so
            // a recycled row always sends the id of the item it now shows.
            holder.getCellPhoneTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the adapter's copy of the user id together with the worker's id.
                    requestViewPhone(holder.getItemView(), context, item.getId(), userId);
                }
            });
        }

        /**
         * Posts the worker id and user id, then reads the reply as plain JSON rather than through
         * a bean; every outcome is reported by a snackbar anchored on the row.
         */
        private void requestViewPhone(final View itemView, Context context, int id, int userId) {
            List<BasicKeyValue> params = new ArrayList<>();
            params.add(new BasicKeyValue("id", String.valueOf(id)));
            params.add(new BasicKeyValue("userid", String.valueOf(userId)));
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.post(context, "https://api.workerapp.example/api/FreeWorker/View", params, new OnResponseListener() {

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply with no code field reads as 0 and is treated as a refusal, so
                        // the server's message is shown.
                        int code = jsonObject.optInt("code", 0);
                        String message = jsonObject.optString("message", "");
                        if (1 == code) {
                            Snackbar.make(itemView, "查看联系方式成功", Snackbar.LENGTH_SHORT)
                                    .setCallback(new Snackbar.Callback() {
                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            super.onDismissed(snackbar, event);
                                            // Posted on every dismissal, whatever its cause,
                                            // because the event type passed in is not checked.
                                            EventBus.getDefault().post(new SkipEvent());
                                        }
                                    })
                                    .show();
                        } else {
                            Snackbar.make(itemView, message, Snackbar.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON object is reported like a network failure.
                        Snackbar.make(itemView, R.string.request_failed, Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure() {
                    Snackbar.make(itemView, R.string.request_failed, Snackbar.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so the RecyclerView shows no rows.
            return arrayList != null ? arrayList.size() : 0;
        }

        /**
         * Looks up a row's child views once when the row is inflated; the parent is kept only so
         * onBindViewHolder can get a context.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private RoundImageView imageIV;
            private TextView judgeNumberTV;
            private TextView nameTV;
            private TextView homeTownTV;
            private TextView birthdayTV;
            private TextView categoryTV;
            private TextView salaryTV;
            private TextView addressTV;
            private TextView cellPhoneTV;
            private ViewGroup parent;

            /**
             * Every id must exist in the row layout, since onBindViewHolder uses each looked-up
             * view except the birthday view without a null check.
             */
            public ViewHolder(View itemView, ViewGroup parent) {
                super(itemView);
                this.itemView = itemView;
                this.parent = parent;
                imageIV = (RoundImageView) itemView.findViewById(R.id.adapter_search_worker_list_header);
                judgeNumberTV = (TextView) itemView.findViewById(R.id.adapter_search_worker_list_judge_number);
                nameTV = (TextView) itemView.findViewById(R.id.adapter_search_worker_list_name);
                homeTownTV = (TextView) itemView.findViewById(R.id.adapter_search_worker_list_home_town);
                birthdayTV = (TextView) itemView.findViewById(R.id.adapter_search_worker_list_birthday);
                categoryTV = (TextView) itemView.findViewById(R.id.adapter_search_worker_list_category);
                salaryTV = (TextView) itemView.findViewById(R.id.adapter_search_worker_list_salary);
                addressTV = (TextView) itemView.findViewById(R.id.adapter_search_worker_list_address);
                cellPhoneTV = (TextView) itemView.findViewById(R.id.adapter_search_worker_list_cell_phone);
            }

            public View getItemView() {
                return itemView;
            }

            public ViewGroup getParent() {
                return parent;
            }

            public RoundImageView getImageIV() {
                return imageIV;
            }

            public TextView getJudgeNumberTV() {
                return judgeNumberTV;
            }

            public TextView getNameTV() {
                return nameTV;
            }

            public TextView getHomeTownTV() {
                return homeTownTV;
            }

            public TextView getBirthdayTV() {
                return birthdayTV;
            }

            public TextView getCategoryTV() {
                return categoryTV;
            }

            public TextView getSalaryTV() {
                return salaryTV;
            }

            public TextView getAddressTV() {
                return addressTV;
            }

            public TextView getCellPhoneTV() {
                return cellPhoneTV;
            }
        }
    }

    /**
     * Gson target for the list reply; with no naming annotations, Gson matches JSON keys to field
     * names exactly, so the keys must read code, message, data and list.
     */
    private static class SearchWorkerListBean {

        private int code;
        private Object message;
        private Object data;
        private List<ListEntity> list;

        public void setCode(int Code) {
            this.code = Code;
        }

        public void setMessage(Object Message) {
            this.message = Message;
        }

        public void setData(Object Data) {
            this.data = Data;
        }

        public void setList(List<ListEntity> List) {
            this.list = List;
        }

        public int getCode() {
            return code;
        }

        public Object getMessage() {
            return message;
        }

        public Object getData() {
            return data;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One worker row; the capitalized field names double as the JSON keys that Gson matches.
         * The adapter reads only the image, name, province name, type name, price, city name, area
         * name and id.
         */
        public static class ListEntity {

            private String CityName;
            private String AreaName;
            private String ProName;
            private String TypeName;
            private int Id;
            private int CityId;
            private int AreaId;
            private int UserId;
            private String Name;
            private String Birthday;
            private String Image;
            private int Type;
            private String Price;
            private String Area;
            private String Tel;
            private String IdNo;
            private String IdImage;
            private int IsAudit;
            private String CreationTime;
            private String Remark;
            private int IsValid;
            private int ProId;
            /**
             * Read from a key spelled in lowercase, unlike the other fields of this entity.
             */
            private boolean isadd;

            public void setIsadd(boolean isadd) {
                this.isadd = isadd;
            }

            public void setCityName(String CityName) {
                this.CityName = CityName;
            }

            public void setAreaName(String AreaName) {
                this.AreaName = AreaName;
            }

            public void setProName(String ProName) {
                this.ProName = ProName;
            }

            public void setTypeName(String TypeName) {
                this.TypeName = TypeName;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setCityId(int CityId) {
                this.CityId = CityId;
            }

            public void setAreaId(int AreaId) {
                this.AreaId = AreaId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setBirthday(String Birthday) {
                this.Birthday = Birthday;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public void setArea(String Area) {
                this.Area = Area;
            }

            public void setTel(String Tel) {
                this.Tel = Tel;
            }

            public void setIdNo(String IdNo) {
                this.IdNo = IdNo;
            }

            public void setIdImage(String IdImage) {
                this.IdImage = IdImage;
            }

            public void setIsAudit(int IsAudit) {
                this.IsAudit = IsAudit;
            }

            public void setCreationTime(String CreationTime) {
                this.CreationTime = CreationTime;
            }

            public void setRemark(String Remark) {
                this.Remark = Remark;
            }

            public void setIsValid(int IsValid) {
                this.IsValid = IsValid;
            }

            public void setProId(int ProId) {
                this.ProId = ProId;
            }

            public boolean isIsadd() {
                return isadd;
            }

            public String getCityName() {
                return CityName;
            }

            public String getAreaName() {
                return AreaName;
            }

            public String getProName() {
                return ProName;
            }

            public String getTypeName() {
                return TypeName;
            }

            public int getId() {
                return Id;
            }

            public int getCityId() {
                return CityId;
            }

            public int getAreaId() {
                return AreaId;
            }

            public int getUserId() {
                return UserId;
            }

            public String getName() {
                return Name;
            }

            public String getBirthday() {
                return Birthday;
            }

            public String getImage() {
                return Image;
            }

            public int getType() {
                return Type;
            }

            public String getPrice() {
                return Price;
            }

            public String getArea() {
                return Area;
            }

            public String getTel() {
                return Tel;
            }

            public String getIdNo() {
                return IdNo;
            }

            public String getIdImage() {
                return IdImage;
            }

            public int getIsAudit() {
                return IsAudit;
            }

            public String getCreationTime() {
                return CreationTime;
            }

            public String getRemark() {
                return Remark;
            }

            public int getIsValid() {
                return IsValid;
            }

            public int getProId() {
                return ProId;
            }
        }
    }
}
