/*
 * Holds block previews gathered page by page from the server, plus the paging token shared with
 * the loaders that fill it. The fetch methods build the request and start a BlockContextLoader or
 * BlockSearchLoader with this list as both owner and target. The loaders append previews with
 * addPreview, update nextToken and notify listeners through the ListenerRegistry base class.
 */
package com.qualatec.daos;

import android.text.TextUtils;

import com.qualatec.IdUtils;
import com.qualatec.models.BlockPreviewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BlockPreviewList extends ListenerRegistry {

	public List previews = new ArrayList();

	/**
	 * Starts empty for the first page; the loaders replace it with the server's token, and
	 * "__done__" marks the end.
	 */
	String nextToken = ""; 

	/**
	 * Returns the new index, or -1 when the display name is empty and the preview is not stored.
	 */
	public final Integer addPreview(BlockPreviewModel d) {

		if(TextUtils.isEmpty(d.getDisplayName())) {
			return -1;
		}

		this.previews.add(d);

		return this.previews.size() - 1;

	}

	public final BlockPreviewModel getPreview(Integer idx) {
		return (BlockPreviewModel)previews.get(idx);
	}

	public final Integer size() {
		return this.previews.size();
	}

	public final boolean hasMore() {
		return !nextToken.equals("__done__");
	}

	public final void fetchByContext(List contextPath, String widget) {
		// A limit of -1 is sent as the string "-1".
		fetchByContextAndLocation(contextPath, widget, null, null, null, -1);
	}

	public final void fetchByContextAndLocation(List contextPath, String widget, String location, String lat, String lng, int limit) {
		Map params = new HashMap();
		// Path segments are joined with "/", e.g. ["home","news"] becomes "home/news".
		String path = TextUtils.join("/", contextPath);
		params.put("contextPath", path);
		params.put("widget", widget);
		params.put("location", location);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("limit", String.valueOf(limit));
		new BlockContextLoader(this, this).execute(new Map[]{params});
	}

	public final void fetchByUsername(String username, String nameFilter) {
      // The filter flag is true only for a non-empty nameFilter that IdUtils does not see as a
      // uuid.
      boolean filter = !TextUtils.isEmpty(nameFilter) && !IdUtils.isUuid((Object)nameFilter);
      new BlockSearchLoader(this, this, filter).execute(new String[]{username, nameFilter});
	}

}
