package com.motorola.blur.suggestions.util.suggestions;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.motorola.blur.provider.suggestions.Suggestions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SuggestionUtils
{
    protected static final String   TAG             = SuggestionUtils.class.getSimpleName();

    /**
     * Logcat flags for the util methods in the class.
     */
    private static final boolean LOG_D_ENABLE = false;
    private static final boolean LOG_W_ENABLE = true;
    private static final boolean LOG_E_ENABLE = true;
    /**
     * Info and debug output are switched off, so logi and logd print nothing while logw and loge
     * do.
     */
    private static final boolean LOG_I_ENABLE = false;

    /**
     * Every operation whose position is a multiple of this value is marked as a yield point.
     */
    private static final int MAX_OPERATIONS_PER_YIELD_POINT = 499;

    /**
     * Wrapper method to control the Logcat for i messages from this class.
     */
    public static void logi(String tag, String logString) {
        if (LOG_I_ENABLE) {
            Log.i(tag, logString);
        }
    }

    /**
     * Wrapper method to control the Logcat for d messages from this class.
     */
    public static void logd(String tag, String logString) {
        if (LOG_D_ENABLE) {
            Log.d(tag, logString);
        }
    }

    /**
     * Wrapper method to control the Logcat for w messages from this class.
     */
    public static void logw(String tag, String logString) {
        if (LOG_W_ENABLE) {
            Log.w(tag, logString);
        }
    }

    /**
     * Wrapper method to control the Logcat for e messages from this class.
     */
    public static void loge(String tag, String logString) {
        if (LOG_E_ENABLE) {
            Log.e(tag, logString);
        }
    }

    /**
     * Static helper method to be used to construct the SQLite WHERE clause for the underlying query
     * A given column is compared with a bound argument using comparisonOp operator, subsequently combined with
     * an existing WHERE clause, adding the specified binaryOp binary operator in between.
     * e.g. (firstColumn = ?) AND other_column = '3' ...
     *
     * @param firstColumn the first column in the SQLite WHERE clause
     * @param comparisonOp the operator used to compare the column's value with the bound argument
     * @param binaryOp the binary operator used to add the new part of the WHERE clause to the existing one
     * @param where the WHERE clause is already there and the firstColumn is prepended to it
     * @return the new WHERE clause String
     */
    public static final String prependSelection(String firstColumn, String comparisonOp, String binaryOp, String where)
    {
        // Example: ("suggestion_mimetype", "=", "AND", null) gives "(suggestion_mimetype = ?)";
        // with where "a = ?" it gives "(suggestion_mimetype = ?) AND (a = ?)".
        StringBuilder sb = new StringBuilder();

        // The column part is written only when both column and operator are non-empty. Its single
        // placeholder must be matched by an argument placed first, as prependSelectArg does.
        if (!TextUtils.isEmpty(firstColumn) && !TextUtils.isEmpty(comparisonOp))
        {
            //compare the first column with a bound argument
            sb.append("(");
            sb.append(firstColumn);
            sb.append(" ");
            sb.append(comparisonOp);
            sb.append(" ?)");
        }

        if (!TextUtils.isEmpty(where))
        {
            // The binary operator is written only when an existing clause follows it, so an empty
            // where never leaves a trailing operator.
            if (!TextUtils.isEmpty(binaryOp))
            {
                //add the operation to the WHERE clause
                sb.append(" ");
                sb.append(binaryOp);
                sb.append(" ");
            }
            //the existing clause is kept whole, so an OR inside it can't outrank the operator
            sb.append("(");
            sb.append(where);
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * A static helper method to prepend one selection argument to a selection arguments array.
     * @param firstArg the first argument to be added at the beginning of the new argument array
     * @param args the rest of the arguments that will be located at the rest of the array
     * @return the new argument array
     */
    public static final String[] prependSelectArg(String firstArg, String[] args)
    {
        // Always returns a new array and leaves args untouched. Example: ("x", {"a", "b"}) gives
        // {"x", "a", "b"}; ("x", null) gives {"x"}.
        String[] newArgs = null;

        //A null first argument is replaced with an empty string
        String first = firstArg != null ? firstArg : "";

        if (args == null)
        {
            newArgs = new String[1];
        }
        else
        {
            newArgs = new String[args.length + 1];
            System.arraycopy(args, 0, newArgs, 1, args.length);
        }

        //add the first argument to the argument array
        newArgs[0] = first;

        return newArgs;
    }

    /**
     * Static helper method to clear the mimetype part (config and threshold) of the given suggestion based on the
     * obtained config entries
     * @param ops the array of ContentProviderOperations in which to add the new clearing operations
     * @param mimeType the mimetype to be cleared in the provider
     * @param configWhere the where predicate from the config entries to be cleared
     * @param configWhereArgs the where arguments from the config entries to be cleared
     * @return true if the caller code should yield the update, false otherwise
     */
    public static final boolean clearSuggestion(ArrayList<ContentProviderOperation> ops,
            String mimeType, String configWhere, String[] configWhereArgs)
    {
        // Rules are cleared before the threshold, adding two operations. The threshold call sits
        // left of the || so it still runs when the rules delete already asked to yield.
        boolean yield = clearSuggestionRules(ops, mimeType, configWhere, configWhereArgs);
        yield = clearSuggestionThreshold(ops, mimeType) || yield;
        return yield;
    }

    /**
     * Static helper method to clear the mimetype rules of the given suggestion based on the
     * obtained config entries
     * @param ops the array of ContentProviderOperations in which to add the new clearing operations
     * @param mimeType the mimetype to be cleared in the provider
     * @param configWhere the where predicate from the config entries to be cleared
     * @param configWhereArgs the where arguments from the config entries to be cleared
     * @return true if the caller code should yield the update, false otherwise
     */
    public static final boolean clearSuggestionRules(ArrayList<ContentProviderOperation> ops,
            String mimeType, String configWhere, String[] configWhereArgs)
    {
        // The operation added here gets 1-based position ops.size() + 1, so it is a yield point at
        // positions 499, 998 and so on; with 498 ops already queued it yields. The check must run
        // before ops.add.
        final Uri CONFIG_URI = Suggestions.SuggestionConfig.CONTENT_URI;

        //Check if at the end of this update the ops should be applied
        boolean yield = ((ops.size() + 1) % MAX_OPERATIONS_PER_YIELD_POINT) == 0;

        ContentProviderOperation.Builder opsBuilder = ContentProviderOperation.newDelete(CONFIG_URI);

        //Prepare the where and where args, to delete rows from config based on the mimetype
        String where = prependSelection("suggestion_mimetype", "=", "AND", configWhere);
        // The mimetype placeholder leads the clause, so its argument is prepended to keep
        // placeholders and arguments aligned. A null mimeType binds as an empty string; this
        // method does not reject it.
        String[] whereArgs = prependSelectArg(mimeType, configWhereArgs);

        //Add as yield point if needed
        opsBuilder.withYieldAllowed(yield);

        //Where and where args
        opsBuilder.withSelection(where, whereArgs);

        //Add the current operation to the ops array
        ops.add(opsBuilder.build());

        return yield;
    }

    /**
     * Static helper method to clear the mimetype threshold for a given suggestion
     * @param ops the array of ContentProviderOperations in which to add the new clearing operations
     * @param mimeType the mimetype to be cleared threshold value for
     * @return true if the caller code should yield the update, false otherwise
     */
    public static final boolean clearSuggestionThreshold(ArrayList<ContentProviderOperation> ops,
            String mimeType)
    {
        final Uri THRESHOLD_URI = Suggestions.SuggestionThresholds.CONTENT_URI;

        //Check if at the end of this update the ops should be applied
        boolean yield = ((ops.size() + 1) % MAX_OPERATIONS_PER_YIELD_POINT) == 0;

        ContentProviderOperation.Builder opsBuilder = ContentProviderOperation.newDelete(THRESHOLD_URI);

        //Prepare the where and where args, to delete rows from thresholds based on the mimetype
        String where = prependSelection("suggestion_mimetype", "=", "AND", null);
        // With no extra clause the selection is just "(suggestion_mimetype = ?)", so the "AND"
        // passed above is never written.
        String[] whereArgs = prependSelectArg(mimeType, null);

        //Add as yield point if needed
        opsBuilder.withYieldAllowed(yield);

        //Where and where args
        opsBuilder.withSelection(where, whereArgs);

        //Add the current operation to the ops array
        ops.add(opsBuilder.build());

        return yield;
    }

    /**
     * Add the rules, scores and threshold of a given suggestion to the ops array.
     * @param ops the array of ContentProviderOperations in which to add the new inserting operations
     * @param mimeType the Suggestion MIMEtype
     * @param threshold the suggestion threshold
     * @param ruleScoreMap the rules of the suggestion mapped to their scores
     * @return true if the caller code should yield the updates, false otherwise
     */
    public static final boolean addSuggestion(ArrayList<ContentProviderOperation> ops, String mimeType, int threshold,
            Map<String, Integer> ruleScoreMap)
    {
        boolean yield = false;

        // The threshold is inserted after all rules, even when the map is empty, as long as the
        // mimetype is set. Yield points follow the map's iteration order.
        if (!TextUtils.isEmpty(mimeType) && ruleScoreMap != null)
        {
            //add each rule and score to the ops array
            Iterator<Map.Entry<String, Integer>> iter = ruleScoreMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry<String, Integer> entry = iter.next();
                String rule  = entry.getKey();

                if (!TextUtils.isEmpty(rule))
                {
                    Integer score = entry.getValue();

                    if (score != null)
                    {
                        // The call is kept left of the || so every rule is still inserted after an
                        // earlier rule already returned true.
                        yield = addSuggestionRule(ops, mimeType, rule, score) || yield;
                    }
                    else
                    {
                        logi(TAG, "NULL Score for Rule " + rule);
                    }
                }
                else
                {
                    logi(TAG, "EMPTY Rule");
                }
            }

            //add also the threshold
            yield = addSuggestionThreshold(ops, mimeType, threshold) || yield;
        }
        else
        {
            // Uses Log.i directly, so this message prints even though logi is switched off.
            Log.i(TAG, "EMPTY Suggestion or NULL Rule Score mapping");
        }

        return yield;
    }

    /**
     * Add a single rule and score to the given suggestion. The suggestion should have been cleared
     * previously and should be empty, e.g. it is the very first time a rule is added.
     * @param ops the array of ContentProviderOperations in which to add the new inserting operations
     * @param mimeType the Suggestion MIMEtype
     * @param rule the rule to be added to the suggestion
     * @param score the score for this rule
     * @return true if the caller code should yield the updates, false otherwise
     */
    public static final boolean addSuggestionRule(ArrayList<ContentProviderOperation> ops,
            String mimeType, String rule, Integer score)
    {
        final Uri CONFIG_URI = Suggestions.SuggestionConfig.CONTENT_URI;

        boolean yield = false;

        // Invalid input adds nothing and returns false, so the yield check only counts operations
        // actually queued.
        if (!TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(rule) && score != null)
        {
            //Check if at the end of this update the ops should be applied
            yield = ((ops.size() + 1) % MAX_OPERATIONS_PER_YIELD_POINT) == 0;

            //Prepare the content values
            ContentValues cv = new ContentValues(3);
            cv.put("suggestion_mimetype", mimeType);
            cv.put("rule_mimetype", rule);
            cv.put("rule_score", score);

            //add the ContentProviderOperation
            ContentProviderOperation.Builder opsBuilder = ContentProviderOperation.newInsert(CONFIG_URI);

            //Add as yield point if needed
            opsBuilder.withYieldAllowed(yield);

            //add the content values
            opsBuilder.withValues(cv);

            //add the operation to the array of ops
            ops.add(opsBuilder.build());
        }
        else
        {
            logi(TAG, "EMPTY Suggestion or Rule, or NULL Score");
        }

        return yield;
    }

    /**
     * Add a single threshold value for the given suggestion. The suggestion threshold should have been cleared
     * previously and should be empty, e.g. it is the very first time a rule is added.
     * @param ops the array of ContentProviderOperations in which to add the new inserting operations
     * @param mimeType the Suggestion MIMEtype
     * @param threshold the suggestion threshold
     * @return true if the caller code should yield the updates, false otherwise
     */
    public static final boolean addSuggestionThreshold(ArrayList<ContentProviderOperation> ops,
            String mimeType, int threshold)
    {
        final Uri THRESHOLD_URI = Suggestions.SuggestionThresholds.CONTENT_URI;

        boolean yield = false;

        // An empty mimetype queues nothing and returns false. Any int threshold, including zero or
        // negative, is stored as given.
        if (!TextUtils.isEmpty(mimeType))
        {
            //Check if at the end of this update the ops should be applied
            yield = ((ops.size() + 1) % MAX_OPERATIONS_PER_YIELD_POINT) == 0;

            //Prepare the content values
            ContentValues cv = new ContentValues(2);
            cv.put("suggestion_mimetype", mimeType);
            cv.put("threshold", threshold);

            //add the ContentProviderOperation
            ContentProviderOperation.Builder opsBuilder = ContentProviderOperation.newInsert(THRESHOLD_URI);

            //Add as yield point if needed
            opsBuilder.withYieldAllowed(yield);

            //add the content values
            opsBuilder.withValues(cv);

            //add the operation to the array of ops
            ops.add(opsBuilder.build());
        }
        else
        {
            logi(TAG, "EMPTY Suggestion MIMEtype");
        }

        return yield;
    }
}
