/*
 * Unwraps a DataflowVariable holding a JSON share result and passes its "url" string on to the
 * callback; any failure goes to the error handler instead.
 */
package com.qualatec.activities.dialogs;

import com.qualatec.util.Callback;
import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

import org.json.JSONObject;

/**
 * Callback when we get the share result
 */
final class ShareResultCallback implements ViewAction
{
    private final ShareDialog owner;private final ViewAction callback; private final Callback errorHandler;

    ShareResultCallback(ShareDialog owner, ViewAction callback, Callback errorHandler)
    {
        this.owner=owner;this.callback = callback; this.errorHandler = errorHandler;
    }

    @Override
    public final void accept(Object result)
    {
        DataflowVariable v = (DataflowVariable)result;

        try
        {
            JSONObject obj = (JSONObject)v.get();
            // optString gives an empty string when url is absent. A null result value throws on
            // this line and is caught below, as is a value that fails the JSONObject cast.
            String url = obj.optString("url");

            callback.accept(url);
        }
        catch (Exception e)
        {
            errorHandler.onDone();
        }
    }
}
