/*
 * Returns the intent sections value by asking the application's data manager on every get call.
 */
package com.qualatec;

import com.qualatec.util.StreamSource;

final class IntentSectionsSupplier
    implements StreamSource
{
    final QualatecApplication application;

    IntentSectionsSupplier(QualatecApplication application)
    {
    	this.application = application;
    }

    public final Object get()
    { return application.dataManager.getIntentSections(); }

}
