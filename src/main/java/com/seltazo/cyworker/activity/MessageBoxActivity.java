/*
 * Lists the notices for the current user in a vertical RecyclerView. onCreate builds the list with
 * a divider and an empty adapter, then requests the notices using the id from obtainUserId. When
 * the response has code 1 and a non-null list, that list replaces the adapter's contents and every
 * row is redrawn. Parse errors and failed requests change nothing, so the screen stays empty on
 * first load. NoticeBean matches the response, with a title and an add time for each notice.
 */
package com.seltazo.cyworker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.umeng.analytics.MobclickAgent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxActivity extends BaseActivity {

    public static final String TAG = MessageBoxActivity.class.getName();

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);
        initToolbar("通知中心");
        initView();
        obtainMessageList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_message_box_recycler_view);

        // Gray divider of size 1 between rows, with a left margin of 8 and no right margin.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(R.color.base_theme_back_gray)
                .margin(8, 0)
                .size(1)
                .build());
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // The adapter is attached before the request starts, because the success callback gets it
        // back by casting recyclerView.getAdapter().
        MessageBoxAdapter adapter = new MessageBoxAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void obtainMessageList() {
        List<BasicKeyValue> params = new ArrayList<>();
        // The user id is sent as text under the "id" query key.
        params.add(new BasicKeyValue("id", String.valueOf(obtainUserId())));
        new HttpRequest().get(this, "http://api.worker.example/api/Design/GetNotice", params, new OnResponseListener() {
            @Override
            public void onSuccess(String data) {
                NoticeBean bean;
                try {
                    bean = JSON.parseObject(data, NoticeBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                // Both checks are needed: any code other than 1, or a missing list, leaves the
                // current rows unchanged.
                if (1 == bean.getCode() && null != bean.getList()) {
                    ((MessageBoxAdapter) recyclerView.getAdapter()).setList(bean.getList());
                }
            }

            // Nothing happens on failure: no message is shown and the list keeps what it had.
            @Override
            public void onFailure() {

            }
        });
    }


    /**
     * Starts with an empty list, so getItemCount returns 0 until notices arrive.
     */
    public static class MessageBoxAdapter extends RecyclerView.Adapter<MessageBoxAdapter.ViewHolder> {

        private List<NoticeBean.ListEntity> list = new ArrayList<>();

        /**
         * The given list is kept as is, not copied, and notifyDataSetChanged makes every visible
         * row bind again. It is private but can still be called from the outer activity because it
         * is a nested class.
         */
        private void setList(List<NoticeBean.ListEntity> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public MessageBoxAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_message_box, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Position i indexes straight into list, so it must be below getItemCount(), which
            // RecyclerView ensures.
            viewHolder.getTitleTV().setText(list.get(i).getTitle());
            viewHolder.getTimeTV().setText(list.get(i).getAddTime());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the title and time TextViews once per inflated row, so binding does not search
         * the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView titleTV;
            private TextView timeTV;

            public ViewHolder(View itemView) {
                super(itemView);
                titleTV = (TextView) itemView.findViewById(R.id.adapter_message_box_title);
                timeTV = (TextView) itemView.findViewById(R.id.adapter_message_box_time);
            }

            public TextView getTitleTV() {
                return titleTV;
            }

            public TextView getTimeTV() {
                return timeTV;
            }
        }
    }

    /**
     * Parsed notice response: code 1 means success, and list holds one entry per notice.
     */
    private static class NoticeBean {
        private int code;
        private List<ListEntity> list;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity {
            private String Title;
            private String AddTime;

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getAddTime() {
                return AddTime;
            }

            public void setAddTime(String AddTime) {
                this.AddTime = AddTime;
            }
        }
    }
}
