/*
 * Onboarding section for "onboarding/access" that shows a header and no fetched rows. It wraps an
 * empty list adapter, asks for a limit of zero results, and binds its header layout with
 * OnboardingHeaderBinder.
 */
package com.qualatec.fragments;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.adapters.OnboardingSectionAdapter;
import com.qualatec.rpc.RpcResult;
import com.qualatec.util.ViewAction;

import java.util.List;

final class OnboardingAccessAdapter extends OnboardingSectionAdapter {
    public OnboardingAccessAdapter(final QualatecActivity activity) {
        super(activity, "onboarding/access");
    }

    @Override
    public final LayoutListAdapter createWrappedAdapter() {
        return new EmptyListAdapter(this.activity);
    }

    @Override
    protected final int getRequestLimit() {
        return 0;
    }

    /**
     * Throws UnsupportedOperationException, so this adapter depends on no results ever being
     * passed in for parsing.
     */
    @Override
    protected final List parseResults(final RpcResult result) {
        throw new UnsupportedOperationException("Adapter does not fetch data.");
    }

    @Override
    protected final int getHeaderLayout() {
        return R.layout.onboarding_access_header;
    }

    @Override
    protected final ViewAction createHeaderBinder() {
        return new OnboardingHeaderBinder(this);
    }
}
