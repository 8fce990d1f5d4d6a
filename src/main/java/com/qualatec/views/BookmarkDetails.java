/*
 * Shows a bookmark block's detail panel, binding the block's text field to a WebView in the
 * bookmark layout under the title Description, with an Add description hint when the field is
 * empty.
 */
package com.qualatec.views;

import android.webkit.WebView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;

public class BookmarkDetails extends BlockDetails {

	public BookmarkDetails(QualatecActivity context, Block block) {
		super(context, block);
		
		WebView view = (WebView)findViewById(R.id.bd_bookmark_description);
		getContext().bind(block, "text", findViewById(R.id.bd_bookmark_description_row), view).emptyText("Add description").title("Description");
	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_bookmark;
	}

}
