/*
 * Turns a BlockCursor into a sectioned list of blocks, where a header is inflated into the row
 * that first starts each group. bindView fills the title, subtitle and either a thumbnail or a
 * task checkbox, whose clicks set the task's "complete" flag through activity.execute. It then
 * calls setupHeading, which derives a group label from the sort string. groupToPosition records
 * the lowest list position bound for each label, and only a row at or below that position shows
 * the header. The map is cleared when the cursor changes and when the ContentObserver registered
 * on Block.CONTENT_URI fires. destroy unregisters that observer and releases the cursor.
 */
package com.qualatec.activities;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.dao.BlockCursor;
import com.qualatec.dao.DataProvider;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.DateUtils;
import com.qualatec.util.SpringUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.collections.Pair;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyStuffListViewCursorAdapter extends CursorAdapter implements SpringListViewAdapter {

    private QualatecActivity activity;
    private LayoutInflater inflater;
    /**
     * Maps each group label to the lowest position bound for it so far. The observer callback and
     * binding both touch it, and every method that reads or clears it is synchronized on this
     * adapter.
     */
    private Map<String, Integer> groupToPosition = new HashMap<String, Integer>();
    private int layout;

    /**
     * Iteration order matters here, because setupHeadingForDateField takes the first range that
     * contains the date.
     */
    private LinkedHashMap<String, Pair<Date, Date>> dateGroups;
    private LinkedHashMap<String, Pair<Date, Date>> dueDateGroups;
    private String sort;
    /**
     * Built with a null Handler, so onChange is not posted to a particular thread; resetSections
     * is synchronized for that reason.
     */
    private ContentObserver contentObserver;

    public MyStuffListViewCursorAdapter(QualatecActivity activity, BlockCursor c, String sort) {
        super(activity, c, true);
        this.activity = activity;
        this.sort = sort;
        this.layout = R.layout.mystuff_list_view_item;
        this.inflater = LayoutInflater.from(activity);
        dateGroups = DateUtils.getGroupedDateRanges();
        dueDateGroups = DateUtils.getDueDateRanges();

        contentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                resetSections();
            }
        };
        activity.getContentResolver().registerContentObserver(Block.CONTENT_URI, true, contentObserver);
    }

    @Override
    protected void onContentChanged() {
        // Content changes are ignored while the user is logged out; otherwise super requeries the
        // cursor (autoRequery is on), and the list is notified.
        if (activity.getQualatecApplication().isLoggedIn()) {
            super.onContentChanged();
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        BlockCursor c = (BlockCursor) cursor;
        BlockListViewHolder holder = new BlockListViewHolder();
        View v = inflater.inflate(getLayout(), parent, false);
        v.setTag(holder);

        // The social gallery layout is recognized by its root view id and uses its own child ids.
        // It has no checkbox stub or extra view, so those stay null and bindView's null checks
        // skip them.
        if (v.getId() == R.id.gallery_item_social) {
            holder.headerStub = (ViewStub) v.findViewById(R.id.header_stub);
            holder.image = (ImageView) v.findViewById(R.id.item_image);
            holder.typeImage = (ImageView) v.findViewById(R.id.item_type_image);
            holder.title = (TextView) v.findViewById(R.id.item_title);
            holder.subtitle = (TextView) v.findViewById(R.id.item_subtitle);

            // Truncate social blocks to a fixed height
            int requiredHeight = (SpringEnvironment.isHoneycombTabletOrBetter() ? SpringUtils.effectivePixelsFromDP(240, activity.getResources()) : SpringUtils.effectivePixelsFromDP(220, activity.getResources())) -
                    SpringUtils.effectivePixelsFromDP(30, activity.getResources());
            // The inflated params are copied into the AbsListView.LayoutParams type that list rows
            // use, with only the height changed.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(v.getLayoutParams());
            layoutParams.height = requiredHeight;
            v.setLayoutParams(layoutParams);

            // Make sure the social info is hidden
            View socialInfoView = v.findViewById(R.id.social_info);
            socialInfoView.setVisibility(View.GONE);
        } else {
            holder.headerStub = (ViewStub) v.findViewById(R.id.header_stub);
            holder.image = (ImageView) v.findViewById(R.id.image);

            holder.title = (TextView) v.findViewById(R.id.title);
            holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
            holder.checkboxStub = (ViewStub) v.findViewById(R.id.checkbox_stub);
            holder.extra = (TextView) v.findViewById(R.id.extra);
        }

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        final BlockListViewHolder holder = (BlockListViewHolder) view.getTag();
        final BlockCursor c = (BlockCursor) cursor;
        final String uuid = c.getUuid();
        holder.uuid = uuid;
        holder.image.setTag(uuid);

        final Type type = c.getType();
        // Tasks swap the thumbnail for a checkbox only in layouts that have the checkbox stub; in
        // the social layout a task takes the thumbnail branch.
        if (Type.Task.equals(type) && holder.checkboxStub != null) {
            holder.image.setVisibility(View.GONE);
            // The stub is inflated and the listener attached once per view. The listener reads the
            // uuid from the checkbox tag at click time, so it acts on whichever row the recycled
            // view currently shows.
            if (holder.checkbox == null) {
                holder.checkbox = (CheckBox) holder.checkboxStub.inflate();
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CheckBox cb = (CheckBox) v;
                        final String checkboxUuid = (String) cb.getTag();
                        activity.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The lookup and update run through activity.execute; isChecked
                                // already reflects the toggle made by this click.
                                final Block task = DataProvider.getDb().getBlock(checkboxUuid);
                                if (task != null) {
                                    activity.set(task, "complete", cb.isChecked());
                                }
                            }
                        });
                    }
                });
            } else {
                holder.checkbox.setVisibility(View.VISIBLE);
            }
            // The tag and checked state are reset on every bind because the checkbox may come from
            // a previous row.
            holder.checkbox.setTag(uuid);
            holder.checkbox.setChecked(c.isComplete());
            if (holder.extra != null) {
                final String category = c.getCategory();
                if (!TextUtils.isEmpty(category)) {
                    holder.extra.setVisibility(View.VISIBLE);
                    holder.extra.setText(category);
                } else {
                    holder.extra.setVisibility(View.GONE);
                }
            }
        } else {
            holder.image.setVisibility(View.VISIBLE);
            // Hides a checkbox and category left over from a task row this view showed earlier.
            if (holder.checkbox != null) {
                holder.checkbox.setVisibility(View.GONE);
            }
            if (holder.extra != null) {
                holder.extra.setVisibility(View.GONE);
            }

            activity.getImageLibrary().setThumbnail(this.activity, holder.image, c);
        }

        setupHeading(c, uuid, holder);

        if (!c.isNull(c.getNameIndex())) {

            CharArrayBuffer titleBuf = holder.titleBuf;
            c.copyStringToBuffer(c.getNameIndex(), titleBuf);
            int titleBufSizeCopied = titleBuf.sizeCopied;
            holder.title.setText(titleBuf.data, 0, titleBufSizeCopied);
        } else {
            holder.title.setText("Unnamed block");
        }

        if (!c.isNull(c.getSubtitleIndex())) {
            CharArrayBuffer subtitleBuf = holder.subtitleBuf;
            c.copyStringToBuffer(c.getSubtitleIndex(), subtitleBuf);
            int subtitleBufSizeCopied = subtitleBuf.sizeCopied;
            if (subtitleBufSizeCopied != 0) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(subtitleBuf.data, 0, subtitleBufSizeCopied);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        // Type icon
        if (holder.typeImage != null) {
            // typeImage is assigned only in the social layout, so only those rows get a type icon.
            final int resource = activity.getQualatecApplication().getImageLibrary().getTypeIcon("medium", type);
            holder.typeImage.setImageDrawable(activity.getResources().getDrawable(resource));
        }
    }

    private synchronized void setupHeading(BlockCursor c, String uuid, BlockListViewHolder holder) {
        // Each branch matches an exact ORDER BY string, so the heading rule follows the query's
        // sort. Any sort not listed here hides the header.
        if ("created desc".equals(sort)) {
            setupHeadingForDateField(c.getCreated(), dateGroups, holder, uuid, null, c.getPosition());
        } else if ("modified desc".equals(sort)) {
            setupHeadingForDateField(c.getModified(), dateGroups, holder, uuid, null, c.getPosition());
        } else if ("hasDate desc, overdue desc, happensTodayOrLater desc, CASE WHEN overdue=1 THEN ifnull(date1, 9223372036854775807) ELSE NULL END asc, CASE WHEN happensTodayOrLater=0 THEN ifnull(date1, 9223372036854775807) ELSE NULL END desc, IFNULL(fireDate, 9223372036854775807) asc".equals(sort)) {
            // Events and reminders group by their next fire date when it is above -1; other blocks
            // use date1.
            long dateToCompare = c.getDate1();

            if (c.getType() != null) {
                if ((c.getType().isInstanceOf(Type.Event) || c.getType().isInstanceOf(Type.Reminder))  && c.getNextFireDate() > -1){
                    dateToCompare = c.getNextFireDate();
                }
            }

            // This stays null for everything except a completed task, which gets true.
            Boolean completed = null;
            if (c.getType() != null) {
                if (c.getType().isInstanceOf(Type.Task)) {
                    if (c.isComplete()) {
                        completed = true;
                    }
                }
            }

            Boolean anyEventInThePast = null;
            if (c.getType() != null) {
                // Every typed non-task, and a completed task whose date falls in the "Overdue"
                // range, is flagged so an "Overdue" match is relabelled "Past". An incomplete
                // overdue task keeps "Overdue".
                if (!c.getType().isInstanceOf(Type.Task)) {
                    anyEventInThePast = true; // for non tasks
                } else if (completed != null && completed) {
                    Pair<Date, Date> overdue = dueDateGroups.get("Overdue");
                    if (DateUtils.isWithin(dateToCompare, overdue)) {
                        anyEventInThePast = true;
                    }
                }
            }
            setupHeadingForDateField(dateToCompare, dueDateGroups, holder, uuid, "No Due Date", completed, anyEventInThePast, c.getPosition());
        } else if ("name asc".equals(sort)) {
            // Name sorting groups by the label StringUtils.getGroupForName returns for the name.
            setupHeadingForField(StringUtils.getGroupForName(c.getName()), holder, uuid, c.getPosition());
        } else if ("ifnull(category, 'Uncategorized') asc".equals(sort)) {
            // A null category, tag or type gets a fixed label so those rows still share one
            // header.
            setupHeadingForField(c.getCategory() == null ? "Uncategorized" : c.getCategory(), holder, uuid,
                    c.getPosition());
        } else if ("ifnull( value, '~Untagged') COLLATE NOCASE asc".equals(sort)) {
            setupHeadingForField(c.getTag() == null ? "Untagged" : c.getTag(), holder, uuid,
                    c.getPosition());
        } else if ("typecount desc".equals(sort)) {
            setupHeadingForField(c.getType() == null ? "Untyped" : c.getType().getDisplayName(), holder, uuid,
                    c.getPosition());
        } else {
            if (holder.header != null) {
                holder.header.setVisibility(View.GONE);
            }
        }
    }

    protected synchronized void setupHeadingForDateField(long dateInMillis, Map<String, Pair<Date, Date>> groups,
                                                         BlockListViewHolder holder, String uuid, String nullText, int position) {
        setupHeadingForDateField(dateInMillis, groups, holder, uuid, nullText, null, null, position);
    }

    protected synchronized void setupHeadingForDateField(long dateInMillis, Map<String, Pair<Date, Date>> groups,
                                                         BlockListViewHolder holder, String uuid, String nullText, Boolean completed,
                                                         Boolean anyEventInThePast, int position) {
        String group = null;

        // The first range in the map's order containing the date wins, even if a later range would
        // also contain it.
        for (String groupTitle : groups.keySet()) {
            Pair<Date, Date> range = groups.get(groupTitle);
            if (DateUtils.isWithin(dateInMillis, range)) {
                group = groupTitle;
                break;
            }
        }
        // For example, a typed non-task event with a date in the "Overdue" range becomes "Past".
        // With no match, the row gets nullText ("No Due Date" for the due-date sort), or "Earlier"
        // when nullText is null.
        if (anyEventInThePast != null && anyEventInThePast && group != null && group.equals("Overdue")) {
            group = "Past";
        }else if (group == null && nullText != null) {
            group = nullText;
        } else if (group == null) {
            group = "Earlier";
        }

        // For example, if position 5 is bound first for "Today", it shows the header. If the user
        // then scrolls up and position 3 binds, 3 ≤ 5 takes over, and when 5 rebinds it now hides
        // its header because 5 > 3.
        if (groupToPosition.get(group) == null || position <= groupToPosition.get(group)) {
            groupToPosition.put(group, position);

            if (holder.header == null) {
                // The header stub is inflated lazily, at most once per view, and reused
                // afterwards.
                holder.header = (TextView) holder.headerStub.inflate();
            }
            holder.header.setText(group);
            holder.header.setVisibility(View.VISIBLE);
        } else {
            if (holder.header != null) {
                holder.header.setVisibility(View.GONE);
            }
        }
    }

    protected synchronized void setupHeadingForField(String group, BlockListViewHolder holder, String uuid,
                                                     int position) {
        // Uses the same lowest-position rule as the date version, applied to a ready-made label.
        if (groupToPosition.get(group) == null || position <= groupToPosition.get(group)) {
            groupToPosition.put(group, position);

            if (holder.header == null) {
                holder.header = (TextView) holder.headerStub.inflate();
            }
            holder.header.setText(group);
            holder.header.setVisibility(View.VISIBLE);
        } else {
            if (holder.header != null) {
                holder.header.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        Cursor old = getCursor();
        if (old != null) {
            activity.stopManagingCursor(old);
        }
        super.changeCursor(cursor);
        // Positions recorded against the old rows would hide headers wrongly, so the map is
        // cleared after every swap.
        resetSections();
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    private synchronized void resetSections() {
        groupToPosition.clear();
    }

    @Override
    public String getEmptyString() {
        return activity.getResources().getString(R.string.mystuff_empty);
    }

    @Override
    public int getEmptyBackgroundResource() {
        return R.drawable.bg_mystuff_empty;
    }

    /**
     * The observer is unregistered first, then changeCursor(null) stops managing and closes the
     * current cursor and clears the sections.
     */
    public void destroy() {
        if (contentObserver != null) {
            activity.getContentResolver().unregisterContentObserver(contentObserver);
        }
        changeCursor(null);
    }

    @Override
    public int getLayout() {
        return layout;
    }

    @Override
    public void setLayout(int layout) {
        // Only an actual change triggers a notify; newView reads getLayout, so views created
        // afterwards use the new layout.
        if (getLayout() != layout) {
            this.layout = layout;
            this.notifyDataSetChanged();
        }
    }


}
