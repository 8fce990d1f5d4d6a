/*
 * Builds a navigation sidebar, shown inline or as a dialog, whose rows lead to the board, content
 * types, tags, everything and flagged items, plus share, settings and collaborator entries.
 * onCreateView inflates the layout, puts up the progress spinner and, through initOnce, starts a
 * DestinationNavLoader in the background. The static helpers take the fragment as an argument and
 * add rows, highlight one, end or clear a load, or close the dialog. The initialized flag blocks a
 * second load until finishLoading or clearNavigation clears it, and calculated latches the spinner
 * off after the first finished load. Delete and save events arrive through EventBus subscriptions
 * registered in onCreateView and dropped in onDestroy.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.SidebarItemBuilder;
import com.qualatec.util.UiUtils;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.events.Subscription;

import java.util.List;
import java.util.Map;

public class DestinationFragment extends QualatecFragment {
  /**
   * Row currently drawn as selected; applyStyle returns it to the plain look before marking
   * another, so the highlight moves rather than accumulates.
   */
  private View selectedView;
  /**
   * Latch set the first time setCalculating gets done=true; after that setCalculating no longer
   * touches the spinner or container visibility.
   */
  private boolean calculated = false;
  DestinationNavCallback callback;

  /**
   * True while a navigation load has been started and not ended; initOnce starts a load only when
   * it is false.
   */
  boolean initialized;
  /**
   * Assigned by addCollaboratorsItem only when a current notebook exists.
   */
  View collaboratorsItem;
  /**
   * Kept so onLayoutModel can hide the settings row once the notebook is gone.
   */
  View settingsItem;

  private Subscription deleteListener;
  private Subscription savedListener;
  private Subscription extraListener;

  /**
   * Adds the collaborators entry only when a current notebook exists. On compact layouts it is a
   * single list row with a person icon; otherwise it is a grid of avatar rows with an
   * add-collaborator slot right after the last avatar.
   */
  static void addCollaboratorsItem(final DestinationFragment fragment, final LayoutInflater inflater,
                               final ViewGroup parent) {
    final Block db = fragment.getDatabase();
    if (db != null) {
      if (DeviceUtils.isCompactLayout()) {
        fragment.collaboratorsItem = inflater.inflate(R.layout.destination_type_list_item, parent, false);
        fragment.collaboratorsItem.setOnClickListener(new DestinationActionClickListener(fragment));
        ((TextView) fragment.collaboratorsItem.findViewById(R.id.destination_type_list_item_icon))
            .setText(R.string.ic_person);
      } else {
        fragment.collaboratorsItem = inflater.inflate(R.layout.destination_item_collaborators, parent, false);
        final LinearLayout rows =
            (LinearLayout) fragment.collaboratorsItem.findViewById(R.id.destination_item_collaborators_rows);
        rows.setOnClickListener(new DestinationSecondActionClickListener(fragment));
        final List collaborators = db.getCollabMembers();

        // Rows of up to four avatars, followed by an "add collaborator" slot
        int column = 0;
        int index = 0;
        View row = null;
        while (index < collaborators.size()) {
          // Each pass of the outer loop inflates one row and fills up to four image slots; column
          // keeps its final value so the add slot can follow the last avatar.
          row = inflater.inflate(R.layout.destination_item_collaborators_item, null);
          for (column = 0; column < 4 && index < collaborators.size(); column++, index++) {
            final Block collaborator = (Block) collaborators.get(index);
            final ImageView image = (ImageView) row.findViewById(getCollaboratorImageId(column));
            image.setVisibility(View.VISIBLE);
            // The avatar falls back from member image to photo URL to the username string, each
            // used only when the one before is empty.
            String avatar = collaborator.getMemberImage();
            if (TextUtils.isEmpty(avatar)) {
              avatar = collaborator.getPhotoUrl();
            }
            if (TextUtils.isEmpty(avatar)) {
              avatar = collaborator.getString("username");
            }
            UiUtils.loadSilhouette(fragment.getQualatecActivity().getNavigator(), image, avatar);
          }
          rows.addView(row);
        }
        // With 4 collaborators the inner loop leaves column at 4, so a fresh row is added and the
        // add slot takes its first image; with 5 the second row ends at column 1, so the add slot
        // takes that row's second image.
        if (column == 4) {
          row = inflater.inflate(R.layout.destination_item_collaborators_item, null);
          rows.addView(row);
          column = 0;
        }
        final ImageView addImage = (ImageView) row.findViewById(getCollaboratorImageId(column));
        addImage.setVisibility(View.VISIBLE);
        // Converts 5 dp to pixels and rounds, e.g. density 2.0 gives 10 px of padding on every
        // side.
        final int padding = Math.round(5.0F * QualatecApplication.density);
        addImage.setPadding(padding, padding, padding, padding);
        addImage.setImageDrawable(fragment.getQualatecActivity().getResources()
            .getDrawable(R.drawable.icon_75_person_add));
      }
      parent.addView(fragment.collaboratorsItem);
    }
  }

  /**
   * Ends a load: clears initialized so a later initOnce can reload, and calls setCalculating with
   * done=true, hiding the spinner and showing the rows unless calculated has already latched.
   */
  static void finishLoading(final DestinationFragment fragment, final View v) {
    fragment.initialized = false;
    fragment.setCalculating(!fragment.initialized, v);
  }

  /**
   * Adds one destination row chosen by substring tests on the item's "select" string, which must
   * be a non-null String; returns false with no row added when nothing matches and the string is
   * not the all-blocks selector.
   */
  static boolean addSectionItem(final DestinationFragment fragment, final LayoutInflater inflater,
                            final ViewGroup parent, final Map item) {
    inflater.inflate(R.layout.destination_item, parent, false);
    final DestinationTagClickListener l = new DestinationTagClickListener(fragment);
    final String select = (String) item.get("select");
    // The order of tests decides the label: "/board" wins over everything, so "a/board?tag=x"
    // gives the Board row, and a flagged query wins over "?type=" and "?tag=", so
    // "x?flagged_b=true" gives the heart row.
    if (select.contains("/board")) {
      fragment.addDestinationItem(inflater, parent,
          QualatecApplication.getInstanceLegacy().getResources().getString(R.string.board),
          R.string.ic_board, item, l);
    } else if (!select.contains("?flagged=true") && !select.contains("?flagged_b=true")) {
      if (select.contains("?type=")) {
        fragment.addDestinationItem(inflater, parent, (String) item.get("name"),
            QualatecApplication.getInstanceLegacy().getTaskQueue().getTypeIconText((ContentType) item.get("type")),
            item, l);
      } else if (select.contains("?tag=")) {
        fragment.addDestinationItem(inflater, parent, (String) item.get("name"), R.string.ic_tags, item, l);
      } else {
        if (!SidebarItemBuilder.isAllBlocks(select)) {
          return false;
        }
        fragment.addDestinationItem(inflater, parent,
            QualatecApplication.getInstanceLegacy().getResources().getString(R.string.everything),
            R.string.ic_stacks, item, l);
      }
    } else {
      fragment.addDestinationItem(inflater, parent,
          QualatecApplication.getInstanceLegacy().getResources().getString(R.string.my_flagged_stuff),
          R.string.ic_heart, item, l);
    }
    return true;
  }

  /**
   * Adds the share row; dialog mode picks the landscape layout, and the count view is hidden
   * because this row has no count.
   */
  static void addPrimaryItems(final DestinationFragment fragment, final LayoutInflater inflater,
                           final ViewGroup parent) {
    final View v = inflater.inflate(fragment.dialogMode ? R.layout.destination_type_list_item_landscape
        : R.layout.destination_type_list_item, parent, false);
    v.setOnClickListener(new DestinationOpenClickListener(fragment));
    final TextView itemIcon = (TextView) v.findViewById(R.id.destination_type_list_item_icon);
    if (itemIcon != null) {
      itemIcon.setText(R.string.ic_share_android);
    }
    final TextView itemView = (TextView) v.findViewById(R.id.destination_type_list_item_name);
    if (itemView != null) {
      itemView.setText(R.string.share);
    }
    final View itemCountIndicator = v.findViewById(R.id.destination_type_list_item_count);
    if (itemCountIndicator != null) {
      itemCountIndicator.setVisibility(View.GONE);
    }
    parent.addView(v);
  }

  /**
   * Applies the selected style, which also returns the previously selected row to the plain style.
   */
  static void highlightView(final DestinationFragment fragment, final View item) {
    fragment.applyStyle(item, true);
  }

  /**
   * Built like the share row but opens options, and the view is kept in settingsItem so its
   * visibility can follow the notebook.
   */
  static void addSettingsItem(final DestinationFragment fragment, final LayoutInflater inflater,
                              final ViewGroup parent) {
    fragment.settingsItem = inflater.inflate(fragment.dialogMode ? R.layout.destination_type_list_item_landscape
        : R.layout.destination_type_list_item, parent, false);
    fragment.settingsItem.setOnClickListener(new DestinationOptionsClickListener(fragment));
    final TextView itemIcon = (TextView) fragment.settingsItem.findViewById(R.id.destination_type_list_item_icon);
    if (itemIcon != null) {
      itemIcon.setText(R.string.ic_gear);
    }
    final TextView itemView = (TextView) fragment.settingsItem.findViewById(R.id.destination_type_list_item_name);
    if (itemView != null) {
      itemView.setText(R.string.settings);
    }
    final View itemCountIndicator = fragment.settingsItem.findViewById(R.id.destination_type_list_item_count);
    if (itemCountIndicator != null) {
      itemCountIndicator.setVisibility(View.GONE);
    }
    parent.addView(fragment.settingsItem);
  }

  /**
   * Does nothing when the fragment is embedded rather than shown as a dialog.
   */
  static void closeDestination(final DestinationFragment fragment) {
    if (fragment.isDialog()) {
      fragment.dismiss();
    }
  }

  /**
   * After a failed load the rows are removed and initialized is cleared, so a later change loads
   * the navigation again.
   */
  static void clearNavigation(final DestinationFragment fragment) {
    fragment.initialized = false;
    // getView() is null before the view is created or after it is destroyed, so there is then no
    // container to empty.
    if (fragment.getView() != null) {
      ((ViewGroup) fragment.getView().findViewById(R.id.nav_container)).removeAllViews();
    }
  }

  final View getSettingsItem() {
    return settingsItem;
  }

  /**
   * Called when a block is deleted: the settings row stays only while the current notebook
   * exists, and the navigation counts load again.
   */
  final void onLayoutModel(final View settings, final View root) {
    if (settings != null) {
      settings.setVisibility(getDatabase() != null ? View.VISIBLE : View.GONE);
    }
    // Reloads only if initialized was cleared earlier, e.g. by finishLoading or clearNavigation;
    // otherwise this call starts nothing.
    initOnce(getInflater(), root);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    // requestWindowFeature must run before the dialog's content is set, so it comes ahead of
    // inflating and setup.
    if (isDialog())
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    final View v = inflater.inflate(
        R.layout.destination_fragment,
        container,
        false);

    setupDialog(v);

    // setupDialog above has already put the spinner up; this starts the first background load.
    initOnce(inflater, v);

    // Subscriptions are held in fields so onDestroy can unsubscribe the same instances.
    deleteListener = new DestinationLoadCallback(this, "spring.db.delete");
    EventBus.subscribe(deleteListener);
    savedListener = new DestinationUiCallback(this, "spring.db.saved");
    EventBus.subscribe(savedListener);

    return v;
  }

  @Override
  public void onDestroy() {
    EventBus.unsubscribe(deleteListener);
    EventBus.unsubscribe(savedListener);
    if (extraListener != null) {
      EventBus.unsubscribe(extraListener);
    }
    super.onDestroy();
  }

  @Override
  protected final void setupDialog(View view) {
    super.setupDialog(view);

    // Shows the spinner and hides the row container until a load finishes.
    setCalculating(false, view);

    // The background color is looked up in the aside color map by the theme UiUtils resolves from
    // the notebook's canvas theme; a missing entry falls back to Integer.MAX_VALUE.
    final String orDefaultTheme = UiUtils.getCanvasTheme(getDatabase());
    final Integer backgroundColor = (Integer) QualatecApplication.getInstanceLegacy().
        getThemeAsideBackgroundColors().get(UiUtils.getOrDefaultTheme(orDefaultTheme));
    view.setBackgroundColor(backgroundColor != null ? backgroundColor : Integer.MAX_VALUE);
  }

  public final void setCallback(DestinationNavCallback callback) {
    this.callback = callback;
  }

  /**
   * Sets initialized, shows the spinner via setCalculating(false) and hands the inflater and root
   * view to a DestinationNavLoader; while initialized stays true, further calls do nothing.
   */
  final void initOnce(final LayoutInflater inflater, final View v) {
    if (!initialized) {
      initialized = true;
      setCalculating(!initialized, v);
      runInBackground(new DestinationNavLoader(this, (QualatecActivity) getActivity(), v, inflater));
    }
  }

  /**
   * Builds one list row for a section item and appends it to parent. The item map becomes the
   * row's tag, which is how refreshSelection later finds and restyles destination rows.
   */
  final void addDestinationItem(final LayoutInflater inflater, final ViewGroup parent,
                                final String name, final int iconId, final Map item,
                                final View.OnClickListener l) {
    final boolean selected = isSelected((String) item.get("select"));
    // The item must carry a non-null "count"; its string form "-1" hides the count view.
    final String count = item.get("count").toString();
    
    // Inflate the item, name it, and give it an icon
    // and set our custom click listener
    final View v = inflater.inflate((dialogMode) ? R.layout.destination_type_list_item_landscape
        : R.layout.destination_type_list_item,
        parent,
        false);
    // When the row is selected, styling it also clears the highlight on the previous selectedView.
    applyStyle(v, selected);
    v.setClickable(true);
    v.setTag(item);
    // Wraps the caller's listener l rather than setting it directly.
    v.setOnClickListener(new DestinationWrappedClickListener(this, l));
    final TextView itemView = (TextView) v.findViewById(R.id.destination_type_list_item_name);
    if (itemView != null) {
      itemView.setText(name);
    }
    final TextView itemCountIndicator =
        (TextView) v.findViewById(R.id.destination_type_list_item_count);
    if (itemCountIndicator != null) {
      if (count != null && !"-1".equals(count)) {
        itemCountIndicator.setText(count);
      } else {
        itemCountIndicator.setVisibility(View.GONE);
      }
    }

    final TextView itemIcon = (TextView) v.findViewById(R.id.destination_type_list_item_icon);
    // Unlike the other views, the icon view is used without a null check, so both row layouts must
    // contain it.
    itemIcon.setText(getString(iconId));

    // And now add it to the list
    parent.addView(v);
  }

  /**
   * A row counts as selected only when the host is a MyStuffActivity and findSortOption matches
   * the activity's location with the row's select string; any other host gives false.
   */
  private boolean isSelected(final String select) {
    final MyStuffActivity activity = (getActivity() instanceof MyStuffActivity)
        ? ((MyStuffActivity) getActivity()) : null;
    return activity != null && MyStuffActivity.findSortOption(
        activity.getLocation(), select) != null;
  }

  /**
   * Maps column 0 to 3 onto the four image slots of a collaborator row; any other index gives 0.
   */
  private static int getCollaboratorImageId(int i) {
    return i == 0 ? R.id.destination_item_collaborators_item_image_1
          : i == 1 ? R.id.destination_item_collaborators_item_image_2
          : i == 2 ? R.id.destination_item_collaborators_item_image_3
          : i == 3 ? R.id.destination_item_collaborators_item_image_4 : 0;
  }

  /**
   * done=false shows the progress view and makes the container INVISIBLE, keeping its layout
   * space; done=true does the reverse. Visibility changes only while the fragment is added and
   * calculated is unset, yet done=true sets calculated even when the fragment is not added.
   */
  final void setCalculating(final boolean done, final View root) {
    if (isAdded() && !calculated) {
      root.findViewById(R.id.calculating_count_progress).setVisibility(
          done ? View.GONE : View.VISIBLE);
      root.findViewById(R.id.nav_container).setVisibility(
          done ? View.VISIBLE : View.INVISIBLE);
    }
    if (done) {
      calculated = true;
    }
  }

  /**
   * Styles a row as selected or plain from the notebook's canvas colors, doing nothing while the
   * fragment is not added. Rows with an accent view get color on the accent only and keep the text
   * color; rows without one get the whole background in the accent color and text in the canvas
   * accent color.
   */
  private void applyStyle(final View item, final boolean selected) {
    if (isAdded()) {
      final NotebookBlock db = getDatabase();

      if (selected && selectedView != null) {
        final View accent = selectedView.findViewById(R.id.destination_type_list_item_accent);
        final TextView icon = (TextView) selectedView.findViewById(
            R.id.destination_type_list_item_icon);
        final TextView name = (TextView) selectedView.findViewById(
            R.id.destination_type_list_item_name);
        final TextView count = (TextView) selectedView.findViewById(
            R.id.destination_type_list_item_count);

        if (accent != null) {
          accent.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
          selectedView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        final int color = UiUtils.getCanvasTextColor(db);
        if (icon != null) {
          icon.setTextColor(color);
        }
        if (name != null) {
          name.setTextColor(color);
        }
        if (count != null) {
          count.setTextColor(color);
        }
      }

      // On phones the theme color set here is overwritten below whenever the row has no accent
      // view, since both branches then set the row background.
      if (!DeviceUtils.isTablet()) {
        item.setBackgroundColor(UiUtils.getThemeOrder(UiUtils.getCanvasTheme(db)));
      }
      final View accent = item.findViewById(R.id.destination_type_list_item_accent);
      final TextView icon = (TextView) item.findViewById(R.id.destination_type_list_item_icon);
      final TextView name = (TextView) item.findViewById(R.id.destination_type_list_item_name);
      final TextView count = (TextView) item.findViewById(R.id.destination_type_list_item_count);

      final int color;
      if (selected) {
        selectedView = item;

        if (accent == null) {
          item.setBackgroundColor(
              UiUtils.getThemeAccentColor(UiUtils.getCanvasStyle(db)));
          color = UiUtils.getCanvasAccentColor(db);
        } else {
          accent.setBackgroundColor(UiUtils.getThemeAccentColor(UiUtils.getCanvasStyle(db)));
          color = UiUtils.getCanvasTextColor(db);
        }
      } else {
        if (accent != null) {
          accent.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
          item.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        color = UiUtils.getCanvasTextColor(db);
      }

      if (icon != null) {
        icon.setTextColor(color);
      }
      if (name != null) {
        name.setTextColor(color);
      }
      if (count != null) {
        count.setTextColor(color);
      }
    }
  }

  /**
   * Restyles every row in nav_container whose tag is a Map, treating each direct child of the
   * container as a section ViewGroup. When several rows match, each selected one resets the one
   * before, so the last match stays highlighted; rows without a Map tag, such as share and
   * settings, keep their style.
   */
  public final void refreshSelection() {
    if (getView() != null) {
      final ViewGroup navContainer = (ViewGroup) getView().findViewById(R.id.nav_container);
      if (navContainer != null) {
        for (int i = 0; i < navContainer.getChildCount(); ++i) {
          final ViewGroup section = (ViewGroup) navContainer.getChildAt(i);
          for (int j = 0; j < section.getChildCount(); ++j) {
            final View row = section.getChildAt(j);
            if (row.getTag() instanceof Map) {
              final boolean selected = isSelected((String) ((Map) row.getTag()).get("select"));
              applyStyle(row, selected);
            }
          }
        }
      }
    }
  }
}
