/*
 * Feeds start commands straight to accessService and checks the global actions that Robolectric's
 * shadow records. Each "REQ_event" value of the form "access_event_" plus a name maps to one
 * global action, performed in the order the commands arrive. A null intent, an intent without
 * extras, other extras or an unknown event name performs nothing.
 */
package com.renrolor.Shutdown;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static android.accessibilityservice.AccessibilityService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class accessServiceTest
{
    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh service with an
     * empty action record.
     */
    accessService service = Robolectric.setupService(accessService.class);

    void send(Intent intent)
    {
        service.onStartCommand(intent, 0, 1);
    }

    @Test
    public void j8_serviceCommands()
    {
        String[] events = {"back", "home", "quick_settings", "recents", "notifications", "power_dialog"};
        for (String event : events)
        {
            send(new Intent().putExtra("REQ_event", "access_event_" + event));
        }
        // The record keeps call order, so this one comparison checks both the mapping of each
        // event and that exactly one action ran per command.
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_QUICK_SETTINGS,
                GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_NOTIFICATIONS, GLOBAL_ACTION_POWER_DIALOG),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void j8_noExtrasOrUnknownEventPerformsNothing()
    {
        send(null);
        send(new Intent());
        send(new Intent().putExtra("other", 1));
        send(new Intent().putExtra("REQ_event", "access_event_unknown"));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }
}
