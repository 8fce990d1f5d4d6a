/*
 * Shows an introduction screen for the notebook selection passed through withSelection: a title, a
 * subtitle, an image and a button whose clicks go to an IntroButtonListener. The selection is
 * stored as a Parcelable argument and restored in onCreate, which rejects a null selection, so
 * withSelection must be called before the fragment is created. The image is a bundled drawable
 * when the selection's template id is in NotebookIconMap. Otherwise it is loaded from the intro's
 * image URL at the screen's width and height.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.LayoutIds;
import com.qualatec.ViewIds;
import com.qualatec.models.NotebookIntroduction;
import com.qualatec.models.NotebookSelectionModel;
import com.qualatec.util.ArgsBuilder;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.Preconditions;

import java.util.Map;

public class NotebookIntroductionFragment extends QualatecFragment {
	/**
	 * One static map shared by all instances, mapping template ids to drawable resource ids.
	 */
	private static final Map<String, Integer> notebookIcons = new NotebookIconMap();

	NotebookSelectionModel selection;

	/**
	 * An unchecked cast, which holds because onAttach has already checked that the activity
	 * implements IntroHost.
	 */
	final IntroHost<NotebookIntroductionFragment> getHost() {
		return (IntroHost<NotebookIntroductionFragment>) getActivity();
	}

	public NotebookIntroductionFragment withSelection(NotebookSelectionModel selection) {
		setArguments(new ArgsBuilder().putParcelable(ARG_PARCELABLE_NOTEBOOK_SELECTION, selection).build());
		return this;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Preconditions.checkState(activity instanceof IntroHost);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArgsBuilder args = ArgsBuilder.from(getArguments());
		selection = (NotebookSelectionModel) args.getParcelable(ARG_PARCELABLE_NOTEBOOK_SELECTION);
		// Fails when the arguments are missing or carry no selection.
		Preconditions.checkNotNull(selection);
	}

	private static final String ARG_PARCELABLE_NOTEBOOK_SELECTION = NotebookIntroductionFragment.class.getName() +
			".arg.PARCELABLE_NOTEBOOK_SELECTION";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.notebook_introduction_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		TextView title = (TextView) findView(view, ViewIds.notebook_introduction_title);
		TextView subtitle = (TextView) findView(view, ViewIds.notebook_introduction_subtitle);
		ImageView image = (ImageView) findView(view, ViewIds.notebook_introduction_image);
		Button button = (Button) findView(view, ViewIds.notebook_introduction_button);

		NotebookIntroduction intro = selection.getIntroduction();

		title.setText(intro.getTitle());
		subtitle.setText(intro.getSubtitle());

		// A null result means the template has no bundled icon, so the image falls back to the
		// remote URL.
		Integer resourceId = notebookIcons.get(selection.getTemplateId());

		if (resourceId != null) {
			image.setImageDrawable(getResources().getDrawable(resourceId));
		}

		else {
			ColorUtils.loadImage(image, intro.getImageUrl(), DeviceUtils.getScreenWidth(getActivity()), DeviceUtils.getScreenHeight(getActivity()));
		}

		button.setText(intro.getButtonText());
		button.setOnClickListener(new IntroButtonListener(this));
	}
}
