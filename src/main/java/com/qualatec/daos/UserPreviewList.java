/*
 * Holds user previews with a paging token that UserPreviewListLoader reads and updates, and
 * notifies listeners through the ListenerRegistry base class.
 */
package com.qualatec.daos;

import android.text.TextUtils;

import com.qualatec.models.UserPreviewModel;

import java.util.ArrayList;
import java.util.List;

public final class UserPreviewList extends ListenerRegistry {

	public String nextToken = "";

	private List previews = new ArrayList();

	/**
	 * Returns the new index, or -1 when the uuid is empty and the preview is not stored.
	 */
	public final Integer addPreview(UserPreviewModel preview2) {

		if(TextUtils.isEmpty(preview2.getUuid())) {
			return -1;
		}

		this.previews.add(preview2);

		return this.previews.size() - 1;

	}

	public final UserPreviewModel getPreview(Integer idx) {

		return (UserPreviewModel)this.previews.get(idx);

	}

	public final Integer size() {

		return this.previews.size();

	}

}
