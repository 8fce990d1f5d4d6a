package com.dragdropcanvas;

import android.view.View;

/**
 * Stand-in (no public library has this name): told what happens on a DragDropCanvas.
 */
public abstract class CanvasItemListener {
    /** An item was pressed. */
    public abstract void onItemTouched(View view);

    /** The pressed item was dropped at this position (pixels, inside the padding). */
    public abstract void onItemMoved(int x, int y);

    /** The canvas was tapped outside any item. */
    public abstract void onCanvasTouched();

    /** The pressed item was tapped without being moved. */
    public abstract void onItemClicked();
}
