package com.motorola.blur.suggestions.util.suggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.motorola.blur.provider.suggestions.Suggestions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.motorola.blur.provider.suggestions.SuggestionsProvider;

@RunWith(RobolectricTestRunner.class)
public class SuggestionUtilsTest {
    private static final String FIRST = "vnd.android.cursor.dir/first";
    private static final String SECOND = "vnd.android.cursor.dir/second";

    public SuggestionUtilsTest() {
        Robolectric.setupContentProvider(SuggestionsProvider.class, Suggestions.AUTHORITY);
    }

    private void apply(ArrayList<ContentProviderOperation> ops) throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(Suggestions.AUTHORITY, ops);
    }

    /** The rows of one table as "suggestion rule=score" or "suggestion threshold". */
    private Map<String, Integer> rows(boolean rules) {
        Map<String, Integer> rows = new TreeMap<>();
        String[] columns = rules ? new String[] {"suggestion_mimetype", "rule_mimetype", "rule_score"}
                : new String[] {"suggestion_mimetype", "suggestion_mimetype", "threshold"};
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(rules
                ? Suggestions.SuggestionConfig.CONTENT_URI : Suggestions.SuggestionThresholds.CONTENT_URI,
                columns, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0) + " " + cursor.getString(1), cursor.getInt(2));
            }
        }
        return rows;
    }

    @Test
    public void clearSuggestionRemovesOnlyMatchingRulesAndItsThreshold() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        SuggestionUtils.addSuggestion(ops, FIRST, 5, Map.of("a", 1, "b", 2, "c", 2));
        SuggestionUtils.addSuggestion(ops, SECOND, 7, Map.of("b", 2));
        apply(ops);

        ops.clear();
        SuggestionUtils.clearSuggestion(ops, FIRST, "rule_score = ?", new String[] {"2"});
        apply(ops);

        assertEquals(Map.of(FIRST + " a", 1, SECOND + " b", 2), rows(true));
        assertEquals(Map.of(SECOND + " " + SECOND, 7), rows(false));
    }

    @Test
    public void onlyThe499thQueuedOperationYields() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (int i = 0; i < 497; i++) {
            assertFalse(SuggestionUtils.addSuggestionRule(ops, FIRST, "rule" + i, i));
        }
        assertTrue(SuggestionUtils.clearSuggestion(ops, FIRST, null, null));
        assertFalse(SuggestionUtils.addSuggestionThreshold(ops, FIRST, 1));
        for (int i = 0; i < ops.size(); i++) {
            assertEquals(i == 498, ops.get(i).isYieldAllowed());
        }
    }

    @Test
    public void addSuggestionSkipsEmptyRulesAndNullScoresButAddsTheThreshold() throws Exception {
        HashMap<String, Integer> scores = new HashMap<>();
        scores.put("", 1);
        scores.put("unscored", null);
        scores.put("scored", 4);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        SuggestionUtils.addSuggestion(ops, FIRST, 3, scores);
        apply(ops);

        assertEquals(Map.of(FIRST + " scored", 4), rows(true));
        assertEquals(Map.of(FIRST + " " + FIRST, 3), rows(false));
    }

    @Test
    public void prependSelectionWritesOnlyThePartsGiven() {
        assertEquals("(col = ?) AND x = 1", SuggestionUtils.prependSelection("col", "=", "AND", "x = 1"));
        assertEquals("(col = ?)", SuggestionUtils.prependSelection("col", "=", "AND", null));
        assertEquals("x = 1", SuggestionUtils.prependSelection(null, "=", null, "x = 1"));
        assertEquals("", SuggestionUtils.prependSelection("col", "", "AND", ""));
    }
}
