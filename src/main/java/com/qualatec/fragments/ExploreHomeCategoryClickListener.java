/*
 * Click handler that starts ExploreHomeActivity with the fragment's current filter as the category
 * extra.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.view.View;

import com.qualatec.activities.ExploreHomeActivity;

final class ExploreHomeCategoryClickListener implements View.OnClickListener {
    final ExploreHomeFragment fragment;

    ExploreHomeCategoryClickListener(ExploreHomeFragment explorehomefragment) {
        fragment = explorehomefragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ExploreHomeActivity.class);
        intent.putExtra("category", fragment.filter);
        fragment.startActivity(intent);
    }
}
