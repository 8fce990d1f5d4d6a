/*
 * Lets the user pick a date, and optionally a time, either as a dialog or embedded. newInstance
 * stores the date and the time flag in the arguments, onCreate reads them back with defaults, and
 * setupDialog seeds the picker and wires the set, reset and cancel buttons to listener classes.
 * Results go out through the static helpers to a DateSelectionCallback set by the caller, which is
 * not kept across recreation.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qualatec.R;
import com.qualatec.util.widgets.DateTimePicker;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment controller for the date picker fragment.
 */
public class DateEditorFragment extends QualatecFragment {
  private static String ARG_DATE = "date";
  private static String ARG_SHOW_TIME = "showTime";

  private Date date;
  private boolean showTime;

  DateTimePicker picker;
  DateSelectionCallback listener;

  /**
   * Dismisses only after telling the listener; with no listener set, the call does nothing.
   */
  static void notifyDateSelected(DateEditorFragment fragment, Date date) {
    if (fragment.listener != null) {
      fragment.listener.onDateSelected(date);
      fragment.dismiss();
    }
  }

  /**
   * Unlike selection, it is dismissed even without a listener (as after recreation), and the
   * listener is not told about the cancel.
   */
  static void notifyCancelled(DateEditorFragment fragment) {
    fragment.dismiss();
  }

  public static DateEditorFragment newInstance(Date date, boolean showTime) {
    Bundle args = new Bundle();
    // A null date is left out, so onCreate falls back to the current time.
    if (date != null) {
      args.putSerializable(ARG_DATE, date);
    }
    args.putBoolean(ARG_SHOW_TIME, showTime);

    DateEditorFragment fragment = new DateEditorFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();

    Serializable ser;
    // Missing arguments or a missing date give the current moment; showTime defaults to false.
    date = (args == null || (ser = args.getSerializable(ARG_DATE)) == null) ? new Date()
        : (Date) ser;
    showTime = args != null && args.getBoolean(ARG_SHOW_TIME, false);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    // The title feature must be requested before the dialog's content is set, hence here in
    // onCreateView.
    if (isDialog()) {
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // Inflating through a themed clone gives the picker this theme whatever theme the host
    // activity uses.
    inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
        R.style.SpringTheme_Light_NoActionBar));
    View view = inflater.inflate(R.layout.date_editor_fragment, container, false);
    setupDialog(view);
    return view;
  }

  @Override protected final void setupDialog(View v) {
    super.setupDialog(v);
    // Only present when shown as a dialog; outside touches then no longer dismiss it.
    if (getDialog() != null) {
      getDialog().setCanceledOnTouchOutside(false);
    }

    picker = (DateTimePicker) v.findViewById(R.id.date_editor_fragment_picker);
    picker.setShowTime(showTime);

    v.findViewById(R.id.date_editor_fragment_set).setOnClickListener(new DateSetClickListener(this));
    v.findViewById(R.id.date_editor_fragment_reset).setOnClickListener(new DateClearClickListener(this));
    v.findViewById(R.id.date_editor_fragment_cancel).setOnClickListener(new DateDismissClickListener(this));
    // The picker starts at the stored date, or at the current moment when none was given.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    picker.setSelectedCalendar(calendar);
  }

  public final void setListener(DateSelectionCallback listener) {
    this.listener = listener;
  }
}
