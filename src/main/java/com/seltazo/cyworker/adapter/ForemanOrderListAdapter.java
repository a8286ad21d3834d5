/*
 * Binds a list of order entries to rows of the adapter_order_list layout for a RecyclerView, and
 * wires each row's buttons to other screens or to the dialer. onCreateViewHolder inflates a row,
 * and a ViewHolder looks up its child views once. onBindViewHolder then reads one ListEntity by
 * position and fills those views. It picks fallback text for an empty date or remark, sets the
 * bottom button from the entry's state, and attaches fresh click listeners. The list is held by
 * reference from the constructor and returned by getArrayList, so whoever changes it must also
 * notify the adapter.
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

import com.tc.utils.Util;
import com.tc.utils.extra.Extra;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.activity.ChatActivity;
import com.seltazo.cyworker.activity.QuoteActivity;

import java.util.List;

public class ForemanOrderListAdapter
        extends RecyclerView.Adapter<ForemanOrderListAdapter.ViewHolder> {

    /**
     * Groups the entry list with a code, message and data value through plain setters and getters
     * with no checks; fields never set stay 0 or null, so getList can return null.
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
         * One order entry. The adapter below reads only Address, Mj, HouseType, StyleType, Date,
         * Remark, Money, State, Id, TaskId and UserTel; the other fields are stored but not read
         * here.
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
            private double Money;
            private int DkMoney;
            private String Date;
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

    /**
     * Returns the same list object the adapter binds from, not a copy, so edits made through it
     * change what the rows show once the adapter is notified.
     */
    public List<OrderListBean.ListEntity> getArrayList() {
        return arrayList;
    }

    /**
     * May be null; getItemCount then reports zero rows, so RecyclerView never asks
     * onBindViewHolder for a position.
     */
    private List<OrderListBean.ListEntity> arrayList;

    /**
     * Keeps the caller's list reference, so items the caller adds or removes later only appear
     * after a notify call on this adapter.
     */
    public ForemanOrderListAdapter(List<OrderListBean.ListEntity> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Caches a row's child views once per inflated row so that binding only sets values. It also
     * keeps the parent ViewGroup, because onBindViewHolder takes its Context from it to start
     * activities.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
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
        private ViewGroup parent;

        public ViewHolder(View itemView, ViewGroup parent) {
            super(itemView);

            // Stored for getParent, which is the only source of a Context in onBindViewHolder.
            this.parent = parent;
            // Each cast assumes the layout declares that id with the matching view type. A type
            // mismatch throws ClassCastException here, and a missing id leaves the field null
            // until a bind dereferences it.
            topBtn = (TextView) itemView.findViewById(R.id
                    .adapter_order_list_button_top);
            bottomBtn = (TextView) itemView.findViewById(R.id
                    .adapter_order_list_button_bottom);
            nameTV = (TextView) itemView.findViewById(R.id.adapter_order_list_name);
            messageBtn = (ImageView) itemView.findViewById(R.id
                    .adapter_order_list_message_button);
            callBtn = (ImageView) itemView.findViewById(R.id.adapter_order_list_call_button);

            addressTV = (TextView) itemView.findViewById(R.id
                    .adapter_order_list_address);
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
     * RecyclerView calls this whenever it needs a new row; viewType is ignored because every row
     * uses the same layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params during inflation, but
        // RecyclerView itself attaches the row, and attaching here as well would make it fail with
        // a child that already has a parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .adapter_order_list, parent,
                false);
        return new ViewHolder(view, parent);
    }

    /**
     * Fills a new or recycled row from the entry at position. Anything a previous entry set must
     * be overwritten here, which is why each text has an else branch and each button gets a new
     * listener on every bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // item and context are final so the click listeners below can capture them; each listener
        // therefore acts on the entry bound at that moment.
        final OrderListBean.ListEntity item = arrayList.get(position);
        final Context context = holder.getParent().getContext();
        // The name view always shows the fixed text 某业主; no field of the entry is read for it.
        holder.getNameTV().setText("某业主");
        holder.getAddressTV().setText(item.getAddress());

        // Area text is the integer Mj followed by the 平方 suffix, so Mj 120 gives 120平方.
        holder.getAreaTV().setText(String.valueOf(item.getMj() + "平方"));
        holder.getSizeTV().setText(item.getHouseType());
        holder.getStyleTV().setText(item.getStyleType());
        // TextUtils.isEmpty treats both null and a zero-length string as empty, and either case
        // gives the 未设置 text. Otherwise the date string is appended unchanged after the 预约时间：
        // prefix.
        String date = item.getDate();
        if (!TextUtils.isEmpty(date)) {
            holder.getTimeTV().setText(String.valueOf("预约时间："
                    + date));
        } else {
            holder.getTimeTV().setText(String.valueOf("预约时间：未设置"));
        }
        // Same rule as the date: a null or zero-length remark shows 暂无备注信息 instead.
        String remark = item.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            holder.getRemarkTV().setText(remark);
        } else {
            holder.getRemarkTV().setText("暂无备注信息");
        }
        // Money is a double, so string concatenation prints its decimal form: 3500 gives ￥ 3500.0,
        // and 99.5 gives ￥ 99.5.
        holder.getTopBtn().setText(String.valueOf("￥ " + item.getMoney()));
        // States 0 and 1 restyle the bottom button. Any other state gets the layout's 报价, so a
        // recycled holder does not keep the previous row's text.
        switch (item.getState()) {
            case 0:
                holder.getBottomBtn().setText("XXX");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_top_back_selector);
                holder.getBottomBtn().setTextColor(Color.WHITE);
                break;
            case 1:
                holder.getBottomBtn().setText("报价");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_top_back_selector);
                holder.getBottomBtn().setTextColor(Color.WHITE);
                break;
            default:
                holder.getBottomBtn().setText("报价");
                break;
        }
        // Opens QuoteActivity for this entry whatever its state, passing Id under Extra.ORDER_ID
        // and TaskId under Extra.TASK_ID.
        holder.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuoteActivity.class);
                intent.putExtra(Extra.ORDER_ID, item.getId());
                intent.putExtra(Extra.TASK_ID, item.getTaskId());
                context.startActivity(intent);
            }
        });

        // Starts ChatActivity with no extras, so nothing about this entry reaches that screen from
        // here.
        holder.getMessageBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                context.startActivity(intent);
            }
        });
        // 获取电话号码
        final String cellPhone = item.getUserTel();
        // 验证 cellphone
        if (Util.validatePhone(cellPhone)) {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is needed for it.
            holder.getCallBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                            cellPhone));
                    context.startActivity(intent);
                }
            });
        } else {
            // a recycled holder must not keep dialing the previous item's number
            holder.getCallBtn().setOnClickListener(null);
        }
    }

    /**
     * Returning zero for a null list keeps RecyclerView from binding against it.
     */
    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }
}
