/*
 * Bookmark block whose subtitle is the "url" of the first entry in "metadata.sources", read by
 * dotted path, or null when that list is missing or empty.
 */
package com.qualatec.model;

import java.util.List;
import java.util.Map;

public class Bookmark extends Block {

	public Bookmark(Type t) {
		super(t);
	}

	@Override
	public String getSubtitle() {
		return getUrl();
	}
	
	public String getUrl() {
		String url= null;
		
		List<Map> sources = (List<Map>)get("metadata.sources");
		
		if (sources != null && !sources.isEmpty()) {
			url= (String) sources.get(0).get("url");
		}
		
		return url;
	}

	private String getAuthor() {
		return getString("author");
	}

}
