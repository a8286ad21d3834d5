package com.seltazo.cyworker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tc.utils.extra.Extra;
import com.umeng.analytics.MobclickAgent;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.event.UpdateEvent;
import com.seltazo.cyworker.fragment.DesignerMainFragment;
import com.seltazo.cyworker.fragment.ForemanMainFragment;

import java.util.List;

/**
 * 首页: user type 2 (designer) gets DesignerMainFragment, any other type ForemanMainFragment.
 */
public class MainActivity extends BaseActivity {

    public static final String TAG = MainActivity.class.getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar("首页");

        int userType = getIntent().getIntExtra(Extra.USER_TYPE, 0);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Extra.USER_ID, obtainUserId());
            Fragment fragment = 2 == userType ? new DesignerMainFragment() : new ForemanMainFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

        startUpdateService();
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

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);

        if (object instanceof UpdateEvent) {
            showUpdateDialog(((UpdateEvent) object).getModelEntity());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_message_box:
                startActivity(new Intent(this, MessageBoxActivity.class));
                return true;
            case R.id.action_worker_manage:
                startActivity(new Intent(this, WorkerManageListActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Banner pages of the main fragments: one given ImageView per page.
     */
    public static class BannerViewPagerAdapter extends PagerAdapter {

        private List<ImageView> arrayList;

        public BannerViewPagerAdapter(List<ImageView> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return null != arrayList ? arrayList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = arrayList.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
