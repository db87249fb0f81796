package com.dvir.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratezo.dvir.data.DbHelper;
import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.views.SelectingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.DvirServer;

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
