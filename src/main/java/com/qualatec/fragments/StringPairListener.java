/*
 * Receives a pair of strings, an option and its value; the interface is Serializable.
 */
package com.qualatec.fragments;

import java.io.Serializable;

public interface StringPairListener extends Serializable {
    public void onPair(String option, String value);
}
