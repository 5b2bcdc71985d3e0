/*
 * Sends a push message to the running app as a broadcast with title and alert extras. It then
 * waits for exactly one notification and checks its title and text, and checks the broadcast sent
 * with PushController's action carries the alert as its message. Last, it opens the notification's
 * tap intent and expects the hub activity. The app is launched first so that the message reaches a
 * running process.
 */
package com.ee.jaldatix.core.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void aPushMessageIsBroadcastAndNotifiedAndItsNotificationOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Launch.launcher();
        // The standard cloud-messaging receive action, so the app's push receiver takes the
        // message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("custom", "1");
        message.putExtra("title", "Kiwi Magazine");
        message.putExtra("alert", "Het zomernummer is uit");
        app.sendBroadcast(message);
        Launch.settle(1000);

        // the receiver hands the message to the push service, which Android then runs
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service runs after the broadcast, so this polls for up to 5000 ms.
        assertTrue(Launch.until(5000, () -> shadowOf(notifications).size() == 1));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Kiwi Magazine", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Het zomernummer is uit", shown.extras.getString(Notification.EXTRA_TEXT));
        // First broadcast with PushController's action among all broadcasts recorded for the app;
        // null if there is none.
        Intent broadcast = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> PushController.INTENT_ACTION.equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(broadcast);
        assertEquals("Het zomernummer is uit", broadcast.getStringExtra(PushController.EXTRA_MESSAGE));

        // The content intent may hold a stack of intents; the last one is the screen shown on top
        // after a tap.
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        Intent tap = stack[stack.length - 1];
        assertTrue(Launch.open(tap) instanceof CoreKIWIActivity);
    }
}
