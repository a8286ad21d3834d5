/*
 * Builds the foreman's home screen: an auto-scrolling banner, a two-column grid of six feature
 * entries and two buttons that open other screens. onCreate reads the user id from the fragment
 * arguments, and initView later hands it to ForemanMainAdapter with the grid, so onCreate must run
 * before the view is set up. initView is called from onViewCreated and finds the pager and
 * indicator. onActivityCreated then fills the banner with one local image and starts scrolling
 * through loadBanner, which needs those views already found. onDestroyView stops the scrolling,
 * and onResume and onPause report page start and end under TAG.
 */
package com.seltazo.cyworker.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.squareup.picasso.Picasso;
import com.tc.utils.extra.Extra;
import com.umeng.analytics.MobclickAgent;
import com.seltazo.cyworker.BaseFragment;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.activity.FeedbackActivity;
import com.seltazo.cyworker.activity.HomeActivity;
import com.seltazo.cyworker.activity.MainActivity;
import com.seltazo.cyworker.adapter.ForemanMainAdapter;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * 包工头首页
 */
@SuppressWarnings("deprecation")
public class ForemanMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page name reported to MobclickAgent; onResume and onPause use the same value so each page
     * start has a matching end.
     */
    public static final String TAG = ForemanMainFragment.class.getName();

    private AutoScrollViewPager autoScrollViewPager;
    private CircleIndicator circleIndicator;
    private RecyclerView recyclerView;

    private int userId;

    /**
     * Set in onAttach and later used to build the banner image and the intents in onClick.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing USER_ID entry leaves the id at 0, and that 0 is then passed on to the grid
        // adapter.
        userId = bundle.getInt(Extra.USER_ID, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_foreman_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner holds a single ImageView; FIT_XY stretches the local image to the pager's
        // full width, and the gray placeholder shows until Picasso has loaded it.
        List<ImageView> bannerList = new ArrayList<>();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams);
        Picasso.with(getContext()).load(R.mipmap.banner_icon).placeholder(new ColorDrawable(Color.GRAY))
                .into(imageView);
        bannerList.add(imageView);
        // Runs after initView, because loadBanner uses the pager and indicator that initView
        // found.
        loadBanner(bannerList);
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the view is torn down, so the pager stops changing pages once the
        // view is gone.
        autoScrollViewPager.stopAutoScroll();
        super.onDestroyView();
    }

    @SuppressWarnings("all")
    private void initView(View view) {
        autoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.fragment_main_view_pager);
        // Cycle mode wraps from the last page back to the first; a touch stops the scrolling, and
        // the interval is in milliseconds, so pages change every 3 seconds.
        autoScrollViewPager.setBorderAnimation(true);
        autoScrollViewPager.setCycle(true);
        autoScrollViewPager.setStopScrollWhenTouch(true);
        autoScrollViewPager.setInterval(3000);
        autoScrollViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.fragment_main_indicator);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_foreman_main_recycler);
        // Two columns, so the six entries below form three rows of two.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(glm);
        // Each entry gets an icon, a title and a subtitle; list order is grid order, filled left
        // to right and then top to bottom.
        List<ForemanMainAdapter.MainBean> beanList = new ArrayList<>();
        ForemanMainAdapter.MainBean mainBean = new ForemanMainAdapter.MainBean();
        mainBean.setIconRes(R.mipmap.adapter_main_icon_one);
        mainBean.setTitle("免费接单");
        mainBean.setContent("免费接单");
        beanList.add(mainBean);
        mainBean = new ForemanMainAdapter.MainBean();
        mainBean.setIconRes(R.mipmap.adapter_main_icon_two);
        mainBean.setTitle("我的工地");
        mainBean.setContent("宣传工地，让业主找到你");
        beanList.add(mainBean);
        mainBean = new ForemanMainAdapter.MainBean();
        mainBean.setIconRes(R.mipmap.adapter_main_icon_three_new);
        mainBean.setTitle("辅材采购");
        mainBean.setContent("力诚配送，满2000送地漏");
        beanList.add(mainBean);
        mainBean = new ForemanMainAdapter.MainBean();
        mainBean.setIconRes(R.mipmap.adapter_main_icon_four);
        mainBean.setTitle("免费找工人");
        mainBean.setContent("定位找人，批量及时");
        beanList.add(mainBean);
        mainBean = new ForemanMainAdapter.MainBean();
        mainBean.setIconRes(R.mipmap.adapter_main_icon_five);
        mainBean.setTitle("主材家具");
        mainBean.setContent("等级越高，折扣越多");
        beanList.add(mainBean);
        mainBean = new ForemanMainAdapter.MainBean();
        mainBean.setIconRes(R.mipmap.adapter_main_icon_six);
        mainBean.setTitle("会员特权");
        mainBean.setContent("会员特权");
        beanList.add(mainBean);
        // The adapter gets the user id read in onCreate together with the six entries.
        recyclerView.setAdapter(new ForemanMainAdapter(userId, beanList));
        // Both buttons route to onClick, which picks the screen to open by view id.
        view.findViewById(R.id.fragment_foreman_main_complain_button).setOnClickListener(this);
        view.findViewById(R.id.fragment_foreman_main_home_button).setOnClickListener(this);
    }

    private void loadBanner(List<ImageView> bannerList) {
        // The adapter is set before the indicator is bound so the indicator has pages to draw dots
        // for, and scrolling starts only after both are in place.
        MainActivity.BannerViewPagerAdapter adapter = new MainActivity.BannerViewPagerAdapter(bannerList);
        autoScrollViewPager.setAdapter(adapter);
        circleIndicator.setViewPager(autoScrollViewPager);
        autoScrollViewPager.startAutoScroll();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.fragment_foreman_main_complain_button: {
                // 投诉建议
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            }
            case R.id.fragment_foreman_main_home_button: {
                startActivity(new Intent(context, HomeActivity.class));
                break;
            }
        }
    }
}
