/*
 * Shows the search screen: a grid of intent-search boxes whose column count fits the screen width,
 * and an autocomplete search box. setupDialog builds the grid with a lazily created adapter and
 * listeners and computes the columns, and onConfigurationChanged computes them again.
 * showDrilldown hands a JSON response and title to the activity, which must implement
 * JsonResponseHandler.
 */
package com.qualatec.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.qualatec.R;
import com.qualatec.activities.JsonResponseHandler;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.SearchDropdownAdapter;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringGridView;

import org.json.JSONObject;

public class HomeSearchFragment extends QualatecFragment {

    private SpringGridView gridView;
    /**
     * Created on the first getIntentsAdapter call and reused after that.
     */
    IntentSearchGridAdapter intentsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_search_fragment, container, false);

        setupDialog(rootView);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A configuration change can change the display width, so the columns are recomputed.
        updateColumns();
    }

    @Override
    protected final void setupDialog(View aRootView) {
        super.setupDialog(aRootView);

        gridView = (SpringGridView) aRootView.findViewById(R.id.intent_searches_gridview);
        gridView.setExpanded(true);
        gridView.setAdapter(getIntentsAdapter());

        // listen for selecting items
        gridView.setOnItemClickListener(new HomeSearchItemClickListener(this));

        // update columns
        updateColumns();

        // setup search box autocomplete
        AutoCompleteTextView editText =
                (AutoCompleteTextView) aRootView.findViewById(R.id.search_edittext);
        // The platform applies a threshold of 1 for values of 0 or less, so suggestions filter
        // from the first character.
        editText.setThreshold(0);
        SearchDropdownAdapter dropdownAdapter = new SearchDropdownAdapter((QualatecActivity) getActivity());
        editText.setAdapter(dropdownAdapter);

        // hit enter on the keyboard
        UiUtils.setEditorActionHandler(editText, new SearchSubmitListener(this, editText));

        // click on dropdown item
        editText.setOnItemClickListener(new SearchSuggestionClickListener(this, dropdownAdapter, editText));
    }

    final void updateColumns() {
        // set the correct number of columns
        if (gridView != null) {
            SpringGridView grid = gridView;
            QualatecActivity act = (QualatecActivity) getActivity();

            int boxSize = getResources().getDimensionPixelSize(R.dimen.intent_search_box_size);
            // While the adapter is empty, 6 items are assumed so the grid still gets a column
            // count.
            int numItems =
                    getIntentsAdapter().getCount() != 0 ? getIntentsAdapter().getCount() : 6;
            int minCols = DeviceUtils.isLargeScreen() ? 3 : 2;

            // determine optimal amount
            DisplayMetrics displaymetrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // Width divided by box size, never below minCols; a width of 1080 with 300-pixel boxes
            // gives 3 columns.
            int optimalNumCols = Math.max(width / boxSize, minCols);

            // use one column per item unless they don't fit in a row
            int numCols = numItems;
            if (optimalNumCols < numItems) {
                // An even split keeps the widest layout; 6 items at 3 columns give two full rows.
                if (numItems % optimalNumCols == 0 && optimalNumCols >= minCols) {
                    // perfect
                    numCols = optimalNumCols;
                } else {
                    // Otherwise each count from minCols up to optimal minus one is tried, and the
                    // last one leaving a smaller remainder than the optimal count wins. For 7
                    // items, optimal 4 and minCols 2, the remainder at 4 is 3; 2 and 3 both leave
                    // 1, so 3 columns are used (rows of 3, 3, 1).
                    numCols = optimalNumCols;
                    for (int i = minCols; i < optimalNumCols; i++) {
                        int currentRemainder = numItems % i;
                        int lowestRemainder = numItems % optimalNumCols;
                        if (currentRemainder < lowestRemainder)
                            numCols = i;
                    }
                }
            }

            // set columns
            grid.setNumColumns(numCols);
        }
    }

    private IntentSearchGridAdapter getIntentsAdapter() {
        if (intentsAdapter == null) {
            // The load callback is attached only once, when the adapter is first built.
            intentsAdapter = new IntentSearchGridAdapter((QualatecActivity) getActivity());
            intentsAdapter.setListener(new HomeSearchLoadCallback(this));
        }
        return intentsAdapter;
    }

    /**
     * The cast fails with a ClassCastException if the activity does not implement
     * JsonResponseHandler.
     */
    public final void showDrilldown(JSONObject response, String title) {
        ((JsonResponseHandler) getActivity()).handleResponse(response, title);
    }
}
