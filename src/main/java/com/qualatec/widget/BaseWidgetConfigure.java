/*
 * Configures one home-screen app widget through a settings dialog and stores each setting in
 * shared preferences under a key made of a prefix plus the widget id, such as widget_name_
 * followed by 7. onCreate records the widget type, snapshots the widget's string settings into the
 * static prefCache and builds the dialog. getPref looks in that cache before stored preferences,
 * and onStop empties it. The static dialog helpers hand each choice to separate listener objects,
 * and configureWidget writes the current values to storage. Subclasses override the capability
 * methods to choose which dialog sections populateDialog shows, and setting a tag scope, type
 * scope or the flagged flag clears the other two.
 */
package com.qualatec.widget;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.SortOrders;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.creators.ActivityUtils;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.sort.SortOrder;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseWidgetConfigure extends QualatecActivity {
	
  /**
   * Intent actions offered for the quick-add buttons, in menu order; per-type entries are the
   * NEW_BY_TYPE action, a percent sign and a content-type uuid. The list is static, so entries
   * removed in onCreate stay removed for every later screen in the process.
   */
  public static final List quickAddActions = new ArrayList();
  static {
    quickAddActions.add("com.qualatec.intent.action.NEW_BY_NEARBY");
    quickAddActions.add("com.qualatec.intent.action.NEW_BY_BARCODE");
    quickAddActions.add("com.springpartners.qualatec.SEARCH_OR_CREATE");
    quickAddActions.add("com.qualatec.intent.action.NEW_BY_MEDIA");
    quickAddActions.add(MediaStore.ACTION_IMAGE_CAPTURE);
    quickAddActions.add("com.springpartners.qualatec.CREATE_FROM_IMAGE");
    quickAddActions.add("com.springpartners.qualatec.RECORD_AUDIO");
    quickAddActions.add("com.qualatec.intent.action.NEW_BY_TYPE");
    for (ContentType type : (Iterable<ContentType>) ContentType.getSelectableTypes()) {
      quickAddActions.add("com.qualatec.intent.action.NEW_BY_TYPE%" + type.uuid);
    }
  }
	
	/**
	 * Maps full preference keys (prefix plus widget id) to string values. A key cached with a null
	 * value still hides the saved preference, because getPref tests containsKey rather than the
	 * value.
	 */
	static final Map prefCache = new HashMap();
	private Dialog configDialog;
  
  /**
   * Picks the sort from a notebook: the NotebookBlock's own sort order when notebookId is the uuid
   * of such a block, else CUSTOM when any id is given, and CREATED when it is empty. For example
   * an empty id gives SortOrder.CREATED.key, which orderByForName converts; the result is kept in
   * configure.sortOrder and persisted through setSortScope, which also updates the cache.
   */
  static String applyNotebookSort(BaseWidgetConfigure configure, String notebookId) {
    Block block;
    String sort;
    if (!TextUtils.isEmpty(notebookId) && IdUtils.isUuid(notebookId)
        && (block = DataProvider.getDbHelper().findByUuid(notebookId)) instanceof NotebookBlock) {
      sort = ((NotebookBlock) block).getSortOrder();
    } else {
      sort = "";
    }
    if (TextUtils.isEmpty(sort)) {
      if (!TextUtils.isEmpty(notebookId)) {
        sort = SortOrder.CUSTOM.key;
      } else {
        sort = SortOrder.CREATED.key;
      }
    }
    configure.sortOrder = SortOrder.orderByForName(sort);
    setSortScope(configure.widgetId, configure.sortOrder);
    return configure.sortOrder;
  }
  
  static void changeShowComplete(int widgetId, boolean showComplete) {
    setShowComplete(widgetId, showComplete);
  }
  
  /**
   * Lets the user pick an action for one quick-add button: labels fill a single-choice list, while
   * values, the position and the dialog go to QuickAddPositionListener, which handles the click.
   */
  static void showQuickAddDialog(BaseWidgetConfigure configure, int position, String currentLabel,
      List labels, List values) {
    Dialog dialog = new Dialog(configure);
    dialog.setContentView(R.layout.combo_box_fragment);
    dialog.setTitle("Quick Add Button #" + position);
    // The shared combo-box layout's label row and done/cancel buttons are hidden, so a row click
    // is the only way to choose.
    dialog.findViewById(R.id.label_container).setVisibility(View.GONE);
    dialog.findViewById(R.id.done_cancel).setVisibility(View.GONE);
    
    ListView choiceList = (ListView)dialog.findViewById(R.id.options);
    choiceList.setFocusable(true);
    choiceList.setItemsCanFocus(true);
    choiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    choiceList.setAdapter(new ArrayAdapter(configure,
        android.R.layout.simple_list_item_single_choice, labels));
    choiceList.setOnItemClickListener(new QuickAddPositionListener(configure, position, values, dialog));
    if (!TextUtils.isEmpty(currentLabel)) {
      // The current label is matched as given first, then with the two-space indent that
      // getQuickAddLabels adds to nested actions; if neither matches, -1 is passed on.
      int position1 = labels.indexOf(currentLabel);
      if (position1 < 0) {
        // indented labels carry a two-space prefix
        position1 = labels.indexOf("  " + currentLabel);
      }
      choiceList.setSelection(position1);
      choiceList.setItemChecked(position1, true);
    }
    dialog.show();
  }
  
  static void changeShowFlagged(int widgetId, boolean showFlagged) {
    setShowFlagged(widgetId, showFlagged);
  }
  
  /**
   * Starts with the localized all-my-stuff entry, then adds one entry per workbook only when a
   * user block exists. The widget_notebook_ prefix is what showOptionsDialog uses to find the
   * current choice in prefCache.
   */
  static void showNotebookDialog(BaseWidgetConfigure configure) {
    List options = new ArrayList();
    options.add(configure.getResources().getString(R.string.all_my_stuff));
    if (QualatecApplication.getInstanceLegacy().getUserBlock() != null) {
      for (Block notebook : (List<Block>) QualatecApplication.getInstanceLegacy().getUserBlock().getWorkbooks()) {
        // Each entry is the notebook uuid, a space, then its name, or Untitled Notebook when the
        // name is null.
        options.add(notebook.uuid + " " + (notebook.name != null ? notebook.name : "Untitled Notebook"));
      }
    }
    configure.showOptionsDialog(options, "Notebook", "widget_notebook_",
        new FirstWordValueMapper(configure),
        new RemainingWordValueMapper(configure),
        new NotebookSelectCallback(configure));
  }
  
  /**
   * Options in order: all my stuff, my flagged stuff, one uuid-plus-display-name entry per
   * selectable content type, then every stored tag value as is.
   */
  static void showScopeDialog(BaseWidgetConfigure configure) {
    List options = new ArrayList();
    options.add(configure.getResources().getString(R.string.all_my_stuff));
    options.add(configure.getResources().getString(R.string.my_flagged_stuff));
    for (ContentType type : (Iterable<ContentType>) ContentType.getSelectableTypes()) {
      options.add(type.uuid + " " + type.getDisplayName());
    }
    for (String tag : (List<String>) DataProvider.getDbHelper().listTagValues()) {
      options.add(tag);
    }
    configure.showOptionsDialog(options, "Scope", "widget_type_scope_",
        new FirstWordKeyMapper(configure),
        new RemainingWordKeyMapper(configure),
        new ScopeSelectCallback(configure));
  }
  
  /**
   * The shared SortOrders list is copied so removing an entry leaves it intact. Without a
   * notebook, the entry created desc with a trailing space is dropped; remove matches only that
   * exact string. No value transformer is passed, so the listener receives null for it.
   */
  static void showSortDialog(BaseWidgetConfigure configure) {
    List options = new LinkedList(SortOrders.sortOrders);
    if (getPref(configure.widgetId, "widget_notebook_", null) == null) {
      options.remove("created desc ");
    }
    configure.showOptionsDialog(options, "Sort", "widget_sort_scope_", null,
        new ActivityLookupCallback(configure),
        new SelectedValueCallback(configure));
  }
  
  /**
   * Produces one label per entry of quickAddActions, in the same order; every entry except the
   * five top-level actions gets a two-space indent, so a per-type action shows as two spaces plus
   * its action label.
   */
  static List getQuickAddLabels() {
    List labels = new ArrayList();
    for (String action : (List<String>) quickAddActions) {
      // everything but the top-level actions is indented
      String indent = "";
      if (!action.equals("com.qualatec.intent.action.NEW_BY_NEARBY")
          && !action.equals("com.qualatec.intent.action.NEW_BY_BARCODE")
          && !action.equals("com.springpartners.qualatec.SEARCH_OR_CREATE")
          && !action.equals("com.qualatec.intent.action.NEW_BY_MEDIA")
          && !action.equals("com.qualatec.intent.action.NEW_BY_TYPE")) {
        indent = "  ";
      }
      labels.add(indent + ActivityUtils.actionLabel(action));
    }
    return labels;
  }
  
	/**
	 * Stored as the widget type in onCreate and again by configureWidget; subclasses give their own.
	 */
	public String getTypeName() {
	  return "UNKNOWN";
	}
	
	// Does this widget have a name field?
	public boolean showsItemList() {
	  // Returning true makes populateDialog show the widget-name field, filled with the stored
	  // name and watched by WidgetNameWatcher.
	  return false;
	}
	
	// Does this widget have configurable quick add buttons?
	public boolean showsBlockPreview() {
	  // Returning true makes populateDialog show the quick-add section with its four button rows.
	  return false;
	}
	
	// Does this widget have a tag scope filter?
	public boolean supportsScrolling() {
	  // True here or in showsPositionArrows shows populateDialog's whole filter section: notebook,
	  // scope, sort and the show-completed box.
	  return false;
	}
	
	// Does this widget have a notebook scope filter?
	public boolean showsPositionArrows() {
	  return false;
	}
	
	public String getConfigTitle() {
	  return "Notely Quick Add Config";
	}
	
  /**
   * Stays invalid until onCreate reads EXTRA_APPWIDGET_ID from the launch intent.
   */
  int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
  String sortOrder = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reporting canceled first means that leaving without confirming tells the widget host the
    // setup was not completed.
    setResult(RESULT_CANCELED);
    
    this.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      widgetId  = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    
    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish();
    }
    setWidgetType(widgetId, getTypeName()); // this screen's widget type
    
    // loadPreferences clears the cache before reading, so the type just written by setWidgetType
    // is the one that gets cached.
    loadPreferences(widgetId);
    
    PackageManager packageManager = getPackageManager();
    // Hardware-dependent actions are dropped from the static list; remove is a no-op once an entry
    // is gone, so repeated onCreate calls do no harm. Media is dropped only when both camera and
    // microphone are missing.
    if (!QualatecApplication.hasCamera) {
      quickAddActions.remove(MediaStore.ACTION_IMAGE_CAPTURE);
      quickAddActions.remove("com.qualatec.intent.action.NEW_BY_BARCODE");
  	}
    if (!QualatecApplication.hasMicrophone) {
      quickAddActions.remove("com.springpartners.qualatec.RECORD_AUDIO");
    }
    if (!QualatecApplication.hasMicrophone && !QualatecApplication.hasCamera) {
      quickAddActions.remove("com.qualatec.intent.action.NEW_BY_MEDIA");
    }
    
    // A fresh activity has no dialog yet, so the dialog is built and shown; the first branch only
    // refills an existing dialog.
    if (configDialog != null) {
      populateDialog();
    } else {
      Dialog dialog = new ConfigureDialog(this, this);
      dialog.setContentView(R.layout.widget_configure_all);
        
      dialog.setTitle(getConfigTitle());
      
      View doneCancel = dialog.findViewById(R.id.done_cancel);
      Button done = (Button)doneCancel.findViewById(R.id.done_button);
      done.setOnClickListener(new ConfirmClickListener(this, dialog));
  
      Button revert = (Button)doneCancel.findViewById(R.id.revert_button);
      revert.setOnClickListener(new CancelClickListener(this, dialog));
      
      configDialog = dialog;
      
      configDialog.show();
    }
    
  }
  
  @Override
  public void onStop() {
    super.onStop();
    // Emptying the shared cache makes later getPref calls read stored preferences; the next
    // onCreate fills it again for its own widget.
    prefCache.clear();
  }
  
  final void populateDialog() {
      // getExtras must be non-null here. When INTENT_EXTRA_RECONFIG is true the revert button is
      // hidden; a missing extra reads as false and the button is shown.
      if (getIntent().getExtras().getBoolean("INTENT_EXTRA_RECONFIG")) {
        configDialog.findViewById(R.id.revert_button).setVisibility(View.GONE);
      } else {
        configDialog.findViewById(R.id.revert_button).setVisibility(View.VISIBLE);
      }
	    
	    if (showsItemList()) {
	      configDialog.findViewById(R.id.widget_name).setVisibility(View.VISIBLE);
	      EditText widgetNameText = (EditText)configDialog.findViewById(R.id.widget_name_text);
	      widgetNameText.setText(getPref(widgetId, "widget_name_", null));
	      widgetNameText.addTextChangedListener(new WidgetNameWatcher(this, widgetNameText));
	    } else {
	      configDialog.findViewById(R.id.widget_name).setVisibility(View.GONE);
	    }
	    
	    // splitting up into quick add and filter
      if (showsBlockPreview()) {
        configDialog.findViewById(R.id.quick_add_container).setVisibility(View.VISIBLE);
        
        // now we do the add buttons
        for (int i = 1; i <= 4; ++i) {
          // create the ui
          final int id = EntityUtil.getStaticInt(ViewIds.class, "add_option_" + i);
          // Each row's view id is the ViewIds constant named add_option_ plus i, so add_option_1
          // to add_option_4 must exist in the dialog.
          final View view = configDialog.findViewById(id);
          
          final TextView label = (TextView)view.findViewById(R.id.label_text_view);
          final TextView mainText = (TextView)view.findViewById(R.id.main_text_view);
          
          label.setText("Button #" + i);
          // Shows the label of the action cached or stored for button i, or that position's
          // hardware default.
          mainText.setText(ActivityUtils.actionLabel(getQuickAddAction(this, widgetId, i)));
          
          view.setOnClickListener(
              new QuickAddButtonClickListener(this, i, mainText));
        }
      } else {
        // if we don't have the slideout, this whole container should be hidden
        configDialog.findViewById(R.id.quick_add_container).setVisibility(View.GONE);
      }
      
      if (!showsPositionArrows() && !supportsScrolling()) {
    	  configDialog.findViewById(R.id.mystuff_filter_container).setVisibility(View.GONE);
      } else {
        // now handle the My Stuff/Filter Fragments
        configDialog.findViewById(R.id.mystuff_filter_container).setVisibility(View.VISIBLE);
        
        final View notebookScope = configDialog.findViewById(R.id.notebook_scope);
        final TextView notebookLabel = (TextView)notebookScope.findViewById(R.id.label_text_view);
        final TextView notebookMainText = (TextView)notebookScope.findViewById(R.id.main_text_view);

        notebookLabel.setText("Notebook");
        String mainLabel = getResources().getString(R.string.all_my_stuff);
        // A uuid notebook value is looked up and its name shown, keeping all my stuff if no block
        // is found; any other non-null value is shown as stored.
        if (getPref(widgetId, "widget_notebook_", null) != null && IdUtils.isUuid(getPref(widgetId, "widget_notebook_", null))) {
          final Block notebook = DataProvider.getDbHelper().findByUuid(getPref(widgetId, "widget_notebook_", null));
          if (notebook != null) {
            mainLabel = notebook.name;
          }
        } else if (getPref(widgetId, "widget_notebook_", null) != null) {
          mainLabel = getPref(widgetId, "widget_notebook_", null);
        }
        notebookMainText.setText(mainLabel);
        
        final View typeScope = configDialog.findViewById(R.id.type_scope);
        final TextView typeLabel = (TextView)typeScope.findViewById(R.id.label_text_view);
        final TextView typeMainText = (TextView)typeScope.findViewById(R.id.main_text_view);

        typeLabel.setText("Scope");
        String typeLabelStr = getResources().getString(R.string.all_my_stuff);
        // Label priority: a uuid type scope shows that content type's display name, another
        // type-scope value is shown as is, then the tag scope, then my flagged stuff when that
        // flag is set, else all my stuff.
        if (IdUtils.isUuid(getPref(widgetId, "widget_type_scope_", null))) {
          typeLabelStr = ContentType.fromName(getPref(widgetId, "widget_type_scope_", null)).getDisplayName();
        } else if (getPref(widgetId, "widget_type_scope_", null) != null) {
          typeLabelStr = getPref(widgetId, "widget_type_scope_", null);
        } else if (getPref(widgetId, "widget_tag_scope_", null) != null) {
          typeLabelStr = getPref(widgetId, "widget_tag_scope_", null);
        } else if (isShowFlagged(widgetId)) {
          typeLabelStr = getResources().getString(R.string.my_flagged_stuff);
        }
        
        typeMainText.setText(typeLabelStr);
        
        final View sortScope = configDialog.findViewById(R.id.sort_scope);
        final TextView sortLabel = (TextView)sortScope.findViewById(R.id.label_text_view);
        final TextView sortMainText = (TextView)sortScope.findViewById(R.id.main_text_view);
        
        sortLabel.setText("Sort");
        // getSortScope falls back to created desc, so a widget with no stored sort still gets a
        // label.
        sortMainText.setText(ActivityUtils.sortLabel(getSortScope(widgetId)));
        
        notebookScope.setOnClickListener(new NotebookScopeClickListener(this));
        typeScope.setOnClickListener(new TypeScopeClickListener(this));
        sortScope.setOnClickListener(new SortScopeClickListener(this));
        
        CheckBox showCompleted = (CheckBox)configDialog.findViewById(R.id.show_completed);
        showCompleted.setChecked(isShowComplete(widgetId));
        showCompleted.setOnCheckedChangeListener(new ShowCompleteCheckedListener(this));
      }
  }
  
  /**
   * Shows a single-choice list for one setting. Labels come from getLabel applied to each option,
   * or are the options themselves when it is null, so label i belongs to option i. The raw
   * options, getValue, getSubLabel and the preference prefix go to ListItemSelectListener.
   */
  private void showOptionsDialog(List options, 
      String title,
      String pref,
      Transformer getValue,
      Transformer getLabel,
      Transformer getSubLabel) {
    
    final Dialog dialog = new Dialog(this);
    dialog.setContentView(R.layout.combo_box_fragment);
    dialog.setTitle(title);
    dialog.findViewById(R.id.label_container).setVisibility(View.GONE);
    dialog.findViewById(R.id.done_cancel).setVisibility(View.GONE);
    
    // now create the actual rows
    ListView choiceList = (ListView)dialog.findViewById(R.id.options);
    choiceList.setFocusable(true);
    choiceList.setItemsCanFocus(true);
    choiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    
    List labels;
    if (getLabel != null) {
      labels = new ArrayList();
      for (String option : (List<String>) options) {
        labels.add(getLabel.transform(option));
      }
    } else {
      labels = options;
    }
    choiceList.setAdapter(new ArrayAdapter<String>(this,
        android.R.layout.simple_list_item_single_choice,
        labels));
    
    // handle the click of this item
    choiceList.setOnItemClickListener(
        new ListItemSelectListener(this, options, getValue, getSubLabel, pref, dialog));
    // Only the cache is consulted, so after onStop empties it nothing is preselected. The cached
    // value must equal a raw option exactly; otherwise indexOf yields -1, which is passed on.
    String currentValue = 
        (String)(prefCache.containsKey(pref + widgetId) ? prefCache.get(pref + widgetId) : null);
    if (!TextUtils.isEmpty(currentValue)) {
      int position = options.indexOf(currentValue);
      choiceList.setSelection(position);
      choiceList.setItemChecked(position, true);
    }
    dialog.show();
  }
  
	/**
	 * Snapshots this widget's string settings into prefCache after clearing it, so values from
	 * another widget cannot carry over. Quick-add positions and sort are cached already resolved
	 * to their defaults; the show-complete, flagged and position settings are not cached and are
	 * read from storage on each call.
	 */
	private void loadPreferences(int widgetId) {
	  prefCache.clear();
	  prefCache.put("widget_type_" + widgetId, getPref(widgetId, "widget_type_", null));
	  prefCache.put("widget_name_" + widgetId, getPref(widgetId, "widget_name_", null));
	  prefCache.put("widget_color_" + widgetId, getPref(widgetId, "widget_color_", null));
	  prefCache.put("widget_quick_add_position_1_" + widgetId, getQuickAddAction(this, widgetId, 1));
	  prefCache.put("widget_quick_add_position_2_" + widgetId, getQuickAddAction(this, widgetId, 2));
	  prefCache.put("widget_quick_add_position_3_" + widgetId, getQuickAddAction(this, widgetId, 3));
	  prefCache.put("widget_quick_add_position_4_" + widgetId, getQuickAddAction(this, widgetId, 4));
	  prefCache.put("widget_notebook_" + widgetId, getPref(widgetId, "widget_notebook_", null));
	  prefCache.put("widget_tag_scope_" + widgetId, getPref(widgetId, "widget_tag_scope_", null));
	  prefCache.put("widget_type_scope_" + widgetId, getPref(widgetId, "widget_type_scope_", null));
	  prefCache.put("widget_sort_scope_" + widgetId, getSortScope(widgetId));
	}

	/**
	 * Returns the cached or stored action for button 1 to 4, falling back to a default chosen from
	 * the device's camera and microphone features; any other position uses button 1's key and
	 * default. For example, position 3 on a device without a camera defaults to SEARCH_OR_CREATE.
	 */
	public static String getQuickAddAction(Context context, int widgetId, int position) {
	  PackageManager packageManager = context.getPackageManager();
	  
	  String key = null;
	  String defaultValue = null;
	  
	  switch (position) {
	    case 1:
	      key = "widget_quick_add_position_1_";
	      defaultValue = "com.qualatec.intent.action.NEW_BY_TYPE";
	      break;
      case 2:
	      key = "widget_quick_add_position_2_";
	      if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
	        defaultValue = "com.qualatec.intent.action.NEW_BY_MEDIA";
	      } else {
	        // Without both camera and microphone, button 2 defaults to the new-by-type action for
	        // one fixed content-type uuid.
	        defaultValue = "com.qualatec.intent.action.NEW_BY_TYPE%00180526-85fd-41ab-857f-7d7cbc8bb223";
	      }
	      break;
      case 3:
	      key = "widget_quick_add_position_3_";
	      if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
	        defaultValue = "com.qualatec.intent.action.NEW_BY_BARCODE";
	      } else {
          defaultValue = "com.springpartners.qualatec.SEARCH_OR_CREATE";
	      }
	        
	      break;
      case 4:
	      key = "widget_quick_add_position_4_";
	      defaultValue = "com.qualatec.intent.action.NEW_BY_NEARBY";
	      break;
      default:
	      key = "widget_quick_add_position_1_";
	      defaultValue = "com.qualatec.intent.action.NEW_BY_TYPE";
	      break;
	  }
	  
	  return getPref(widgetId, key, defaultValue);
	}
	
	/**
	 * The key is the prefix plus the id, e.g. widget_name_ and 7 give widget_name_7. A cached key
	 * wins even when its value is null, and defaultValue is then ignored; otherwise the stored
	 * string or defaultValue is returned.
	 */
	private static String getPref(int widgetId, String prefName, String defaultValue) {
	  return prefCache.containsKey(prefName + widgetId) ? 
	      (String)prefCache.get(prefName + widgetId) :
	      QualatecApplication.getInstanceLegacy().getPreferences().getString(prefName + widgetId, defaultValue);
	}
	
	/**
	 * Stores value when it is non-empty, else a non-empty defaultValue, else removes the key, and
	 * commits synchronously. prefCache is not touched, so while the cache holds this key, getPref
	 * keeps returning the cached value.
	 */
	private static void setPref(int widgetId, String prefName, CharSequence value, String defaultValue) {
    SharedPreferences.Editor editor = QualatecApplication.getInstanceLegacy().getPreferences().edit();
    String valString = value != null ? value.toString() : null;
    if (!TextUtils.isEmpty(valString)) {
      editor.putString(prefName + widgetId, valString);
    } else if (!TextUtils.isEmpty(defaultValue)) {
      editor.putString(prefName + widgetId, defaultValue);
    } else {
      editor.remove(prefName + widgetId);
    }
    editor.commit();
	}
	
	/**
	 * Clears whichever of tag scope, type scope and flagged prefName does not name. Those calls
	 * pass null or false, which never call back into this method, so there is no recursion.
	 */
	private static void clearScopes(int widgetId, String prefName) {
	  if (!"widget_tag_scope_".equals(prefName)) {
      setTagScope(widgetId, null);
    }
    if (!"widget_type_scope_".equals(prefName)) {
      setTypeScope(widgetId, null);
    }
	  if (!"widget_show_flagged_".equals(prefName)) {
      setShowFlagged(widgetId, false);
    }
	}
	
	public static String getWidgetType(int widgetId) {
	  return getPref(widgetId, "widget_type_", null);
	}
	
	private static void setWidgetType(int widgetId, CharSequence widgetType) {
	  setPref(widgetId, "widget_type_", widgetType, null);
	}
	
	public static String getWidgetName(int widgetId) {
	  return getPref(widgetId, "widget_name_", null);
	}
	
	public static String getNotebook(int widgetId) {
	  return getPref(widgetId, "widget_notebook_", null);
	}
	
	/**
	 * Only uuid values are kept; null or any other text, such as a display label, removes the
	 * stored notebook.
	 */
	public static void setNotebook(int widgetId, CharSequence notebook) {
	  setPref(widgetId, "widget_notebook_",
	      notebook != null && IdUtils.isUuid(notebook.toString()) ? notebook : null, null);
	}
	
	public static String getTagScope(int widgetId) {
	  return getPref(widgetId, "widget_tag_scope_", null);
	}
	
	public static void setTagScope(int widgetId, CharSequence tagScope) {
	  // A non-null tag, even an empty one, first clears the type scope and the flagged flag; an
	  // empty or null tag then removes the tag key.
	  if (tagScope != null) {
	    clearScopes(widgetId, "widget_tag_scope_");
	  }
	  setPref(widgetId, "widget_tag_scope_", tagScope, null);
	}
	
	public static String getTypeScope(int widgetId) {
    return getPref(widgetId, "widget_type_scope_", null);
  }
  
  public static void setTypeScope(int widgetId, CharSequence typeScope) {
    if (typeScope != null) {
      clearScopes(widgetId, "widget_type_scope_");
    }
    setPref(widgetId, "widget_type_scope_", typeScope, null);
  }
  
  public static String getSortScope(int widgetId) {
    return getPref(widgetId, "widget_sort_scope_", "created desc");
  }
  
  /**
   * Storage and cache are updated together, so getSortScope sees the new value at once; an empty
   * or null sort becomes created desc in both.
   */
  public static void setSortScope(int widgetId, CharSequence sortScope) {
    setPref(widgetId, "widget_sort_scope_", sortScope, "created desc");
    prefCache.put("widget_sort_scope_" + widgetId,
        !TextUtils.isEmpty(sortScope) ? sortScope.toString() : "created desc");
  }
  
  public static boolean isShowComplete(int widgetId) {
    return QualatecApplication.getInstanceLegacy().getBooleanFlag("widget_show_complete_" + widgetId);
  }
  
  private static void setShowComplete(int widgetId, boolean showComplete) {
    QualatecApplication.getInstanceLegacy().putBooleanPreference("widget_show_complete_" + widgetId, showComplete);
  }
  
  public static boolean isShowFlagged(int widgetId) {
    return QualatecApplication.getInstanceLegacy().getBooleanFlag("widget_show_flagged_" + widgetId);
  }
  
  private static void setShowFlagged(int widgetId, boolean showFlagged) {
    // Passes the flagged prefix, so the tag scope and type scope are cleared first, before the
    // flag is set.
    if (showFlagged) {
      // clears the tag and type scopes
      clearScopes(widgetId, "widget_show_flagged_");
    }
    QualatecApplication.getInstanceLegacy().putBooleanPreference("widget_show_flagged_" + widgetId, showFlagged);
  }
  
  public static int getPosition(int widgetId) {
    return QualatecApplication.getInstanceLegacy().getIntPreferenceWithDefault("widget_position_" + widgetId, 0);
  }
  
  public static void setPosition(int widgetId, int position) {
    QualatecApplication.getInstanceLegacy().putIntPreference("widget_position_" + widgetId, position);
  }
  
  /**
   * Removes every key this class writes for the widget in one commit; prefCache is left as it is.
   */
  public static void clearWidget(int widgetId) {
    SharedPreferences.Editor editor = QualatecApplication.getInstanceLegacy().getPreferences().edit();
    editor.remove("widget_type_" + widgetId);
    editor.remove("widget_name_" + widgetId);
    editor.remove("widget_color_" + widgetId);
    editor.remove("widget_quick_add_position_1_" + widgetId);
    editor.remove("widget_quick_add_position_2_" + widgetId);
    editor.remove("widget_quick_add_position_3_" + widgetId);
    editor.remove("widget_quick_add_position_4_" + widgetId);
    editor.remove("widget_notebook_" + widgetId);
    editor.remove("widget_type_scope_" + widgetId);
    editor.remove("widget_sort_scope_" + widgetId);
    editor.remove("widget_tag_scope_" + widgetId);
    editor.remove("widget_show_complete_" + widgetId);
    editor.remove("widget_show_flagged_" + widgetId);
    editor.remove("widget_position_" + widgetId);
    editor.commit();
  }
  
  /**
   * Writes the widget's settings to storage when configuration ends. String values are read
   * through getPref, so choices still held in prefCache are what get saved. configDialog must
   * contain widget_name_text, whose text becomes the name, with a fixed default name when it is
   * empty.
   */
  public static void configureWidget(Context context,
      int widgetId,
      String widgetType,
      Dialog configDialog) {
    setWidgetType(widgetId, widgetType);
    
    setPref(widgetId, "widget_name_",
        ((TextView)configDialog.findViewById(R.id.widget_name_text)).getText(),
        "Notely");
    
    setPref(widgetId, "widget_color_",
        null,
        null);
    
    for (int i = 1; i <= 4; ++i) {
      String action = getQuickAddAction(context, widgetId, i);
      PackageManager packageManager = context.getPackageManager();
      String key;
      String defaultValue;
      // This table matches getQuickAddAction, so an empty cached action still stores that
      // position's default.
      switch (i) {
        case 1:
          key = "widget_quick_add_position_1_";
          defaultValue = "com.qualatec.intent.action.NEW_BY_TYPE";
          break;
        case 2:
          key = "widget_quick_add_position_2_";
          if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
              packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            defaultValue = "com.qualatec.intent.action.NEW_BY_MEDIA";
          } else {
            defaultValue = "com.qualatec.intent.action.NEW_BY_TYPE%00180526-85fd-41ab-857f-7d7cbc8bb223";
          }
          break;
        case 3:
          key = "widget_quick_add_position_3_";
          if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            defaultValue = "com.qualatec.intent.action.NEW_BY_BARCODE";
          } else {
            defaultValue = "com.springpartners.qualatec.SEARCH_OR_CREATE";
          }
          break;
        case 4:
          key = "widget_quick_add_position_4_";
          defaultValue = "com.qualatec.intent.action.NEW_BY_NEARBY";
          break;
        default:
          key = "widget_quick_add_position_1_";
          defaultValue = "com.qualatec.intent.action.NEW_BY_TYPE";
          break;
      }
      setPref(widgetId, key, action, defaultValue);
    }
    
    // Order matters: each non-null scope write clears the other scopes in storage but not in the
    // cache, so when both a tag and a type are cached, the type, written later, wins. Either one
    // also stores flagged as false before isShowFlagged reads it back below.
    setNotebook(widgetId, getPref(widgetId, "widget_notebook_", null));
    setTagScope(widgetId, getPref(widgetId, "widget_tag_scope_", null));
    setTypeScope(widgetId, getPref(widgetId, "widget_type_scope_", null));
    setSortScope(widgetId, getSortScope(widgetId));
    setShowComplete(widgetId, isShowComplete(widgetId));
    setShowFlagged(widgetId, isShowFlagged(widgetId));
    // Each configured widget starts at position 0.
    setPosition(widgetId, 0);
  }
}
