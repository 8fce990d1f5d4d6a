/*
 * A callback taking no arguments that returns one typed value.
 */
package com.qualatec.util;

public interface Function<ReturnType>
{
    public ReturnType evaluate();
}
