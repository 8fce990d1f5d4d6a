/*
 * Shows the items of one notebook, or of all items when no notebook is current, in a main fragment
 * container, with an optional destination (filter) fragment beside it. onCreate works out the
 * current notebook and a location path from the intent: an explicit location, a home-screen
 * widget's settings, or the stored sidebar settings. It saves that path, then refreshContent swaps
 * in a board fragment or a MyStuffFragment according to the stored display mode. The location and
 * display mode are kept in two SharedPreferences files keyed by notebookUuid, and saveLocation
 * keeps them in step. Menu actions and the package's listener classes change these values through
 * the static helpers and then rebuild the content.
 */
package com.qualatec.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.creators.ActivityUtils;
import com.qualatec.activities.dialogs.NotebookEditDialog;
import com.qualatec.activities.dialogs.ShareDialog;
import com.qualatec.analytics.ActivityOrigin;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.CollaboratorsFragment;
import com.qualatec.fragments.DestinationFragment;
import com.qualatec.fragments.FPVFragment;
import com.qualatec.fragments.InviteCollaboratorsFragment;
import com.qualatec.fragments.MyStuffFragment;
import com.qualatec.fragments.NotebookBoardFragment;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.fragments.sort.SortOrder;
import com.qualatec.models.CanvasItemModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.SidebarItemBuilder;
import com.qualatec.util.UiUtils;
import com.qualatec.util.UrlUtils;
import com.qualatec.widget.BaseWidgetConfigure;

import java.util.Map;

/**
 * Fields are package-private so the listener classes in this package can read and change them
 * through the static helpers.
 */
public class MyStuffActivity extends LaunchActivity {

    /**
     * Sort key matched against the SortOrder keys when the sort dialog opens. It is set from the
     * widget or sidebar settings, and stays null when the intent carries an explicit location.
     */
    String sortOrder;

    /**
     * Initial checked state of the hide-completed checkbox in the sort dialog.
     */
    boolean hideCompleted;
    /**
     * Read when the destination fragment is recreated, so a replacement instance stays hidden if
     * the user hid it. Starts visible.
     */
    private boolean destinationVisible = true;

    /**
     * True when the activity was launched to create a shortcut. It suppresses the options menu and
     * hides the notification button.
     */
    private boolean createShortcut;

    /**
     * Path such as "<notebookId>/blocks" or "mystuff", possibly with query parameters. It is
     * handed to each new MyStuffFragment and persisted by saveLocation.
     */
    private String location;

    /**
     * Key for the stored location and display mode. It falls back to "allmystuff" when the intent
     * extra is not a uuid.
     */
    String notebookUuid;
    
    /**
     * Set only in onCreateOptionsMenu, so it is null until the menu has been built.
     */
    View notificationView;

    // Helpers used by the listener classes of this package

    static NotebookBoardFragment findBoardFragment(MyStuffActivity activity) {
        // Returns null whenever the main container holds a list or gallery fragment instead of the
        // board.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.my_stuff_fragment);
        return fragment instanceof NotebookBoardFragment ? (NotebookBoardFragment) fragment : null;
    }

    /**
     * The map's "select" entry must be non-null, because startsWith is called on it. The blockUuid
     * extra is removed first so refreshContent does not place that block on the board again.
     */
    static void selectLocation(MyStuffActivity activity, Map map) {
        String select = (String) map.get("select");
        if (activity.getIntent() != null) {
            activity.getIntent().removeExtra("blockUuid");
        }
        String baseLocation = activity.getBaseLocation();
        // Locations that already start with "mystuff" or a notebook id are used as they are
        activity.saveLocation((select.startsWith("mystuff")
                || select.contains("/") && IdUtils.isUuid((Object) select.substring(0, select.indexOf("/"))) ? "" : baseLocation) + select);
        // saveLocation may also have switched the display mode, and refreshContent picks the
        // fragment from that mode.
        activity.refreshContent();
    }

    /**
     * Only persists the mode; it does not call refreshContent itself.
     */
    static void applyDisplayMode(MyStuffActivity activity, String view) {
        activity.saveDisplayMode(view);
    }

    /**
     * A notebook with one member or fewer, or no current notebook, gets the invite screen instead
     * of the collaborators list.
     */
    static void showCollaborators(MyStuffActivity activity) {
        Block notebook = QualatecApplication.getInstanceLegacy().getCurrentNotebook();
        if (notebook != null && notebook.getCollabMembers().size() > 1) {
            CollaboratorsFragment collaboratorsFragment = activity.createCollaboratorsFragment();
            collaboratorsFragment.setBlockUuid(QualatecApplication.getInstanceLegacy().getCurrentNotebookId());
            UiUtils.addFragmentWithAnimation(activity, collaboratorsFragment, 0);
        } else {
            UiUtils.addFragmentWithAnimation(activity, new InviteCollaboratorsFragment(), 0);
        }
    }

    static void showDestination(MyStuffActivity activity) {
        activity.setDestinationVisible(true);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because Android applies a theme only if it is set
        // before the views are inflated. A bright accent selects the dark theme.
        NotebookBlock notebook = QualatecApplication.getInstanceLegacy().getCurrentNotebook();
        if (notebook != null && !TextUtils.isEmpty(notebook.getAccent())) {
            // The accent colour int is turned into a hex string because that is the form
            // isBrightColor takes.
            setTheme(UiUtils.isBrightColor(Integer.toHexString(UiUtils.getCanvasAccentColor(notebook)))
                    ? R.style.SpringTheme_Dark : R.style.SpringTheme_Light);
        } else if (notebook == null) {
            // Without the current notebook the accent theme cannot be restored.
            Log.e("MyStuffActivity", "Unacceptable error: cannot restore accent for notebook in onCreate");
        }
        super.onCreate(savedInstanceState);
    	// Tablets and phones use different layouts. updateDestinationFragment does nothing when
    	// the chosen layout has no destination container.
    	if(DeviceUtils.isTablet())
    		setContentView(R.layout.my_stuff_activity_tablet);
    	else 
    		setContentView(R.layout.my_stuff_activity_phone);

        Intent intent = getIntent();
        if(intent!=null)
        {
	        // A caller can ask for up navigation in place of the sidebar menu.
	        if (intent.getBooleanExtra("myStuffNoMenu", false)) {
	            this.enableUpNavigation();
	        }
	        this.createShortcut = Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction());
	        notebookUuid = intent.getStringExtra("notebookUuid");
	        if(!IdUtils.isUuid((Object) notebookUuid))
	        	notebookUuid = "allmystuff";
	        // The location comes from the first source present, in this order: an explicit
	        // myStuffLocation extra, a widget id, then the stored sidebar settings.
	        if (intent.hasExtra("myStuffLocation")) {
	            this.location = intent.getStringExtra("myStuffLocation");
	            
	        } else if (intent.hasExtra("appWidgetId")) {
	            // -1 is used when the extra is absent.
	            int appWidgetId = intent.getIntExtra("appWidgetId", -1);
	            
	            // The widget's notebook becomes current only if it is a uuid and notebookUuid is
	            // not "mystuff"; otherwise no notebook is current. getNotebook below reflects this
	            // choice.
	            if(BaseWidgetConfigure.getNotebook(appWidgetId)!=null && 
	            		IdUtils.isUuid((Object) BaseWidgetConfigure.getNotebook(appWidgetId)) && 
	            		!"mystuff".equals(notebookUuid))
	            {
	            	getQualatecApplication().setCurrentNotebookId(
	        				BaseWidgetConfigure.getNotebook(appWidgetId));
	            }
	            else
	            	getQualatecApplication().setCurrentNotebookId((String) null);
	            
	            String location;
	            // The base path is "<id>/blocks" for a notebook and "mystuff" otherwise.
	            if(getNotebook()!=null)
	            	location = getNotebook().getId()+"/blocks";
	            else location = "mystuff";
	            // The widget's type scope is added as the lowercased simple name of its
	            // ContentType.
	            if(IdUtils.isUuid((Object) BaseWidgetConfigure.getTypeScope(appWidgetId)))
	            {
		            location = UrlUtils.appendQueryParam(location, "type", 
	            			ContentType.fromName(
	            					BaseWidgetConfigure.getTypeScope(appWidgetId)).simpleName.toLowerCase());
	            }
                // A widget without a sort scope gets the literal "created desc ".
                sortOrder = BaseWidgetConfigure.getSortScope(appWidgetId) != null ?
                            BaseWidgetConfigure.getSortScope(appWidgetId):"created desc ";
	            // Filters are appended in a fixed order: type, then flagged, then tag.
	            if(BaseWidgetConfigure.isShowFlagged(appWidgetId))
		            location = UrlUtils.appendQueryParam(location, "flagged", "true");
	            if(BaseWidgetConfigure.getTagScope(appWidgetId)!=null)
		            location = UrlUtils.appendQueryParam(location, "tag",
	            			BaseWidgetConfigure.getTagScope(appWidgetId));
	            if(BaseWidgetConfigure.isShowComplete(appWidgetId))
	            	hideCompleted=true;
	            this.location = location;
	        } 
	      	else { 
	      		// A notebook uuid is tracked and made current only if its block exists and is of
	      		// type SYNC; otherwise the current notebook id is left as it was.
	      		if(IdUtils.isUuid((Object) notebookUuid))
	      		{
	        		Block nb = DataProvider.getDbHelper().findByUuid(notebookUuid);
	        		if(nb!=null && nb.type == ContentType.SYNC)
	        		{
	        			MixpanelHelper.trackVisitNotebook(this, nb);
	    	            getQualatecApplication().setCurrentNotebookId(notebookUuid);
	        		}
	      		} 
	      		else {
	      			MixpanelHelper.trackVisitAllMyStuff(this);
	      			getQualatecApplication().setCurrentNotebookId((String) null);
		    	}
	      		
	      		// A stored "board" display mode sends the user to "<base>/board". Any other mode
	      		// uses the blocks path that SidebarItemBuilder gives for this notebook.
	      		String location = getBaseLocation();
	            if ("Board".toLowerCase().equals(SidebarItemBuilder.getDisplayMode(this, notebookUuid))) {
                    this.location = location + "/board";
                } else {
                    this.location = location + SidebarItemBuilder.blocksPath(notebookUuid);
                }
                sortOrder = SidebarItemBuilder.getSortOrder(this, getNotebook());
                hideCompleted = SidebarItemBuilder.isHideCompleted(this, notebookUuid);
	        }
	        // Persists the path and brings the stored display mode in line with it before
	        // refreshContent reads that mode.
	        saveLocation(this.location);
        }
    	Intent i = getIntent();
        i.getAction();
        
        // The notebookUuid extra is read a second time. When a workbook is found it becomes the
        // current notebook; otherwise the activity finishes, though the rest of onCreate still
        // runs.
        String uuid = i.getStringExtra("notebookUuid");
        if(!IdUtils.isUuid((Object) uuid))
        	uuid = "allmystuff";
        if (IdUtils.isUuid((Object) uuid)) {
            NotebookBlock notebookBlock = DataProvider.getDbHelper().getWorkbook(uuid);
            
            if (notebookBlock != null) {
                getQualatecApplication().setCurrentNotebookId(notebookBlock.getId());
            } else {
                Log.e("MyStuffActivity", "Fatal error - cannot open notebook with id: " + uuid);
                finish();
            }
        }
        // Sets the title and the lock or unlock action for the notebook that is now current.
        hideSlideout();
       	// Builds the main fragment. In board mode this is where a block passed in the blockUuid
       	// extra is placed on the canvas.
       	refreshContent();
       	
       // Update custom accent
        NotebookBlock notebookBlock = QualatecApplication.getInstanceLegacy().getCurrentNotebook();
        // The custom accent is applied to the action bar background and title after the content
        // exists, on top of the light or dark theme picked earlier.
        if (notebookBlock != null && !TextUtils.isEmpty(notebookBlock.getAccent())) {
            if (getSupportActionBar() != null) {
            	int accent = UiUtils.getThemeAccentColor(notebookBlock.getAccent());
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(accent));
                TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
                if (title != null) {
                	title.setTextColor(UiUtils.getCanvasAccentColor(notebookBlock));
                }
            }
        }
        
        bindQuickAdd();
        
        // Back-stack changes are passed to MyStuffBackStackListener.
        getSupportFragmentManager().addOnBackStackChangedListener(new MyStuffBackStackListener(this));
    	// This runs after refreshContent, so any board placement has already used the extra. It is
    	// removed once the block is opened so that later refreshes do not act on it again.
    	if(intent!=null && intent.hasExtra("blockUuid")) {
            FPVActivity.openByUuid(this, getIntent().getStringExtra("blockUuid"), getCurrentUuid());
            intent.removeExtra("blockUuid");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Restarting rather than updating in place runs all of the intent handling in onCreate
        // again for the new intent.
        finish();
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Re-applies the title and optional action every time the activity resumes.
        hideSlideout();
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Returning false shows no menu while a shortcut is being created.
        if (createShortcut) {
            return false;
        }
        
        MenuInflater inflater = getSupportMenuInflater();
        if(DeviceUtils.isTablet())
        	inflater.inflate(R.menu.my_stuff_fragment_options_tablet, menu);
        else inflater.inflate(R.menu.my_stuff_fragment_options, menu);
        
        // Clicks on the notification item's custom action view go to QualatecAppClickListener, and
        // clicks on the collaborators item's action view open the collaborators screen.
        MenuItem notifications = menu.findItem(R.id.my_stuff_fragment_options_notifications);
        notificationView = notifications.getActionView().findViewById(R.id.notification_button);
        if (notificationView != null) {
            notificationView.setOnClickListener(new QualatecAppClickListener(this));
        }

        MenuItem collab = menu.findItem(R.id.my_stuff_fragment_options_collab);
        if (collab != null) {
            collab.getActionView().setOnClickListener(new OpenCollaboratorsClickListener(this));
        }

        // The notification count is updated on a new background thread each time the menu is
        // built.
        new Thread(new NotificationCountUpdater(this)).start();

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // isListDisplay is true when the mode is "gallery". With the check below, reorder is
        // offered only in gallery mode for a notebook that uses custom sorting.
        boolean isListDisplay = TextUtils.equals(getDisplayMode(), "Gallery".toLowerCase());
        boolean isBoardDisplay = TextUtils.equals(getDisplayMode(), "Board".toLowerCase());

        MenuItem shareItem = menu.findItem(R.id.my_stuff_options_share);
        if (shareItem != null) { 
        	// Sharing is offered only on phones and only when a notebook is current.
        	shareItem.setVisible(getQualatecApplication().getCurrentNotebook()!=null && !DeviceUtils.isTablet());
        	// The dark theme gets the light icon so it stays visible against the background.
        	shareItem.setIcon(darkTheme ? getResources().getDrawable(R.drawable.abs__ic_menu_share_holo_light) :
        		getResources().getDrawable(R.drawable.abs__ic_menu_share_holo_dark));
        }

        MenuItem sortOption = menu.findItem(R.id.my_stuff_fragment_options_sort);
        if (sortOption != null) {
            // Sorting is hidden in board mode.
            sortOption.setVisible(!isBoardDisplay);
        }

        MenuItem reorder = menu.findItem(R.id.my_stuff_fragment_options_reorder);
        if (reorder != null) {
            NotebookBlock notebook = getNotebook();
            reorder.setVisible(notebook != null && isListDisplay
                    && TextUtils.equals(notebook.getSortOrder(), SortOrder.CUSTOM.key));
        }

        // With no current notebook, the collaborators and settings entries are hidden.
        if (getQualatecApplication().getCurrentNotebook() == null) {
            MenuItem collab = menu.findItem(R.id.my_stuff_fragment_options_collab);
            if (collab != null) {
                collab.setVisible(false);
            }

            MenuItem settings = menu.findItem(R.id.my_stuff_fragment_options_settings);
            if (settings != null) {
                settings.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // When the source extra is "home" the activity simply finishes to go back. Otherwise
            // the home screen is opened through the SHOW_HOME action.
            if ("home".equals(getIntent().getStringExtra("source"))) {
                finish();
            } else {
                startActivity(new Intent("com.springpartners.qualatec.SHOW_HOME"));
            }
            return true;
        } else if (itemId == R.id.my_stuff_options_share) {
            new ShareDialog(MyStuffActivity.this, getNotebook(), null).show2();
            return true;
        } else if (itemId == R.id.my_stuff_fragment_options_notifications) {
        	openFeedFor(MyStuffActivity.this, QualatecApplication.getInstanceLegacy().getCurrentNotebookId());
            return true;
        } else if (itemId == R.id.my_stuff_fragment_options_collab) {
            openCollaborators();
            return true;
        } else if (itemId == R.id.my_stuff_fragment_options_filter) {
        	UiUtils.addFragmentWithAnimation(this, createDestinationFragment(), 0);
            return true;
        } else if (itemId == R.id.my_stuff_fragment_options_display) {
            // Filter and display definitions
            CharSequence[] displayMethod;
            // Board is offered only when the notebook supports patterns. The listener gets the
            // same array so it can map the chosen index back to a mode name.
            if (UiUtils.supportsPatterns(getNotebook())) {
                displayMethod = new CharSequence[]{"Board", "Gallery", "List"};
            } else {
                displayMethod = new CharSequence[]{"Gallery", "List"};
            }
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.menu_option_display));
            builder.setSingleChoiceItems(
                    displayMethod, findDisplayIndex(displayMethod),
                    new FilterDialogClickListener(this, displayMethod));
            
            AlertDialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(true);
            ActivityUtils.showDialogSafely(this, dlg);
            return true;
        } else if (itemId == R.id.my_stuff_fragment_options_sort) {
            // Sort order definitions
            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.my_stuff_sort);
            
            RadioGroup group = (RadioGroup) dialog.findViewById(R.id.sort_options);
            // Custom order needs a notebook, so that option is hidden in the all-items view.
            if (getNotebook() == null) {
                dialog.findViewById(R.id.sort_by_custom).setVisibility(View.GONE);
            }

            int selected;

            // The current sort key picks the radio button. A null or unknown key, such as "created
            // desc " with its trailing space, leaves Created checked.
            if (SortOrder.CUSTOM.key.equals(sortOrder)) {
                selected = R.id.sort_by_custom;
            } else if (SortOrder.CREATED.key.equals(sortOrder)) {
                selected = R.id.sort_by_created;
            } else if (SortOrder.MODIFIED.key.equals(sortOrder)) {
                selected = R.id.sort_by_modified;
            } else if (SortOrder.POPULAR.key.equals(sortOrder)) {
                selected = R.id.sort_by_popular;
            } else if (SortOrder.NAME.key.equals(sortOrder)) {
                selected = R.id.sort_by_name;
            } else if (SortOrder.DATE.key.equals(sortOrder)) {
                selected = R.id.sort_by_due_date;
            } else if (SortOrder.TYPE.key.equals(sortOrder)) {
                selected = R.id.sort_by_block_type;
            } else if (SortOrder.TAG.key.equals(sortOrder)) {
                selected = R.id.sort_by_tag;
            } else {
                selected = R.id.sort_by_created;
            }
            // The button is checked before the listener is attached, so setting the initial value
            // does not count as a user choice.
            group.check(selected);
            group.setOnCheckedChangeListener(new SortOrderCheckedListener(this, dialog));

            // Hide completed checkbox
            CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.hide_completed_checkbox);
            checkbox.setVisibility(View.VISIBLE);
            // The checkbox likewise gets its value before its listener.
            checkbox.setChecked(hideCompleted);
            checkbox.setOnCheckedChangeListener(new HideCompletedCheckedListener(this, dialog));
            
            ActivityUtils.showDialogSafely(this, dialog);
            return true;
        } else if (itemId == R.id.my_stuff_fragment_options_reorder) {
            // Reorder starts an action mode, turns off item selection, stores List as the display
            // mode, hides the destination pane, and reloads the list in the existing fragment.
            startActionMode(new ActionModeCallback(this));
            unregisterCallbacks().setSelectable(false);
            saveDisplayMode("List");
            setDestinationVisible(false);
            if (unregisterCallbacks() != null)
            	unregisterCallbacks().reloadList();
            return true;
        } else if (itemId == R.id.my_stuff_fragment_options_settings) {
            // Get current notebook
            final NotebookBlock notebook = QualatecApplication.getInstanceLegacy().getCurrentNotebook();

            // FinishCallback is called by the dialog when it is done.
            NotebookEditDialog newNotebookDialog = new NotebookEditDialog(this, notebook);
            newNotebookDialog.setListener(new FinishCallback(this));
            newNotebookDialog.createDialog();
            
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Each restart passes through refreshIfStale.
        refreshIfStale();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing true forces a new destination fragment, so it is rebuilt for the new
        // configuration.
        updateDestinationFragment(true);
    }

    /**
     * The up-arrow icon variant is shown while the destination pane is visible, with separate
     * drawables for the dark and light themes.
     */
    @Override
    protected final void updateUpIcon(boolean destinationVisible) {

        ActionBar supportActionBar = this.getSupportActionBar();

        if (supportActionBar != null) {
        	if(darkTheme)
                supportActionBar.setIcon(destinationVisible ?
                    getResources().getDrawable(R.drawable.action_bar_icon_up_colored_dark)
                    : getResources().getDrawable(R.drawable.action_bar_icon_colored_dark));
        	else
                supportActionBar.setIcon(destinationVisible ?
                        getResources().getDrawable(R.drawable.action_bar_icon_up_colored_light)
                        : getResources().getDrawable(R.drawable.action_bar_icon_colored_light));
        }
    }

    /**
     * The title is the notebook name, or the "all my stuff" string when no notebook is current.
     */
    final void hideSlideout() {

        NotebookBlock notebook = getNotebook();

        String title = notebook != null ? notebook.name : getString(R.string.all_my_stuff);
        setFragmentTitle((QualatecFragment) null, title);

        // The optional action shows the unlock icon only for a published notebook; all items count
        // as locked.
        String opt = notebook != null && notebook.published ?
                getString(R.string.ic_unlock) : getString(R.string.ic_lock);
        setOptionalAction(opt, new OpenCollaboratorsClickListener(this));

        // notificationView is null until the menu is built, so on the first call from onCreate
        // this step does nothing.
        if (createShortcut && notificationView != null) {
            notificationView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the destination fragment after a configuration change or when there is none,
     * keeping it hidden if destinationVisible is false. Otherwise the existing fragment only
     * refreshes its selection. commitAllowingStateLoss lets this run after state has been saved.
     */
    private void updateDestinationFragment(boolean orientationChange) {
        View existing = findViewById(R.id.destination_fragment_container);
        if (existing != null) {
            FragmentManager manager = getSupportFragmentManager();
            DestinationFragment destinationFragment =
                    (DestinationFragment) manager.findFragmentById(R.id.destination_fragment_container);

            if (orientationChange || destinationFragment == null) {
                FragmentTransaction transaction = manager.beginTransaction();
                DestinationFragment fragment = createDestinationFragment();
                transaction.replace(R.id.destination_fragment_container, fragment);
                if (!destinationVisible) {
                    transaction.hide(fragment);
                }
                transaction.commitAllowingStateLoss();
            } else {
                destinationFragment.refreshSelection();
            }
        }
    }

    /**
     * Replaces the main container with a fresh MyStuffFragment for the current location,
     * notebookUuid and shortcut flag. refreshContent uses it for every mode other than board, and
     * also when board is not supported.
     */
    private void cancelPendingTasks() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
        MyStuffFragment myStuff = MyStuffFragment.newInstance(this.location, this.notebookUuid, this.createShortcut);
        fragmentTransaction.replace(R.id.my_stuff_fragment, myStuff);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final QualatecFragment getCurrentFragment() {
        // Returns whatever fragment is in the main container, board or list.
        return (QualatecFragment) getSupportFragmentManager().findFragmentById(R.id.my_stuff_fragment);
    }

    final DestinationFragment getDestinationFragment() {
        return (DestinationFragment) getSupportFragmentManager().findFragmentById(R.id.destination_fragment_container);
    }

    /**
     * Returns null while the board fragment is shown.
     */
    final MyStuffFragment unregisterCallbacks() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.my_stuff_fragment);
        return fragment instanceof MyStuffFragment ? (MyStuffFragment) fragment : null;
    }

    @Override
    public final boolean useActionBarTitle(QualatecFragment fragment) {
        // Only the list fragment uses the action bar title.
        return fragment instanceof MyStuffFragment;
    }

    final CollaboratorsFragment createCollaboratorsFragment() {
        CollaboratorsFragment collaboratorsFragment = new CollaboratorsFragment();
        collaboratorsFragment.setListener(new InviteCollaboratorsListener2(this));

        return collaboratorsFragment;
    }

    /**
     * Used both by the filter menu item and by updateDestinationFragment. Each instance gets a
     * SettingsCallback bound to this activity.
     */
    private DestinationFragment createDestinationFragment() {
        DestinationFragment destinationFragment = new DestinationFragment();
        destinationFragment.setCallback(new SettingsCallback(this));
        return destinationFragment;
    }

    @Override
    public final ActivityOrigin getActivityOrigin() {
        return ActivityOrigin.MY_STUFF;
    }

    /**
     * The flag is stored even when there is no fragment yet, so a destination fragment created
     * later by updateDestinationFragment starts hidden if required.
     */
    private void setDestinationVisible(boolean destinationVisible) {
        this.destinationVisible = destinationVisible;

        FragmentManager manager = getSupportFragmentManager();
        Fragment destinationFragment = manager.findFragmentById(R.id.destination_fragment_container);

        if (destinationFragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            if (destinationVisible) {
                transaction.show(destinationFragment);
            } else {
                transaction.hide(destinationFragment);
            }
            transaction.commit();
        }
    }

    /**
     * Does nothing when no notebook is current. Tablets show collaborators as a fragment; phones
     * open a separate activity with the notebook id as the blockUuid extra.
     */
    final void openCollaborators() {
        String blockUuid = getQualatecApplication().getCurrentNotebookId();
        if (!TextUtils.isEmpty(blockUuid)){
            if(DeviceUtils.isTablet()) {
                CollaboratorsFragment collaboratorsFragment = createCollaboratorsFragment();
                collaboratorsFragment.setBlockUuid(blockUuid);
                UiUtils.addFragmentWithAnimation(this, collaboratorsFragment, 0);
            } else {
                Intent intent = new Intent(MyStuffActivity.this, CollaboratorsActivity.class);
                intent.putExtra("blockUuid", blockUuid);
                startActivity(intent);
            }
        }
    }

    /**
     * Compares a stored location (prefs) with the current one and returns the first matching
     * option key, or null. For example, prefs "N/blocks?type=note" with location
     * "N/blocks?type=Note" gives "type", since values are compared ignoring case. A location value
     * of "*" matches any stored value.
     */
    public static String findSortOption(String prefs, String location) 
    {
        // "/alerts" is checked before "/board", so a path containing both is treated as alerts.
        if (location.contains("/alerts")) {
            return prefs.contains("/alerts") ? "alerts" : null;
        } else if (location.contains("/board")) {
            return prefs.contains("/board") ? "board" : null;
        } else {
            // Wildcard locations are tested only against type and tag. Otherwise flagged and then
            // the empty key are tried as well.
            String[] opts = location.contains("*")
                            ? new String[]{"type", "tag"}
                            : new String[]{"type", "tag", "flagged", ""};

            for (String opt : opts) {
                boolean pref;

                // The empty key matches when neither path has a query after ignored parameters are
                // stripped and the stored path is not an alerts path.
                if ("".equals(opt)) {
                    String strippedPrefs = UrlUtils.stripIgnoredParams(prefs);
                    String strippedPath = UrlUtils.stripIgnoredParams(location);
                    pref = !strippedPrefs.contains("?") && !strippedPath.contains("?") && !strippedPrefs.contains("/alerts");
                } else {
                    String val1 = UrlUtils.getQueryParam(prefs, opt);
                    String val2 = UrlUtils.getQueryParam(location, opt);
                    pref = val1 != null && val2 != null && (val1.equalsIgnoreCase(val2) || "*".equals(val2));
                }
                if (pref) {
                    return opt;
                }
            }
            return null;
        }
    }

    final String getBaseLocation() {
    	// Returns the notebook id, or "mystuff" when no notebook is current. selectLocation and
    	// onCreate build paths on top of it.
    	return getNotebook() != null ? getNotebook().getId() : "mystuff";
    }
    
    @SuppressWarnings("deprecation")
    private void saveDisplayMode(String view)
    {
    	// Stored lowercased, because the mode checks in this file compare against lowercased names
    	// such as "Board".toLowerCase().
    	view = view.toLowerCase();
    	String uuid = notebookUuid;
        SharedPreferences preferences = getSharedPreferences("display", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(uuid, view);
        editor.commit();
    } 

    final void refreshContent() {  
    	// An open full-page view is dismissed before the content underneath is replaced.
    	if (getCurrentFragment() instanceof FPVFragment) {
            getCurrentFragment().dismiss();
        }
    	if (TextUtils.equals(getDisplayMode(), "Board".toLowerCase()))
        {
            NotebookBlock notebook = getNotebook();
            // In board mode, a block passed in the blockUuid extra is first added to the
            // notebook's canvas at a new item position, in gallery view, and written through a
            // database transaction.
            if (UiUtils.supportsPatterns(notebook) && 
            		getIntent() != null && getIntent().hasExtra("blockUuid")) {
            	String blockUuid = getIntent().getStringExtra("blockUuid");
            	final CanvasItemModel model = new CanvasItemModel(blockUuid);
                Point p = UiUtils.getNewItemPosition(notebook, getResources());
                model.setX(p.x);
                model.setY(p.y);
                model.setView("gallery");
                
                Transaction t = DataProvider.getDbHelper().createAdapter();
                notebook.saveCanvasItem(t, model);
                t.flushChanges();
            }
            
            // A notebook without pattern support falls back to the list fragment even though the
            // stored mode is board.
            if (!UiUtils.supportsPatterns(getNotebook())) {
                Log.e("MyStuffActivity", "showNotebookBoard() unsupported environment");
                cancelPendingTasks();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                NotebookBoardFragment fragment = NotebookBoardFragment.newInstance(getCurrentUuid());
                fragment.setItemListener(new FpvOpenListener(this));
                fragment.setBlockListener(new ItemOpenListener(this));
                fragmentTransaction.replace(R.id.my_stuff_fragment, fragment );
                fragmentTransaction.commit();
            }
        }
        else 
        	cancelPendingTasks();

        // Passing false refreshes the selection of an existing destination fragment and creates
        // one only if it is missing.
        updateDestinationFragment(false);
    }

    final String getDisplayMode() {
        return SidebarItemBuilder.getDisplayMode(this, notebookUuid);
    }

    /**
     * Returns the index whose lowercased name equals the stored mode, or 0 if none does. For
     * example, {"Gallery","List"} with mode "board" gives 0, so Gallery is preselected.
     */
    private int findDisplayIndex(CharSequence[] displayMethod) {
        for (int i = 0; i < displayMethod.length; i++) {
            if (TextUtils.equals(displayMethod[i].toString().toLowerCase(), getDisplayMode())) {
                return i;
            }
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    final void saveLocation(String location) {
        this.location = location;
        String uuid = notebookUuid;
        String location2 = this.location;
        SharedPreferences preferences = getSharedPreferences("location", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(uuid, location2);
        edit.commit();

        if (!TextUtils.isEmpty(location) && location.contains("/board")) {
            saveDisplayMode("Board");
        } else if (getDisplayMode().equals("Board".toLowerCase())) {
            saveDisplayMode("Gallery");
        }
    }

    /**
     * Returns the path most recently passed to saveLocation or set in onCreate.
     */
    public final String getLocation() {
        return location;
    }
    
    
}
