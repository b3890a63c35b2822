/*
 * Calls the Firebase messaging service directly with a message built from a bundle, then reads
 * what Robolectric's notification manager recorded. It expects one notification carrying the
 * payload's title, whose content intent names the screen given under the "screen" key.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import com.rendania.customersocialapp.controller.activity.reminder.RemindersActivity;
import com.rendania.customersocialapp.fcm.MyFirebaseMessagingService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push message naming a screen is shown, and opening it starts that screen. */
public class PushTest extends AppTest {

    @Test
    public void aPushMessageIsShownAndOpensTheScreenItNames() throws Exception {
        Bundle payload = new Bundle();
        payload.putString("screen", "reminder");
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.notification.title", "Insurance renewal");
        payload.putString("gcm.notification.body", "Your policy ends next month");
        // Built through Robolectric so onCreate runs before a message is delivered.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(payload));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the one message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Insurance renewal", shadowOf(shown).getContentTitle().toString());
        // The saved intent behind the PendingIntent shows that the "reminder" value leads to
        // RemindersActivity.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RemindersActivity.class.getName(), opened.getComponent().getClassName());
    }
}
