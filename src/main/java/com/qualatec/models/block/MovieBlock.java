/*
 * Builds a movie subtitle from its cast list, or failing that from its rating and release date.
 * Its status reads "seen".
 */
package com.qualatec.models.block;

import android.text.TextUtils;

import com.qualatec.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public final class MovieBlock extends Block {
    public MovieBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getSubtitle2() {
        List movieCast = getRawList("cast");
        List castList = new ArrayList();
        // A nonempty cast list wins outright, joined with commas; for example, two names give "A,
        // B".
        if (movieCast.size() > 0) {
            castList.addAll(movieCast);
            String displayCastList = TextUtils.join(", ", castList);
            if (!castList.isEmpty()) {
                return displayCastList;
            }
        }

        String mcr = getString("rating");
        String dateStr = DateFormatter.formatDate(getDate("releaseDate"), "MMM dd, yyyy");

        // With a date, a rating gives "(rating) date", and no rating gives "Released date". With
        // no formatted date the base subtitle is used, even if a rating exists.
        if (mcr != null && dateStr != null) {
            return "(" + mcr + ") " + dateStr;
        } else if (dateStr != null) {
            return "Released " + dateStr;
        } else {
            return super.getSubtitle2();
        }

    }

    @Override public final String getStatusText() {
        return "seen";
    }
}
