/*
 * Scroll states tracked by PullStateMachine; only END leads to a listener call.
 */
package com.qualatec.util.widgets;

public enum PullState {

    VISIBLE, HIDDEN, PULLED, UNPULLED, END
}
