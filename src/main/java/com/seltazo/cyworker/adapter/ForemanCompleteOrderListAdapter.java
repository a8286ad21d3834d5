/*
 * Shows order entries as RecyclerView rows from a nested bean whose list holds one entity per row.
 * onCreateViewHolder inflates one row layout, and the ViewHolder finds its child views once;
 * onBindViewHolder copies the entry's address, area, house and style text, date, remark and money
 * into them and sets three click handlers. The bottom button opens WorkingManageActivity with the
 * entry's TaskId, the message button opens ChatActivity with no extras, and the call button opens
 * the dialer. The list is stored by reference, so changes to it need a notify call before the next
 * layout.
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

import com.tc.utils.extra.Extra;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.activity.ChatActivity;
import com.seltazo.cyworker.activity.WorkingManageActivity;

import java.util.List;

public class ForemanCompleteOrderListAdapter extends RecyclerView.Adapter<ForemanCompleteOrderListAdapter.ViewHolder> {

    /**
     * Stored as given; null means no rows, and row order follows list order.
     */
    private List<CompleteOrderListBean.ListEntity> arrayList;

    /**
     * Returns the live list rather than a copy, so adding or removing through it must be followed
     * by a notify call.
     */
    public List<CompleteOrderListBean.ListEntity> getArrayList() {
        return arrayList;
    }

    public ForemanCompleteOrderListAdapter(List<CompleteOrderListBean.ListEntity> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the row's layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_foreman_complete_order_list, parent, false);
        return new ViewHolder(view, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position lies in 0..getItemCount()-1 only while the list matches what the adapter
        // was last notified about.
        final CompleteOrderListBean.ListEntity item = arrayList.get(position);
        // Declared final because the three anonymous listeners below read it after this method
        // returns.
        final Context context = holder.getParent().getContext();

        // The name line always shows the same fixed text; no field of the entry feeds it.
        holder.getNameTV().setText("某业主");
        holder.getAddressTV().setText(item.getAddress());
        // The int area gets a unit suffix: Mj 85 gives "85平方", and an unset area shows 0.
        holder.getAreaTV().setText(String.valueOf(item.getMj() + "平方"));
        holder.getSizeTV().setText(item.getHouseType());
        holder.getStyleTV().setText(item.getStyleType());
        // A null Date is joined as the text "null" after the label.
        holder.getTimeTV().setText(String.valueOf("预约时间：" + item.getDate()));
        String remark = item.getRemark();
        // TextUtils.isEmpty covers both null and "", and both branches set the text, so a recycled
        // row never keeps an earlier remark.
        if (!TextUtils.isEmpty(remark)) {
            holder.getRemarkTV().setText(remark);
        } else {
            holder.getRemarkTV().setText("暂无备注信息");
        }
        // No space follows the sign here: 2500 shows as "¥2500.0", and amounts from 10^7 up take
        // exponent form such as "¥1.0E7".
        holder.getTopBtn().setText(String.valueOf("¥" + item.getMoney()));

        // Reset on every bind so a recycled row opens the task of the entry it now shows, not of
        // the one it showed before.
        holder.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WorkingManageActivity.class);
                // TaskId is an int, so an entry whose TaskId was never set sends 0.
                intent.putExtra(Extra.EXTRA_TASK_ID, item.getTaskId());
                context.startActivity(intent);
            }
        });

        holder.getMessageBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with no extras, so the chat screen receives nothing about this order.
                Intent intent = new Intent(context, ChatActivity.class);
                context.startActivity(intent);
            }
        });

        holder.getCallBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number and leaves placing the call to the user; a
                // null UserTel becomes "tel:null".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getUserTel()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no list this is 0, so onBindViewHolder is then never called.
        return arrayList != null ? arrayList.size() : 0;
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; every child view
     * is found once here so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup parent;
        private TextView topBtn, bottomBtn, nameTV;
        private ImageView messageBtn, callBtn;
        private TextView addressTV, areaTV, sizeTV, styleTV, timeTV, remarkTV;

        public ViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.parent = parent;

            // The top button gets no text here, so it shows the layout's text until the first bind
            // sets the money.
            topBtn = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_button_top);
            bottomBtn = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_button_bottom);
            // Binding never changes this, so every row's bottom button shows the same text.
            bottomBtn.setText("施工管理");
            nameTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_name);
            messageBtn = (ImageView) itemView.findViewById(R.id.adapter_complete_order_list_message_button);
            callBtn = (ImageView) itemView.findViewById(R.id.adapter_complete_order_list_call_button);
            addressTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_address);
            areaTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_area);
            sizeTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_size);
            styleTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_style);
            timeTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_time);
            remarkTV = (TextView) itemView.findViewById(R.id.adapter_complete_order_list_remark);

        }

        public ViewGroup getParent() {
            return parent;
        }

        public TextView getTopBtn() {
            return topBtn;
        }

        public TextView getBottomBtn() {
            return bottomBtn;
        }

        public TextView getNameTV() {
            return nameTV;
        }

        public ImageView getMessageBtn() {
            return messageBtn;
        }

        public ImageView getCallBtn() {
            return callBtn;
        }

        public TextView getAddressTV() {
            return addressTV;
        }

        public TextView getAreaTV() {
            return areaTV;
        }

        public TextView getSizeTV() {
            return sizeTV;
        }

        public TextView getStyleTV() {
            return styleTV;
        }

        public TextView getTimeTV() {
            return timeTV;
        }

        public TextView getRemarkTV() {
            return remarkTV;
        }
    }

    /**
     * Static, so it can be built without an adapter instance; the adapter takes only a List of
     * ListEntity, so code, message and data never reach a row.
     */
    public static class CompleteOrderListBean {

        private int code;
        private Object message;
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
         * One row's data. Binding reads Address, Mj, HouseType, StyleType, Date, Remark, Money,
         * TaskId and UserTel; the other fields are carried but not shown.
         */
        public static class ListEntity {

            private int Id;
            private int TaskId;
            private int UserId;
            private String UserTel;
            private int SjsId;
            private int CityId;
            private String Address;
            private String Jl;
            private String HouseType;
            private String StyleType;
            private int HouseTypeId;
            private int StyleTypeId;
            private int Mj;
            /**
             * A double, unlike the int DkMoney, so the row shows a decimal point even for whole
             * amounts.
             */
            private double Money;
            private int DkMoney;
            private String Date;
            private String Remark;
            private String DesignCoordinate;
            private String HouseCoordinate;
            /**
             * No code in this adapter reads State, so every row looks the same whatever its value.
             */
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

            public int getId() {
                return Id;
            }

            /**
             * Source of the extra that the bottom button sends to WorkingManageActivity.
             */
            public int getTaskId() {
                return TaskId;
            }

            public int getUserId() {
                return UserId;
            }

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
