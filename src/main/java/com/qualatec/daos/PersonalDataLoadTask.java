/*
 * Requests personal data for a list of accounts in the background. On the UI thread it turns each
 * top-level key of the JSON reply into a PersonalDataModel stored in the target's map, then
 * notifies the owner's listeners. A null reply or any parse error is reported through
 * notifyLoadFailed.
 */
package com.qualatec.daos;

import android.os.AsyncTask;

import com.qualatec.QualatecApplication;
import com.qualatec.models.PersonalDataModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PersonalDataLoadTask extends AsyncTask {

    final PersonalDataDao owner;
    PersonalDataDao target = null;

    PersonalDataLoadTask(PersonalDataDao dao, PersonalDataDao target) {
        super();
        owner = dao;
        this.target = target;
    }

    @Override
    protected final Object doInBackground(Object params[]) {

        // params must be a List[]; only its first list is sent.
        List[] accounts = (List[])params;
        if(accounts.length == 0) {
            // An empty params array returns an empty JSONObject, not null. onPostExecute treats
            // that as a success with no entries and calls notifyLoaded.
            return new JSONObject();
        } else {
            return QualatecApplication.getInstanceLegacy().getDataManager().getPersonalData(accounts[0]);
        }
    }

    @Override
    protected final void onPostExecute(Object passedResult) {
        JSONObject result = (JSONObject)passedResult;
        // A null reply from the data manager is the only failure signal checked before parsing.
        if (result == null) {
            owner.notifyLoadFailed(target);
        } else {
            try {
                // names() returns null for an object with no keys, hence the null check.
                JSONArray keys = result.names();
                if(keys != null) {
                    for (int i = 0; i < keys.length(); i++) {
                        String userId = keys.getString(i);
                        PersonalDataModel personalData = new PersonalDataModel(userId, result.getJSONObject(userId));
                        // The entry is keyed by the model's own user id, not the JSON key string.
                        target.personalData.put(personalData.getUserId(), personalData);
                        personalData.getUserId();
                    }
                }
                owner.notifyLoaded(target);
            } catch (Exception e) {
                // Models stored before the failing key stay in the map.
                owner.notifyLoadFailed(target);
            }
        }
    }
}
