/*
 * Shows a titled screen with five tabs, each backed by its own ship-listing fragment in a
 * ViewPager, plus a back button that closes the screen. initView builds the fragments, the tab
 * entries and the pager adapter from parallel arrays, then tabLayout links tab selection and page
 * swipes in both directions. The title array, the two icon arrays and mFragments are matched by
 * position, so the n-th title, icons and fragment all belong to the same tab. initData does
 * nothing; all setup happens in initView.
 */
package com.talratix.man.activity.home.home_depot;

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

public class ShipDepotActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llHead;
    private TextView tvTitle;
    private ImageView ivLeft;
    private CommonTabLayout commonTabLayout;
    private ViewPager mViewPager;
    private SlidingPagerAdapter mViewPagerAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Sets the tab count: the loop below runs over this array's length, so both icon arrays need
     * at least as many entries, and mFragments should hold one fragment per title in the same
     * order.
     */
    private final String[] mTitles = {"全部", "待售船舶", "待租船舶", "求购船舶", "求租船舶"};
    /**
     * The last two tabs share the same icons.
     */
    private int[] mIconUnselectIds = {
            R.mipmap.bottom_home_gray, R.mipmap.bottom_news_gray,
            R.mipmap.bottom_cart_gray, R.mipmap.bottom_my_gray, R.mipmap.bottom_my_gray};

    private int[] mIconSelectIds = {
            R.mipmap.bottom_home_blue, R.mipmap.bottom_news_blue,
            R.mipmap.bottom_cart_blue, R.mipmap.bottom_my_blue, R.mipmap.bottom_my_blue};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**启动这个Activity的Intent
     * @param context
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ShipDepotActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_common_with_head, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return ShipDepotActivity.this;
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvTitle = findView(R.id.tv_head_title);
        tvTitle.setText("船舶库");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        commonTabLayout = findView(R.id.tl_7);
        mViewPager = findView(R.id.viewPager);
        FragmentManager fm = getSupportFragmentManager();
        // Removes any fragments left from an earlier run of this method before the list is
        // rebuilt. The list starts empty, so on the first call from onCreate this block is
        // skipped. executePendingTransactions makes the removal finish at once instead of being
        // queued behind the new adapter.
        if (mFragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : mFragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        mFragments.clear();
        //全部
        ShipDepotAllFragment shipDepotAllFragment = new ShipDepotAllFragment();
        //待售
        ShipDepotBeBuyFragment shipDepotBeBuyFragment = new ShipDepotBeBuyFragment();
        //待租
        ShipDepotBeRentFragment shipDepotBeRentFragment = new ShipDepotBeRentFragment();
        //求购
        ShipDepotBuyFragment shipDepotBuyFragment = new ShipDepotBuyFragment();
        //求租
        ShipDepotRentFragment shipDepotRentFragment = new ShipDepotRentFragment();
        mFragments.add(shipDepotAllFragment);
        mFragments.add(shipDepotBeBuyFragment);
        mFragments.add(shipDepotBeRentFragment);
        mFragments.add(shipDepotBuyFragment);
        mFragments.add(shipDepotRentFragment);
        // Builds one tab entry per title from the selected and unselected icon at the same index.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter = null;
        }
        // The adapter gets the fragment list and titles in the same order as the tab entries, so
        // tab index and page index match.
        mViewPagerAdapter = new SlidingPagerAdapter(getSupportFragmentManager(), mFragments, mTitles, context);
        mViewPager.setAdapter(mViewPagerAdapter);
        // With five pages, a limit of 5 keeps every other page loaded, so switching tabs does not
        // recreate fragments.
        mViewPager.setOffscreenPageLimit(5);

        tabLayout();
    }

    private void tabLayout(){
        commonTabLayout.setTabData(mTabEntities);
        // Tapping a tab moves the pager, and the page listener below moves the tab after a swipe,
        // so both stay on the same index.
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
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        //禁止下面滑动渐变动画
        commonTabLayout.setIndicatorAnimEnable(false);

        // Starts on the first tab, the "全部" (all) list, matching the pager's default page 0.
        commonTabLayout.setCurrentTab(0);
    }


    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
