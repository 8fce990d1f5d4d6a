/*
 * Movie or show block whose subtitle takes the first available form: cast joined by commas, then
 * rating with release date, then release date alone, then the inherited subtitle.
 */
package com.qualatec.model;

import android.text.TextUtils;

import com.qualatec.util.DateUtils;

import java.util.List;

public class MediaProduction extends Block {
	
	public MediaProduction(Type type) {
		super(type);
	}

	@Override
	public String getSubtitle() {
		// Movies and tv shows
		List<String> stars = getCast();
		if(stars != null && !stars.isEmpty())
			return TextUtils.join(", ", stars);
		
		String rating = getRating();
		String released = getReleaseDate();
		// Example: rating "PG" with a release date gives "(PG) " followed by that date.
		if(rating != null && released != null)
			return "(" + rating + ") " + released;
		
		if(released != null)
			return "Released " + released;
		return super.getSubtitle();
	}
	
	public String getReleaseDate() {
		return DateUtils.format(getDate("releaseDate"), "MMM dd, yyyy");
	}
	
	public String getRating() {
		return getString("rating");
	}
	
	public List<String> getCast() {
		return getStringList("cast");
	}	
	
}
