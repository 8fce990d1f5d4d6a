/*
 * The extra adapter methods SpringListView reads for empty-state text, background and item layout.
 */
package com.qualatec.activities;

public interface SpringListViewAdapter {
	public int getEmptyBackgroundResource();
	public String getEmptyString();
	public int getLayout();
	public void setLayout(int layout);
}
