/*
 * Hosts two worker-list fragments in one container and switches between them with a two-button
 * radio group. Both fragments receive the signed-in user id as arguments before the search list is
 * shown first. The pageIndex field records which fragment is visible. The open methods set
 * pageIndex before they check a button, so the listener call that follows sees the page as already
 * shown and does nothing. A SkipEvent from the event bus switches to the worker list.
 */
package com.seltazo.cyworker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tc.utils.extra.Extra;
import com.umeng.analytics.MobclickAgent;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.event.SkipEvent;
import com.seltazo.cyworker.fragment.MyWorkerListFragment;
import com.seltazo.cyworker.fragment.SearchWorkerListFragment;

/**
 *
 * 免费找工人界面
 *
 */
public class WorkerSearchRootActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /** 切换按钮 */
    private RadioButton left;
    private RadioButton right;

    /** 当前页 */
    private int pageIndex;

    /**
     * Both fragments are created along with the activity, so switching tabs hides and shows the
     * same two instances.
     */
    private SearchWorkerListFragment searchWorkerListFragment = SearchWorkerListFragment.getInstance();
    private MyWorkerListFragment myWorkerListFragment = MyWorkerListFragment.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragments are added afresh below, so the saved ones are not restored: they would
        // lie under the new ones.
        super.onCreate(null);
        setContentView(R.layout.activity_worker_search_root);

        initToolbar("免费找工人");

        initView();

        // Both fragments receive the same Bundle object holding the user id.
        Bundle bundle = new Bundle();
        bundle.putInt(Extra.USER_ID, obtainUserId());

        searchWorkerListFragment.setArguments(bundle);
        myWorkerListFragment.setArguments(bundle);

        openSearchWorkerListFragment();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);

        // Any SkipEvent switches to the "my workers" tab, whichever tab is current.
        if(object instanceof  SkipEvent) {
            openMyWorkerListFragment();
        }
    }

    private void initView() {
        left = (RadioButton) findViewById(R.id.activity_worker_search_root_left_button);
        right = (RadioButton) findViewById(R.id.activity_worker_search_root_right_button);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activity_worker_search_root_radio_group);

        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The pageIndex check stops repeat work: setChecked inside each open method fires this
        // listener again, but pageIndex already matches, so no second transaction runs.
        if (checkedId == left.getId()) {
            if(pageIndex != 0) {
                openSearchWorkerListFragment();
            }
        } else if (checkedId == right.getId()) {
            if(1!= pageIndex) {
                openMyWorkerListFragment();
            }
        }
    }

    /** 找工人 */
    private void openSearchWorkerListFragment() {

        // pageIndex is set before setChecked, because setChecked calls onCheckedChanged at once
        // and that check reads this value.
        pageIndex = 0;

        left.setChecked(true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // On the first call, from onCreate, the fragment is only added. Later calls come from the
        // other tab, so that fragment is hidden and this one shown.
        if (!searchWorkerListFragment.isAdded()) {
            ft.add(R.id.container, searchWorkerListFragment,
                    SearchWorkerListFragment.class.getName());
        } else {
            ft.hide(myWorkerListFragment).show(searchWorkerListFragment);
        }
        ft.commit();

    }

    /** 我的工人 */
    private void openMyWorkerListFragment() {

        pageIndex = 1;

        right.setChecked(true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The search fragment is hidden before this one is added, so the two never show together
        // in the container.
        if (!myWorkerListFragment.isAdded()) {
            ft.hide(searchWorkerListFragment).add(R.id.container, myWorkerListFragment,
                    MyWorkerListFragment.class.getName());
        } else {
            ft.hide(searchWorkerListFragment).show(myWorkerListFragment);
        }
        ft.commit();

    }
}
