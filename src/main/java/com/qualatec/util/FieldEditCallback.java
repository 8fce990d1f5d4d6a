package com.qualatec.util;

/**
 * Base callback whose do-nothing onSaved is called after an edit is saved.
 */
public abstract class FieldEditCallback
{
    public void onSaved()
    {
    }
}
