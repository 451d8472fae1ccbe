/*
 * Exercises the batch helpers of SuggestionUtils against the provider. Each test queues
 * ContentProviderOperations in a list, applies them in one applyBatch and reads the tables back as
 * maps. Together they fix which rows clearSuggestion deletes, where the one yield point falls in a
 * long batch, which entries addSuggestion skips and how prependSelection builds a WHERE clause.
 */
package com.motorola.blur.suggestions.util.suggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.net.Uri;

import com.motorola.blur.provider.suggestions.Suggestions;
import com.motorola.blur.provider.suggestions.SuggestionsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestionUtilsTest {
    private static final String FIRST = "vnd.android.cursor.dir/first";
    private static final String SECOND = "vnd.android.cursor.dir/second";
    private static final Uri RULES = Suggestions.SuggestionConfig.CONTENT_URI;
    private static final Uri THRESHOLDS = Suggestions.SuggestionThresholds.CONTENT_URI;

    public SuggestionUtilsTest() {
        // Registered for each test instance before any batch runs, since applyBatch needs a
        // provider under Suggestions.AUTHORITY.
        Robolectric.setupContentProvider(SuggestionsProvider.class, Suggestions.AUTHORITY);
    }

    private void apply(ArrayList<ContentProviderOperation> ops) throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(Suggestions.AUTHORITY, ops);
    }

    /** The rows of one table, each as its key column mapped to its value column. */
    private Map<String, Integer> rows(Uri uri, String key, String value) {
        Map<String, Integer> rows = new TreeMap<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[] {key, value}, null, null, null)) {
            while (cursor.moveToNext()) {
                // put keeps only the last value of a repeated key, so the expected maps assume
                // each key appears once.
                rows.put(cursor.getString(0), cursor.getInt(1));
            }
        }
        return rows;
    }

    @Test
    public void clearSuggestionRemovesOnlyMatchingRulesAndItsThreshold() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        SuggestionUtils.addSuggestion(ops, FIRST, 5, Map.of("a", 1, "b", 2, "c", 3));
        SuggestionUtils.addSuggestion(ops, SECOND, 7, Map.of("d", 3));
        apply(ops);

        ops.clear();
        SuggestionUtils.clearSuggestion(ops, FIRST, "rule_score = ? OR rule_score = ?",
                new String[] {"2", "3"});
        apply(ops);

        // Scores 2 or 3 under FIRST delete b and c, but d, which scores 3 under SECOND, stays. The
        // list filter is therefore joined to the given selection, and FIRST's threshold row goes
        // as well.
        assertEquals(Map.of("a", 1, "d", 3), rows(RULES, "rule_mimetype", "rule_score"));
        assertEquals(Map.of(SECOND, 7), rows(THRESHOLDS, "suggestion_mimetype", "threshold"));
    }

    @Test
    public void onlyThe499thQueuedOperationYields() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (int i = 0; i < 497; i++) {
            assertFalse(SuggestionUtils.addSuggestionRule(ops, FIRST, "rule" + i, i));
        }
        // The loop queued indices 0 to 496; only this call returns true, being the one that queues
        // index 498, the 499th operation, which is the only one allowing a yield.
        assertTrue(SuggestionUtils.clearSuggestion(ops, FIRST, null, null));
        assertFalse(SuggestionUtils.addSuggestionThreshold(ops, FIRST, 1));
        for (int i = 0; i < ops.size(); i++) {
            assertEquals(i == 498, ops.get(i).isYieldAllowed());
        }
    }

    @Test
    public void addSuggestionSkipsEmptyRulesAndNullScoresButAddsTheThreshold() throws Exception {
        // A HashMap because Map.of rejects null values; the empty rule name and the null score are
        // dropped while the threshold row is still written.
        HashMap<String, Integer> scores = new HashMap<>();
        scores.put("", 1);
        scores.put("unscored", null);
        scores.put("scored", 4);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        SuggestionUtils.addSuggestion(ops, FIRST, 3, scores);
        apply(ops);

        assertEquals(Map.of("scored", 4), rows(RULES, "rule_mimetype", "rule_score"));
        assertEquals(Map.of(FIRST, 3), rows(THRESHOLDS, "suggestion_mimetype", "threshold"));
    }

    @Test
    public void prependSelectionWritesOnlyThePartsGiven() {
        // Arguments are column, operator, conjunction and existing selection. Null selection
        // leaves out the conjunction, a null column gives the selection alone, and an empty
        // operator with an empty selection gives the empty string.
        assertEquals("(col = ?) AND (x = 1)", SuggestionUtils.prependSelection("col", "=", "AND", "x = 1"));
        assertEquals("(col = ?)", SuggestionUtils.prependSelection("col", "=", "AND", null));
        assertEquals("(x = 1)", SuggestionUtils.prependSelection(null, "=", null, "x = 1"));
        assertEquals("", SuggestionUtils.prependSelection("col", "", "AND", ""));
    }
}
