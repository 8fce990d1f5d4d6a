package com.qualatec;

import android.util.Log;

import com.qualatec.util.ViewAction;

import org.json.JSONArray;
import org.json.JSONException;

final class IntentSectionsParser
    implements ViewAction
{
    final QualatecApplication application;

    IntentSectionsParser(QualatecApplication application)
    {
    	this.application = application;
    }

    public final void accept(Object value)
    {
      // The value must be a String, or the cast throws. On a parse failure the previous
      // layouts value stays unchanged and the error is only logged.
      String json = (String)value;
      try
      {
        application.syncRegistry.layouts = new JSONArray(json);
      }
      catch (JSONException localJSONException)
      {
        Log.e("QualatecApplication", "couldn't parse intent sections json", localJSONException);
        return;
      }
    }

}
