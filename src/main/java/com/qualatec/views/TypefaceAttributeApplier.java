/*
 * Sets a TextView's typeface from a styled attribute's string value, looked up through the
 * application. Other views are skipped, and so are layout-editor previews, where isInEditMode is
 * true.
 */
package com.qualatec.views;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import com.qualatec.QualatecApplication;
import com.qualatec.views.util.AttrApplier;

final class TypefaceAttributeApplier implements AttrApplier
{
   @Override
   public final void apply( View target, TypedArray arg1, int arg2 )
   {
      if( target != null && ( target instanceof TextView ) && !target.isInEditMode() )
      {
         TextView t = ( TextView ) target;
         t.setTypeface( QualatecApplication.getInstanceLegacy().getTypeface( arg1.getString( arg2 ) ));
      }
   }
}
