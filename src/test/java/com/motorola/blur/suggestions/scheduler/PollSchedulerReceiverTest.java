/*
 * Checks the boot receiver on its own. A boot broadcast must become one recorded start of the
 * scheduler that carries the broadcast's action and extras, and a null context or intent must
 * start nothing. The start is read from the record and never handed to the service.
 */
package com.motorola.blur.suggestions.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PollSchedulerReceiverTest {
    private final DeviceStart device = new DeviceStart();

    @Test
    public void bootStartsTheSchedulerWithTheBroadcastFilledIn() {
        device.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).putExtra("boot_extra", 7));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(device.app).getNextStartedService();
        assertEquals("com.motorola.blur.suggestions.intent.action.ACTION_START_SCHEDULER", started.getAction());
        assertEquals(Intent.ACTION_BOOT_COMPLETED, started.getStringExtra(PollSchedulerReceiver.EXTRA_STRING_BROADCAST_ACTION));
        // An unrelated int extra still reaches the start intent, so the broadcast's extras travel
        // with it, not just its action.
        assertEquals(7, started.getIntExtra("boot_extra", 0));
    }

    @Test
    public void nullContextOrIntentStartsNothing() {
        new PollSchedulerReceiver().onReceive(null, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new PollSchedulerReceiver().onReceive(device.app, null);
        assertNull(shadowOf(device.app).getNextStartedService());
    }
}
