/*
 * Receives the result of the lookup started by QualatecNavigator.handleUri, builds a
 * QualatecURIModel from the returned JSON and the original link, and opens the matching screen.
 * Blocks and notebooks are checked first, then users, then explore categories and tags, with
 * explore home as the fallback. Home links only dismiss progress. Any exception while reading the
 * result or navigating shows the loading-error toast.
 */
package com.qualatec.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.ExploreBlockActivity;
import com.qualatec.activities.ExploreHomeActivity;
import com.qualatec.activities.ExploreNotebookActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.ExploreBlockFragment;
import com.qualatec.fragments.ExploreNotebookFragment;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.QualatecURIModel;
import com.qualatec.models.UserPreviewModel;
import com.qualatec.util.dataflow.DataflowVariable;

import org.json.JSONObject;

final class UriOpenCallback implements ViewAction {

		final QualatecActivity activity;
		final Uri uri;

		UriOpenCallback(QualatecActivity activity, Uri uri) {
			this.activity = activity;
			this.uri = uri;

		}

		@Override
		public final void accept(Object value) {
			// The value must be a DataflowVariable holding a JSONObject; the progress is dismissed
			// before parsing so it also goes away when the result is an error.
			DataflowVariable var = (DataflowVariable) value;
			activity.dismissProgress();
			try {
				com.qualatec.models.QualatecURIModel uriModel1 =
						new com.qualatec.models.QualatecURIModel((JSONObject) var.get(), uri);
				if (!uriModel1.isHome()) {
					BlockPreviewModel blockPreviewModel = uriModel1.getBlock();
					NotebookPreviewModel notebookPreviewModel = uriModel1.getNotebook();
					UserPreviewModel userPreviewModel = uriModel1.getUser();
					// A link counts as the user's own only when its user uuid equals the signed-in
					// user's uuid; a link without a user never does.
					boolean isOwnUser = (userPreviewModel != null)
										&& TextUtils.equals(userPreviewModel.getUuid(),
								QualatecApplication.getInstanceLegacy().getUserUuid());
					if (blockPreviewModel != null || notebookPreviewModel != null) {
						if (isOwnUser) {
							// Own items open from local storage, syncing first when they are
							// missing.
							QualatecNavigator.openNotebookOrBlock(activity, notebookPreviewModel, blockPreviewModel, true);
						} else if ((notebookPreviewModel != null && notebookPreviewModel.isPublished())
								   || BlockUtils.isPublic(blockPreviewModel)) {
							// Published notebooks or public blocks of other users go to
							// ExploreHomeActivity with both models as extras, either of which may
							// be null, clearing the stack and finishing this activity.
							Intent intent = new Intent(activity, ExploreHomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("intent.notebook", notebookPreviewModel);
							intent.putExtra("intent.block", blockPreviewModel);
							activity.startActivity(intent);
							activity.finish();
						} else if (blockPreviewModel != null) {
							// Other users' unpublished items open directly, the block taking
							// precedence over the notebook, as a fragment on tablets or an
							// activity on phones; the notebook extra is added only when present.
							if (DeviceUtils.isTablet()) {
								UiUtils.addFragmentWithAnimation(activity,
										ExploreBlockFragment.newInstance(blockPreviewModel, notebookPreviewModel), 0);
							} else {
								Intent i = new Intent(activity, ExploreBlockActivity.class);
								if (notebookPreviewModel != null) {
									i.putExtra("notebookPreviewModel", notebookPreviewModel);
								}
								i.putExtra("blockPreviewModel", blockPreviewModel);
								activity.startActivity(i);
							}
						} else if (notebookPreviewModel != null) {
							if (DeviceUtils.isTablet()) {
								ExploreNotebookFragment f = new ExploreNotebookFragment();
								f.setNotebook(notebookPreviewModel);
								UiUtils.addFragmentWithAnimation(activity, f, 0);
							} else {
								Intent i = new Intent(activity, ExploreNotebookActivity.class);
								i.putExtra("notebookPreviewModel", notebookPreviewModel);
								activity.startActivity(i);
							}
						}
					} else if (userPreviewModel != null) {
						// A link with only a user opens that user's explore home.
						QualatecNavigator.openUserHome(activity, userPreviewModel.getUsername());
					} else if (uriModel1.isExplore()) {
						if (uriModel1.hasCategory()) {
							String category = uriModel1.getCategory();
							Intent intent = new Intent(activity, ExploreHomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Explicit categories go under intent.category here, while tags are
							// passed through openCategory under intent.tag.
							intent.putExtra("intent.category", category);
							activity.startActivity(intent);
							activity.finish();
						} else if (uriModel1.hasTag()) {
							QualatecNavigator.openCategory(activity, uriModel1.getTag());
						} else {
							QualatecNavigator.openExploreHome(activity);
						}
					} else {
						QualatecNavigator.openExploreHome(activity);
					}
				}
			}catch (Exception ex) {
				Toast.makeText(activity, R.string.error_loading_link, Toast.LENGTH_LONG).show();
			}
		}
	}
