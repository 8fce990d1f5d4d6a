/*
 * Note block whose thumbnail is the audio-note drawable string whenever its data has an "audio"
 * entry.
 */
package com.qualatec.model;

public class Note extends Block {

	public Note(Type t) {
		super(t);
	}

	@Override
	public String getThumbnail() {
		return getData().get("audio") != null ? "R.drawable.audio_note" : super.getThumbnail();
	}
}
