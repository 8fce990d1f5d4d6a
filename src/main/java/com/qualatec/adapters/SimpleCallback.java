/*
 * A base for result callbacks whose hooks do nothing, so subclasses override only the events they
 * need.
 */
package com.qualatec.adapters;

public abstract class SimpleCallback
{
    public void onResult(Object result, Boolean endReached)
    {
    }

    public void onStop()
    {
    }

    public void onFinish()
    {
    }

    public void onStart()
    {
    }

    public void onEmpty()
    {
    }
}
