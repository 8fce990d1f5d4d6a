/*
 * Supplies the UI layouts value by asking the application's data manager on every get call.
 */
package com.qualatec;

import com.qualatec.util.StreamSource;

final class UiLayoutsSupplier
	implements StreamSource
{
	final QualatecApplication application;

	UiLayoutsSupplier(QualatecApplication application)
	{
		this.application = application;
	}

	public final Object get() {
		return application.dataManager.getUiLayouts();
	}

}
