/*
 * Creates or edits a reminder block. Before building its views, the constructor makes sure the
 * reminder has a "date" block and a "frequency" block, then fills the date button, a repeat
 * spinner and a notes field from them. Separate listener classes share its package-private fields.
 * DateClickListener and ReminderDateSelectedListener replace date and rebuild the spinner.
 * SaveReminderClickListener reads date, frequencyValues, the spinner position and notesField to
 * write the reminder, and the delete and cancel listeners remove it. The frequency codes 0 to 6
 * used here must match the cases in the save listener.
 */
package com.qualatec.activities.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.Callback;
import com.qualatec.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class EditReminderDialog extends Dialog {

    /**
     * True when the reminder was made just for this dialog; it hides Delete and makes Cancel
     * delete the reminder.
     */
    boolean isNew;
    Block reminder;
    /**
     * Frequency code for each spinner position, set by populateFrequencySpinner. Positions and
     * codes differ when the weekday option is absent.
     */
    ArrayList frequencyValues;
    private Button setButton;
    EditText notesField;
    private Button cancelButton;
    private Button deleteButton;
    Spinner frequencySpinner;
    private TextView dateButton;
    /**
     * The date shown and later saved. It starts from the reminder's created date or the default,
     * and the picker replaces it.
     */
    Date date;
    /**
     * Run by ReminderDismissListener on each dismissal when it is not null.
     */
    Callback dismissCallback;

    public EditReminderDialog (QualatecActivity activity, Block block, Block reminder, boolean isNew) {
        super(activity);
        this.isNew = isNew;
        this.reminder = reminder;
        // A "date" value that is not a Block counts as missing, so a new one is created and linked
        // below.
        Object dateObject =  reminder.getProperty("date");
        dateObject = dateObject instanceof Block ? dateObject : null;
        if (dateObject == null) {
            Transaction tx = QualatecActivity.getDataAccess();
            // The new date block holds the default reminder date, so the save listener's
            // getBlock("date") always finds a block to write into.
            Block dateRef = tx.createItem(ContentType.DATE_TIME_OBJECT);
            tx.setProperty(reminder, "date", dateRef);
            tx.setProperty(dateRef, "date", defaultReminderDate());
            tx.flushChanges();
        }
        // The displayed date comes from the reminder's created date rather than the stored "date"
        // block; without a created date it is the default.
        date = reminder.getCreatedDate() != null ? reminder.getCreatedDate() : defaultReminderDate();
        // A missing frequency gets a block with repeat "Never", which maps to code 0 below.
        if (reminder.getProperty("frequency") == null) {
            Transaction tx = QualatecActivity.getDataAccess();
            Block frequency = tx.createItem(ContentType.CONTACT_REF);
            tx.setProperty(reminder, "frequency", frequency);
            tx.setProperty(frequency, "repeat", "Never");
            tx.flushChanges();
        }

        setTitle(isNew ? R.string.new_reminder : R.string.edit_reminder);
        setContentView(R.layout.edit_reminder);

        dateButton = (Button)findViewById(R.id.date);
        notesField = (EditText)findViewById(R.id.edit_notes);
        setButton = (Button)findViewById(R.id.set_button);
        deleteButton = (Button)findViewById(R.id.delete_button);
        cancelButton = (Button)findViewById(R.id.cancel_button);
        frequencySpinner = (Spinner)findViewById(R.id.frequency_spinner);

        updateDateButton(activity, date);
        dateButton.setOnClickListener(new DateClickListener(this, activity));

        // Maps the stored repeat string to a spinner code. "Monthly" splits on the
        // repeatDayOfMonth flag: 5 for the same day number and 4 for the same weekday-in-week.
        // "Never" or any unknown string gives 0.
        Block freqBlock = reminder.getBlock("frequency");
        String freqString = freqBlock.getString("repeat");
        int frequencyId;
        if ("Daily".equals(freqString)) {
            frequencyId = 1;
        }
        else if ("Weekdays".equals(freqString)) {
            frequencyId = 2;
        }
        else if ("Weekly".equals(freqString)) {
            frequencyId = 3;
        }
        else if ("Monthly".equals(freqString) && freqBlock.getFlag("repeatDayOfMonth")) {
            frequencyId = 5;
        }
        else if ("Monthly".equals(freqString)) {
            frequencyId = 4;
        }
        else if ("Yearly".equals(freqString)) {
            frequencyId = 6;
        }
        else {
            frequencyId = 0;
        }
        // The spinner's labels depend on date, so it is built only after date is known.
        populateFrequencySpinner(activity, frequencySpinner, date, frequencyId);

        notesField.setText(reminder.getString("notes"));

        setButton.setOnClickListener(new SaveReminderClickListener(this, activity, reminder));

        // Delete needs both an existing reminder and its owning block, so it is hidden for new
        // reminders or a null block.
        if (isNew || block == null) {
            deleteButton.setVisibility(View.GONE);
        }
        else {
            deleteButton.setOnClickListener(new DeleteReminderClickListener(this, activity, reminder, block));
        }

        // The owning block comes first here, unlike in the delete listener.
        cancelButton.setOnClickListener(new CancelReminderClickListener(this, activity, block, reminder));
        setOnDismissListener(new ReminderDismissListener(this));
    }

    /**
     * Rebuilds the spinner's labels for the given date, stores the matching codes in
     * frequencyValues and selects frequencyId. It is called again whenever the date changes,
     * because several labels name the date's weekday, week or day.
     */
    final void populateFrequencySpinner(QualatecActivity self, Spinner spinner, Date date, int frequencyId) {
        final Time t = new Time();
        // android.text.format.Time supplies monthDay and weekDay, with weekDay 0 meaning Sunday.
        t.set(date.getTime());

        final Resources resources = self.getResources();
        // These names are indexed by Time.weekDay, so they run Sunday to Saturday in the same
        // order.
        final String[] dayNames = new String[] {
                DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_MEDIUM)
        };
        final String[] weeknames = new String[] {
                "first", "second", "third", "fourth", "last"
        };
        // Zero-based week of the month. Days 1-7 give 0 and 8-14 give 1, so the 9th is the
        // "second" week. Days 29-31 give 4, which is labelled "last", and no day goes past index
        // 4.
        int weekNumber = (t.monthDay - 1 ) / 7;

        // "Every weekday" is offered only when the date itself falls Monday to Friday. On a
        // weekend every later item moves up one position, which is why values is kept beside
        // items.
        boolean isWeekday = t.weekDay != Time.SUNDAY && t.weekDay != Time.SATURDAY;

        final ArrayList<String> items = new ArrayList<String>(0);
        final ArrayList<Integer> values = new ArrayList<Integer>(0);

        items.add(resources.getString(R.string.does_not_repeat));
        values.add(0);
        items.add(resources.getString(R.string.daily));
        values.add(1);
        if (isWeekday) {
            items.add(resources.getString(R.string.every_weekday));
            values.add(2);
        }
        // %A gives the full weekday name, for example "Every Tuesday".
        items.add(String.format(resources.getString(R.string.weekly), t.format("%A")));
        values.add(3);
        items.add(String.format(resources.getString(R.string.monthly_on_day_count), weeknames[weekNumber], dayNames[t.weekDay]));
        values.add(4);
        // Monthly by day number, for example 9 for the 9th.
        items.add(String.format(resources.getString(R.string.monthly_on_day), t.monthDay));
        values.add(5);
        long millis = t.toMillis(false);
        items.add(String.format(resources.getString(R.string.yearly), DateUtils.formatDateTime(self, millis, 0)));
        values.add(6);

        frequencyValues = values;
        // indexOf gives -1 when the code is not offered, as with code 2 on a weekend date.
        int selectedItem = values.indexOf(frequencyId);

        ArrayAdapter adapter = new ArrayAdapter<String>(self, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedItem);
    }

    /**
     * Shows the date in relative form, or a "set date and time" prompt when it is null.
     */
    final void updateDateButton(QualatecActivity self, Date displayDate) {
        if (displayDate != null) {
            dateButton.setText(DateFormatter.formatRelativeDate(displayDate, false));
        }
        else {
            dateButton.setText(self.getResources().getString(R.string.set_date_and_time));
        }
    }

    /**
     * Default reminder time: 34 hours after DateFormatter.getToday().
     */
    private static Date defaultReminderDate() {
        return DateFormatter.addHours(DateFormatter.getToday(), 34);
    }

    /**
     * The callback is run on every dismissal, whether after save, delete or cancel.
     */
    public final void setDismissCallback(Callback callback) {
        dismissCallback = callback;
    }

}
