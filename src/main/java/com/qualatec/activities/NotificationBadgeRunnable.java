/*
 * Shows the count handed over by NotificationCountRunnable in the parent's badge view. The number
 * goes into its count text child, and the background switches between an idle and an active
 * drawable.
 */
package com.qualatec.activities;

import android.view.View;
import android.widget.TextView;

import com.qualatec.R;

final class NotificationBadgeRunnable
    implements Runnable
{

    final int count;
    final NotificationCountRunnable parent;

    NotificationBadgeRunnable(NotificationCountRunnable countRunnable, int notificationCount)
    {
        parent = countRunnable;
        count = notificationCount;
    }

    @Override
    public final void run()
    {
        TextView textview;
        // Nothing happens without a badge view; a missing count text child skips only the text,
        // and the background is still set.
        if(parent.view != null)
        {
            textview = (TextView)parent.view.findViewById(R.id.notification_button_count);
            if(textview != null)
                textview.setText(Integer.toString(count));
            View badgeView = parent.view;
            int background;
            // Only exactly zero gets the plain background; any other value, for example 3 or a
            // negative count, gets the active one.
            if(count == 0)
                background = R.drawable.notification_button;
            else
                background = R.drawable.notification_button_active;
            badgeView.setBackgroundResource(background);
            // Asks for a new layout, since new text and a new background can change the badge's
            // size.
            parent.view.requestLayout();
        }
    }
}
