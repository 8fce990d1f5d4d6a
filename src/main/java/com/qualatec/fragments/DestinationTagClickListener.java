/*
 * Click handler for tag entries. The clicked view's tag holds the tag map, which goes to the
 * callback's onTagSelected when a callback is set. The destination closes either way.
 */
package com.qualatec.fragments;

import android.view.View;

import java.util.Map;

final class DestinationTagClickListener implements View.OnClickListener {
    final DestinationFragment fragment;

    DestinationTagClickListener(DestinationFragment destinationfragment) {
        fragment = destinationfragment;
    }

    @Override
    public final void onClick(View view) {
        Map map = (Map)view.getTag();
        if (fragment.callback != null)
            fragment.callback.onTagSelected(map);
        DestinationFragment.closeDestination(fragment);
    }
}
