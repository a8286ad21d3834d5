/*
 * Shared base for the app's screens: each instance joins the default EventBus for its lifetime and
 * gets every posted event through an overridable onEvent hook. Subclasses also get helpers that
 * build a toolbar whose back arrow finishes the screen, read the stored user id, start the update
 * service, and lead the user from an update prompt to a download dialog. Subclasses must call
 * initToolbar after setting their content view, because it looks the toolbar up by id.
 */
package com.seltazo.cyworker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tc.utils.extra.Extra;
import com.tc.utils.storage.LiteSharePreference;
import com.seltazo.cyworker.bean.UpdateBean;
import com.seltazo.cyworker.dialog.DownloadDialog;
import com.seltazo.cyworker.service.UpdateService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    /**
     * Used by initToolbar as the navigation handler, so tapping the toolbar's back arrow closes
     * the current screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Registration here is paired with unregister in onDestroy; without that pairing the bus
        // would keep delivering to, and holding, a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    //event bus
    @Subscribe
    public void onEvent(Object event) {

    }

    protected void startUpdateService() {
        startService(new Intent(this, UpdateService.class));
    }

    /**
     * 显示更新对话框
     *
     * @param bean 更新资源
     */
    protected void showUpdateDialog(final UpdateBean.ModelEntity bean) {
        // Back presses and outside taps are turned off below, so the user must pick update or
        // cancel. Update checks storage first and then either opens the download dialog for this
        // url or shows a storage-unavailable notice.
        String version = bean.getVersionName();
        final String url = bean.getUrl();

        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle("新版本: " + version)
                .setMessage("请更新版本")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean ret = judgeFileSystem();
                        if (ret) {
                            showDownloadDialog(url);
                        } else {
                            AlertDialog ad = new AlertDialog.Builder(BaseActivity.this)
                                    .setMessage("SD卡不可用")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .create();
                            ad.show();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    /**
     * Counts storage as usable only in the MEDIA_MOUNTED state, so read-only or removed storage
     * returns false.
     */
    private boolean judgeFileSystem() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private void showDownloadDialog(String url) {
        DownloadDialog dd = new DownloadDialog();
        dd.setUrl(url);
        dd.show(getSupportFragmentManager(), DownloadDialog.class.getName());
    }

    protected void initToolbar(String title) {
        // Looks up R.id.tool_bar in the current content view, so it must run after setContentView;
        // when the layout has no such view, toolbar stays null and nothing is set.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(onClickListener);
        }
    }

    protected int obtainUserId() {
        // Reads the user id from the account preferences file, with 0 passed as the default value.
        LiteSharePreference sp = new LiteSharePreference(this, Extra.EXTRA_ACCOUNT_XML);
        return sp.getInt(Extra.EXTRA_ACCOUNT_XML_user_id, 0);
    }

}
