/*
 * Dismisses the whole pager fragment when an ExploreBlockFragment page finishes its action.
 */
package com.qualatec.fragments;

final class PagerBlockDismissCallback extends ExploreAction {
    final FpvPagerAdapter adapter;


    PagerBlockDismissCallback(FpvPagerAdapter fpvPagerAdapter) {
        this.adapter = fpvPagerAdapter;
    }

    @Override
    public final void onFinished() {
        this.adapter.fragment.dismiss();
    }
}
