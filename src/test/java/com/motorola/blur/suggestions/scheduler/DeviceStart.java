/*
 * Gives the tests one simulated device whose state lives in its fields: the provider set up in the
 * constructor, one service controller built on first use, and a start id that rises with every
 * command so each start reaches the service as a new one. Every entry point ends by idling the
 * scheduler's looper for zero time. As a result, work posted without delay has already run before
 * the caller reads the provider or the recorded starts. The test method reads the rows back
 * grouped by suggestion list and prints their counts and any broadcasts other than the boot one.
 */
package com.motorola.blur.suggestions.scheduler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.motorola.blur.provider.suggestions.Suggestions;
import com.motorola.blur.provider.suggestions.SuggestionsProvider;
import com.motorola.blur.suggestions.util.phoenix.PhoenixCompliantHelper;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the device does and prints what it did: run with
 * {@code mvn -q test -Dtest=DeviceStart}. It plays the device's part: the suggestions provider is
 * installed, BOOT_COMPLETED is sent, every service start that resolves to PollSchedulerService is
 * handed to one instance of the real service, and the scheduler's looper is run. The tests drive
 * the app through the same device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStart {
    /**
     * Package-visible so the other tests can reach its PackageManager and the starts recorded on
     * it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SuggestionsProvider provider;
    /**
     * Null until service() first runs, then kept, so every start reaches the same instance and the
     * service's handler state lasts from one start to the next.
     */
    private ServiceController<PollSchedulerService> service;
    /**
     * Last start id handed out; pre-incremented at each use, so the first start gets 1.
     */
    private int startId = 0;

    public DeviceStart() {
        // Registered under Suggestions.AUTHORITY before any test method runs, so the service's
        // first start already has the tables to write its rows into.
        provider = Robolectric.setupContentProvider(SuggestionsProvider.class, Suggestions.AUTHORITY);
    }

    /** Sends a broadcast and lets the main looper deliver it, then hands on the service starts. */
    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues the delivery; idling the main looper runs the receiver, and
        // any startService it makes is recorded for the loop that follows.
        shadowOf(Looper.getMainLooper()).idle();
        deliverServiceStarts();
    }

    /** Starts the service as another app does, with an implicit intent. */
    void startService(Intent intent) {
        app.startService(intent);
        deliverServiceStarts();
    }

    /** Hands every recorded start that resolves to PollSchedulerService to the one service. */
    void deliverServiceStarts() {
        Intent intent;
        // getNextStartedService removes each start as it returns it, so the loop stops once the
        // record is empty; starts to other services are consumed here too, not left for later
        // readers.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The start shadow records only starts that resolved, so resolveService finds a match
            // again here and this chain does not meet null.
            ComponentName target = app.getPackageManager().resolveService(intent, 0).serviceInfo.getComponentName();
            if (target.getClassName().equals(PollSchedulerService.class.getName())) {
                // Each command gets a fresh id; a start resolving to any other installed service,
                // such as the example apps in PollSchedulerHandlerTest, is dropped without being
                // run.
                service().withIntent(intent).startCommand(0, ++startId);
            }
        }
        // Zero time runs only messages already due, not delayed ones such as runs scheduled a
        // minute ahead.
        idleScheduler(Duration.ZERO);
    }

    /** The system restarts the service after its process died: a null intent. */
    void restartService() {
        // Calls onStartCommand directly on the existing instance, creating it first if needed, and
        // continues the same start-id sequence.
        service().get().onStartCommand(null, 0, ++startId);
        idleScheduler(Duration.ZERO);
    }

    ServiceController<PollSchedulerService> service() {
        if (service == null) {
            service = Robolectric.buildService(PollSchedulerService.class).create();
        }
        return service;
    }

    /** Lets the given time pass on the scheduler's looper, running what falls due. */
    void idleScheduler(Duration time) {
        // idleFor moves this looper's clock forward by the duration and runs each message as its
        // time comes.
        shadowOf(PhoenixCompliantHelper.MyLooper.singleton()).idleFor(time);
    }

    /** Counts the rows of one provider table for each suggestion list. */
    Map<String, Integer> rowsPerSuggestion(Uri uri) {
        Map<String, Integer> counts = new TreeMap<>();
        // Reads only suggestion_mimetype; a row holding null there would make merge throw, since
        // TreeMap's natural ordering rejects null keys.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[] {"suggestion_mimetype"}, null, null, null)) {
            while (cursor.moveToNext()) {
                // merge puts 1 for a list's first row and adds 1 for each further one; three rows
                // of one list give it 3.
                counts.merge(cursor.getString(0), 1, Integer::sum);
            }
        }
        return counts;
    }

    @Test
    public void start() {
        // Sends Robolectric's log output to standard out, so the app's logging shows next to the
        // printed summary.
        ShadowLog.stream = System.out;
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Map<String, Integer> rules = rowsPerSuggestion(Suggestions.SuggestionConfig.CONTENT_URI);
        Map<String, Integer> thresholds = rowsPerSuggestion(Suggestions.SuggestionThresholds.CONTENT_URI);
        System.out.println("Suggestion list: rule rows, threshold rows");
        for (Map.Entry<String, Integer> entry : rules.entrySet()) {
            // thresholds.get gives null for a list that has rules but no threshold row, printed as
            // "null".
            System.out.println("  " + entry.getKey() + ": " + entry.getValue() + ", " + thresholds.get(entry.getKey()));
        }
        System.out.println("In all: " + rules.values().stream().mapToInt(Integer::intValue).sum() + " rule rows, "
                + thresholds.values().stream().mapToInt(Integer::intValue).sum() + " threshold rows");
        // getBroadcastIntents keeps every broadcast sent in the run, the boot one above included,
        // so that one is skipped.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (!Intent.ACTION_BOOT_COMPLETED.equals(sent.getAction())) {
                System.out.println("Broadcast sent: " + sent.getAction());
            }
        }
        // Closes the provider's database helper.
        provider.shutdown();
    }
}
