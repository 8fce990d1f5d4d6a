/*
 * Shows a file block as one URL made from a fixed files prefix and the block's key, kept to a
 * single line with the middle ellipsized so that both the start and the end of the URL stay
 * visible.
 */
package com.qualatec.views;

import android.text.TextUtils.TruncateAt;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;

public class FileDetails extends BlockDetails {

	public FileDetails(QualatecActivity context, Block block) {
		super(context, block);
		TextView panel = (TextView)findViewById(R.id.bd_file_url);
		panel.setSingleLine(true);
		panel.setEllipsize(TruncateAt.MIDDLE);
		String url = "http://files.example/"+block.getString("key");
		panel.setText(url);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.block_details_file;
	}

}
