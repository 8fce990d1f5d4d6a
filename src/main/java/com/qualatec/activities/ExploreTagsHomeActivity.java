/*
 * Explore page of a single tag, reusing ExploreHomeActivity with a path that always names that
 * tag.
 */
package com.qualatec.activities;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Explore page of one tag, named by the "intent.tag.title" extra; the same explore home, on the
 * tag's path.
 */
public class ExploreTagsHomeActivity extends ExploreHomeActivity {

    @Override
    List getPathSegments(Intent intent) {
        List segments = new ArrayList();
        // A missing extra gives "explore/tag/null", because Java string concatenation writes null
        // as text.
        segments.add("explore/tag/" + intent.getStringExtra("intent.tag.title"));
        return segments;
    }
}
