/*
 * Confirms saving a previewed block. The screen shows the preview's image, title and subtitle, a
 * notebook selector, an optional comment field and Facebook and Twitter toggles. Listener objects
 * built in setupDialog react to the user and call back into this fragment, for example through the
 * static springIt and hideKeyboardAndClose helpers. springIt shows progress on the activity and
 * runs a SpringItTask on a new thread with the lower-cased share targets. The event bus is
 * registered only between onResume and onPause, so Facebook status events reach
 * facebookStatusEvent only while the fragment is resumed. Changing the notebook rebinds both the
 * selector and the social buttons.
 */
package com.qualatec.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.alarms.ConnectionState;
import com.qualatec.alarms.FacebookManager;
import com.qualatec.alarms.FacebookShareState;
import com.qualatec.alarms.SpringItTask;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.UiUtils;
import com.qualatec.util.widgets.Toaster;
import com.qualatec.values.ValueLabel;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

public class GlobalAddSaveFragment extends QualatecFragment {
	/**
	 * Must be non-null by the time setupDialog runs, since the image, title and subtitle are all
	 * read from it. It is supplied by the constructor or restored in onCreate.
	 */
	public BlockPreviewModel blockPreview;
	public Block notebook;
	
	CompletionCallback closeListener;
	public ModelCallback saveListener;
	public BlockPreviewCallback dismissListener2;

	private Bus eventBus;

	FacebookManager socialLinker;

	/**
	 * Hides the keyboard for this fragment's view first, then reports completion to closeListener
	 * when one is set.
	 */
	static void hideKeyboardAndClose(GlobalAddSaveFragment fragment) {
		((QualatecActivity) fragment.getActivity()).hideKeyboard(fragment.getView());
		if (fragment.closeListener != null) {
			fragment.closeListener.onCompleted();
		}
	}

	// Saves the previewed block in the background and shares it to the selected services.
	static void springIt(GlobalAddSaveFragment fragment, String message,
			boolean shareFacebook, boolean shareTwitter) {
		// With no connection, only a toast is shown: no progress, no task and no callback.
		if (!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
			Toaster.show(fragment.getActivity(),
					fragment.getString(R.string.error_no_internet_connection));
		} else {
			// The capacity of 3 matches the three targets that can be added below.
			ArrayList<String> shareTargets = new ArrayList<>(3);
			// The Qualatec target is added only when a comment was typed; an empty message shares
			// nowhere on Qualatec.
			if (!TextUtils.isEmpty(message)) {
				MixpanelHelper.trackEvent((Context) (QualatecActivity) fragment.getActivity(),
						((QualatecActivity) fragment.getActivity()).getActivityOrigin(),
						"QuickAdd - Add Comment", (JSONObject) null);
				// Targets are passed lower-cased. For example, a typed comment with both boxes
				// ticked gives ["qualatec", "facebook", "twitter"].
				shareTargets.add("Qualatec".toLowerCase());
			}
			if (shareFacebook) {
				shareTargets.add("Facebook".toLowerCase());
			}
			if (shareTwitter) {
				shareTargets.add("Twitter".toLowerCase());
			}
			QualatecActivity activity = (QualatecActivity) fragment.getActivity();
			BlockPreviewModel preview = fragment.blockPreview;
			// An unfiled save, shown as "leave unfiled" in the selector, passes a null notebook
			// uuid.
			String notebookUuid = fragment.notebook != null ? fragment.notebook.uuid : null;
			// These values are read once here and handed to the task. Later changes to the
			// fragment's fields do not reach a task that has already started.
			ModelCallback callback = fragment.saveListener;
			// The progress uses the preview's subtitle as its detail text and is shown before the
			// thread starts. Hiding it is left to code outside this method.
			activity.showProgress(
					activity.getString(R.string.button_spring_it_springing), preview.getSubtitle());
			new Thread(new SpringItTask(preview, notebookUuid, activity,
					callback, shareTargets, message)).start();
		}
	}

	public GlobalAddSaveFragment() {

	}

	/**
	 * Recreation uses the no-argument constructor: the preview comes back from the saved state,
	 * the notebook and the listeners do not.
	 */
	public GlobalAddSaveFragment(BlockPreviewModel blockPreview, Block notebook) {
		this.blockPreview = blockPreview;
		this.notebook = notebook;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A preview set through the constructor takes priority. The saved-state copy is used only
		// after recreation through the no-argument constructor.
		if (blockPreview == null && savedInstanceState != null) {
			blockPreview = savedInstanceState.getParcelable("blockPreview");
		}
		eventBus = app.getBus();
		// A fresh FacebookManager is made on each creation, and its status and publish permission
		// are read whenever the social buttons are bound.
		socialLinker = new FacebookManager();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("blockPreview", blockPreview);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.global_add_save_fragment,
				container, false);

		setupDialog(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with the unregister in onPause. Registering twice without pausing
		// in between would not be balanced.
		eventBus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		eventBus.unregister(this);
	}

	@Override
	protected final void setupDialog(View view) {
		super.setupDialog(view);

		((TextView) view.findViewById(R.id.navigation_toolbar_title))
				.setText(getString(R.string.title_spring_it));

		view.findViewById(R.id.navigation_toolbar_left_button)
				.setOnClickListener(new AddSavePreviewBackClickListener(this));
		view.findViewById(R.id.navigation_toolbar_right_button)
				.setOnClickListener(new AddSaveCloseClickListener(this));

		ImageView blockImage = (ImageView) view
				.findViewById(R.id.global_add_save_block_image);
		String imageUri = blockPreview.getImageUrl();
		// A literal "null" string counts as missing, just like an empty one, and falls back to the
		// type icon for the preview's scope.
		if (TextUtils.isEmpty(imageUri) || TextUtils.equals(imageUri, "null")) {
			blockImage.setImageResource(getApp().getTaskQueue()
					.getTypeIcon(blockPreview.getScope()));
		} else {
			UiUtils.loadImageWithSize(
					((QualatecActivity) getActivity()).getNavigator(),
					blockImage, imageUri, R.dimen.large_block_icon_size);
		}

		TextView blockTitle = (TextView) view
				.findViewById(R.id.global_add_save_block_title);
		blockTitle.setText(blockPreview.getSubtitle());

		TextView blockSubtitle = (TextView) view
				.findViewById(R.id.global_add_save_block_subtitle);
		// Root-type previews show their JSON "url" as the subtitle. opt returns null for an absent
		// key, and JSONObject.NULL.equals treats both null and JSON null as equal, so both cases
		// give an empty subtitle.
		if (blockPreview.getScope() == ContentType.ROOT_TYPE) {
			Object url = blockPreview.getJson().opt("url");
			if (JSONObject.NULL.equals(url)) {
				blockSubtitle.setText("");
			} else {
				blockSubtitle.setText(url.toString());
			}
		} else {
			blockSubtitle.setText(blockPreview.getOwner());
		}

		view.findViewById(R.id.global_add_save_block_preview).setOnClickListener(new AddSaveSubmitClickListener(this));

		EditText socialMessage = (EditText) view.findViewById(R.id.global_add_save_social_message);
		socialMessage.setOnKeyListener(new EnterKeyListener(this));
		socialMessage.setOnFocusChangeListener(new CursorToEndOnFocusListener(this, socialMessage));

		view.findViewById(R.id.notebook_selector_item_lock_icon);
		((ViewGroup) view.findViewById(R.id.notebook_selector_container)).setOnClickListener(new AddSaveClickListener(this));

		// The selector is bound before the social buttons, and both read the same notebook field.
		bindNotebookSelector(view);
		bindSocialButtons(view);

		view.findViewById(R.id.global_add_save_springit_button).setOnClickListener(new AddSaveShareClickListener(this, view));
	}

	@Subscribe
	public void facebookStatusEvent(ValueLabel valueLabel) {
		View view = getView();
		if (view != null) {
			CheckBox facebookCheckbox = (CheckBox) view.findViewById(R.id.global_add_save_fb_checkbox);
			facebookCheckbox.setChecked(this.socialLinker.getStatus()
					.equals(ConnectionState.LINKED));
			bindSocialButtons(getView());
		}
	}

	/**
	 * Needs an existing view, because both binders call findViewById on getView().
	 */
	public final void setNotebook(Block notebook) {
		this.notebook = notebook;
		bindNotebookSelector(getView());
		bindSocialButtons(getView());
	}

	private void bindNotebookSelector(View view) {
		String notebookTitle;
		if (notebook == null) {
			notebookTitle = getString(R.string.title_leave_unfiled);
		} else {
			// Builds the add-to text, a space and the quoted name, for example a notebook named
			// Recipes gives the add-to string followed by " 'Recipes'".
			notebookTitle = getString(R.string.title_add_to) + " " + "\'"
					+ notebook.getString("name") + "\'";
		}
		((TextView) view.findViewById(R.id.notebook_selector_item_title))
				.setText(notebookTitle);

		// The lock icon is visible for unfiled and for unpublished notebooks alike, and hidden only
		// for a published one.
		view.findViewById(R.id.notebook_selector_item_lock_icon)
				.setVisibility(
						(notebook == null || !notebook.published) ? View.VISIBLE
								: View.GONE);

		// The unfiled accent is the default. A notebook's "accent" replaces it only when that
		// value is non-empty.
		int accentColor = getResources().getColor(R.color.notebook_selector_unfiled_accent);
		if (notebook != null && !TextUtils.isEmpty(notebook.getStringOrEmpty("accent"))) {
			accentColor = UiUtils.getThemeAccentColor(notebook.getString("accent"));
		}
		view.findViewById(R.id.notebook_selector_item_accent)
				.setBackgroundColor(accentColor);
	}

	private void bindSocialButtons(View view) {
		// Published notebooks count as shareable: the social group is shown and the private message
		// hidden only then.
		boolean publishedNotebook = (notebook == null || !notebook.published) ? false : true;
		((ViewGroup) view.findViewById(R.id.global_add_save_private_notebook_messaging))
				.setVisibility(publishedNotebook ? View.GONE : View.VISIBLE);
		((ViewGroup) view.findViewById(R.id.global_add_save_social_buttons_group))
				.setVisibility(publishedNotebook ? View.VISIBLE : View.GONE);

		// Facebook initial view state

		final View fbButton = view.findViewById(R.id.global_add_save_fb);
		view.findViewById(R.id.global_add_save_fb_icon);
		CheckBox fbCheckbox = (CheckBox) view.findViewById(R.id.global_add_save_fb_checkbox);
		TextView fbText = (TextView) view.findViewById(R.id.global_add_save_fb_text);

		// The text colour follows the box's current state: off-black when ticked and light gray
		// when not.
		fbText.setTextColor(getResources().getColor(fbCheckbox.isChecked() ? R.color.off_black : R.color.light_gray));
		// An unticked box is disabled and not clickable, so it can only change through code or the
		// row's click listener, not by tapping the box itself.
		fbCheckbox.setEnabled(fbCheckbox.isChecked());
		fbCheckbox.setClickable(fbCheckbox.isChecked());

		// Facebook button/text/checkbox interactions

		fbCheckbox.setOnCheckedChangeListener(new FacebookToggleListener(this, fbText, fbCheckbox, view));
		fbButton.setOnClickListener(new FacebookCheckListener(this, fbCheckbox));

		// The icon's visibility and drawable follow the manager's current connection status and
		// the box state just read.
		this.updateFacebookState(view, this.socialLinker.getStatus(), fbCheckbox.isChecked());

		boolean publishPermission = this.socialLinker.getPublishPermission()
				.equals(FacebookShareState.ENABLED);

		// Twitter initial view state

		final View twButton = view.findViewById(R.id.global_add_save_twitter);
		final ImageView twIcon = (ImageView) view.findViewById(R.id.global_add_save_twitter_icon);
		CheckBox twCheckbox = (CheckBox) view.findViewById(R.id.global_add_save_twitter_checkbox);
		TextView twText = (TextView) view.findViewById(R.id.global_add_save_twitter_text);

		// Twitter follows the same pattern as Facebook, and here the icon drawable is also
		// switched between active and plain.
		twText.setTextColor(getResources().getColor(twCheckbox.isChecked() ? R.color.off_black : R.color.light_gray));
		twIcon.setImageDrawable(
			(twCheckbox.isChecked()) ?
					getResources().getDrawable(R.drawable.social_twitter_active) :
					getResources().getDrawable(R.drawable.social_twitter)
		);
		twCheckbox.setEnabled(twCheckbox.isChecked());
		twCheckbox.setClickable(twCheckbox.isChecked());

		// Twitter button/text/checkbox interactions

		twCheckbox.setOnCheckedChangeListener(new TwitterToggleListener(this, twText, twIcon, twCheckbox));
		twButton.setOnClickListener(new TwitterShareClickListener(this, twCheckbox));
	}

	/**
	 * The default branch covers every state other than LINKED and LINKING, showing the icon and
	 * hiding progress. LINKED only hides progress and leaves the icon's visibility as it was.
	 * LINKING swaps the icon for the spinner. The drawable depends only on fbEnabled.
	 */
	final void updateFacebookState(View view, ConnectionState connectionState,
			boolean fbEnabled) {
		ImageView fbIcon = (ImageView) view
				.findViewById(R.id.global_add_save_fb_icon);
		ProgressBar fbProgress = (ProgressBar) view
				.findViewById(R.id.global_add_save_fb_progress);

		switch (connectionState) {
		default:
			fbIcon.setVisibility(View.VISIBLE);
			fbProgress.setVisibility(View.INVISIBLE);
			break;
		case LINKED:
			fbProgress.setVisibility(View.INVISIBLE);
			break;
		case LINKING:
			fbIcon.setVisibility(View.INVISIBLE);
			fbProgress.setVisibility(View.VISIBLE);
			break;
		}

		if (fbEnabled) {
			fbIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.social_facebook_active));
		} else {
			fbIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.social_facebook));
		}
	}

	public final void setSaveListener(ModelCallback listener) {
		saveListener = listener;
	}

	public final void setCloseListener(CompletionCallback listener) {
		closeListener = listener;
	}

	public final void setDismissListener(BlockPreviewCallback listener) {
		dismissListener2 = listener;
	}
}
