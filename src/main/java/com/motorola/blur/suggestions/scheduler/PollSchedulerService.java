/*
 * Receives scheduler commands as started-service intents and turns them into messages for
 * PollSchedulerHandler, which it creates lazily on a shared looper. A start-scheduler command, or
 * a null intent after a sticky restart, registers the core suggestions and broadcasts that the
 * scheduler started. Register and unregister commands read the target action and interval from
 * extras. The handler finds queued runs by object identity, so the service keeps one string
 * instance per trimmed action and hands that instance to every message for it.
 */
package com.motorola.blur.suggestions.scheduler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.motorola.blur.suggestions.util.phoenix.PhoenixCompliantHelper;

import java.util.HashMap;

public class PollSchedulerService extends Service {
    /**
     * Created on the first onStartCommand. Every send method dereferences it, so they may only run
     * after that.
     */
    protected Handler mHandler = null;
    /**
     * Maps each trimmed action to the first string instance seen for it. Entries are added on
     * register and removed on unregister, and the map lives only in memory.
     */
    protected HashMap<String, String> mStandardActionObjectMap = new HashMap<>();
    protected static final String TAG = PollSchedulerService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The handler must exist before any branch below sends a message.
        if (this.mHandler == null) {
            createHandler(this);
        }
        if (intent != null) {
            Log.d(TAG, "Start ID " + startId + " Flags 0x" + Integer.toHexString(flags) + " " + intent.toString());
            String receivedAction = intent.getAction();
            String originatingBroadcastAction = intent.getStringExtra(PollSchedulerReceiver.EXTRA_STRING_BROADCAST_ACTION);
            Log.i(TAG, "Originating broadcast intent action: " + originatingBroadcastAction);
            if (receivedAction != null) {
                if (receivedAction.equals("com.motorola.blur.suggestions.intent.action.ACTION_START_SCHEDULER")) {
                    Log.i(TAG, "Processing ACTION_START_SCHEDULER");
                    startScheduler();
                } else if (receivedAction.equals("com.motorola.blur.suggestions.intent.action.ACTION_REGISTER_SERVICE")) {
                    Log.i(TAG, "Processing ACTION_REGISTER_SERVICE");
                    sendRegisterServiceMessage(intent);
                } else if (receivedAction.equals("com.motorola.blur.suggestions.intent.action.ACTION_UNREGISTER_SERVICE")) {
                    Log.i(TAG, "Processing ACTION_UNREGISTER_SERVICE");
                    sendUnregisterServiceMessage(intent);
                } else {
                    Log.i(TAG, "Action not recognized: " + receivedAction);
                }
            } else {
                Log.i(TAG, "Cannot handle null Action");
            }
        } else {
            // With START_STICKY the system restarts a killed service with a null intent, so this
            // branch resumes scheduling as if started normally.
            Log.w(TAG, "NULL Intent implies that this service may have been restarted after abnormal process termination.");
            Log.i(TAG, "Emulating ACTION_START_SCHEDULER");
            startScheduler();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "onBind " + intent);
        return null;
    }

    private void startScheduler() {
        sendRegisterSuggestionsMessage();
        broadcastSchedulerStarted();
    }

    protected Handler createHandler(Context context) {
        Log.v(TAG, "Creating new rule checker handler.");
        this.mHandler = new PollSchedulerHandler(context, PhoenixCompliantHelper.MyLooper.singleton());
        return this.mHandler;
    }

    private void broadcastSchedulerStarted() {
        Log.v(TAG, "Broadcast BROADCAST_ACTION_SCHEDULER_STARTED.");
        Intent firstStartBroadcast = new Intent("com.motorola.blur.suggestions.intent.action.ACTION_SCHEDULER_STARTED");
        sendBroadcast(firstStartBroadcast);
    }

    protected void sendRegisterSuggestionsMessage() {
        Message msg = this.mHandler.obtainMessage(PollSchedulerHandler.TOKEN_REGISTER_SUGGESTIONS_CONFIGURATION);
        this.mHandler.sendMessage(msg);
    }

    /**
     * The interval defaults to 0 when the extra is absent, which gives a single run 60 s after
     * registration and no repeats. A null intent does nothing.
     */
    protected void sendRegisterServiceMessage(Intent receivedIntent) {
        if (receivedIntent != null) {
            String serviceAction = receivedIntent.getStringExtra("com.motorola.blur.suggestions.intent.extra.SERVICE_ACTION");
            int intervalSeconds = receivedIntent.getIntExtra("com.motorola.blur.suggestions.intent.extra.SERVICE_INTERVAL_SECONDS", 0);
            if (serviceAction != null) {
                String trimmedServiceAction = serviceAction.trim();
                if (!TextUtils.isEmpty(trimmedServiceAction)) {
                    // Reusing the stored instance for an equal action lets the handler's identity
                    // lookup replace the earlier run. For example, two register intents carrying
                    // separate but equal strings both post the first instance.
                    String standardActionObject = this.mStandardActionObjectMap.get(trimmedServiceAction);
                    if (standardActionObject == null) {
                        Log.v(TAG, "Adding new standard ACTION object for: " + trimmedServiceAction);
                        standardActionObject = trimmedServiceAction;
                        this.mStandardActionObjectMap.put(trimmedServiceAction, standardActionObject);
                    }
                    Message msg = this.mHandler.obtainMessage(PollSchedulerHandler.TOKEN_REGISTER_SERVICE);
                    msg.arg1 = intervalSeconds;
                    msg.arg2 = 0;
                    msg.obj = standardActionObject;
                    this.mHandler.sendMessage(msg);
                    return;
                }
                Log.w(TAG, "Cannot register blank startService action");
                return;
            }
            Log.w(TAG, "Cannot register NULL startService action");
        }
    }

    protected void sendUnregisterServiceMessage(Intent receivedIntent) {
        if (receivedIntent != null) {
            String serviceAction = receivedIntent.getStringExtra("com.motorola.blur.suggestions.intent.extra.SERVICE_ACTION");
            if (serviceAction != null) {
                String trimmedServiceAction = serviceAction.trim();
                if (!TextUtils.isEmpty(trimmedServiceAction)) {
                    // remove returns the registered instance, which is the one queued run messages
                    // carry. An action never registered in this map is only logged.
                    String standardActionObject = this.mStandardActionObjectMap.remove(trimmedServiceAction);
                    if (standardActionObject != null) {
                        Message msg = this.mHandler.obtainMessage(PollSchedulerHandler.TOKEN_UNREGISTER_SERVICE);
                        msg.arg1 = 0;
                        msg.arg2 = 0;
                        msg.obj = standardActionObject;
                        this.mHandler.sendMessage(msg);
                        return;
                    }
                    Log.i(TAG, "Cannot unregister service - No standard ACTION object for: " + trimmedServiceAction);
                    return;
                }
                Log.w(TAG, "Cannot unregister blank startService action");
                return;
            }
            Log.w(TAG, "Cannot unregister NULL startService action");
        }
    }
}
