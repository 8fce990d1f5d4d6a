/*
 * Listens for the end of a sync started by QualatecNavigator.openNotebookOrBlock when a linked
 * notebook or block was not yet stored locally. Either way it first hides the progress indicator,
 * then on success retries the open and on failure shows the loading-error toast.
 */
package com.qualatec.util;

import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.async.SyncListener;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;

final class NavigationCallback implements SyncListener {

		final QualatecActivity activity;
		final NotebookPreviewModel notebookModel;
		final BlockPreviewModel blockModel;

		NavigationCallback( QualatecActivity activity,
							NotebookPreviewModel notebookModel,
							BlockPreviewModel blockModel ) {
			this.activity = activity;
			this.notebookModel = notebookModel;
			this.blockModel = blockModel;
		}

		@Override
		public final void onSuccess() {
			activity.dismissProgress();
			// Passing false means a second local miss shows the error toast instead of attaching
			// another listener, so this retry cannot repeat.
			QualatecNavigator.openNotebookOrBlock( activity, notebookModel, blockModel, false );
		}

		@Override
		public final void onFailure( Exception e ) {
			activity.dismissProgress();
			Toast.makeText( activity, R.string.error_loading_link, Toast.LENGTH_LONG ).show();
		}
	}
