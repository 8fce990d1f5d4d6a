/*
 * Looks up the entry name of the number held in ViewIds.abs__action_bar and checks that it is
 * abs__action_bar, then checks that the number equals the generated R.id value; either mismatch
 * fails the test.
 */
package com.qualatec;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric ids that the code holds in ViewIds must name the same resources that aapt made. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void pinnedIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("abs__action_bar", res.getResourceEntryName(ViewIds.abs__action_bar));
        assertEquals(ViewIds.abs__action_bar, R.id.abs__action_bar);
    }
}
