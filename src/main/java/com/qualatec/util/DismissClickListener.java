/*
 * Click listener that dismisses the dialog it was built with.
 */
package com.qualatec.util;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener
  implements View.OnClickListener
{
  final Dialog dialog;

  DismissClickListener(Dialog paramDialog)
  {
    this.dialog = paramDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
