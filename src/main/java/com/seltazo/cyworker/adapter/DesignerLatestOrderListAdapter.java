/*
 * Binds a list of order entries into RecyclerView rows, each showing address, area, house type,
 * style, appointment time, remark and a price label, plus an action button. The button's label,
 * background and click behaviour follow the entry's integer state. The list and a FragmentManager
 * are supplied at construction, and getArrayList hands back that same list so a caller can change
 * it and then notify the adapter. In state 0 a click opens an OrderReceivingDialog with the
 * order's id and money, and in state 1 a click posts a SkipEvent on the default EventBus.
 * LatestOrderListBean and its ListEntity carry the response fields through plain setters and
 * getters.
 */
package com.seltazo.cyworker.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltazo.cyworker.R;
import com.seltazo.cyworker.dialog.OrderReceivingDialog;
import com.seltazo.cyworker.event.SkipEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DesignerLatestOrderListAdapter extends RecyclerView.Adapter<DesignerLatestOrderListAdapter.ViewHolder> {

    /**
     * Backing list, shared by reference with the caller; it may be null, in which case
     * getItemCount reports 0 and no row is ever bound.
     */
    private List<LatestOrderListBean.ListEntity> arrayList;

    /**
     * Passed to OrderReceivingDialog.show when a state-0 row's button is clicked; nothing else in
     * the adapter uses it.
     */
    private FragmentManager fm;

    /**
     * Returns the live list rather than a copy, so a caller's edits change what the next bind
     * reads.
     */
    public List<LatestOrderListBean.ListEntity> getArrayList() {
        return arrayList;
    }

    public DesignerLatestOrderListAdapter(List<LatestOrderListBean.ListEntity> arrayList, FragmentManager fm) {
        this.arrayList = arrayList;
        this.fm = fm;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; passing
        // the parent still lets the row's XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_latest_order_list, parent, false);
        return new ViewHolder(view, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Position indexes the backing list directly, so the list must not shrink without a
        // matching notify call, or get throws IndexOutOfBoundsException.
        final LatestOrderListBean.ListEntity item = arrayList.get(position);

        holder.getAddressTV().setText(item.getAddress());
        // The int is concatenated with the unit suffix first, e.g. Mj 120 gives "120平方"; valueOf
        // then just returns that string.
        holder.getAreaTV().setText(String.valueOf(item.getMj() + "平方"));
        holder.getSizeTV().setText(item.getHouseType());
        holder.getStyleTV().setText(item.getStyleType());
        // Date is shown verbatim after the prefix; a null date would appear as the text "null",
        // since string concatenation turns null into that word.
        holder.getTimeTV().setText(String.valueOf("预约时间：" + item.getDate()));

        String remark = item.getRemark();

        // Null and "" both count as empty and show the placeholder, and both branches set text so
        // a recycled holder never keeps the previous row's remark.
        if (!TextUtils.isEmpty(remark)) {
            holder.getRemarkTV().setText(remark);
        } else {
            holder.getRemarkTV().setText("暂无备注信息");
        }

        // Money is an int, so e.g. 300 shows as "￥ 300" with no decimal part.
        holder.getTopBtn().setText(String.valueOf("￥ " + item.getMoney()));

        // Captured as final so the click listener below acts on the state as it was at bind time;
        // a later change to the entity is seen only after the row is rebound.
        final int state = item.getState();
        // Each styled case sets text, background and text colour together: -1 and 1 share the grey
        // shape with dark grey text, while 0 uses the selector drawable with white text.
        switch (state) {
            case -1:
                // 订单已满
                holder.getBottomBtn().setText("已满");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_back_shape);
                holder.getBottomBtn().setTextColor(Color.DKGRAY);
                break;
            case 0:
                // 可接单
                holder.getBottomBtn().setText("接单");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_top_back_selector);
                holder.getBottomBtn().setTextColor(Color.WHITE);
                break;
            case 1:
                // 已接单
                holder.getBottomBtn().setText("已接");
                holder.getBottomBtn().setBackgroundResource(R.drawable.adapter_order_list_button_back_shape);
                holder.getBottomBtn().setTextColor(Color.DKGRAY);
                break;
            default:
                break;
        }

        // A new listener replaces the previous one on every bind, so a recycled holder never keeps
        // another row's action; only states 0 and 1 react, and any other state makes the click do
        // nothing.
        holder.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (state) {
                    case 0:
                        // 订单接单
                        showOrderReceivingDialog(fm, item.getId(), item.getMoney());
                        break;
                    case 1:
                        // 已接单
                        EventBus.getDefault().post(new SkipEvent());
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The null check lets the adapter be created and attached before any data has arrived.
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * Obtains the dialog through getInstance and sets id and price before show, so both values are
     * in place when it is displayed; the class's full name is the tag used in the FragmentManager.
     */
    private void showOrderReceivingDialog(FragmentManager fm, int orderId, double price) {
        OrderReceivingDialog orderReceivingDialog = OrderReceivingDialog.getInstance();
        orderReceivingDialog.setId(orderId);
        orderReceivingDialog.setPrice(price);
        orderReceivingDialog.show(fm, OrderReceivingDialog.class.getName());
    }

    /**
     * Looks up every row view once, at creation, so binding does no findViewById calls; the
     * getters hand those views to onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup parent;

        private TextView topBtn, bottomBtn;
        private TextView addressTV, areaTV, sizeTV, styleTV, timeTV, remarkTV;

        /**
         * Every id must exist in adapter_latest_order_list, because findViewById returns null for
         * a missing id and the later setText call would then throw NullPointerException.
         */
        public ViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.parent = parent;
            topBtn = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_button_top);
            bottomBtn = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_button_bottom);
            addressTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_address);
            areaTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_area);
            sizeTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_size);
            styleTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_style);
            timeTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_time);
            remarkTV = (TextView) itemView.findViewById(R.id.adapter_latest_order_list_remark);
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
     * Plain holder with no validation: a numeric code, an untyped message and data, and the entry
     * list; getList returns null until setList is called.
     */
    public static class LatestOrderListBean {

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
             * One order's values, held in capitalised fields with matching setters and getters;
             * this adapter reads only Id, Address, Mj, HouseType, StyleType, Date, Remark, Money
             * and State.
             */
            public static class ListEntity {

                private int Id;
                private int TaskId;
                private int UserId;
                private Object UserTel;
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
                 * Whole-number amount, shown in the top price label and passed on as the dialog's
                 * price.
                 */
                private int Money;
                private int DkMoney;
                private String Date;
                private String Remark;
                private Object DesignCoordinate;
                private Object HouseCoordinate;
                /**
                 * The values -1, 0 and 1 are the ones onBindViewHolder styles, and only 0 and 1
                 * trigger an action on click.
                 */
                private int State;
                private int DesignPlanId;
                private int PricePlanId;
                private int ProjectId;
                private String BeginDate;

                public void setId(int Id) {
                    this.Id = Id;
                }

                public void setTaskId(int TaskId) {
                    this.TaskId = TaskId;
                }

                public void setUserId(int UserId) {
                    this.UserId = UserId;
                }

                public void setUserTel(Object UserTel) {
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

                public void setMoney(int Money) {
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

                public void setDesignCoordinate(Object DesignCoordinate) {
                    this.DesignCoordinate = DesignCoordinate;
                }

                public void setHouseCoordinate(Object HouseCoordinate) {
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

                public void setBeginDate(String BeginDate) {
                    this.BeginDate = BeginDate;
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

                public Object getUserTel() {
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

                public int getMoney() {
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

                public Object getDesignCoordinate() {
                    return DesignCoordinate;
                }

                public Object getHouseCoordinate() {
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

                public String getBeginDate() {
                    return BeginDate;
                }
            }
        }
}
