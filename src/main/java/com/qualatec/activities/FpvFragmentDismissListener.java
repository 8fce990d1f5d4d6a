/*
 * Fragment listener that handles dismiss and cancel the same way, by dismissing the FPV fragment
 * it was created with.
 */
package com.qualatec.activities;

import com.qualatec.fragments.FPVFragment;
import com.qualatec.fragments.FragmentListener;

final class FpvFragmentDismissListener extends FragmentListener {
  final FPVFragment fragment;

	FpvFragmentDismissListener(FPVFragment	fragment)	{
		this.fragment	=	fragment;
	}

	@Override public final void onDismiss()	{
          this.fragment.dismiss();
	}

	@Override public final void onCancel()	{
          this.fragment.dismiss();
	}
}
