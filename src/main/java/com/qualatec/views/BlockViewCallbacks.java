/*
 * Every method has an empty body, so a host subclasses it and overrides only the events it cares
 * about, and the view can fire any event without checking whether it is handled. Nothing is
 * returned, so a callback cannot veto or alter the event.
 */
package com.qualatec.views;

import android.view.View;

import com.qualatec.models.block.Block;

/**
 * Events of SpringFPV for its host; a host overrides the ones it handles.
 */
public abstract class BlockViewCallbacks {
	/** The details view changed the block's content. */
	public void onReload() {
	}

	public void onShare() {
	}

	public void onOptionsClicked(View view) {
	}

	/** The add-to-notebook button was clicked. */
	public void onEdit() {
	}

	/** The edit-tags button was clicked. */
	public void onStartEditing() {
	}

	/** The view switched to another block (a sprung copy or a new date context). */
	public void onNotebookChanged(Block block) {
	}

	/** The rating bar was clicked. */
	public void onSelectionChanged() {
	}

	/** The reminders icon or count was clicked. */
	public void onItemsReordered() {
	}

	/** The back button of the title card was clicked. */
	public void onClose() {
	}

	/** A notebook link was followed. */
	public void onTriggered() {
	}
}
