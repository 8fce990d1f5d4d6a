/*
 * Turns a DataflowVariable result into a boolean for the callback: true when its value is
 * non-null, false when the value is null or get throws.
 */
package com.qualatec.activities.dialogs;

import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

/**
 * Reports whether the result holds a value
 */
final class PrivacyCheckCallback implements ViewAction
{
    private final ShareDialog owner;private final ViewAction callback;

    PrivacyCheckCallback(ShareDialog owner, ViewAction callback)
    {
        this.owner=owner;this.callback = callback;
    }

    @Override
    public final void accept(Object result)
    {
        DataflowVariable v = (DataflowVariable)result;

        try
        {
            boolean published = v.get() != null;
            callback.accept(published);
        }
        catch (Exception e)
        {
            // Errors from get are reported as not published rather than propagated.
            callback.accept(false);
        }
    }
}
