/*
 * Builds the designer home screen: an auto-scrolling banner with a circle indicator, a two-column
 * grid of six fixed feature tiles, and two buttons. onCreate reads userId from the arguments. Then
 * onViewCreated configures the pager, fills the grid adapter with that id and wires the buttons,
 * and onActivityCreated adds the single banner image and starts scrolling. The order matters
 * because loadBanner needs the pager and indicator that initView looks up. onDestroyView stops the
 * scrolling before the views are released. The complain and home buttons open FeedbackActivity and
 * HomeActivity through onClick.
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
import com.seltazo.cyworker.adapter.DesignerMainAdapter;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Description: 设计师端首页Fragment
 */

public class DesignerMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    public static final String TAG = DesignerMainFragment.class.getName();

    /**
     * Host context saved in onAttach; it builds the banner ImageView and both activity Intents.
     */
    private Context context;

    private AutoScrollViewPager autoScrollViewPager;              //轮播广告
    private CircleIndicator circleIndicator;                     //指示器
    private RecyclerView recyclerView;                           //接单列表

    /**
     * Set in onCreate before initView passes it to DesignerMainAdapter.
     */
    private int userId;                                          //保存用户信息

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here so later steps can use the host context without asking for it again.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing USER_ID gives 0. getArguments() must be non-null, so arguments have to be set
        // before the fragment is created.
        userId = getArguments().getInt(Extra.USER_ID, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause to time each visit under TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_designer_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sets up the pager, indicator and grid, which onActivityCreated relies on when it loads
        // the banner.
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Banner广告条
        List<ImageView> arrayList = new ArrayList<>();
        // The width fills the pager and the height wraps the image, which FIT_XY then stretches to
        // the view bounds.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams);
        // Picasso loads the local mipmap into the view and shows a gray placeholder until the
        // image is set.
        Picasso.with(getContext()).load(R.mipmap.banner_icon).placeholder(new ColorDrawable(Color.GRAY)).into(imageView);
        arrayList.add(imageView);
        // Hands the one-image list to the pager found earlier in initView, then starts autoscroll.
        loadBanner(arrayList);
    }

    @Override
    public void onDestroyView() {
        // Stops the scroll timer before the view hierarchy is torn down, so no page changes are
        // scheduled on released views.
        autoScrollViewPager.stopAutoScroll();
        super.onDestroyView();
    }

    private void initView(View view) {
        autoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.fragment_main_view_pager);
        autoScrollViewPager.setBorderAnimation(true);
        autoScrollViewPager.setCycle(true);
        autoScrollViewPager.setStopScrollWhenTouch(true);
        // Pages change every 3000 ms; touching stops scrolling, and cycle mode wraps from the last
        // page back to the first.
        autoScrollViewPager.setInterval(3000);
        autoScrollViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.fragment_main_indicator);

        //设置列表
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_designer_main_recycler);
        // Two columns, so the six tiles below fill three rows.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(glm);
        // Tiles appear in the grid in the order they are added; each has an icon resource, a title
        // and a content line.
        List<DesignerMainAdapter.MainBean> arrayList = new ArrayList<>();
        DesignerMainAdapter.MainBean mainBean_0 = new DesignerMainAdapter.MainBean();
        mainBean_0.setIconRes(R.mipmap.adapter_main_icon_one);
        mainBean_0.setTitle("免费接单");
        mainBean_0.setContent("免费接单");
        arrayList.add(mainBean_0);
        DesignerMainAdapter.MainBean mainBean_1 = new DesignerMainAdapter.MainBean();
        mainBean_1.setIconRes(R.mipmap.adapter_main_icon_two);
        mainBean_1.setTitle("我的工地");
        mainBean_1.setContent("宣传工地，让业主找到你");
        arrayList.add(mainBean_1);
        DesignerMainAdapter.MainBean mainBean_2 = new DesignerMainAdapter.MainBean();
        mainBean_2.setIconRes(R.mipmap.adapter_main_icon_three_new);
        mainBean_2.setTitle("辅材采购");
        mainBean_2.setContent("力诚配送，满2000送地漏");
        arrayList.add(mainBean_2);
        DesignerMainAdapter.MainBean mainBean_3 = new DesignerMainAdapter.MainBean();
        mainBean_3.setIconRes(R.mipmap.adapter_main_icon_four);
        mainBean_3.setTitle("免费找工人");
        mainBean_3.setContent("定位找人，批量及时");
        arrayList.add(mainBean_3);
        DesignerMainAdapter.MainBean mainBean_4 = new DesignerMainAdapter.MainBean();
        mainBean_4.setIconRes(R.mipmap.adapter_main_icon_five);
        mainBean_4.setTitle("主材家具");
        mainBean_4.setContent("等级越高，折扣越多");
        arrayList.add(mainBean_4);
        DesignerMainAdapter.MainBean mainBean_5 = new DesignerMainAdapter.MainBean();
        mainBean_5.setIconRes(R.mipmap.adapter_main_icon_six);
        mainBean_5.setTitle("会员特权");
        mainBean_5.setContent("会员特权");
        arrayList.add(mainBean_5);
        // The id is fixed when the adapter is built; this fragment never passes a new one to it.
        recyclerView.setAdapter(new DesignerMainAdapter(userId, arrayList));

        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        view.findViewById(R.id.fragment_designer_main_complain_button).setOnClickListener(this);
        view.findViewById(R.id.fragment_foreman_main_home_button).setOnClickListener(this);
    }

    private void loadBanner(List<ImageView> arrayList) {
        // Reuses the static nested pager adapter from MainActivity for the list of banner images.
        MainActivity.BannerViewPagerAdapter adapter = new MainActivity.BannerViewPagerAdapter(arrayList);
        autoScrollViewPager.setAdapter(adapter);
        // Bound after setAdapter, so the indicator follows the pages of the adapter just set.
        circleIndicator.setViewPager(autoScrollViewPager);
        // Scrolling starts only once the adapter and indicator are in place; onDestroyView stops
        // it.
        autoScrollViewPager.startAutoScroll();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any id not listed below are ignored.
        switch (v.getId()) {
            case R.id.fragment_designer_main_complain_button:     //我要投诉按钮
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.fragment_foreman_main_home_button:       //回到首页
                startActivity(new Intent(context, HomeActivity.class));
                break;
        }
    }
}
