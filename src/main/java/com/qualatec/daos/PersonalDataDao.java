/*
 * Caches personal-data models in a map keyed by user id. Loads run in PersonalDataLoadTask, which
 * fills this map on the UI thread and then notifies this object's listeners.
 */
package com.qualatec.daos;

import com.qualatec.models.PersonalDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PersonalDataDao extends ListenerRegistry {
    /**
     * Loading an id that is already present replaces its model, because HashMap.put overwrites.
     */
    public Map personalData;

    public PersonalDataDao() {
        personalData = new HashMap();
    }

    public final PersonalDataModel getPersonalData(String userId) {
        // Returns null for an id that has not been loaded.
        return (PersonalDataModel)personalData.get(userId);
    }

    public final Integer getCount() {
        return personalData.size();
    }

    public final void loadPersonalData(String userId) {
        // A single id is wrapped in a one-element list so both load paths share the batch request.
        List accounts = new ArrayList();
        accounts.add(userId);
        loadPersonalDataList(accounts);

    }

    public final void loadPersonalDataList(List accounts) {
        (new PersonalDataLoadTask(this, this)).execute(new List[] {
            accounts
        });
    }
}
