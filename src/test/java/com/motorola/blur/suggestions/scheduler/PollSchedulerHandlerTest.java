/*
 * Checks the poll scheduler's timing through the simulated device. Each test registers or
 * unregisters other apps' actions by implicit starts of the scheduler, then moves the scheduler's
 * looper forward in steps and collects the services it started in each step. Times add up across
 * the steps of one test, so a step of 1 after 59 covers the sixtieth second. Two example services
 * are installed before every test. UNHANDLED has no handler unless a test installs it.
 */
package com.motorola.blur.suggestions.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.motorola.blur.suggestions.util.phoenix.PhoenixCompliantHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PollSchedulerHandlerTest {
    private static final String POLLED = "com.example.action.POLL";
    private static final String OTHER = "com.example.action.OTHER_POLL";
    private static final String UNHANDLED = "com.example.action.UNHANDLED";
    /**
     * Field initializers run before the constructor body, so device.app is ready when install is
     * called.
     */
    private final DeviceStart device = new DeviceStart();

    public PollSchedulerHandlerTest() {
        install(POLLED);
        install(OTHER);
    }

    /** Installs another app's service that handles the action. */
    private void install(String action) {
        // The action string serves as the class name too, giving each action its own component in
        // one package.
        ComponentName component = new ComponentName("com.example", action);
        shadowOf(device.app.getPackageManager()).addServiceIfNotPresent(component);
        // The filter lets an implicit intent carrying only this action resolve to the component,
        // which the start shadow needs before it records the start.
        shadowOf(device.app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
    }

    private void register(String action, int intervalSeconds) {
        // Goes through device.startService, so the intent reaches the scheduler only when it
        // resolves to PollSchedulerService.
        device.startService(new Intent("com.motorola.blur.suggestions.intent.action.ACTION_REGISTER_SERVICE")
                .putExtra("com.motorola.blur.suggestions.intent.extra.SERVICE_ACTION", action)
                .putExtra("com.motorola.blur.suggestions.intent.extra.SERVICE_INTERVAL_SECONDS", intervalSeconds));
    }

    private void unregister(String action) {
        device.startService(new Intent("com.motorola.blur.suggestions.intent.action.ACTION_UNREGISTER_SERVICE")
                .putExtra("com.motorola.blur.suggestions.intent.extra.SERVICE_ACTION", action));
    }

    /** Lets the seconds pass and returns the actions of the services started meanwhile. */
    private List<String> startsAfter(int seconds) {
        device.idleScheduler(Duration.ofSeconds(seconds));
        List<String> actions = new ArrayList<>();
        Intent intent;
        // The registering starts were already consumed by deliverServiceStarts, so what is drained
        // here are only the starts the scheduler made during the step.
        while ((intent = shadowOf(device.app).getNextStartedService()) != null) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void registeredServiceStartsAfterAMinuteThenEveryInterval() {
        register(POLLED, 30);
        // Trace with an interval of 30: nothing up to 59 s, one start at 60 s, none to 89 s, one
        // at 90 s; the first run comes a minute after registering, later ones at the interval.
        assertEquals(List.of(), startsAfter(59));
        assertEquals(List.of(POLLED), startsAfter(1));
        assertEquals(List.of(), startsAfter(29));
        assertEquals(List.of(POLLED), startsAfter(1));
    }

    @Test
    public void unregisteredServiceIsNotStartedAgain() {
        register(POLLED, 30);
        assertEquals(List.of(POLLED), startsAfter(60));
        unregister(POLLED);
        // Two more minutes pass without a start, so no run stays scheduled for the unregistered
        // action.
        assertEquals(List.of(), startsAfter(120));
    }

    @Test
    public void intervalUnderTenSecondsRunsEveryTenSeconds() {
        register(POLLED, 3);
        assertEquals(List.of(POLLED), startsAfter(60));
        // The next task lies exactly 10000 ms past the current uptime, so an interval of 3 seconds
        // is run as 10.
        assertEquals(SystemClock.uptimeMillis() + 10000,
                shadowOf(PhoenixCompliantHelper.MyLooper.singleton()).getNextScheduledTaskTime().toMillis());
        assertEquals(List.of(), startsAfter(9));
        assertEquals(List.of(POLLED), startsAfter(1));
    }

    @Test
    public void startDueTooSoonAfterAnotherIsPutOffThenRun() {
        register(POLLED, 0);
        startsAfter(5);
        register(OTHER, 0);
        // POLLED registered at 0 s and OTHER at 5 s, both with interval 0, so OTHER falls due at
        // 65 s. It shows up only in the step from 65 s to 70 s, and nothing runs from 60 s to 65
        // s, so it was held back after POLLED's run at 60 s.
        assertEquals(List.of(POLLED), startsAfter(55));
        assertEquals(List.of(), startsAfter(5));
        assertEquals(List.of(OTHER), startsAfter(5));
    }

    @Test
    public void startsAreNotRepeatedWithoutAHandlerOrAnInterval() {
        register(UNHANDLED, 30);
        register(POLLED, 0);
        // UNHANDLED resolves to no service, so its start is never recorded. Installing it
        // afterwards brings no run within two minutes, and POLLED with interval 0 runs once only.
        assertEquals(List.of(POLLED), startsAfter(60));
        install(UNHANDLED);
        assertEquals(List.of(), startsAfter(120));
    }

    @Test
    public void registeringAgainReplacesTheSchedule() {
        register(POLLED, 30);
        startsAfter(20);
        register(POLLED, 30);
        // Registering again at 20 s restarts the one-minute wait. There is no run at the first 60
        // s, the first run comes at 80 s, and the next at 110 s.
        assertEquals(List.of(), startsAfter(40));
        assertEquals(List.of(POLLED), startsAfter(20));
        assertEquals(List.of(POLLED), startsAfter(30));
    }

    @Test
    public void nullOrBlankActionsAndUnknownUnregistersChangeNothing() {
        // No SERVICE_ACTION extra at all, the null-action case.
        device.startService(new Intent("com.motorola.blur.suggestions.intent.action.ACTION_REGISTER_SERVICE"));
        register("  ", 30);
        // Reads the service's package-visible mHandler directly; no run message is queued after
        // the null and blank registrations.
        assertFalse(device.service().get().mHandler.hasMessages(PollSchedulerHandler.TOKEN_RUN_SERVICE));
        register(POLLED, 30);
        // Unregistering an action never registered leaves POLLED's run in place.
        unregister(UNHANDLED);
        assertEquals(List.of(POLLED), startsAfter(60));
    }
}
