package com.qualatec.fragments;

/**
 * Refreshes the SpringItFragment's tags button once the tag dialog reports done.
 */
final class TagEditCallback implements TagDoneListener {
    final TagEditClickListener parent;

    TagEditCallback(TagEditClickListener tagEditClickListener) {
        this.parent = tagEditClickListener;
    }

    @Override
    public final void onDone() {
        this.parent.fragment.updateTagsButton();
    }
}
