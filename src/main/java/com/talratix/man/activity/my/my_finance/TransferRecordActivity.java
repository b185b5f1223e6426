/*
 * Shows a 转账记录 screen whose body is a two-page ViewPager holding TransferAllFragment and
 * TransferAppealFragment, with a CommonTabLayout strip above it. onCreate runs initView, initData
 * and initEvent in that order. initView builds the fragments, the tab entities and the adapter,
 * and then tabLayout links the strip and the pager so that either one drives the other. The header
 * back arrow finishes the activity.
 */
package com.talratix.man.activity.my.my_finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.adapter.SlidingPagerAdapter;
import com.talratix.man.entity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import zuo.biao.library.base.BaseActivity;

/**
 * 转账记录主页
 */
public class TransferRecordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llHead;
    private TextView tvTitle;
    private ImageView ivLeft;
    private CommonTabLayout commonTabLayout;
    private ViewPager mViewPager;
    private SlidingPagerAdapter mViewPagerAdapter;

    /**
     * Fragments handed to SlidingPagerAdapter; initView empties this list before adding the two
     * pages, so it holds those two after each call.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * The titles, both icon arrays and mFragments are matched by index, so all four must keep the
     * same length and order.
     */
    private final String[] mTitles = {"全部", "申诉"};
    private int[] mIconUnselectIds = {
            R.mipmap.bottom_home_gray, R.mipmap.bottom_news_gray};
    private int[] mIconSelectIds = {
            R.mipmap.bottom_home_blue, R.mipmap.bottom_news_blue};
    /**
     * Filled in initView with one TabEntity per title, built from mTitles and the icon arrays, and
     * then given to the tab strip in tabLayout.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Builds the launch intent; starting it is left to the caller.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TransferRecordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold ll_head, tv_head_title, iv_left, tl_7 and viewPager, which initView
        // looks up by id.
        setContentView(R.layout.tab_common_with_head, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvTitle = findView(R.id.tv_head_title);
        tvTitle.setText("转账记录");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        commonTabLayout = findView(R.id.tl_7);
        mViewPager = findView(R.id.viewPager);

        //fragment重复添加解决
        FragmentManager fm = getSupportFragmentManager();
        // Fragments left from an earlier initView call are removed from the FragmentManager before
        // new instances are made; on the first call the list is empty and this block is skipped.
        if (mFragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : mFragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Running the pending removal at once means the old fragments are gone before the new
            // adapter attaches its own to the same manager.
            fm.executePendingTransactions();//强制提交
        }
        mFragments.clear();
        TransferAllFragment transferAllFragment = TransferAllFragment.createInstance();
        TransferAppealFragment transferAppealFragment = TransferAppealFragment.createInstance();
        mFragments.add(transferAllFragment);
        mFragments.add(transferAppealFragment);
        // Index i picks the title, the selected icon and the unselected icon of tab i; for
        // example, i = 1 gives 申诉 with bottom_news_blue and bottom_news_gray.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter = null;
        }
        mViewPagerAdapter = new SlidingPagerAdapter(fm, mFragments, mTitles, context);
        mViewPager.setAdapter(mViewPagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is torn down when the user switches
        // between the tabs.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout();
    }

    /**
     * Binds the tab strip to the pager in both directions: a tab tap moves the pager, and a swipe
     * highlights the matching tab.
     */
    private void tabLayout() {
        commonTabLayout.setTabData(mTabEntities);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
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
        // Starts on tab 0 without indicator animation, which matches the pager's first page.
        commonTabLayout.setIndicatorAnimEnable(false);
        commonTabLayout.setCurrentTab(0);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Only the back arrow gets a listener, and onClick finishes the activity for it.
        ivLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
