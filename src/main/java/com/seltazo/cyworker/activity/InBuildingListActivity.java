/*
 * Shows the current user's building sites that are under construction in a pull-to-refresh list,
 * loaded as page 1 with 10 rows from a paged server endpoint. obtainInBuildingList posts userId,
 * pageIndex and pageSize, parses the JSON reply with fastjson into the nested InBuildingListBean
 * types, and passes the page to loadData. loadData refills the adapter's list in place or shows
 * the empty view. Each row shows a name, an address and a date, plus one button per build type
 * that opens BuildingProgressActivity; the row also opens the dialer, an edit screen and a charge
 * screen. A RESULT_OK return from the add or edit screen reloads the same first page, and the bean
 * classes are Parcelable so a row can travel as an Intent extra.
 */
package com.seltazo.cyworker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tc.utils.extra.Extra;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在建工地。
 */

public class InBuildingListActivity extends BaseActivity {

    /**请求的基础码*/
    private static final int REQUEST_CODE_ADD = 100;//添加
    /**
     * Kept apart from REQUEST_CODE_ADD so onActivityResult can tell the two screens apart, though
     * both cases there do the same reload of page 1.
     */
    private static final int REQUEST_CODE_EDIT = 200;//编辑

    /**
     * Shown when each request starts and hidden again in both response callbacks.
     */
    private ProgressBar progressBar;
    /**
     * Empty-state view. obtainInBuildingList hides it before every request, and loadData shows it
     * when the reply carries no rows.
     */
    private TextView nullView;
    private RecyclerView recyclerView;
    /**
     * Both callbacks stop its refresh indicator, so a failed request does not leave the
     * pull-to-refresh spinner running.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_building);
        initToolbar("在建工地");
        // initView must run before the first request, because the callbacks and loadData use the
        // progress bar, the empty view, the refresh layout and the adapter that it sets up.
        initView();
        // Every request in this class asks for page 1 with 10 rows, whether it comes from this
        // first load, a pull to refresh or a returning add or edit screen.
        obtainInBuildingList(obtainUserId(), 1, 10);
    }


    /**
     * Looks up the views, gives the RecyclerView a vertical linear layout and an adapter over an
     * empty list, and wires pull-to-refresh to reload the first page.
     */
    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.app_progress_bar);
        nullView = (TextView) findViewById(R.id.app_null);
        recyclerView = (RecyclerView) findViewById(R.id.activity_in_building_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // This list object is the adapter's only data store. loadData later clears and refills it
        // through getArrayList instead of building a new adapter.
        List<InBuildingListBean.ListEntity.DataEntity> arrayList = new ArrayList<>();
        recyclerView.setAdapter(new InBuildingAdapter(arrayList));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_latest_order_list_pull_to_refresh);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#31AA66"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads page 1 rather than fetching the next page, so refreshing always
                // replaces the rows with the same first 10-row page.
                obtainInBuildingList(obtainUserId(), 1, 10);
            }
        });
    }


    //在建列表
    private void obtainInBuildingList(int userId, int page, int count) {
        // Posts the page request and routes the reply. Parse failures go to onFailure, a reply
        // with code 1 goes to loadData, and any other code leaves the rows and the empty view as
        // they were.
        progressBar.setVisibility(View.VISIBLE);
        nullView.setVisibility(View.GONE);
        // All values are sent as strings; the default call sends userId, pageIndex=1 and
        // pageSize=10.
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("userId", String.valueOf(userId)));
        params.add(new BasicKeyValue("pageIndex", String.valueOf(page)));//页码
        params.add(new BasicKeyValue("pageSize", String.valueOf(count)));//条目数
        new HttpRequest().post(this, "http://api.example/api/WorkerSite/PageList", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Both indicators are cleared before parsing, so they stop even when the body
                // turns out to be malformed below.
                progressBar.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                InBuildingListBean inBuildingListBean;
                // A malformed body throws JSONException. It is logged and handed to onFailure, and
                // the return keeps the unset bean from being read.
                try {
                    inBuildingListBean = JSON.parseObject(response, InBuildingListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                // Only code 1 counts as success. For other codes the message is not read and the
                // screen keeps its previous rows.
                int code = inBuildingListBean.getCode();
                if (1 == code) {
                    InBuildingListBean.ListEntity listEntity = inBuildingListBean.getList();
                    loadData(listEntity);
                }
            }

            @Override
            public void onFailure() {
                // A failed request only stops the indicators. Rows from an earlier load stay
                // visible, and the empty view stays hidden because the request hid it.
                progressBar.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Copies one page of rows into the adapter's list and redraws it. A missing ListEntity gets
     * the same treatment as an empty data list: the rows are cleared and the empty view is shown.
     */
    private void loadData(InBuildingListBean.ListEntity listEntity) {
        if (listEntity != null) {
            List<InBuildingListBean.ListEntity.DataEntity> dataList = listEntity.getData();
            // Only a non-empty data list replaces the rows. A null or empty list empties them and
            // shows the empty view.
            if (dataList != null && !dataList.isEmpty()) {//填充页面显示。
                // Clears and refills the same list object rather than replacing it, because the
                // adapter holds that reference. notifyDataSetChanged then rebinds every row; for
                // example, 3 old rows and a 5-row reply leave exactly the 5 new rows.
                InBuildingAdapter adapter = (InBuildingAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    List<InBuildingListBean.ListEntity.DataEntity> arrayList = adapter.getArrayList();
                    if (arrayList != null) {//先判断是否为null。
                        if (!arrayList.isEmpty()) {
                            arrayList.clear();
                        }
                        arrayList.addAll(dataList);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {//为空显示空页面
                ((InBuildingAdapter) recyclerView.getAdapter()).getArrayList().clear();
                // This notify must follow the clear. Otherwise the RecyclerView still counts the
                // old rows and could bind positions past the end of the now-empty list.
                recyclerView.getAdapter().notifyDataSetChanged();
                nullView.setVisibility(View.VISIBLE);
            }
        } else {
            ((InBuildingAdapter) recyclerView.getAdapter()).getArrayList().clear();
            // Same reset as the empty-list branch, used when the reply's list object itself is
            // absent.
            recyclerView.getAdapter().notifyDataSetChanged();
            nullView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the add-site screen with REQUEST_CODE_ADD, so that a RESULT_OK return reloads the list
     * in onActivityResult.
     */
    public void onAddClick(View v) {
        Intent intent = new Intent(this, AddBuildingSiteActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload, so a cancelled add or edit leaves the list untouched.
        // Both known request codes reload page 1, and any other request code is ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_ADD:
                    obtainInBuildingList(obtainUserId(), 1, 10);
                    break;
                case REQUEST_CODE_EDIT:
                    obtainInBuildingList(obtainUserId(), 1, 10);
                    break;
            }
        }
    }

    /**
     * 适配器。*/
    private class InBuildingAdapter extends RecyclerView.Adapter<InBuildingAdapter.ViewHolder> {

        /**
         * Same list object that the activity created in initView. loadData changes it through
         * getArrayList, so the adapter and the activity share one list.
         */
        private List<InBuildingListBean.ListEntity.DataEntity> arrayList;

        public List<InBuildingListBean.ListEntity.DataEntity> getArrayList() {
            return arrayList;
        }

        public InBuildingAdapter(List<InBuildingListBean.ListEntity.DataEntity> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot set to false because the RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_in_building, parent, false);
            // The parent is kept in the holder so that onBindViewHolder has a Context for building
            // new views and intents.
            return new ViewHolder(parent, view);
        }

        @Override
        public void onBindViewHolder(InBuildingAdapter.ViewHolder holder, int position) {
            // item and context are final so the anonymous click listeners below can capture them.
            // Each bind installs new listeners tied to the row's current item.
            final InBuildingListBean.ListEntity.DataEntity item = arrayList.get(position);
            List<InBuildingListBean.ListEntity.DataEntity.BuildTypeEntity> buildTypeEntityList = item.getBuildType();
            // The Context comes from the parent RecyclerView and is used for the type buttons and
            // for the progress, edit and charge intents.
            final Context context = holder.getParent().getContext();
            //填充
            holder.getNameTV().setText(item.getName());
            String cityName = item.getCityName();
            String areaName = item.getAreaName();
            String address = item.getAddress();
            // Joins city, area and address with hyphens, so parts A, B and C show as A-B-C. A null
            // part appears as the text null because of string concatenation.
            holder.getAddressTV().setText(String.valueOf(cityName + "-" + areaName + "-" + address));
            // AddTime is shown exactly as the server sends it, with no date parsing or formatting.
            holder.getDateTV().setText(item.getAddTime());

            //加入动态项目。
            if (buildTypeEntityList != null && !buildTypeEntityList.isEmpty()) {
                // One LayoutParams object is shared by every type button. Width 0 with weight 1
                // makes the buttons split the row evenly; for example, two types each get half of
                // the width left after margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                float density = getResources().getDisplayMetrics().density;
                // Margins are 8 dp converted to pixels and truncated by the int cast. Density 2.0
                // gives 16 px per side, 1.5 gives 12 px, and 1.33 gives 10 px.
                layoutParams.setMargins((int) (density * 8), (int) (density * 8), (int) (density * 8), (int) (density * 8));
                layoutParams.weight = 1;
                // Appends one TextView button per build type to the row's container;
                // onViewRecycled removes these views again.
                for (final InBuildingListBean.ListEntity.DataEntity.BuildTypeEntity buildType : buildTypeEntityList) {
                    TextView textView = new TextView(context);
                    textView.setBackgroundResource(R.drawable.adapter_in_building_button_back);
                    textView.setTextColor(Color.parseColor("#EE333333"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(buildType.getTitle());
                    holder.getTypeRootView().addView(textView, layoutParams);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//底部选项点击事件。
                            // Opens the progress screen with the build type's id and title. It
                            // also passes the captured site's Id under Extra.WORKER_ID.
                            Intent intent = new Intent(context, BuildingProgressActivity.class);
                            intent.putExtra(Extra.CATEGORY_ID, buildType.getId());
                            intent.putExtra(Extra.CATEGORY_NAME, buildType.getTitle());
                            intent.putExtra(Extra.WORKER_ID, item.getId());
                            startActivity(intent);
                        }
                    });
                }
            }

            holder.getNameTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//拨打电话

                    // Tapping the site name opens the dialer with the owner's number filled in.
                    // ACTION_DIAL does not place the call itself, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getOwerTel()));
                    startActivity(intent);
                }
            });

            //编辑按钮点击；
            holder.getEditTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//编辑按钮点击。
                    Intent intent = new Intent(context, EditBuildingSiteActivity.class);
                    // The whole row bean travels as a Parcelable extra, which is why DataEntity
                    // and its BuildTypeEntity list implement Parcelable.
                    intent.putExtra(Extra.WORKER_BEAN, item);
                    // Uses the activity's startActivityForResult so that the REQUEST_CODE_EDIT
                    // result reaches onActivityResult and reloads the list.
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                }
            });

            //充值点击。
            holder.getChargeAccountBT().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//充值点击。
                    Intent intent = new Intent(context, ChargeAccountActivity.class);

                    // Started through the parent's context without a request code, so returning
                    // from this screen does not reload the list.
                    context.startActivity(intent);
                }
            });

            //工资点击。
            holder.getSalaryBT().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            super.onViewRecycled(holder);
            // onBindViewHolder only ever adds type buttons. Clearing them on recycle stops a
            // reused row from showing the previous site's buttons next to the new ones.
            holder.getTypeRootView().removeAllViews();//清理
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list; initView always passes a non-null list, so this only
            // guards.
            return (arrayList != null) ? arrayList.size() : 0;
        }

        /**
         * Looks up every row view once in the constructor, so binding only calls the getters.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * The RecyclerView passed to onCreateViewHolder; the adapter uses it only as a Context
             * source.
             */
            private ViewGroup parent;
            private View itemView;

            private TextView nameTV;
            private TextView editTV;
            private TextView addressTV;
            private TextView chargeAccountBT;
            private TextView salaryBT;
            /**
             * Container for the per-type buttons: children are added during bind and removed on
             * recycle.
             */
            private LinearLayout typeRootView;
            private TextView dateTV;

            public ViewHolder(ViewGroup parent, View itemView) {
                super(itemView);
                this.parent = parent;
                this.itemView = itemView;
                nameTV = (TextView) itemView.findViewById(R.id.adapter_in_building_name);
                editTV = (TextView) itemView.findViewById(R.id.adapter_in_building_edit_button);
                addressTV = (TextView) itemView.findViewById(R.id.adapter_in_building_address);
                chargeAccountBT = (TextView) itemView.findViewById(R.id.adapter_in_building_charge_account);
                salaryBT = (TextView) itemView.findViewById(R.id.adapter_in_building_salary);
                typeRootView = (LinearLayout) itemView.findViewById(R.id.adapter_in_building_type_ll);
                dateTV = (TextView) itemView.findViewById(R.id.adapter_in_building_date);
            }

            public ViewGroup getParent() {
                return parent;
            }

            public View getItemView() {
                return itemView;
            }

            public TextView getNameTV() {
                return nameTV;
            }

            public TextView getEditTV() {
                return editTV;
            }

            public TextView getAddressTV() {
                return addressTV;
            }

            public TextView getChargeAccountBT() {
                return chargeAccountBT;
            }

            public TextView getSalaryBT() {
                return salaryBT;
            }

            public LinearLayout getTypeRootView() {
                return typeRootView;
            }

            public TextView getDateTV() {
                return dateTV;
            }
        }
    }

    /**
     * 在建工地信息*/
    public static class InBuildingListBean implements Parcelable {

        /**
         * list : 分页数据
         * code : 1
         * message : success
         * data :
         */

        private ListEntity list;
        /**
         * The value 1 marks a successful reply, and obtainInBuildingList loads the list only for
         * that value.
         */
        private int code;
        private String message;
        private String data;

        /**
         * fastjson fills the bean from the reply through the public no-argument constructor and
         * these setters.
         */
        public void setList(ListEntity list) {
            this.list = list;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(String data) {
            this.data = data;
        }

        public ListEntity getList() {
            return list;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getData() {
            return data;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (list, code, message, data) must match the read order in the Parcel
            // constructor. Parcel values are positional, so a swap would read the wrong values
            // into the wrong fields.
            dest.writeParcelable(this.list, 0);
            dest.writeInt(this.code);
            dest.writeString(this.message);
            dest.writeString(this.data);
        }

        public InBuildingListBean() {
        }

        protected InBuildingListBean(Parcel in) {
            // ListEntity's class loader lets readParcelable find the nested type when the bean is
            // rebuilt.
            this.list = in.readParcelable(ListEntity.class.getClassLoader());
            this.code = in.readInt();
            this.message = in.readString();
            this.data = in.readString();
        }

        /**
         * CREATOR is the static field Android looks up to rebuild this type from a Parcel.
         */
        public static final Creator<InBuildingListBean> CREATOR = new Creator<InBuildingListBean>() {
            @Override
            public InBuildingListBean createFromParcel(Parcel source) {
                return new InBuildingListBean(source);
            }

            @Override
            public InBuildingListBean[] newArray(int size) {
                return new InBuildingListBean[size];
            }
        };

        /**
         * One page of results: paging counters plus the site rows in Data. This activity reads
         * only Data; the counters are carried but not used for paging.
         */
        public static class ListEntity implements Parcelable {
            /**
             * CurrentPageIndex : 1
             * PageSize : 5
             * TotalItemCount : 2
             * TotalPageCount : 1
             * StartRecordIndex : 1
             * EndRecordIndex : 2
             * Data : 工地列表
             */

            private int CurrentPageIndex;
            private int PageSize;
            private int TotalItemCount;
            private int TotalPageCount;
            private int StartRecordIndex;
            private int EndRecordIndex;
            private List<DataEntity> Data;

            public void setCurrentPageIndex(int CurrentPageIndex) {
                this.CurrentPageIndex = CurrentPageIndex;
            }

            public void setPageSize(int PageSize) {
                this.PageSize = PageSize;
            }

            public void setTotalItemCount(int TotalItemCount) {
                this.TotalItemCount = TotalItemCount;
            }

            public void setTotalPageCount(int TotalPageCount) {
                this.TotalPageCount = TotalPageCount;
            }

            public void setStartRecordIndex(int StartRecordIndex) {
                this.StartRecordIndex = StartRecordIndex;
            }

            public void setEndRecordIndex(int EndRecordIndex) {
                this.EndRecordIndex = EndRecordIndex;
            }

            public void setData(List<DataEntity> Data) {
                this.Data = Data;
            }

            public int getCurrentPageIndex() {
                return CurrentPageIndex;
            }

            public int getPageSize() {
                return PageSize;
            }

            public int getTotalItemCount() {
                return TotalItemCount;
            }

            public int getTotalPageCount() {
                return TotalPageCount;
            }

            public int getStartRecordIndex() {
                return StartRecordIndex;
            }

            public int getEndRecordIndex() {
                return EndRecordIndex;
            }

            public List<DataEntity> getData() {
                return Data;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.CurrentPageIndex);
                dest.writeInt(this.PageSize);
                dest.writeInt(this.TotalItemCount);
                dest.writeInt(this.TotalPageCount);
                dest.writeInt(this.StartRecordIndex);
                dest.writeInt(this.EndRecordIndex);
                // writeTypedList writes the row count and then each row. A null Data list is
                // written as a marker that createTypedArrayList reads back as null.
                dest.writeTypedList(this.Data);
            }

            public ListEntity() {
            }

            protected ListEntity(Parcel in) {
                this.CurrentPageIndex = in.readInt();
                this.PageSize = in.readInt();
                this.TotalItemCount = in.readInt();
                this.TotalPageCount = in.readInt();
                this.StartRecordIndex = in.readInt();
                this.EndRecordIndex = in.readInt();
                // DataEntity.CREATOR rebuilds each row in the order the rows were written.
                this.Data = in.createTypedArrayList(DataEntity.CREATOR);
            }

            public static final Creator<ListEntity> CREATOR = new Creator<ListEntity>() {
                @Override
                public ListEntity createFromParcel(Parcel source) {
                    return new ListEntity(source);
                }

                @Override
                public ListEntity[] newArray(int size) {
                    return new ListEntity[size];
                }
            };

            /**
             * One building-site row. The adapter reads CityName, AreaName, Address, Name, AddTime,
             * OwerTel, Id and BuildType, and the whole object is also sent to the edit screen as a
             * Parcelable extra.
             */
            public static class DataEntity implements Parcelable {
                /**
                 * CityName : 深圳
                 * AreaName : 宝安
                 * Id : 2
                 * UserId : 3
                 * Name : 测试工地
                 * City : 38
                 * Area : 40
                 * Address :
                 * OwerTel :
                 * HouseNum : F0071
                 * Money : 5000
                 * AddTime : 2017-04-21
                 * IsValid : 1
                 * Remark :
                 * BuildType : [{"id":1,"title":"基础工程"},{"id":2,"title":"室内工程"}]
                 */

                private String CityName;
                private String AreaName;
                private int Id;
                private int UserId;
                private String Name;
                private int City;
                private int Area;
                private String Address;
                private String OwerTel;
                private String HouseNum;
                private int Money;
                private String AddTime;
                private int IsValid;
                private String Remark;
                /**
                 * Each entry becomes one button in the row; a null or empty list adds none.
                 */
                private List<BuildTypeEntity> BuildType;

                public void setCityName(String CityName) {
                    this.CityName = CityName;
                }

                public void setAreaName(String AreaName) {
                    this.AreaName = AreaName;
                }

                public void setId(int Id) {
                    this.Id = Id;
                }

                public void setUserId(int UserId) {
                    this.UserId = UserId;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public void setCity(int City) {
                    this.City = City;
                }

                public void setArea(int Area) {
                    this.Area = Area;
                }

                public void setAddress(String Address) {
                    this.Address = Address;
                }

                public void setOwerTel(String OwerTel) {
                    this.OwerTel = OwerTel;
                }

                public void setHouseNum(String HouseNum) {
                    this.HouseNum = HouseNum;
                }

                public void setMoney(int Money) {
                    this.Money = Money;
                }

                public void setAddTime(String AddTime) {
                    this.AddTime = AddTime;
                }

                public void setIsValid(int IsValid) {
                    this.IsValid = IsValid;
                }

                public void setRemark(String Remark) {
                    this.Remark = Remark;
                }

                public void setBuildType(List<BuildTypeEntity> BuildType) {
                    this.BuildType = BuildType;
                }

                public String getCityName() {
                    return CityName;
                }

                public String getAreaName() {
                    return AreaName;
                }

                public int getId() {
                    return Id;
                }

                public int getUserId() {
                    return UserId;
                }

                public String getName() {
                    return Name;
                }

                public int getCity() {
                    return City;
                }

                public int getArea() {
                    return Area;
                }

                public String getAddress() {
                    return Address;
                }

                public String getOwerTel() {
                    return OwerTel;
                }

                public String getHouseNum() {
                    return HouseNum;
                }

                public int getMoney() {
                    return Money;
                }

                public String getAddTime() {
                    return AddTime;
                }

                public int getIsValid() {
                    return IsValid;
                }

                public String getRemark() {
                    return Remark;
                }

                public List<BuildTypeEntity> getBuildType() {
                    return BuildType;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Fifteen values are written in a fixed order that the Parcel constructor
                    // reads back in the same order. A new field must be added to both at the same
                    // position.
                    dest.writeString(this.CityName);
                    dest.writeString(this.AreaName);
                    dest.writeInt(this.Id);
                    dest.writeInt(this.UserId);
                    dest.writeString(this.Name);
                    dest.writeInt(this.City);
                    dest.writeInt(this.Area);
                    dest.writeString(this.Address);
                    dest.writeString(this.OwerTel);
                    dest.writeString(this.HouseNum);
                    dest.writeInt(this.Money);
                    dest.writeString(this.AddTime);
                    dest.writeInt(this.IsValid);
                    dest.writeString(this.Remark);
                    dest.writeTypedList(this.BuildType);
                }

                public DataEntity() {
                }

                protected DataEntity(Parcel in) {
                    this.CityName = in.readString();
                    this.AreaName = in.readString();
                    this.Id = in.readInt();
                    this.UserId = in.readInt();
                    this.Name = in.readString();
                    this.City = in.readInt();
                    this.Area = in.readInt();
                    this.Address = in.readString();
                    this.OwerTel = in.readString();
                    this.HouseNum = in.readString();
                    this.Money = in.readInt();
                    this.AddTime = in.readString();
                    this.IsValid = in.readInt();
                    this.Remark = in.readString();
                    // BuildType is read last, matching its place in writeToParcel, and each entry
                    // is rebuilt with BuildTypeEntity.CREATOR.
                    this.BuildType = in.createTypedArrayList(BuildTypeEntity.CREATOR);
                }

                public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
                    @Override
                    public DataEntity createFromParcel(Parcel source) {
                        return new DataEntity(source);
                    }

                    @Override
                    public DataEntity[] newArray(int size) {
                        return new DataEntity[size];
                    }
                };

                /**
                 * One build stage of a site. id goes to BuildingProgressActivity as
                 * Extra.CATEGORY_ID, and title is both the button text and Extra.CATEGORY_NAME.
                 */
                public static class BuildTypeEntity implements Parcelable {
                    /**
                     * id : 1
                     * title : 基础工程
                     */

                    private int id;
                    private String title;

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // Writes id and then title, the same order the Parcel constructor reads
                        // them in.
                        dest.writeInt(this.id);
                        dest.writeString(this.title);
                    }

                    public BuildTypeEntity() {
                    }

                    protected BuildTypeEntity(Parcel in) {
                        this.id = in.readInt();
                        this.title = in.readString();
                    }

                    public static final Creator<BuildTypeEntity> CREATOR = new Creator<BuildTypeEntity>() {
                        @Override
                        public BuildTypeEntity createFromParcel(Parcel source) {
                            return new BuildTypeEntity(source);
                        }

                        @Override
                        public BuildTypeEntity[] newArray(int size) {
                            return new BuildTypeEntity[size];
                        }
                    };
                }
            }
        }
    }
}
