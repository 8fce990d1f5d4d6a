/*
 * Click handler for quick-link rows: it opens the URL stored as the clicked view's tag with
 * ACTION_VIEW, started from the view's activity.
 */
package com.qualatec.alarms;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class QuickLinkClickListener
  implements View.OnClickListener
{
  final QuickLinksView links;

  QuickLinkClickListener(QuickLinksView paramQuickLinksView)
  {
    this.links = paramQuickLinksView;
  }
@Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse((String)paramView.getTag()));
    this.links.activity.startActivity(localIntent);
  }
}
