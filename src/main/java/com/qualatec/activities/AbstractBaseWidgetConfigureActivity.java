/*
 * Configures a home-screen app widget. It reads the widget id from the launching intent, copies
 * that widget's stored settings into a static cache, and shows a dialog whose pickers display and
 * change those settings. Each setting lives in shared preferences under a key prefix followed by
 * the widget id. Reads go through getStoredValue, which checks the cache before preferences, while
 * most writes go straight to preferences. The cache is cleared in onStop and refilled by
 * saveDefaults, so it only reflects the widget being configured while the activity runs.
 * Subclasses turn dialog sections on by overriding the shows* methods, and they supply the title
 * and the recorded widget type.
 */
package com.qualatec.activities;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.LayoutIds;
import com.qualatec.MiscResIds;
import com.qualatec.Checks;
import com.qualatec.SortOptions;
import com.qualatec.activities.common.LabelFormatter;
import com.qualatec.models.data.Block;
import com.qualatec.models.data.ListNote;
import com.qualatec.models.data.ItemType;
import com.qualatec.providers.DataProvider;
import com.qualatec.util.StringDefaults;
import com.qualatec.util.ResourceLookup;
import com.qualatec.util.AppConstants;
import com.qualatec.util.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractBaseWidgetConfigureActivity extends QualatecActivity {

    /**
     * Ordered intent actions offered for the quick add buttons, built once per process by the
     * static initializer. Because the list is static, entries removed by filterActionsByFeatures
     * stay removed for every later instance in the same process.
     */
    public static final List<String> quickAddActions;

    /**
     * Each prefix is joined with the widget id to form a preference and cache key; for widget 7
     * the name is stored under "widget_name_7". The show-completed, show-flagged and position
     * prefixes are read and written through the application's boolean and int helpers instead of
     * getStoredValue.
     */
    private static final String WIDGET_TYPE = "widget_type_";
    private static final String WIDGET_NAME = "widget_name_";
    private static final String WIDGET_COLOR = "widget_color_";
    private static final String WIDGET_QUICK_ADD_POSITION_1 = "widget_quick_add_position_1_";
    private static final String WIDGET_QUICK_ADD_POSITION_2 = "widget_quick_add_position_2_";
    private static final String WIDGET_QUICK_ADD_POSITION_3 = "widget_quick_add_position_3_";
    private static final String WIDGET_QUICK_ADD_POSITION_4 = "widget_quick_add_position_4_";
    private static final String WIDGET_NOTEBOOK = "widget_notebook_";
    private static final String WIDGET_TYPE_SCOPE = "widget_type_scope_";
    private static final String WIDGET_SORT_SCOPE = "widget_sort_scope_";
    private static final String WIDGET_TAG_SCOPE = "widget_tag_scope_";
    private static final String WIDGET_SHOW_COMPLETED = "widget_show_complete_";
    private static final String WIDGET_SHOW_FLAGGED = "widget_show_flagged_";
    private static final String WIDGET_POSITION = "widget_position_";

    /**
     * Maps prefix plus widget id to a string value. A key that is present with a null value still
     * wins over preferences, because getStoredValue tests containsKey and not the value.
     */
    static final Map<String, String> cache = new HashMap<String, String>();

    static {
        // The order of adds is the order of the picker rows: generic actions first, then one
        // "NEW_BY_TYPE%" entry per item type, suffixed with that type's id, in ItemType.all()
        // order.
        List<String> quickAddAH = new ArrayList<String>();
        quickAddAH.add("com.qualatec.intent.action.NEW_BY_NEARBY");

        quickAddAH.add("com.qualatec.intent.action.NEW_BY_BARCODE");
        quickAddAH.add("com.qualatec.intent.action.SEARCH_OR_CREATE");

        quickAddAH.add("com.qualatec.intent.action.NEW_BY_MEDIA");
        quickAddAH.add(MediaStore.ACTION_IMAGE_CAPTURE);
        quickAddAH.add("com.qualatec.intent.action.CREATE_FROM_IMAGE");
        quickAddAH.add("com.qualatec.intent.action.RECORD_AUDIO");
        quickAddAH.add("com.qualatec.intent.action.NEW_BY_TYPE");
        for (ItemType itemType : ItemType.all()) {
            quickAddAH.add("com.qualatec.intent.action.NEW_BY_TYPE%" + itemType.id);
        }

        quickAddActions = quickAddAH;
    }

    /**
     * Starts at 0, which is AppWidgetManager.INVALID_APPWIDGET_ID, so a launch without the extra
     * leaves it marked invalid.
     */
    int widgetId = 0;
    /**
     * Only resolveWidgetLabel assigns this, storing the normalized label it computed.
     */
    String widgetLabel = "";

    /**
     * Built once by showConfigDialog; later calls to showConfigDialog repopulate this dialog
     * instead of building a new one.
     */
    private Dialog configDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default result is canceled.
        setResult(RESULT_CANCELED);
        // Paints the window white behind the configuration dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Set the data.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // When the intent carries no extras, widgetId keeps its initial 0, which equals the
            // invalid id tested below.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Finish when no widget id was passed.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // Record the widget type and cache the current settings.
        AbstractBaseWidgetConfigureActivity.setWidgetType(widgetId, getFallbackLabel());
        // Must run before the dialog reads any value. It clears the cache and refills it from
        // preferences, so the widget type just stored is part of the snapshot.
        AbstractBaseWidgetConfigureActivity.saveDefaults(this, widgetId);

        // Filter out the features we do not have.
        filterActionsByFeatures(this);

        // Show the dialog
        showConfigDialog();
    }

    /**
     * Drops actions the device cannot serve, using the capability flags on the application class.
     * For example, with a microphone but no camera, image capture and barcode are removed but the
     * media action stays. List.remove on an absent entry does nothing, so repeated calls are
     * harmless.
     */
    private void filterActionsByFeatures(final Context context) {
        PackageManager pm = context.getPackageManager();

        if (!QualatecApplication.hasCamera) {
            quickAddActions.remove(MediaStore.ACTION_IMAGE_CAPTURE);
            quickAddActions.remove("com.qualatec.intent.action.NEW_BY_BARCODE");
        }

        if (!QualatecApplication.hasMicrophone) {
            quickAddActions.remove("com.qualatec.intent.action.RECORD_AUDIO");
        }

        if (!QualatecApplication.hasMicrophone
                && !QualatecApplication.hasCamera) {
            quickAddActions.remove("com.qualatec.intent.action.NEW_BY_MEDIA");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // After this, getters fall back to preferences until saveDefaults fills the cache again.
        cache.clear();
    }

    /**
     * On the first call this builds the dialog from its layout, wires the done and revert buttons
     * with the dialog passed in, and shows it. On any later call it only refills the existing
     * dialog's controls.
     */
    private void showConfigDialog() {
        if (configDialog != null) {
            populateConfigDialog();
        } else {
            Dialog dialog = new WidgetConfigDialog(this, this);
            dialog.setContentView(LayoutIds.widget_configure_all);

            dialog.setTitle(getDefaultTitle());

            // Hook the controls up to the dialog.
            View doneCancel = dialog.findViewById(ViewIds.done_cancel);
            Button doneButton = (Button) doneCancel.findViewById(ViewIds.done_button);
            Button revertButton = (Button) doneCancel.findViewById(ViewIds.revert_button);
            doneButton.setOnClickListener(new DoneClickListener(this, dialog));
            revertButton.setOnClickListener(new RevertClickListener(this, dialog));

            // Now show the dialog.
            this.configDialog = dialog;
            this.configDialog.show();
        }
    }

    /**
     * Fills every dialog section from stored values and hides the sections the subclass does not
     * enable. It needs configDialog already built and the launching intent to carry extras,
     * because getExtras() is dereferenced directly.
     */
    final void populateConfigDialog() {
        Dialog dialog = configDialog;
        // Revert is hidden when the intent flags a reconfiguration. A missing flag reads as false,
        // so revert is shown.
        boolean showRevert = !getIntent().getExtras().getBoolean("INTENT_EXTRA_RECONFIG");
        dialog.findViewById(ViewIds.revert_button).setVisibility(showRevert ? View.VISIBLE : View.GONE);

        if (!showsNameField()) {
            dialog.findViewById(ViewIds.widget_name).setVisibility(View.GONE);
        } else {
            // Hook up the name text box.
            dialog.findViewById(ViewIds.widget_name).setVisibility(View.VISIBLE);
            final EditText etWidgetName = (EditText) dialog.findViewById(ViewIds.widget_name_text);
            etWidgetName.setText(getWidgetName(widgetId));
            etWidgetName.addTextChangedListener(new WidgetNameWatcher(this, etWidgetName));
        }

        // The buttons.
        if (!showsQuickAdd()) {
            dialog.findViewById(ViewIds.quick_add_container).setVisibility(View.GONE);
        } else {
            dialog.findViewById(ViewIds.quick_add_container).setVisibility(View.VISIBLE);
            // Four quick add rows whose view ids are found by name, "add_option_1" through
            // "add_option_4". Each row's label reads "Button #n" and its text shows the action
            // from the cache, preferences or the position default.
            for (int i = 1; i <= 4; i++) {
                final int fi = i;
                int id = ResourceLookup.getId(ViewIds.class, "add_option_" + fi);
                View control = dialog.findViewById(id);
                TextView tvAOLabel = (TextView) control.findViewById(ViewIds.label_text_view);
                TextView tvAOText = (TextView) control.findViewById(ViewIds.main_text_view);
                tvAOLabel.setText("Button #" + fi);
                tvAOText.setText(LabelFormatter.actionLabel(AbstractBaseWidgetConfigureActivity.getQuickAddAction(this, widgetId, fi)));
                control.setOnClickListener(new QuickAddOptionClickListener(this, fi, tvAOText));
            }
        }

        // The notebook, scope and sort pickers and the completed checkbox appear together when
        // either the notebook scope or the tag scope is enabled.
        if (!showsNotebookScope() && !showsTagScope()) {
            dialog.findViewById(ViewIds.mystuff_filter_container).setVisibility(View.GONE);
        } else {
            dialog.findViewById(ViewIds.mystuff_filter_container).setVisibility(View.VISIBLE);
            View ntPicker = dialog.findViewById(ViewIds.notebook_scope);
            TextView tvNTLabel = (TextView) ntPicker.findViewById(ViewIds.label_text_view);
            TextView tvNTName = (TextView) ntPicker.findViewById(ViewIds.main_text_view);
            tvNTLabel.setText("Notebook");
            String label = getResources().getString(MiscResIds.all_my_stuff);
            // A UUID notebook shows the matching block's name, or keeps the all-my-stuff label if
            // no block is found. Any other non-null value is shown verbatim, and null keeps the
            // all-my-stuff label.
            if (getWidgetNotebook(widgetId) != null && Checks.isUuid((Object)(getWidgetNotebook(widgetId)))) {
                Block block = DataProvider.getDatabase().getBlock(getWidgetNotebook(widgetId));
                if (block != null)
                    label = block.name;
            } else if (getWidgetNotebook(widgetId) != null)
                label = getWidgetNotebook(widgetId);
            tvNTName.setText(label);

            // Scope is tag filter OR type filter OR toggle.
            View scPicker = dialog.findViewById(ViewIds.type_scope);
            TextView tvSCLabel = (TextView) scPicker.findViewById(ViewIds.label_text_view);
            TextView tvSCName = (TextView) scPicker.findViewById(ViewIds.main_text_view);
            tvSCLabel.setText("Scope");
            String scopeLabel = getResources().getString(MiscResIds.all_my_stuff);
            // The first match wins: a UUID type scope shows that item type's name; another
            // non-null type scope is shown raw; otherwise the tag scope; otherwise the favorites
            // label when flagged is set; otherwise all my stuff.
            if (Checks.isUuid((Object)(getTypeScope(widgetId))))
                scopeLabel = ItemType.forId(getTypeScope(widgetId)).getName();
            else if (getTypeScope(widgetId) != null)
                scopeLabel = getTypeScope(widgetId);
            else if (getTagScope(widgetId) != null)
                scopeLabel = getTagScope(widgetId);
            else if (isShowFlagged(widgetId))
                scopeLabel = getResources().getString(MiscResIds.favorites);
            tvSCName.setText(scopeLabel);

            View soPicker = dialog.findViewById(ViewIds.sort_scope);
            TextView tvSOLabel = (TextView) soPicker.findViewById(ViewIds.label_text_view);
            TextView tvSOName = (TextView) soPicker.findViewById(ViewIds.main_text_view);
            tvSOLabel.setText("Sort");
            // With nothing stored, getSortScope returns "created desc", and that is the value
            // formatted here.
            tvSOName.setText(LabelFormatter.sortLabel(getSortScope(widgetId)));

            ntPicker.setOnClickListener(new NotebookScopeClickListener(this));

            scPicker.setOnClickListener(new TypeScopeClickListener(this));
            soPicker.setOnClickListener(new SortScopeClickListener(this));

            // The checkbox state comes from preferences through the application helper, not from
            // the cache.
            CheckBox showCompleted = (CheckBox) dialog.findViewById(ViewIds.show_completed);
            showCompleted.setChecked(AbstractBaseWidgetConfigureActivity.isShowCompleted(widgetId));
            showCompleted.setOnCheckedChangeListener(new ShowCompletedListener(this));
        }
    }

    /**
     * For a UUID naming a ListNote, the label comes from StringDefaults.resolvePath with this
     * widget's path and the UNFILTERED value as fallback. If no label results, any non-empty
     * argument yields FILTERED and an empty one yields UNFILTERED. For example, tag "work" is not
     * a UUID, so the label becomes the normalized FILTERED value.
     */
    private String resolveWidgetLabel(String tagOrNotebook) {
        String widgetLabel = "";
        if (!TextUtils.isEmpty(tagOrNotebook) && Checks.isUuid((Object) tagOrNotebook)) {
            Block notebook = DataProvider.getDatabase().getBlock(tagOrNotebook);
            if (notebook instanceof ListNote) {
                widgetLabel = StringDefaults.resolvePath(this, (ListNote) notebook, "android_widget/", Integer.toString(widgetId), AppConstants.UNFILTERED.value);
            }
        }

        if (TextUtils.isEmpty(widgetLabel)) {
            if ( !TextUtils.isEmpty(tagOrNotebook))
                widgetLabel = AppConstants.FILTERED.value;
            else
                widgetLabel = AppConstants.UNFILTERED.value;
        }

        this.widgetLabel = AppConstants.normalize(widgetLabel);

        // setSortScope writes the label both to preferences and to the cache, so the sort picker
        // sees it at once.
        setSortScope(widgetId, this.widgetLabel);

        return this.widgetLabel;
    }

    /**
     * Labels and values must line up index for index, because the click listener receives
     * actionValues and uses the clicked position from the list built on actionLabels.
     */
    private void showOptionPicker(final int position, final String actionId, List<String> actionLabels, final List<String> actionValues) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutIds.combo_box_selector);
        dialog.setTitle("Quick Add Button #" + position);

        dialog.findViewById(ViewIds.label_container).setVisibility(View.GONE);
        dialog.findViewById(ViewIds.done_cancel).setVisibility(View.GONE);

        ListView options = (ListView) dialog.findViewById(ViewIds.options);
        options.setFocusable(true);
        options.setItemsCanFocus(true);
        options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        options.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, actionLabels));
        options.setOnItemClickListener(new QuickAddItemClickListener(this, position, actionValues, dialog));

        if (!TextUtils.isEmpty(actionId)) {
            // Labels from buildQuickAddChoices may carry a two-space indent, so when the bare
            // label is not found, the padded form is searched.
            int index = actionLabels.indexOf(actionId);
            if (index <= 0)
                index = actionLabels.indexOf("  " + actionId);
            options.setSelection(index);
            options.setItemChecked(index, true);
        }

        dialog.show();
    }

    /**
     * The first option is the all-my-stuff label, followed by one "id name" entry per notebook of
     * the signed-in user, with "Untitled Notebook" for a null name. With no user, only the first
     * option appears.
     */
    final void showNotebookPicker() {
        List<String> notebooks = new ArrayList<String>();
        notebooks.add(getResources().getString(MiscResIds.all_my_stuff));
        if (QualatecApplication.getInstance().getUser() != null) {
            for (Block block : QualatecApplication.getInstance().getUser().getNotebooks()) {
                notebooks.add(block.id + " " + (block.name != null ? block.name : "Untitled Notebook"));
            }
        }

        showComboBox(notebooks, "Notebook", true, WIDGET_NOTEBOOK, new NotebookValueMapper(this), new NotebookLabelMapper(this), new NotebookSelectHandler(this));
    }

    /**
     * The options mix all my stuff, favorites, one "id name" entry per item type, then every tag
     * as is; the select handler passed below receives whichever entry was clicked.
     */
    final void showScopePicker() {
        List<String> scopes = new ArrayList<String>();
        scopes.add(getResources().getString(MiscResIds.all_my_stuff));
        scopes.add(getResources().getString(MiscResIds.favorites));
        for (ItemType itemType : ItemType.all()) {
            scopes.add(itemType.id + " " + itemType.getName());
        }
        for (String tag : DataProvider.getDatabase().getTags()) {
            scopes.add(tag);
        }

        showComboBox(scopes, "Scope", true, WIDGET_TYPE_SCOPE, new TypeScopeValueMapper(this), new TypeScopeLabelMapper(this), new TypeScopeSelectHandler(this));
    }

    final void showSortPicker() {
        // The copy keeps the removal from changing the shared SortOptions.OPTIONS. The entry with
        // a trailing space is removed only when a string equal to it, space included, is in the
        // list and no notebook is stored.
        List<String> sortChoices = new LinkedList<String>(SortOptions.OPTIONS);
        if (AbstractBaseWidgetConfigureActivity.getWidgetNotebook(widgetId) == null)
            sortChoices.remove("created desc ");
        showComboBox(sortChoices, "Sort", true, WIDGET_SORT_SCOPE, null, new SortLabelMapper(this), new SortSelectHandler(this));
    }

    /**
     * realOptions holds the values handed to the click listener, and when itc is given,
     * displayOptions holds itc's text for each at the same index. The pre-checked row is found
     * only through the cache. An empty or uncached value checks nothing, and a value not among
     * realOptions gives index -1.
     */
    private void showComboBox(final List<String> realOptions, String label, final boolean single, final String widgetProperty, final StringCallback<String, String> cti, final StringCallback<String, String> itc, final StringCallback<String, String> xxx) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutIds.combo_box_selector);
        dialog.setTitle(label);

        dialog.findViewById(ViewIds.label_container).setVisibility(View.GONE);
        dialog.findViewById(ViewIds.done_cancel).setVisibility(View.GONE);

        ListView options = (ListView) dialog.findViewById(ViewIds.options);
        options.setFocusable(true);
        options.setItemsCanFocus(true);
        options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        List<String> displayOptions = realOptions;
        if (itc != null) {
            displayOptions = new ArrayList<String>();
            for (String option : realOptions) {
                displayOptions.add(itc.apply(option));
            }
        }
        options.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, displayOptions));
        options.setOnItemClickListener(new ComboItemClickListener(this, realOptions, cti, xxx, widgetProperty, dialog));

        String selectedOption = AbstractBaseWidgetConfigureActivity.cache.containsKey(widgetProperty + widgetId) ?
                AbstractBaseWidgetConfigureActivity.cache.get(widgetProperty + widgetId) :
                    null;
        if (!TextUtils.isEmpty(selectedOption)) {
            int index = realOptions.indexOf(selectedOption);
            options.setSelection(index);
            options.setItemChecked(index, true);
        }

        dialog.show();
    }

    // Quick Add Actions list.
    private static List<String> buildQuickAddChoices(int widgetId, int index) {
        List<String> actionLabels = new ArrayList<String>();
        for (String actionValue : quickAddActions) {
            String lPad = "";
            if (!"com.qualatec.intent.action.NEW_BY_NEARBY".equals(actionValue)
                    && !"com.qualatec.intent.action.NEW_BY_BARCODE".equals(actionValue)
                    && !"com.qualatec.intent.action.SEARCH_OR_CREATE".equals(actionValue)
                    && !"com.qualatec.intent.action.NEW_BY_MEDIA".equals(actionValue)
                    && !"com.qualatec.intent.action.NEW_BY_TYPE".equals(actionValue)) {
                lPad = "  ";
            }
            actionLabels.add(lPad + LabelFormatter.actionLabel(actionValue));
        }
        return actionLabels;
    }

    /**
     * Maps positions 1 to 4 to their key and default; any other index falls back to the position 1
     * key and the generic new-by-type default. Defaults test PackageManager features directly, not
     * the application flags. For example, a device with a camera but no microphone defaults
     * position 2 to a type-specific action and position 3 to barcode.
     */
    public static String getQuickAddAction(final Context context, final int widgetId, int index) {
        String defaultTypeScope = "com.qualatec.intent.action.NEW_BY_TYPE";
        String storageKey = WIDGET_QUICK_ADD_POSITION_1;
        PackageManager pm = context.getPackageManager();
        switch (index) {
            case 1:
                storageKey = WIDGET_QUICK_ADD_POSITION_1;
                break;
            case 2:
                storageKey = WIDGET_QUICK_ADD_POSITION_2;
                // We set the default based on capabilities.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
                    defaultTypeScope = "com.qualatec.intent.action.NEW_BY_MEDIA";
                }
                else {
                    defaultTypeScope = "com.qualatec.intent.action.NEW_BY_TYPE%00180526-85fd-41ab-857f-7d7cbc8bb223";
                }
                break;
            case 3:
                storageKey = WIDGET_QUICK_ADD_POSITION_3;
                // We set the default based on capabilities.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    defaultTypeScope = "com.qualatec.intent.action.NEW_BY_BARCODE";
                }
                else {
                    defaultTypeScope = "com.qualatec.intent.action.SEARCH_OR_CREATE";
                }
                break;
            case 4:
                storageKey = WIDGET_QUICK_ADD_POSITION_4;
                defaultTypeScope = "com.qualatec.intent.action.NEW_BY_NEARBY";
                break;
            default:;
        }

        return AbstractBaseWidgetConfigureActivity.getStoredValue(widgetId, storageKey, defaultTypeScope);
    }

    /**
     * Uses the same index-to-key and default mapping as getQuickAddAction, so the two switches
     * must change together. When actionId is empty or null, the position's default is written.
     */
    public static void setQuickAddAction(final Context context, final int widgetId, final int index, final String actionId) {
        String storageKey  = WIDGET_QUICK_ADD_POSITION_1;
        String defaultTypeScope = "com.qualatec.intent.action.NEW_BY_TYPE";
        PackageManager pm = context.getPackageManager();
        switch (index) {
            case 1:
                storageKey = WIDGET_QUICK_ADD_POSITION_1;
                break;
            case 2:
                storageKey = WIDGET_QUICK_ADD_POSITION_2;
                // We set the default based on capabilities.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
                    defaultTypeScope = "com.qualatec.intent.action.NEW_BY_MEDIA";
                }
                else {
                    defaultTypeScope = "com.qualatec.intent.action.NEW_BY_TYPE%00180526-85fd-41ab-857f-7d7cbc8bb223";
                }
                break;
            case 3:
                storageKey = WIDGET_QUICK_ADD_POSITION_3;
                // We set the default based on capabilities.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    defaultTypeScope = "com.qualatec.intent.action.NEW_BY_BARCODE";
                }
                else {
                    defaultTypeScope = "com.qualatec.intent.action.SEARCH_OR_CREATE";
                }
                break;
            case 4:
                storageKey = WIDGET_QUICK_ADD_POSITION_4;
                defaultTypeScope = "com.qualatec.intent.action.NEW_BY_NEARBY";
                break;
            default:;
        }
        AbstractBaseWidgetConfigureActivity.storeValue(widgetId, storageKey, actionId, defaultTypeScope);
    }

    /**
     * A cache entry wins even when its value is null. Only a missing key reads preferences, with
     * defaultValue used when preferences lack the key too.
     */
    private static String getStoredValue(int widgetId, String key, String defaultValue) {
        return AbstractBaseWidgetConfigureActivity.cache.containsKey(key + widgetId) ?
                AbstractBaseWidgetConfigureActivity.cache.get(key + widgetId) :
                    QualatecApplication.getInstance().getPreferences().getString(key + widgetId, defaultValue);
    }

    /**
     * Writes straight to preferences and never touches the cache. Empty or null text stores the
     * default when there is one, otherwise removes the key. For example, an empty name becomes
     * "Qualatec", while an empty notebook is removed.
     */
    private static void storeValue(int widgetId, String key, CharSequence text, String defaultValue) {
        SharedPreferences.Editor editor = QualatecApplication.getInstance().getPreferences().edit();
        String sValue = text != null ? text.toString() : null;
        if (!TextUtils.isEmpty(sValue)) {
            editor.putString(key + widgetId, sValue);
        } else if (!TextUtils.isEmpty(defaultValue)){
            editor.putString(key + widgetId, defaultValue);
        } else {
            editor.remove(key + widgetId);
        }
        editor.commit();
    }

    /**
     * Tag scope, type scope and flagged are mutually exclusive, and revertTo names the one to
     * keep. This cannot recurse, because the clearing calls pass null or false, which skip the
     * clearing branch in the setters.
     */
    private static void clearScopeOverrides(int widgetId, String revertTo) {
        if (!WIDGET_TAG_SCOPE.equals(revertTo))
            setTagScope(widgetId, null);
        if (!WIDGET_TYPE_SCOPE.equals(revertTo))
            setTypeScope(widgetId, null);
        if (!WIDGET_SHOW_FLAGGED.equals(revertTo))
            setShowFlagged(widgetId, false);
    }

    /**
     * Getters return the cached value when the key is cached, else the preference, else null.
     */
    public static String getWidgetType(int widgetId) {
        return getStoredValue(widgetId, WIDGET_TYPE, null);
    }

    public static void setWidgetType(int widgetId, CharSequence text) {
        storeValue(widgetId, WIDGET_TYPE, text, null);
    }

    public static String getWidgetName(int widgetId) {
        return getStoredValue(widgetId, WIDGET_NAME, null);
    }

    public static void setWidgetName(int widgetId, CharSequence text) {
        storeValue(widgetId, WIDGET_NAME, text, "Qualatec");
    }

    public static String getWidgetColor(int widgetId) {
        return getStoredValue(widgetId, WIDGET_COLOR, null);
    }

    public static void setWidgetColor(int widgetId, CharSequence text) {
        storeValue(widgetId, WIDGET_COLOR, text, null);
    }

    public static String getWidgetNotebook(int widgetId) {
        return getStoredValue(widgetId, WIDGET_NOTEBOOK, null);
    }

    /**
     * Any value that is not a UUID, such as the all-my-stuff label, is stored as null, which
     * removes the key.
     */
    public static void setWidgetNotebook(int widgetId, CharSequence text) {
        storeValue(widgetId, WIDGET_NOTEBOOK,
                text == null || !Checks.isUuid((Object) (text.toString()))
                        ? null : text, null);
    }

    public static String getTagScope(int widgetId) {
        return getStoredValue(widgetId, WIDGET_TAG_SCOPE, null);
    }

    /**
     * Any non-null text, even an empty string, first clears the type scope and the flagged
     * setting. Empty text then also removes the tag key, so all three end up cleared.
     */
    public static void setTagScope(int widgetId, CharSequence text) {
        if (text != null)
            clearScopeOverrides(widgetId, WIDGET_TAG_SCOPE);
        storeValue(widgetId, WIDGET_TAG_SCOPE, text, null);
    }

    public static String getTypeScope(int widgetId) {
        return getStoredValue(widgetId, WIDGET_TYPE_SCOPE, null);
    }

    /**
     * Same exclusivity as setTagScope, but it keeps the type scope and clears the tag scope and
     * flagged.
     */
    public static void setTypeScope(int widgetId, CharSequence text) {
        if (text != null)
            clearScopeOverrides(widgetId, WIDGET_TYPE_SCOPE);
        storeValue(widgetId, WIDGET_TYPE_SCOPE, text, null);
    }

    /**
     * Falls back to "created desc" when neither the cache nor preferences hold a value.
     */
    public static String getSortScope(int widgetId) {
        return getStoredValue(widgetId, WIDGET_SORT_SCOPE, "created desc");
    }

    /**
     * Unlike the other setters, this one also updates the cache, so a following getSortScope
     * returns the new value instead of the snapshot. Empty or null text becomes "created desc" in
     * both stores.
     */
    public static void setSortScope(int widgetId, CharSequence text) {
        storeValue(widgetId, WIDGET_SORT_SCOPE, text, "created desc");
        cache.put(WIDGET_SORT_SCOPE + widgetId, !TextUtils.isEmpty(text) ? text.toString() : "created desc");
    }

    /**
     * The show-completed and show-flagged values are never cached, and saveDefaults does not
     * snapshot them.
     */
    public static boolean isShowCompleted(int widgetId) {
        return QualatecApplication.getInstance().getBoolean(WIDGET_SHOW_COMPLETED + widgetId);
    }

    private static void setShowCompleted(int widgetId, boolean show) {
        QualatecApplication.getInstance().putBoolean(WIDGET_SHOW_COMPLETED + widgetId, show);
    }

    public static boolean isShowFlagged(int widgetId) {
        return QualatecApplication.getInstance().getBoolean(WIDGET_SHOW_FLAGGED + widgetId);
    }

    /**
     * Turning flagged on clears the tag and type scopes; turning it off leaves them alone.
     */
    private static void setShowFlagged(int widgetId, boolean show) {
        if (show)
            clearScopeOverrides(widgetId, WIDGET_SHOW_FLAGGED);
        QualatecApplication.getInstance().putBoolean(WIDGET_SHOW_FLAGGED + widgetId, show);
    }

    public static int getWidgetPosition(int widgetId) {
        return QualatecApplication.getInstance().getInt(WIDGET_POSITION + widgetId, 0);
    }

    public static void setWidgetPosition(int widgetId, int position) {
        QualatecApplication.getInstance().putInt(WIDGET_POSITION + widgetId, position);
    }

    /**
     * Removes every per-widget key in a single commit; the cache is left untouched.
     */
    public static void clearWidgetPrefs(int widgetId) {
        SharedPreferences.Editor editor = QualatecApplication.getInstance().getPreferences().edit();
        // Clear out preferences for the widget.
        editor.remove(WIDGET_TYPE + widgetId);
        editor.remove(WIDGET_NAME + widgetId);
        editor.remove(WIDGET_COLOR + widgetId);
        editor.remove(WIDGET_QUICK_ADD_POSITION_1 + widgetId);
        editor.remove(WIDGET_QUICK_ADD_POSITION_2 + widgetId);
        editor.remove(WIDGET_QUICK_ADD_POSITION_3 + widgetId);
        editor.remove(WIDGET_QUICK_ADD_POSITION_4 + widgetId);
        editor.remove(WIDGET_NOTEBOOK + widgetId);
        editor.remove(WIDGET_TYPE_SCOPE + widgetId);
        editor.remove(WIDGET_SORT_SCOPE + widgetId);
        editor.remove(WIDGET_TAG_SCOPE + widgetId);
        editor.remove(WIDGET_SHOW_COMPLETED + widgetId);
        editor.remove(WIDGET_SHOW_FLAGGED + widgetId);

        editor.remove(WIDGET_POSITION + widgetId);
        editor.commit();
    }

    /**
     * Clearing first drops entries for any other widget. Because the cache was just emptied, each
     * getter below reads preferences or its default. Stored nulls are cached too, which then hide
     * later preference writes from getStoredValue.
     */
    public static void saveDefaults(Context context, int widgetId) {
        cache.clear();

        cache.put(WIDGET_TYPE + widgetId, getWidgetType(widgetId));
        cache.put(WIDGET_NAME + widgetId, getWidgetName(widgetId));
        cache.put(WIDGET_COLOR + widgetId, getWidgetColor(widgetId));
        cache.put(WIDGET_QUICK_ADD_POSITION_1 + widgetId, AbstractBaseWidgetConfigureActivity.getQuickAddAction(context, widgetId, 1));
        cache.put(WIDGET_QUICK_ADD_POSITION_2 + widgetId, AbstractBaseWidgetConfigureActivity.getQuickAddAction(context, widgetId, 2));
        cache.put(WIDGET_QUICK_ADD_POSITION_3 + widgetId, AbstractBaseWidgetConfigureActivity.getQuickAddAction(context, widgetId, 3));
        cache.put(WIDGET_QUICK_ADD_POSITION_4 + widgetId, AbstractBaseWidgetConfigureActivity.getQuickAddAction(context, widgetId, 4));
        cache.put(WIDGET_NOTEBOOK + widgetId, getWidgetNotebook(widgetId));
        cache.put(WIDGET_TAG_SCOPE + widgetId, getTagScope(widgetId));
        cache.put(WIDGET_TYPE_SCOPE + widgetId, getTypeScope(widgetId));
        cache.put(WIDGET_SORT_SCOPE + widgetId, getSortScope(widgetId));
    }

    /**
     * Rewrites each current value (cache first, then preferences) to preferences, takes the name
     * from the dialog's text field, and clears the color. Order decides exclusive scopes: if the
     * cache holds tag "work" and a type id, setTagScope clears the type in preferences, then
     * setTypeScope still reads the cached id and clears the tag, so the type scope survives.
     */
    public static void saveWidget(final Context context,
            final int widgetId, final String widgetProgrammaticLabel, final Dialog dialog) {
        // Store permanent key value pairs
        // General Settings
        AbstractBaseWidgetConfigureActivity.setWidgetType(widgetId, widgetProgrammaticLabel);
        AbstractBaseWidgetConfigureActivity.setWidgetName(widgetId,
                ((TextView)dialog.findViewById(ViewIds.widget_name_text))
                                .getText());
        AbstractBaseWidgetConfigureActivity.setWidgetColor(widgetId, null);

        for (int i = 1; i <= 4; ++i) {
            AbstractBaseWidgetConfigureActivity.setQuickAddAction(context,
                    widgetId, i, AbstractBaseWidgetConfigureActivity.getQuickAddAction(context, widgetId, i));
        }

        // My Stuff Filter/Scope
        AbstractBaseWidgetConfigureActivity.setWidgetNotebook(widgetId, AbstractBaseWidgetConfigureActivity.getWidgetNotebook(widgetId));
        AbstractBaseWidgetConfigureActivity.setTagScope(widgetId, AbstractBaseWidgetConfigureActivity.getTagScope(widgetId));
        AbstractBaseWidgetConfigureActivity.setTypeScope(widgetId, AbstractBaseWidgetConfigureActivity.getTypeScope(widgetId));
        AbstractBaseWidgetConfigureActivity.setSortScope(widgetId, AbstractBaseWidgetConfigureActivity.getSortScope(widgetId));
        AbstractBaseWidgetConfigureActivity.setShowCompleted(widgetId, AbstractBaseWidgetConfigureActivity.isShowCompleted(widgetId));
        AbstractBaseWidgetConfigureActivity.setShowFlagged(widgetId, AbstractBaseWidgetConfigureActivity.isShowFlagged(widgetId));

        // Reset the position to zero.
        AbstractBaseWidgetConfigureActivity.setWidgetPosition(widgetId, 0);
    }

    /**
     * These hooks all return false here, so a subclass that overrides none shows a dialog without
     * its name, quick add or filter sections.
     */
    public boolean showsNameField() {
        return false;
    }

    // Does this widget have configurable quick add buttons?
    public boolean showsQuickAdd() {
        return false;
    }

    // Does this widget have configurable My Stuff filters?
    public boolean showsTagScope() {
        return false;
    }

    public boolean showsNotebookScope() {
        return false;
    }

    // Defaults.
    public String getDefaultTitle() {
        return "Qualatec Quick Add Config";
    }

    // Widget type recorded when the activity is created.
    protected String getFallbackLabel() {
        return "UNKNOWN";
    }
}
