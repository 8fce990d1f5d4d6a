/*
 * Handles taps on a basic-list row checkbox by handing a completion update for that row's block to
 * the activity's background runner.
 */
package com.qualatec.adapters;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener
    implements View.OnClickListener
{
    final MyStuffListViewCursorAdapter adapter;

    CheckBoxClickListener(MyStuffListViewCursorAdapter paramMyStuffListViewCursorAdapter)
    {
        this.adapter = paramMyStuffListViewCursorAdapter;
    }

    @Override
    public final void onClick(View paramView)
    {
        CheckBox localCheckBox = (CheckBox)paramView;
        // getView stores the block id in this tag before the box is shown.
        String str = (String)localCheckBox.getTag();
        this.adapter.activity.runInBackground(new ToggleCompleteRunnable(this, str, localCheckBox));
    }
}
