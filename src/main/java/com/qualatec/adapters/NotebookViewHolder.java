/*
 * Caches an item's NotebookView, kept as that item view's tag.
 */
package com.qualatec.adapters;

import com.qualatec.views.NotebookView;

public final class NotebookViewHolder {
   public NotebookView notebookView;
}
