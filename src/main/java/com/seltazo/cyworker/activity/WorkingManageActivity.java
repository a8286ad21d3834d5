/*
 * Shows the plan entries of one task in a vertical list. onCreate reads the task id from the
 * launching intent, builds an empty adapter, then posts the task and user ids to the server. The
 * success callback parses the body with fastjson into the nested bean and, when its code is 1,
 * hands the entries to loadData. loadData appends them to the adapter's own list and refreshes it.
 * Each row shows an entry's type name, revise time and first image, and its upload button opens a
 * multi-image picker for result with request code 100. The list created in initView is shared by
 * reference with the adapter and is the only store of rows.
 */
package com.seltazo.cyworker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.squareup.picasso.Picasso;
import com.tc.utils.extra.Extra;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Screen entered with a task id extra; the id is read once in onCreate and is not kept in a field.
 */
public class WorkingManageActivity extends BaseActivity {

    /**
     * Holds the only reference to the adapter; loadData gets WorkingManageAdapter back from it
     * with a cast, so initView must run before any response is handled.
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_manage);
        initToolbar("查看方案");
        initView();
        // A missing extra yields 0, which is still sent to the server as TaskId "0".
        int taskId = getIntent().getIntExtra(Extra.EXTRA_TASK_ID,0);
        obtainPlanList(taskId);
    }

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.activity_working_manage_recycler_view);

        // Rows are separated by horizontal dividers tinted with the gray theme color.
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(this).color(R.color.base_theme_back_gray).build();
        recyclerView.addItemDecoration(horizontalDividerItemDecoration);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // This empty list becomes the adapter's backing list; loadData appends into this same
        // instance instead of creating a new adapter.
        List<WorkingManageAdapter.WorkingManageListBean.ListEntity> arrayList = new ArrayList<>();
        RecyclerView.Adapter adapter = new WorkingManageAdapter(arrayList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The result is applied only through the callback, so the list stays empty until a request
     * succeeds with code 1.
     */
    private void obtainPlanList(int taskId){
        String url = "http://cyzapi.example/api/DesignTask/TaskPlan";
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("TaskId", String.valueOf(taskId)));
        // The user id is taken from obtainUserId() at request time and sent as a string, like the
        // task id.
        params.add(new BasicKeyValue("UsrId", String.valueOf(obtainUserId())));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.post(WorkingManageActivity.this, url, params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                WorkingManageAdapter.WorkingManageListBean workingManageListBean;
                try {
                    // fastjson fills the bean through its setters; a malformed body throws
                    // JSONException, which is routed to onFailure before any field is read.
                    workingManageListBean = JSON.parseObject(response, WorkingManageAdapter.WorkingManageListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                int code = workingManageListBean.getCode();
                // Only code 1 loads rows; any other code leaves the list unchanged and shows the
                // user nothing.
                if(1 == code){
                    List<WorkingManageAdapter.WorkingManageListBean.ListEntity> workingManageList = workingManageListBean.getList();
                    loadData(workingManageList);
                }
            }

            // Has no body, so a failed request or an unparsable response leaves the list as it
            // was.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Appends rather than replaces: a second successful call adds the same entries again, e.g. 3
     * entries loaded twice give 6 rows. A null list is ignored.
     */
    private void loadData(List<WorkingManageAdapter.WorkingManageListBean.ListEntity> workingManageList){
        if(null != workingManageList){
            WorkingManageAdapter adapter = (WorkingManageAdapter) recyclerView.getAdapter();
            List<WorkingManageAdapter.WorkingManageListBean.ListEntity> dataList = adapter.getArrayList();
            if(null != dataList){
                dataList.addAll(workingManageList);
                // notifyDataSetChanged redraws every row because no changed item range is tracked.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only forwards to the superclass; picker results coming back with REQUEST_CODE are not read
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps no copy of its data: it reads the list passed in, which the activity mutates through
     * getArrayList.
     */
    private static class WorkingManageAdapter extends RecyclerView.Adapter<WorkingManageAdapter.ViewHolder>{

        private List<WorkingManageListBean.ListEntity> arrayList;
        /**
         * Passed to startActivityForResult by every row's upload button, so all rows share this
         * one code.
         */
        public static final int REQUEST_CODE = 100;

        /**
         * Returns the live backing list; a caller that changes it must then call
         * notifyDataSetChanged.
         */
        public List<WorkingManageListBean.ListEntity> getArrayList(){
            return arrayList;
        }

        public WorkingManageAdapter(List<WorkingManageListBean.ListEntity> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so RecyclerView attaches the row itself while the parent's
            // layout params still apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_working_manage, parent, false);
            return new ViewHolder(view,parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            WorkingManageListBean.ListEntity item = arrayList.get(position);
            // The holder keeps the RecyclerView's context, which is the hosting activity; the
            // upload click below casts it to Activity.
            final Context context = holder.getContext();
            holder.getTitleTV().setText(item.getTypeName());
            holder.getTimeTV().setText(item.getReviseTime());
            List<String> headerUris = item.getImageList();
            // Only the first URL is shown; a null or empty image list clears the picture a
            // recycled row may still show.
            if((null != headerUris) && (!headerUris.isEmpty())){
                Picasso.with(context).load(headerUris.get(0)).into(holder.getPictureIV());
            } else {
                Picasso.with(context).load((String) null).into(holder.getPictureIV());
            }
            // A new listener is set on every bind, replacing the one a recycled row carried.
            holder.getUploadBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the row's context to be an Activity; the picker's result
                    // is delivered to that activity's onActivityResult.
                    Intent intent = new Intent(context,MultiImageSelectorActivity.class);
                    // The picker is asked for at most 9 images and to offer the camera.
                    intent.putExtra("max_select_count", 9);
                    // 选择模式
                    intent.putExtra("select_count_mode", 0);
                    intent.putExtra("show_camera", true);
                    ((Activity)context).startActivityForResult(intent,REQUEST_CODE);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows rather than throwing.
            return (null != arrayList)? arrayList.size(): 0;
        }

        /**
         * Mirrors the server reply's code, message, data and entry list; the activity reads only
         * code and list.
         */
        public static class WorkingManageListBean {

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
             * One plan entry; only TypeName, ReviseTime and imageList reach the screen, and the
             * other fields are parsed and kept.
             */
            public static class ListEntity {
                private int Id;
                private int TaskId;
                private String ImageType;
                private String TypeName;
                private int State;
                private String ReviseTime;
                /**
                 * Image URLs, of which onBindViewHolder loads index 0 only.
                 */
                private List<String> imageList;

                public void setId(int Id) {
                    this.Id = Id;
                }

                public void setTaskId(int TaskId) {
                    this.TaskId = TaskId;
                }

                public void setImageType(String ImageType) {
                    this.ImageType = ImageType;
                }

                public void setTypeName(String TypeName) {
                    this.TypeName = TypeName;
                }

                public void setState(int State) {
                    this.State = State;
                }

                public void setReviseTime(String ReviseTime) {
                    this.ReviseTime = ReviseTime;
                }

                public void setImageList(List<String> imageList) {
                    this.imageList = imageList;
                }

                public int getId() {
                    return Id;
                }

                public int getTaskId() {
                    return TaskId;
                }

                public String getImageType() {
                    return ImageType;
                }

                public String getTypeName() {
                    return TypeName;
                }

                public int getState() {
                    return State;
                }

                public String getReviseTime() {
                    return ReviseTime;
                }

                public List<String> getImageList() {
                    return imageList;
                }
            }
        }

        /**
         * Non-static inner class, so each holder also keeps a reference to its adapter.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private Context context;
            private TextView titleTV;
            private TextView timeTV;
            private ImageView pictureIV;
            private TextView uploadBtn;

            /**
             * parent is used only to capture its context; if the row layout lacks one of the four
             * ids, the matching getter returns null.
             */
            public ViewHolder(View itemView,ViewGroup parent) {
                super(itemView);
                context = parent.getContext();
                titleTV = (TextView) itemView.findViewById(R.id.adapter_working_manage_title);
                timeTV = (TextView) itemView.findViewById(R.id.adapter_working_manage_time);
                pictureIV = (ImageView) itemView.findViewById(R.id.adapter_working_manage_picture);
                uploadBtn = (TextView) itemView.findViewById(R.id.adapter_working_manage_upload_button);

            }

            public Context getContext(){
                return context;
            }

            public TextView getTitleTV(){
                return titleTV;
            }

            public TextView getTimeTV(){
                return timeTV;
            }

            public ImageView getPictureIV(){
                return pictureIV;
            }

            public TextView getUploadBtn(){
                return uploadBtn;
            }
        }
    }



    /**
     * Fully qualified class name, e.g. com.seltazo.cyworker.activity.WorkingManageActivity.
     */
    public static final String TAG = WorkingManageActivity.class.getName();

    public static final boolean DEBUG = false;
}
