/*
 * Builds its whole layout in code: a ViewFlipper holding a DatePicker and a TimePicker, above a
 * row of previous and next buttons that are handed to the two page click listeners.
 * setSelectedCalendar loads both pickers and stores a copy that every later read starts from, and
 * getSelectedCalendar merges the pickers back into a copy of it. showTime decides whether the user
 * can reach the time page at all and whether the time picker's value is used.
 */
package com.qualatec.util.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.qualatec.R;

import java.util.Calendar;

/**
 * Picks a date and, when the time is shown, a time of day: the date page and the time page sit
 * in a flipper, with buttons below to go from one page to the other.
 */
public class DateTimePicker extends LinearLayout {

    final ViewFlipper flipper;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final View buttons;
    private final View previousButton;
    private final View nextButton;
    private boolean showTime;
    /** The calendar last given to setSelectedCalendar; it also keeps the time of a date-only pick. */
    private Calendar initial = Calendar.getInstance();

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        flipper = new ViewFlipper(context);
        flipper.setId(R.id.date_time_picker_switcher);
        datePicker = new DatePicker(context);
        datePicker.setId(R.id.date_time_picker_date);
        timePicker = new TimePicker(context);
        timePicker.setId(R.id.date_time_picker_time);
        // Child order fixes the page indices: the date page is 0, which setShowTime always shows
        // first, and the time page is 1.
        flipper.addView(datePicker);
        flipper.addView(timePicker);
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setId(R.id.date_time_picker_buttons);
        ImageButton previous = new ImageButton(context);
        previous.setImageResource(android.R.drawable.ic_media_previous);
        ImageButton next = new ImageButton(context);
        next.setImageResource(android.R.drawable.ic_media_next);
        row.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttons = row;
        previousButton = previous;
        nextButton = next;

        previousButton.setOnClickListener(new PreviousPageClickListener(this, previousButton, nextButton));
        nextButton.setOnClickListener(new NextPageClickListener(this, nextButton, previousButton));
        // Starts date-only, with the button row gone.
        setShowTime(false);
    }

    /**
     * Without the time only the date page shows.
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        buttons.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // Every call returns to the date page and sets the buttons to match it, previous off and
        // next on, whether the time was turned on or off.
        flipper.setDisplayedChild(0);
        previousButton.setEnabled(false);
        nextButton.setEnabled(true);
    }

    public void setSelectedCalendar(Calendar calendar) {
        // A clone, so later changes by the caller to its own calendar leave the stored one, and
        // therefore reset, untouched.
        initial = (Calendar) calendar.clone();
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * The picked date; its time of day is the picked one when the time shows, else the given one.
     */
    public Calendar getSelectedCalendar() {
        // Cloning the stored calendar carries over its time of day, seconds and time zone: with
        // 14:30:15 stored and the time hidden, a picked date comes back at 14:30:15; with the time
        // shown and 09:05 picked, it comes back at 09:05:00.000.
        Calendar calendar = (Calendar) initial.clone();
        // DatePicker's month is zero-based like Calendar's, so it is passed straight through.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (showTime) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    /**
     * Puts the selection back to the calendar last given to setSelectedCalendar.
     */
    public void reset() {
        // setSelectedCalendar clones again, so initial becomes an equal copy; the showTime setting
        // and the displayed page are not touched.
        setSelectedCalendar(initial);
    }
}
