/*
 * Fills a menu of RecyclerView rows with an icon, title and content from MainBean items and routes
 * a click on a row by its position. Position 0 first fetches the user's verification record over
 * HTTP; obtainVerifyInfo parses the reply, and loadData then opens either the verification screen
 * or the designer order screen. Positions 1 to 5 start their activities directly, so the order of
 * the supplied list has to match these positions.
 */
package com.seltazo.cyworker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.squareup.picasso.Picasso;
import com.tc.utils.extra.Extra;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.activity.DesignerOrderReceiveActivity;
import com.seltazo.cyworker.activity.InBuildingListActivity;
import com.seltazo.cyworker.activity.MemberActivity;
import com.seltazo.cyworker.activity.ShopMallActivity;
import com.seltazo.cyworker.activity.SubShopMallActivity;
import com.seltazo.cyworker.activity.VerifyIdentityActivity;
import com.seltazo.cyworker.activity.WorkerSearchRootActivity;
import com.seltazo.cyworker.bean.VerifyInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DesignerMainAdapter extends RecyclerView.Adapter<DesignerMainAdapter.ViewHolder> {

    /**
     * Sent as the "id" request parameter and put into the verification intent as Extra.USER_ID.
     */
    private int userId;
    /**
     * May be null, in which case getItemCount returns 0.
     */
    private List<MainBean> arrayList;

    public DesignerMainAdapter(int userId, List<MainBean> arrayList) {
        this.userId = userId;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main, parent, false);
        return new ViewHolder(view, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        MainBean item = arrayList.get(position);

        // Picasso loads the drawable resource id into the icon view asynchronously, using the
        // parent's context.
        Picasso.with(holder.getParent().getContext()).load(item.getIconRes()).into(holder.getImageView());

        holder.getTitleTV().setText(item.getTitle());

        holder.getContentTV().setText(item.getContent());

        // Taken from the RecyclerView, and used by the listener to start activities and to show
        // toasts.
        final Context context = holder.getParent().getContext();

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes on the bind-time position rather than on the item's content, so each
                // row's target depends only on where it sits; positions above 5 do nothing.
                switch (position) {
                    case 0:
                        // 社区
                        obtainVerifyInfo(context, userId);
                        break;
                    case 1:
                        context.startActivity(new Intent(context, InBuildingListActivity.class));
                        break;
                    case 2:
                        // 商城
                        context.startActivity(new Intent(context, SubShopMallActivity.class));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, WorkerSearchRootActivity.class));
                        break;
                    case 4:
                        context.startActivity(new Intent(context, ShopMallActivity.class));
                        break;
                    case 5:
                        // 购买会员
                        context.startActivity(new Intent(context, MemberActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The parameter carries the same value as the field; the request completes asynchronously, and
     * both callbacks use the captured context.
     */
    private void obtainVerifyInfo(final Context context, int userId) {

        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("id", String.valueOf(userId)));

        HttpRequest httpRequest = new HttpRequest();
        // Sends the user id as the "id" query parameter; the reply is handled in onSuccess, while
        // a failed request calls onFailure.
        httpRequest.get(context, "https://api.example/api/Design/GetInfo", params, new OnResponseListener() {

            @Override
            public void onSuccess(String response) {

                VerifyInfoBean verifyInfoBean;
                try {
                    // A reply that cannot be parsed is reported by calling onFailure directly, so
                    // the user sees the same toast as for a network failure.
                    verifyInfoBean = JSON.parseObject(response, VerifyInfoBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }

                // Only code 1 counts as success; any other code shows the message from the reply
                // as a toast instead.
                int code = verifyInfoBean.getCode();
                String message = verifyInfoBean.getMessage();

                if (1 == code) {
                    VerifyInfoBean.ModelEntity modelEntity = verifyInfoBean.getModel();
                    // loadData ignores a null model, so a successful reply without one opens no
                    // screen.
                    loadData(context, modelEntity);
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure() {
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * IsRz: 0 not yet verified, 1 verified, 2 verification refused. A null model or any other value
     * opens nothing.
     */
    private void loadData(Context context, VerifyInfoBean.ModelEntity modelEntity) {
        if (null != modelEntity) {

            int isValid = modelEntity.getIsRz();

            switch (isValid) {
                case 0:
                    // 未认证，跳转到认证页面
                    Toast.makeText(context, "您还未认证，请认证", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, VerifyIdentityActivity.class);
                    // This is the field userId; putting the model as an extra only compiles
                    // because ModelEntity is Serializable or Parcelable.
                    intent.putExtra(Extra.USER_ID, userId);
                    intent.putExtra(Extra.VERIFY_BEAN, modelEntity);
                    context.startActivity(intent);
                    break;
                case 1:
                    // 设计师已经认证     直接跳转到设计师接单界面
                    Intent intent1 = new Intent(context, DesignerOrderReceiveActivity.class);
                    context.startActivity(intent1);
                    break;
                case 2:
                    // 设计师认证未通过   跳转到认证页面
                    Toast.makeText(context, "您认证未通过，请重新认证", Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent(context, VerifyIdentityActivity.class);
                    intent2.putExtra(Extra.USER_ID, userId);
                    intent2.putExtra(Extra.VERIFY_BEAN, modelEntity);
                    context.startActivity(intent2);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * Caches the row's views; itemView is kept in its own field so the adapter can use the whole
     * row as the click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup parent;
        private View itemView;

        private ImageView imageView;
        private TextView titleTV, contentTV;

        public ViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.parent = parent;
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.adapter_main_icon);
            titleTV = (TextView) itemView.findViewById(R.id.adapter_main_title);
            contentTV = (TextView) itemView.findViewById(R.id.adapter_main_content);
        }

        public ViewGroup getParent() {
            return parent;
        }

        public View getItemView() {
            return itemView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getTitleTV() {
            return titleTV;
        }

        public TextView getContentTV() {
            return contentTV;
        }
    }

    /**
     * One menu row: a drawable resource id for the icon plus title and content text, which the
     * adapter reads but never changes.
     */
    public static class MainBean {

        private int iconRes;
        private String title;
        private String content;

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
