/*
 * Artist block giving typed reads of its genres, record labels, members and bio; it keeps the
 * inherited subtitle.
 */
package com.qualatec.model;

import java.util.List;

public class MusicalArtist extends Block {

	public MusicalArtist(Type t) {
		super(t);
	}

	public List<String> getGenres() {
		return getStringList("genres");
	}

	public List<String> getRecordLabels() {
		return getStringList("recordLabels");
	}

	public String getBio() {
		return getString("bio");
	}

	public List<String> getMembers() {
		return getStringList("members");
	}

}
