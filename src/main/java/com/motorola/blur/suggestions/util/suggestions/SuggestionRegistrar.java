/*
 * Builds the scoring setup for a set of suggestion lists and queues it onto a caller-supplied list
 * of ContentProviderOperation objects. Each register method fills a fresh HashMap that maps rule
 * item MIME types to integer weights. It then hands the shared list to SuggestionUtils three times
 * for one suggestion directory type: clear rules, clear threshold, then add the suggestion with
 * the map and a numeric third argument. registerSuggestions is the entry point: it checks the list
 * for null, then runs the groups setup and then registerContactsSuggestion, which chains the
 * remaining register methods in a fixed order. The class never applies the operations itself.
 */
package com.motorola.blur.suggestions.util.suggestions;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static methods and keeps no state of its own, so the operations list passed in is the
 * one thing the methods share. That list is owned by the caller and lives across every call in a
 * registration run.
 */
public class SuggestionRegistrar {
    /**
     * Resolves to "SuggestionRegistrar" through getSimpleName. It is used only when
     * registerSuggestions logs a null list.
     */
    protected static final String TAG = SuggestionRegistrar.class.getSimpleName();

    /**
     * Registers the calendar suggestion list with 8 weighted rules. Two exclusion rules get the
     * lowest int, and six numbered calendar subrules share one positive weight. Like its siblings
     * it does not check operationsList for null; it passes the list straight to SuggestionUtils.
     */
    public static void registerGroupsSuggestion(ArrayList<ContentProviderOperation> operationsList) {
        // A new map is built on each call, so a registration never carries weights over from an
        // earlier one. Keys follow Android's item MIME pattern "vnd.android.cursor.item/…".
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();

        // Integer.MIN_VALUE is -2147483648, the lowest int, so no other weight in any map here can
        // sit below an exclusion rule.
        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);
        scoreMap.put("vnd.android.cursor.item/blur_rule_calendar_excluded",
                     Integer.MIN_VALUE);

        // All six subrules weigh 60. That equals the top positive weight used in the
        // contact-channel maps further down.
        scoreMap.put("vnd.android.cursor.item/blur_rule_calendar_subrule_01", 60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_calendar_subrule_02", 60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_calendar_subrule_03", 60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_calendar_subrule_04", 60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_calendar_subrule_05", 60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_calendar_subrule_06", 60);

        // The target is a directory MIME type ("vnd.android.cursor.dir/…"). The same string is
        // repeated in the next two calls, so a change here must be made in all three. Both
        // trailing arguments are null in every clear call in this class.
        SuggestionUtils.clearSuggestionRules(operationsList,
                                             "vnd.android.cursor.dir/blur_suggestion_calendar",
                                             null,
                                             null);

        // Runs after the rules call and before the add call. If these helpers append to
        // operationsList, the list therefore ends up ordered clear-rules, clear-threshold, add for
        // this suggestion type.
        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                 "vnd.android.cursor.dir/blur_suggestion_calendar");

        // The third argument is 0 for every non-frequents suggestion list here. The frequents
        // lists pass Integer.MAX_VALUE instead.
        SuggestionUtils.addSuggestion(operationsList,
                                      "vnd.android.cursor.dir/blur_suggestion_calendar",
                                      0,
                                      scoreMap);
    }

    /**
     * Registers the text suggestion list with 17 rules. These are the starred rule, the general
     * and text-specific exclusions, four text frequency rules, and ten numbered text frequent
     * rules.
     */
    public static void registerTextSuggestion(ArrayList<ContentProviderOperation> operationsList) {
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();
        // The starred rule weighs 60 in the text, phone, email and global maps. In
        // registerContactsCalendarSuggestions the same key gets Integer.MIN_VALUE instead.
        scoreMap.put("vnd.android.cursor.item/blur_rule_starred",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);
        scoreMap.put("vnd.android.cursor.item/blur_rule_text_excluded",
                     Integer.MIN_VALUE);

        // The weights form a fixed ladder of 60, then 40, then 30, then 1. frequent_out and
        // timeblock_frequent_out sit at the top with 60.
        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_out",
                     60);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_timeblock_frequent_out",
                     60);

        // frequent_out_high weighs 40, which is lower than plain frequent_out at 60 despite its
        // name. Keep the value as written unless the scoring consumer is changed too.
        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_out_high",
                     40);

        // frequent_in weighs 30, half of the outgoing frequency weight of 60.
        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_in",
                     30);

        // Each of the ten numbered rules weighs 1, the smallest positive weight used, so together
        // they total 10. That is still below any single frequency rule.
        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_10",
                     1);

        // Uses the text directory type. The three calls below must keep the same string so that
        // clearing and re-adding target the same list.
        SuggestionUtils.clearSuggestionRules(operationsList,
                                             "vnd.android.cursor.dir/blur_suggestion_text",
                                             null,
                                             null);

        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                 "vnd.android.cursor.dir/blur_suggestion_text");

        // Passes threshold argument 0 like the other non-frequents lists, and the full 17-entry
        // map.
        SuggestionUtils.addSuggestion(operationsList,
                                      "vnd.android.cursor.dir/blur_suggestion_text",
                                      0,
                                      scoreMap);
    }

    /**
     * Registers the text frequents list with 12 rules: the two exclusions plus the ten numbered
     * text rules. The starred and frequency rules that the text suggestion list carries are left
     * out.
     */
    public static void registerTextFrequents(ArrayList<ContentProviderOperation> operationsList) {
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();
        // The same two exclusion keys and Integer.MIN_VALUE appear as in registerTextSuggestion,
        // so an excluded contact is pushed down in both text lists.
        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);
        scoreMap.put("vnd.android.cursor.item/blur_rule_text_excluded",
                     Integer.MIN_VALUE);

        // These ten keys and weights match the numbered entries in registerTextSuggestion exactly.
        // Changing one list without the other makes the two lists score these rules differently.
        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_10",
                     1);

        SuggestionUtils.clearSuggestionRules(operationsList,
                                             "vnd.android.cursor.dir/blur_suggestion_text_frequent",
                                             null,
                                             null);

        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                 "vnd.android.cursor.dir/blur_suggestion_text_frequent");

        // Every frequents variant passes Integer.MAX_VALUE (2147483647) here instead of 0. This is
        // the only argument besides the map and type that differs between a suggestion list and
        // its frequents list.
        SuggestionUtils.addSuggestion(operationsList,
                                      "vnd.android.cursor.dir/blur_suggestion_text_frequent",
                                      Integer.MAX_VALUE,
                                      scoreMap);
    }

    /**
     * Registers the phone suggestion list with 19 rules: 3 starred/exclusion, 6 phone activity
     * rules and 10 numbered phone rules. It carries mutual and recent_in rules, which the text and
     * email maps do not.
     */
    public static void registerPhoneSuggestion(ArrayList<ContentProviderOperation> operationsList) {
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();
        scoreMap.put("vnd.android.cursor.item/blur_rule_starred",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_excluded",
                     Integer.MIN_VALUE);

        // mutual and recent_in both weigh 60, on a par with frequent_out and
        // timeblock_frequent_out.
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_mutual",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_recent_in",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_out",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_timeblock_frequent_out",
                     60);
        // The 40/30 pair for out_high and in mirrors the text and email maps. Keeping the ladder
        // the same across channels keeps their scores comparable.
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_out_high",
                     40);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_in",
                     30);

        // Same 1-per-rule weighting as the text numbered rules, over the ten phone variants.
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_10",
                     1);

        SuggestionUtils.clearSuggestionRules(operationsList,
                                             "vnd.android.cursor.dir/blur_suggestion_phone",
                                             null,
                                             null);

        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                 "vnd.android.cursor.dir/blur_suggestion_phone");

        // Non-frequents phone list, so the third argument is 0.
        SuggestionUtils.addSuggestion(operationsList,
                                      "vnd.android.cursor.dir/blur_suggestion_phone",
                                      0,
                                      scoreMap);
    }

    /**
     * Registers the phone frequents list with 12 rules: the general and phone exclusions plus the
     * ten numbered phone rules.
     */
    public static void registerPhoneFrequents(ArrayList<ContentProviderOperation> operationsList) {
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();
        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_excluded",
                     Integer.MIN_VALUE);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_10",
                     1);

        SuggestionUtils.clearSuggestionRules(operationsList,
                                             "vnd.android.cursor.dir/blur_suggestion_phone_frequent",
                                             null,
                                             null);

        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                 "vnd.android.cursor.dir/blur_suggestion_phone_frequent");

        // Frequents list, so the third argument is Integer.MAX_VALUE, as in the other frequents
        // methods.
        SuggestionUtils.addSuggestion(operationsList,
                                      "vnd.android.cursor.dir/blur_suggestion_phone_frequent",
                                      Integer.MAX_VALUE,
                                      scoreMap);
    }

    /**
     * Registers the email suggestion list with 17 rules. Its layout is identical to the text map
     * with "email" in every channel key: starred, two exclusions, four frequency rules and ten
     * numbered rules.
     */
    public static void registerEmailSuggestion(ArrayList<ContentProviderOperation> operationsList) {
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();
        scoreMap.put("vnd.android.cursor.item/blur_rule_starred",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);
        scoreMap.put("vnd.android.cursor.item/blur_rule_email_excluded",
                     Integer.MIN_VALUE);

        // Email has no mutual or recent_in rules, unlike phone. Its frequency ladder still starts
        // at 60.
        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_out",
                     60);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_timeblock_frequent_out",
                     60);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_out_high",
                     40);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_in",
                     30);

        // Ten numbered email rules, each weighted 1.
        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_10",
                     1);

        SuggestionUtils.clearSuggestionRules(operationsList,
                                             "vnd.android.cursor.dir/blur_suggestion_email",
                                             null,
                                             null);

        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                 "vnd.android.cursor.dir/blur_suggestion_email");

        // Threshold argument 0 for the non-frequents email list.
        SuggestionUtils.addSuggestion(operationsList,
                                      "vnd.android.cursor.dir/blur_suggestion_email",
                                      0,
                                      scoreMap);
    }

    /**
     * Registers the email frequents list with 12 rules: the general and email exclusions plus the
     * ten numbered email rules.
     */
    public static void registerEmailFrequents(ArrayList<ContentProviderOperation> operationsList) {
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();
        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);
        scoreMap.put("vnd.android.cursor.item/blur_rule_email_excluded",
                     Integer.MIN_VALUE);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_10",
                     1);

        SuggestionUtils.clearSuggestionRules(operationsList,
                                             "vnd.android.cursor.dir/blur_suggestion_email_frequent",
                                             null,
                                             null);

        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                 "vnd.android.cursor.dir/blur_suggestion_email_frequent");

        // Frequents list, so Integer.MAX_VALUE is passed as the third argument.
        SuggestionUtils.addSuggestion(operationsList,
                                      "vnd.android.cursor.dir/blur_suggestion_email_frequent",
                                      Integer.MAX_VALUE,
                                      scoreMap);
    }

    /**
     * Registers the global list, which combines every positive phone, text and email rule into one
     * 46-entry map. That is 2 shared entries, 16 phone, 14 text and 14 email. Its keys equal the
     * union of the three channel maps' keys minus the channel-specific exclusions.
     */
    public static void registerGlobalSuggestion(ArrayList<ContentProviderOperation> operationsList) {
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();
        scoreMap.put("vnd.android.cursor.item/blur_rule_starred",
                     60);
        // Only the general exclusion key is added here. The phone_excluded, text_excluded and
        // email_excluded keys used by the channel maps have no entry in this map.
        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);

        // The phone block copies registerPhoneSuggestion's weights from mutual through frequent_10
        // unchanged.
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_mutual",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_recent_in",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_out",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_timeblock_frequent_out",
                     60);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_out_high",
                     40);
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_in",
                     30);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_10",
                     1);

        // The text block copies registerTextSuggestion's frequency and numbered weights unchanged.
        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_out",
                     60);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_timeblock_frequent_out",
                     60);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_out_high",
                     40);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_in",
                     30);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_10",
                     1);

        // The email block copies registerEmailSuggestion's frequency and numbered weights
        // unchanged.
        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_out",
                     60);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_timeblock_frequent_out",
                     60);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_out_high",
                     40);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_in",
                     30);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_10",
                     1);

        SuggestionUtils.clearSuggestionRules(operationsList,
                                             "vnd.android.cursor.dir/blur_suggestion_global",
                                             null,
                                             null);

        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                 "vnd.android.cursor.dir/blur_suggestion_global");

        // Threshold argument 0, the same as the per-channel suggestion lists.
        SuggestionUtils.addSuggestion(operationsList,
                                      "vnd.android.cursor.dir/blur_suggestion_global",
                                      0,
                                      scoreMap);
    }

    /**
     * Registers the global frequents list with 31 rules: the general exclusion plus the ten
     * numbered rules of each of the three channels, all weighted 1. That gives thirty possible
     * positive points at most.
     */
    public static void registerGlobalFrequents(ArrayList<ContentProviderOperation> operationsList) {
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();
        // As in registerGlobalSuggestion, only the general exclusion appears here, not the
        // per-channel ones.
        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);

        // Phone block of ten, each weighted 1. The text and email blocks below follow the same
        // pattern.
        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_phone_frequent_10",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_text_frequent_10",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_01",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_02",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_03",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_04",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_05",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_06",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_07",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_08",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_09",
                     1);

        scoreMap.put("vnd.android.cursor.item/blur_rule_email_frequent_10",
                     1);

        SuggestionUtils.clearSuggestionRules(operationsList,
                                             "vnd.android.cursor.dir/blur_suggestion_global_frequent",
                                             null,
                                             null);

        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                 "vnd.android.cursor.dir/blur_suggestion_global_frequent");

        // Frequents list, so Integer.MAX_VALUE is passed, matching the other three frequents
        // methods.
        SuggestionUtils.addSuggestion(operationsList,
                                      "vnd.android.cursor.dir/blur_suggestion_global_frequent",
                                      Integer.MAX_VALUE,
                                      scoreMap);
    }

    /**
     * Registers the suggested-calendar list with 4 rules. Three keys weigh Integer.MIN_VALUE and
     * one upcoming-contact calendar subrule weighs 40.
     */
    public static void registerContactsCalendarSuggestions(ArrayList<ContentProviderOperation> operationsList) {
        HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();

        // Here starred gets Integer.MIN_VALUE, the reverse of the 60 it gets in every other map.
        // In this list starred contacts are therefore weighted the same as excluded ones.
        scoreMap.put("vnd.android.cursor.item/blur_rule_starred",
                     Integer.MIN_VALUE);

        scoreMap.put("vnd.android.cursor.item/blur_rule_excluded",
                     Integer.MIN_VALUE);

        scoreMap.put("vnd.android.cursor.item/blur_rule_calendar_excluded",
                     Integer.MIN_VALUE);

        // The only positive rule in this map. It weighs 40, not the 60 used by the plain calendar
        // subrules in registerGroupsSuggestion.
        scoreMap.put("vnd.android.cursor.item/blur_rule_contact_calendar_subrule_upcoming",
                     40);

        SuggestionUtils.clearSuggestionRules(operationsList,
                                            "vnd.android.cursor.dir/blur_suggestion_calendar_suggested",
                                            null,
                                            null);

        SuggestionUtils.clearSuggestionThreshold(operationsList,
                                                "vnd.android.cursor.dir/blur_suggestion_calendar_suggested");

        // Threshold argument 0, so this list is set up like the other non-frequents lists.
        SuggestionUtils.addSuggestion(operationsList,
                                     "vnd.android.cursor.dir/blur_suggestion_calendar_suggested",
                                     0,
                                     scoreMap);
    }

    /**
     * Runs the nine contact-related register methods in sequence on one list, so their queued work
     * appears in this call order. Each pair runs the suggestion list first and then its frequents
     * list. It does not check for null itself and relies on registerSuggestions for that.
     */
    public static void registerContactsSuggestion(ArrayList<ContentProviderOperation> operationsList) {
        // Text comes first, and its pair always precedes phone and email in the list.
        SuggestionRegistrar.registerTextSuggestion(operationsList);
        SuggestionRegistrar.registerTextFrequents(operationsList);
        SuggestionRegistrar.registerPhoneSuggestion(operationsList);
        SuggestionRegistrar.registerPhoneFrequents(operationsList);
        SuggestionRegistrar.registerEmailSuggestion(operationsList);
        SuggestionRegistrar.registerEmailFrequents(operationsList);
        // The global lists come after all three channels, so the channel lists are set up before
        // the combined ones.
        SuggestionRegistrar.registerGlobalSuggestion(operationsList);
        SuggestionRegistrar.registerGlobalFrequents(operationsList);
        // The suggested-calendar list comes last, after every contact-channel list.
        SuggestionRegistrar.registerContactsCalendarSuggestions(operationsList);
    }

    /**
     * Entry point for a full registration. It returns true once both groups and contacts setup
     * have run against a non-null list, and false only when the list is null.
     */
    public static boolean registerSuggestions(ArrayList<ContentProviderOperation> operationsList) {
        boolean ret = false;

        // Only this method guards against null; every other public method here would pass a null
        // list on to SuggestionUtils.
        if (null != operationsList) {
            SuggestionRegistrar.registerGroupsSuggestion(operationsList);
            SuggestionRegistrar.registerContactsSuggestion(operationsList);
            // The result reflects only that the list was non-null. Nothing here checks the outcome
            // of the SuggestionUtils calls.
            ret = true;
        } else {
            // On null, nothing is queued and the null case is logged through SuggestionUtils.logi
            // under TAG before false is returned.
            SuggestionUtils.logi(TAG, "null ArrayList<ContactProviderOperation>");
        }

        // Callers can use false to tell that no registration was attempted.
        return ret;
    }
}
