/*
 * Hosts the four bottom tabs, each backed by one fragment in fl_content that is created on its
 * first visit and afterwards only hidden or shown. The tab bar reports selections to
 * selectFragment, which also moves the bar itself, so the bar and the visible fragment stay in
 * step whether a change starts from a tap or from a call.
 */
package com.talratix.man.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.talratix.man.R;
import com.talratix.man.activity.cart.CartFragment;
import com.talratix.man.activity.home.HomeFragment;
import com.talratix.man.activity.my.MyFragment;
import com.talratix.man.activity.news.NewsFragment;
import com.talratix.man.entity.TabEntity;

import java.util.ArrayList;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 主页：底部四个标签 首页 / 资讯 / 购物车 / 我的
 */
public class MainActivity extends BaseActivity implements OnBottomDragListener {

    private CommonTabLayout commonTabLayout;
    /**
     * Titles and both icon arrays are read by the same index, so they must keep the same length
     * and order; fragments is sized from mTitles.
     */
    private final String[] mTitles = {"首页", "资讯", "购物车", "我的"};
    private int[] mIconUnselectIds = {
            R.mipmap.bottom_home_gray, R.mipmap.bottom_news_gray,
            R.mipmap.bottom_cart_gray, R.mipmap.bottom_my_gray};
    private int[] mIconSelectIds = {
            R.mipmap.bottom_home_blue, R.mipmap.bottom_news_blue,
            R.mipmap.bottom_cart_blue, R.mipmap.bottom_my_blue};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private Fragment[] fragments = new Fragment[mTitles.length];
    /**
     * Stays -1 until the first selection, which signals that fragments may still need recovering
     * from the FragmentManager.
     */
    private int currentPosition = -1;

    /**启动这个Activity的Intent
     * @param context
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return MainActivity.this;
    }

    @Override
    public void initView() {
        commonTabLayout = findView(R.id.tl_main);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        commonTabLayout.setTabData(mTabEntities);
        // Shows the home tab right after the bar is filled.
        selectFragment(0);
    }

    @Override
    public void initEvent() {
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selectFragment(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return HomeFragment.createInstance();
            case 1:
                return NewsFragment.createInstance();
            case 2:
                return CartFragment.createInstance();
            case 3:
                return MyFragment.createInstance();
            default:
                // Positions outside 0..3 get an empty Fragment.
                return new Fragment();
        }
    }

    /**
     * 切换到第 position 个标签页
     */
    public void selectFragment(int position) {
        // Selecting the tab already shown does nothing, so a repeat never adds a second fragment.
        if (position == currentPosition) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentPosition >= 0) {
            ft.hide(fragments[currentPosition]);
        } else {
            // On the first call, fragments the system re-created under the tags "tab0" to "tab3"
            // are picked up and hidden, so a recreated activity reuses them instead of stacking
            // new copies on top.
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (fragments[i] != null) {
                    ft.hide(fragments[i]);
                }
            }
        }
        if (fragments[position] == null) {
            fragments[position] = createFragment(position);
            ft.add(R.id.fl_content, fragments[position], "tab" + position);
        } else {
            ft.show(fragments[position]);
        }
        // commitAllowingStateLoss lets a switch go through even after state has been saved, but
        // that switch is then not part of the saved state.
        ft.commitAllowingStateLoss();
        currentPosition = position;
        commonTabLayout.setCurrentTab(position);
    }
}
