/*
 * An onboarding section under the key onboarding/users. It parses RPC results into blocks, passing
 * no springs map, and shows them through a NotebookItemAdapter.
 */
package com.qualatec.adapters;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;
import com.qualatec.rpc.RpcResult;

import java.util.List;

public final class UsersOnboardingLoader extends OnboardingSectionAdapter
{
    public UsersOnboardingLoader(QualatecActivity activity)
    {
        super(activity, "onboarding/users");
    }

    @Override
    public final LayoutListAdapter createWrappedAdapter()
    {
        // A new adapter is made on each call, unlike the springs loader, which reuses one.
        return new NotebookItemAdapter(this.activity);
    }

    @Override
    protected final int getRequestLimit()
    {
        return -1;
    }

    @Override
    protected final List parseResults(RpcResult result)
    {
        return Block.parseBlocks(result, null);
    }
}
