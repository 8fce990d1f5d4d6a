/*
 * Implemented by anything that can report its identifier as a string.
 */
package com.qualatec.util;

public interface HasUuid
{

    public abstract String getUuid();
}
