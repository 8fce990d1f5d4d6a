/*
 * Feeds the pager's initialPage to the page-change listener's onPageSelected. This way the setup
 * done for a selected page also runs for the first page shown.
 */
package com.qualatec.fragments;

final class PagerInitRunnable implements Runnable {
    final FPVPagerFragment fragment;
    final android.support.v4.view.ViewPager.SimpleOnPageChangeListener listener;

    PagerInitRunnable(FPVPagerFragment fPVPagerFragment, android.support.v4.view.ViewPager.SimpleOnPageChangeListener pageChangeListener) {
        this.fragment = fPVPagerFragment;
        this.listener = pageChangeListener;
    }

    @Override
    public final void run() {
        this.listener.onPageSelected(this.fragment.initialPage);
    }
}
