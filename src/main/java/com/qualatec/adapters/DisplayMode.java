/*
 * Chooses between showing every notebook row or at most two.
 */
package com.qualatec.adapters;

enum DisplayMode
{
	COLLAPSED,
	EXPANDED;
}
