/*
 * Exercises the home screen, settings, vehicle change, password change and marking a DVIR complete
 * in Robolectric against the test web service. Each test seeds the service by posting JSON
 * directly (serverLogin, post), signs in through the app, and then checks the result three ways:
 * views and toasts, preferences (PreferenceHandler and the inspection_app_prefs file), and raw
 * queries on the DbHelper tables. Dialog buttons go through answer, which waits for the dialog to
 * close, and settings is opened from the home menu and waited on until its profile fields have
 * loaded.
 */
package com.dvir.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dratezo.dvir.data.DbHelper;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.views.ActivitySettings;
import com.fenvotec.dvir.views.ActivitySplashScreen;
import com.fenvotec.dvir.views.SelectingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: home screen, settings and profile, change vehicle, change password, marking a DVIR complete. */
public class HomeSettingsTest extends AppTestBase {

    @Test
    public void homeOpensLoadsCatalogueAndPreloadsReportsForOffline() throws Exception {
        // Seeds an ended DVIR and one FLRA record for the driver's vehicle, so the home screen has
        // something to preload.
        String session = serverLogin("driver@example.com", "secret1");
        String dvirId = post("/dvir/add", session, "{\"userId\":\"u1001\",\"vehicleId\":\"v2001\",\"endJourney\":true,"
                + "\"startOdometerReading\":120600}").getAsJsonObject("result").get("id").getAsString();
        post("/flra/add", null, "{\"userId\":\"u1001\",\"vehicleId\":\"v2001\",\"driverName\":\"Dana\"}");

        SelectingActivity home = signIn("driver@example.com", "secret1");
        assertNotNull(home.getSupportActionBar());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
        // The label is built from the installed package's versionName.
        assertEquals("Version: " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) home.findViewById(R.id.version_number)).getText().toString());
        int catalogue;
        // The characteristic catalogue bundled as the VehicleCharacteristics asset is copied row
        // for row into Characteristic_table; its size is the length of the response's result
        // array.
        try (Reader r = new InputStreamReader(app.getAssets().open("VehicleCharacteristics"))) {
            catalogue = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("response").getAsJsonArray("result").size();
        }
        assertEquals(catalogue, count("SELECT * FROM Characteristic_table"));
        // The preload runs on the cache thread and keys dvir_id with '%' in place of '-'; both the
        // DVIR row and the FLRA row must be present.
        waitOnCacheThread(() -> count("SELECT * FROM Information WHERE dvir_id = ?", dvirId.replace("-", "%")) == 1
                && count("SELECT * FROM FLRA_FIELDS_TABLE") == 1);

        home.findViewById(R.id.btn_info).performClick();
        // The info button shows the declaration text as an alert message.
        assertEquals(app.getString(R.string.declaration), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        home.findViewById(R.id.btn_url).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The website button hands the address to an ACTION_VIEW intent rather than showing it in
        // the app.
        assertEquals("http://www.inspection-app.example/", web.getDataString());

        // Back on home asks before exiting instead of finishing.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowOf(exit).getMessage().toString());
        answer(exit, AlertDialog.BUTTON_NEGATIVE);   // "Ok" would System.exit the test JVM
        // Declining leaves home open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void settingsLoadsProfileKeepsRecipientsAndSavesProfile() throws Exception {
        ActivitySettings settings = openSettings(signIn("driver@example.com", "secret1"));
        // Every profile field is filled from the signed-in driver's profile and vehicle.
        assertEquals("Dana Driver", text(settings, R.id.edtxtDriverNameValue));
        assertEquals("12 King Street", text(settings, R.id.edtxtAddressValue));
        assertEquals("Alberta", text(settings, R.id.edtxtState));
        assertEquals("TRUCK", text(settings, R.id.edtxtCarrierValue));
        assertEquals("TRK-1001", text(settings, R.id.edtxtTractorNumber));
        assertEquals("North Yard", text(settings, R.id.edtxtHomeTerminalValue));
        assertEquals("Example Haulage Ltd", text(settings, R.id.edtxtCompanyNameValue));

        // Recipient rules in order: empty, then an address with no valid domain, nine accepted, a
        // case-insensitive duplicate of r3 refused, a tenth accepted and an eleventh refused at
        // the limit of ten; a null refusal means no toast at all.
        addEmail(settings, "", "Please enter Recipient Email ID");
        addEmail(settings, "boss@example", "Please provide valid Email ID");
        for (int i = 0; i < 9; i++) addEmail(settings, "r" + i + "@example.com", null);
        addEmail(settings, "R3@Example.com", "Email ID already exists.");
        addEmail(settings, "r9@example.com", null);
        addEmail(settings, "r10@example.com", "Adding Limit Over");
        LinearLayout list = settings.findViewById(R.id.ll_email_list);
        // One row per accepted recipient.
        assertEquals(10, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.btn_cross_email).performClick();
        // Removing a recipient asks first; the positive button confirms.
        answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(9, list.getChildCount());
        assertFalse(visibleTexts(list).contains("r0@example.com"));
        // The recipients list view shows the same nine as the row layout.
        assertEquals(9, ((ListView) settings.findViewById(R.id.lv_setting_emails)).getCount());

        ((EditText) settings.findViewById(R.id.edtxtHomeTerminalValue)).setText("");
        // An empty home terminal blocks saving with a toast.
        settings.findViewById(R.id.btnSaveSettings).performClick();
        assertEquals("Please enter Home Terminal", ShadowToast.getTextOfLatestToast());
        ((EditText) settings.findViewById(R.id.edtxtHomeTerminalValue)).setText("East Gate");
        ((EditText) settings.findViewById(R.id.edtxtAddressValue)).setText("7 Mill Lane");
        settings.findViewById(R.id.btnSaveSettings).performClick();
        waitFor(settings::isFinishing);   // opened from home: back to it
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = app.getSharedPreferences("inspection_app_prefs", Context.MODE_PRIVATE);
        assertEquals("East Gate", prefs.getString("value_home_terminal", ""));
        // Nine recipients are stored, and index 0 now holds r1 because r0 was removed.
        assertEquals("9", prefs.getString("customEmail_size", ""));
        assertEquals("r1@example.com", prefs.getString("customEmail_0", ""));
        // The new address is read back from the service with a fresh session.
        JsonObject profile = post("/user/profileData", serverLogin("driver@example.com", "secret1"), "{\"id\":\"u1001\"}");
        assertEquals("7 Mill Lane", profile.getAsJsonObject("result").get("address1").getAsString());
    }

    @Test
    public void settingsOfflineStoresCategorySwitchesLocally() throws Exception {
        SelectingActivity home = signIn("driver@example.com", "secret1");
        // With no active network the screen works offline from here on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivitySettings settings = openSettings(home);
        // Offline, the category switches show and changing vehicle is hidden.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_categories).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_change_vehicle).getVisibility());
        assertEquals("TRK-1001", text(settings, R.id.edtxtTractorNumber));
        Switch general = settings.findViewById(R.id.switch_general);
        assertTrue(general.isChecked());
        general.setChecked(false);
        ((EditText) settings.findViewById(R.id.edtxtHomeTerminalValue)).setText("North Yard");
        addEmail(settings, "boss@example.com", null);
        settings.findViewById(R.id.btnSaveSettings).performClick();
        // The offline save has its own toast, different from the online "Profile updated
        // successfully".
        assertEquals("Information updated successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // The switch is stored in the local vehicle properties: general turned off, the Canadian
        // code left on.
        assertFalse(DbHelper.getInstance(app).getVehicleProperties("v2001").isGeneral());
        assertTrue(DbHelper.getInstance(app).getVehicleProperties("v2001").isCanadian_Code());
    }

    @Test
    public void changeVehiclePagesOnAndTakesOverAHeldVehicle() throws Exception {
        ActivitySettings settings = openSettings(signIn("driver@example.com", "secret1"));
        settings.findViewById(R.id.btn_change_vehicle).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView list = choose.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The first page shows the header, the one free vehicle and a Load More footer.
        assertEquals("[Choose Vehicle, TRL-3003, Load More]", texts(rows, list));

        rows.getView(rows.getCount() - 1, null, list).performClick();   // "Load More" goes on to vehicles held by others
        // Loading more swaps in a new adapter, so the wait compares against the old one.
        waitFor(() -> list.getAdapter() != rows);
        // BUS-2002, held by another driver, takes the footer's place.
        assertEquals("[Choose Vehicle, TRL-3003, BUS-2002]", texts((HeaderViewListAdapter) list.getAdapter(), list));
        // Position 2 counts the header at 0, so it picks BUS-2002.
        list.performItemClick(null, 2, 0);
        // Picking a held vehicle closes the chooser and opens a second dialog whose submit takes
        // the vehicle over.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        assertFalse(choose.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();   // take it over

        waitFor(() -> "Vehicle changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The new vehicle's id, registration, type and company are all stored, in both preference
        // stores.
        assertEquals("v2002", PreferenceHandler.readString(app, "VEHICLEID", ""));
        assertEquals("BUS-2002", PreferenceHandler.readString(app, "VEHICLE_REG_NUM", ""));
        assertEquals("BUS", PreferenceHandler.readString(app, "VEHICLE_TYPE", ""));
        assertEquals("Example Transit Co", PreferenceHandler.readString(app, "COMPANY_NAME", ""));
        SharedPreferences prefs = app.getSharedPreferences("inspection_app_prefs", Context.MODE_PRIVATE);
        assertEquals("BUS-2002", prefs.getString("value_truck_number", ""));
        assertEquals("BUS", prefs.getString("value_carrier", ""));
        // The open settings screen shows the new vehicle and its home terminal without being
        // reopened.
        assertEquals("BUS-2002", text(settings, R.id.edtxtTractorNumber));
        assertEquals("South Depot", text(settings, R.id.edtxtHomeTerminalValue));
        // The new vehicle's category properties are stored locally.
        assertFalse(DbHelper.getInstance(app).getVehicleProperties("v2002").isFuel_Delivery());
        assertTrue(DbHelper.getInstance(app).getVehicleProperties("v2002").isGeneral());
        JsonObject other = post("/user/profileData", serverLogin("other@example.com", "secret2"), "{\"id\":\"u1002\"}");
        // The other driver's profile no longer lists a vehicle after the takeover.
        assertFalse(other.getAsJsonObject("result").has("vehicle"));
    }

    @Test
    public void splashSendsADriverWithoutVehicleToSettingsThenHome() throws Exception {
        // u1001 takes u1002's bus, so u1002 starts with no vehicle and no carrier
        post("/user/changeVehicle", serverLogin("driver@example.com", "secret1"),
                "{\"userId\":\"u1001\",\"vehicleId\":\"v2002\",\"vehicleFlag\":\"true\"}");
        // The splash screen signs in with these stored credentials, as the other driver.
        PreferenceHandler.writeString(app, "EMAILID", "other@example.com");
        PreferenceHandler.writeString(app, "PASSWORD", "secret2");
        SelectingActivity.isFromHomeScreen = true;   // settings were once opened from home in this process
        Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        ActivitySettings settings = next(ActivitySettings.class);
        // The profile loads asynchronously; the other driver's carrier is empty as he holds no
        // vehicle.
        waitFor(() -> "Owen Other".equals(text(settings, R.id.edtxtDriverNameValue)));
        assertEquals("", text(settings, R.id.edtxtCarrierValue));

        settings.findViewById(R.id.btn_change_vehicle).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // TRK-1001 is free again once u1001 has moved to the bus, so it is listed first.
        assertEquals("[Choose Vehicle, TRK-1001, TRL-3003, Load More]", texts((HeaderViewListAdapter) list.getAdapter(), list));
        // Position 2 is TRL-3003, whose carrier is TRAILER.
        list.performItemClick(null, 2, 0);
        waitFor(() -> "TRAILER".equals(text(settings, R.id.edtxtCarrierValue)));
        addEmail(settings, "depot@example.com", null);
        settings.findViewById(R.id.btnSaveSettings).performClick();
        waitFor(settings::isFinishing);
        // Saving must start the home screen, not only close settings.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull("settings saved without going on to home", home);
        assertEquals(SelectingActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksFieldsAndTheNewOneLogsIn() throws Exception {
        ActivitySettings settings = openSettings(signIn("driver@example.com", "secret1"));
        settings.findViewById(R.id.btn_change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText old = dialog.findViewById(R.id.etOldPassword), fresh = dialog.findViewById(R.id.etNewPassword),
                confirm = dialog.findViewById(R.id.etConfirmPassword);
        View submit = dialog.findViewById(R.id.btnSubmit);
        // An empty form is refused on the old-password field first.
        submit.performClick();
        assertEquals("Please enter old password", old.getError().toString());
        old.setText("secret1");
        fresh.setText("newpass9");
        confirm.setText("newpass8");
        submit.performClick();
        // A confirmation that differs from the new password is flagged on the confirm field.
        assertEquals("Confirm Password should match", confirm.getError().toString());
        confirm.setText("newpass9");
        submit.performClick();
        // A valid change closes the dialog once the service has answered.
        waitFor(() -> !dialog.isShowing());
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());

        // Signing in again with the new password reaches home.
        assertEquals(SelectingActivity.class, signIn("driver@example.com", "newpass9").getClass());
    }

    @Test
    public void markActiveDvirCompleteAsksAndEndsItOnYes() throws Exception {
        // No endJourney, so the DVIR stays active and the app takes it over at sign-in.
        String dvirId = post("/dvir/add", serverLogin("driver@example.com", "secret1"), "{\"userId\":\"u1001\","
                + "\"vehicleId\":\"v2001\",\"startOdometerReading\":120600}").getAsJsonObject("result").get("id").getAsString();
        SelectingActivity home = signIn("driver@example.com", "secret1");   // login hands the active DVIR over
        assertEquals(dvirId, PreferenceHandler.readString(app, "ACTIVE_DVIR_ID", ""));
        // The local row is keyed by the service id with '%' for '-'.
        String row = "SELECT * FROM Information WHERE dvir_id = ?", localId = dvirId.replace("-", "%");
        waitOnCacheThread(() -> count(row, localId) == 1);   // stored locally by the home screen's preload

        // With an active DVIR, the inspection button asks whether to mark it complete instead of
        // starting a new one.
        home.findViewById(R.id.btn_vehicleinspctn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.want_mark_complete), shadowOf(ask).getMessage().toString());
        // Declining keeps both the active flag and the stored id.
        answer(ask, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(PreferenceHandler.readBoolean(app, "IS_ACTIVE", false));
        assertEquals(dvirId, PreferenceHandler.readString(app, "ACTIVE_DVIR_ID", ""));

        home.findViewById(R.id.btn_vehicleinspctn).performClick();
        answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "DVIR marked complete".equals(ShadowToast.getTextOfLatestToast()));
        // Yes clears the active flag and stores an empty active id.
        assertFalse(PreferenceHandler.readBoolean(app, "IS_ACTIVE", true));
        assertEquals("", PreferenceHandler.readString(app, "ACTIVE_DVIR_ID", "x"));
        // The service copy is no longer active and has a journey end time.
        JsonObject onServer = post("/dvir/get", serverLogin("driver@example.com", "secret1"),
                "{\"userId\":\"u1001\",\"id\":\"" + dvirId + "\"}").getAsJsonObject("result");
        assertFalse(onServer.get("active").getAsBoolean());
        assertTrue(onServer.get("journeyEndDate").getAsLong() > 0);
        // The local row is marked ended, and its created-date text stays so history can still show
        // it.
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery(row, new String[]{localId})) {
            c.moveToFirst();
            assertEquals("1", c.getString(c.getColumnIndex("End_Journey")));
            assertNotNull("history text kept", c.getString(c.getColumnIndex("CREATED_DATE_STRING")));
        }
    }

    // ---- helpers ----

    private ActivitySettings openSettings(SelectingActivity home) {
        // Settings is reached through the home screen's options menu.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        ActivitySettings settings = next(ActivitySettings.class);
        // Both the driver name and the tractor number load asynchronously, so both must be
        // non-empty.
        waitFor(() -> !text(settings, R.id.edtxtDriverNameValue).isEmpty() && !text(settings, R.id.edtxtTractorNumber).isEmpty());
        return settings;
    }

    private static void addEmail(ActivitySettings settings, String email, String refusal) {
        // Reset first, so an expected null means this add raised no toast.
        ShadowToast.reset();
        ((EditText) settings.findViewById(R.id.et_setting_email_id)).setText(email);
        settings.findViewById(R.id.btn_setting_email_add).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks a dialog button; the dialog handles it through the main looper and closes. */
    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texts(HeaderViewListAdapter rows, ListView list) {
        java.util.List<String> all = new java.util.ArrayList<>();
        // Reads every adapter position, including the header and footer, building each row view
        // afresh.
        for (int i = 0; i < rows.getCount(); i++) all.addAll(visibleTexts(rows.getView(i, null, list)));
        return all.toString();
    }

    private int count(String sql, String... args) {
        // try-with-resources closes the cursor after counting.
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery(sql, args)) {
            return c.getCount();
        }
    }

    private String serverLogin(String email, String password) throws Exception {
        // Returns only the session id from the login result.
        return post("/user/loginUser", null, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}")
                .getAsJsonObject("result").get("sessionId").getAsString();
    }

    /** A call to the web service from another device (the test), not through the app. */
    private JsonObject post(String path, String session, String json) throws Exception {
        JsonObject response = callService(path, session, json);
        // Any code of 300 or more fails with the whole response as the message.
        assertTrue(response.toString(), response.get("code").getAsInt() < 300);
        return response;
    }
}
