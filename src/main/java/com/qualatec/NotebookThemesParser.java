/*
 * Parses the notebook themes string as a JSON object and hands it to the application's
 * parseThemes. A malformed string is logged, and nothing is passed on.
 */
package com.qualatec;

import android.util.Log;

import com.qualatec.util.ViewAction;

import org.json.JSONException;
import org.json.JSONObject;

final class NotebookThemesParser
	implements ViewAction
{
	final QualatecApplication application;

	NotebookThemesParser(QualatecApplication application)
	{
		this.application = application;
	}

	public final void accept(Object value)
	{
		String json = (String) value;
		try {
			this.application.parseThemes(new JSONObject(json));
		} catch (JSONException e) {
			Log.e("QualatecApplication", "couldn't parse notebook themes json", e);
		}
	}

}
