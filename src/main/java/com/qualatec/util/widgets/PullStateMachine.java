/*
 * Works out a pull or scroll state from the list positions passed to onPositionChanged, comparing
 * the new first visible item with the last two recorded ones. Listeners added through
 * addStateListener are told only when the machine enters END.
 */
package com.qualatec.util.widgets;

import java.util.ArrayList;
import java.util.List;

public final class PullStateMachine {

    /**
     * Raw List of PullStateListener objects; setState casts it back before iterating.
     */
    List listeners;
    private int previousOffset;
    private int offset;
    private PullState state;

    public PullStateMachine(final PullState state) {
        this.state = state;
    }

    public final void onPositionChanged(final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Reaching the last item enters END only when not already there; the same call can still
        // change the state below, so a later return to the end reports END again.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount &&
                state != PullState.END) {

            setState(PullState.END);
        }

        // Only a change of the first visible item is examined, after which offset and
        // previousOffset shift along by one. For example, starting from offset 0, item 3 changes
        // nothing; item 5 then gives 5 > 3 > 0 and 5 > 2, so the state becomes HIDDEN, which takes
        // two rising steps.
        if (firstVisibleItem != offset) {
            if (firstVisibleItem < 2 && state == PullState.HIDDEN) {
                setState(PullState.VISIBLE);
            } else if (firstVisibleItem < offset && firstVisibleItem == 0 && state != PullState.PULLED) {
                setState(PullState.PULLED);
            } else if (firstVisibleItem == 1 && offset == 0 && state != PullState.UNPULLED) {
                setState(PullState.UNPULLED);
            } else if (firstVisibleItem > offset && offset > previousOffset && firstVisibleItem > 2 &&
                    state != PullState.HIDDEN) {

                setState(PullState.HIDDEN);
            } else if (firstVisibleItem < offset && offset < previousOffset && state != PullState.VISIBLE) {
                setState(PullState.VISIBLE);
            }

            previousOffset = offset;
            offset = firstVisibleItem;
        }
    }

    private void setState(final PullState state) {
        // The list is created lazily, so with no listener added yet there is none to tell.
        if (listeners != null) {
            for (PullStateListener pullStateListener : (List<PullStateListener>) listeners) {
                switch (state) {
                    case END:
                        pullStateListener.onEnd();
                        break;
                    default:
                        break;
                }
            }
        }

        this.state = state;
    }

    public final void addStateListener(final PullStateListener stateListener) {
        if (listeners == null) {
            listeners = new ArrayList(1);
        }

        listeners.add(stateListener);
    }
}
