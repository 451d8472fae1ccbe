/*
 * Forwards every broadcast it receives to the scheduler service as an ACTION_START_SCHEDULER
 * start. The broadcast's own action goes in an extra so the service can log what woke it. A failed
 * start is only logged.
 */
package com.motorola.blur.suggestions.scheduler;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PollSchedulerReceiver extends BroadcastReceiver {
    public static final String EXTRA_STRING_BROADCAST_ACTION = "com.motorola.blur.suggestions.intent.extra.BROADCAST_ACTION";
    protected static final String TAG = PollSchedulerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        if (context == null || receivedIntent == null) {
            Log.e(TAG, "Cannot handle null Context or null Intent.");
            return;
        }
        Log.d(TAG, receivedIntent.toString());
        String receivedAction = receivedIntent.getAction();
        // fillIn with no flags copies from the received intent only the fields the new intent
        // lacks, so the scheduler action set above is kept. The returned bit mask says which
        // fields were copied.
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.motorola.blur.suggestions.intent.action.ACTION_START_SCHEDULER");
        serviceIntent.putExtra(EXTRA_STRING_BROADCAST_ACTION, receivedAction);
        int fillInResult = serviceIntent.fillIn(receivedIntent, 0);
        Log.d(TAG, "Intent fillIn mask: " + fillMaskToString(fillInResult));
        ComponentName name = context.startService(serviceIntent);
        // A null name means no service resolved the implicit scheduler action.
        if (name != null) {
            Log.d(TAG, "Service: " + name.flattenToString());
        } else {
            Log.e(TAG, "Cannot start PollSchedulerService");
        }
    }

    /**
     * Turns a fillIn mask into space-prefixed names in a fixed order. For example, a mask with the
     * data and categories bits gives " CATEGORIES DATA", and a zero mask gives " <NONE>".
     */
    String fillMaskToString(int mask) {
        StringBuilder sb = new StringBuilder();
        if ((mask & Intent.FILL_IN_ACTION) > 0) {
            sb.append(" ACTION");
        }
        if ((mask & Intent.FILL_IN_CATEGORIES) > 0) {
            sb.append(" CATEGORIES");
        }
        if ((mask & Intent.FILL_IN_COMPONENT) > 0) {
            sb.append(" COMPONENT");
        }
        if ((mask & Intent.FILL_IN_DATA) > 0) {
            sb.append(" DATA");
        }
        if ((mask & Intent.FILL_IN_PACKAGE) > 0) {
            sb.append(" PACKAGE");
        }
        if ((mask & Intent.FILL_IN_SOURCE_BOUNDS) > 0) {
            sb.append(" SOURCE_BOUNDS");
        }
        if (sb.length() == 0) {
            sb.append(" <NONE>");
        }
        return sb.toString();
    }
}
