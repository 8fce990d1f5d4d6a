/*
 * Reads a musical artist block's genres, record labels, bio and members through its MusicalArtist
 * getters and writes each into its own row of the artist layout, passing the lists as lists and
 * the bio as text. The constructor casts the block, so a block of any other class throws a
 * ClassCastException.
 */
package com.qualatec.views;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.model.MusicalArtist;

import java.util.List;

public class MusicalArtistDetails extends BlockDetails {

	public MusicalArtistDetails(QualatecActivity context, Block block) {
		super(context, block);
		MusicalArtist musicalArtist = (MusicalArtist)block;
		List<String> genres = musicalArtist.getGenres();
		List<String> recordLabels = musicalArtist.getRecordLabels();
		String bio = musicalArtist.getBio();
		List<String> members = musicalArtist.getMembers();
		setFormTextValue(R.id.bd_musical_artist_genres_row, R.id.bd_musical_artist_genres, genres);
		setFormTextValue(R.id.bd_musical_artist_record_labels_row, R.id.bd_musical_artist_record_labels, recordLabels);
		setFormTextValue(R.id.bd_musical_artist_bio_row, R.id.bd_musical_artist_bio, bio);
		setFormTextValue(R.id.bd_musical_artist_members_row, R.id.bd_musical_artist_members, members);
	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_musical_artist;
	}

}
