/*
 * Builds the add tray: a header naming the notebook that new content will be filed in, a quick bar
 * and a grid of content types, each built from a list of TrayItem entries filtered by device
 * capability. onCreateView puts the notebook selector layout into the toolbar action view, then
 * setupDialog finds the views, fills the header through updateHeader and adds one view per adapter
 * position to the quick bar and the grid. onNotebookSelector and onItem forward to the
 * DismissCallback and AddItemCallback that the host sets, and do nothing beyond logging while none
 * is set. The notebook can be set before or after the view exists.
 */
package com.qualatec.fragments;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.adapters.HolderListAdapter;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.util.collect.ArrayBackedList;
import com.qualatec.widget.SpringGridLayout;

public class GlobalAddTrayFragment extends QualatecFragment {

    private SpringGridLayout typesGrid;
    private LinearLayout quickBar;
    private View leftButton;
    private View rightButton;
    private View notebookSelectorItem;
    private View wavedEdge;
    private View accentView;
    private TextView titleText;
    private View lockIcon;
    /**
     * Items shown in the quick bar, in insertion order; the quick adapter is built from this list.
     */
    private ArrayBackedList quickItems;
    private HolderListAdapter quickAdapter;
    /**
     * Target notebook for new items; null means the item is left unfiled, as updateHeader shows.
     */
    private Block notebook;

    /**
     * Null until setNotebookSelectorListener is called; each setter replaces the previous listener
     * rather than adding one.
     */
    DismissCallback selectorListener;
    AddItemCallback itemListener;

    public GlobalAddTrayFragment() {}

    @Deprecated
    public GlobalAddTrayFragment(Block initialNotebook) {
        // Only stores the notebook; the header shows it once setupDialog has found the header
        // views.
        this.notebook = initialNotebook;
    }

    void onNotebookSelector() {
        Log.d("qualatec_GlobalAddTrayFragment", "Calling onNotebookSelector()");
        // With no listener set, the tap only logs.
        if (selectorListener != null) {
            selectorListener.onDismiss();
        }
    }

    // sets the icon glyph shown for a tray item
    void bindItemIcon(TextView view, TrayItem item) {
        // The item type is checked first, so Link, Audio and Barcode always get their fixed glyph
        // resources; any other type falls back to the task queue's icon text for blockType, and
        // with a null blockType the view's text is left as it was.
        if (item.type == ItemType.Link) {
            view.setText(getString(R.string.ic_chain));
        } else if (item.type == ItemType.Audio) {
            view.setText(getString(R.string.ic_microphone));
        } else if (item.type == ItemType.Barcode) {
            view.setText(getString(R.string.ic_barcode));
        } else if (item.blockType != null) {
            view.setText(getApp().getTaskQueue().getTypeIconText(item.blockType));
        }
    }

    void onItem(TrayItem item) {
        Log.d("qualatec_GlobalAddTrayFragment", "Calling onItem()");
        // Item selection goes only to the single AddItemCallback; with none set nothing happens.
        if (itemListener != null) {
            itemListener.onItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // machinery attaches the view.
        View rootView = inflater.inflate(R.layout.global_add_tray_fragment, container, false);
        ViewGroup actionView =
                (ViewGroup) rootView.findViewById(R.id.navigation_toolbar_action_view);
        // Attached at once, so setupDialog can later find notebook_selector_item by searching from
        // rootView.
        inflater.inflate(R.layout.notebook_selector_item_dark, actionView, true);
        actionView.setVisibility(View.VISIBLE);
        View titleView = rootView.findViewById(R.id.navigation_toolbar_title);
        // The toolbar title is hidden; the header text appears in the selector item's title
        // instead.
        titleView.setVisibility(View.GONE);

        // Must run after the selector layout is inflated, because setupDialog looks up the
        // selector's views inside rootView.
        setupDialog(rootView);
        return rootView;
    }

    @Override
    protected final void setupDialog(View rootView) {
        super.setupDialog(rootView);

        // tray background click
        if (!DeviceUtils.isTablet()) {
            // Only phones get a background click listener; on tablets the tray background has
            // none.
            rootView.findViewById(R.id.global_add_tray).setOnClickListener(new TrayClickWorkaroundListener(this));
        }

        // get views
        notebookSelectorItem = rootView.findViewById(R.id.notebook_selector_item);
        quickBar = (LinearLayout) rootView.findViewById(R.id.global_add_tray_quick_bar);
        typesGrid = (SpringGridLayout) rootView.findViewById(R.id.global_add_tray_types_grid);
        leftButton = rootView.findViewById(R.id.navigation_toolbar_left_button);
        rightButton = rootView.findViewById(R.id.navigation_toolbar_right_button);
        wavedEdge = rootView.findViewById(R.id.global_add_tray_waved_edge);

        // setup bottom edge drawable
        Drawable bg = wavedEdge.getBackground();
        // Only a BitmapDrawable can tile; any other background type is left as inflated.
        if (bg instanceof BitmapDrawable) {
            BitmapDrawable wavedEdgeDrawable = (BitmapDrawable) bg;
            wavedEdgeDrawable.setTileModeX(Shader.TileMode.REPEAT);
        }

        // notebook selector
        notebookSelectorItem.setOnClickListener(new TrayCloseListener(this));
        accentView = notebookSelectorItem.findViewById(R.id.notebook_selector_item_accent);
        lockIcon = notebookSelectorItem.findViewById(R.id.notebook_selector_item_lock_icon);
        titleText = (TextView) notebookSelectorItem.findViewById(R.id.notebook_selector_item_title);
        // Runs after the three lookups above, since updateHeader writes to titleText, lockIcon and
        // accentView.
        updateHeader();

        // quick bar
        quickItems = new ArrayBackedList();
        ArrayBackedList oldList = quickItems;
        quickItems = new ArrayBackedList();
        addIfVisible(quickItems, new TrayItem(ContentType.DATE_CONTEXT));
        addIfVisible(quickItems, new TrayItem(ContentType.PHOTO));
        addIfVisible(quickItems, new TrayItem(ContentType.SUBTYPE_ROOT));
        addIfVisible(quickItems, new TrayItem(ContentType.ROOT_TYPE));
        oldList.addAll(quickItems);
        // Each position's view is created once with no convertView and added to the quick bar
        // directly, so the bar holds exactly as many views as quickItems has entries.
        quickAdapter = new TopItemAdapter(this, getActivity(), quickItems);
        for (int i = 0; i < quickAdapter.getCount(); i ++) {
            quickBar.addView(quickAdapter.getView(i, null, quickBar));
        }

        // setup grid of types
        ArrayBackedList typeItems = new ArrayBackedList();
        // Grid order follows this list; items that addIfVisible rejects leave no gap, and Barcode
        // is the only entry built from an ItemType rather than a ContentType.
        addIfVisible(typeItems, new TrayItem(ContentType.SUGGESTION));
        addIfVisible(typeItems, new TrayItem(ContentType.THEATER_BASE));
        addIfVisible(typeItems, new TrayItem(ContentType.MUSIC));
        addIfVisible(typeItems, new TrayItem(ContentType.INTERNAL));
        addIfVisible(typeItems, new TrayItem(ContentType.SHOW_BASE));
        addIfVisible(typeItems, new TrayItem(ContentType.WEDDING));
        addIfVisible(typeItems, new TrayItem(ContentType.SOCIAL));
        addIfVisible(typeItems, new TrayItem(ContentType.AUDIO));
        addIfVisible(typeItems, new TrayItem(ItemType.Barcode));
        addIfVisible(typeItems, new TrayItem(ContentType.BASIC_LIST));
        addIfVisible(typeItems, new TrayItem(ContentType.CHECK_LIST));
        addIfVisible(typeItems, new TrayItem(ContentType.EVENT));

        HolderListAdapter gridAdapter = new GridItemAdapter(this, getActivity(), typeItems);
        for (int i = 0; i < gridAdapter.getCount(); i ++) {
            View view = gridAdapter.getView(i, null, typesGrid);
            // The cast relies on getView returning a view whose layout params are
            // GridLayout.LayoutParams; typesGrid is passed as the parent for that purpose.
            GridLayout.LayoutParams lp = (GridLayout.LayoutParams) view.getLayoutParams();
            // the gravity argument was lost in the obfuscated build; any gravity lets the columns share the width
            lp.setGravity(android.view.Gravity.CENTER);
            // The params are set again so the gravity change applies before the view is added.
            view.setLayoutParams(lp);
            typesGrid.addView(view);
        }

        // left button
        leftButton.setVisibility(View.GONE);

        // right button
        rightButton.setOnClickListener(new TrayFinishListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("qualatec_GlobalAddTrayFragment", "onDestroy()");
    }

    public final void setNotebook(Block newNotebook) {
        this.notebook = newNotebook;
        // Before the view exists, setupDialog shows the notebook once the header views are found.
        if (titleText != null) {
            updateHeader();
        }
    }

    public final Block getNotebook() {
        // May be null, meaning unfiled.
        return notebook;
    }

    /**
     * A null notebook means the item is left unfiled, and the lock icon then always shows. For a
     * notebook, the lock is hidden when published is true, and a missing accent is passed as an empty
     * string.
     */
    private void updateHeader() {
        if (notebook != null) {
            // The notebook title is wrapped in single quotes after the "add to" string; for a
            // displayTitle of Recipes the text ends with " 'Recipes'".
            titleText.setText(getString(R.string.title_add_to) + " '" + notebook.displayTitle() + "'");
            lockIcon.setVisibility(notebook.published ? View.INVISIBLE : View.VISIBLE);
            accentView.setBackgroundColor(UiUtils.getThemeAccentColor(notebook.getStringOrEmpty("accent")));
        } else {
            titleText.setText(getString(R.string.title_leave_unfiled));
            lockIcon.setVisibility(View.VISIBLE);
            // Unfiled uses a fixed colour resource instead of a theme accent.
            accentView.setBackgroundColor(getResources().getColor(R.color.notebook_selector_unfiled_accent));
        }
    }

    public final void setNotebookSelectorListener(DismissCallback selectorListener) {
        // Only one selector listener is kept; a later call replaces it.
        this.selectorListener = selectorListener;
    }

    public final void setItemListener(AddItemCallback itemListener) {
        this.itemListener = itemListener;
    }

    private static void addIfVisible(ArrayBackedList addTo, TrayItem item) {
        // Items needing a camera (Photo, Barcode) are dropped without a camera, Audio is dropped
        // without a microphone, and every other item, including one with a null type, is added.
        // Without a camera the Barcode grid entry is skipped, so the grid holds at most 11 of its
        // 12 entries.
        boolean visible = true;
        ItemType tit = item.type;
        if (!QualatecApplication.hasCamera
                && (tit == ItemType.Photo || tit == ItemType.Barcode)) {
            visible = false;
        }
        if (!QualatecApplication.hasMicrophone
                && (tit != null && tit == ItemType.Audio)) {
            visible = false;
        }
        if (visible) {
            addTo.add(item);
        }
    }

}
