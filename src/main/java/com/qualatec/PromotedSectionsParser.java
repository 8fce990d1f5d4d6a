package com.qualatec;

import android.util.Log;

import com.qualatec.util.ViewAction;

import org.json.JSONArray;
import org.json.JSONException;

final class PromotedSectionsParser
	implements ViewAction
{
	final QualatecApplication application;

	PromotedSectionsParser(QualatecApplication application)
	{
		this.application = application;
	}

	public final void accept(Object value)
	{
		String json = (String)value;
		try
		{
			// The field is replaced only on a successful parse. If parsing fails, the earlier
			// items value is kept and the error is logged.
			this.application.syncRegistry.items = new JSONArray(json);
			return;
		}
		catch (JSONException localJSONException)
		{
			Log.e("QualatecApplication", "couldn't parse promoted sections json", localJSONException);
		}
	}

}
