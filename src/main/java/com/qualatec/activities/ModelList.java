package com.qualatec.activities;

import java.util.ArrayList;

/**
 * List holding exactly one element, taken from the task's parameters.
 */
final class ModelList extends ArrayList
{

    final SbrFetchTask holder;

    // Single-element list holding the task's first parameter
    ModelList(SbrFetchTask fetchTask)
    {
        // The capacity of 1 matches the single element added below.
        super(1);
        holder = fetchTask;
        // Fails if the task's params array is empty.
        add(holder.params[0]);
    }
}
