/*
 * Lists the user's items from the database in a view that switches between list and gallery
 * layouts. It opens a tapped item or, in shortcut mode, returns a launcher shortcut for it. The
 * notebook location, navigation scope and shortcut flag arrive as fragment arguments. setupDialog
 * builds the cursor adapter and calls reloadList, which picks the layout, reapplies the sort order
 * and restarts loader 1 to fill the adapter. Results from search, lookup and audio capture open
 * the chosen or new item, and on tablets the container gets extra left padding.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.Constants;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.LaunchActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.creators.ActivityUtils;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.adapters.MyStuffListViewCursorAdapter;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.sort.SortOrder;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.Identifiable;
import com.qualatec.util.SidebarItemBuilder;
import com.qualatec.util.UiUtils;
import com.qualatec.views.DragSortListView;
import com.qualatec.views.SpringListView;

public class MyStuffFragment extends QualatecFragment {

  private SpringListView listView;
  private View container;
  /**
   * Argument keys shared by newInstance and onCreate.
   */
  private static String notebookLocationKey = "notebookLocation";
  private static String navigationScopeKey = "navigationScope";
  private static String shortcutModeKey = "shortcutMode";
  MyStuffListViewCursorAdapter listAdapter;
  private LoaderCallbacks loaderCallbacks;
  /**
   * In shortcut mode a tapped item is returned to the caller as a shortcut instead of being
   * opened.
   */
  boolean shortcutMode = false;
  String notebookLocation, navigationScope;

  /**
   * In shortcut mode the block is looked up by uuid, its shortcut intent becomes the activity's
   * RESULT_OK result and the activity finishes; otherwise the item opens by uuid within this
   * fragment's session.
   */
  static void openItem(MyStuffFragment fragment, String uuid) {
    if(fragment.shortcutMode) {
      Block block = DataProvider.getDbHelper().findByUuid(uuid);
      Intent intent = ActivityUtils.createShortcut(fragment.getActivity(), block);
      fragment.getActivity().setResult(Activity.RESULT_OK, intent);
      fragment.getActivity().finish();
    }
    else {
      FPVActivity.openByUuid((QualatecActivity) fragment.getActivity(), uuid, fragment.getSessionId());
    }
  }

  // The item uuid is kept as the tag of the text container, the block item or the row itself.
  static String getItemUuid(View itemView) {
    // Example: when the text container has no tag but the block item view has one, that tag is
    // used; when neither has one, the row's own tag is. A tag that is not Identifiable gives an
    // empty string.
    View tagView = itemView.findViewById(R.id.my_stuff_item_text_container);
    if(tagView == null || tagView.getTag() == null) {
      tagView = itemView.findViewById(R.id.my_stuff_block_item);
    }
    Object tag = (tagView != null && tagView.getTag() != null ? tagView : itemView).getTag();
    return tag instanceof Identifiable ? ((Identifiable) tag).getId() : "";
  }

  public static MyStuffFragment newInstance(String notebookLocation, String navigationScope, boolean shortcutMode) {
    MyStuffFragment fragment = new MyStuffFragment();
    Bundle bundle = new Bundle();
    bundle.putString(notebookLocationKey, notebookLocation);
    bundle.putString(navigationScopeKey, navigationScope);
    // onCreate keeps the current field value when the argument is missing.
    bundle.putBoolean(shortcutModeKey, shortcutMode);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments all three fields keep their current values.
    Bundle bundle = getArguments();
    if( bundle != null) {
      notebookLocation = bundle.getString(notebookLocationKey);
      navigationScope = bundle.getString(navigationScopeKey);
      shortcutMode = bundle.getBoolean(shortcutModeKey, shortcutMode);
    }
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    View rootView = inflater.inflate(R.layout.my_stuff_fragment, container, false);
    Intent data = getLaunchIntent();

    // The container must be found before updateContainerPadding and the theme background use it.
    this.container = rootView.findViewById(R.id.my_stuff_container);
    updateContainerPadding();
    UiUtils.applyThemeBackground(getActivity(),getDatabase(), this.container);

    // listView must be assigned before setupDialog, which sets its adapter and reloads it.
    listView = (SpringListView) rootView.findViewById(R.id.mystuff_list_view);
    listView.setOnItemClickListener(new MyStuffItemClickListener(MyStuffFragment.this));
    listView.setOnItemLongClickListener( new MyStuffItemLongClickListener(MyStuffFragment.this) );
    setupDialog(rootView);

    QualatecActivity activity = (QualatecActivity) getActivity();
    
    // The quick-add runnable is posted through a Handler on the current thread with a 500 ms
    // delay, so it runs after this view has been returned.
    if (data.hasExtra("showQuickAdd") && data.getBooleanExtra("showQuickAdd", false)) {
      MyStuffAddRunnable ww = new MyStuffAddRunnable(this, activity);
      Handler handler = new Handler();
      handler.postDelayed(ww, 500);
    }
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every resume while the first sync is unfinished shows a long toast about it.
    if(!getApp().isInitialSyncComplete()) {
      Toast.makeText(((QualatecActivity) getActivity()), R.string.process_sync_initial_not_finished, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateContainerPadding();
  }

  private void updateContainerPadding() {
    // Only tablets get left padding equal to the dimension; the other three sides keep their
    // current padding, and on other devices nothing changes.
    if (DeviceUtils.isTablet()) {
      int padding = (int)this.getResources().getDimension(R.dimen.my_stuff_destination_width);
      this.container.setPadding(padding, container.getPaddingTop(),
          container.getPaddingRight(), container.getPaddingBottom());
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A null result intent and any unhandled request code go to the superclass.
    if(data != null) {
      if(requestCode == Constants.SEARCH_OR_CREATE_REQUEST || requestCode == Constants.LOOKUP_REQUEST) {
        if(resultCode == Activity.RESULT_OK) {
          String uuid = data.getStringExtra("uuid");
          FPVActivity.openByUuid((QualatecActivity) getActivity(), uuid, getSessionId());
        }
      }
      else if(requestCode == Constants.NEW_AUDIO_CAPTURE_REQUEST) {
        if(resultCode == Activity.RESULT_OK) {
          // The audio block is created from the returned intent and opened only when creation
          // gives a block.
          Block block = ActivityUtils.createAudioBlock(((QualatecActivity) getActivity()), data);
          if(block != null) {
            FPVActivity.openByUuid((QualatecActivity) getActivity(), block.uuid, getSessionId());
          }
        }
      }
      else
        super.onActivityResult(requestCode, resultCode, data);
    }
    else
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected final void setupDialog(View rootView) {
    super.setupDialog(rootView);
    try {
      // An adapter left from an earlier setup is closed before a new one replaces it.
      if(listAdapter != null) {
        listAdapter.close();
      }

      String orderBy = SidebarItemBuilder.getSortOrder(getActivity(), getDatabase());
      // orderByForName may give null here; reloadList then substitutes "created desc".
      listAdapter = new MyStuffListViewCursorAdapter((QualatecActivity) getActivity(), SortOrder.orderByForName(orderBy));
      listAdapter.setListener(new MyStuffRefreshCallback(MyStuffFragment.this, rootView));
      listView.setAdapter(listAdapter);
      // Dropping a dragged row is handled by MyStuffReorderListener on the underlying
      // DragSortListView.
      DragSortListView dragSortListView = (DragSortListView) listView.getListView();
      dragSortListView.setDropListener(new MyStuffReorderListener(this));

      reloadList();
      showContextualHelp(rootView);
    }
    catch(SQLiteException e) {
      ((LaunchActivity) ((QualatecActivity) getActivity())).showResyncDialog(getResources().getString(R.string.problem_accessing_database));
      Log.e("MyStuffFragment", "SQLite error", e);
    }
  }

  public final void showContextualHelp(View rootView) {
    NotebookBlock notebookBlock = QualatecApplication.getInstanceLegacy().getCurrentNotebook();
    // Styling changes only when the layout has the help view and the current notebook is of the
    // SYNC content type with no searchable items. In every other case the help views stay as the
    // layout defines them.
    if (rootView.findViewById(R.id.contexual_help_notebook) != null) {
      if (notebookBlock != null && ContentType.SYNC.isSameType(notebookBlock.type)) {
        int count = DataProvider.getDbHelper().countSearchable(notebookBlock.uuid);
        if (count == 0) {
          int accentColor = UiUtils.getCanvasAccentColor(notebookBlock);
          // The accent colour is passed to isBrightColor as a hex string; a bright accent gets the
          // light bevel with dark text, a dark one the dark bevel with light text.
          boolean isLight = UiUtils.isBrightColor(Integer.toHexString(accentColor));
          ((View)rootView.findViewById(R.id.contexual_help_bg)).setBackgroundResource(isLight ? R.drawable.bg_rounded_light_bevel : R.drawable.bg_rounded_dark_bevel);
          ((TextView)rootView.findViewById(R.id.contexual_help_text)).setTextColor(isLight ? getResources().getColor(R.color.off_black) : getResources().getColor(R.color.white));
          ((TextView) rootView.findViewById(R.id.contexual_help_subtext)).setTextColor(isLight?getResources().getColor(R.color.darker_gray) : getResources().getColor(R.color.off_white));
        }
      }
    }
  }


  public final void reloadList() {
    String currentDisplayMode = SidebarItemBuilder.getDisplayMode(getActivity(), navigationScope);
    // The saved mode is compared with "gallery" in lower case; any other value, null included,
    // means the list layout.
    boolean isGalleryMode = "Gallery".toLowerCase().equals(currentDisplayMode);
    // The layout is set through whichever type the current adapter has; both checks can match the
    // same adapter.
    if (listView.getAdapter() instanceof LayoutListAdapter) {
      ((LayoutListAdapter)listView.getAdapter()).setLayoutRes(isGalleryMode ? R.layout.block_item_gallery : R.layout.my_stuff_list_view_item);
    }
    if (listView.getAdapter() instanceof MyStuffListViewCursorAdapter) {
      ((MyStuffListViewCursorAdapter)listView.getAdapter()).setLayoutId(isGalleryMode ? R.layout.block_item_gallery : R.layout.my_stuff_list_view_item);
    }
    listView.setIsGridView(isGalleryMode);

    String orderBy = SidebarItemBuilder.getSortOrder(getActivity(), getDatabase());
    // A sort name with no known ordering falls back to "created desc".
    listAdapter.setSortOrder(SortOrder.orderByForName(orderBy) != null ? SortOrder.orderByForName(orderBy) : "created desc");
    listView.setAdapter(listAdapter);
    // The first call creates the callbacks. Later calls destroy loader 1 first, because initLoader
    // would otherwise reuse the existing loader instead of starting a new one.
    if(loaderCallbacks == null)
      loaderCallbacks = new MyStuffLoaderCallbacks(this);
    else
      getLoaderManager().destroyLoader(1);

    getLoaderManager().initLoader(1, null, loaderCallbacks);
  }

  @Override
  public void onDestroy() {
    if(listAdapter != null)
      listAdapter.close();
    // Loader 1 is destroyed after the adapter is closed and before the superclass teardown.
    getLoaderManager().destroyLoader(1);
    super.onDestroy();
  }

  /**
   * Has no effect before setupDialog has created an adapter.
   */
  public final void setSelectable(boolean selectable) {
    if(listAdapter != null)
      listAdapter.setItemsEnabled(selectable);
  }

}
