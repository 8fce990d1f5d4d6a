/*
 * Called by the cursor adapter after each content-driven refresh while logged in.
 */
package com.qualatec.adapters;

public abstract interface OnContentChangedListener
{
    public abstract void onChanged();
}
