/*
 * Runs a step-by-step notebook creator. The title step is shown first, and the factory methods
 * build the theme, accent and privacy steps. Every step's fragment gets listener objects built
 * with this activity. The public fields hold the values each step starts from, and they are the
 * values saveNotebook writes. saveNotebook stores the notebook, can attach an item to it, and then
 * either opens the notebook or hands its uuid back to the caller.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.NotebookCreatorAccentFragment;
import com.qualatec.fragments.NotebookCreatorPrivacyFragment;
import com.qualatec.fragments.NotebookCreatorThemeFragment;
import com.qualatec.fragments.NotebookCreatorTitleFragment;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.UiUtils;
import com.qualatec.values.NameHolder;

import java.util.List;

public class NotebookCreatorActivity extends AbstractDialogFragmentActivity {

    public String accent;
    /**
     * Raw list; saveNotebook casts each element to String. tags and category get no default in
     * onCreate, so they stay null until something sets them.
     */
    public List tags;
    public String category;
    public String theme;
    public String title;
    public boolean isPublic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults before any step runs: an empty title, the application's default theme and
        // accent, and public.
        title = "";
        // The theme and accent defaults come from the application, so a user who skips those steps
        // still saves valid keys.
        theme = getQualatecApplication().getDefaultThemeKey();
        accent = getQualatecApplication().getDefaultAccentKey();
        isPublic = true;

        MixpanelHelper.trackEventWithScreen(this, "Notebook Creator - Open", (String) null);

        NotebookCreatorTitleFragment fragment = new NotebookCreatorTitleFragment();
        fragment.setNotebookTitle(title);
        fragment.setTitle(getString(R.string.lets_make_a_notebook));
        // The title step opens the flow, so there is no earlier step to go back to; its right
        // button closes the creator.
        fragment.hideLeftButton();
        fragment.setRightListener(new NotebookCreatorCloseListener(this));
        // The done and next actions get separate listeners, so the title step can lead either to
        // saving or to the next step.
        fragment.setDoneListener(new NameSelectedListener(this));
        fragment.setNextListener(new PreviewSelectedListener(this));

        // The title step is added into the overlay container. The later steps come from the create
        // methods below.
        UiUtils.addFragmentWithAnimation(this, fragment, R.id.overlay_activity_container);
    }

    protected final NotebookCreatorThemeFragment createThemeFragment() {

        NotebookCreatorThemeFragment fragment = new NotebookCreatorThemeFragment();
        // The fragment is preloaded with the current theme field, so returning to this step shows
        // the last choice instead of the default.
        fragment.setThemeKey(theme);
        fragment.setTitle(getString(R.string.choose_a_theme));
        fragment.hideRightButton();
        fragment.setLeftListener(new ThemeBackListener(this));
        fragment.setThemeListener(new ThemeSelectedListener(this));

        return fragment;
    }

    protected final NotebookCreatorAccentFragment createAccentFragment() {

        NotebookCreatorAccentFragment fragment = new NotebookCreatorAccentFragment();
        // Uses the same pattern as the theme step: the fragment is prefilled from the accent
        // field, the right button is hidden and the left button goes back.
        fragment.setAccentColor(accent);
        fragment.setTitle(getString(R.string.select_binding));
        fragment.hideRightButton();
        fragment.setLeftListener(new BindingBackListener(this));
        fragment.setThemeListener(new PrivacySelectedListener(this));

        return fragment;
    }

    protected final NotebookCreatorPrivacyFragment createPrivacyFragment() {

        NotebookCreatorPrivacyFragment fragment = new NotebookCreatorPrivacyFragment();
        // isPublic starts true in onCreate, so public is preselected unless a step has changed it.
        fragment.setPublicSelected(isPublic);
        fragment.setTitle(getString(R.string.set_privacy_level));
        fragment.hideRightButton();
        fragment.setLeftListener(new PrivacyBackListener(this));
        fragment.setListener(new OptionsChangedListener(this));

        return fragment;
    }

    /**
     * Writes the new SYNC block and all its properties in one transaction, flushes it, and only
     * then runs the optional attach step in a second transaction. Any exception sets result 2 and
     * logs it. The dialog and the "Done" event below still run whether saving succeeded or failed.
     */
    protected final void saveNotebook() {

        try {

            Transaction transaction = DataProvider.getDbHelper().createAdapter();
            Block notebook = transaction.createItem(ContentType.SYNC);

            transaction.setProperty(notebook, "name", title);
            transaction.setProperty(notebook, "theme", theme);
            transaction.setProperty(notebook, "accent", accent);

            // A null or empty list adds nothing. Otherwise each element becomes its own "tags"
            // value, so ["a","b"] adds two values.
            if (tags != null && !tags.isEmpty()) {
                for (Object tag: tags) {
                    String val = (String) tag;
                    transaction.addProperty(notebook, "tags", val);
                }
            }

            if (!TextUtils.isEmpty(category)) {
                // "category" is only added when it has text, while "/workbook/category" below is
                // always set.
                transaction.addProperty(notebook, "category", category);
            }

            //set "" for no category
            if (TextUtils.isEmpty(category)) {
                category = "";
            }

            // Example: category null → the field becomes "" → "/workbook/category" is set to "".
            transaction.setProperty(notebook, "/workbook/category", category);

            transaction.setPublished(notebook, isPublic);

            Block userBlock = QualatecApplication.getInstanceLegacy().getUserBlock();
            // The notebook is placed at the front of the user's "workbooks" before the flush, so
            // it is written in the same transaction as the notebook itself.
            transaction.moveToFront(userBlock, "workbooks", notebook.uuid);
            transaction.flushChanges();

            //get add item if available
            String addItemUuid = getIntent().getStringExtra("addBlockUuid");
            // This step is skipped when the extra is absent or empty, or when no block has that
            // uuid.
            if (!TextUtils.isEmpty(addItemUuid)) {
                Block addItem = DataProvider.getDbHelper().findByUuid(addItemUuid);
                if (addItem != null) {
                    Transaction attachTransaction = DataProvider.getDbHelper().createAdapter();
                    attachTransaction.attachWorkbook(notebook, addItem);
                    attachTransaction.flushChanges();
                }
            }


            // If the extra is missing, it defaults to true and the notebook opens. Otherwise the
            // caller gets RESULT_FIRST_USER with "onboardingDone" and the uuid under "workbook".
            if (getIntent().getBooleanExtra("openNotebook", true)) {
                super.openNotebookHome(notebook.uuid, null, true);
            } else {
                Intent result = new Intent();
                result.putExtra("onboardingDone", true);
                result.putExtra("workbook", notebook.uuid);
                setResult(RESULT_FIRST_USER, result);
            }

            // Subscribers on the application bus are told the new notebook's uuid.
            application.getBus().post(new NameHolder(notebook.uuid));

        } catch (Exception e) {
            // 2 is a custom code, distinct from RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER.
            setResult(2);
            Log.e("Qualatec-NotebookCreatorActivity", "Error creating notebook", e);
        }

        showLoggingOutDialog();

        MixpanelHelper.trackEventWithScreen(this, "Notebook Creator - Done", (String) null);
    }
}
