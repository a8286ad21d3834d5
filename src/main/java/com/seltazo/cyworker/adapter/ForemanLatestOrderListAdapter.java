/*
 * Binds a RecyclerView list of newly available foreman orders and lets the user accept an order
 * from its row. onBindViewHolder fills each row from a LatestOrderListBean.ListEntity and styles
 * the bottom button from the order's state. Tapping the button on an open order (state 0) calls
 * requestForemanReceive, which posts the order id and user id to the server. A response with code
 * 1 shows a Snackbar, and a SkipEvent is posted on the EventBus when it closes. Tapping an already
 * accepted order (state 1) posts the same SkipEvent straight away. The nested LatestOrderListBean
 * holds the server's order-list response.
 */
package com.seltazo.cyworker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.dialog.OrderReceivingDialog;
import com.seltazo.cyworker.event.SkipEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新接单
 */

public class ForemanLatestOrderListAdapter extends RecyclerView.Adapter<ForemanLatestOrderListAdapter.ViewHolder>
{
    private FragmentManager fm;
    /**
     * The adapter reads this list by reference, and getArrayList returns the same object, so a
     * caller that changes the list must then notify the adapter.
     */
    private List<LatestOrderListBean.ListEntity> arrayList;
    /**
     * Sent as the "userid" parameter when the user accepts an order from any row.
     */
    private int userId;

    public List<LatestOrderListBean.ListEntity> getArrayList()
    {
        return arrayList;
    }

    /**
     * The list may be null, in which case getItemCount reports zero rows.
     */
    public ForemanLatestOrderListAdapter(int userId, List<LatestOrderListBean.ListEntity> arrayList, FragmentManager fm)
    {
        this.arrayList = arrayList;
        this.fm = fm;
        this.userId = userId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching here
        // would add the view to the parent twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_latest_order_list, parent, false);

        // The parent is kept in the holder so that binding and click handling can later get a
        // Context from it.
        return new ViewHolder(view, parent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // Captured as final so the click listener created below can read the order's id after this
        // method has returned.
        final LatestOrderListBean.ListEntity item = arrayList.get(position);
        final Context context = holder.getParent().getContext();
        holder.getAddressTV().setText(item.getAddress());
        // The area is the integer Mj followed by a unit suffix, so Mj 120 shows as "120平方".
        holder.getAreaTV().setText(String.valueOf(item.getMj() + "平方"));
        holder.getSizeTV().setText(item.getHouseType());
        holder.getStyleTV().setText(item.getStyleType());
        holder.getTimeTV().setText(String.valueOf("预约时间：" + item.getDate()));

        // Both a null and an empty remark count as missing and show the placeholder text instead.
        String remark = item.getRemark();

        if (!TextUtils.isEmpty(remark))
        {
            holder.getRemarkTV().setText(remark);
        } else
        {
            holder.getRemarkTV().setText("暂无备注信息");
        }

        // The price is formatted with a currency prefix, for example Money 8850 gives "￥ 8850",
        // but the view is then made INVISIBLE, so it keeps its layout space without showing.
        holder.getTopBtn().setText(String.valueOf("￥ " + item.getMoney()));
        holder.getTopBtn().setVisibility(View.INVISIBLE);

        // The state is read once, at bind time, and the click listener uses this captured value,
        // so the row has to be bound again before a click reflects a new state.
        final int state = item.getState();
        // As the comment below says, -1 means the order is full, 0 means it is open and 1 means it
        // is already accepted. Only the open state gets the selector background and white text;
        // the other two share a dark-grey look.
        switch (state)
        {
            /*1:已接单、0:待接单、-1:订单已满*/
            case -1:
                holder.getBottomBtn().setText("已满");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_back_shape);
                holder.getBottomBtn().setTextColor(Color.DKGRAY);
                break;
            case 0:
                holder.getBottomBtn().setText("接单");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_top_back_selector);
                holder.getBottomBtn().setTextColor(Color.WHITE);
                break;
            case 1:
                holder.getBottomBtn().setText("已接");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_back_shape);
                holder.getBottomBtn().setTextColor(Color.DKGRAY);
                break;
        }

        // A new listener replaces the previous one every time the holder is reused, so a click
        // always acts on the order that was bound most recently.
        holder.getBottomBtn().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No case exists for -1, so tapping a full order does nothing. Accepting (state 0)
                // goes through the server first, while an accepted order (state 1) posts SkipEvent
                // at once.
                switch (state)
                {
                    case 0:
                        requestForemanReceive(holder.getItemView(), context, item.getId(), userId);
                        break;
                    case 1:
                        EventBus.getDefault().post(new SkipEvent());
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Returns 0 for a null list, so the adapter can be created before any data has arrived.
        return null != arrayList ? arrayList.size() : 0;
    }

    /**
     * Looks up the row's views once, when the holder is created, so that binding only sets text
     * and styles and does not search the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The RecyclerView the row was inflated into, used only as a source of a Context.
         */
        private ViewGroup parent;
        private View itemView;

        private TextView topBtn;
        private TextView bottomBtn;

        private TextView addressTV;
        private TextView areaTV;
        private TextView sizeTV;
        private TextView styleTV;
        private TextView timeTV;
        private TextView remarkTV;

        public ViewHolder(View itemView, ViewGroup parent)
        {
            super(itemView);

            this.parent = parent;
            this.itemView = itemView;

            // The casts assume that adapter_latest_order_list declares each of these ids as a
            // TextView or a subclass of it.
            topBtn = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_button_top);
            bottomBtn = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_button_bottom);

            addressTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_address);
            areaTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_area);
            sizeTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_size);
            styleTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_style);
            timeTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_time);
            remarkTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_remark);
        }

        public ViewGroup getParent()
        {
            return parent;
        }

        public View getItemView()
        {
            return itemView;
        }

        public TextView getTopBtn()
        {
            return topBtn;
        }

        public TextView getBottomBtn()
        {
            return bottomBtn;
        }

        public TextView getAddressTV()
        {
            return addressTV;
        }

        public TextView getAreaTV()
        {
            return areaTV;
        }

        public TextView getSizeTV()
        {
            return sizeTV;
        }

        public TextView getStyleTV()
        {
            return styleTV;
        }

        public TextView getTimeTV()
        {
            return timeTV;
        }

        public TextView getRemarkTV()
        {
            return remarkTV;
        }
    }

    /**
     * Passes the order id and price to the dialog returned by OrderReceivingDialog.getInstance and
     * shows it, using the class name as the fragment tag.
     */
    private void showOrderReceivingDialog(FragmentManager fragmentManager, int id, double price)
    {
        OrderReceivingDialog orderReceivingDialog = OrderReceivingDialog.getInstance();
        orderReceivingDialog.setId(id);
        orderReceivingDialog.setPrice(price);
        orderReceivingDialog.show(fragmentManager, OrderReceivingDialog.class.getName());
    }

    /**
     * Sends an accept request for one order. itemView anchors the Snackbar, and the response is
     * handled asynchronously in the listener below.
     */
    private void requestForemanReceive(final View itemView, Context context, int id, int userId)
    {
        List<BasicKeyValue> list = new ArrayList<>();
        // The server expects both ids as strings in the key-value form "orderid" and "userid".
        list.add(new BasicKeyValue("orderid", String.valueOf(id)));
        list.add(new BasicKeyValue("userid", String.valueOf(userId)));

        new HttpRequest().post(context, "http://api.example/api/WorkerTask/ReceiveTask", list, new OnResponseListener()
        {
            @Override
            public void onSuccess(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);

                    // optInt falls back to 0 when "code" is missing or not numeric, so a malformed
                    // body is treated as not accepted.
                    int code = jsonObject.optInt("code", 0);

                    // Only code 1 counts as success; any other code returns without any message to
                    // the user.
                    if (1 == code)
                    {
                        // The Snackbar is attached to the row's own view, so it appears in the
                        // layout that holds this list.
                        Snackbar.make(itemView, "接单成功", Snackbar.LENGTH_SHORT)
                                .setCallback(new Snackbar.Callback()
                                {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event)
                                    {
                                        super.onDismissed(snackbar, event);

                                        // The SkipEvent is posted only after the Snackbar is
                                        // dismissed, whether it timed out or was swiped away, so
                                        // the success message stays visible before whatever
                                        // handles the event runs.
                                        EventBus.getDefault().post(new SkipEvent());
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e)
                {
                    // A response that is not valid JSON is only logged, and the user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure()
            {

            }
        });
    }

    /**
     * Holds the server's envelope for the order list: a numeric code, nullable message and data,
     * and the list of orders that this adapter displays.
     */
    public static class LatestOrderListBean
    {
        /**
         * message : null
         * code : 1
         * data : null
         * list : [{"StyleType":"欧式风格","JL":"广东省|广州市|天河区","State":1,"ProjectId":61,"Date":"2017-02-07","DesignCoordinate":null,"BeginDate":null,"Id":79,"StyleTypeId":3,"Money":8850,"CityId":2,"PricePlanId":4,"DkMoney":0,"Address":"test","Remark":"预约实地量房","TaskId":257,"Mj":120,"HouseType":"复式","UserId":196,"SjsId":null,"DesignPlanId":null,"HouseCoordinate":null,"HouseTypeId":4}]
         */

        private int code;
        /**
         * Typed as Object because the sample response gives null for message and data, so no
         * concrete type is fixed.
         */
        private Object message;
        private Object data;
        /**
         * The entries of this list are the items that the adapter constructor receives.
         */
        private List<ListEntity> list;

        public void setCode(int code)
        {
            this.code = code;
        }

        public void setMessage(Object message)
        {
            this.message = message;
        }

        public void setData(Object data)
        {
            this.data = data;
        }

        public void setList(List<ListEntity> list)
        {
            this.list = list;
        }

        public int getCode()
        {
            return code;
        }

        public Object getMessage()
        {
            return message;
        }

        public Object getData()
        {
            return data;
        }

        public List<ListEntity> getList()
        {
            return list;
        }

        /**
         * Holds one order row. The capitalised field names follow the keys shown in the sample
         * response, and each field has a plain setter and getter.
         */
        public static class ListEntity
        {
            /**
             * StyleType : 欧式风格
             * JL : 广东省|广州市|天河区
             * State : 1
             * ProjectId : 61
             * Date : 2017-02-07
             * DesignCoordinate : null
             * BeginDate : null
             * Id : 79
             * StyleTypeId : 3
             * Money : 8850
             * CityId : 2
             * PricePlanId : 4
             * DkMoney : 0
             * Address : test
             * Remark : 预约实地量房
             * TaskId : 257
             * Mj : 120
             * HouseType : 复式
             * UserId : 196
             * SjsId : null
             * DesignPlanId : null
             * HouseCoordinate : null
             * HouseTypeId : 4
             */

            private String StyleType;
            private String Jl;
            /**
             * Drives the button's text, style and click action: -1 is full, 0 is open, 1 is
             * accepted.
             */
            private int State;
            private String UserTel;
            private int ProjectId;
            private String Date;
            private String DesignCoordinate;
            private String BeginDate;
            /**
             * This value is sent as "orderid" when the order is accepted.
             */
            private int Id;
            private int StyleTypeId;
            /**
             * Integer amount, shown after the "￥ " prefix on the hidden top button.
             */
            private int Money;
            private int CityId;
            private int PricePlanId;
            private int DkMoney;
            private String Address;
            private String Remark;
            private int TaskId;
            /**
             * Integer area, shown with the "平方" suffix.
             */
            private int Mj;
            private String HouseType;
            private int UserId;
            private int SjsId;
            private int DesignPlanId;
            private Object HouseCoordinate;
            private int HouseTypeId;

            public void setStyleType(String StyleType)
            {
                this.StyleType = StyleType;
            }

            public void setJl(String Jl)
            {
                this.Jl = Jl;
            }

            public void setState(int State)
            {
                this.State = State;
            }

            public void setUserTel(String UserTel)
            {
                this.UserTel = UserTel;
            }

            public void setProjectId(int ProjectId)
            {
                this.ProjectId = ProjectId;
            }

            public void setDate(String Date)
            {
                this.Date = Date;
            }

            public void setDesignCoordinate(String DesignCoordinate)
            {
                this.DesignCoordinate = DesignCoordinate;
            }

            public void setBeginDate(String BeginDate)
            {
                this.BeginDate = BeginDate;
            }

            public void setId(int Id)
            {
                this.Id = Id;
            }

            public void setStyleTypeId(int StyleTypeId)
            {
                this.StyleTypeId = StyleTypeId;
            }

            public void setMoney(int Money)
            {
                this.Money = Money;
            }

            public void setCityId(int CityId)
            {
                this.CityId = CityId;
            }

            public void setPricePlanId(int PricePlanId)
            {
                this.PricePlanId = PricePlanId;
            }

            public void setDkMoney(int DkMoney)
            {
                this.DkMoney = DkMoney;
            }

            public void setAddress(String Address)
            {
                this.Address = Address;
            }

            public void setRemark(String Remark)
            {
                this.Remark = Remark;
            }

            public void setTaskId(int TaskId)
            {
                this.TaskId = TaskId;
            }

            public void setMj(int Mj)
            {
                this.Mj = Mj;
            }

            public void setHouseType(String HouseType)
            {
                this.HouseType = HouseType;
            }

            public void setUserId(int UserId)
            {
                this.UserId = UserId;
            }

            public void setSjsId(int SjsId)
            {
                this.SjsId = SjsId;
            }

            public void setDesignPlanId(int DesignPlanId)
            {
                this.DesignPlanId = DesignPlanId;
            }

            public void setHouseCoordinate(Object HouseCoordinate)
            {
                this.HouseCoordinate = HouseCoordinate;
            }

            public void setHouseTypeId(int HouseTypeId)
            {
                this.HouseTypeId = HouseTypeId;
            }

            public String getStyleType()
            {
                return StyleType;
            }

            public String getJl()
            {
                return Jl;
            }

            public int getState()
            {
                return State;
            }

            public String getUserTel()
            {
                return UserTel;
            }

            public int getProjectId()
            {
                return ProjectId;
            }

            public String getDate()
            {
                return Date;
            }

            public String getDesignCoordinate()
            {
                return DesignCoordinate;
            }

            public String getBeginDate()
            {
                return BeginDate;
            }

            public int getId()
            {
                return Id;
            }

            public int getStyleTypeId()
            {
                return StyleTypeId;
            }

            public int getMoney()
            {
                return Money;
            }

            public int getCityId()
            {
                return CityId;
            }

            public int getPricePlanId()
            {
                return PricePlanId;
            }

            public int getDkMoney()
            {
                return DkMoney;
            }

            public String getAddress()
            {
                return Address;
            }

            public String getRemark()
            {
                return Remark;
            }

            public int getTaskId()
            {
                return TaskId;
            }

            public int getMj()
            {
                return Mj;
            }

            public String getHouseType()
            {
                return HouseType;
            }

            public int getUserId()
            {
                return UserId;
            }

            public int getSjsId()
            {
                return SjsId;
            }

            public int getDesignPlanId()
            {
                return DesignPlanId;
            }

            public Object getHouseCoordinate()
            {
                return HouseCoordinate;
            }

            public int getHouseTypeId()
            {
                return HouseTypeId;
            }
        }
    }
}
