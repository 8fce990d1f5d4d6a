/*
 * Reads the per-service results of sharing a spring and tells the user which services failed.
 * Parse errors in a result are only logged. An exception from the dataflow variable, or any other
 * exception, leads to a generic toast.
 */
package com.qualatec.alarms;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*package*/ final class SpringItShareCallback implements ViewAction {
	
	final QualatecActivity activity;
	
	SpringItShareCallback(QualatecActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void accept(Object ret) {
		final DataflowVariable variable = (DataflowVariable)ret;
		try {
			final JSONArray response = (JSONArray)variable.get();
			
			QualatecActivity activity = this.activity;
			try {
				final List<String> successes = new ArrayList<String>(3);
				final List<String> failures = new ArrayList<String>(3);
				// Each element needs a "status" and a "service". A missing key throws
				// JSONException, which ends the loop with no toast.
				for (int i = 0; i < response.length(); i++) {		
					JSONObject result = response.getJSONObject(i);
					Object tempObj = result.get("status");
					final String serviceName = result.getString("service");
					
					// Only the exact string "ok" counts as success. For
					// [{status:"ok",service:"a"},{status:"error",service:"b"}], only "b" is listed
					// in the toast.
					if (tempObj instanceof String && "ok".equals(tempObj)) {
						successes.add(serviceName);
					} else {
						failures.add(serviceName);
						Log.w("Qualatec-SpringItService", "Error posting to newtork: " + serviceName);
					}
				}
				
				// Nothing is shown when every service succeeded.
				if(!failures.isEmpty()) {
					Toast.makeText(activity, "Sorry - your Spring could not be shared to the following service(s): " + TextUtils.join(",", failures.toArray(new String[failures.size()])) + ".", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Log.e("Qualatec-SpringItService", "Could not parse JSON response of springit share API.", e);
			}
		} catch(Exception e) {
			Toast.makeText(activity.getSelf(), "Sorry - your Spring could not be shared at this time.", Toast.LENGTH_SHORT).show();
			Log.e("Qualatec-SpringItService", "Error sharing", e);
		}
	}
}
