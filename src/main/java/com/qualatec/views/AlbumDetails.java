/*
 * Builds the editable album detail view by binding the block's artist, releaseDate, format, price
 * and genres properties to their rows through the activity. The format and genres rows get fixed
 * choice lists that are built once for the whole class. Placeholder text and titles are chained
 * onto the bindings that are returned.
 */
package com.qualatec.views;

import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;

import java.util.ArrayList;

public class AlbumDetails extends BlockDetails {

	/**
	 * Static, so every album view shares these lists; the static block fills them once before the
	 * first instance, and bind receives them as the available choices.
	 */
	private static ArrayList<String> formats;
	private static ArrayList<String> genres;
	
	static {
		formats = new ArrayList<String>();
		formats.add("Audio CD");
		formats.add("MP3 Download");
		formats.add("Vinyl");
		formats.add("Cassette");
		
		genres = new ArrayList<String>();
		genres.add("Alternative Rock");
		genres.add("Blues");
		genres.add("Broadway & Vocalists");
		genres.add("Childrens Music");
		genres.add("Christian & Gospel");
		genres.add("Classic Rock");
		genres.add("Classical");
		genres.add("Country");
		genres.add("Dance & Electronic");
		genres.add("Folk");
		genres.add("Hard Rock & Metal");
		genres.add("Jazz");
		genres.add("Latin Music");
		genres.add("New Age");
		genres.add("Pop");
		genres.add("R&B");
		genres.add("Rap & Hip-Hop");
		genres.add("Rock");
		genres.add("Soundtracks");
		genres.add("World Music");
	}
	
	public AlbumDetails(QualatecActivity context, Block block) {
		super(context, block);
		
		// Each call links a block property to its row view and value TextView; emptyText and title
		// then adjust the returned binding in place.
		getContext().bind(block, "artist", findViewById(R.id.bd_album_artist_row), (TextView)findViewById(R.id.bd_album_artist))
			.emptyText("Enter artist");
		
		getContext().bind(block, "releaseDate", findViewById(R.id.bd_album_release_row), (TextView)findViewById(R.id.bd_album_release))
			.title("Release date");	
		
		getContext().bind(block, "format", findViewById(R.id.bd_album_format_row), (TextView)findViewById(R.id.bd_album_format), formats);		
		getContext().bind(block, "price", findViewById(R.id.bd_album_price_row), (TextView)findViewById(R.id.bd_album_price));
		// The genres binding gets the genre list plus an extra true flag, unlike the single-choice
		// format binding above.
		getContext().bind(block, "genres", findViewById(R.id.bd_album_genres_row), (TextView)findViewById(R.id.bd_album_genres), genres, true)
			.emptyText("Enter genre")
			.title("Genre");
	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_album;
	}
}
