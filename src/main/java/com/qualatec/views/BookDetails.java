/*
 * Builds the detail panel for a book block: the constructor binds nine of the block's fields
 * (genres, price, author, cover, description, publication date, pages, level and format) to their
 * row and text views in the book layout through the activity's bind calls. It chains empty-text
 * hints and titles onto the returned bindings. The genre and level bindings also receive fixed
 * option lists held in static fields.
 */
package com.qualatec.views;

import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.model.Book;

import java.util.ArrayList;

public class BookDetails extends BlockDetails {

	/**
	 * Fixed option lists shared by every instance. The static initializer below fills them once,
	 * in display order, and they are passed to the genre and level bindings.
	 */
	private static ArrayList<String> genres = new ArrayList<String>();
	private static ArrayList<String> levels = new ArrayList<String>();
	
	static{
		levels.add("Baby-3");
		levels.add("Ages 4-8");
		levels.add("Ages 9-12");
		levels.add("Young Adult");
		levels.add("Any Age");
		
		genres.add("Business & Investing");
		genres.add("Childrens Books");
		genres.add("Cooking");
		genres.add("Food & Wine");
		genres.add("Entertainment");
		genres.add("Health");
		genres.add("Mind & Body");
		genres.add("History");
		genres.add("Fiction & Literature");
		genres.add("Nonfiction");
		genres.add("Professional & Technical");
		genres.add("Reference");
		genres.add("Religion & Spirituality");
		genres.add("Science");
		genres.add("Travel");
	}
	
	public BookDetails(QualatecActivity context, Block block) {
		super(context, block);
		Book book = (Book)block;
		// Genres is the only binding given an extra true argument alongside its option list; level
		// gets its list without it.
		getContext().bind(block, "genres", findViewById(R.id.bd_book_genres_row), (TextView)findViewById(R.id.bd_book_genres), genres, true).emptyText("Enter genre").title("Genre");
		getContext().bind(block, "price", findViewById(R.id.bd_book_price_row), (TextView)findViewById(R.id.bd_book_price)).emptyText("Enter price");
		getContext().bind(block, "author", findViewById(R.id.bd_book_author_row), (TextView)findViewById(R.id.bd_book_author)).emptyText("Enter author");
		getContext().bind(block, "cover", findViewById(R.id.bd_book_cover_row), (TextView)findViewById(R.id.bd_book_cover));
		getContext().bind(block, "description", findViewById(R.id.bd_book_description_row), (TextView)findViewById(R.id.bd_book_description)).emptyText("Enter description");
		getContext().bind(block, "publicationDate", findViewById(R.id.bd_book_pubdate_row), (TextView)findViewById(R.id.bd_book_pubdate)).title("Publication date");
		getContext().bind(block, "pages", findViewById(R.id.bd_book_pages_row), (TextView)findViewById(R.id.bd_book_pages));
		getContext().bind(block, "level", findViewById(R.id.bd_book_level_row), (TextView)findViewById(R.id.bd_book_level), levels).title("Reading level");
		getContext().bind(block, "format", findViewById(R.id.bd_book_format_row), (TextView)findViewById(R.id.bd_book_format)).title("Format");
	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_book;
	}

}
