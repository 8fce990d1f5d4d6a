/*
 * Routes deep links and in-app navigation to notebooks, blocks, users and explore screens.
 * handleUri filters links on the app's own hosts, shows progress and hands the lookup result to
 * UriOpenCallback, which may call openNotebookOrBlock; that method opens locally stored items and
 * otherwise waits for a sync through NavigationCallback. The explore-home helpers start
 * ExploreHomeActivity with FLAG_ACTIVITY_CLEAR_TOP and finish the caller. On tablets screens are
 * added as fragments over the current one, on phones as separate activities.
 */
package com.qualatec.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.ExploreHomeActivity;
import com.qualatec.activities.ExploreNotebookActivity;
import com.qualatec.activities.ExploreUserActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.ExploreNotebookFragment;
import com.qualatec.fragments.ExploreUserFragment;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.block.Block;

public final class QualatecNavigator {

	/**
	 * Links on any other host skip the path checks and are always looked up; the lookup goes to
	 * trackTask with a UriOpenCallback, which dismisses the progress shown here.
	 */
	public static void handleUri(QualatecActivity activity, Uri uri) {
		String host = uri.getHost();
		String defaultHost = activity.getString(R.string.app_host);
		if (TextUtils.equals(host, defaultHost)
				|| TextUtils.equals(host, activity.getString(R.string.app_www_host))) {
			// on the app's own host, empty, login and register paths and home links
			// without the app prefix are not opened here
			String path = uri.getPath();
			if (TextUtils.isEmpty(path)) {
				return;
			} else if (TextUtils.equals(path, activity.getString(R.string.app_url_path_home))) {
				// The home path is handled only when the whole URI string contains the default
				// host directly followed by the app prefix string, so a link on the www host needs
				// that same text somewhere in it.
				if (!uri.toString().contains(defaultHost + activity.getString(R.string.app_url_app_prefix))) {
					return;
				}
			} else if (TextUtils.equals(path, activity.getString(R.string.app_url_path_login))) {
				return;
			} else if (TextUtils.equals(path, activity.getString(R.string.app_url_path_register))) {
				return;
			}
		}
		activity.showProgress(activity.getString(R.string.process_loading), "");
		activity.trackTask(activity.getQualatecApplication().getDataManager().getBlockByUri(uri),
								new UriOpenCallback(activity, uri));
	}

	/**
	 * Tries the block first and the notebook only when no block is given, looking each up by uuid
	 * in the local database; a hit opens it and returns. A given but unstored block never falls
	 * back to the notebook. On a miss, needSync true shows progress and attaches a
	 * NavigationCallback that calls back here with needSync false, while needSync false shows the
	 * error toast.
	 */
	public static void openNotebookOrBlock( final QualatecActivity activity,
											 final NotebookPreviewModel notebookModel,
											 final BlockPreviewModel openModel,
											 final boolean needSync ) {
		if ( openModel != null ) {
			Block savedBlock = DataProvider.getDbHelper().findByUuid( openModel.getId() );
			if ( savedBlock != null ) {
				// The block opens by its local database id, with the notebook uuid as context, or
				// null when there is no notebook.
				activity.openItem( notebookModel != null ? notebookModel.getUuid() : null, savedBlock.getId() );
				return;
			}
		}
		else if ( notebookModel != null ) {
			Block savedBlock = DataProvider.getDbHelper().findByUuid( notebookModel.getUuid() );
			if ( savedBlock != null ) {
				activity.openMyStuff( savedBlock.getId() );
				return;
			}
		}

		if ( needSync ) {
			activity.showProgress( activity.getString( R.string.process_loading ), null );
			activity.attachListener( new NavigationCallback( activity, notebookModel, openModel ) );
		}
		else {
			Toast.makeText( activity, R.string.error_loading_link, Toast.LENGTH_LONG ).show();
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing ExploreHomeActivity in the task to the front and
	 * closes the activities above it, and finishing the caller keeps it off the back stack.
	 */
	public static void openExploreHome( QualatecActivity activity ) {
		//Create explore activity intent
		final Intent intent = new Intent( activity, ExploreHomeActivity.class );

		// Clear the stack
		intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

		activity.startActivity( intent );
		activity.finish();
	}

	public static void openCategory( QualatecActivity activity, String category ) {
		Intent intent = new Intent( activity, ExploreHomeActivity.class );
		intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		// Stored under the intent.tag extra, which is why UriOpenCallback routes tags through here
		// while it puts explicit categories under intent.category.
		intent.putExtra( "intent.tag", category );
		activity.startActivity( intent );
		activity.finish();
	}

	public static void openUserHome( QualatecActivity activity, String username ) {
		// An empty or null username does nothing: no intent is started and the caller is not
		// finished.
		if ( !TextUtils.isEmpty( username ) ) {
			//Create explore activity intent
			Intent intent = new Intent( activity, ExploreHomeActivity.class );

			// Clear the stack
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			intent.putExtra( "intent.user", username );

			activity.startActivity( intent );
			activity.finish();
		}
	}

	public static void showUser2( QualatecActivity activity, String username ) {

		if( activity != null && !TextUtils.isEmpty( username ) ) {
			// The literal "You" is swapped for the signed-in user's name before any screen opens.
			if( TextUtils.equals( username, "You" ) ) {
				username = QualatecApplication.getInstanceLegacy().getUsername();
			}

			// Tablets add an ExploreUserFragment over the current screen; phones start
			// ExploreUserActivity with the name under the userName extra.
			if( DeviceUtils.isTablet() ) {
				ExploreUserFragment f = new ExploreUserFragment();
				f.setUserName( username );
				UiUtils.addFragmentWithAnimation( activity, f, 0 );
			}
			else {
				Intent i = new Intent( activity, ExploreUserActivity.class );
				i.putExtra( "userName", username );
				activity.startActivity( i );
			}
		}
		else {
			// A null activity or an empty username only logs and opens nothing.
			Log.e( "Qualatec-QualatecUriUtil",
							"showUser() activity " + activity + " username " + username );
		}
	}

	public static void showNotebook( QualatecActivity activity, NotebookPreviewModel notebookModel ) {

		// Same tablet and phone split as showUser2, passing the notebook model to the fragment or
		// under the notebookPreviewModel extra.
		if( DeviceUtils.isTablet() ) {
			ExploreNotebookFragment f = new ExploreNotebookFragment();
			f.setNotebook( notebookModel );
			UiUtils.addFragmentWithAnimation( activity, f, 0 );
		}
		else {
			Intent i = new Intent( activity, ExploreNotebookActivity.class );
			i.putExtra( "notebookPreviewModel", notebookModel );
			activity.startActivity( i );
		}
	}
}
