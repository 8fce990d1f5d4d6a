package com.qualatec.adapters;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.util.feed.BlockItemBinder;
import com.qualatec.util.feed.FeedItemHolder;
import com.qualatec.util.feed.SpringClickListener;

import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

/**
 * Show blocks in an image grid
 */
public final class BlockGalleryAdapter extends BlockListAdapter implements Refreshable
{
    /** title to display for when this data set is empty */
	public String title;
	
	/** data to export to json on rpc fetches */
	public JSONObject json;
	
	/** activity to use for context */
	QualatecActivity activity;
	
	/** token to fetch next page for rpc calls */ 
	String nextToken = "";

	@Override
	protected void bindView(int position, Object item, View view)
	{
		BlockInfo data = (BlockInfo) item;
		BlockItemBinder.bind(view, data);
		
		// Items that can only be sprung get the springit button, whose click springs them and opens the notebook picker.
		if (BlockItemBinder.isSpringitOnly(data))
		{
			NotebookPickerCallback callback = new NotebookPickerCallback(this, position, view);
			FeedItemHolder holder = (FeedItemHolder)view.getTag();
			holder.springit.setVisibility(View.VISIBLE);
			holder.springit.setOnClickListener(new SpringClickListener(activity, data, callback));
		}
	    
		// set the click listener
		view.setOnClickListener(new GalleryItemClickListener(this, position));
	}

	protected boolean hasHeaders()
	{
		return false;
	}

	/**
	 * Create a block gallery adapter with items shown in a grid
	 */
	public BlockGalleryAdapter(QualatecActivity activity)
	{
		super(activity, R.layout.block_item_gallery);

		this.activity = activity;		
	}
	
	public BlockGalleryAdapter(QualatecActivity activity, final String name, final JSONObject json, List items)
	{
		this(activity);
		
		this.items = items;
		this.title = name;
		this.json = json;
		
	    // remove any deleted blocks from the list
        for (ListIterator<?> iter = (ListIterator<?>) items.listIterator(); iter.hasNext(); )
        {
        	BlockInfo b = (BlockInfo)iter.next();
        	if(b instanceof BlockPreviewModel && ((BlockPreviewModel)b).isDeleted()) iter.remove();
        }
	}

	@Override
	public void loadMore()
	{
		boolean hasMore = !"__done__".equals(nextToken);
		// An empty token means no paging was set up, and "__done__" means the end. Either way the
		// listener, when set, is told loading is finished.
		if (hasMore && !TextUtils.isEmpty(nextToken))
		{
			IntentSearchTask loadTask = new IntentSearchTask(this, title, json);
			loadTask.execute();
		}
		else if(listener != null)
		{				
			listener.onResult(null, true);
		}
	}

}
