/*
 * Builds and shows the create-or-edit dialog for a notebook, covering name, privacy, category,
 * tags, theme and accent. The package-private fields are state shared with the click listeners it
 * installs. Those listeners open the theme, accent and category pickers, write the picked values
 * back into these fields and buttons, and call updateThemeButton or updateAccentButton.
 * createDialog must run first, since it sets view, which every other method reads. A null notebook
 * means a new one: there is no Delete button, and focus and the keyboard go to the name field.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.models.block.Block;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UiUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * A dialog for editing notebooks
 */
public final class NotebookEditDialog
{
    /**
     * The default category name
     */
    static final String defaultCategory;

    /**
     * Read once when the class is first used, so the application instance must already exist then.
     */
    static
    {
        defaultCategory = QualatecApplication.getInstanceLegacy().getNoneCategoryTitle();
    }

    /**
     * Our activity
     */
    QualatecActivity activity;

    /**
     * Notified when done
     */
    CompletionCallback listener;

    /**
     * The view
     */
    View view;

    /**
     * themes is filled with theme keys by ThemeClickListener; theme holds the current key, shown
     * on the theme button.
     */
    List themes;String theme;
    /**
     * Accent keys, refilled each time the accent picker opens and read by index when one is
     * chosen.
     */
    List accents;
    /**
     * The open picker dialogs are kept here so the pick listeners can reach and close them after a
     * choice.
     */
    Dialog categoryDialog;
    Dialog themeDialog;
    Dialog accentDialog;
    String accent;

    /**
     * The notebook being edited, or null when a new one is being created.
     */
    Block notebook;boolean isNew = this.notebook == null;
    /**
     * The category key read from the notebook, not its title.
     */
    String category;

    public NotebookEditDialog(QualatecActivity activity, Block notebook)
    {
        this.activity=activity;
        this.notebook = notebook;
    }

    public final void setListener(CompletionCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Updates the privacy button to show the given state.
     */
    void updatePrivacyButton(Boolean newPrivacy)
    {
        // The button's label is what holds the privacy choice. isPublicSelected and
        // PrivacyButtonClickListener read it back by comparing it with "Public", so that text must
        // stay in step. A null argument throws when unboxed.
        RelativeLayout panel = (RelativeLayout) view.findViewById(R.id.btn_select_privacy);

        TextView text = (TextView)panel.findViewById(R.id.button_text);
        TextView icon = (TextView)panel.findViewById(R.id.button_icon);

        boolean isPublic = newPrivacy;
        text.setText(isPublic ? "Public" : "Private");
        icon.setText(isPublic ? R.string.ic_unlock : R.string.ic_lock);
        icon.setBackgroundDrawable((isPublic ? activity.getResources().getDrawable(R.drawable.bg_btn_rounded_icon_green) : activity.getResources().getDrawable(R.drawable.bg_btn_rounded_icon_red)));
    }

    /**
     * The privacy the button shows; its label is the state, as updatePrivacyButton wrote it.
     */
    final boolean isPublicSelected()
    {
        TextView text = (TextView) view.findViewById(R.id.btn_select_privacy).findViewById(R.id.button_text);
        return "Public".equals(text.getText().toString());
    }

    public final Dialog createDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(notebook != null ? "Edit Notebook" : "Add a new Notebook");

        // get the default theme and accent
        QualatecApplication.getInstanceLegacy().getThemeKeys();
        QualatecApplication.getInstanceLegacy().getAccentKeys();
        // Defaults are resolved before the view is built because updateThemeButton and
        // updateAccentButton read theme and accent.
        theme = (notebook != null ? notebook.getString("theme") : QualatecApplication.getInstanceLegacy().getDefaultThemeKey());
        accent = (notebook != null ? notebook.getString("accent") : null);
        // A missing or blank accent, as on a new notebook, falls back to the application's default
        // key.
        if (StringUtils.isBlank(accent))
        {
            accent = QualatecApplication.getInstanceLegacy().getDefaultAccentKey();
        }

        // find the views
        view = activity.getLayoutInflater().inflate(R.layout.edit_notebook_dialog, null, false);
        final EditText nameView = (EditText) view.findViewById(R.id.edit_notebook_name);
        if (notebook != null)
        {
            nameView.setText(notebook.name);
        }
        builder.setView(view);

        // The button starts public only for an existing notebook that is published.
        updatePrivacyButton(notebook != null && notebook.published);
        view.findViewById(R.id.btn_select_privacy).setOnClickListener(new PrivacyButtonClickListener(this));

        // setup the category picker
        view.findViewById(R.id.category_label);
        RelativeLayout selectCategoryContainer = (RelativeLayout) view.findViewById(R.id.btn_select_category);
        TextView categoryName = (TextView) selectCategoryContainer.findViewById(R.id.button_text);
        // The default label and tag are set first and are overwritten only when the notebook's
        // category key is found in the sync registry. An unknown key keeps the default shown,
        // while category still holds the key.
        categoryName.setText(defaultCategory);
        selectCategoryContainer.setTag(defaultCategory);
        if (notebook != null && notebook.getProperty("/workbook/category") != null)
        {
            category = notebook.getString("/workbook/category");

            String categoryKey = notebook.getString("/workbook/category");
            JSONObject category = activity.getQualatecApplication().getSyncRegistry().getItemByKey(categoryKey);

            if (category != null)
            {
                ((TextView) selectCategoryContainer.findViewById(R.id.button_text)).setText(category.optString("title"));
                selectCategoryContainer.setTag(category.optString("key"));
            }
        }
        selectCategoryContainer.setOnClickListener(new CategoryClickListener(this));

        // set the tags
        final EditText tagView = (EditText) view.findViewById(R.id.tags);
        if (notebook != null)
        {
            List tags = (List) notebook.getProperty("tags");
            // A List is always Iterable, so this only skips a null tags value; tags are shown
            // joined, as in "a, b, c".
            if (tags instanceof Iterable)
            {
                tagView.setText(TextUtils.join(", ", tags));
            }
        }

        // theme
        updateThemeButton();

        RelativeLayout selectThemeContainer = (RelativeLayout) view.findViewById(R.id.btn_select_theme);
        ((TextView) selectThemeContainer.findViewById(R.id.button_text)).setText(QualatecApplication.getInstanceLegacy().getThemeTitle(theme));
        selectThemeContainer.setTag(theme);
        selectThemeContainer.setOnClickListener(new ThemeClickListener(this));

        // accent
        view.findViewById(R.id.accent_label);
        updateAccentButton();

        RelativeLayout selectAccentContainer = (RelativeLayout) view.findViewById(R.id.btn_select_accent);
        ((TextView) selectAccentContainer.findViewById(R.id.button_text)).setText(StringUtils.capitalize(accent));
        selectAccentContainer.setTag(accent);
        selectAccentContainer.setOnClickListener(new AccentClickListener(this));


        // add the save/delete options
        builder.setPositiveButton(activity.getResources().getString(R.string.save), new NotebookSaveListener(this, tagView, selectCategoryContainer));
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelListener(this));
        if (notebook != null)
        {
            // Delete is offered only for an existing notebook.
            builder.setNeutralButton("Delete", new ConfirmDeleteListener(this));
        }

        // create the new dialog
        Dialog dialog = builder.create();
        activity.showDialog(dialog);

        // A new notebook gets focus and the keyboard on its name field; an existing one is logged
        // as a settings visit instead.
        if (notebook == null)
        {
            // give it focus
            nameView.requestFocus();

            // pop the keyboard
            activity.showKeyboard(nameView);
        }
        else
        {
            MixpanelHelper.trackVisitNotebookSettings(activity, notebook);
        }

        // The dialog is returned already shown.
        return dialog;
    }




    /**
     * Updates the theme button's preview image
     */
    final void updateThemeButton()
    {
        // show the theme preview
        RelativeLayout selectThemeContainer = (RelativeLayout) view.findViewById(R.id.btn_select_theme);
        ImageView themeImage = (ImageView)selectThemeContainer.findViewById(R.id.button_image);
        // The value from UiUtils.getThemeOrder is used as the swatch's background color. When the
        // theme has a pattern image, it is loaded into the same view at the small image size.
        int nextColor = UiUtils.getThemeOrder(theme);
        themeImage.setBackgroundColor(nextColor);
        String bgPattern = UiUtils.getThemePattern(theme);
        if (bgPattern != null)
        {
            UiUtils.loadImageWithSize(activity.getNavigator(), themeImage, bgPattern, R.dimen.image_size_small);
        }
    }
    /**
     * Updates the accent button's image
     */
    final void updateAccentButton()
    {
        RelativeLayout selectAccentContainer = (RelativeLayout) view.findViewById(R.id.btn_select_accent);
        View accentImage = selectAccentContainer.findViewById(R.id.button_image);
        // A color of 0 leaves the swatch's previous background in place.
        if (UiUtils.getThemeAccentColor(accent) != 0)
        {
            accentImage.setBackgroundColor(UiUtils.getThemeAccentColor(accent));
        }
    }

}
