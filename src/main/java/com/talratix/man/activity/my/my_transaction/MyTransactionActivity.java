/*
 * Shows a titled screen with a five-tab strip above a ViewPager that holds five order-list
 * fragments, the first being TransactionAllFragment. onCreate inflates the shared tab layout and
 * then runs initView, initData and initEvent in that order. initView builds the fragments, the tab
 * entities and the pager adapter, and tabLayout then links the strip and the pager in both
 * directions. The back icon in the header closes the activity.
 */
package com.talratix.man.activity.my.my_transaction;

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
 * 交易管理主页
 */
public class MyTransactionActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llHead;
    private TextView tvTitle;
    private ImageView ivLeft;

    private CommonTabLayout commonTabLayout;
    private ViewPager mViewPager;

    /**
     * The pager pages, in the same order as mTitles. Index i here, mTitles[i] and the two icon
     * arrays at i all describe the same tab.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private SlidingPagerAdapter mViewPagerAdapter;

    /**
     * The length of this array drives the tab-entity loop in initView, so both icon arrays must
     * have at least as many entries (five each).
     */
    private final String[] mTitles = {
            "全部","待付款","待发货","待收货", "交易成功"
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

    public static Intent createIntent(Context context) {
        return new Intent(context, MyTransactionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this, presumably to hand the click listener to the base class along with the
        // layout. Everything in initView depends on this layout having been inflated first.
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
        tvTitle.setText("交易管理");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        commonTabLayout = findView(R.id.tl_7);
        mViewPager = findView(R.id.viewPager);

        //fragment重复添加解决
        FragmentManager fm = getSupportFragmentManager();
        // Removes fragments left from an earlier initView before new ones are created, so old and
        // new instances are not both attached to the manager. executePendingTransactions runs the
        // removal at once, ahead of the adapter below being built on the same manager.
        if(mFragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for(Fragment f:mFragments){
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();//强制提交
        }
        mFragments.clear();

        TransactionAllFragment transactionAllFragment = new TransactionAllFragment();
        TransactionUnPayFragment transactionUnPayAllFragment = new TransactionUnPayFragment();
        TransactionSendFragment transactionSendFragment = new TransactionSendFragment();
        TransactionReceiveFragment transactionReceiveFragment = new TransactionReceiveFragment();
        TransactionCompletedFragment transactionCompletedFragment = new TransactionCompletedFragment();

        mFragments.add(transactionAllFragment);
        mFragments.add(transactionUnPayAllFragment);
        mFragments.add(transactionSendFragment);
        mFragments.add(transactionReceiveFragment);
        mFragments.add(transactionCompletedFragment);

        // Adds one entry per title, pairing each title with its selected and unselected icon at
        // the same index.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        if (mViewPagerAdapter != null) {
            mViewPagerAdapter = null;
        }

        mViewPagerAdapter = new SlidingPagerAdapter(fm, mFragments, mTitles, context);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so nearby tabs are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout();
    }

    /**
     * Wires both directions of selection. A tab tap moves the pager, and a swipe's onPageSelected
     * moves the tab, so the two always show the same index.
     */
    private void tabLayout(){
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
        // Turns off the indicator animation, then selects tab 0 to match the pager's first page.
        commonTabLayout.setIndicatorAnimEnable(false);
        commonTabLayout.setCurrentTab(0);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // The back icon is the only view registered with onClick, where it finishes the activity.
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
