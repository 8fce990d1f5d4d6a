/*
 * Saves each spinner selection as the repeat value of the frequency block held by its
 * FrequencySpinnerSetup owner.
 */
package com.qualatec.util;

import android.view.View;
import android.widget.AdapterView;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;

final class FrequencySelectionListener implements AdapterView.OnItemSelectedListener
{
    final FrequencySpinnerSetup owner;

    FrequencySelectionListener(FrequencySpinnerSetup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        Transaction transaction = DataProvider.getDbHelper().createAdapter();
        // Stores the adapter's option at that position, which is the same text getFieldView2
        // matches with getPosition when it restores the selection.
        transaction.setProperty(owner.frequencyData, "repeat", owner.adapter.getItem(position));
        transaction.flushChanges();
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
