/*
 * Runnable that getFieldView2 posts to the frequency spinner. When run, it attaches a
 * FrequencySelectionListener, which reads this object's frequencyData and adapter fields.
 */
package com.qualatec.util;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.qualatec.models.block.Block;

final class FrequencySpinnerSetup implements Runnable
{
    final Spinner spinner;
    final Block frequencyData;
    final ArrayAdapter adapter;

    FrequencySpinnerSetup(Spinner spinner, Block frequencyData, ArrayAdapter adapter)
    {
        this.spinner = spinner;
        this.frequencyData = frequencyData;
        this.adapter = adapter;
    }

    @Override
    public final void run()
    {
        spinner.setOnItemSelectedListener(new FrequencySelectionListener(this));
    }
}
