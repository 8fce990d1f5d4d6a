/*
 * Shows one notebook as a free-scrolling board. onCreate loads the notebook named by the uuid
 * argument, and onCreateView builds the board from the notebook's stored canvas data and items,
 * then wires the side panel, the trash target and the notebook list. initializeCanvasItems2 turns
 * each stored item into a label, a map web view or a block card placed at its saved position, and
 * refreshCanvas reruns that step. Whether the toolbar is open is kept in the notebook's canvas
 * data and written back through a transaction each time it changes. The static helpers take the
 * fragment as an argument, read its package-visible fields, and forward selections and picks to
 * the two public listeners when those are set.
 */
package com.qualatec.fragments;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dragdropcanvas.DragDropCanvas;
import com.freescrollview.FreeScrollView;
import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.MyStuffListViewCursorAdapter;
import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.sort.SortOrder;
import com.qualatec.models.CanvasDataModel;
import com.qualatec.models.CanvasItemModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.ConsoleLogChromeClient;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.util.ViewAction;
import com.qualatec.util.feed.BlockItemBinder;
import com.qualatec.views.SpringListView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class NotebookBoardFragment extends QualatecFragment {
    
    /**
     * Argument key under which newInstance stores the notebook uuid and onCreate reads it back.
     */
    private static final String notebookUuidKey = "notebookUuid";
    
    /**
     * Receives blocks opened from the board through openBlock; while null, openBlock does nothing.
     */
    public ItemSelectListener itemListener;
    /**
     * Receives blocks passed to notifyItemPicked; while null, picks are dropped.
     */
    public ItemPickListener blockListener;
    
    /**
     * Set in onCreateView to the inflated board; its width is the right edge the side panel slides
     * to and from.
     */
    View rootView;
    
    private DragDropCanvas canvas;
    
    FreeScrollView scrollView;
    TextView panelToggle;

    TextView trashView;
    
    View sidePanel;
    private View addNoteButton;
    private View addLabelButton;
    private View addMapButton;
    
    private SpringListView notebookList;
    
    /**
     * Loaded in onCreate; stays null when the fragment has no arguments, and then onCreateView
     * only finds views and wires nothing.
     */
    NotebookBlock notebook;
    /**
     * Uuids of the notebook's canvas items in stored order, or an empty list without a notebook;
     * only initializeCanvasItems2 assigns it, so it is null until that has run.
     */
    private List itemUuids;
    /**
     * Set while the canvas is built when a map item is found; it decides whether the add-map
     * button is shown.
     */
    boolean hasMap;
    
    String label;
    
    /* asks the user for a label text, the callback is handed to both buttons */
    static void editLabel(final NotebookBoardFragment fragment, final CanvasItemModel model,
                                final ViewAction callback) {
        // The edit field starts with the item's current text and is single-line;
        // RenameItemClickListener is handed the field itself so it can read the new text on Done,
        // and Cancel goes through DialogCancelListener.
        final EditText labelEdit = new EditText(fragment.getActivity());
        labelEdit.setText(model.getText());
        labelEdit.setSingleLine(true);
        new AlertDialog.Builder(fragment.getActivity()).setTitle("Label").setView(labelEdit)
                .setPositiveButton("Done", new RenameItemClickListener(fragment, model, labelEdit, callback))
                .setNegativeButton("Cancel", new DialogCancelListener(fragment, callback)).show();
    }
    
    /**
     * Forwards the block only when itemListener is set; otherwise the request is dropped.
     */
    static void openBlock(final NotebookBoardFragment fragment, final Block block) {
        if (fragment.itemListener != null) {
            fragment.itemListener.onItemSelected(block);
        }
    }
    
    /* stores the new toolbar state and slides the side panel in or out */
    static void togglePanel(final NotebookBoardFragment fragment, final boolean closing) {
        // The state is saved first: toolbarOpen becomes the inverse of closing and is committed
        // with flushChanges before any animation starts, so the stored state does not depend on
        // the animation finishing.
        final CanvasDataModel canvasData = fragment.notebook.getCanvasData2();
        canvasData.setToolbarOpen(!closing);
        final Transaction transaction = DataProvider.getDbHelper().createAdapter();
        fragment.notebook.setCanvasData(transaction, canvasData);
        transaction.flushChanges();
        
        // Closing starts from the on-screen offset and opening starts just past the right edge.
        // Example: root 1080 px, panel 300 px, offset 780; closing moves 780 to 1080, opening 1080
        // to 780. The panel is made visible first so it can be seen sliding, and
        // NotebookBoardAnimatorListener gets the closing flag for the end of the slide.
        fragment.sidePanel.setX(closing ? (float) fragment.getPanelOffset() : fragment.rootView.getWidth());
        fragment.sidePanel.setVisibility(View.VISIBLE);
        fragment.sidePanel.animate().x(closing ? (float) fragment.rootView.getWidth() : fragment.getPanelOffset())
                .setDuration(200L)
                .setInterpolator(closing ? new AccelerateInterpolator() : new DecelerateInterpolator())
                .setListener(new NotebookBoardAnimatorListener(fragment, closing));
        // The toggle's rotation follows the same rule as onCreateView: 180 degrees while the panel
        // is open, 0 while it is closed.
        fragment.panelToggle.animate().rotation(closing ? 0.0F : 180.0F).setDuration(200L)
                .setInterpolator(new OvershootInterpolator());
    }
    
    static void notifyItemPicked(final NotebookBoardFragment fragment, final Block block) {
        if (fragment.blockListener != null) {
            fragment.blockListener.onItemPicked(block);
        }
    }
    
    /**
     * Delegates to UiUtils with the current notebook and resources to choose where a newly added
     * item is placed.
     */
    static Point getNewItemPosition(final NotebookBoardFragment fragment) {
        return UiUtils.getNewItemPosition(fragment.notebook, fragment.getResources());
    }
    
    /**
     * Sets hasMap and always returns true.
     */
    static boolean markHasMap(final NotebookBoardFragment fragment) {
        fragment.hasMap = true;
        return true;
    }
    
    public final void setItemListener(final ItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    public final void setBlockListener(final ItemPickListener blockListener) {
        this.blockListener = blockListener;
    }

    /**
     * Stores only the notebook uuid; the notebook itself is fetched later, in onCreate.
     */
    public static NotebookBoardFragment newInstance(final String notebookUuid) {
        NotebookBoardFragment myStuffBoardFragment = new NotebookBoardFragment();
        Bundle args = new Bundle();
        args.putString(notebookUuidKey, notebookUuid);

        myStuffBoardFragment.setArguments(args);
        return myStuffBoardFragment;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments notebook stays null; with them the workbook is looked up by the stored
        // uuid.
        final Bundle args = getArguments();
        if (args != null) {
            final String notebookUuid = args.getString(notebookUuidKey);
            notebook = DataProvider.getDbHelper().getWorkbook(notebookUuid);
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                                    final Bundle savedInstanceState) {
        // Inflated without attaching, because the framework attaches the returned view.
        final View board = inflater.inflate(R.layout.notebook_board_fragment, container, false);
        super.setupDialog(board);
        
        rootView = board;
        
        scrollView = (FreeScrollView) board.findViewById(R.id.notebook_board_scroll);
        canvas = (DragDropCanvas) board.findViewById(R.id.notebook_board_canvas);
        
        panelToggle = (TextView) board.findViewById(R.id.notebook_board_panel_toggle);
        sidePanel = board.findViewById(R.id.notebook_board_panel);
        addNoteButton = board.findViewById(R.id.notebook_board_panel_add_note);
        addLabelButton = board.findViewById(R.id.notebook_board_panel_add_label);
        addMapButton = board.findViewById(R.id.notebook_board_panel_add_map);
        
        notebookList = (SpringListView) board.findViewById(R.id.notebook_board_panel_list);
        
        trashView = (TextView) board.findViewById(R.id.notebook_board_trash);
        
        // Everything below needs a notebook; without one the board is returned with no items or
        // listeners.
        if (notebook != null) {
            CanvasDataModel canvasData = notebook.getCanvasData2();
            // A notebook without stored canvas data gets new data at origin 0,0 with the toolbar
            // open, and it is saved at once, before anything below reads it.
            if (canvasData == null) {
                canvasData = new CanvasDataModel(new JSONObject());
                canvasData.setX(0);
                canvasData.setY(0);
                canvasData.setToolbarOpen(true);
                
                final Transaction transaction = DataProvider.getDbHelper().createAdapter();
                notebook.setCanvasData(transaction, canvasData);
                transaction.flushChanges();
            }
            
            // Posted, so the runnable runs later on the UI thread, once this method has returned
            // and the view is attached.
            scrollView.post(new NotebookBoardScrollRunnable(this));
            
            scrollView.setListenerAdapter(new CanvasScrollListener(this));
            
            updateCanvasPadding();
            
            UiUtils.applyThemeBackground(getActivity(), notebook, canvas);
            
            canvas.setListenerAdapter(new CanvasItemGestureListener(this));
            
            // The trash target starts fully transparent and uses the theme's text color, as the
            // panel toggle does.
            trashView.setAlpha(0);
            trashView.setTextColor(
                        UiUtils.getThemeTextColor(
                            UiUtils.getCanvasTheme(notebook)));
            trashView.setOnDragListener(new BoardDragListener(this));
            
            // Must run before the checks below, because it assigns itemUuids and hasMap and both
            // are read further down.
            initializeCanvasItems2(inflater);
            
            panelToggle.setTextColor(UiUtils.getThemeTextColor(
                            UiUtils.getCanvasTheme(notebook)));
            panelToggle.setOnClickListener(new ToggleVisibilityListener(this));
            
            CanvasDataModel canvasData2 = notebook.getCanvasData2();
            // An empty board never starts with the panel closed: the toolbar is reopened and the
            // change is saved, which keeps the add buttons in reach.
            if (itemUuids.size() == 0 && !canvasData2.isToolbarOpen()) {
                canvasData2.setToolbarOpen(true);
                final Transaction transaction = DataProvider.getDbHelper().createAdapter();
                notebook.setCanvasData(transaction, canvasData2);
                transaction.flushChanges();
            }
            
            // A closed panel is made INVISIBLE, not GONE, so it stays measured and getPanelOffset
            // can still use its width.
            final boolean toolbarOpen = canvasData2.isToolbarOpen();
            sidePanel.setVisibility(
                    toolbarOpen ? View.VISIBLE : View.INVISIBLE);
            panelToggle.setRotation(toolbarOpen ? 180 : 0);
            
            notebookList.setOnItemClickListener(
                                new NotebookBoardItemClickListener(this));
            
            addNoteButton.setOnClickListener(
                                new NotebookBoardNewNoteClickListener(this));
            addLabelButton.setOnClickListener(
                                new NotebookBoardLabelClickListener(this));
            addMapButton.setOnClickListener(
                                new NotebookBoardMapClickListener(this));
            // The add-map button shows only when no map item was found while building the canvas.
            addMapButton.setVisibility(hasMap ? View.GONE : View.VISIBLE);
            
            loadNotebookList();
        }
        
        return board;
    }
    
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        
        // The padding is read again because the dimension resource can differ for each
        // configuration.
        updateCanvasPadding();
    }
    
    private void updateCanvasPadding() {
        // Only tablets get the extra left padding, and the other three sides keep their current
        // values; on phones the layout's padding is left as is.
        if (DeviceUtils.isTablet()) {
            final int padH = (int) getResources().getDimension(R.dimen.my_stuff_board_padding_left);
            canvas.setPadding(padH, canvas.getPaddingTop(), canvas.getPaddingRight(), canvas.getPaddingBottom());
        }
    }
    
    /**
     * Builds canvas views from the stored items and only adds them, so the caller must clear the
     * canvas first, as refreshCanvas does. An item is skipped when it has no model, when its type
     * is not one of the three handled below, or when its block is missing.
     */
    private void initializeCanvasItems2(final LayoutInflater inflater) {
        if (notebook != null) {
            itemUuids = notebook.getCanvasItems();
        } else {
            itemUuids = Collections.emptyList();
        }
        
        // Reset before the scan, so a map item that has been removed brings the add-map button
        // back on refresh.
        hasMap = false;
        
        for (int i = 0; i < itemUuids.size(); i++) {
            final String uuid = (String) itemUuids.get(i);
            final CanvasItemModel model = notebook.getCanvasItem(uuid);
            
            View canvasItem = null;
            
            // The type chooses the view: "label", "map", or an empty type for a stored block; any
            // other type leaves canvasItem null.
            if (model != null) {
                if (TextUtils.equals(model.getType(), "label")) {
                    final String labelText = model.getText();
                    
                    // first step is to inflate the label textview
                    canvasItem = inflater.inflate(R.layout.notebook_board_label, null, false);
                    final TextView labelTv = (TextView) canvasItem.findViewById(R.id.notebook_board_label_text);
                    labelTv.setText(labelText);
                } else if (TextUtils.equals(model.getType(), "map")) {
                    hasMap = true;
                    if (addMapButton != null)
                        addMapButton.setVisibility(View.GONE);
                    // first step is to collect the uuids shown on the map
                    
                    final List uuids;
                    // With show-all on, the map gets every block of the workbook, ordered by
                    // creation; otherwise it gets the board's own item uuid list as it is.
                    if (model.isShowAll()) {
                        uuids = new LinkedList();
                        // The cursor is walked by position, and each row's uuid is read.
                        final BlockCursor blocks = DataProvider.getDbHelper().queryUuidsForWorkbook(notebook, SortOrder.CREATED.key);
                        for (int j = 0; j < blocks.getCount(); j++) {
                            blocks.moveToPosition(j);
                            uuids.add(blocks.getUuid());
                        }
                    } else {
                        uuids = itemUuids;
                    }
                    
                    // The page receives the uuids as JSON built by BlockUtils.toMapDataJson, and
                    // it reports selections through MapItemSelectCallback.
                    final MapJsInterface mapInterface = new MapJsInterface(
                            BlockUtils.toMapDataJson(uuids),
                            new MapItemSelectCallback(this));
                    
                    final boolean showAll = model.isShowAll();
                    final MapToggleListener showAllListener = new MapToggleListener(this);
                    
                    // then inflate the map item and set up its webview
                    canvasItem = inflater.inflate(R.layout.notebook_board_map, null, false);
                    final WebView mapWebView = (WebView) canvasItem.findViewById(R.id.notebook_board_map_webview);
                    // Software layer, JavaScript on, and console messages routed through
                    // ConsoleLogChromeClient; the interface is exposed to the page's scripts as
                    // "android" before the bundled template is loaded.
                    mapWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    mapWebView.getSettings().setJavaScriptEnabled(true);
                    mapWebView.setWebChromeClient(new ConsoleLogChromeClient("getMapLayout"));
                    mapWebView.addJavascriptInterface(mapInterface, "android");
                    mapWebView.loadUrl("file:///android_asset/templates/notebook_board_map.html");
                    
                    // The checkbox is set to the stored flag before its listener is attached, so
                    // setting it does not fire MapToggleListener.
                    final CheckBox showAllCheckbox = (CheckBox) canvasItem.findViewById(R.id.notebook_board_map_show_all_checkbox);
                    showAllCheckbox.setChecked(showAll);
                    showAllCheckbox.setOnCheckedChangeListener(showAllListener);
                } else if (TextUtils.isEmpty(model.getType())) {
                    // An item with no type names a block by its uuid; a missing block is logged
                    // and produces no view.
                    final Block block = DataProvider.getDbHelper().findByUuid(uuid);
                    
                    //first inflate the canvas item
                    if (block != null) {
                        canvasItem = inflater.inflate(R.layout.block_item_gallery, null, false);
                        
                        BlockItemBinder.bind(canvasItem, block);
                        BlockItemBinder.setAvatarVisible(canvasItem, false);
                        BlockItemBinder.setPrivacyLockVisible(canvasItem, false);
                        
                        /* board items use the feed width */
                        final View canvasInner = canvasItem.findViewById(R.id.my_stuff_block_item);
                        final ViewGroup.LayoutParams params = canvasInner.getLayoutParams();
                        params.width = (int) getResources().getDimension(R.dimen.block_feed_width);
                    } else {
                        Log.e("Qualatec-NotebookBoardFragment", "initializeCanvasItems() block is null, uuid " + uuid);
                    }
                }
                
                if (canvasItem != null) {
                    // second step is to get the x and the y and use those when adding the canvas item
                    canvasItem.setTag(model.getUuid());
                    // Stored positions are in dp and are converted to pixels for placement.
                    canvas.addCanvasItem(canvasItem, 
                                  UiUtils.dpToPx(getResources(), model.getX()), 
                                  UiUtils.dpToPx(getResources(), model.getY()));
                    // The map's size is set after it is added: it was inflated with no parent, so
                    // it only has layout params once the canvas has added it. The stored width and
                    // height are in dp.
                    if (TextUtils.equals(model.getType(), "map")) {
                        final ViewGroup.LayoutParams params = canvasItem.getLayoutParams();
                        params.width = UiUtils.dpToPx(getResources(), model.getWidth());
                        params.height = UiUtils.dpToPx(getResources(), model.getHeight());
                        canvasItem.requestLayout();
                    }
                }
            }
        }
        
        // The final visibility reflects whether this pass found any map item.
        if (addMapButton != null)
            addMapButton.setVisibility(hasMap ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Does nothing before onCreateView has set the canvas. It clears and rebuilds the items and
     * reloads the list; if the board is now empty while the panel is hidden, it posts
     * NotebookBoardRefreshRunnable on the panel.
     */
    public final void refreshCanvas() {
        if (canvas != null) {
            canvas.removeAllViews();
            initializeCanvasItems2(getInflater());
            loadNotebookList();
            
            if (notebook.getCanvasItems().size() == 0) {
                if (sidePanel.getVisibility() != View.VISIBLE) {
                    sidePanel.post(new NotebookBoardRefreshRunnable(this));
                }
            }
        }
    }
    
    /**
     * Each call installs a new adapter sorted by creation and restarts loader 1, which drops any
     * earlier load under that id and delivers fresh results to the new adapter through
     * NotebookBoardLoaderCallbacks.
     */
    private void loadNotebookList() {
        final SortOrder sortOrder = SortOrder.CREATED;
        final MyStuffListViewCursorAdapter adapter = 
                    new MyStuffListViewCursorAdapter((QualatecActivity) getActivity(), sortOrder.orderBy);
        
        notebookList.setAdapter(adapter);
        
        getLoaderManager().restartLoader(1, null, new NotebookBoardLoaderCallbacks(this, adapter));
    }
    
    /**
     * The x at which the panel's right edge meets the root's right edge, e.g. 1080 - 300 = 780;
     * before layout both widths are 0, which gives 0.
     */
    final int getPanelOffset() {
        return rootView.getWidth() - sidePanel.getWidth();
    }
}
