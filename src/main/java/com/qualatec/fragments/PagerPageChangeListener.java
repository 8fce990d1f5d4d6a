/*
 * On each page selection, tells the spring pager which fragment is now its horizontal child,
 * looking it up by position in the adapter's cache. If the cache no longer holds one, null is
 * passed.
 */
package com.qualatec.fragments;

import com.qualatec.views.SpringViewPager;

final class PagerPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
    final FPVPagerFragment fragment;
    final SpringViewPager pager;
    final FpvPagerAdapter adapter;


    PagerPageChangeListener(FPVPagerFragment fPVPagerFragment, SpringViewPager springViewPager, FpvPagerAdapter fpvPagerAdapter) {
        this.fragment = fPVPagerFragment;
        this.pager = springViewPager;
        this.adapter = fpvPagerAdapter;
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.setHorizontalChild(this.adapter.getFragmentAt(position));
    }
}
