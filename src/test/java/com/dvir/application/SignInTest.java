package com.dvir.application;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.fenvotec.dvir.utils.MyService;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.views.ActivityLogin;
import com.fenvotec.dvir.views.ActivitySettings;
import com.fenvotec.dvir.views.ActivitySplashScreen;
import com.fenvotec.dvir.views.SelectingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: sign-in jobs (splash auto-login, log in, forgot password, log out) against the service's replacement. */
public class SignInTest extends AppTestBase {

    /**
     * Reads with "" as the default, so a key that was never written and a key that was cleared
     * both compare equal to "" in the assertions.
     */
    private String pref(String key) {
        return PreferenceHandler.readString(app, key, "");
    }

    /**
     * The splash tests call this before building the activity, so the credentials are already
     * stored when the splash starts.
     */
    private void saveCredentials() {
        PreferenceHandler.writeString(app, "EMAILID", "driver@example.com");
        PreferenceHandler.writeString(app, "PASSWORD", "secret1");
    }

    @Test
    public void splashSignsInWithSavedCredentials() {
        saveCredentials();
        Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        // getNextStartedService takes the first service started, so this checks that MyService is
        // the first service the splash starts.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        next(SelectingActivity.class);
        assertEquals("u1001", pref("USERID"));
        // The service makes a random UUID for each login, so only the presence of a session id can
        // be checked.
        assertNotEquals("", pref("SESSIONID"));
        assertEquals("v2001", pref("VEHICLEID"));
        assertEquals("TRK-1001", pref("VEHICLE_REG_NUM"));
    }

    @Test
    public void splashOpensSettingsWhenNoCarrierIsKnown() throws Exception {
        // another driver takes over the saved driver's vehicle, so the login answers no vehicle and no carrier
        String other = callService("/user/loginUser", null, "{\"email\":\"other@example.com\",\"password\":\"secret2\"}")
                .getAsJsonObject("result").get("sessionId").getAsString();
        // With vehicleFlag "true" the service takes v2001 away from its holder u1001; without the
        // flag it would answer 403. The userId must be u1002, the owner of the session, or the
        // service answers 401.
        assertEquals(200, callService("/user/changeVehicle", other,
                "{\"userId\":\"u1002\",\"vehicleId\":\"v2001\",\"vehicleFlag\":\"true\"}").get("code").getAsInt());
        saveCredentials();
        Robolectric.buildActivity(ActivitySplashScreen.class).setup();

        Activity settings = next(ActivitySettings.class);
        assertTrue(settings.getIntent().getBooleanExtra("fromSplash", false));
        assertEquals("u1001", pref("USERID"));
        // The login answer has no vehicle object once u1002 holds v2001, so VEHICLEID is empty,
        // while USERID still shows that the login itself succeeded.
        assertEquals("", pref("VEHICLEID"));
    }

    @Test
    public void splashWithoutNetworkOpensHomeOffline() {
        saveCredentials();
        // This is set before setup, so the splash sees no active network when it starts.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ActivitySplashScreen.class).setup();

        next(SelectingActivity.class);
        assertTrue(PreferenceHandler.readBoolean(app, "OFFLINE_MODE", false));
        // An empty SESSIONID shows that no session was obtained on the offline path.
        assertEquals("", pref("SESSIONID"));
    }

    @Test
    public void logInLandsOnHome() throws Exception {
        // the driver has a DVIR under way (started on another device)
        String elsewhere = callService("/user/loginUser", null, "{\"email\":\"driver@example.com\",\"password\":\"secret1\"}")
                .getAsJsonObject("result").get("sessionId").getAsString();
        // The DVIR is added under a separate session, so the app can learn its id only from the
        // login answer, which carries dvirId when the service finds an active DVIR for the user.
        String dvirId = callService("/dvir/add", elsewhere, "{\"userId\":\"u1001\",\"vehicleId\":\"v2001\"}")
                .getAsJsonObject("result").get("id").getAsString();

        // The earlier session stays valid, because the service drops a session only on logout.
        signIn("driver@example.com", "secret1");
        assertEquals("u1001", pref("USERID"));
        assertTrue(PreferenceHandler.readBoolean(app, "IS_ACTIVE", false));
        assertEquals(dvirId, pref("ACTIVE_DVIR_ID"));
        assertEquals("driver@example.com", pref("EMAILID"));
        // The credentials are kept after a manual login, which the splash auto-login test depends
        // on.
        assertEquals("secret1", pref("PASSWORD"));
        assertEquals("v2001", pref("VEHICLEID"));
    }

    @Test
    public void logInRejectsBadEmailAndWrongPassword() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        TextView email = login.findViewById(R.id.editText_email);
        // Both local checks run on the same activity, so each getError reads the error set by the
        // latest attempt.
        typeAndLogin(login, "", "secret1");
        assertEquals(app.getString(R.string.enter_emailid), email.getError().toString());
        typeAndLogin(login, "driver.example.com", "secret1");
        assertEquals(app.getString(R.string.valid_email), email.getError().toString());
        assertNull("nothing sent: the login waits for the permission it never asked", shadowOf(login).getLastRequestedPermission());

        // A well-formed address passes the local checks and leads to the permission request; grant
        // answers it so that the call is sent, and the service replies with code 404 and "Invalid
        // email or password".
        typeAndLogin(login, "driver@example.com", "wrong");
        grant(login);
        // The answer arrives asynchronously, so the test polls until a toast exists.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A failed login starts no activity and stores no user.
        assertEquals("", pref("USERID"));

        typeAndLogin(login, "driver@example.com", "secret1");   // the user refuses the storage permission
        // Clears any activity already started, so the assertion after the denial sees only what
        // the denial causes.
        shadowOf(app).getNextStartedActivity();
        // Delivers a denial of WRITE_EXTERNAL_STORAGE straight to the activity instead of going
        // through a system dialog.
        login.onRequestPermissionsResult(786, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission required", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheMailedToken() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.txtForgotPassword).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((TextView) forgot.findViewById(R.id.etForgotEmailId)).setText("driver@example.com");
        forgot.findViewById(R.id.btnSubmit).performClick();
        // The service writes the mail before it answers, so once the token dialog appears the
        // message file is already in the outbox.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etUpdatePswdtoken) != null);

        Path mail;
        // Files.list gives no order, so this depends on the reset mail being the only mail in the
        // outbox.
        try (java.util.stream.Stream<Path> mails = Files.list(server.outbox())) {
            mail = mails.findFirst().get().resolve("message.txt");
        }
        // (?s) lets .* match across the lines of message.txt and keeps the word after "token is:
        // "; for example "...reset token is: AB12CD34\nEnter it..." gives "AB12CD34".
        String token = new String(Files.readAllBytes(mail), StandardCharsets.UTF_8).replaceAll("(?s).*token is: (\\S+).*", "$1");
        Dialog update = ShadowDialog.getLatestDialog();
        ((TextView) update.findViewById(R.id.etUpdatePswdtoken)).setText(token);
        ((TextView) update.findViewById(R.id.etUpdatePswdEmailId)).setText("driver@example.com");
        ((TextView) update.findViewById(R.id.etUpdatePswdPswd)).setText("fresh42");
        ((TextView) update.findViewById(R.id.etUpdatePswdRenterPswd)).setText("fresh42");
        // The service compares the token without regard to case, requires a non-empty password and
        // removes the token once it has been used.
        update.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Password updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Signing in with the new password proves that the stored password was replaced.
        signIn("driver@example.com", "fresh42");
        assertEquals("u1001", pref("USERID"));
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheCredentials() throws Exception {
        SelectingActivity home = signIn("driver@example.com", "secret1");
        String session = pref("SESSIONID");
        shadowOf(home).clickMenuItem(R.id.logout);

        next(ActivityLogin.class);
        // Each key is passed as the assertion message, so a failure names the key that is still
        // set.
        for (String key : new String[]{"USERID", "SESSIONID", "EMAILID", "PASSWORD"}) assertEquals(key, "", pref(key));
        // The service removes the session on /user/logout, so reusing it on a session-checked call
        // gives 401; this shows the app logged out on the server and did not only clear local
        // data.
        assertEquals(401, callService("/user/profileData", session, "{\"id\":\"u1001\"}").get("code").getAsInt());
    }

    @Test
    public void forgotPasswordOnALaterLoginScreenShowsItsSpinnerThere() {
        for (int screen = 0; screen < 2; screen++) {
            ActivityController<ActivityLogin> login = Robolectric.buildActivity(ActivityLogin.class).setup();
            login.get().findViewById(R.id.txtForgotPassword).performClick();
            Dialog forgot = ShadowDialog.getLatestDialog();
            ((TextView) forgot.findViewById(R.id.etForgotEmailId)).setText("driver@example.com");
            forgot.findViewById(R.id.btnSubmit).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etUpdatePswdtoken) != null);
            // Dialog wraps the context it is given in a ContextThemeWrapper, so getBaseContext is
            // needed to reach the activity. On the second pass the first screen's spinner is still
            // among the shown dialogs, so only a match tied to the new screen passes.
            assertTrue("screen " + screen, ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                    && ((ContextWrapper) d.getContext()).getBaseContext() == login.get()));
            // Destroying the first screen before the second pass checks that a later login screen
            // shows the spinner itself and does not use the destroyed one.
            login.pause().stop().destroy();   // left; the next start of the app opens a new login screen
        }
    }
}
