/*
 * Stand-in for the contract of the suggestions provider, which belongs to another app on the
 * device and can't be had here. It holds only the members that this app calls.
 */
package com.motorola.blur.provider.suggestions;

import android.net.Uri;

public final class Suggestions {
    public static final String AUTHORITY = "com.motorola.blur.suggestions";

    /** Rule rows: suggestion_mimetype, rule_mimetype, rule_score. */
    public static final class SuggestionConfig {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/config");
    }

    /** Threshold rows: suggestion_mimetype, threshold. */
    public static final class SuggestionThresholds {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/thresholds");
    }
}
