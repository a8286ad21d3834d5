/*
 * Shows a list of worker contacts for one user id and lets each row be added to that user's own
 * workers. When the view is ready, and again each time the fragment is unhidden,
 * obtainMyContactList posts a request. Gson then parses the reply into the nested
 * MyWorkerListBean, and loadData copies the rows into the one list the adapter was built with
 * before notifying it. The adapter binds each DataEntity to a ViewHolder, sends a second request
 * when a row's add button is tapped, and reports the outcome in a Snackbar. The context, views and
 * userId are fields set during the lifecycle and read later from these callbacks, so initView must
 * run before any request starts.
 */
package com.seltazo.cyworker.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.tc.utils.Util;
import com.tc.utils.extra.Extra;
import com.tc.widget.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseFragment;
import com.seltazo.cyworker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWorkerListFragment extends BaseFragment {
    /**
     * Full class name, used as the page name for the analytics start and end calls in onResume and
     * onPause.
     */
    public static final String TAG = MyWorkerListFragment.class.getName();

    /**
     * Shared fragment handed out by getInstance. It is created lazily and cleared in onDestroy, so
     * a call after destruction builds a fresh fragment.
     */
    private static MyWorkerListFragment instance;

    /**
     * Callers must attach an arguments Bundle holding the user id before the fragment is created,
     * because onCreate reads it.
     */
    public static MyWorkerListFragment getInstance() {
        if (instance == null) {
            instance = new MyWorkerListFragment();
        }
        return instance;
    }

    /**
     * Id of the user whose contacts are listed; it is sent with both requests and passed to the
     * adapter.
     */
    private int userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments must return a Bundle here; a Bundle without the USER_ID key yields 0.
        userId = bundle.getInt(Extra.USER_ID, 0);
    }

    /**
     * Host context kept from onAttach, which runs before onCreateView, so it is already set when
     * initView and the requests use it.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so analytics time each visible period of this page
        // under TAG.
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
        //放开共用的实例，免得它留住已关闭的界面
        instance = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_worker_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so initView has already found the progress bar and notice that
        // obtainMyContactList touches.
        super.onActivityCreated(savedInstanceState);
        obtainMyContactList(userId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the list whenever the fragment is shown again through a hide/show transaction;
        // hiding it triggers nothing.
        if (!hidden) {
            obtainMyContactList(userId);
        }
    }

    /**
     * Views found once in initView and reused by every load: the spinner shown while a request
     * runs, the empty-list notice and the list itself.
     */
    private ProgressBar progressBar;
    private TextView nullNotice;
    private RecyclerView recyclerView;

    private void initView(View v) {
        progressBar = (ProgressBar) v.findViewById(R.id.app_progress_bar);

        nullNotice = (TextView) v.findViewById(R.id.app_null);

        recyclerView = (RecyclerView) v.findViewById(R.id.fragment_my_worker_list_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // The adapter keeps this very list object, and loadData later fills it in place, so it
        // must not be swapped for a new list.
        List<MyWorkerListBean.ListEntity.DataEntity> arrayList = new ArrayList<>();
        recyclerView.setAdapter(new MyWorkerListAdapter(userId, arrayList));
    }

    /**
     * Always asks for pageIndex 0 with pageSize 10; no other page is requested here. It shows the
     * spinner and hides the empty notice first, and both callbacks hide the spinner again.
     */
    private void obtainMyContactList(int userId) {
        progressBar.setVisibility(View.VISIBLE);
        nullNotice.setVisibility(View.INVISIBLE);

        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("userid", String.valueOf(userId)));
        params.add(new BasicKeyValue("pageIndex", String.valueOf(0)));
        params.add(new BasicKeyValue("pageSize", String.valueOf(10)));
        new HttpRequest().post(context, "http://api.worker-app.example/api/FreeWorker/ContactsList", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                Gson gson = new Gson();
                MyWorkerListBean myWorkerListBean;
                try {
                    myWorkerListBean = gson.fromJson(response, MyWorkerListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON for the bean is handled like a network
                    // failure, so the spinner is still hidden.
                    onFailure();
                    return;
                }
                int code = myWorkerListBean.getCode();
                // Only code 1 updates the list; any other code leaves the old rows on screen and
                // keeps the empty notice hidden.
                if (1 == code) {
                    MyWorkerListBean.ListEntity listEntity = myWorkerListBean.getList();
                    loadData(listEntity);
                }
            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Replaces the adapter's rows in place and redraws them. A null entity, a null Data list or an
     * empty one shows the empty notice instead and leaves any rows already shown as they were. For
     * example, a reply with 3 rows after an earlier one with 5 clears the 5 and adds the 3, and
     * getItemCount then reports 3.
     */
    private void loadData(MyWorkerListBean.ListEntity listEntity) {
        if (listEntity != null) {
            List<MyWorkerListBean.ListEntity.DataEntity> myWorkerList = listEntity.getData();
            if (myWorkerList != null && !myWorkerList.isEmpty()) {
                MyWorkerListAdapter adapter = (MyWorkerListAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    List<MyWorkerListBean.ListEntity.DataEntity> dataList = adapter.getArrayList();
                    if (dataList != null) {
                        if (!dataList.isEmpty()) {
                            dataList.clear();
                        }
                        dataList.addAll(myWorkerList);
                        adapter.notifyDataSetChanged();
                    }
                }

            } else {
                nullNotice.setVisibility(View.VISIBLE);
            }
        } else {
            nullNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds DataEntity rows to the adapter_my_worker_list layout. It holds the list it was given
     * rather than a copy, which is how loadData changes its contents.
     */
    private class MyWorkerListAdapter extends RecyclerView.Adapter<MyWorkerListAdapter.ViewHolder> {
        private List<MyWorkerListBean.ListEntity.DataEntity> arrayList;
        public List<MyWorkerListBean.ListEntity.DataEntity> getArrayList() {
            return arrayList;
        }

        /**
         * User id sent with each add request; it is fixed when initView builds the adapter.
         */
        private int userId;
        public MyWorkerListAdapter(int userId, List<MyWorkerListBean.ListEntity.DataEntity> arrayList) {
            this.arrayList = arrayList;
            this.userId = userId;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_worker_list, parent, false);
            // The parent is stored in the holder so that binding can reach a Context for Picasso
            // and for the add request.
            return new ViewHolder(parent, view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Each branch below sets both a value and a visibility or listener. Holders are
            // recycled, so a branch that set only one of them would leave the state of the row the
            // holder showed before.
            final MyWorkerListBean.ListEntity.DataEntity item = arrayList.get(position);

            final Context context = holder.getParent().getContext();
            // An empty image string is turned into null because Picasso rejects an empty path but
            // accepts null and then shows only the placeholder. The placeholder also fills the
            // view until a real image loads.
            Picasso.with(context).load(TextUtils.isEmpty(item.getImage()) ? null : item.getImage()).placeholder(R.mipmap.header_place_holder_icon).into(holder.getImageIV());

            holder.getNameTV().setText(item.getName());

            // The server may send the literal text "null" for a missing hometown
            String homeTown = item.getProName();
            // For example, ProName X shows 籍贯：X, while a null, empty or "null" value shows 籍贯：未填写.
            if (TextUtils.isEmpty(homeTown) || "null".equals(homeTown)) {
                holder.getHomeTownTV().setText(String.valueOf("籍贯：未填写"));
            } else {
                holder.getHomeTownTV().setText(String.valueOf("籍贯：" + homeTown));
            }

            // The birthday view is hidden for every row of this list.
            holder.getBirthdayTV().setVisibility(View.GONE);

            String typeName = item.getTypeName();
            if (!TextUtils.isEmpty(typeName)) {
                holder.getCategoryTV().setText(typeName);
                holder.getCategoryTV().setVisibility(View.VISIBLE);
            } else {
                holder.getCategoryTV().setVisibility(View.GONE);
            }
            holder.getSalaryTV().setSingleLine();

            String price = item.getPrice();
            if (!TextUtils.isEmpty(price)) {
                holder.getSalaryTV().setText(String.valueOf(price));
                holder.getSalaryTV().setVisibility(View.VISIBLE);
            } else {
                // An empty price makes the salary INVISIBLE rather than GONE, so it still takes
                // its space in the row, while an empty category is removed with GONE.
                holder.getSalaryTV().setVisibility(View.INVISIBLE);
            }

            // City and area are joined by one space; for example, CityName A and AreaName B give A
            // B.
            holder.getAddressTV().setText(String.valueOf(item.getCityName() + " " + item.getAreaName()));

            final String cellPhone = item.getTel();
            // The number is shown and made tappable only when Util.validatePhone accepts it.
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call,
            // so no call permission is needed.
            if (Util.validatePhone(cellPhone)) {
                holder.getCellPhoneTV().setText(cellPhone);
                holder.getCellPhoneTV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cellPhone));
                        startActivity(intent);
                    }
                });
            } else {
                // Clearing both the text and the listener stops a recycled row from dialling the
                // number of a worker it showed earlier.
                holder.getCellPhoneTV().setText("");
                holder.getCellPhoneTV().setOnClickListener(null);
            }

            // item and context are final locals captured by the listener, and each bind sets a new
            // listener, so a tap adds the worker this holder was last bound to.
            holder.getAddButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAddToMyself(holder.getItemView(), context, item.getId(), userId);
                }
            });
        }

        /**
         * Posts the worker id and user id to add that worker to the user's own list. Code 1 shows
         * a success message; any other code shows the reply's message field, or empty text when it
         * is absent. Unparseable replies and network failures both show the request_failed string.
         * itemView serves only as the view the Snackbar attaches to.
         */
        private void requestAddToMyself(final View itemView, final Context context, final int id, final int userId) {

            List<BasicKeyValue> params = new ArrayList<>();
            params.add(new BasicKeyValue("id", String.valueOf(id)));
            params.add(new BasicKeyValue("userid", String.valueOf(userId)));
            new HttpRequest().post(context, "http://api.worker-app.example/api/FreeWorker/AddMyWorker", params, new OnResponseListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code", 0);

                        if (1 == code) {
                            Snackbar.make(itemView, "添加成功", Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(itemView, jsonObject.optString("message", ""), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
            // A null list counts as zero rows.
            return arrayList != null ? arrayList.size() : 0;
        }

        /**
         * Looks up every view of one row once, so binding does not repeat findViewById. It also
         * keeps the parent for its Context and the row view for Snackbars.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ViewGroup parent;
            private View itemView;
            private RoundImageView imageIV;
            private TextView nameTV;
            private TextView homeTownTV;
            private TextView birthdayTV;
            private TextView categoryTV;
            private TextView salaryTV;
            private TextView addressTV;
            private TextView cellPhoneTV;
            private TextView addButton;

            public ViewHolder(ViewGroup parent, View itemView) {
                super(itemView);
                this.parent = parent;
                this.itemView = itemView;
                imageIV = (RoundImageView) itemView.findViewById(R.id.adapter_my_worker_list_header);
                nameTV = (TextView) itemView.findViewById(R.id.adapter_my_worker_list_name);
                homeTownTV = (TextView) itemView.findViewById(R.id.adapter_my_worker_list_home_town);
                birthdayTV = (TextView) itemView.findViewById(R.id.adapter_my_worker_list_birthday);
                categoryTV = (TextView) itemView.findViewById(R.id.adapter_my_worker_list_category);
                salaryTV = (TextView) itemView.findViewById(R.id.adapter_my_worker_list_salary);
                addressTV = (TextView) itemView.findViewById(R.id.adapter_my_worker_list_address);
                cellPhoneTV = (TextView) itemView.findViewById(R.id.adapter_my_worker_list_cell_phone);
                addButton = (TextView) itemView.findViewById(R.id.adapter_my_worker_list_add_to_worker);
            }

            public ViewGroup getParent() {
                return parent;
            }

            public View getItemView() {
                return itemView;
            }

            public RoundImageView getImageIV() {
                return imageIV;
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

            public TextView getAddButton() {
                return addButton;
            }
        }
    }

    /**
     * Gson target for the list reply. Gson fills the private fields by reflection and matches JSON
     * keys to field names exactly, so list, code and the capitalised nested field names must keep
     * the reply's spelling. Parsing does not go through the setters.
     */
    private static class MyWorkerListBean {

        private ListEntity list;
        private int code;
        /**
         * message and data are typed Object, so Gson accepts any JSON type for them without
         * failing.
         */
        private Object message;
        private Object data;

        public void setList(ListEntity list) {
            this.list = list;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(Object message) {
            this.message = message;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public ListEntity getList() {
            return list;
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

        /**
         * One page of results; Data holds the rows that loadData copies into the adapter.
         */
        public static class ListEntity {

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

            /**
             * One worker row. The adapter shows Image, Name, ProName, TypeName, Price, CityName,
             * AreaName and Tel, and sends Id with the add request. String keys missing from the
             * JSON stay null, while missing int and boolean keys stay 0 and false.
             */
            public static class DataEntity {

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
                 * Lower-case name, unlike the other fields, so it matches a JSON key spelled
                 * isadd.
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
}
