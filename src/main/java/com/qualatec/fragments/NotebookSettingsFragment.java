/*
 * Edits the settings of one notebook. onCreate reads the notebook UUID set by withNotebook and
 * loads the notebook block from the database. onViewCreated then fills the name, privacy,
 * category, tags, theme and accent controls and attaches click listeners built with this fragment.
 * The current choices live partly in the theme, accent and category fields and partly in the views
 * themselves: button labels and layout tags. The helpers that look views up through getView only
 * work once the view exists, which is why onViewCreated is the first place they run.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.DimenRes;
import com.qualatec.DrawableRes;
import com.qualatec.LayoutIds;
import com.qualatec.MiscResIds;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.common.NotebookActions;
import com.qualatec.models.blocks.Block;
import com.qualatec.providers.DataProvider;
import com.qualatec.util.ArgsBuilder;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.Preconditions;
import com.qualatec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotebookSettingsFragment extends QualatecFragment {
	/**
	 * Argument keys are prefixed with the class name so they stay distinct from keys other classes
	 * put in a Bundle.
	 */
	private static final String argNotebookUuid = NotebookSettingsFragment.class.getName() + ".arg.STRING_NOTEBOOK_UUID";
	private static final String argShowCancelButton = NotebookSettingsFragment.class.getName() + ".arg.BOOLEAN_SHOW_CANCEL_BUTTON";
	private String notebookUuid;
	private boolean showCancelButton;
	/**
	 * The current theme, accent and category choices; the show*Dialog methods use them to pick the
	 * pre-checked row.
	 */
	String theme;
	String accent;
	String category;
	Block notebook;
	/**
	 * The dialogs most recently built by the show*Dialog methods.
	 */
	Dialog categoryDialog;
	Dialog themeDialog;
	Dialog accentDialog;
	/**
	 * Filled when a dialog is built, in the same order as that dialog's rows, so a row position
	 * indexes straight back into these lists.
	 */
	List<String> themes;
	List<String> accents;
	/**
	 * Resolved once, when the class loads, through the application instance. It serves as row 0 of
	 * the category dialog and as the category button's label and tag when no stored category is
	 * found.
	 */
	static final String categoryNone = QualatecApplication.getInstance().getLocalizedString(MiscResIds.notebook_category_none);

	/**
	 * Lets other classes in the package reach the private updatePrivacy.
	 */
	static void access$2500(NotebookSettingsFragment fragment, Boolean isPublic) {
		fragment.updatePrivacy(isPublic);
	}

	/**
	 * Sets the notebook information.
	 * 
	 * @param notebookUuid Notebook UUID.
	 * @param showCancelButton Indicates this fragment should show a cancel button.
	 * @return NotebookSettingsFragment instance.
	 */
	public NotebookSettingsFragment withNotebook(String notebookUuid, boolean showCancelButton) {
		// Stored as fragment arguments so the values survive re-creation; returning this allows
		// chaining after construction.
		setArguments(new ArgsBuilder()
			.put(argNotebookUuid, notebookUuid)
			.put(argShowCancelButton, showCancelButton)
			.build());
		return this;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time if the hosting activity does not implement ListenerHost.
		Preconditions.checkArgument(activity instanceof ListenerHost);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(getString(MiscResIds.edit_notebook));
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both the UUID and the notebook it names are required; a missing argument or an unknown
		// UUID fails here, before any view is built.
		ArgsBuilder args = ArgsBuilder.from(getArguments());
		notebookUuid = args.getString(argNotebookUuid);
		Preconditions.checkNotNull(notebookUuid);
		notebook = DataProvider.getDatabase().getBlock(notebookUuid);
		Preconditions.checkNotNull(notebook);
		showCancelButton = args.getBoolean(argShowCancelButton);

		// savedInstanceState is null only on first creation, so onSettingsOpened is not repeated
		// when the fragment is re-created, for example after rotation.
		if (savedInstanceState == null) {
			NotebookActions.onSettingsOpened(getQualatecActivity(), notebook);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.notebook_settings_fragment, container, false);
		prepareView(view);
		return view;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		theme = notebook.getString("theme");
		accent = notebook.getString("accent");
		// An empty or missing stored accent falls back to the application default, so the accent
		// label and icon always have a value.
		if(StringUtils.isEmpty(accent)) {
			accent = QualatecApplication.getInstance().getDefaultAccent();
		}
		((EditText) view.findViewById(ViewIds.notebook_settings_edit_notebook_name)).setText(notebook.name);

		updatePrivacy(notebook.isPublic);

		view.findViewById(ViewIds.notebook_settings_btn_select_privacy).setOnClickListener(new PrivacyClickListener(this));
		RelativeLayout categoryLayout = (RelativeLayout) view.findViewById(ViewIds.notebook_settings_btn_select_category);
		((TextView) categoryLayout.findViewById(ViewIds.button_text)).setText(categoryNone);
		categoryLayout.setTag(categoryNone);
		if(notebook.getValue("/workbook/category") != null) {
			category = notebook.getString("/workbook/category");
			JSONObject jobj = QualatecApplication.getInstance().getCategoryStore().getCategory(category);
			if(jobj != null) {
				((TextView) categoryLayout.findViewById(ViewIds.button_text)).setText(jobj.optString("title"));
				categoryLayout.setTag(jobj.optString("key"));
			}
		}

		categoryLayout.setOnClickListener(new CategoryClickListener(this));
		EditText tagsText = (EditText) view.findViewById(ViewIds.notebook_settings_tags);
		// Unchecked cast. A null value fails the instanceof test, so the field stays empty;
		// ["work", "home"] becomes "work, home".
		List<String> tags = (List<String>) notebook.getValue("tags");
		if(tags instanceof Iterable) {
			tagsText.setText(TextUtils.join(", ", tags));
		}

		// Must come after theme is read above, because updateThemeIcon colours the icon from that
		// field.
		updateThemeIcon();
		RelativeLayout themeLayout = (RelativeLayout) view.findViewById(ViewIds.notebook_settings_btn_select_theme);
		((TextView) themeLayout.findViewById(ViewIds.button_text)).setText(QualatecApplication.getInstance().getThemeName(theme));
		themeLayout.setTag(theme);
		themeLayout.setOnClickListener(new ThemeClickListener(this));

		updateAccentIcon();
		RelativeLayout accentLayout = (RelativeLayout) view.findViewById(ViewIds.notebook_settings_btn_select_accent);
		((TextView) accentLayout.findViewById(ViewIds.button_text)).setText(StringUtils.toDisplayName(accent));
		accentLayout.setTag(accent);
		accentLayout.setOnClickListener(new AccentClickListener(this));

		View cancelButton = view.findViewById(ViewIds.notebook_settings_cancel);
		// GONE rather than INVISIBLE, so a hidden cancel button takes no layout space.
		if (showCancelButton) {
			cancelButton.setOnClickListener(new CancelClickListener(this));
		} else {
			cancelButton.setVisibility(View.GONE);
		}

		view.findViewById(ViewIds.notebook_settings_delete).setOnClickListener(new DeleteClickListener(this));
		// The save listener gets the tags field and the category layout so it can read their
		// values when Save is clicked.
		view.findViewById(ViewIds.notebook_settings_save).setOnClickListener(new SaveClickListener(this, tagsText, categoryLayout));
	}

	/**
	 * Writes "Public" or "Private" as the label, which isPublic later reads back. It also sets a
	 * green unlocked icon or a red lock icon to match.
	 */
	private void updatePrivacy(Boolean isPublic) {
		RelativeLayout privacyButton = (RelativeLayout) getView().findViewById(ViewIds.notebook_settings_btn_select_privacy);
		TextView text = (TextView) privacyButton.findViewById(ViewIds.button_text);
		TextView icon = (TextView) privacyButton.findViewById(ViewIds.button_icon);
		text.setText(isPublic ? "Public" : "Private");
		icon.setText(isPublic ? MiscResIds.ic_unlocked : MiscResIds.ic_lock);
		icon.setBackgroundDrawable(getResources().getDrawable(
			isPublic ? DrawableRes.bg_btn_rounded_icon_green : DrawableRes.bg_btn_rounded_icon_red));
	}

	final boolean isPublic() {
		RelativeLayout privacyButton = (RelativeLayout) getView().findViewById(ViewIds.notebook_settings_btn_select_privacy);
		TextView text = (TextView) privacyButton.findViewById(ViewIds.button_text);
		// Privacy is read back from the label itself, so this string must match exactly what
		// updatePrivacy writes.
		return text.getText().equals("Public");
	}

	final void updateThemeIcon() {
		RelativeLayout themeButton = (RelativeLayout) getView().findViewById(ViewIds.notebook_settings_btn_select_theme);
		ImageView themeIcon = (ImageView) themeButton.findViewById(ViewIds.button_image);
		// The theme colour is always applied; an image is loaded on top only when the theme has an
		// image URL.
		themeIcon.setBackgroundColor(ColorUtils.getThemeColor(theme));
		String iconUrl = ColorUtils.getThemeImageUrl(theme);
		if (iconUrl != null) {
			ColorUtils.loadImage(getQualatecActivity().getImageLoader(), themeIcon, iconUrl, DimenRes.image_size_small);
		}
	}

	final void updateAccentIcon() {
		RelativeLayout accentButton = (RelativeLayout) getView().findViewById(ViewIds.notebook_settings_btn_select_accent);
		View accentIcon = accentButton.findViewById(ViewIds.button_image);
		// A zero colour is treated as "no colour", and the icon keeps its existing background.
		if(ColorUtils.getAccentColor(accent) != 0) {
			accentIcon.setBackgroundColor(ColorUtils.getAccentColor(accent));
		}
	}

	final void showCategoryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(MiscResIds.select_category);
		int index = 0;
		List<String> categories = new ArrayList<String>();
		// Row 0 is always the "none" entry, so category store entry i appears at row i + 1. Both
		// lists go to the listener so it can map a row back to its category.
		categories.add(categoryNone);
		JSONArray jcategories = QualatecApplication.getInstance().getCategoryStore().getCategories();
		for(index = 0; index < jcategories.length(); index++) {
			JSONObject jcat = jcategories.optJSONObject(index);
			categories.add(jcat.optString("title"));
		}

		// With no current category, row 0 ("none") is pre-checked.
		int checked = 0;
		if(category != null) {
			checked = categories.indexOf(category);
		}

		builder.setSingleChoiceItems(new ArrayAdapter<String>(
			getActivity(), android.R.layout.simple_list_item_single_choice, categories), checked,
			new CategoryChoiceListener(this, categories, jcategories));
		categoryDialog = builder.create();
		getQualatecActivity().displayDialog(categoryDialog);
	}

	final void showThemeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(MiscResIds.select_theme);
		// Rows show display names built in the same order as themes, so a row position also
		// indexes into themes.
		themes = QualatecApplication.getInstance().getThemes();
		List<String> themesList = new ArrayList<String>(themes.size());
		for (String item : themes) {
			themesList.add(QualatecApplication.getInstance().getThemeName(item));
		}

		int checked = 0;
		if (theme != null) {
			checked = themes.indexOf(theme);
		}

		builder.setSingleChoiceItems(new ArrayAdapter<String>(
			getActivity(), android.R.layout.simple_list_item_single_choice, themesList), checked,
			new ThemeChoiceListener(this));
		themeDialog = builder.create();
		getQualatecActivity().displayDialog(themeDialog);
	}

	final void showAccentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(MiscResIds.select_accent);
		// Accent keys are shown as-is, so row positions index directly into accents.
		accents = QualatecApplication.getInstance().getAccents();
		int checked = 0;
		if (accent != null) {
			checked = accents.indexOf(accent);
		}

		builder.setSingleChoiceItems(new ArrayAdapter<String>(
			getActivity(), android.R.layout.simple_list_item_single_choice, accents), checked,
			new AccentChoiceListener(this));
		accentDialog = builder.create();
		getQualatecActivity().displayDialog(accentDialog);
	}
}
