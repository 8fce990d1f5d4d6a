package com.qualatec.fragments;

import com.qualatec.integration.LinkState;

// Maps link states to the case indexes of a switch over them.
final class ShareStatusSwitchMap {
    /**
     * Unlisted states map to 0; the catches keep this class loading if an enum constant is missing
     * at runtime.
     */
    static final int[] linkStateMap = new int[LinkState.values().length];

    static {
        try {
            ShareStatusSwitchMap.linkStateMap[LinkState.LINKED.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            ShareStatusSwitchMap.linkStateMap[LinkState.LINKING.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {
        }
    }
}
