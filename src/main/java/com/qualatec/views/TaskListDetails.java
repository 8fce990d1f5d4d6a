/*
 * Shows a task list as a checklist over its tasks property, typed as Task. Each item row also gets
 * a navigation button that opens that task in FPVActivity by its uuid.
 */
package com.qualatec.views;

import android.view.View;

import com.qualatec.R;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.model.Type;

public class TaskListDetails extends BaseCheckListDetails
{
   public TaskListDetails(QualatecActivity context, Block block)
   {
      super(context, block, "tasks", Type.Task);
   }

   /**
    * Inflates the checklist item and shows a navigation button that opens the item.
    */
   @Override
   protected View inflateItem(final Block item)
   {
      // The row comes from the base checklist; its optional_nav view must exist in that layout,
      // because it is made visible and wired here without a null check.
      View view = super.inflateItem(item);
      View nav = view.findViewById(R.id.optional_nav);
      nav.setVisibility(View.VISIBLE);
      nav.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View v)
         {
            FPVActivity.show(getContext(), item.uuid);
         }
      });

      return view;
   }
}
