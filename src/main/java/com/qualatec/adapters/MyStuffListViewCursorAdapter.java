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

/**
 * Row adapter over a cursor of blocks. getView() builds and binds every row itself, so newView()
 * and bindView() are never reached through it. The constructor registers a content observer, and
 * only close() unregisters it.
 */
public final class MyStuffListViewCursorAdapter extends CursorAdapter implements EmptyMarker
{
    public QualatecActivity activity;

    private boolean enabledFlag;

    private String sortOrder;

    private Map usernameCache;

    private LinkedHashMap idMap;

    private LinkedHashMap idSet;

    private LayoutInflater inflater;

    private Boolean multiUser;

    private int layoutId;

    private ContentObserver observer;

    private OnContentChangedListener contentChangedListener;

    public MyStuffListViewCursorAdapter(QualatecActivity paramQualatecActivity, String paramString)
    {
        // Starts with no cursor and auto-requery on. Rows appear once a cursor arrives through
        // changeCursor().
        super(paramQualatecActivity, null, true);
        this.multiUser = Boolean.valueOf(false);
        this.usernameCache = new HashMap();
        this.activity = paramQualatecActivity;
        this.sortOrder = paramString;
        this.layoutId = R.layout.my_stuff_list_view_item;
        // The avatar and collaborator columns turn on only if the current notebook has more than
        // one collab member. This is checked once here, so later membership changes are not picked
        // up.
        Block localBlock = QualatecApplication.getInstanceLegacy().getCurrentNotebook();
        if ((localBlock != null) && (localBlock.getCollabMembers().size() > 1))
            this.multiUser = Boolean.valueOf(true);
        this.enabledFlag = true;
        this.inflater = LayoutInflater.from(paramQualatecActivity);
        this.idMap = new LinkedHashMap();
        this.idSet = new LinkedHashMap();
        this.observer = new AdapterContentObserver(this);
        // With notifyForDescendants true, a change under any child URI of Block.CONTENT_URI also
        // reaches the observer.
        paramQualatecActivity.getContentResolver().registerContentObserver(Block.CONTENT_URI, true, this.observer);
    }

    @Override
    protected final void onContentChanged() {
        // While logged out, content changes are dropped entirely: no requery, no redraw, no
        // listener call.
        if (this.activity.getQualatecApplication().isLoggedIn()) {
            super.onContentChanged();
            notifyDataSetChanged();
            // The listener runs after notifyDataSetChanged(), so it sees the refreshed list.
            if (this.contentChangedListener != null)
            {
                this.contentChangedListener.onChanged();
            }
        }
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        // If the cursor cannot move to the position, the recycled view comes back unbound, and it
        // may be null.
        if (getCursor().moveToPosition(paramInt))
        {
            BlockCursor localBlockCursor = (BlockCursor)getCursor();
            // Each bind loads the full Block from the database by uuid, so every row costs one
            // lookup.
            Block localBlock = DataProvider.getDbHelper().findByUuid(localBlockCursor.getUuid());
            // The view id is set to the layout resource id to mark which layout inflated it. After
            // setLayoutId() switches layouts, old rows fail this check and are inflated again.
            if ((paramView == null) || (paramView.getId() != this.layoutId))
            {
                paramView = this.inflater.inflate(this.layoutId, paramViewGroup, false);
                paramView.setId(this.layoutId);
            }
            if (this.layoutId == R.layout.block_item_gallery)
            {
                BlockItemBinder.bind(paramView, localBlock);
                BlockItemBinder.setAvatarVisible(paramView, this.multiUser.booleanValue());
                BlockItemBinder.setPrivacyLockVisible(paramView, false);
                BlockItemBinder.setSpringClickListener(this.activity, localBlock, paramView);
            }
            else if (this.layoutId == R.layout.my_stuff_list_view_item)
            {
                // The holder is kept on the text container, not on the row itself.
                View localTextContainer = paramView.findViewById(R.id.my_stuff_item_text_container);
                ViewHolder localViewHolder;
                if (localTextContainer == null)
                    localViewHolder = null;
                else
                    localViewHolder = (ViewHolder)localTextContainer.getTag();
                // The holder is built once per inflated row. The checkbox listener attached here
                // reads the block id from the checkbox tag, which is refreshed on every bind.
                if (localViewHolder == null)
                {
                    localViewHolder = new ViewHolder();
                    localViewHolder.thumbnailView = ((ImageView)paramView.findViewById(R.id.image));
                    localViewHolder.typeIconView = ((ImageView)paramView.findViewById(R.id.list_item_type_icon));
                    localViewHolder.titleText = ((TextView)paramView.findViewById(R.id.title));
                    localViewHolder.subtitleText = ((TextView)paramView.findViewById(R.id.subtitle));
                    localViewHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.mystuff_checkbox));
                    localViewHolder.checkBox.setOnClickListener(new CheckBoxClickListener(this));
                    localViewHolder.dragHandleView = paramView.findViewById(R.id.drag_sort_list_item_drag_icon);
                    localTextContainer.setTag(localViewHolder);
                }
                localViewHolder.itemKey = localBlock.getId();
                ContentType localContentType = localBlock.type;
                // Basic lists show a checkbox in place of the thumbnail and icons. The checkbox
                // state mirrors isComplete().
                if ((localContentType.isSameType(ContentType.BASIC_LIST)) && (localViewHolder.checkBox != null))
                {
                    // Visibility constants: 8 is GONE, 0 is VISIBLE, 4 is INVISIBLE.
                    localViewHolder.thumbnailView.setVisibility(8);
                    if (localViewHolder.typeIconView != null)
                        localViewHolder.typeIconView.setVisibility(8);
                    if (localViewHolder.actionTextView != null)
                        localViewHolder.actionTextView.setVisibility(8);
                    if (localViewHolder.secondaryTextView != null)
                        localViewHolder.secondaryTextView.setVisibility(8);
                    localViewHolder.checkBox.setVisibility(0);
                    localViewHolder.checkBox.setTag(localBlock.getId());
                    localViewHolder.checkBox.setChecked(localBlock.isComplete());
                }
                else {
                    String imageUrl = localBlock.getImageUrl();
                    // The thumbnail is hidden for both a null and an empty image URL.
                    localViewHolder.thumbnailView.setVisibility(TextUtils.isEmpty(imageUrl) ? 8 : 0);
                    if (localViewHolder.typeIconView != null)
                        localViewHolder.typeIconView.setVisibility(0);
                    if (localViewHolder.actionTextView != null)
                    {
                        int i2 = this.activity.getQualatecApplication().getTaskQueue().getTypeIconText(localContentType);
                        localViewHolder.actionTextView.setText(i2);
                        localViewHolder.actionTextView.setVisibility(0);
                    }
                    if (localViewHolder.secondaryTextView != null)
                    {
                        localViewHolder.secondaryTextView.setText("");
                        localViewHolder.secondaryTextView.setVisibility(imageUrl != null ? 0 : 8);
                    }
                    if (localViewHolder.checkBox != null)
                        localViewHolder.checkBox.setVisibility(8);
                    UiUtils.loadImageWithSize(this.activity.getNavigator(), localViewHolder.thumbnailView, imageUrl, this.layoutId == R.layout.block_item_gallery ? R.dimen.block_feed_image_size : R.dimen.large_block_icon_size);
                }
                // Overflow text appears only when no thumbnail shows. This must run after the
                // thumbnail visibility is settled above.
                if (localViewHolder.overflowView != null)
                    if (localViewHolder.thumbnailView.getVisibility() == 0)
                    {
                        localViewHolder.overflowView.setVisibility(8);
                    }
                    else
                    {
                        BlockUtils.showBlockText(localViewHolder.overflowView, localBlock);
                        localViewHolder.overflowView.setVisibility(0);
                    }
                String str1 = localBlock.getOwner();
                // With an owner, the subtitle takes one line and the title is held to one line.
                // Without one, the title gets exactly two lines so rows keep the same height.
                if (!TextUtils.isEmpty(str1))
                {
                    localViewHolder.subtitleText.setText(str1);
                    localViewHolder.titleText.setSingleLine(true);
                    localViewHolder.titleText.setMaxLines(1);
                    localViewHolder.titleText.setMinLines(1);
                }
                else {
                    localViewHolder.subtitleText.setText("");
                    localViewHolder.titleText.setSingleLine(false);
                    localViewHolder.titleText.setMaxLines(2);
                    localViewHolder.titleText.setMinLines(2);
                }
                // An empty subtitle is removed from the layout rather than left blank.
                localViewHolder.subtitleText.setVisibility(localViewHolder.subtitleText.length() > 0 ? 0 : 8);
                String str2 = localBlock.displayTitle();
                if (!TextUtils.isEmpty(str2))
                {
                    if ((localViewHolder.titleView != null) && (localViewHolder.checkBox == null))
                    {
                        localViewHolder.titleView.setText(UiUtils.getCheckboxIcon(localContentType, localBlock.isComplete()));
                        localViewHolder.titleView.setVisibility(localViewHolder.titleView.length() > 0 ? 0 : 8);
                    }
                    localViewHolder.titleText.setText(str2);
                }
                else
                {
                    // A single space keeps the title's line height when there is no display title.
                    localViewHolder.titleText.setText(" ");
                }
                int i1 = this.activity.getQualatecApplication().getTaskQueue().getTypeIcon(localContentType);
                if (localViewHolder.typeIconView != null)
                    localViewHolder.typeIconView.setImageDrawable(this.activity.getResources().getDrawable(i1));
                int j = this.activity.getQualatecApplication().getTaskQueue().getTypeIconText(localContentType);
                if (localViewHolder.actionTextView != null)
                    localViewHolder.actionTextView.setText(j);
                if (localViewHolder.secondaryTextView != null)
                    localViewHolder.secondaryTextView.setText(j);
                if (!this.multiUser.booleanValue())
                {
                    if (localViewHolder.collabContainer != null)
                        localViewHolder.collabContainer.setVisibility(8);
                }
                else {
                    if (localViewHolder.collabContainer != null)
                        localViewHolder.collabContainer.setVisibility(0);
                    if (localViewHolder.collabAvatarView != null)
                    {
                        Map localMap = localBlock.getAttribution(QualatecApplication.getInstanceLegacy().getCurrentNotebookId(), "collab");
                        if (localMap != null)
                        {
                            String str3 = (String)localMap.get("username");
                            UiUtils.loadSilhouette(this.activity.getNavigator(), localViewHolder.collabAvatarView, str3);
                            localViewHolder.collabNameView.setText(str3);
                            localViewHolder.collabNameView.setVisibility(0);
                            localViewHolder.collabAvatarView.setVisibility(0);
                        }
                        else {
                            // INVISIBLE rather than GONE keeps the collaborator column's space, so
                            // rows stay aligned.
                            localViewHolder.collabNameView.setVisibility(4);
                            localViewHolder.collabAvatarView.setVisibility(4);
                        }
                    }
                    if (localViewHolder.extraView != null)
                        localViewHolder.extraView.setVisibility(4);
                    if (localViewHolder.extraIconView != null)
                        localViewHolder.extraIconView.setVisibility(4);
                }
                if (localViewHolder.dragHandleView != null)
                    localViewHolder.dragHandleView.setVisibility(TextUtils.equals(this.sortOrder, "created desc ") ? 0 : 8);
            }
            else
            {
                // For an unknown layout, the inflated view is logged and returned without binding.
                Log.e("Qualatec-MyStuffListViewCursorAdapter", "Cannot inflate unknown view " + this.layoutId);
            }
        }
        return paramView;
    }

    @Override
    public final boolean isEnabled(int paramInt) {
        // setItemsEnabled(false) disables every row, whatever the superclass reports.
        return (this.enabledFlag) && (super.isEnabled(paramInt));
    }

    /**
     * Never used by getView() above, which inflates rows directly.
     */
    @Override
    public final View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup) {
        return null;
    }

    @Override
    public final void bindView(View paramView, Context paramContext, Cursor paramCursor) {
    }

    @Override
    public final void changeCursor(Cursor paramCursor) {
        getCursor();
        super.changeCursor(paramCursor);
        // Cached usernames are dropped whenever the cursor is replaced.
        clearCache();
    }

    public final void setSortOrder(String paramString) {
        this.sortOrder = paramString;
    }

    /**
     * Synchronized because the content observer may call this from a thread other than the one
     * binding rows.
     */
    final synchronized void clearCache() {
        this.usernameCache.clear();
    }

    /**
     * Unregisters the observer, then swaps in a null cursor, which closes the current one. The
     * adapter should not be used afterwards.
     */
    public final void close() {
        if (this.observer != null)
            this.activity.getContentResolver().unregisterContentObserver(this.observer);
        changeCursor(null);
    }

    public final void setItemsEnabled(boolean paramBoolean) {
        this.enabledFlag = paramBoolean;
        notifyDataSetChanged();
    }

    /**
     * No redraw happens here. The new layout takes effect on the next getView().
     */
    public final void setLayoutId(int paramInt) {
        if (this.layoutId != paramInt)
            this.layoutId = paramInt;
    }

    public final void setListener(OnContentChangedListener paramOnContentChangedListener) {
        this.contentChangedListener = paramOnContentChangedListener;
    }
}
