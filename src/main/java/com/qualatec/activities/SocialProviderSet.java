/*
 * Raw HashSet prefilled with four provider names. String membership is case-sensitive, so "google"
 * is not found.
 */
package com.qualatec.activities;

import java.util.HashSet;

final class SocialProviderSet extends HashSet {
    SocialProviderSet() {
        super(4);
        add("Google");
        add("Facebook");
        add("Twitter");
        add("Yahoo");
    }
}
