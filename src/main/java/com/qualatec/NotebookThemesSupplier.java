/*
 * Supplies the notebook themes value by asking the application's data manager on every get call.
 */
package com.qualatec;

import com.qualatec.util.StreamSource;

final class NotebookThemesSupplier
	implements StreamSource
{
	final QualatecApplication application;

	NotebookThemesSupplier(QualatecApplication application)
	{
		this.application = application;
	}

	public final Object get() {
		return application.dataManager.getNotebookThemes();
	}

}
