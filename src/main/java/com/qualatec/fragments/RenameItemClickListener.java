/*
 * Applies a dialog's text to a canvas item. The model's text is replaced with the EditText
 * contents, the model goes to the callback, and the canvas is refreshed last. The model is changed
 * in place before the callback runs, so the new text stays on that object even when the callback
 * saves nothing.
 */
package com.qualatec.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.qualatec.models.CanvasItemModel;
import com.qualatec.util.ViewAction;

final class RenameItemClickListener implements DialogInterface.OnClickListener {
    final NotebookBoardFragment fragment;
    final CanvasItemModel model;
    final EditText text;
    final ViewAction callback;

    RenameItemClickListener(final NotebookBoardFragment fragment, final CanvasItemModel model, final EditText text, final ViewAction callback) {
        this.fragment = fragment;
        this.model = model;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        model.setText(text.getText().toString());
        callback.accept(model);
        fragment.refreshCanvas();
    }
}
