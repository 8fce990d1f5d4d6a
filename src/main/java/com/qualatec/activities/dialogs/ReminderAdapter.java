/*
 * List adapter that fills each reminder row with its next due date, its repeat setting and its
 * notes, and hides the repeat and notes views when they have nothing to show.
 */
package com.qualatec.activities.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.models.block.Block;
import com.qualatec.util.DateFormatter;

import java.util.Date;
import java.util.List;

final class ReminderAdapter extends LayoutListAdapter {

    ReminderAdapter(Activity context, List<Block> reminders) {
        super(context, (List<?>) reminders, R.layout.reminder_list_item);
    }

    @Override
    protected final void bindView(int i, Object o, View view) {
        Block task = (Block) o;
        Date date;
        String dateText;
        TextView text;
        String message;
        TextView messageText;

        // With a created date, the shown date is the next occurrence computed from that date and
        // the frequency block; without one, the modified date is used.
        date = task.getCreatedDate() != null ?
            DateFormatter.nextOccurrence(task.getCreatedDate(), task.getBlock("frequency")) : task.getModifiedDate();
        dateText = DateFormatter.formatRelativeDate(date, false);

        text = (TextView) view.findViewById(R.id.repeat);
        String repeat = task.getString("frequency.repeat");

        if (repeat == null || "Never".equals(repeat)) {
            text.setVisibility(View.GONE);
        } else {
            // For example, a repeat of "Weekly" is shown as "repeats weekly".
            text.setText("repeats " + repeat.toLowerCase());
        }

        text = (TextView) view.findViewById(R.id.text);
        text.setText(dateText);

        message = task.getString("notes");

        messageText = (TextView) view.findViewById(R.id.message);
        // Both null and empty notes hide the message view.
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }
    }

}
