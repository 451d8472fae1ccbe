/*
 * Checks that starting the scheduler writes the suggestion configuration to the provider and
 * writes it again on every later start, including a restart with a null intent after both tables
 * were emptied. assertConfiguration compares row counts and a few sample values with fixed
 * numbers, so any change to the configuration the service writes changes these expectations.
 */
package com.motorola.blur.suggestions.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.motorola.blur.provider.suggestions.Suggestions;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PollSchedulerServiceTest {
    private final DeviceStart device = new DeviceStart();

    private int sum(Map<String, Integer> counts) {
        return counts.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * Reads one integer column from the single row of the given suggestion list, narrowed to the
     * given rule when rule is not null; the count check fails the test on no match or on
     * duplicates.
     */
    private int value(Uri uri, String column, String suggestion, String rule) {
        String where = rule == null ? "suggestion_mimetype = ?" : "suggestion_mimetype = ? AND rule_mimetype = ?";
        String[] args = rule == null ? new String[] {suggestion} : new String[] {suggestion, rule};
        try (Cursor cursor = device.app.getContentResolver().query(uri, new String[] {column}, where, args, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private void assertConfiguration() {
        Map<String, Integer> rules = device.rowsPerSuggestion(Suggestions.SuggestionConfig.CONTENT_URI);
        Map<String, Integer> thresholds = device.rowsPerSuggestion(Suggestions.SuggestionThresholds.CONTENT_URI);
        // 10 lists with 178 rule rows among them and 10 threshold rows. A second start that added
        // rows instead of replacing them would double both sums and break the single-row check in
        // value.
        assertEquals(10, rules.size());
        assertEquals(178, sum(rules));
        assertEquals(10, sum(thresholds));
        assertEquals(46, (int) rules.get("vnd.android.cursor.dir/blur_suggestion_global"));
        // The extremes Integer.MAX_VALUE and Integer.MIN_VALUE must come back unchanged, next to
        // ordinary values such as 0 and 40.
        assertEquals(Integer.MAX_VALUE, value(Suggestions.SuggestionThresholds.CONTENT_URI, "threshold",
                "vnd.android.cursor.dir/blur_suggestion_phone_frequent", null));
        assertEquals(0, value(Suggestions.SuggestionThresholds.CONTENT_URI, "threshold",
                "vnd.android.cursor.dir/blur_suggestion_calendar", null));
        assertEquals(Integer.MIN_VALUE, value(Suggestions.SuggestionConfig.CONTENT_URI, "rule_score",
                "vnd.android.cursor.dir/blur_suggestion_calendar_suggested", "vnd.android.cursor.item/blur_rule_starred"));
        assertEquals(40, value(Suggestions.SuggestionConfig.CONTENT_URI, "rule_score",
                "vnd.android.cursor.dir/blur_suggestion_text", "vnd.android.cursor.item/blur_rule_text_frequent_out_high"));
    }

    @Test
    public void startRegistersTheConfigurationAndReplacesItOnEveryStart() {
        device.startService(new Intent("com.motorola.blur.suggestions.intent.action.ACTION_START_SCHEDULER"));
        assertConfiguration();
        // The service also announces its start with a broadcast.
        assertTrue(shadowOf(device.app).getBroadcastIntents().stream().anyMatch(
                sent -> "com.motorola.blur.suggestions.intent.action.ACTION_SCHEDULER_STARTED".equals(sent.getAction())));

        device.startService(new Intent("com.motorola.blur.suggestions.intent.action.ACTION_START_SCHEDULER"));
        assertConfiguration();
        // Emptying both tables before the restart shows that the null-intent restart writes the
        // configuration again.
        device.app.getContentResolver().delete(Suggestions.SuggestionConfig.CONTENT_URI, null, null);
        device.app.getContentResolver().delete(Suggestions.SuggestionThresholds.CONTENT_URI, null, null);
        device.restartService();
        assertConfiguration();
    }
}
