package com.qualatec;

import android.util.Log;

import com.qualatec.util.ViewAction;

import org.json.JSONArray;
import org.json.JSONException;

final class UiLayoutsParser
	implements ViewAction
{
	final QualatecApplication application;

	UiLayoutsParser(QualatecApplication application)
	{
		this.application = application;
	}

	public final void accept(Object value)
	{
		String json = (String) value;
		try {
			// setContextConfigs is called only when the array parses. On failure the error is logged
			// and the layouts are not changed.
			this.application.syncRegistry.setContextConfigs(new JSONArray(json));
		} catch (JSONException e) {
			Log.e("QualatecApplication", "couldn't parse ui layouts json", e);
		}
	}
}
