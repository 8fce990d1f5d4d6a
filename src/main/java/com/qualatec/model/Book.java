/*
 * Book block whose subtitle is its "author" when present, otherwise the stored "subtitle". Its
 * tags add a "genres" entry, an empty list when none are stored, next to the base "tag" list.
 */
package com.qualatec.model;

import java.util.List;
import java.util.Map;

public class Book extends Block {

	private static final String GENRES= "genres";

	public Book(Type t) {
		super(t);
	}
	
	@Override
	public String getSubtitle() {
		String author = getAuthor();
		
		if (author != null) {
			return author;
		}
		return super.getSubtitle();
	}
	
	@Override
	public Map<String, List<String>> getTags() {
		Map<String, List<String>> tags= super.getTags();

		tags.put(GENRES, getGenres());
		
		return tags;
	}

	public List<String> getGenres() {
		return getStringList(GENRES);
	}

	private String getAuthor() {
		return getString("author");
	}

}
