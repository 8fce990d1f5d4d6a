package com.qualatec.activities.dialogs;

/**
 * Receives the user's choice from the markdown warning dialog.
 */
public interface MarkdownWarningListener {

    public abstract void onEdit();

    public abstract void onAddNote();

}
