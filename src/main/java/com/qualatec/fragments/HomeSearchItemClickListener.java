/*
 * Handles a tap on a search grid tile. Without a network connection it only shows a short toast.
 * Otherwise it starts ExploreHomeActivity for the Explore tile and opens a drilldown for any other
 * tile.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.ExploreHomeActivity;

import org.json.JSONObject;

final class HomeSearchItemClickListener implements AdapterView.OnItemClickListener {
    final HomeSearchFragment fragment;

    HomeSearchItemClickListener(final HomeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
            final View view, final int position, final long id) {
        if (!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
            Toast.makeText(fragment.getQualatecActivity(),
                    fragment.getResources().getString(
                            R.string.error_no_internet_for_seach),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Items are read from the fragment's intents adapter as JSON objects.
            final JSONObject item = fragment.intentsAdapter.getJsonItem(position);

            // The Explore tile is recognised only by its exact title, so any other item titled
            // Explore would also open the explore screen. Other items are passed to showDrilldown
            // with an empty string as the second argument.
            if (!"Explore".equals(item.optString("title"))) {
                fragment.showDrilldown(item, "");
            } else {
                fragment.startActivity(new Intent(fragment.getQualatecActivity(),
                        ExploreHomeActivity.class));
            }
        }
    }
}
