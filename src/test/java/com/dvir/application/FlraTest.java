/*
 * Robolectric tests that drive the FLRA screens end to end, against a test service and the app's
 * local database. Each test signs in through the login screen first, then follows the user's path:
 * draft (location, supervisor, fire extinguisher date), checklist (assessments, unusual task),
 * review (hazards, comments, signature), and then the PDF screen or home. Tests seed the service
 * with `serverFlra` and read results back with `callService` and the `stored` database lookup. The
 * `network` switch moves screens between online and offline branches, and `waitFor` polls until
 * background work shows on screen. The default time zone is held at UTC for each test, so the day
 * arithmetic and formatted times line up with the service.
 */
package com.dvir.application;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratezo.dvir.data.DbHelper;
import com.evridex.flraPojo.offlineFlraModel.OfflineFlraModel;
import com.evridex.view.FlraDraftActivity;
import com.evridex.view.HistoryTabActivity;
import com.evridex.view.PreTripChecklistActivity;
import com.evridex.view.ReviewActivity;
import com.evridex.view.SendFlraPdfActivity;
import com.fenvotec.dvir.utils.MyService;
import com.fenvotec.dvir.views.ActivityLogin;
import com.fenvotec.dvir.views.ActivitySignatureCapture;
import com.fenvotec.dvir.views.ActivitySplashScreen;
import com.fenvotec.dvir.views.SelectingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FLRA module (issue 8) through its own screens, from the home screen's FLRA button. */
public class FlraTest extends AppTestBase {

    /**
     * Captured when JUnit builds the test instance, which happens before `freshState` runs, so it
     * holds the machine's own zone and `restoreZone` can put it back for later test classes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void freshState() throws Exception {
        // UTC makes the `start - start % 86400000L` day truncation in `serverFlra` fall on the
        // same midnight the app uses. It also makes the `SimpleDateFormat` in the history test
        // format times as the list does.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Signs in through the login screen; saves a home terminal and two recipients as Settings does. */
    private SelectingActivity signIn() {
        // `setup()` runs the login screen through create, start and resume, so its views exist
        // before typing.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The account these credentials reach is the one whose FLRAs are stored under user u1001
        // and vehicle v2001 in `serverFlra`.
        typeAndLogin(login, "driver@example.com", "secret1");
        grant(login);
        Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null && home[0].getComponent() != null
                && home[0].getComponent().getClassName().equals(SelectingActivity.class.getName()));   // past the permission request
        // Two custom recipients (`customEmail_size` is "2") make the PDF screen list exactly two
        // rows. `commit()` writes synchronously, so the home screen built next reads these values.
        app.getSharedPreferences("inspection_app_prefs", Context.MODE_PRIVATE).edit()
                .putString("value_home_terminal", "North Yard").putString("customEmail_size", "2")
                .putString("customEmail_0", "boss@example.com").putString("customEmail_1", "fleet@example.com").commit();
        // Building home from the captured intent gives it the extras the login screen passed.
        SelectingActivity selecting = Robolectric.buildActivity(SelectingActivity.class, home[0]).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;   // its location permission request
        return selecting;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** A tap, once no (modal, non-cancelable) progress spinner is in the way. */
    private static void click(Activity a, int id) {
        // The spinner is modal, so a real user could not tap under it; waiting for none to show
        // keeps taps from landing before an earlier request has finished.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        a.findViewById(id).performClick();
    }

    /** Taps the fire extinguisher date and sets it in the date picker as a user would. */
    private static void pickFireDate(Activity draft, int year, int month, int day) {
        click(draft, R.id.tvFireExtinguisherDate);
        // The tap on the date field opens the picker, so the latest dialog is that picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so `pickFireDate(draft, 2027, 5, 30)` sets 30 June 2027 and
        // the field shows "06-30-2027".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the positive button posted to the main thread, so the field text is
        // updated before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The supervisor signs on the signature pad the review screen opens. */
    private ReviewActivity sign(ReviewActivity review) {
        click(review, R.id.relLytReviewerSignatureContainerReporting);
        // The signature pad is started by the tap and saves straight away; the blank pad still
        // yields a result intent.
        ActivitySignatureCapture pad = next(ActivitySignatureCapture.class);
        click(pad, R.id.btnSavesignature);
        // `receiveResult` hands the pad's result to the review screen's `onActivityResult`,
        // matched by the intent that started the pad. Without it the review screen would never see
        // the signature.
        shadowOf(review).receiveResult(pad.getIntent(), Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        return review;
    }

    /** The row views of the checklist once the assessments are in. */
    private static RecyclerView rows(Activity checklist, int count) {
        RecyclerView rv = checklist.findViewById(R.id.flraCheckList);
        // Both the adapter count and the laid-out child count must equal `count`. Otherwise
        // `getChildAt(i)` could return null or a stale row while data is still arriving.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        return rv;
    }

    private OfflineFlraModel stored(String id) {
        // Reads the row for `id` from the local FLRA table. When no row exists, the model returned
        // has a null id, which the sync test relies on.
        return DbHelper.getInstance(app).getFlraFieldsTableModel(id);
    }

    /** An FLRA of u1001 on v2001 stored at the service, as another device would send it; returns its id. */
    private String serverFlra(long start, String comments) throws Exception {
        // Two timestamps are built: `date` is `start` truncated to midnight UTC, and `belowdate`
        // is today's midnight. For example, start = 90,000,000 ms gives 90,000,000 % 86,400,000 =
        // 3,600,000, so date = 86,400,000.
        long now = System.currentTimeMillis();   // reviewed today; days start at 00:00 UTC, the zone these tests run in
        // The FLRA carries assessments as1 and as2, the unusual task "Night work" and supervisor
        // sp1; the screens opened from history are checked against these values. The id the
        // service assigns is read from `result.id`.
        return callService("/flra/add", null, "{\"userId\":\"u1001\",\"vehicleId\":\"v2001\",\"date\":\"" + (start - start % 86400000L) + "\",\"startTime\":\"" + start
                + "\",\"belowdate\":\"" + (now - now % 86400000L) + "\",\"unitNumber\":\"TRK-1001\",\"driverName\":\"Dana\",\"workLocationId\":\"wl1\","
                + "\"supervisorId\":\"sp1\",\"fireExtingishExpDate\":\"1814400000000\",\"assessmentIds\":[\"as1\",\"as2\"],"
                + "\"unsualTasksPerformed\":true,\"unsualTasksComment\":\"Night work\",\"otherComments\":\"" + comments
                + "\",\"suncorReview\":\"Sam Supervisor\"}").getAsJsonObject("result").get("id").getAsString();
    }

    /** Home's History button, then the FLRA tab: the list once it is filled. */
    private ListView flraHistory(SelectingActivity home, int rows) {
        // Used both online and offline. The same helper shows which list the FLRA tab builds in
        // each state.
        click(home, R.id.btn_history);
        HistoryTabActivity tabs = next(HistoryTabActivity.class);
        click(tabs, R.id.tab_flra);
        // The FLRA tab's fragment adds the list view only after the tab switch, so its presence is
        // awaited before the lookup.
        waitFor(() -> tabs.findViewById(R.id.lv_history) != null);
        ListView list = tabs.findViewById(R.id.lv_history);
        // `rows` is the number of FLRAs expected, for example 2 online against 1 offline when one
        // FLRA is 40 days old.
        waitFor(() -> list.getAdapter() != null && list.getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Mails the service has finished writing to its outbox (message.txt is written last). */
    private static int mails(Path outbox) {
        // A mail directory counts only once its message.txt exists, so a mail whose attachments
        // are still being written is not counted.
        File[] f = outbox.toFile().listFiles((dir, name) -> new File(dir, name + "/message.txt").exists());
        // `listFiles` returns null when the outbox directory does not exist yet; that counts as
        // zero mails.
        return f == null ? 0 : f.length;
    }

    @Test
    public void newFlraOnlineIsSentStoredAndHandedToThePdfScreen() throws Exception {
        SelectingActivity home = signIn();
        click(home, R.id.btn_flra);
        FlraDraftActivity draft = next(FlraDraftActivity.class);
        Spinner location = draft.findViewById(R.id.spnWorkLocation), supervisor = draft.findViewById(R.id.spnSupervisorName);
        // The draft's spinners are filled from the service, so the test waits for all entries (4
        // locations, 3 supervisors) before choosing.
        waitFor(() -> location.getCount() == 4 && supervisor.getCount() == 3);
        assertEquals(Arrays.asList("Dana", "TRK-1001"), Arrays.asList(text(draft, R.id.txtvwDriverNameValue), text(draft, R.id.txtvwTractorNumber)));
        // The start time is filled with the current time in 12-hour form, for example "09:05:12
        // AM".
        assertTrue(text(draft, R.id.tvStartTime).matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
        click(draft, R.id.imgbtnProceedToFillForm);
        // The default entry is rejected, so the first tap must only toast and stay on the draft.
        assertEquals("Please select work location", ShadowToast.getTextOfLatestToast());
        location.setSelection(2);
        supervisor.setSelection(2);
        click(draft, R.id.imgbtnProceedToFillForm);
        assertEquals("Please fill fire extinguisher expiry date", ShadowToast.getTextOfLatestToast());
        pickFireDate(draft, 2027, 5, 30);
        assertEquals("06-30-2027", text(draft, R.id.tvFireExtinguisherDate));
        click(draft, R.id.imgbtnProceedToFillForm);

        PreTripChecklistActivity checklist = next(PreTripChecklistActivity.class);
        rows(checklist, 4).getChildAt(1).findViewById(R.id.llAssessment).performClick();   // unticks as2
        click(checklist, R.id.imgbtnProceedToFillForm);
        // The unusual task field is required, so proceeding with it empty only toasts.
        assertEquals("Please fill Unusual task", ShadowToast.getTextOfLatestToast());
        type(checklist, R.id.etUnusualTask, "Crane lift near the pad");
        click(checklist, R.id.imgbtnProceedToFillForm);

        ReviewActivity review = next(ReviewActivity.class);
        type(review, R.id.etOtherHazards, "Ice on the ramp");
        type(review, R.id.etEliminateHazards, "Sand the ramp");
        type(review, R.id.etOtherComments, "All clear");
        type(review, R.id.tvReviewerName, "Sam Supervisor");
        sign(review);
        click(review, R.id.btnSaveAndSend);

        // The review screen passes the saved FLRA's id to the PDF screen as the "id" extra. That
        // id is the key into both the service and the local table.
        SendFlraPdfActivity pdf = next(SendFlraPdfActivity.class);
        String id = pdf.getIntent().getStringExtra("id");
        OfflineFlraModel row = stored(id);
        // When saved online, the local copy is marked synced, so the reconnect sync does not send
        // it again.
        assertTrue(row.isSync());
        assertEquals(Arrays.asList("as1", "as3", "as4"), row.getAssessmentIds());
        // Reads the service's copy back, to prove the send carried the location and supervisor
        // names, the comment and a signature URL.
        JsonObject sent = callService("/flra/get", null, "{\"id\":\"" + id + "\",\"userId\":\"u1001\"}").getAsJsonObject("result");
        assertEquals("Fort Hills Site", sent.get("location").getAsString());
        assertEquals("Pat Foreman", sent.get("supervisorName").getAsString());
        assertEquals("Crane lift near the pad", sent.get("unsualTasksComment").getAsString());
        assertEquals("Sam Supervisor", sent.get("suncorReview").getAsString());
        assertTrue(sent.has("signatureUrl"));
    }

    @Test
    public void newFlraOfflineIsBuiltFromTheStoredTablesAndKeptUnsynced() {
        SelectingActivity home = signIn();
        // The first pass through the screens is made online. The screens store their lookup tables
        // as they load them, so the offline pass after `network(false)` has data to offer.
        click(home, R.id.btn_flra);   // online once: the screens store locations, supervisors, assessments
        FlraDraftActivity first = next(FlraDraftActivity.class);
        Spinner loc = first.findViewById(R.id.spnWorkLocation), sup = first.findViewById(R.id.spnSupervisorName);
        waitFor(() -> loc.getCount() == 4 && sup.getCount() == 3);
        loc.setSelection(1);
        sup.setSelection(1);
        pickFireDate(first, 2027, 0, 15);
        click(first, R.id.imgbtnProceedToFillForm);
        PreTripChecklistActivity firstList = next(PreTripChecklistActivity.class);
        rows(firstList, 4);
        type(firstList, R.id.etUnusualTask, "Wind");
        click(firstList, R.id.imgbtnProceedToFillForm);
        // The review screen is closed without saving, so this pass leaves no FLRA behind, only the
        // stored tables.
        sign(next(ReviewActivity.class)).finish();   // signed, then left without saving
        network(false);

        click(home, R.id.btn_flra);
        FlraDraftActivity draft = next(FlraDraftActivity.class);
        Spinner location = draft.findViewById(R.id.spnWorkLocation);
        // The offline spinner is built from the stored tables, with the home terminal saved at
        // sign-in first. The online list orders its entries differently, which is why selections
        // differ between the two.
        assertEquals(Arrays.asList("North Yard", "Fort Hills Site", "Edmonton Terminal"), Arrays.asList(location.getItemAtPosition(0),
                location.getItemAtPosition(1), location.getItemAtPosition(2)));
        location.setSelection(1);
        pickFireDate(draft, 2027, 0, 15);
        click(draft, R.id.imgbtnProceedToFillForm);
        PreTripChecklistActivity checklist = next(PreTripChecklistActivity.class);
        rows(checklist, 4);
        type(checklist, R.id.etUnusualTask, "Tight turn at the gate");
        click(checklist, R.id.imgbtnProceedToFillForm);
        ReviewActivity review = next(ReviewActivity.class);
        type(review, R.id.etOtherComments, "No signal on site");
        // Offline, saving cannot reach the service, so the screen stores the FLRA locally and
        // returns home instead of opening the PDF screen.
        click(review, R.id.btnSaveAndSend);

        assertEquals("FLRA created offline", ShadowToast.getTextOfLatestToast());
        next(SelectingActivity.class);
        // `true` asks for the unsynced rows of vehicle TRK-1001; exactly one means the offline
        // save added one row and did not duplicate it.
        Cursor unsynced = DbHelper.getInstance(app).getFlraFieldsTable(true, "TRK-1001");
        assertEquals(1, unsynced.getCount());
        unsynced.moveToFirst();
        OfflineFlraModel row = stored(unsynced.getString(unsynced.getColumnIndex("id")));
        // An offline-created FLRA gets a local id with the "flra_" prefix until a sync replaces it
        // with the service's id.
        assertTrue(row.getId().startsWith("flra_"));
        assertEquals(Arrays.asList("wl2", "sp1", "No signal on site"), Arrays.asList(row.getWorkLocationId(), row.getSupervisorId(), row.getOtherComments()));
        // No assessment was unticked on this pass, so all four ids are kept.
        assertEquals(Arrays.asList("as1", "as2", "as3", "as4"), row.getAssessmentIds());
        // Only the first, abandoned pass was signed. This save had no signature, so none may carry
        // over from it.
        assertEquals("the blank signature box sends no signature", null, row.getSignature());
    }

    @Test
    public void pdfIsSavedToExternalStorageAndMailedToTheTickedRecipient() throws Exception {
        String id = serverFlra(System.currentTimeMillis(), "Checked");
        signIn();
        // The screen is started directly with the extra the review screen would pass, which skips
        // the three form screens.
        SendFlraPdfActivity pdf = Robolectric.buildActivity(SendFlraPdfActivity.class,
                new Intent(app, SendFlraPdfActivity.class).putExtra("id", id)).setup().get();   // as the review screen starts it
        ListView recipients = pdf.findViewById(R.id.lv_send_email);
        // Two rows, one for each recipient saved at sign-in.
        waitFor(() -> recipients.getChildCount() == 2);
        recipients.getChildAt(1).findViewById(R.id.cb_email_select).performClick();
        assertEquals("Save & Send", text(pdf, R.id.sendbtn));
        // scrolling hands the ticked row's view to the first recipient, who is not ticked
        assertTrue(!((CheckBox) recipients.getAdapter().getView(0, recipients.getChildAt(1), recipients).findViewById(R.id.cb_email_select)).isChecked());
        click(pdf, R.id.sendbtn);

        // Sending runs in the background; the test waits until the service reports exactly one
        // finished mail.
        waitFor(() -> mails(server.outbox()) == 1);
        File mail = server.outbox().toFile().listFiles()[0];
        assertEquals(2, mail.listFiles().length);   // message.txt and the PDF
        // Only the ticked recipient is addressed, and message.txt starts with that address.
        assertTrue(new String(Files.readAllBytes(new File(mail, "message.txt").toPath())).startsWith("To: fleet@example.com\n"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().equals("Report sent successfully"));
        // The PDF is also kept on external storage under DVIRPlus, one file named with an FLRA_
        // prefix; its content begins with the "%PDF" header.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DVIRPlus").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("FLRA_") && new String(Files.readAllBytes(saved[0].toPath())).startsWith("%PDF"));
        // When the send completes, the progress spinner must be dismissed, not merely covered.
        assertTrue("a spinner is left on the screen", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The last dialog shown after the send is the one with a yes button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
    }

    @Test
    public void historyListsTheServicesFlrasOnlineAndTheVehiclesLast30DaysOffline() throws Exception {
        long now = System.currentTimeMillis();
        serverFlra(now - 3600000L, "Recent");
        // Forty days back puts this FLRA outside the offline list's last-30-days window while the
        // online list still returns it.
        serverFlra(now - 40L * 86400000L, "Old");
        SelectingActivity home = signIn();
        ListView online = flraHistory(home, 2);
        // The first online row is the newer FLRA, shown in the app's "MM-dd-yyyy hh:mm:ss aa"
        // format; it matches only because both sides use UTC.
        assertEquals(new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa").format(new Date(now - 3600000L)),
                ((TextView) online.getChildAt(0).findViewById(R.id.tv_list_history)).getText().toString());
        network(false);
        // Offline only the one-hour-old FLRA is listed; its label must be identical to the label
        // the online list gave it.
        ListView offline = flraHistory(home, 1);
        assertEquals(((TextView) online.getChildAt(0).findViewById(R.id.tv_list_history)).getText().toString(),
                ((TextView) offline.getChildAt(0).findViewById(R.id.tv_list_history)).getText().toString());
    }

    @Test
    public void flraOpenedFromHistoryOnlineIsChangedAndUpdated() throws Exception {
        String id = serverFlra(System.currentTimeMillis() - 3600000L, "Before");
        SelectingActivity home = signIn();
        ListView list = flraHistory(home, 1);
        // Tapping a row opens that FLRA in the draft screen for editing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        FlraDraftActivity draft = next(FlraDraftActivity.class);
        Spinner location = draft.findViewById(R.id.spnWorkLocation);
        // The draft loads the FLRA's details after opening; a filled fire extinguisher date shows
        // the load has finished.
        waitFor(() -> text(draft, R.id.tvFireExtinguisherDate).length() > 0);
        assertEquals("North Yard", location.getSelectedItem());
        // The FLRA started an hour ago, so it counts as today's and the draft fields stay enabled.
        assertTrue("today's FLRA is editable", location.isEnabled());
        location.setSelection(3);
        click(draft, R.id.imgbtnProceedToFillForm);
        PreTripChecklistActivity checklist = next(PreTripChecklistActivity.class);
        RecyclerView rows = rows(checklist, 4);
        assertEquals("Night work", text(checklist, R.id.etUnusualTask));
        // Row 1 is as2, which the stored FLRA already carries, so it shows ticked; row 2, as3,
        // does not.
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.chkbxFlraCheckList)).isChecked());
        assertTrue(!((CheckBox) rows.getChildAt(2).findViewById(R.id.chkbxFlraCheckList)).isChecked());
        rows.getChildAt(2).findViewById(R.id.llAssessment).performClick();   // ticks as3
        click(checklist, R.id.imgbtnProceedToFillForm);
        ReviewActivity review = next(ReviewActivity.class);
        assertEquals("Before", text(review, R.id.etOtherComments));
        type(review, R.id.etOtherComments, "After");
        // Because the draft was opened from an existing FLRA, saving updates that FLRA under the
        // same id instead of creating a new one.
        click(review, R.id.btnSaveAndSend);

        assertEquals(id, next(SendFlraPdfActivity.class).getIntent().getStringExtra("id"));
        JsonObject saved = callService("/flra/get", null, "{\"id\":\"" + id + "\",\"userId\":\"u1001\"}").getAsJsonObject("result");
        assertEquals("After", saved.get("otherComments").getAsString());
        assertEquals("Edmonton Terminal", saved.get("location").getAsString());
        // The service's ids were as1 and as2; ticking as3 adds it, and the stored order is kept.
        assertEquals("[\"as1\",\"as2\",\"as3\"]", saved.get("assessmentIds").toString());
        // The local copy is updated as well, so history offline would show the new comment.
        assertEquals("After", stored(id).getOtherComments());
    }

    @Test
    public void flraOpenedFromHistoryOfflineIsChangedInTheLocalStore() throws Exception {
        String id = serverFlra(System.currentTimeMillis() - 3600000L, "Before");
        SelectingActivity home = signIn();
        click(home, R.id.btn_flra);   // online once: the draft and checklist store their lookup tables
        FlraDraftActivity first = next(FlraDraftActivity.class);
        Spinner loc = first.findViewById(R.id.spnWorkLocation), sup = first.findViewById(R.id.spnSupervisorName);
        waitFor(() -> loc.getCount() == 4 && sup.getCount() == 3);
        // Signing in makes the home screen copy the service's FLRAs into the local table on a
        // background thread. The test waits for that copy before going offline, because the
        // offline history reads it.
        waitOnCacheThread(() -> stored(id).isSync());   // the home screen keeps the service's FLRAs for offline use
        network(false);

        ListView list = flraHistory(home, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        FlraDraftActivity draft = next(FlraDraftActivity.class);
        assertEquals("North Yard", ((Spinner) draft.findViewById(R.id.spnWorkLocation)).getSelectedItem());
        assertEquals("Sam Supervisor", ((Spinner) draft.findViewById(R.id.spnSupervisorName)).getSelectedItem());
        click(draft, R.id.imgbtnProceedToFillForm);
        PreTripChecklistActivity checklist = next(PreTripChecklistActivity.class);
        assertEquals("Night work", text(checklist, R.id.etUnusualTask));
        click(checklist, R.id.imgbtnProceedToFillForm);
        ReviewActivity review = next(ReviewActivity.class);
        assertEquals("Before", text(review, R.id.etOtherComments));
        type(review, R.id.etOtherComments, "Changed offline");
        click(review, R.id.btnSaveAndSend);

        // Offline, the edit is written over the local row under the service's id, and the screen
        // returns home.
        assertEquals("FLRA updated offline", ShadowToast.getTextOfLatestToast());
        next(SelectingActivity.class);
        OfflineFlraModel row = stored(id);
        assertEquals("Changed offline", row.getOtherComments());
        // The row is marked unsynced, so the reconnect sync sends this change to the service.
        assertTrue(!row.isSync());
    }

    @Test
    public void selectedFlrasAreMailedFromHistoryAndNoneSelectedIsRefused() throws Exception {
        long now = System.currentTimeMillis();
        serverFlra(now - 3600000L, "One");
        serverFlra(now - 7200000L, "Two");
        ListView list = flraHistory(signIn(), 2);
        Activity tabs = (Activity) list.getContext();
        click(tabs, R.id.btEmailPdf);
        // Tapping email with no row ticked is refused with a toast and opens no dialog.
        assertEquals("Please select FLRA first", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        click(tabs, R.id.btEmailPdf);
        // With two rows ticked, the email button opens a dialog that asks for the address.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etEmail)).setText("safety@example.com");
        dialog.findViewById(R.id.btnSend).performClick();

        waitFor(() -> mails(server.outbox()) == 1);
        File mail = server.outbox().toFile().listFiles()[0];
        // One mail carries both FLRAs: message.txt plus one PDF for each ticked row.
        assertEquals(3, mail.listFiles().length);   // message.txt and the two PDFs
        assertTrue(new String(Files.readAllBytes(new File(mail, "message.txt").toPath())).startsWith("To: safety@example.com"));
        // The dialog closes once the send completes; the selection is cleared too, so a third tap
        // is refused again.
        waitFor(() -> !dialog.isShowing());
        click(tabs, R.id.btEmailPdf);
        assertEquals("Please select FLRA first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeKeepsFlrasOfflineAndReconnectingSyncsTheUnsyncedOnes() throws Exception {
        String id = serverFlra(System.currentTimeMillis() - 3600000L, "Before");
        signIn();
        waitOnCacheThread(() -> stored(id).isSync());   // the home screen keeps the service's FLRAs for offline use
        network(false);
        // These offline saves are made directly through the database helper, as the review screen
        // would make them. That keeps this test on the sync alone.
        DbHelper db = DbHelper.getInstance(app);   // changes saved offline, as the review screen saves them
        OfflineFlraModel changed = stored(id);
        changed.setOtherComments("Changed offline");
        changed.setSync(false);
        // The first change edits the synced row in place and marks it unsynced.
        db.updateInfoFLRATable(changed);
        OfflineFlraModel created = stored(id);
        // The second change is a copy under a new local "flra_" id, which stands for an FLRA
        // created offline.
        created.setId("flra_" + System.currentTimeMillis());
        created.setOtherComments("Created offline");
        db.addInfoFLRA(created);

        // The splash screen starts MyService; the next started-service intent is used to create
        // that service, so its connectivity handling is live.
        Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create();
        // A "no connectivity" broadcast first, then a plain one after `network(true)`. The change
        // from offline to online is the event that triggers the sync.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // Lets the service handle the offline broadcast before the network comes back.
        shadowOf(Looper.getMainLooper()).idle();
        network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The sync is done once vehicle TRK-1001 has no unsynced rows left.
        waitFor(() -> DbHelper.getInstance(app).getFlraFieldsTable(true, "TRK-1001").getCount() == 0);
        JsonObject list = callService("/flra/getList", null, "{\"userId\":\"u1001\",\"vehicleId\":\"v2001\"}");
        // The service now holds two FLRAs: the original, updated in place, and the one created
        // offline, which got a new service id.
        assertEquals(2, list.getAsJsonArray("result").size());
        String newId = null;
        for (JsonElement e : list.getAsJsonArray("result")) {
            String comments = e.getAsJsonObject().get("otherComments").getAsString();
            if (comments.equals("Created offline")) newId = e.getAsJsonObject().get("id").getAsString();
            else assertEquals("Changed offline", comments);
        }
        // The created FLRA is stored locally under the id the service gave it, marked synced.
        assertTrue(stored(newId).isSync());
        // The row under the temporary "flra_" id no longer exists, so the lookup returns a model
        // with a null id.
        assertEquals(null, stored(created.getId()).getId());
    }

    /** Taps a mic button and the speech recognizer answers with the words. */
    private static void dictate(Activity a, int mic, String words) {
        // The mic tap starts speech recognition; the recognizer's answer is delivered by hand as a
        // result holding the single phrase.
        click(a, mic);
        shadowOf(a).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
    }

    @Test
    public void dictationAddsToTheTextTheFieldAlreadyHolds() throws Exception {
        serverFlra(System.currentTimeMillis() - 3600000L, "Before");
        ListView list = flraHistory(signIn(), 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        FlraDraftActivity draft = next(FlraDraftActivity.class);
        waitFor(() -> text(draft, R.id.tvFireExtinguisherDate).length() > 0);
        click(draft, R.id.imgbtnProceedToFillForm);
        PreTripChecklistActivity checklist = next(PreTripChecklistActivity.class);
        rows(checklist, 4);
        // The checklist holds "Night work" from the stored FLRA; the dictated words are added
        // after it.
        dictate(checklist, R.id.btUnusualTask, "at the pad");
        // The field text, a space, the phrase and a trailing space: "Night work" + " " + "at the
        // pad" + " " gives "Night work at the pad ".
        assertEquals("Night work at the pad ", text(checklist, R.id.etUnusualTask));
        click(checklist, R.id.imgbtnProceedToFillForm);
        ReviewActivity review = next(ReviewActivity.class);
        type(review, R.id.etOtherHazards, "Ice");
        dictate(review, R.id.btOtherHazardsMic, "on the ramp");
        dictate(review, R.id.btOtherCommentsMic, "and after");
        // Each field keeps its own text: "Ice" becomes "Ice on the ramp ", and the stored "Before"
        // becomes "Before and after ".
        assertEquals(Arrays.asList("Ice on the ramp ", "Before and after "), Arrays.asList(text(review, R.id.etOtherHazards), text(review, R.id.etOtherComments)));
    }

    @Test
    public void proceedWithNoStoredLocationsAsksForOne() {
        SelectingActivity home = signIn();
        // Going offline before the draft ever loads online leaves no stored locations to choose
        // from.
        network(false);   // the location list was never fetched
        click(home, R.id.btn_flra);
        click(next(FlraDraftActivity.class), R.id.imgbtnProceedToFillForm);
        // Proceeding with no location is still refused with the same toast as online.
        assertEquals("Please select work location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flraListedOfflineAndOpenedOnceOnlineShowsWhatWasStored() throws Exception {
        String id = serverFlra(System.currentTimeMillis() - 3600000L, "Before");
        SelectingActivity home = signIn();
        click(home, R.id.btn_flra);   // online once: the draft stores its lookup tables
        FlraDraftActivity first = next(FlraDraftActivity.class);
        Spinner loc = first.findViewById(R.id.spnWorkLocation), sup = first.findViewById(R.id.spnSupervisorName);
        waitFor(() -> loc.getCount() == 4 && sup.getCount() == 3);
        waitOnCacheThread(() -> stored(id).isSync());
        network(false);
        ListView list = flraHistory(home, 1);
        // The history list was built from the local table, and the network returns before the tap.
        // The draft must still show the stored values instead of coming up empty.
        network(true);   // the signal is back before the driver taps the FLRA

        list.performItemClick(list.getChildAt(0), 0, 0);
        FlraDraftActivity draft = next(FlraDraftActivity.class);
        assertEquals("North Yard", ((Spinner) draft.findViewById(R.id.spnWorkLocation)).getSelectedItem());
        click(draft, R.id.imgbtnProceedToFillForm);
        PreTripChecklistActivity checklist = next(PreTripChecklistActivity.class);
        assertEquals("Night work", text(checklist, R.id.etUnusualTask));
        click(checklist, R.id.imgbtnProceedToFillForm);
        assertEquals("Before", text(next(ReviewActivity.class), R.id.etOtherComments));
    }

    @Test
    public void historyRowsShowOnlyTheirOwnTicksAfterScrolling() throws Exception {
        long now = System.currentTimeMillis();
        // Twenty FLRAs one minute apart, so the list is longer than the screen and row views must
        // be reused.
        for (int i = 1; i <= 20; i++) serverFlra(now - i * 60000L, "Row " + i);
        SelectingActivity home = signIn();
        click(home, R.id.btn_history);
        HistoryTabActivity tabs = next(HistoryTabActivity.class);
        click(tabs, R.id.tab_flra);
        waitFor(() -> tabs.findViewById(R.id.lv_history) != null);
        ListView list = tabs.findViewById(R.id.lv_history);
        waitFor(() -> list.getCount() == 20 && list.getChildCount() > 0);
        // Fewer child views than rows proves that scrolling will reuse views.
        assertTrue("rows to scroll to", list.getChildCount() < 20);
        // Only row 0, the newest FLRA, is ticked.
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        // Scrolls one row height at a time until row 19 is visible, checking the tick state of
        // each visible row after every step.
        while (list.getLastVisiblePosition() < 19) {   // scrolled a row at a time: rows leaving the top are reused below
            list.scrollListBy(list.getChildAt(0).getHeight());
            // The check is made for each visible row after every scroll step.
            for (int i = 0; i < list.getChildCount(); i++)
                assertEquals("row " + (list.getFirstVisiblePosition() + i), list.getFirstVisiblePosition() + i == 0,
                        ((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
        }
    }

    @Test
    public void historyAnswerForAScreenAlreadyGoneIsDropped() throws Exception {
        serverFlra(System.currentTimeMillis() - 3600000L, "Before");
        signIn();
        ActivityController<HistoryTabActivity> tabs = Robolectric.buildActivity(HistoryTabActivity.class).setup();
        click(tabs.get(), R.id.tab_flra);
        // Runs the tab's fragment transaction at once, so its request to the service is under way
        // before the screen is recreated.
        tabs.get().getSupportFragmentManager().executePendingTransactions();   // the FLRA tab asks the service
        // `recreate()` destroys the screen, as a rotation does, while the answer is still pending.
        tabs.recreate();   // the device is turned before the answer is in
        long until = System.currentTimeMillis() + 2000;
        // Waits two seconds so the late answer arrives. The test passes if nothing throws while
        // that answer is handled.
        waitFor(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void pdfOfAnFlraTheServiceDoesNotKnowLeavesNoSpinner() {
        signIn();
        SendFlraPdfActivity pdf = Robolectric.buildActivity(SendFlraPdfActivity.class,
                new Intent(app, SendFlraPdfActivity.class).putExtra("id", "flra_1700000000000")).setup().get();
        pdf.findViewById(R.id.sendbtn).performClick();
        // The service's "flra not found" message is shown as a toast.
        waitFor(() -> "flra not found".equals(ShadowToast.getTextOfLatestToast()));
        // The error path must dismiss the progress spinner as well.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void anFlraKeptWithoutAssessmentIdsReadsBackWithNone() {
        // A model with only an id and a vehicle registration set, so it carries no assessment ids.
        OfflineFlraModel flra = new OfflineFlraModel();   // as the review screen keeps an answer that carries no assessment ids
        flra.setId("flra_" + System.currentTimeMillis());
        flra.setRegNo("TRK-1001");
        DbHelper db = DbHelper.getInstance(app);
        db.addInfoFLRA(flra);
        // Both the stored model and the add request built from it read back an empty list rather
        // than null.
        assertEquals(Arrays.asList(), stored(flra.getId()).getAssessmentIds());
        assertEquals(Arrays.asList(), db.getAddFlraRequest(flra.getId()).getAssessmentIds());
    }
}
