/*
 * Feeds a ViewPager from a fragment list and a title array that the caller owns: page i is
 * fragments.get(i) and is titled titles[i]. The page count comes from the list alone, so the title
 * array must be at least as long as the list. The Context argument is not stored.
 */
package com.talratix.man.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 标签页 ViewPager 适配器：第 i 页为 fragments 的第 i 个，标题为 titles[i]
 */
public class SlidingPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public SlidingPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles, Context context) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
