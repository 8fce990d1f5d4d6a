/*
 * Dismisses the pager's fragment when a page's FPVFragment reports either dismissal or
 * cancellation; both cases are treated the same.
 */
package com.qualatec.fragments;

final class FpvPagerDismissCallback extends FragmentListener {
    final FpvPagerAdapter adapter;

    FpvPagerDismissCallback(FpvPagerAdapter fpvPagerAdapter) {
        this.adapter = fpvPagerAdapter;
    }

    @Override
    public final void onDismiss() {
        this.adapter.fragment.dismiss();
    }

    @Override
    public final void onCancel() {
        this.adapter.fragment.dismiss();
    }
}
