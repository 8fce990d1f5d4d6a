/*
 * Drives a trash target on the notebook board during drag and drop. When a drag starts the trash
 * view is revealed. Entering it enlarges the view to 1.5 and turns the text dark red, leaving it
 * restores the theme text color and normal size, and the end of the drag fades it out. A drop
 * deletes the canvas item whose key is the text of the first clip item, then resets the view as an
 * exit would.
 */
package com.qualatec.fragments;

import android.view.DragEvent;
import android.view.View;

import com.qualatec.R;
import com.qualatec.daos.Transaction;
import com.qualatec.util.UiUtils;

final class BoardDragListener implements View.OnDragListener {
    final NotebookBoardFragment fragment;

    BoardDragListener(final NotebookBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onDrag(final View v, final DragEvent event) {
        switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
            fragment.trashView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200);
            break;
        case DragEvent.ACTION_DROP:
            // The dragged item's key must be carried as text in clip item 0; a drag with no such
            // text fails here.
            final String key = event.getClipData().getItemAt(0).getText().toString();
            final Transaction transaction = NotebookBoardFragment.newTransaction();
            fragment.notebook.removeCanvasItem(transaction, fragment.notebook.getCanvasItem(key));
            transaction.flushChanges();
            // Clears the fragment's current item key so later gestures do not act on the deleted
            // item.
            fragment.label = "";
            // falls through to reset the trash view
        case DragEvent.ACTION_DRAG_EXITED:
            fragment.trashView.setTextColor(UiUtils.getThemeTextColor(UiUtils.getCanvasTheme(fragment.notebook)));
            fragment.trashView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200);
            break;
        case DragEvent.ACTION_DRAG_ENTERED:
            fragment.trashView.setTextColor(fragment.getResources().getColor(R.color.dark_red));
            fragment.trashView.animate().alpha(1f).scaleX(1.5f).scaleY(1.5f).setDuration(200);
            break;
        case DragEvent.ACTION_DRAG_ENDED:
            fragment.trashView.animate().alpha(0f).scaleX(1f).scaleY(1f).setDuration(200);
            break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view receiving
        // the rest of the drag's events.
        return true;
    }
}
