/*
 * Hosts four finance tabs in a ViewPager driven by a CommonTabLayout, under a header whose right
 * button offers a call to the customer-service number. initView builds the fragments, tab entities
 * and pager adapter, then tabLayout ties tab taps and page swipes so each follows the other. The
 * one GeneralDialog serves the call prompt, and its confirm passes the contact number to
 * DataTransform.call.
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
import com.talratix.man.manager.HttpManager;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.GeneralDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import zuo.biao.library.base.BaseActivity;

public class MyFinanceActivity extends BaseActivity implements GeneralDialog.OnItemClick, View.OnClickListener{

    private LinearLayout llHead;
    private TextView tvTitle, tvRight;
    private ImageView ivLeft;
    private CommonTabLayout commonTabLayout;
    private ViewPager mViewPager;
    private SlidingPagerAdapter mViewPagerAdapter;

    private GeneralDialog generalDialog = new GeneralDialog();

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles and both icon arrays are parallel: index i of each, plus position i in mFragments,
     * makes one tab, so all four lengths must match.
     */
    private final String[] mTitles = {"全部", "已确认", "未确认", "待处理"};
    private int[] mIconUnselectIds = {
            R.mipmap.bottom_home_gray, R.mipmap.bottom_news_gray,
            R.mipmap.bottom_cart_gray, R.mipmap.bottom_my_gray};
    private int[] mIconSelectIds = {
            R.mipmap.bottom_home_blue, R.mipmap.bottom_news_blue,
            R.mipmap.bottom_cart_blue, R.mipmap.bottom_my_blue};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, MyFinanceActivity.class);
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
        return this;
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvTitle = findView(R.id.tv_head_title);
        tvTitle.setText("财务管理");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvRight = findView(R.id.tv_right);
        tvRight.setText("催款");
        tvRight.setVisibility(View.VISIBLE);
        generalDialog.setOnItemClick(this);

        commonTabLayout = findView(R.id.tl_7);
        mViewPager = findView(R.id.viewPager);
        FragmentManager fm = getSupportFragmentManager();
        // Fragments left from an earlier build are removed in one transaction;
        // executePendingTransactions runs it at once so they are gone before the new adapter
        // attaches, and commitAllowingStateLoss lets it commit even after state is saved.
        if (mFragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : mFragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();

            fm.executePendingTransactions();
        }
        mFragments.clear();
        FinanceAllFragment financeAllFragment = new FinanceAllFragment();
        FinanceConfirmFragment financeConfirmFragment = new FinanceConfirmFragment();
        FinanceWaitFragment financeWaitFragment = new FinanceWaitFragment();
        WaitHandleFragment waitHandleFragment = new WaitHandleFragment();
        // Insertion order sets page order and must follow mTitles: all, confirmed, awaiting
        // confirmation, pending handling.
        mFragments.add(financeAllFragment);
        mFragments.add(financeConfirmFragment);
        mFragments.add(financeWaitFragment);
        mFragments.add(waitHandleFragment);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter = null;
        }
        mViewPagerAdapter = new SlidingPagerAdapter(fm, mFragments, mTitles, context);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so from the first tab the
        // next two are also created.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout();
    }

    private void tabLayout() {
        commonTabLayout.setTabData(mTabEntities);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab tap moves the pager; onPageSelected below moves the tab back in step on
                // swipes.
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
        commonTabLayout.setIndicatorAnimEnable(false);
        // Starts on the first tab, matching the pager's initial page.
        commonTabLayout.setCurrentTab(0);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // The number is read on each tap, so the title shows the current value.
                generalDialog.setTitle("客服电话: " + HttpManager.getInstance().getConnectMobile());
                generalDialog.setConfirm("呼叫");
                generalDialog.setCancel("关闭");
                generalDialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // Reads the number again here rather than taking it from the dialog title.
        DataTransform.call(HttpManager.getInstance().getConnectMobile(), context);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }
}
