/*
 * Shows blocks from a cursor and binds each row itself in getView. It looks the block up by uuid
 * and fills either a gallery card or a list row, depending on the current layout id. A content
 * observer on the block URI empties the username cache on each change. onContentChanged requeries
 * and refreshes only while the user is logged in, then tells an optional listener. Basic-list rows
 * show a checkbox whose taps go through CheckBoxClickListener to a background update. close
 * unregisters the observer and drops the cursor.
 */
package com.qualatec.adapters;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.UiUtils;
import com.qualatec.util.feed.BlockItemBinder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MyStuffListViewCursorAdapter extends CursorAdapter implements EmptyMarker
{
    /**
     * Read by CheckBoxClickListener and ToggleCompleteRunnable to reach the background runner and
     * the activity.
     */
    public QualatecActivity activity;

    /**
     * When setItemsEnabled clears this, every row reports disabled, whatever the base adapter
     * says.
     */
    private boolean enabledFlag;

    /**
     * Compared with the exact string "created desc ", trailing space included, to decide whether
     * drag handles are shown.
     */
    private String sortOrder;

    /**
     * Emptied by clearCache, which runs on each cursor change and on each observer notification.
     */
    private Map usernameCache;

    private LinkedHashMap idMap;

    private LinkedHashMap idSet;

    private LayoutInflater inflater;

    /**
     * True only when the current notebook had more than one collaborator when the adapter was
     * built. It decides whether avatars and collaborator views are shown.
     */
    private Boolean multiUser;

    /**
     * Layout resource used for rows. getView branches on it and reinflates any recycled view whose
     * id differs from it.
     */
    private int layoutId;

    private ContentObserver observer;

    private OnContentChangedListener contentChangedListener;

    public MyStuffListViewCursorAdapter(QualatecActivity activity, String sortOrder)
    {
        // With autoRequery true, a cursor passed later through changeCursor gets an observer that
        // leads to onContentChanged.
        super(activity, null, true);
        this.multiUser = Boolean.valueOf(false);
        this.usernameCache = new HashMap();
        this.activity = activity;
        this.sortOrder = sortOrder;
        this.layoutId = R.layout.my_stuff_list_view_item;
        // Collaboration state is read only here, so later membership changes don't update
        // multiUser.
        Block notebook = QualatecApplication.getInstanceLegacy().getCurrentNotebook();
        if ((notebook != null) && (notebook.getCollabMembers().size() > 1))
            this.multiUser = Boolean.valueOf(true);
        this.enabledFlag = true;
        this.inflater = LayoutInflater.from(activity);
        this.idMap = new LinkedHashMap();
        this.idSet = new LinkedHashMap();
        this.observer = new AdapterContentObserver(this);
        // Descendants are included, so a change to any URI under the block URI reaches the
        // observer; close undoes this registration.
        activity.getContentResolver().registerContentObserver(Block.CONTENT_URI, true, this.observer);
    }

    @Override
    protected final void onContentChanged() {
        // While logged out the change is ignored entirely: no requery, no refresh and no listener
        // call.
        if (this.activity.getQualatecApplication().isLoggedIn()) {
            super.onContentChanged();
            notifyDataSetChanged();
            if (this.contentChangedListener != null)
            {
                this.contentChangedListener.onChanged();
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // If the cursor can't move to the position, the recycled view is returned as is, possibly
        // null and unbound.
        if (getCursor().moveToPosition(position))
        {
            BlockCursor cursor = (BlockCursor)getCursor();
            // Each bind does a database lookup by uuid rather than reading columns from the
            // cursor.
            Block block = DataProvider.getDbHelper().findByUuid(cursor.getUuid());
            // The layout id is stamped on the root as its view id, so a recycled row from another
            // layout is detected and reinflated. Example: after switching to block_item_gallery,
            // old list rows fail this check.
            if ((convertView == null) || (convertView.getId() != this.layoutId))
            {
                convertView = this.inflater.inflate(this.layoutId, parent, false);
                convertView.setId(this.layoutId);
            }
            if (this.layoutId == R.layout.block_item_gallery)
            {
                BlockItemBinder.bind(convertView, block);
                BlockItemBinder.setAvatarVisible(convertView, this.multiUser.booleanValue());
                BlockItemBinder.setPrivacyLockVisible(convertView, false);
                BlockItemBinder.setSpringClickListener(this.activity, block, convertView);
            }
            else if (this.layoutId == R.layout.my_stuff_list_view_item)
            {
                // The holder is kept on the text container, not on the row itself.
                View textContainer = convertView.findViewById(R.id.my_stuff_item_text_container);
                ViewHolder holder;
                if (textContainer == null)
                    holder = null;
                else
                    holder = (ViewHolder)textContainer.getTag();
                // The holder is built once per inflated row, and later binds reuse the views it
                // found. The checkbox listener is attached only here and reads the block id from
                // the tag on each tap.
                if (holder == null)
                {
                    holder = new ViewHolder();
                    holder.thumbnailView = ((ImageView)convertView.findViewById(R.id.image));
                    holder.typeIconView = ((ImageView)convertView.findViewById(R.id.list_item_type_icon));
                    holder.titleText = ((TextView)convertView.findViewById(R.id.title));
                    holder.subtitleText = ((TextView)convertView.findViewById(R.id.subtitle));
                    holder.checkBox = ((CheckBox)convertView.findViewById(R.id.mystuff_checkbox));
                    holder.checkBox.setOnClickListener(new CheckBoxClickListener(this));
                    holder.dragHandleView = convertView.findViewById(R.id.drag_sort_list_item_drag_icon);
                    textContainer.setTag(holder);
                }
                // Lets the holder report the bound block id through getId.
                holder.itemKey = block.getId();
                ContentType type = block.type;
                // Basic lists show a checkbox in place of the thumbnail and icons. The checkbox
                // state mirrors isComplete().
                if ((type.isSameType(ContentType.BASIC_LIST)) && (holder.checkBox != null))
                {
                    holder.thumbnailView.setVisibility(View.GONE);
                    if (holder.typeIconView != null)
                        holder.typeIconView.setVisibility(View.GONE);
                    if (holder.actionTextView != null)
                        holder.actionTextView.setVisibility(View.GONE);
                    if (holder.secondaryTextView != null)
                        holder.secondaryTextView.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // CheckBoxClickListener uses this tag to find which block to update.
                    holder.checkBox.setTag(block.getId());
                    holder.checkBox.setChecked(block.isComplete());
                }
                else {
                    String imageUrl = block.getImageUrl();
                    // A null or empty URL hides the thumbnail.
                    holder.thumbnailView.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
                    if (holder.typeIconView != null)
                        holder.typeIconView.setVisibility(View.VISIBLE);
                    if (holder.actionTextView != null)
                    {
                        holder.actionTextView.setText(this.activity.getQualatecApplication().getTaskQueue().getTypeIconText(type));
                        holder.actionTextView.setVisibility(View.VISIBLE);
                    }
                    if (holder.secondaryTextView != null)
                    {
                        holder.secondaryTextView.setText("");
                        // Here an empty but non-null URL still counts as present, unlike in the
                        // thumbnail check above.
                        holder.secondaryTextView.setVisibility(imageUrl != null ? View.VISIBLE : View.GONE);
                    }
                    if (holder.checkBox != null)
                        holder.checkBox.setVisibility(View.GONE);
                    // Inside this branch layoutId is the list layout, so the large block icon size
                    // is chosen.
                    UiUtils.loadImageWithSize(this.activity.getNavigator(), holder.thumbnailView, imageUrl, this.layoutId == R.layout.block_item_gallery ? R.dimen.block_feed_image_size : R.dimen.large_block_icon_size);
                }
                // Overflow text appears only when no thumbnail is visible, so a row shows one or
                // the other.
                if (holder.overflowView != null)
                    if (holder.thumbnailView.getVisibility() == View.VISIBLE)
                    {
                        holder.overflowView.setVisibility(View.GONE);
                    }
                    else
                    {
                        BlockUtils.showBlockText(holder.overflowView, block);
                        holder.overflowView.setVisibility(View.VISIBLE);
                    }
                String owner = block.getOwner();
                // With an owner, the title is held to one line and the owner fills the subtitle;
                // without one, the title takes exactly two lines.
                if (!TextUtils.isEmpty(owner))
                {
                    holder.subtitleText.setText(owner);
                    holder.titleText.setSingleLine(true);
                    holder.titleText.setMaxLines(1);
                    holder.titleText.setMinLines(1);
                }
                else {
                    holder.subtitleText.setText("");
                    holder.titleText.setSingleLine(false);
                    holder.titleText.setMaxLines(2);
                    holder.titleText.setMinLines(2);
                }
                // Visibility follows the text just set, so an empty owner hides the subtitle.
                holder.subtitleText.setVisibility(holder.subtitleText.length() > 0 ? View.VISIBLE : View.GONE);
                String title = block.displayTitle();
                if (!TextUtils.isEmpty(title))
                {
                    // The checkbox-style icon title is set only in holders that have no checkbox.
                    if ((holder.titleView != null) && (holder.checkBox == null))
                    {
                        holder.titleView.setText(UiUtils.getCheckboxIcon(type, block.isComplete()));
                        holder.titleView.setVisibility(holder.titleView.length() > 0 ? View.VISIBLE : View.GONE);
                    }
                    holder.titleText.setText(title);
                }
                else
                {
                    holder.titleText.setText(" ");
                }
                // The icon and label both come from the task queue, keyed by content type. The
                // label is written over whatever the branch above set.
                int iconRes = this.activity.getQualatecApplication().getTaskQueue().getTypeIcon(type);
                if (holder.typeIconView != null)
                    holder.typeIconView.setImageDrawable(this.activity.getResources().getDrawable(iconRes));
                int iconText = this.activity.getQualatecApplication().getTaskQueue().getTypeIconText(type);
                if (holder.actionTextView != null)
                    holder.actionTextView.setText(iconText);
                if (holder.secondaryTextView != null)
                    holder.secondaryTextView.setText(iconText);
                // Single-user notebooks hide the collaborator views. Otherwise the avatar and name
                // come from the block's collab attribution in the current notebook.
                if (!this.multiUser.booleanValue())
                {
                    if (holder.collabContainer != null)
                        holder.collabContainer.setVisibility(View.GONE);
                }
                else {
                    if (holder.collabContainer != null)
                        holder.collabContainer.setVisibility(View.VISIBLE);
                    if (holder.collabAvatarView != null)
                    {
                        Map attribution = block.getAttribution(QualatecApplication.getInstanceLegacy().getCurrentNotebookId(), "collab");
                        // With no attribution the views become INVISIBLE rather than GONE, so they
                        // still take up space and rows keep the same shape.
                        if (attribution != null)
                        {
                            String username = (String)attribution.get("username");
                            UiUtils.loadSilhouette(this.activity.getNavigator(), holder.collabAvatarView, username);
                            holder.collabNameView.setText(username);
                            holder.collabNameView.setVisibility(View.VISIBLE);
                            holder.collabAvatarView.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.collabNameView.setVisibility(View.INVISIBLE);
                            holder.collabAvatarView.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (holder.extraView != null)
                        holder.extraView.setVisibility(View.INVISIBLE);
                    if (holder.extraIconView != null)
                        holder.extraIconView.setVisibility(View.INVISIBLE);
                }
                // The handle shows only for that exact sort string. setSortOrder doesn't refresh,
                // so a new order takes effect on the next bind.
                if (holder.dragHandleView != null)
                    holder.dragHandleView.setVisibility(TextUtils.equals(this.sortOrder, "created desc ") ? View.VISIBLE : View.GONE);
            }
            else
            {
                Log.e("Qualatec-MyStuffListViewCursorAdapter", "Cannot inflate unknown view " + this.layoutId);
            }
        }
        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        // A row is enabled only when both the adapter-wide flag and the base check allow it.
        return (this.enabledFlag) && (super.isEnabled(position));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The overridden getView inflates rows itself and never calls this or bindView.
        return null;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public final void changeCursor(Cursor cursor) {
        getCursor();
        // The base class closes the old cursor; the username cache is then emptied for the new
        // data.
        super.changeCursor(cursor);
        clearCache();
    }

    public final void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Called both from changeCursor and from AdapterContentObserver; the lock serializes these
     * calls.
     */
    final synchronized void clearCache() {
        this.usernameCache.clear();
    }

    /**
     * Unregisters the block observer, then passes null to changeCursor, which closes the current
     * cursor and empties the cache.
     */
    public final void close() {
        if (this.observer != null)
            this.activity.getContentResolver().unregisterContentObserver(this.observer);
        changeCursor(null);
    }

    public final void setItemsEnabled(boolean enabled) {
        this.enabledFlag = enabled;
        // The refresh makes the list ask isEnabled again for the visible rows.
        notifyDataSetChanged();
    }

    public final void setLayoutId(int layoutId) {
        // This doesn't refresh the list. Rows pick up the new layout on their next bind, when
        // getView reinflates mismatched views.
        if (this.layoutId != layoutId)
            this.layoutId = layoutId;
    }

    public final void setListener(OnContentChangedListener listener) {
        // Only one listener is kept. onContentChanged calls it after each refresh while logged in.
        this.contentChangedListener = listener;
    }
}
