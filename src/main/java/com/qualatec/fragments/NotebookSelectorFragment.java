/*
 * Notebook picker: it lists the user's workbooks with the current selection marked, with a footer
 * row below and buttons for the unfiled and new-notebook choices. showNotebooks rebuilds the list
 * from the user block during setup and again on every resume, so notebooks created in the meantime
 * appear. Taps go to the listener classes, and notifyNotebookSelected forwards a choice to
 * listener when one is set.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;
import com.qualatec.util.widgets.SpringVerticalListView;

import java.util.List;

public class NotebookSelectorFragment extends QualatecFragment {
    
    /**
     * Read in setupDialog, so hideLeftButton only takes effect before the view is created.
     */
    boolean leftButtonVisible = true;
    
    /**
     * The notebook marked in the list; null when the fragment is built with the no-argument
     * constructor.
     */
    private Block selectedNotebook;
    
    SpringVerticalListView notebookList;
    
    List notebooks;
    NotebookSelectorAdapter adapter;
    
    NotebookSelectorCallback listener;
    
    /**
     * The no-argument constructor lets the framework recreate the fragment; selectedNotebook then
     * starts null.
     */
    public NotebookSelectorFragment() {
        
    }
    
    public NotebookSelectorFragment(final Block selectedNotebook) {
        this.selectedNotebook = selectedNotebook;
    }
    
    public final void hideLeftButton() {
        leftButtonVisible = false;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                                    final Bundle savedInstanceState) {
        final View gallery = inflater.inflate(R.layout.notebook_selector_fragment, container, false);
        setupDialog(gallery);
        
        // When shown as a dialog, the title bar is removed; requestFeature must come before the
        // window's content is set, which is still the case in onCreateView.
        if(getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return gallery;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so that changes to the user's workbooks appear.
        showNotebooks(selectedNotebook);
    }
    
    @Override
    protected final void setupDialog(final View gallery) {
        super.setupDialog(gallery);
        
        final TextView navigationTitle = (TextView) gallery.findViewById(R.id.navigation_toolbar_title);
        navigationTitle.setText(getString(R.string.title_file_it));
        
        final View leftButton = gallery.findViewById(R.id.navigation_toolbar_left_button);
        leftButton.setVisibility(leftButtonVisible ? View.VISIBLE : View.INVISIBLE);
        leftButton.setOnClickListener(new SelectorBackClickListener(this));

        final View rightButton = gallery.findViewById(R.id.navigation_toolbar_right_button);
        // The right toolbar button is always hidden here.
        rightButton.setVisibility(View.INVISIBLE);
        
        notebookList = (SpringVerticalListView) gallery.findViewById(R.id.notebook_selector_list);
        final View footerView = ((QualatecActivity) getActivity()).getLayoutInflater().
                inflate(R.layout.notebook_selector_other_options, null);
        // The footer is added before showNotebooks sets the adapter.
        notebookList.addFooterView(footerView);
        showNotebooks(selectedNotebook);
        
        gallery.findViewById(R.id.notebook_selector_fragment_unfiled_btn)
                    .setOnClickListener(new SelectorClearClickListener(this));
        gallery.findViewById(R.id.notebook_selector_fragment_new_notebook_btn)
                    .setOnClickListener(new SelectorActionClickListener(this));
    }

    /**
     * Stores the selection, then builds a fresh adapter from the current workbook list instead of
     * updating the old one, and sets the item listener again.
     */
    private void showNotebooks(final Block selectedNotebook) {
        this.selectedNotebook = selectedNotebook;
        notebooks = getApp().getUserBlock().getWorkbooks();
        // create the new adapter each time
        adapter = 
                new NotebookSelectorAdapter((QualatecActivity) getActivity(), notebooks);
        adapter.setSelectedNotebook(selectedNotebook);
        notebookList.setAdapter(adapter);
        notebookList.setOnItemClickListener(new SelectorItemClickListener(this));
    }
    
    public final void setListener(
                        final NotebookSelectorCallback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while no listener is set.
     */
    public final void notifyNotebookSelected(
                                final Block selectedNotebook) {
        if (listener != null)
            listener.onNotebookSelected(selectedNotebook);
    }
}
