package com.seltazo.cyworker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.event.SkipEvent;
import com.seltazo.cyworker.fragment.DesignerCompleteOrderListFragment;
import com.seltazo.cyworker.fragment.DesignerLatestOrderListFragment;
import com.seltazo.cyworker.fragment.DesignerOrderListFragment;

/**
 * Hosts three order-list tabs in R.id.container. Each tab's fragment is added on its first visit
 * and afterwards switched by hide/show.
 */
public class DesignerOrderReceiveActivity extends BaseActivity
{
    public static final String TAG = DesignerOrderReceiveActivity.class.getName();

    private RadioButton leftButton;
    private RadioButton middleButton;
    private RadioButton rightButton;
    /**
     * Selected tab: 0 latest, 1 order list, 2 completed. Starts at 0, matching the tab opened in
     * onCreate.
     */
    private int pageIndex;
    private int userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The tabs are added afresh below, so the saved ones are not restored: they would lie
        // under the new ones.
        super.onCreate(null);
        setContentView(R.layout.layout_order_receiver);
        initToolbar("免费接单");
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Must be read before any tab opens, since every fragment instance is obtained with this
        // id.
        userId = obtainUserId();
        initView();

        openLatestOrderListFragment();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A SkipEvent jumps to the middle tab as if the user had pressed it.
     */
    @Override
    public void onEvent(Object object)
    {
        super.onEvent(object);

        if (object instanceof SkipEvent)
        {
            openOrderListFragment();
        }
    }

    private void initView()
    {
        leftButton = (RadioButton) findViewById(R.id.activity_order_receiver_radio_button_left);
        middleButton = (RadioButton) findViewById(R.id.activity_order_receiver_radio_button_middle);
        rightButton = (RadioButton) findViewById(R.id.activity_order_receiver_radio_button_right);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activity_order_receiver_root_radio_group);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Each open method calls setChecked, which fires this listener again. The pageIndex
            // checks turn that second call into a no-op instead of a repeated transaction.
            if (checkedId == leftButton.getId())
            {
                if (0 != pageIndex)
                {
                    openLatestOrderListFragment();
                }
            }
            else if (checkedId == middleButton.getId())
            {
                if (1 != pageIndex)
                {
                    openOrderListFragment();
                }
            }
            else if (checkedId == rightButton.getId())
            {
                if (2 != pageIndex)
                {
                    openCompleteOrderListFragment();
                }
            }
        }
    };

    private void openLatestOrderListFragment()
    {
        // Set before setChecked so the re-entrant listener call already sees this tab as current.
        // The same order is needed in the other two open methods.
        pageIndex = 0;
        leftButton.setChecked(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // All three are fetched because showing one tab needs the other two for hiding.
        DesignerLatestOrderListFragment designerLatestOrderListFragment = DesignerLatestOrderListFragment.getInstance(userId);
        DesignerOrderListFragment designerOrderListFragment = DesignerOrderListFragment.getInstance(userId);
        DesignerCompleteOrderListFragment designerCompleteOrderListFragment = DesignerCompleteOrderListFragment.getInstance(userId);

        // On the first visit the fragment is only added. On later visits the other two are hidden
        // and this one shown, so views and state survive tab switches.
        if (!designerLatestOrderListFragment.isAdded())
        {
            ft.add(R.id.container, designerLatestOrderListFragment, DesignerLatestOrderListFragment.class.getName());
        }
        else
        {
            ft.hide(designerOrderListFragment).hide(designerCompleteOrderListFragment).show(designerLatestOrderListFragment);
        }

        ft.commit();
    }

    private void openOrderListFragment()
    {
        pageIndex = 1;
        middleButton.setChecked(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        DesignerLatestOrderListFragment designerLatestOrderListFragment = DesignerLatestOrderListFragment.getInstance(userId);
        DesignerOrderListFragment designerOrderListFragment = DesignerOrderListFragment.getInstance(userId);
        DesignerCompleteOrderListFragment designerCompleteOrderListFragment = DesignerCompleteOrderListFragment.getInstance(userId);

        if (!designerOrderListFragment.isAdded())
        {
            // show too: hiding the other tabs marks a tab not yet added as hidden, and it would be added hidden
            ft.hide(designerLatestOrderListFragment).hide(designerCompleteOrderListFragment)
                    .add(R.id.container, designerOrderListFragment, DesignerOrderListFragment.class.getName()).show(designerOrderListFragment);
        }
        else
        {
            ft.hide(designerLatestOrderListFragment).hide(designerCompleteOrderListFragment).show(designerOrderListFragment);
        }

        ft.commit();
    }

    private void openCompleteOrderListFragment()
    {
        pageIndex = 2;
        rightButton.setChecked(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        DesignerLatestOrderListFragment designerLatestOrderListFragment = DesignerLatestOrderListFragment.getInstance(userId);
        DesignerOrderListFragment designerOrderListFragment = DesignerOrderListFragment.getInstance(userId);
        DesignerCompleteOrderListFragment designerCompleteOrderListFragment = DesignerCompleteOrderListFragment.getInstance(userId);

        if (!designerCompleteOrderListFragment.isAdded())
        {
            ft.hide(designerLatestOrderListFragment).hide(designerOrderListFragment)
                    .add(R.id.container, designerCompleteOrderListFragment, DesignerCompleteOrderListFragment.class.getName()).show(designerCompleteOrderListFragment);
        }
        else
        {
            ft.hide(designerLatestOrderListFragment).hide(designerOrderListFragment).show(designerCompleteOrderListFragment);
        }

        ft.commit();
    }
}
