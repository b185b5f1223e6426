/*
 * Builds the news tab page: a header with a fixed title, a CommonTabLayout of five icon tabs, and
 * a ViewPager that holds five child fragments through SlidingPagerAdapter. Each time the view is
 * built, initView recreates the child fragments and tab entries, first removing any old children
 * from the child FragmentManager. tabLayout then ties the tab strip and the pager together, so
 * changing either one moves the other. initData and initEvent are empty.
 */
package com.talratix.man.activity.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.adapter.SlidingPagerAdapter;
import com.talratix.man.entity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import zuo.biao.library.base.BaseFragment;

/**
 * 资讯主页（MainActivity 第二个标签）：推荐 / 行业资讯 / 航运资讯 / 气象信息 / 政策法规
 */
public class NewsFragment extends BaseFragment {

    private LinearLayout llHead;
    private TextView tvTitle;

    private CommonTabLayout commonTabLayout;
    private ViewPager mViewPager;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private SlidingPagerAdapter mViewPagerAdapter;

    /**
     * 标题、两组图标与 mFragments 的个数和顺序必须一致，第 i 个标签对应第 i 个页面
     * （顺序与 newsType 一致：推荐，1 行业，2 航运，3 气象，4 法规）
     */
    private final String[] mTitles = {
            "推荐", "行业资讯", "航运资讯", "气象信息", "政策法规"
    };

    private int[] mIconUnselectIds = {
            R.mipmap.bottom_home_gray, R.mipmap.bottom_news_gray,
            R.mipmap.bottom_cart_gray, R.mipmap.bottom_my_gray, R.mipmap.bottom_my_gray
    };

    private int[] mIconSelectIds = {
            R.mipmap.bottom_home_blue, R.mipmap.bottom_news_blue,
            R.mipmap.bottom_cart_blue, R.mipmap.bottom_my_blue, R.mipmap.bottom_my_blue
    };

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    public static NewsFragment createInstance() {
        NewsFragment newsFragment = new NewsFragment();
        return newsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_news);

        initView();
        initData();
        initEvent();

        return view;
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvTitle = findView(R.id.tv_head_title);
        tvTitle.setText("资讯");

        commonTabLayout = findView(R.id.tl_7);
        mViewPager = findView(R.id.viewPager);

        //fragment重复添加解决：页面嵌在 Fragment 里，用子 FragmentManager
        FragmentManager fm = getChildFragmentManager();
        // mFragments lives on with the fragment instance when only its view is rebuilt, so
        // fragments from an earlier build are removed here before new ones are created.
        if (mFragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : mFragments) {
                ft.remove(f);
            }
            // commitAllowingStateLoss lets the removal go through even after state has been saved.
            // executePendingTransactions runs it right away, before the new adapter is attached.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();//强制提交
        }
        mFragments.clear();

        mFragments.add(NewsRecommendFragment.createInstance());
        mFragments.add(NewsIndustryFragment.createInstance());
        mFragments.add(NewsShippingFragment.createInstance());
        mFragments.add(NewsWeatherFragment.createInstance());
        mFragments.add(NewsRuleFragment.createInstance());

        // 视图重建时标签不重复添加
        mTabEntities.clear();
        // The loop runs over mTitles.length, so both icon arrays need at least as many entries or
        // indexing fails; the last two tabs share one icon pair.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        // The same child manager fm is handed to the adapter, so the pages are hosted under this
        // fragment.
        mViewPagerAdapter = new SlidingPagerAdapter(fm, mFragments, mTitles, context);
        mViewPager.setAdapter(mViewPagerAdapter);
        // 五个页面都保留，切换标签不重新加载
        mViewPager.setOffscreenPageLimit(5);
        tabLayout();
    }

    /**
     * 标签与 ViewPager 双向联动：点标签翻页，滑动页面高亮对应标签
     */
    private void tabLayout() {
        // Tabs are built from mTabEntities in list order, and this must come before setCurrentTab
        // below.
        commonTabLayout.setTabData(mTabEntities);

        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Setting the page fires onPageSelected, which calls setCurrentTab with the same
                // index, so one tap runs both listeners and both end on the same position.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //禁止下面滑动渐变动画
        commonTabLayout.setIndicatorAnimEnable(false);
        commonTabLayout.setCurrentTab(0);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
