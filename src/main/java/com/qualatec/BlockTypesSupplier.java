/*
 * Supplies the raw block types value by asking the application's data manager on every get call.
 */
package com.qualatec;

import com.qualatec.util.StreamSource;

final class BlockTypesSupplier
	implements StreamSource
{
	final QualatecApplication application;

	BlockTypesSupplier(QualatecApplication application)
	{
		this.application = application;
	}

	public final Object get() {
		return application.dataManager.getApiTypes();
	}

}
