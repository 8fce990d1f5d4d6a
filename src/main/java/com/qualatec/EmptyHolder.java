/*
 * Declares a public final class with no members or behaviour.
 */
package com.qualatec;

public final class EmptyHolder {}
