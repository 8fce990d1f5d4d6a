/*
 * Returns the promoted sections value by asking the application's data manager each time get is
 * called. It holds no state beyond the application.
 */
package com.qualatec;

import com.qualatec.util.StreamSource;

final class PromotedSectionsSupplier
  implements StreamSource
{
  PromotedSectionsSupplier(QualatecApplication application)
  {
    this.application = application;
  }

  public final Object get()
  {
    return this.application.dataManager.getPromotedSections();
  }

  final QualatecApplication application;
}
