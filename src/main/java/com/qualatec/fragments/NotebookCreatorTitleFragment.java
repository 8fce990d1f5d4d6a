/*
 * Title step of notebook creation: a text field, a confirm button and a list of notebook title
 * suggestions under a header row. The keyboard action, the confirm button and the bottom Next
 * button are each handed the field, and submitTitle decides whether a non-empty title reaches
 * doneListener. Picking a suggestion goes through TitlePreviewCallback with the same field.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.NotebookSuggestionsListAdapter;
import com.qualatec.util.widgets.SpringVerticalListView;
import com.qualatec.views.SpringTextView;

public class NotebookCreatorTitleFragment extends QualatecTitlebarFragment {

    private SpringVerticalListView notebookList;
    
    private String notebookTitle;
    
    private NotebookSuggestionsListAdapter suggestionsAdapter;
    
    /**
     * Callback slot set through setNextListener.
     */
    NotebookPreviewCallback nextListener;
    /**
     * Receives the entered title from submitTitle; while it is null, every submit shows the
     * missing-name toast.
     */
    TextResultCallback doneListener;
    
    /* passes a non-empty title on, otherwise warns; the keyboard is hidden either way */
    static void submitTitle(final NotebookCreatorTitleFragment fragment, final EditText titleEditText) {
        // Passes only when a listener exists and the text is non-empty; an empty field, or a typed
        // title with no listener, both go to the toast branch. A title of only spaces counts as
        // text, since isEmpty checks only the length.
        if (fragment.doneListener != null && titleEditText.getText() != null
                && !TextUtils.isEmpty(titleEditText.getText().toString())) {
            fragment.doneListener.onTextEntered(titleEditText.getText().toString());
        } else {
            Toast.makeText((QualatecActivity) fragment.getActivity(),
                    fragment.getString(R.string.error_missing_name), Toast.LENGTH_SHORT).show();
        }
        ((QualatecActivity) fragment.getActivity()).hideKeyboard(titleEditText);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                                    final Bundle savedInstanceState) {
        final View gallery = inflater.inflate(R.layout.notebook_creator_title_fragment, container, false);
        setupDialog(gallery);
        return gallery;
    }
    
    @Override
    protected final void setupDialog(final View gallery) {
        super.setupDialog(gallery);
        
        final EditText titleEditText = (EditText) gallery.findViewById(R.id.notebook_creator_title);
        titleEditText.setOnEditorActionListener(new TitleEditorActionListener(this, titleEditText));
        
        gallery.findViewById(R.id.notebook_creator_title_done)
                    .setOnClickListener(new TitleConfirmClickListener(this, titleEditText));
        
        final SpringTextView buttonBottom = (SpringTextView) gallery.findViewById(R.id.navigation_button_bottom);
        buttonBottom.setText(getString(R.string.next));
        buttonBottom.setOnClickListener(new TitleDoneClickListener(this, titleEditText));
        
        // The adapter is given the fragment itself, and suggestion picks are routed to
        // TitlePreviewCallback together with the title field.
        suggestionsAdapter = new NotebookSuggestionsListAdapter((QualatecActivity) getActivity(), this);
        suggestionsAdapter.setSelectionListener(new TitlePreviewCallback(this, titleEditText));
        notebookList = (SpringVerticalListView) gallery.findViewById(R.id.notebook_creator_notebooks_list);
        
        final View headerView = ((QualatecActivity) getActivity()).getLayoutInflater()
                    .inflate(R.layout.notebook_suggestions_header, notebookList, false);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        notebookList.addHeaderView(headerView);
        notebookList.setAdapter(suggestionsAdapter);
    }

    public final void setNotebookTitle(final String notebookTitle) {
        this.notebookTitle = notebookTitle;
    }

    public final void setDoneListener(
                            final TextResultCallback doneListener) {
        this.doneListener = doneListener;
    }    

    public final void setNextListener(
                            final NotebookPreviewCallback nextListener) {
        this.nextListener = nextListener;
    }    
}
