/*
 * An onboarding section under the key onboarding/springs. It parses RPC results into blocks,
 * recording per-item JSON in springsMap for SpringAddTask. It shows them in a single reused
 * SpringsListAdapter.
 */
package com.qualatec.adapters;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;
import com.qualatec.rpc.RpcResult;

import java.util.HashMap;
import java.util.List;

public final class SpringsOnboardingLoader extends OnboardingSectionAdapter
{
    private SpringsListAdapter springsAdapter;

    HashMap springsMap = new HashMap();

    public SpringsOnboardingLoader(QualatecActivity paramQualatecActivity)
    {
        super(paramQualatecActivity, "onboarding/springs");
    }

    @Override
    public final LayoutListAdapter createWrappedAdapter() {
        SpringsListAdapter listAdapter;
        // The adapter is created once and the same one is returned afterwards, so its added
        // positions survive repeated calls.
        if (this.springsAdapter != null)
        {
            listAdapter = this.springsAdapter;
        }
        else
        {
            SpringsListAdapter localSpringsListAdapter = new SpringsListAdapter(this, this.activity);
            this.springsAdapter = localSpringsListAdapter;
            listAdapter = localSpringsListAdapter;
        }
        return listAdapter;
    }

    @Override
    protected final int getRequestLimit() {
        // Two rows' worth of items: the column count shifted left by one. Example: three columns
        // on a tablet ask for six.
        return ((SpringsListAdapter)this.wrappedAdapter).getColumnCount() << 1;
    }

    @Override
    protected final List parseResults(RpcResult result)
    {
        return Block.parseBlocks(result, this.springsMap);
    }

    @Override
    protected final int getHeaderLayout() {
        return R.layout.onboarding_springit_header;
    }
}
