/*
 * Shows a list of order entries as RecyclerView rows, using a nested bean type whose list holds
 * one entity per row. onCreateViewHolder inflates one row layout, and the ViewHolder looks up each
 * child view once. onBindViewHolder then copies one entry's address, area, house and style text,
 * date, remark, money and state into those views, and sets click handlers for chat and dialing.
 * The list is held by reference, so any change to it needs a notify call. Each holder keeps the
 * parent ViewGroup so binding can reach a Context.
 */
package com.seltazo.cyworker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltazo.cyworker.R;
import com.seltazo.cyworker.activity.ChatActivity;

import java.util.List;

public class DesignerOrderListAdapter extends RecyclerView.Adapter<DesignerOrderListAdapter.ViewHolder> {

    /**
     * The list passed to the constructor, stored without copying; its order is the row order, and
     * a null list shows no rows because getItemCount then returns 0.
     */
    private List<OrderListBean.ListEntity> arrayList;

    /**
     * Returns the same list object the adapter draws from, so adding or removing through it
     * changes which entry each position maps to; call a notify method after such a change or
     * RecyclerView may bind a stale position.
     */
    public List<OrderListBean.ListEntity> getArrayList() {
        return arrayList;
    }

    public DesignerOrderListAdapter(List<OrderListBean.ListEntity> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row layout's own layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_list, parent, false);
        // The parent is kept in the holder so binding can get a Context without the adapter
        // storing one.
        return new ViewHolder(view, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position from RecyclerView lies in 0..getItemCount()-1 only while the list matches
        // what the adapter was last notified about.
        final OrderListBean.ListEntity item = arrayList.get(position);
        // Declared final because the anonymous click listeners below read it after this method
        // returns.
        final Context context = holder.getParent().getContext();

        // The name line always shows the same fixed text; no field of the entry feeds it.
        holder.getNameTV().setText("某业主");
        holder.getAddressTV().setText(item.getAddress());
        // The int area is joined to a unit suffix: Mj 120 gives "120平方", and an entry with no area
        // set shows 0.
        holder.getAreaTV().setText(String.valueOf(item.getMj() + "平方"));
        holder.getSizeTV().setText(item.getHouseType());
        holder.getStyleTV().setText(item.getStyleType());
        // A null Date is joined as the text "null" after the label, because string concatenation
        // converts null that way.
        holder.getTimeTV().setText(String.valueOf("预约时间：" + item.getDate()));
        String remark = item.getRemark();
        // TextUtils.isEmpty treats both null and "" as empty, and both branches set the text, so a
        // recycled row never keeps the remark of the row it showed before.
        if (!TextUtils.isEmpty(remark)) {
            holder.getRemarkTV().setText(remark);
        } else {
            holder.getRemarkTV().setText("暂无备注信息");
        }
        // Money is a double printed by Java's default conversion: 100 shows as "￥ 100.0", 88.5 as
        // "￥ 88.5", and amounts from 10^7 up take exponent form such as "￥ 1.0E7".
        holder.getTopBtn().setText(String.valueOf("￥ " + item.getMoney()));

        int state = item.getState();
        // States 0 and 1 restyle the bottom button. Any other state gets the look of a new holder,
        // so a recycled one does not keep the text, background and colour of its previous row.
        switch (state) {
            case 0:
                holder.getBottomBtn().setText("待定");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_top_back_selector);
                holder.getBottomBtn().setTextColor(Color.WHITE);
                break;
            case 1:
                holder.getBottomBtn().setText("报价");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_back_shape);
                holder.getBottomBtn().setTextColor(Color.DKGRAY);
                break;
            default:
                holder.getBottomBtn().setText("预算");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_top_back_selector);
                holder.getBottomBtn().setTextColor(Color.WHITE);
                break;
        }

        // Listeners are replaced on every bind so a recycled holder acts on its current entry; the
        // chat screen is started with no extras, so it receives nothing about this order.
        holder.getMessageBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                context.startActivity(intent);
            }
        });

        holder.getCallBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user; a null UserTel becomes "tel:null".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getUserTel()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no list this is 0, so RecyclerView then never calls onBindViewHolder.
        return arrayList != null ? arrayList.size() : 0;
    }


    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter; every child
     * view is found once here, so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup parent;
        private TextView topBtn, bottomBtn, nameTV;
        private ImageView messageBtn, callBtn;
        private TextView addressTV, areaTV, sizeTV, styleTV, timeTV, remarkTV;

        public ViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.parent = parent;

            // Each cast requires the id to name a view of that type in the inflated row;
            // findViewById returns null for an id the row does not contain.
            topBtn = (TextView) itemView.findViewById(R.id.adapter_order_list_button_top);
            // Binding replaces this with the money on every bind, so the text stands only until
            // the first bind.
            topBtn.setText("方案");
            bottomBtn = (TextView) itemView.findViewById(R.id.adapter_order_list_button_bottom);
            // Shown for a state other than 0 and 1; binding sets it again for such a state.
            bottomBtn.setText("预算");
            nameTV = (TextView) itemView.findViewById(R.id.adapter_order_list_name);
            messageBtn = (ImageView) itemView.findViewById(R.id.adapter_order_list_message_button);
            callBtn = (ImageView) itemView.findViewById(R.id.adapter_order_list_call_button);
            addressTV = (TextView) itemView.findViewById(R.id.adapter_order_list_address);
            areaTV = (TextView) itemView.findViewById(R.id.adapter_order_list_area);
            sizeTV = (TextView) itemView.findViewById(R.id.adapter_order_list_size);
            styleTV = (TextView) itemView.findViewById(R.id.adapter_order_list_style);
            timeTV = (TextView) itemView.findViewById(R.id.adapter_order_list_time);
            remarkTV = (TextView) itemView.findViewById(R.id.adapter_order_list_remark);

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
    public static class OrderListBean {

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
         * State and UserTel; the other fields are carried but not shown.
         */
        public static class ListEntity {

            private int Id;
            private int TaskId;
            private int UserId;
            private String UserTel;
            private int SjsId;
            private int CityId;
            private String Jl;
            private String Address;
            private String HouseType;
            private String StyleType;
            private int HouseTypeId;
            private int StyleTypeId;
            /**
             * Area as a whole number, shown with a unit suffix.
             */
            private int Mj;
            /**
             * Unlike the int DkMoney this is a double, so the row shows a decimal point even for
             * whole amounts.
             */
            private double Money;
            private int DkMoney;
            private String Date;
            private String Remark;
            private String DesignCoordinate;
            private String HouseCoordinate;
            /**
             * Chooses the bottom button's look: 0 and 1 each have their own text and style, and
             * every other value gets the default one.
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

            public void setJl(String Jl) {
                this.Jl = Jl;
            }

            public void setAddress(String Address) {
                this.Address = Address;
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

            public String getJl() {
                return Jl;
            }

            public String getAddress() {
                return Address;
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
