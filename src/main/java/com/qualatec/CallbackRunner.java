/*
 * Wraps a ViewAction and a string so the action can run later as a Runnable, getting that same
 * string each time run is called.
 */
package com.qualatec;

import com.qualatec.util.ViewAction;

final class CallbackRunner
    implements Runnable
{
    final QualatecApplication application;
    final ViewAction callback;
    final String value;

    CallbackRunner(QualatecApplication application, ViewAction callback, String value)
    {
    	this.application = application;
    	this.callback = callback;
    	this.value = value;
    }

      public final void run() {
        callback.accept(value);
      }

}
