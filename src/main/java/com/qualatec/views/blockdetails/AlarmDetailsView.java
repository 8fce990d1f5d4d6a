/*
 * Details view for an alarm block that adds on/off toggle labels beneath the shared metadata rows.
 * refreshFields lets the base class fill the metadata container, then binds the toggles (clickable
 * only for the owner) and calls updateDisplay. The toggle listeners call updateDisplay again after
 * writing the new state.
 */
package com.qualatec.views.blockdetails;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Alarm;
import com.qualatec.util.BlockUtils;
import com.qualatec.views.util.DynamicTypefaceSpan;

public final class AlarmDetailsView extends BlockDetailsView {
	Alarm alarm;
	private TextView offView;
	private TextView onView;

	public AlarmDetailsView(QualatecActivity springpadactivity, Alarm alarm1) {
		super(springpadactivity, alarm1);
		alarm = alarm1;
	}

	@Override
	protected final int getContainerId() {
		return R.id.alarm_details_metadata_container;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.alarm_details;
	}

	@Override
	public final void refreshFields() {
		super.refreshFields();
		onView = (TextView) container.findViewById(R.id.alarm_details_on);
		if (BlockUtils.isOwnedByCurrentUser(alarm))
			onView.setOnClickListener(new AlarmOnClickListener(this));
		offView = (TextView) container.findViewById(R.id.alarm_details_off);
		if (BlockUtils.isOwnedByCurrentUser(alarm))
			offView.setOnClickListener(new AlarmOffClickListener(this));
		updateDisplay();
	}

	/**
	 * Reads the enabled flag from the alarm each time, so it must run after the change has been
	 * written. The "on" label is the clock icon glyph, two spaces and the on text. For an icon of
	 * length 1 and an on text of length 2, the icon typeface covers [0,1) and the bold face covers
	 * [1,5).
	 */
	final void updateDisplay() {
		boolean flag = alarm.isEnabled();
		DynamicTypefaceSpan typefacespan = new DynamicTypefaceSpan(
				"", QualatecApplication.getInstanceLegacy().getTypeface(
						"icons.ttf"));
		DynamicTypefaceSpan typefacespan1 = new DynamicTypefaceSpan(
				"", QualatecApplication.getInstanceLegacy().getTypeface(
						"Lato-Bol.ttf"));
		String s = activity.getString(R.string.ic_clock);
		String s1 = "  " + activity.getString(R.string.alarm_on);
		SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(
				s + s1);
		spannablestringbuilder.setSpan(typefacespan, 0, s.length() + 0, 34);
		int i = 0 + s.length();
		int j = i + s1.length();
		spannablestringbuilder.setSpan(typefacespan1, i, j, 34);
		s1.length();
		onView.setText(spannablestringbuilder);
		onView.setSelected(flag);
		// The active label is selected and drawn in opaque white (-1), the other one in grey
		// 0xff888888.
		onView.setTextColor(flag ? -1 : 0xff888888);
		offView.setSelected(!flag);
		offView.setTextColor(flag ? 0xff888888 : -1);
	}
}
