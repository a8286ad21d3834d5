/*
 * Shows the signed-in user's workers as a scrolling list, loaded from a server GET request.
 * onCreate builds an adapter backed by an empty list, then obtainWorkManageList parses the JSON
 * reply with Gson into WorkerManageListBean and loadData copies its entries into the adapter's own
 * list. When the launching intent carries a nonzero parent type, tapping a row returns that worker
 * to the caller as a Parcelable result and closes the screen. Adding a worker opens
 * AddWorkerActivity, and an OK result from it reloads the list.
 */
package com.seltazo.cyworker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 工人管理列表
 *
 */
public class WorkerManageListActivity extends BaseActivity {

    /**
     * Used as the page name in the onPageStart and onPageEnd analytics calls, so both calls report
     * the same page.
     */
    public static final String TAG = WorkerManageListActivity.class.getName();

    /**
     * Holds the only reference to the adapter; loadData gets the adapter back from this view
     * instead of keeping its own field.
     */
    private RecyclerView recyclerView;

    private ProgressBar progressBar;
    /**
     * Shown only when the server reply has no worker list; hidden again at the start of every
     * load.
     */
    private TextView nullNotice;

    /** 请求码 */
    private static final int REQUEST_CODE = 100;

    /**
     * initView must run before obtainWorkManageList, because the request callbacks use
     * progressBar, nullNotice and the adapter that initView sets up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_manage_list);

        Intent intent = getIntent();
        // A missing extra gives 0, which leaves rows without a tap handler; any other value makes
        // rows selectable and returned to the caller.
        int parentType = intent.getIntExtra(Extra.PARENT_TYPE, 0);

        initToolbar("工人管理");

        initView(parentType);

        obtainWorkManageList();
    }

    /**
     * The page start here is paired with the page end in onPause, so each visible stretch of the
     * screen is counted once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 友盟统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 友盟统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Finds the views and attaches an adapter over an empty list; nothing is shown until a load
     * fills that list.
     */
    private void initView(int parentType) {

        recyclerView = (RecyclerView) findViewById(R.id.activity_worker_manage_list_recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        // The adapter keeps this same list object, and loadData later refills it in place rather
        // than replacing it.
        List<WorkerManageListBean.ListEntity> arrayList = new ArrayList<>();

        WorkerManageListAdapter adapter = new WorkerManageListAdapter(parentType, arrayList);
        recyclerView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.app_progress_bar);
        nullNotice = (TextView) findViewById(R.id.app_null);
    }

    /** 获取工人管理列表 */
    private void obtainWorkManageList() {

        // Hides the empty notice and shows the spinner, so a reload after adding a worker starts
        // from a clean state.
        nullNotice.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        String url = "http://api.example/api/Worker/GetMyList";

        List<BasicKeyValue> params = new ArrayList<>();
        // The server picks the workers by this user id, sent as text.
        params.add(new BasicKeyValue("userid", String.valueOf(obtainUserId())));

        HttpRequest httpRequest = new HttpRequest();
        // Both callbacks hide the spinner first, so the spinner never stays on once a reply or
        // failure arrives.
        httpRequest.get(this, url, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.INVISIBLE);

                Gson gson = new Gson();
                WorkerManageListBean workerManageListBean;
                // A reply that is not valid JSON for the bean is treated like a network failure:
                // the spinner is hidden and the current rows are left as they were.
                try {
                    workerManageListBean = gson.fromJson(response, WorkerManageListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                // Only code 1 updates the list; any other code hides the spinner and leaves both
                // the rows and the empty notice unchanged.
                int code = workerManageListBean.getCode();
                if (1 == code) {
                    List<WorkerManageListBean.ListEntity> workerManageList = workerManageListBean.getList();
                    loadData(workerManageList);
                }
            }

            @Override
            public void onFailure() {
                // On failure the earlier rows stay on screen and the empty notice stays hidden.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * A null list shows the empty notice. A non-null list replaces the rows, so an empty list
     * clears them without showing the notice.
     */
    private void loadData(List<WorkerManageListBean.ListEntity> workerManageList) {

        if (workerManageList != null) {

            WorkerManageListAdapter adapter = (WorkerManageListAdapter) recyclerView.getAdapter();
            List<WorkerManageListBean.ListEntity> dataList = adapter.getArrayList();
            // The list is cleared and refilled instead of replaced, because the adapter reads from
            // this exact object; a new list would not be seen by it.
            if (dataList != null) {

                if (!dataList.isEmpty()) {
                    dataList.clear();
                }

                dataList.addAll(workerManageList);

                // Redraws every row, because the whole content may have changed.
                adapter.notifyDataSetChanged();
            }
        } else {
            // The current rows are kept; only the notice is made visible.
            nullNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the add screen with REQUEST_CODE, so onActivityResult can tell its result apart and
     * reload the list.
     */
    public void onAddClickListener(View v) {
        Intent intent = new Intent(this, AddWorkerActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed add changes nothing; only RESULT_OK with the matching request code
        // triggers a reload.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE:
                    // 获取工人管理列表
                    obtainWorkManageList();
                    break;
            }
        }
    }

    /**
     * Binds one worker per row. parentType is fixed for the adapter's lifetime, so either every
     * row returns its worker on tap or none does.
     */
    private class WorkerManageListAdapter extends RecyclerView.Adapter<WorkerManageListAdapter.ViewHolder> {

        /**
         * The same list object the activity created in initView; loadData refills it through
         * getArrayList.
         */
        private List<WorkerManageListBean.ListEntity> arrayList;
        private int parentType;

        public List<WorkerManageListBean.ListEntity> getArrayList() {
            return arrayList;
        }

        public WorkerManageListAdapter(int parentType, List<WorkerManageListBean.ListEntity> arrayList) {

            this.parentType = parentType;
            this.arrayList = arrayList;
        }

        /**
         * The row is inflated with attachToRoot false, as RecyclerView attaches it itself; the
         * parent is kept in the holder so binding can reach a Context for Picasso.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_workermanage_list, parent, false);
            return new ViewHolder(view, parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Declared without final but never reassigned, so the row click listener below can
            // capture it.
            WorkerManageListBean.ListEntity item = arrayList.get(position);

            // 头像
            Context context = holder.getParent().getContext();
            // Picasso rejects an empty path but accepts null, in which case it draws only the
            // placeholder; for example an Image of "" becomes null and shows
            // header_place_holder_icon.
            Picasso.with(context)
                    .load(TextUtils.isEmpty(item.getImage()) ? null : item.getImage())
                    .placeholder(R.mipmap.header_place_holder_icon)
                    .into(holder.getImageIV());

            // 姓名
            holder.getNameTV().setText(item.getName());

            // 籍贯
            String homeTown = item.getProName();
            // The literal text "null" is handled like a missing value, so both "" and "null" show
            // the "未填写" fallback.
            if (!TextUtils.isEmpty(homeTown) && !"null".equals(homeTown)) {
                holder.getHomeTownTV().setText(String.valueOf("籍贯：" + homeTown));
            } else {
                holder.getHomeTownTV().setText(String.valueOf("籍贯：未填写"));
            }

            // 生日
            holder.getBirthdayTV().setVisibility(View.GONE);

            // 工种
            String typeName = item.getTypeName();
            // An empty work type removes the label with GONE, so it takes no space in the row.
            if (!TextUtils.isEmpty(typeName)) {
                holder.getCategoryTV().setText(typeName);
                holder.getCategoryTV().setVisibility(View.VISIBLE);
            } else {
                holder.getCategoryTV().setVisibility(View.GONE);
            }

            // 薪资
            String price = item.getPrice();
            // An empty salary uses INVISIBLE rather than GONE, so the label keeps its space and
            // the row layout does not shift.
            if (!TextUtils.isEmpty(price)) {
                holder.getSalaryTV().setText(price);
                holder.getSalaryTV().setVisibility(View.VISIBLE);
            } else {
                holder.getSalaryTV().setVisibility(View.INVISIBLE);
            }

            // 地址
            holder.getAddressTV().setText(String.valueOf(item.getCityName() + " " + item.getAreaName()));

            // 审核
            int isAudit = item.getIsAudit();
            // Only IsAudit equal to 1 counts as audited, and then the label is hidden; any other
            // value, such as 0, shows "待审核".
            if (1 == isAudit) {
                holder.getStateTV().setText("已审核");
                holder.getStateTV().setVisibility(View.INVISIBLE);
            } else {
                holder.getStateTV().setText("待审核");
                holder.getStateTV().setVisibility(View.VISIBLE);
            }

            // 编辑按钮
            holder.getEditButton().setVisibility(View.INVISIBLE);

            // 手机号码
            final String cellPhone = item.getTel();
            // Only numbers accepted by Util.validatePhone get the text and the tap handler; any
            // other clears both, so a recycled row keeps no earlier worker's number.
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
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
                holder.getCellPhoneTV().setText("");
                holder.getCellPhoneTV().setOnClickListener(null);
            }

            // Selection mode: the tapped worker is sent back through setResult under
            // Extra.WORKER_BEAN, and finish closes this screen.
            if (parentType != 0) {
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra(Extra.WORKER_BEAN, item);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null, so RecyclerView binds no rows.
            return arrayList != null ? arrayList.size() : 0;
        }

        /**
         * Looks up every child view once when the row is created, so binding does no findViewById
         * calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            /** 父容器 */
            private ViewGroup parent;

            /** 头像 */
            private RoundImageView imageIV;
            /** 编辑按钮 */
            private TextView editButton;
            /** 姓名 */
            private TextView nameTV;
            /** 籍贯 */
            private TextView homeTownTV;
            /** 出生年月 */
            private TextView birthdayTV;
            /** 工种 */
            private TextView categoryTV;
            /** 薪资 */
            private TextView salaryTV;
            /** 地址 */
            private TextView addressTV;
            /** 手机号码 */
            private TextView cellPhoneTV;
            /** 待审核/已审核 */
            private TextView stateTV;

            private View itemView;

            /**
             * The parent kept here is the RecyclerView passed to onCreateViewHolder, used later
             * only to get a Context.
             */
            public ViewHolder(View itemView, ViewGroup parent) {

                super(itemView);

                this.itemView = itemView;
                this.parent = parent;

                imageIV = (RoundImageView) itemView.findViewById(R.id.adapter_worker_manage_list_header);
                editButton = (TextView) itemView.findViewById(R.id.adapter_worker_manage_list_edit_button);
                nameTV = (TextView) itemView.findViewById(R.id.adapter_worker_manage_list_name);
                homeTownTV = (TextView) itemView.findViewById(R.id.adapter_worker_manage_list_home_town);
                birthdayTV = (TextView) itemView.findViewById(R.id.adapter_worker_manage_list_birthday);
                categoryTV = (TextView) itemView.findViewById(R.id.adapter_worker_manage_list_category);
                salaryTV = (TextView) itemView.findViewById(R.id.adapter_worker_manage_list_salary);
                addressTV = (TextView) itemView.findViewById(R.id.adapter_worker_manage_list_address);
                cellPhoneTV = (TextView) itemView.findViewById(R.id.adapter_worker_manage_list_cell_phone);
                stateTV = (TextView) itemView.findViewById(R.id.adapter_worker_manage_list_status);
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

            public TextView getEditButton() {
                return editButton;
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

            public TextView getStateTV() {
                return stateTV;
            }
        }
    }

    /**
     * Gson fills this reply wrapper by field name. code 1 means success, and list holds the
     * workers; it stays null when the reply has no list.
     */
    public static class WorkerManageListBean implements Parcelable {

        /** 状态码 */
        private int code;
        /** 提示信息 */
        private String message;
        /**
         * Not read anywhere in this activity; it is only carried through Parcel.
         */
        private String data;

        /** 工人列表 */
        private List<ListEntity> list;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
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

        public List<ListEntity> getList() {
            return list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor below;
            // reordering one side would mix up the fields.
            dest.writeInt(this.code);
            dest.writeString(this.message);
            dest.writeString(this.data);
            dest.writeTypedList(this.list);
        }

        public WorkerManageListBean() {
        }

        /**
         * Reads the fields in the same order writeToParcel wrote them, and rebuilds the list with
         * the ListEntity CREATOR.
         */
        protected WorkerManageListBean(Parcel in) {
            this.code = in.readInt();
            this.message = in.readString();
            this.data = in.readString();
            this.list = in.createTypedArrayList(ListEntity.CREATOR);
        }

        /**
         * Lets Android rebuild this bean from a Parcel.
         */
        public static final Creator<WorkerManageListBean> CREATOR = new Creator<WorkerManageListBean>() {
            @Override
            public WorkerManageListBean createFromParcel(Parcel source) {
                return new WorkerManageListBean(source);
            }

            @Override
            public WorkerManageListBean[] newArray(int size) {
                return new WorkerManageListBean[size];
            }
        };

        /**
         * One worker record. Gson maps JSON keys to these field names exactly, so keys such as
         * CityName and IsAudit must match case for case. The whole record is passed back to the
         * caller as a Parcelable extra.
         */
        public static class ListEntity implements Parcelable {

            private boolean isadd;
            /** 城市名称 */
            private String CityName;
            /** 地区名称 */
            private String AreaName;
            /** 省份名称 */
            private String ProName;
            /** 类型名称 */
            private String TypeName;
            /** 主键 */
            private int Id;
            /** 用户 */
            private int UserId;
            /** 省份 */
            private int ProId;
            /** 城市 */
            private int CityId;
            /** 地区 */
            private int AreaId;
            /** 姓名 */
            private String Name;
            /** 出生日期 */
            private String Birthday;
            /** 头像 */
            private String Image;
            /** 类型 */
            private int Type;
            /** 薪资 */
            private String Price;
            /** 地址 */
            private String Area;
            /** 手机号 */
            private String Tel;
            /** 身份证 */
            private String IdNo;
            /** 身份证照片 */
            private String IdImage;
            /** 是否审核 */
            private int IsAudit;
            /** 创建时间 */
            private String CreationTime;
            /** 备注 */
            private String Remark;
            /** 是否有效 */
            private int IsValid;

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

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public void setProId(int ProId) {
                this.ProId = ProId;
            }

            public void setCityId(int CityId) {
                this.CityId = CityId;
            }

            public void setAreaId(int AreaId) {
                this.AreaId = AreaId;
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

            public int getUserId() {
                return UserId;
            }

            public int getProId() {
                return ProId;
            }

            public int getCityId() {
                return CityId;
            }

            public int getAreaId() {
                return AreaId;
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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Parcel is written without a boolean method here, so isadd is stored as one byte,
                // 1 or 0, and read back as true for any nonzero byte.
                dest.writeByte(this.isadd ? (byte) 1 : (byte) 0);
                dest.writeString(this.CityName);
                dest.writeString(this.AreaName);
                dest.writeString(this.ProName);
                dest.writeString(this.TypeName);
                dest.writeInt(this.Id);
                dest.writeInt(this.UserId);
                dest.writeInt(this.ProId);
                dest.writeInt(this.CityId);
                dest.writeInt(this.AreaId);
                dest.writeString(this.Name);
                dest.writeString(this.Birthday);
                dest.writeString(this.Image);
                dest.writeInt(this.Type);
                dest.writeString(this.Price);
                dest.writeString(this.Area);
                dest.writeString(this.Tel);
                dest.writeString(this.IdNo);
                dest.writeString(this.IdImage);
                dest.writeInt(this.IsAudit);
                dest.writeString(this.CreationTime);
                dest.writeString(this.Remark);
                dest.writeInt(this.IsValid);
            }

            public ListEntity() {
            }

            /**
             * The fields must be read in exactly the order writeToParcel wrote them: one byte,
             * then the strings and ints in the same sequence.
             */
            protected ListEntity(Parcel in) {
                this.isadd = in.readByte() != 0;
                this.CityName = in.readString();
                this.AreaName = in.readString();
                this.ProName = in.readString();
                this.TypeName = in.readString();
                this.Id = in.readInt();
                this.UserId = in.readInt();
                this.ProId = in.readInt();
                this.CityId = in.readInt();
                this.AreaId = in.readInt();
                this.Name = in.readString();
                this.Birthday = in.readString();
                this.Image = in.readString();
                this.Type = in.readInt();
                this.Price = in.readString();
                this.Area = in.readString();
                this.Tel = in.readString();
                this.IdNo = in.readString();
                this.IdImage = in.readString();
                this.IsAudit = in.readInt();
                this.CreationTime = in.readString();
                this.Remark = in.readString();
                this.IsValid = in.readInt();
            }

            /**
             * Used by createTypedArrayList in the bean's Parcel constructor, and by Android when
             * the record is read from a result intent.
             */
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
        }
    }
}
