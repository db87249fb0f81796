/*
 * Drives the app under Robolectric to check location upload and push handling. Opening the home
 * screen and sending a connectivity broadcast must each start one more timer thread. A location
 * fix read on a worker thread must reach the test server with the signed-in user's and vehicle's
 * ids. A push either closes the active DVIR and deletes its unsynced row without showing anything,
 * or posts a notification that opens the splash screen. Timer threads are counted before and after
 * each action because threads from earlier tests may still be alive.
 */
package com.dvir.application;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.OfflineDVIRModal;
import com.fenvotec.dvir.fcm.FCMMessagingService;
import com.fenvotec.dvir.utils.MyLocationProvider;
import com.fenvotec.dvir.utils.MyService;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.utils.UpldateloactionTimer;
import com.fenvotec.dvir.views.ActivitySplashScreen;
import com.fenvotec.dvir.views.SelectingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: vehicle location upload and push notifications. */
public class LocationPushTest extends AppTestBase {

    /** Live java.util.Timer threads (UpldateloactionTimer makes one each). */
    private static long timerThreads() {
        // A java.util.Timer that is given no name runs on a thread called "Timer-N", so this
        // counts such threads. Only the change in the count matters: if two exist before an action
        // that starts one timer, three must exist after it.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Delivers a message to the app's messaging service as the push service does (notification with a body). */
    private void push(String body) {
        // The action is the one the Firebase messaging service listens for. The title and body
        // extras are given as a notification message from the push service would carry them.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "dvir-backend").putExtra("title", "DVIR").putExtra("body", body);
        // startCommand(0, 1) hands the intent to the service's onStartCommand with no flags and
        // start id 1. That is where the message gets dispatched.
        Robolectric.buildService(FCMMessagingService.class, message).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void homeScreenUploadsTheVehicleLocation() throws Exception {
        // Permission and a simulated GPS fix are both set before sign-in, so the fix is already
        // available when the location provider later asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.5461);
        fix.setLongitude(-113.4938);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Baseline taken before sign-in, so timers left over from earlier tests do not affect the
        // check below.
        long timers = timerThreads();

        SelectingActivity home = signIn("driver@example.com", "secret1");
        assertEquals("the home screen starts the location timer", timers + 1, timerThreads());

        // what the timer's task does on its thread ten minutes later
        UpldateloactionTimer timer = new UpldateloactionTimer(home);
        timer.cancel();
        Thread task = new Thread(() -> {
            // Location and Handler code on a plain thread needs a Looper prepared on that thread.
            Looper.prepare();
            new MyLocationProvider().getLocation(home, timer);
        });
        task.start();
        // join only waits for the call to return; the upload can finish later, which is why the
        // next line polls the server.
        task.join();
        waitFor(() -> !server.locations().isEmpty());
        JsonObject stored = server.locations().get(0);
        assertEquals("u1001", stored.get("userId").getAsString());
        assertEquals("v2001", stored.get("vehicleId").getAsString());
        // "lattitude" is the key the server stores, spelled as it stands. The fix's values must
        // come back within 1e-9.
        assertEquals(53.5461, stored.get("lattitude").getAsDouble(), 1e-9);
        assertEquals(-113.4938, stored.get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void reconnectingStartsTheLocationTimer() {
        // The service is created first so it is running when the connectivity broadcast arrives.
        Robolectric.buildService(MyService.class).create();
        long timers = timerThreads();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts go out on the main looper, so it is idled before the timer threads are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(timers + 1, timerThreads());
    }

    @Test
    public void statusPushMarksTheDvirAndEndsTheActiveOne() {
        // The flag starts true so the assertion after the push can show that the push cleared it.
        PreferenceHandler.writeBoolean(app, "IS_ACTIVE", true);
        OfflineDVIRModal edited = new OfflineDVIRModal();   // an offline edit of a server DVIR, not yet synced
        // The stored id separates its groups with '%', while the pushed id at the push below uses
        // '-'. The test expects the app to match the two.
        edited.setDvir_id("5f0c2a1e%7b3d%4c8a%9e21%0d6f4b2a9c10");
        edited.setRegNo("TRK-1001");
        edited.setIsSync(0);
        DbHelper db = DbHelper.getInstance(app);
        db.addInfo(edited);
        // Precondition: exactly one unsynced row for the registration before the push.
        assertEquals(1, db.getInfoTable(true, "TRK-1001").getCount());

        // A value of "1" with the report's id is the status case. It must clear IS_ACTIVE, delete
        // the local row and post no notification.
        push("{\"notificationResponse\":{\"message\":\"DVIR completed\",\"value\":\"1\","
                + "\"id\":\"5f0c2a1e-7b3d-4c8a-9e21-0d6f4b2a9c10\"}}");
        assertFalse(PreferenceHandler.readBoolean(app, "IS_ACTIVE", true));
        assertEquals(0, db.getInfoTable(true, "TRK-1001").getCount());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void otherPushShowsANotificationThatOpensTheApp() {
        // A value of "0" with no id takes the other branch: a notification showing the message
        // text.
        push("{\"notificationResponse\":{\"message\":\"Your DVIR was reviewed\",\"value\":\"0\"}}");
        Notification shown = notifications().get(0);
        assertEquals("Your DVIR was reviewed", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
        // A PendingIntent can hold several intents; the last one is the activity brought to the
        // front, and it must be the splash screen.
        assertEquals(ActivitySplashScreen.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }
}
