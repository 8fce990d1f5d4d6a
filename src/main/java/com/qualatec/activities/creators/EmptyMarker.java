/*
 * A final class with only a no-argument constructor and no state or behavior.
 */
package com.qualatec.activities.creators;

public final class EmptyMarker
{
	
    public EmptyMarker()
    {
    	super();
    }
}
