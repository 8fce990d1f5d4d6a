/*
 * Holds the child views of one notebook selector row, so NotebookSelectorAdapter looks them up
 * once per row view and keeps them in the view's tag.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.TextView;

final class NotebookItemViewHolder {
    public View checkIconView;
    public View lockIconView;
    public View accentView;
    public TextView titleView;

    NotebookItemViewHolder() {
    }
}
