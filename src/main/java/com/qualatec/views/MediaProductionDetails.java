/*
 * Shows a media production block's cast, directors, release date, rating, run time and plot in its
 * layout. The plot gets extra handling: each bracketed link in the text is cut out, and the one or
 * two capitalized words before it become the visible text. A URL span on those words makes them a
 * link.
 */
package com.qualatec.views;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.model.MediaProduction;
import com.qualatec.util.widgets.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaProductionDetails extends BlockDetails {

	public MediaProductionDetails(QualatecActivity context, Block block) {
		super(context, block);
		MediaProduction movie = (MediaProduction) block;
		String plot = block.getString("plot");

		List<String> cast = movie.getCast();
		List<String> directors = block.getStringList("directors");

		String released = movie.getReleaseDate();
		String rating = movie.getRating();
		String runTime = block.getString("runTime");

		setFormTextValue(R.id.bd_movie_cast_row, R.id.bd_movie_cast, cast);
		setFormTextValue(R.id.bd_movie_directors_row,
				R.id.bd_movie_directors, directors);
		setFormTextValue(R.id.bd_movie_released_row, R.id.bd_movie_released, released);
		setFormTextValue(R.id.bd_movie_rating_row, R.id.bd_movie_rating, rating);
		setFormTextValue(R.id.bd_movie_runtime_row, R.id.bd_movie_runtime, runTime);
		setupAndLinkPlot(plot);
	}

	/**
	 * Matches one or two words that start with a capital letter, then a space, then a bracketed
	 * URL with a fixed host prefix and spaces inside the brackets. Group 1 holds the words and
	 * group 2 the URL.
	 */
	private Pattern NETFLIX_LINK = Pattern.compile("((?:[A-Z]\\S+\\s?){1,2}) \\[ (http://www.netflix.com/\\S+) \\]");

	
	private void setupAndLinkPlot(String plot) {
		if (TextUtils.isEmpty(plot)) {
			findViewById(R.id.bd_movie_plot_row).setVisibility(View.GONE);
		} else {
			HashMap<String, String> links = new HashMap<String, String>();
			StringBuffer modified = new StringBuffer();
			Matcher m = NETFLIX_LINK.matcher(plot);
			// Example: in "Watch Alien [ link ] now" the match starts at Watch, and group 1 is
			// "Watch Alien". The whole match is replaced by those words, leaving "Watch Alien
			// now", and the words/URL pair is recorded in links.
			while (m.find()) {
				int start = m.start();
				int end = m.start();
				String displayText = m.group(1).trim();
				String url = m.group(2).trim();
				links.put(displayText, url);
				m.appendReplacement(modified, m.group(1));
			}
			m.appendTail(modified);

			SpannableString plotText = SpannableString.valueOf(modified);
			// Each span is placed at the first occurrence of its display text in the rewritten
			// text. If the same words label two links, the map keeps only the later URL and only
			// the first occurrence is linked.
			for (String key : links.keySet()) {
				int start = modified.indexOf(key);
				URLSpan urlspan = new URLSpan(links.get(key));
				plotText.setSpan(urlspan, start, start + key.length(),
						android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			TextView tv = (TextView) findViewById(R.id.bd_movie_plot);
			tv.setText(plotText);
			ViewUtils.addLinkMovement(tv);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_mediaproduction;
	}

}
