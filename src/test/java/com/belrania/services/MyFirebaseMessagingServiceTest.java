/*
 * Checks that the messaging service saves a new token in the "Krishiseva" preferences and turns
 * data messages, including an empty one, into notifications on the "krishiseva_messages" channel
 * whose content intent opens Act_Home with a fromNotifications flag.
 */
package com.belrania.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrania.AppTestBase;
import com.belrania.making.Activity.Act_Home;
import com.google.firebase.messaging.RemoteMessage;


import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    @Test
    public void aNewTokenIsSavedAndADataMessageBecomesANotificationThatOpensHome() throws Exception {
        // Preferences are reset first so the token read below can come only from onNewToken.
        forgetSharedPref();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-42");
        assertEquals("token-42", app().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE).getString("fcm_token", null));

        Bundle data = new Bundle();
        data.putString("notificationType", "offer");
        data.putString("notificationTitle", "DAP in stock");
        data.putString("notificationMessage", "New stock at Sai Agro Agencies");
        service.onMessageReceived(new RemoteMessage(data));
        // A message with no data is still expected to post a notification, which is why two are
        // counted.
        service.onMessageReceived(new RemoteMessage(new Bundle()));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification offer = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing title into "null" instead of throwing, so the loop
            // can pass over the untitled notification.
            if ("DAP in stock".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) offer = n;
        }
        assertEquals("New stock at Sai Agro Agencies", offer.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("krishiseva_messages", offer.getChannelId());
        // The shadow gives back the Intent stored in the PendingIntent, so its target and extras
        // can be checked.
        Intent opens = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(Act_Home.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("fromNotifications", false));
    }
}
