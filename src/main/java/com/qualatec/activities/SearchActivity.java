/*
 * onCreate takes one of two paths: a picked suggestion whose data ends in a uuid opens that item
 * and closes the screen at once; otherwise a SearchFragment is placed in the content view to show
 * the results.
 */
package com.qualatec.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualatec.fragments.SearchFragment;

/**
 * Host of ACTION_SEARCH: the results of the "query" extra (openSearch and the search dialog put
 * the typed text there). A picked search suggestion carries the item's address as data instead;
 * its last path segment is the item's uuid, which opens the item in its notebook and closes this
 * screen.
 */
public class SearchActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished this activity, and nothing more is set up
        // then.
        if (isFinishing()) {
            return;
        }

        Uri data = getIntent().getData();
        if (data != null && !TextUtils.isEmpty(data.getLastPathSegment())) {
            // As startActivityForResult does for a search intent with data.
            openItemById(data.getLastPathSegment());
            finish();
        }
        else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchFragment()).commit();
        }
    }
}
