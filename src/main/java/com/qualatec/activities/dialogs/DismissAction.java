package com.qualatec.activities.dialogs;

/**
 * Runs when the notebook picker is dismissed
 */
public interface DismissAction extends Runnable
{

}
