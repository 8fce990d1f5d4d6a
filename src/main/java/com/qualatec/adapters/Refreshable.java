package com.qualatec.adapters;

/**
 * Adapters that can fetch their next page when asked.
 */
public interface Refreshable
{
    /**
     * Start loading the next set of items from the api to refresh the view
     */
	void loadMore();

}
