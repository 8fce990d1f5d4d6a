/*
 * Receives a chosen action; MoreActionsClickListener passes it the selected item's label text.
 */
package com.qualatec.activities.dialogs;

public interface ActionSelectedListener {

    public abstract void onItemSelected(String s);

}
