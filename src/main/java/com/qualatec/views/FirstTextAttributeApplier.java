/*
 * Reads a boolean styled attribute, false when absent, and uses it to set whether the target edit
 * text hides its background. The flag is set on targetText, not on the view passed in.
 */
package com.qualatec.views;

import android.content.res.TypedArray;
import android.view.View;

import com.qualatec.views.util.AttrApplier;

final class FirstTextAttributeApplier implements AttrApplier
{
   final SpringEditText sourceText;
   final SpringEditText targetText;

   FirstTextAttributeApplier( SpringEditText sourceText, SpringEditText targetText )
   {
      this.sourceText = sourceText;
      this.targetText = targetText;
   }
   
   @Override
   public final void apply( View v, TypedArray a, int index )
   {
      boolean check = a.getBoolean( index, false );
      this.targetText.setHidesBackground( check );
   }
}
