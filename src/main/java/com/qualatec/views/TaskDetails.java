/*
 * Shows a task block's details with three editable rows: a due date picked in a date dialog, a
 * category picked in a category dialog, and a description bound through the activity's generic
 * bind. The two inner bindings share the enclosing task and its text views; each makes its row
 * open a dialog on click and refreshes its text view from the task. Before the picker opens, the
 * date binding creates the task's date sub-block if it is missing and sets hasDueDate. The
 * listener then writes the chosen day through a transaction and syncs, while cancel turns the flag
 * back off.
 */
package com.qualatec.views;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.qualatec.HoneycombHelper;
import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.dialogs.SelectAndManageDialog;
import com.qualatec.activities.dialogs.SelectCategoryDialog;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Task;
import com.qualatec.model.Type;
import com.qualatec.util.DateUtils;
import com.qualatec.util.widgets.binding.Binding;

import java.util.Calendar;

public class TaskDetails extends BlockDetails
{
   private final static String LOG_TAG = "TaskDetails";

   /**
    * Text views for the three rows, looked up in the constructor and written by the inner
    * bindings' updateTextView methods.
    */
   private TextView due;
   private TextView category;
   private TextView description;

   /**
    * The shown block cast to Task; both inner bindings read and write the task through this field.
    */
   private Task task;

   public TaskDetails(QualatecActivity context, Block block)
   {
      super(context, block);

      // The block must be a Task; any other block type fails here with a ClassCastException.
      task = (Task) block;

      due = (TextView) findViewById(R.id.bd_task_due);
      category = (TextView) findViewById(R.id.bd_task_category);
      description = (TextView) findViewById(R.id.bd_task_description);

      // The due and category rows use the inner Binding classes registered with addBinding, not a
      // bind call.
      getContext().addBinding(new DatePickerBinding(context));
      getContext().addBinding(new CategoryPickerBinding(context));
      getContext().bind(block, "description", findViewById(R.id.bd_task_description_row), description).emptyText(getContext().getResources().getString(R.string.add_description));
   }

   @Override
   protected int getLayout()
   {
      return R.layout.block_details_task;
   }

   /**
    * Binding for the category row: a click opens a SelectCategoryDialog for the task, and the row
    * text shows the category's name or a placeholder.
    */
   public class CategoryPickerBinding extends Binding
   {
      /**
       * The dialog from the most recent edit; it stays null until the first edit, and isEdit is
       * true only while it is showing.
       */
      private SelectAndManageDialog d;

      public CategoryPickerBinding(QualatecActivity ctxt)
      {
         super(ctxt);

         title("Category");
      }

      @Override
      public CategoryPickerBinding initialize()
      {
         findViewById(R.id.bd_task_category_row).setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               edit();
            }
         });

         // Fills the text view straight away, so the row shows the current category before any
         // edit.
         updateTextView();
         return this;
      }

      @Override
      public void save()
      {
       
      }

      @Override
      public void edit()
      {
         startInlineEdit();

         // The runnable given to the dialog refreshes the row; when it runs is up to
         // SelectCategoryDialog.
         d = new SelectCategoryDialog(getContext(), task, new Runnable(){
            public void run()
            {
               updateTextView();
            }
         });

         // On done, the row is refreshed and edit is called again, which builds and shows a new
         // dialog and replaces d.
         d.setOnDone(new SelectAndManageDialog.OnDone(){
            public void run()
            {
               updateTextView();
               edit();
            }
         });

         d.show();
      }

      @Override
      public boolean isEdit()
      {
         return d != null && d.isShowing();
      }

      private void updateTextView()
      {
         // The category is a block stored on the task; null is shown as the add-category
         // placeholder in the empty text style.
         Block cat = (Block) task.get("category");
         if(cat == null)
         {
            category.setText(getContext().getResources().getString(R.string.add_category));
            category.setTextAppearance(getContext(), R.style.text_body_empty);
         }
         else
         {
            category.setText(cat.getString("name"));
            category.setTextAppearance(getContext(), R.style.text_body);
         }
      }
   }

   /**
    * Binding for the due date row: a click opens a DatePickerDialog seeded with the task's current
    * day.
    */
   public class DatePickerBinding extends Binding
   {
      /**
       * The picker from the most recent edit; null until the first edit, and isEdit reads its
       * showing state.
       */
      private DatePickerDialog dialog;

      public DatePickerBinding(QualatecActivity context)
      {
         super(context);

         title("Due Date");
      }

      @Override
      public DatePickerBinding initialize()
      {
         findViewById(R.id.bd_task_due_row).setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               edit();
            }
         });

         updateTextView();
         return this;
      }

      @Override
      public void save()
      {
       
      }

      @Override
      public void edit()
      {
         startInlineEdit();

         // hadDueDate is captured before the flag is forced on below, so the cancel button can
         // tell whether to undo that.
         boolean hadDueDate = task.getBoolean("hasDueDate");
         Object dateObject = task.get("date");

         // a "date" that isn't a block is discarded
         if(dateObject != null && !(dateObject instanceof Block))
         {
            Log.e(LOG_TAG, "Task date should be a block, resetting");
            dateObject = null;
         }
         
         // Creates a DateObject block holding today and attaches it as the task's date in one
         // committed transaction, so the listener's cast of task.get("date") finds a block.
         if(dateObject == null)
         {
            Transaction t = context.startTransaction();
            Block d = t.create(Type.DateObject);
            t.set(task, "date", d);
            t.set(d, "date", DateUtils.today());
            t.commit();
         }

         // If the task is un-dated, date it now.
         if(!hadDueDate)
         {
            Transaction t = context.startTransaction();
            t.set(task, "hasDueDate", true, true);
            t.commit();
         }

         // Final because the listener captures it. It starts at the task's day and receives the
         // picked values; month passes straight through because DatePicker and Calendar both count
         // months from 0.
         final Calendar c = Calendar.getInstance();
         c.setTime(DateUtils.getDay(task.getDate()));

         dialog = new DatePickerDialog(context,
            new DatePickerDialog.OnDateSetListener()
            {
               public void onDateSet(DatePicker view, int year, int month, int date)
               {
                  c.set(Calendar.YEAR, year);
                  c.set(Calendar.MONTH, month);
                  c.set(Calendar.DATE, date);

                  // Only the date sub-block's date is set. The task is marked dirty and saved in
                  // the same transaction, and a sync follows the commit.
                  Transaction t = context.startTransaction();
                  Block dateObject = (Block) task.get("date");

                  t.set(dateObject, "date", DateUtils.getDay(c.getTime()));
                  task.markDirty();
                  t.save(task);
                  t.commit();

                  context.sync();

                  updateTextView();
               }
            },
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DATE));

         // Cancel reverts hasDueDate only when this edit turned it on; the date block created
         // above is left in place.
         dialog.setButton2(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               // If the task was un-dated prior to showing the dialog,
               // undate it.
               if(!hadDueDate)
               {
                  context.set(task, "hasDueDate", false);
                  updateTextView();
               }
            }
         });

         // Unset clears hasDueDate whatever its earlier state and leaves the date block as it is.
         dialog.setButton3(context.getResources().getString(R.string.unset), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               context.set(task, "hasDueDate", false);
               updateTextView();
            }
         });

         // Honeycomb tablets and newer show the date spinners
         if(SpringEnvironment.isHoneycombTabletOrBetter())
            HoneycombHelper.setSpinnersShown(dialog);

         context.show(dialog);
      }

      @Override
      public boolean isEdit()
      {
         return dialog != null && dialog.isShowing();
      }

      private void updateTextView()
      {
         // Display depends only on hasDueDate, not on whether a date block exists.
         if(task.getBoolean("hasDueDate"))
         {
            due.setText(task.getFormattedDueDate());
            due.setTextAppearance(getContext(), R.style.text_body);
         }
         else
         {
            due.setText(getContext().getResources().getString(R.string.add_due_date));
            due.setTextAppearance(getContext(), R.style.text_body_empty);
         }
      }
   }
}
