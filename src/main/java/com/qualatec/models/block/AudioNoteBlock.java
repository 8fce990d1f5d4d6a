/*
 * Shows a fixed audio-note image reference whenever an audio block is attached, else the base
 * image URL.
 */
package com.qualatec.models.block;

public final class AudioNoteBlock extends Block {
    public AudioNoteBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getImageUrl() {
        return getBlock("audio") != null ? "R.drawable.audio_note" : super.getImageUrl();
    }
}
