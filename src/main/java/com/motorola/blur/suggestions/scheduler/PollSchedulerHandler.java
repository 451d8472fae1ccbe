/*
 * Runs on a looper thread and turns queued messages into a polling scheduler. Registering an
 * action queues a TOKEN_RUN_SERVICE message: obj holds the action string, arg1 the interval in
 * seconds and arg2 a retry count. Each run message starts a service by implicit action and then
 * posts a copy of itself for the next run, so the message queue is the only record of which
 * actions are live. All actions share one last-start time, so a start within 10 s of the previous
 * one is deferred, up to three times. Queued runs are found and removed by what plus obj, and
 * Android matches obj by identity, so callers must reuse the same action string object.
 */
package com.motorola.blur.suggestions.scheduler;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.motorola.blur.suggestions.util.suggestions.SuggestionRegistrar;
import com.motorola.blur.suggestions.util.suggestions.SuggestionUtils;

import java.util.ArrayList;

class PollSchedulerHandler extends Handler {
    public static final int MILLISECONDS_PER_SECOND = 1000;
    /**
     * Floor for two things: the gap between any two service starts, and the repeat delay of a
     * single action.
     */
    public static final long MIN_SERVICE_INTERVAL_MS = 10000;
    public static final int TOKEN_REGISTER_SERVICE = 200;
    public static final int TOKEN_REGISTER_SUGGESTIONS_CONFIGURATION = 100;
    public static final int TOKEN_RUN_SERVICE = 300;
    public static final int TOKEN_UNREGISTER_SERVICE = 210;
    /**
     * Uptime of the last successful start of any action, shared by all actions. It is 0 until the
     * first start, so the first check sees the whole uptime as the gap.
     */
    private long mPreviousServiceStartTimeMs = 0;
    /**
     * Gap measured by the latest checkTimingConstraints call. rescheduleService reads it
     * afterwards to size a deferral, so within one run message the check must come first.
     */
    private long mServiceStartIntervalMs = 0;
    protected static final String TAG = PollSchedulerHandler.class.getSimpleName();
    /**
     * The first run of a newly registered action waits this long, whatever its interval.
     */
    public static final long INITIAL_SERVICE_DELAY_AFTER_REGISTRATION_MS = 60000L;
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int HOURS_PER_DAY = 24;
    public static final int MS_PER_MIN = 60000;
    public static final int MS_PER_HR = 3600000;
    public static final int MS_PER_DAY = 86400000;
    private Context mContext = null;
    /**
     * After this many deferrals a run goes ahead even if the previous start was under 10 s ago.
     */
    public static final int NUM_RETRIES_BEFORE_INTERVAL_OVERRIDE = 3;

    private PollSchedulerHandler() {
    }

    /**
     * The timing fields are read and written only from handleMessage, on the given looper's
     * thread, so they need no locking.
     */
    public PollSchedulerHandler(Context context, Looper looper) {
        super(looper);
        this.mContext = context;
    }

    /**
     * Asks SuggestionRegistrar to fill a batch of provider operations and applies them in one
     * applyBatch call. It returns false if the registrar declined or the batch threw, and the list
     * is cleared after any attempt. handleMessage ignores the result.
     */
    private boolean registerSuggestions(Message message) {
        SuggestionUtils.logi(TAG, "Registering core Suggestions");
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        boolean result = SuggestionRegistrar.registerSuggestions(operationList);
        if (result) {
            try {
                this.mContext.getContentResolver().applyBatch("com.motorola.blur.suggestions", operationList);
            } catch (Exception ex) {
                result = false;
                SuggestionUtils.logw(TAG, "Exception in applyBatch: " + ex.toString());
            }
            operationList.clear();
        }
        return result;
    }

    /**
     * Schedules the first run 60 s out. Any queued run for the same action object is removed
     * first, so registering again replaces the interval instead of starting a second loop. The
     * service passes an already-trimmed string, so trim returns that same instance and the
     * identity match on obj still holds.
     */
    void registerService(Message message) {
        String serviceAction = (String) message.obj;
        int intervalSeconds = message.arg1;
        if (serviceAction != null) {
            String trimmedServiceAction = serviceAction.trim();
            if (!TextUtils.isEmpty(trimmedServiceAction)) {
                SuggestionUtils.logi(TAG, "Registering service ACTION >" + trimmedServiceAction + "< INTERVAL " + intervalSeconds + " seconds");
                if (hasMessages(TOKEN_RUN_SERVICE, trimmedServiceAction)) {
                    SuggestionUtils.logi(TAG, "Unregistering old service action " + trimmedServiceAction);
                    removeMessages(TOKEN_RUN_SERVICE, trimmedServiceAction);
                }
                Message scheduleMessage = obtainMessage(TOKEN_RUN_SERVICE);
                scheduleMessage.arg1 = intervalSeconds;
                // A fresh registration starts with no deferrals counted.
                scheduleMessage.arg2 = 0;
                scheduleMessage.obj = trimmedServiceAction;
                sendMessageDelayed(scheduleMessage, INITIAL_SERVICE_DELAY_AFTER_REGISTRATION_MS);
                return;
            }
            SuggestionUtils.logw(TAG, "Cannot register blank service action");
            return;
        }
        SuggestionUtils.logw(TAG, "Cannot register null service action");
    }

    /**
     * Removing the pending run message ends the loop, because a run continues only by re-posting
     * itself. obj is not trimmed here, so it must be the very object used at registration.
     */
    void unregisterService(Message message) {
        String serviceAction = (String) message.obj;
        if (serviceAction != null) {
            SuggestionUtils.logi(TAG, "Unegistering service ACTION >" + serviceAction + "<");
            if (!TextUtils.isEmpty(serviceAction)) {
                if (hasMessages(TOKEN_RUN_SERVICE, serviceAction)) {
                    SuggestionUtils.logi(TAG, "Unregistering service action " + serviceAction);
                    removeMessages(TOKEN_RUN_SERVICE, serviceAction);
                    return;
                } else {
                    SuggestionUtils.logi(TAG, "Cannot unregister service action " + serviceAction + " - not registered");
                    return;
                }
            }
            SuggestionUtils.logw(TAG, "Cannot unregister blank service action");
            return;
        }
        SuggestionUtils.logw(TAG, "Cannot unregister null service action");
    }

    /**
     * Handles one due run. It discards other queued runs for the same action, checks the shared
     * throttle, starts the service if allowed, then re-posts. A deferred run keeps isReschedule
     * true, so it is always retried. An allowed run re-posts only when runService reports a
     * started service with a positive interval; otherwise this action stops polling.
     */
    private void runService(Message message) {
        int token = message.what;
        String serviceAction = (String) message.obj;
        int intervalSeconds = message.arg1;
        int retries = message.arg2;
        if (!TextUtils.isEmpty(serviceAction)) {
            SuggestionUtils.logd(TAG, "SERVICE: " + serviceAction);
            if (hasMessages(token, serviceAction)) {
                SuggestionUtils.logi(TAG, "Removing redundant queued service request action BEFORE handling ACTION " + serviceAction);
                removeMessages(token, serviceAction);
            }
            boolean isTimingConstraintsOkay = checkTimingConstraints(retries);
            boolean isReschedule = true;
            if (isTimingConstraintsOkay) {
                isReschedule = runService(serviceAction, intervalSeconds);
            }
            if (isReschedule) {
                rescheduleService(message, isTimingConstraintsOkay);
            }
        }
    }

    // Starts that follow the previous one too closely are deferred, up to a few retries.
    private boolean checkTimingConstraints(int retries) {
        boolean isTimingConstraintsOkay = true;
        long currentUpTimeMs = SystemClock.uptimeMillis();
        // Example: previous start at uptime 100000 and now 104000 gives a gap of 4000, which is
        // under 10000, so with retries 0 the run is deferred. A gap of 0 or less passes, and so
        // does any gap once retries reaches 3.
        this.mServiceStartIntervalMs = currentUpTimeMs - this.mPreviousServiceStartTimeMs;
        if (this.mServiceStartIntervalMs > 0 && this.mServiceStartIntervalMs < MIN_SERVICE_INTERVAL_MS && retries < NUM_RETRIES_BEFORE_INTERVAL_OVERRIDE) {
            isTimingConstraintsOkay = false;
        }
        SuggestionUtils.logd(TAG, "RETRIES: " + retries);
        SuggestionUtils.logd(TAG, "UP TIME (ms): " + currentUpTimeMs);
        SuggestionUtils.logd(TAG, "INTERVAL(ms): " + this.mServiceStartIntervalMs);
        SuggestionUtils.logd(TAG, "--MIN-- (ms): " + MIN_SERVICE_INTERVAL_MS);
        return isTimingConstraintsOkay;
    }

    /**
     * Starts the service by action only; a null ComponentName means nothing matched, which ends
     * polling for this action. Only a real start updates the shared start time, and only a
     * positive interval asks for another run, so an interval of 0 means a single run.
     */
    private boolean runService(String serviceAction, int intervalSeconds) {
        boolean isReschedule = false;
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(serviceAction);
        ComponentName componentName = this.mContext.startService(serviceIntent);
        if (componentName != null) {
            this.mPreviousServiceStartTimeMs = SystemClock.uptimeMillis();
            SuggestionUtils.logi(TAG, "Running service ACTION " + serviceAction + " : " + componentName.flattenToString());
            if (intervalSeconds > 0) {
                isReschedule = true;
            }
        } else {
            SuggestionUtils.logi(TAG, "No service to handle action " + serviceAction);
        }
        return isReschedule;
    }

    private void rescheduleService(Message message, boolean isTimingConstraintsOkay) {
        int token = message.what;
        String serviceAction = (String) message.obj;
        int intervalSeconds = message.arg1;
        int retries = message.arg2;
        // Message.obtain copies what, arg1, arg2, obj and target, so the copy posts back to this
        // handler with the same obj for later matching.
        Message scheduleMessage = Message.obtain(message);
        long delayMs = 0;
        if (isTimingConstraintsOkay) {
            scheduleMessage.arg2 = 0;
            // Widening to long before multiplying keeps large intervals from overflowing int. For
            // example, 3600 s gives 3600000 ms, while 5 s gives 5000 ms and is raised to the 10000
            // floor.
            delayMs = intervalSeconds * (long) MILLISECONDS_PER_SECOND;
            if (delayMs < MIN_SERVICE_INTERVAL_MS) {
                delayMs = MIN_SERVICE_INTERVAL_MS;
            }
        } else {
            // Deferral: count one more retry and wait out the rest of the 10 s window. For
            // example, a gap of 4000 ms gives a 6000 ms delay, so the retry lands 10 s after the
            // previous start.
            scheduleMessage.arg2 = retries + 1;
            delayMs = MIN_SERVICE_INTERVAL_MS - this.mServiceStartIntervalMs;
        }
        // Keeps at most one pending run per action object.
        if (hasMessages(token, serviceAction)) {
            SuggestionUtils.logi(TAG, "Removing redundant queued service request action AFTER handling ACTION " + serviceAction);
            removeMessages(token, serviceAction);
        }
        SuggestionUtils.logi(TAG, "Rescheduling next service ACTION " + serviceAction + " in " + delayMs + " ms");
        sendMessageDelayed(scheduleMessage, delayMs);
    }

    /**
     * Dispatches on what. Each handler method gives arg1, arg2 and obj its own meaning, so a
     * message must be built to match its token.
     */
    @Override
    public void handleMessage(Message message) {
        if (message != null) {
            int token = message.what;
            switch (token) {
                case TOKEN_REGISTER_SUGGESTIONS_CONFIGURATION:
                    SuggestionUtils.logi(TAG, "Handle TOKEN_REGISTER_SUGGESTIONS_CONFIGURATION " + token);
                    registerSuggestions(message);
                    return;
                case TOKEN_REGISTER_SERVICE:
                    SuggestionUtils.logi(TAG, "Handle TOKEN_REGISTER_SERVICE " + token);
                    registerService(message);
                    return;
                case TOKEN_UNREGISTER_SERVICE:
                    SuggestionUtils.logi(TAG, "Handle TOKEN_UNREGISTER_SERVICE " + token);
                    unregisterService(message);
                    return;
                case TOKEN_RUN_SERVICE:
                    SuggestionUtils.logi(TAG, "Handle TOKEN_RUN_SERVICE " + token);
                    runService(message);
                    return;
                default:
                    SuggestionUtils.logw(TAG, "Unknown handler token " + token);
                    super.handleMessage(message);
                    return;
            }
        }
        Log.w(TAG, "Poll scheduler handler received null Message");
    }
}
