package com.dvir.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratezo.dvir.data.DbHelper;
import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.views.ActivityLogin;
import com.fenvotec.dvir.views.SelectingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.DvirServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the web service's replacement (stubs/server), started
 * fresh for each test on a loopback port; RetroUtils reads its address from "dvir.server".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected DvirServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = DvirServer.start(0);
        System.setProperty("dvir.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // One JVM runs every test; a real start of the app begins with these statics empty.
        DbHelper.getInstance(app).closeDb();
        AppSingleton.customEmails.clear();
        AppSingleton.customEmailsSelected.clear();
        SelectingActivity.isFromHomeScreen = false;
    }

    @After
    public void stopServer() throws InterruptedException {
        // The app's background work (offline cache, sync) ends here, not in the next test's fresh state.
        for (int round = 0; round < 3; round++) {
            waitOnCacheThread(() -> true);
            Thread.sleep(50);
        }
        server.stop();
    }

    /** Runs the main looper (Retrofit and AsyncTask answer on it) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until the condition holds, reading on the thread the app's offline cache writes on
     * (AsyncTask's serial executor), between its tasks: the cache closes the shared database under
     * other readers.
     */
    protected static void waitOnCacheThread(BooleanSupplier condition) {
        AtomicBoolean holds = new AtomicBoolean(), reading = new AtomicBoolean();
        waitFor(() -> {
            if (reading.get()) return false;
            if (holds.get()) return true;
            reading.set(true);
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                holds.set(condition.getAsBoolean());
                reading.set(false);
            });
            return false;
        });
    }

    /**
     * Waits for the next activity the app starts and brings it up as Android would; permission
     * requests (started without a component) are passed over.
     */
    protected <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null && started[0].getComponent() != null);
        assertTrue("started " + started[0].getComponent(),
                started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Types into the login screen and clicks Login. */
    protected static void typeAndLogin(ActivityLogin login, String email, String password) {
        ((TextView) login.findViewById(R.id.editText_email)).setText(email);
        ((TextView) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Grants the storage permission the login screen asked for, as Android would. */
    protected void grant(ActivityLogin login) {
        assertEquals(786, shadowOf(login).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.onRequestPermissionsResult(786, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Signs in through the login screen to the home screen; the user also allows location, which home asks for. */
    protected SelectingActivity signIn(ActivityLogin login, String email, String password) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        typeAndLogin(login, email, password);
        grant(login);
        return next(SelectingActivity.class);
    }

    protected SelectingActivity signIn(String email, String password) {
        return signIn(Robolectric.buildActivity(ActivityLogin.class).setup().get(), email, password);
    }

    /** A call straight to the web service (another device, or the test itself): the answer's "response". */
    protected JsonObject callService(String path, String session, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) c.setRequestProperty("Session-ID", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("response");
    }

    /** The device's mobile network comes up or goes down. */
    protected void network(boolean up) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The texts a person sees on the screen. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
