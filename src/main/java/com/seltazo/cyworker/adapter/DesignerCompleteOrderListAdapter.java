/*
 * Binds a list of completed orders to rows showing address, area, house type, style, appointment
 * date and remark, each with four action buttons. The data list is passed in at construction and
 * kept by reference, and getArrayList exposes it so a caller can change it and then notify the
 * adapter. Each bind sets fresh click listeners. The two text buttons open the plan and budget
 * screens, the message icon opens chat, and the call icon opens the dialer with the entry's phone
 * number. The nested CompleteOrderListBean holds a code, message, data and entry list with plain
 * accessors, and its ListEntity carries each order's fields.
 */
package com.seltazo.cyworker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltazo.cyworker.R;
import com.seltazo.cyworker.activity.BudgetActivity;
import com.seltazo.cyworker.activity.ChatActivity;
import com.seltazo.cyworker.activity.PlanActivity;

import java.util.List;

/**
 * Holds no state besides the list; every row is rebuilt from its entry on each bind.
 */
public class DesignerCompleteOrderListAdapter extends RecyclerView.Adapter<DesignerCompleteOrderListAdapter.ViewHolder>{

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<CompleteOrderListBean.ListEntity> arrayList;

    /**
     * Returns the same list instance the adapter reads, not a copy.
     */
    public List<CompleteOrderListBean.ListEntity> getArrayList(){
        return arrayList;
    }

    public DesignerCompleteOrderListAdapter(List<CompleteOrderListBean.ListEntity> arrayList) {
        this.arrayList = arrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching so RecyclerView can add the row itself, keeping the parent's
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_complete_order_list,parent,false);
        return new ViewHolder(view,parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the call listener below can read the entry's phone number when
        // clicked.
        final CompleteOrderListBean.ListEntity item = arrayList.get(position);
        // The context comes from the RecyclerView that created the holder and is used by all four
        // startActivity calls.
        final Context context = holder.getParent().getContext();
        // The name line is a fixed text and is not taken from the entry.
        holder.getNameTV().setText("某业主");
        holder.getAddressTV().setText(item.getAddress());
        // Mj is an int shown with a unit suffix, e.g. 120 becomes "120平方".
        holder.getAreaTV().setText(item.getMj()+"平方");
        holder.getSizeTV().setText(item.getHouseType());
        holder.getStyleTV().setText(item.getStyleType());
        // Date is appended to a fixed label as received, with no parsing or formatting.
        holder.getTimeTV().setText("预约时间："+item.getDate());
        String remark = item.getRemark();
        // TextUtils.isEmpty treats both null and "" as empty, so either shows the fixed no-remark
        // text; setting text in both branches also overwrites what a recycled row showed.
        if(!TextUtils.isEmpty(remark)){
            holder.getRemarkTV().setText(remark);
        }else{
            holder.getRemarkTV().setText("暂无备注信息");
        }

        // Plan, budget and chat are opened with plain intents and no extras, so those screens get
        // no order id from here.
        holder.getTopBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlanActivity.class);
                context.startActivity(intent);
            }
        });
        holder.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BudgetActivity.class);
                context.startActivity(intent);
            }
        });
        // Like the buttons above, this new listener replaces the one from the row's previous
        // binding.
        holder.getMessageBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                context.startActivity(intent);
            }
        });
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed; e.g. UserTel "12345" gives the URI tel:12345.
        holder.getCallBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getUserTel()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list was given.
        return (null != arrayList)? arrayList.size():0;
    }

    /**
     * Looks up every view once in the constructor so that binds avoid findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept only so onBindViewHolder can reach the context for starting activities.
         */
        private ViewGroup parent;
        private TextView topBtn;
        private TextView bottomBtn;
        private TextView nameTV;
        private ImageView messageBtn;
        private ImageView callBtn;
        private TextView addressTV;
        private TextView areaTV;
        private TextView sizeTV;
        private TextView styleTV;
        private TextView timeTV;
        private TextView remarkTV;

        public ViewHolder(View itemView,ViewGroup parent) {
            super(itemView);
            this.parent = parent;
            topBtn = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_button_top);
            // Button captions are set once here rather than per bind, since they don't depend on
            // the entry.
            topBtn.setText("方案");
            bottomBtn = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_button_bottom);
            bottomBtn.setText("预算");
            nameTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_name);
            // The message and call buttons are ImageViews, made clickable by the listeners set on
            // bind.
            messageBtn = (ImageView) itemView.findViewById(R.id.adapter_complete_order_list_message_button);
            callBtn = (ImageView) itemView.findViewById(R.id.adapter_complete_order_list_call_button);
            addressTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_address);
            areaTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_area);
            sizeTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_size);
            styleTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_style);
            timeTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_time);
            remarkTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_remark);
        }

        /**
         * Returns the RecyclerView that created this holder.
         */
        public ViewGroup getParent(){
            return parent;
        }

        public TextView getTopBtn(){
            return topBtn;
        }

        public TextView getBottomBtn(){
            return bottomBtn;
        }

        public TextView getNameTV(){
            return nameTV;
        }

        public ImageView getMessageBtn(){
            return messageBtn;
        }

        public ImageView getCallBtn(){
            return callBtn;
        }

        public TextView getAddressTV(){
            return addressTV;
        }

        public TextView getAreaTV(){
            return areaTV;
        }

        public TextView getSizeTV(){
            return sizeTV;
        }

        public TextView getStyleTV(){
            return styleTV;
        }

        public TextView getTimeTV(){
            return timeTV;
        }

        public TextView getRemarkTV(){
            return remarkTV;
        }
    }

    /**
     * Envelope with a code, message, data and entry list; this adapter never reads it, since it
     * takes the entry list directly in its constructor.
     */
    public static class CompleteOrderListBean {

        private int code;
        private Object message;
        /**
         * Typed Object so it can hold a value of any type.
         */
        private Object data;

        private List<ListEntity> list;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(Object message) {
            this.message = message;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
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
         * One completed order; the adapter reads Address, Mj, HouseType, StyleType, Date, Remark
         * and UserTel, and the other fields are only stored.
         */
        public static class ListEntity {
            private int Id;
            private int TaskId;
            private int UserId;
            /**
             * Appended to "tel:" to build the dial URI; kept as a String so leading zeros and
             * symbols survive.
             */
            private String UserTel;
            private int SjsId;
            private int CityId;
            private String Address;
            private String Jl;
            private String HouseType;
            private String StyleType;
            private int HouseTypeId;
            private int StyleTypeId;
            /**
             * Shown with a unit suffix; being an int, it carries no fraction.
             */
            private int Mj;
            /**
             * The only double field; the other amount, DkMoney, is an int.
             */
            private double Money;
            private int DkMoney;
            /**
             * Kept as text and shown after a fixed label without formatting.
             */
            private String Date;
            /**
             * A null or empty value makes the row show a fixed no-remark text.
             */
            private String Remark;
            private String DesignCoordinate;
            private String HouseCoordinate;
            private int State;
            private int DesignPlanId;
            private int PricePlanId;
            private int ProjectId;

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setTaskId(int TaskId) {
                this.TaskId = TaskId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public void setUserTel(String UserTel) {
                this.UserTel = UserTel;
            }

            public void setSjsId(int SjsId) {
                this.SjsId = SjsId;
            }

            public void setCityId(int CityId) {
                this.CityId = CityId;
            }

            public void setAddress(String Address) {
                this.Address = Address;
            }

            public void setJl(String Jl) {
                this.Jl = Jl;
            }

            public void setHouseType(String HouseType) {
                this.HouseType = HouseType;
            }

            public void setStyleType(String StyleType) {
                this.StyleType = StyleType;
            }

            public void setHouseTypeId(int HouseTypeId) {
                this.HouseTypeId = HouseTypeId;
            }

            public void setStyleTypeId(int StyleTypeId) {
                this.StyleTypeId = StyleTypeId;
            }

            public void setMj(int Mj) {
                this.Mj = Mj;
            }

            public void setMoney(double Money) {
                this.Money = Money;
            }

            public void setDkMoney(int DkMoney) {
                this.DkMoney = DkMoney;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }

            public void setRemark(String Remark) {
                this.Remark = Remark;
            }

            public void setDesignCoordinate(String DesignCoordinate) {
                this.DesignCoordinate = DesignCoordinate;
            }

            public void setHouseCoordinate(String HouseCoordinate) {
                this.HouseCoordinate = HouseCoordinate;
            }

            public void setState(int State) {
                this.State = State;
            }

            public void setDesignPlanId(int DesignPlanId) {
                this.DesignPlanId = DesignPlanId;
            }

            public void setPricePlanId(int PricePlanId) {
                this.PricePlanId = PricePlanId;
            }

            public void setProjectId(int ProjectId) {
                this.ProjectId = ProjectId;
            }

            /**
             * Getters return fields as stored with no defaults applied: unset ints read 0 and
             * unset Strings read null.
             */
            public int getId() {
                return Id;
            }

            public int getTaskId() {
                return TaskId;
            }

            public int getUserId() {
                return UserId;
            }

            /**
             * Read when the call icon is clicked, not at bind time, so it reflects the entry's
             * value at that moment.
             */
            public String getUserTel() {
                return UserTel;
            }

            public int getSjsId() {
                return SjsId;
            }

            public int getCityId() {
                return CityId;
            }

            public String getAddress() {
                return Address;
            }

            public String getJl() {
                return Jl;
            }

            public String getHouseType() {
                return HouseType;
            }

            public String getStyleType() {
                return StyleType;
            }

            public int getHouseTypeId() {
                return HouseTypeId;
            }

            public int getStyleTypeId() {
                return StyleTypeId;
            }

            /**
             * Read by onBindViewHolder for the area line.
             */
            public int getMj() {
                return Mj;
            }

            public double getMoney() {
                return Money;
            }

            public int getDkMoney() {
                return DkMoney;
            }

            public String getDate() {
                return Date;
            }

            /**
             * Checked with TextUtils.isEmpty before display.
             */
            public String getRemark() {
                return Remark;
            }

            public String getDesignCoordinate() {
                return DesignCoordinate;
            }

            public String getHouseCoordinate() {
                return HouseCoordinate;
            }

            public int getState() {
                return State;
            }

            public int getDesignPlanId() {
                return DesignPlanId;
            }

            public int getPricePlanId() {
                return PricePlanId;
            }

            public int getProjectId() {
                return ProjectId;
            }
        }
    }
}
