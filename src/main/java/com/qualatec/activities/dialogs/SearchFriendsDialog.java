/*
 * Prompts for a search term in an AlertDialog and passes it to the onSearch callback when the
 * keyboard's search action is pressed, then closes the dialog. Both listeners reach the dialog
 * through the field that builder.show() assigns at the end of show().
 */
package com.qualatec.activities.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.util.UnaryProcedure;

public class SearchFriendsDialog {

    private final Activity context;

    /**
     * Receives the field's raw text, which may be empty.
     */
    private final UnaryProcedure<String> onSearch;

    private AlertDialog dialog;

    public SearchFriendsDialog(Activity context, UnaryProcedure<String> onSearch) {
        this.context = context;
        this.onSearch = onSearch;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Search");
        builder.setIcon(R.drawable.ic_menu_search);

        View layout = context.getLayoutInflater().inflate(R.layout.search_friends_dialog, null, false);
        builder.setView(layout);
        final EditText searchTextView = (EditText) layout.findViewById(R.id.search_term);
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the search action is consumed and answered with true; any other editor
                    // action returns false and keeps its default handling.
                    if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                        onSearch.run(searchTextView.getText().toString());
                        dialog.cancel();
                        handled = true;
                    }
                    return handled;
                }
        });
        searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Once the text field has focus, the window is told to keep the soft keyboard
                    // shown.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        dialog = builder.show();
    }

}
