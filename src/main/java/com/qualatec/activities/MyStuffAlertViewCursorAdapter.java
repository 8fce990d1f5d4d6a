/*
 * Turns a BlockCursor of alert rows into list items. newView inflates the alert row layout and
 * caches its child views in an AlertListViewHolder, and bindView fills those views from the
 * current row. During binding, an alert whose action-done column is set and false gets a "viewed"
 * date written through a database transaction and is drawn with the "new" background. The category
 * badge is styled by Alert.categoryLabel when the complete column is set, and is gray otherwise.
 * The sort value is only stored and returned, never used in binding.
 */
package com.qualatec.activities;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.dao.BlockCursor;
import com.qualatec.dao.DataProvider;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Alert;

import java.util.Date;

public class MyStuffAlertViewCursorAdapter extends CursorAdapter implements SpringListViewAdapter {


    private static final String LOG_TAG = "MyStuffAlertViewCursorAdapter";

    private QualatecActivity activity;
    private LayoutInflater inflater;
    /**
     * Only read and written through getSort and setSort; binding ignores it.
     */
    private String sort;

    public MyStuffAlertViewCursorAdapter(QualatecActivity activity, BlockCursor c, String sort) {
        // The true flag is CursorAdapter's autoRequery, so the cursor is requeried when its
        // content changes.
        super(activity, c, true);
        this.activity = activity;
        this.sort = sort;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The holder rides on the view's tag so bindView reuses these lookups each time the view
        // is recycled, instead of calling findViewById on every bind.
        AlertListViewHolder holder = new AlertListViewHolder();
        View v = inflater.inflate(getLayout(), parent, false);
        v.setTag(holder);
        holder.category = (ImageView) v.findViewById(R.id.category);
        holder.image = (ImageView) v.findViewById(R.id.image);
        holder.title = (TextView) v.findViewById(R.id.title);
        holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
        holder.entireContainer = v.findViewById(R.id.entire_container);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AlertListViewHolder holder = (AlertListViewHolder) view.getTag();
        BlockCursor c = (BlockCursor) cursor;
        String uuid = c.getUuid();
        // A recycled view still carries the previous row's uuid, so both the holder and the image
        // are overwritten here.
        holder.uuid = uuid;
        holder.image.setTag(uuid);

        holder.image.setVisibility(View.VISIBLE);

        // A null or empty thumbnail collapses the image with GONE so it takes no space; otherwise
        // the image library loads the thumbnail for this row.
        boolean showImage = !TextUtils.isEmpty(c.getThumbnail());
        if (!showImage) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            activity.getImageLibrary().setThumbnail(this.activity, holder.image, c);
        }

        // The fallback is used only when the category column is null; the text is passed to
        // Alert.categoryLabel below and never shown directly.
        String category = "Unknown Category";
        if (!c.isNull(c.getCategoryIndex())) {
            CharArrayBuffer categoryBuf = holder.categoryBuf;
            // The holder's buffer is reused across binds, and only the first sizeCopied chars are
            // valid: after copying "Fire", sizeCopied is 4 even if data is longer.
            c.copyStringToBuffer(c.getCategoryIndex(), categoryBuf);
            int categoryBufSizeCopied = categoryBuf.sizeCopied;
            category = new String(categoryBuf.data, 0, categoryBufSizeCopied);
        }

        if (!c.isNull(c.getSubtitleIndex())) {
            CharArrayBuffer subtitleBuf = holder.subtitleBuf;
            c.copyStringToBuffer(c.getSubtitleIndex(), subtitleBuf);
            int subtitleBufSizeCopied = subtitleBuf.sizeCopied;
            // An empty subtitle hides the view, the same as a null one.
            if (subtitleBufSizeCopied != 0) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(subtitleBuf.data, 0, subtitleBufSizeCopied);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }
        // The backgrounds are layered in order, so the last step wins. The default is set first,
        // then "new" if the alert is unviewed, then "old" if the complete column is null, so an
        // unviewed row with a null complete ends up with the old background.
        holder.entireContainer.setBackgroundResource(R.drawable.sel_bg_list_item);

        holder.category.setBackgroundResource(R.drawable.bg_box_rounded_green);
        // Starting at true means a null action-done column counts as viewed; only a row whose
        // column is present and false is marked below.
        boolean viewedHasBeenSet = true;

        if (!c.isNull(c.getActionDoneIndex())) {
            viewedHasBeenSet = c.isActionDone();
        }

        if (!viewedHasBeenSet){
            // The write goes to the stored block, not the cursor row, so the row keeps reporting
            // not-done until the cursor is requeried and gets the new background on this bind.
            Alert alertBlock = (Alert) DataProvider.getDb().getBlock(c.getId());
            if (alertBlock != null) {
                Transaction transaction = DataProvider.getDb().startTransaction();
                transaction.set(alertBlock, "viewed", new Date());
                transaction.commit();
            }
            else{
                Log.e(LOG_TAG, "Could not find alert in db");
            }

            holder.entireContainer.setBackgroundResource(R.drawable.sel_bg_list_item_new);
        }

        if (!c.isNull(c.getCompleteIndex())){
            Alert.categoryLabel(category, c.isComplete(), holder.category);
        }
        else{
            holder.category.setBackgroundResource(R.drawable.bg_box_rounded_gray);
            holder.entireContainer.setBackgroundResource(R.drawable.sel_bg_list_item_old);
        }

        if (!c.isNull(c.getNameIndex())) {

            CharArrayBuffer nameBuf = holder.titleBuf;
            c.copyStringToBuffer(c.getNameIndex(), nameBuf);
            int nameBufSizeCopied = nameBuf.sizeCopied;
            holder.title.setText(nameBuf.data, 0, nameBufSizeCopied);
        } else{
            holder.title.setText("Unknown title");
        }



    }


    /**
     * Removes the old cursor from the activity's managed list before CursorAdapter.changeCursor
     * closes it, so the activity does not later requery or deactivate a closed cursor.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        Cursor old = getCursor();
        if (old != null) {
            activity.stopManagingCursor(old);
        }
        super.changeCursor(cursor);
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public String getEmptyString() {
        return activity.getResources().getString(R.string.mystuff_empty);
    }

    @Override
    public int getEmptyBackgroundResource() {
        return R.drawable.bg_mystuff_empty;
    }

    @Override
    public int getLayout() {
        return R.layout.mystuff_alert_list_view_item;
    }

    /**
     * The argument is ignored; getLayout always returns the alert row layout.
     */
    @Override
    public void setLayout(int layout) {
    }


}
