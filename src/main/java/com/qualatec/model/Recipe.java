/*
 * Recipe block: its cuisine serves as category and is added to the inherited tags, and its
 * subtitle names the recipe's source.
 */
package com.qualatec.model;

import android.text.TextUtils;

import com.qualatec.util.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Recipe extends Block {

	public Recipe(Type t) {
		super(t);
	}

	@Override
	public String getSubtitle() {
		return getSource();
	}

	public String getCuisine() {
		return getString("cuisine");
	}

	@Override
	public String getCategory() {
		return getCuisine();
	}
	
	@Override
	public Map<String, List<String>> getTags() {
		// Writes into the map from super.getTags, so that map must accept puts; a missing cuisine
		// is stored as a one-element list holding null.
		Map<String, List<String>> tags = super.getTags();
		tags.put("cuisine", Collections.singletonList(getCuisine()));
		return tags;
	}

	private String getSource() {
		@SuppressWarnings("unchecked")
		List<Map> sources = (List<Map>) get("metadata.sources");

		//Try to get a string out of one of the source lists
		if (sources != null && !sources.isEmpty()) {
			for (int i = 0; i < sources.size(); i++) {
				String url = (String) sources.get(i).get("url");
				String name = (String) sources.get(i).get("name");
				if (!TextUtils.isEmpty(name))
					return name;
				if (!TextUtils.isEmpty(url)) {
					name = StringUtils.getDomainFromUrl(url);
					return name;
				}
			}
		}
		return null;
	}

}
