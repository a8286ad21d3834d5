/*
 * Drives the main menu RecyclerView: one row per MainBean, showing an icon, a title and a content
 * line. A row's click handler picks its target from the row's position, and positions 1 to 5 open
 * a fixed activity each. Position 0 first calls obtainVerifyInfo, which fetches the user's
 * verification record from the server. loadData then uses the record's IsRz value to open either
 * the identity verification screen or the foreman order screen. The user id given to the
 * constructor is used both as the request's "id" parameter and as the extra passed to the
 * verification screen.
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
import com.seltazo.cyworker.activity.ForemanOrderReceiveActivity;
import com.seltazo.cyworker.activity.InBuildingListActivity;
import com.seltazo.cyworker.activity.MemberActivity;
import com.seltazo.cyworker.activity.ShopMallActivity;
import com.seltazo.cyworker.activity.SubShopMallActivity;
import com.seltazo.cyworker.activity.VerifyIdentityActivity;
import com.seltazo.cyworker.activity.WorkerSearchRootActivity;
import com.seltazo.cyworker.bean.VerifyInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面Adapter
 */

public class ForemanMainAdapter extends RecyclerView.Adapter<ForemanMainAdapter.ViewHolder>
{
    /**
     * Holds menu entries in display order; each entry's index decides which screen a click opens.
     */
    private List<MainBean> arrayList;
    /**
     * Sent as the "id" query parameter and forwarded under Extra.USER_ID to
     * VerifyIdentityActivity.
     */
    private int userId;

    public ForemanMainAdapter(int userId, List<MainBean> arrayList)
    {
        this.userId = userId;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main, parent, false);

        return new ViewHolder(view, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        MainBean mainBean = arrayList.get(position);
        // getIconRes is a resource id, so Picasso loads the image from local resources rather than
        // over the network.
        Picasso.with(holder.getParent().getContext()).load(mainBean.getIconRes()).into(holder.getImageView());
        holder.getTitleTV().setText(mainBean.getTitle());
        holder.getContentTV().setText(mainBean.getContent());

        final Context context = holder.getParent().getContext();

        holder.getItemView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The bound position is captured as final, so if rows are moved without a rebind,
                // a click still uses the old index. Positions above 5 do nothing.
                switch (position)
                {
                    case 0:
                        // Opening this entry depends on the user's verification status, so the
                        // status is fetched before any screen is shown.
                        obtainVerifyInfo(context, userId);
                        break;
                    case 1:
                        context.startActivity(new Intent(context, InBuildingListActivity.class));
                        break;
                    case 2:
                        context.startActivity(new Intent(context, SubShopMallActivity.class));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, WorkerSearchRootActivity.class));
                        break;
                    case 4:
                        context.startActivity(new Intent(context, ShopMallActivity.class));
                        break;
                    case 5:
                        context.startActivity(new Intent(context, MemberActivity.class));
                        break;
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ViewGroup parent;
        private View itemView;

        private ImageView imageView;

        private TextView titleTV;
        private TextView contentTV;

        public ViewHolder(View itemView, ViewGroup parent)
        {
            super(itemView);

            this.parent = parent;
            this.itemView = itemView;

            imageView = (ImageView) itemView.findViewById(R.id.adapter_main_icon);
            titleTV = (TextView) itemView.findViewById(R.id.adapter_main_title);
            contentTV = (TextView) itemView.findViewById(R.id.adapter_main_content);
        }

        public ViewGroup getParent()
        {
            return parent;
        }

        public View getItemView()
        {
            return itemView;
        }

        public ImageView getImageView()
        {
            return imageView;
        }

        public TextView getTitleTV()
        {
            return titleTV;
        }

        public TextView getContentTV()
        {
            return contentTV;
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows instead of failing.
        return null != arrayList ? arrayList.size() : 0;
    }


    /**
     * Requests the user's verification info and reports each outcome with a toast or by opening a
     * screen.
     */
    private void obtainVerifyInfo(final Context context, int userId)
    {
        List<BasicKeyValue> list = new ArrayList<>();
        list.add(new BasicKeyValue("id", String.valueOf(userId)));

        new HttpRequest().get(context, "http://api.example/api/Design/GetInfo", list, new OnResponseListener()
        {
            @Override
            public void onSuccess(String response)
            {
                VerifyInfoBean verifyInfoBean;
                try
                {
                    // A fastjson parse error is handled by the same failure path as a failed
                    // request, so the user sees the request_failed toast.
                    verifyInfoBean = JSON.parseObject(response, VerifyInfoBean.class);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                int code = verifyInfoBean.getCode();
                String message = verifyInfoBean.getMessage();

                // Code 1 passes the model on to loadData; any other code shows the server's own
                // message as a toast.
                if (1 == code)
                {
                    VerifyInfoBean.ModelEntity modelEntity = verifyInfoBean.getModel();
                    loadData(context, modelEntity);
                } else
                {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure()
            {
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Chooses the next screen from the verification status. A null model shows nothing and opens
     * nothing.
     */
    private void loadData(Context context, VerifyInfoBean.ModelEntity modelEntity)
    {
        if (null != modelEntity)
        {
            // As the comment below says, 0 means not yet submitted, 1 means usable and 2 means
            // rejected. Any other value is ignored.
            int isValid = modelEntity.getIsRz();
            /*是否可用，0表示身份认证未提交，1可用，2表示身份认证未通过*/

            switch (isValid)
            {
                case 0:
                    Toast.makeText(context, "您还未认证，请认证", Toast.LENGTH_SHORT).show();
                    Intent intent0 = new Intent(context, VerifyIdentityActivity.class);
                    // Uses the adapter's userId field, which holds the same value that
                    // obtainVerifyInfo sent to the server.
                    intent0.putExtra(Extra.USER_ID, userId);
                    context.startActivity(intent0);
                    break;
                case 2:
                    Toast.makeText(context, "您认证未通过，请重新认证", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(context, VerifyIdentityActivity.class);
                    intent1.putExtra(Extra.USER_ID, userId);
                    context.startActivity(intent1);
                    break;
                case 1:
                    // A verified user goes straight to the order-receiving screen, and no user id
                    // extra is attached.
                    Intent intent2 = new Intent(context, ForemanOrderReceiveActivity.class);
                    context.startActivity(intent2);
                    break;
            }
        }
    }


    /**
     * Describes one menu row. iconRes is the drawable resource id that Picasso loads into the
     * row's icon.
     */
    public static class MainBean
    {
        private int iconRes;
        private String title;
        private String content;

        public int getIconRes()
        {
            return iconRes;
        }

        public void setIconRes(int iconRes)
        {
            this.iconRes = iconRes;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getContent()
        {
            return content;
        }

        public void setContent(String content)
        {
            this.content = content;
        }
    }
}
