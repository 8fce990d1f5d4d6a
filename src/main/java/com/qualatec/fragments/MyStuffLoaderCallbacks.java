/*
 * Feeds the My Stuff list from a loader. onCreateLoader turns query parameters of the fragment's
 * notebookLocation, plus saved sidebar settings, into a filtered and sorted item query.
 * onLoadFinished wraps the resulting cursor in a BlockCursor for the list adapter, and
 * onLoaderReset detaches it so the adapter stops holding the cursor.
 */
package com.qualatec.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.sort.SortOrder;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.SidebarItemBuilder;
import com.qualatec.util.UrlUtils;

final class MyStuffLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	final MyStuffFragment myStuffFragment;

	MyStuffLoaderCallbacks(MyStuffFragment myStuffFragment) {
		this.myStuffFragment = myStuffFragment;
	}

	@Override
	public final void onLoadFinished(Loader loader, Object o) {
		Cursor cursor = (Cursor) o;
		// With no adapter yet, the loaded cursor is simply not handed on.
		if (this.myStuffFragment.listAdapter != null) {
			BlockCursor nc = new BlockCursor(DataProvider.getDbHelper(), cursor);
			this.myStuffFragment.listAdapter.changeCursor(nc);
		}

	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		String sort = null;
		ContentType type = ContentType.BASE_DATA_TYPE;
		String t = UrlUtils.getQueryParam(this.myStuffFragment.notebookLocation, "type");
		// An unknown type name keeps BASE_DATA_TYPE rather than a null type.
		if (t != null && ContentType.fromName(t) != null) {
			type = ContentType.fromName(t);
		}

		boolean flagged = "true".equalsIgnoreCase(UrlUtils.getQueryParam(this.myStuffFragment.notebookLocation, "flagged"));
		// The hide-completed setting is read per navigation scope.
		boolean completed = SidebarItemBuilder.isHideCompleted(this.myStuffFragment.getActivity(), this.myStuffFragment.navigationScope);
		String tag = UrlUtils
				.getQueryParam(this.myStuffFragment.notebookLocation, "tag") != null ? UrlUtils.getQueryParam(this.myStuffFragment.notebookLocation, "tag") : null;
		String parentUri = null;
		// The parent is the location prefix before "/blocks"; for example, "a/b/blocks?tag=x"
		// gives "a/b". A match at index 0 leaves the parent null.
		if (this.myStuffFragment.notebookLocation != null && this.myStuffFragment.notebookLocation.indexOf("/blocks") > 0) {
			parentUri = this.myStuffFragment.notebookLocation.substring(0, this.myStuffFragment.notebookLocation.indexOf("/blocks"));
		}

		sort = SortOrder.orderByForName(SidebarItemBuilder.getSortOrder(this.myStuffFragment.getActivity(), this.myStuffFragment.getDatabase()));
		return this.myStuffFragment.getQualatecActivity().queryItems(type, flagged, completed, tag, parentUri, sort);
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		if (this.myStuffFragment.listAdapter != null) {
			this.myStuffFragment.listAdapter.changeCursor(null);
		}

	}
}
