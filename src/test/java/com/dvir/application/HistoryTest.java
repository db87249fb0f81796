/*
 * Drives the DVIR history screen end to end in Robolectric. Each test first seeds the web service
 * with DVIRs through the app's own Retrofit interface (apiSession, addDvir), signs in through the
 * login screen, and waits for the home screen to copy the vehicle's DVIRs into the local DbHelper
 * tables (cached). It then opens history from home and, where needed, walks a row through draft,
 * checklist and remarks to the form preview (reopen). Results are read back both from the service,
 * with the session the app stored, and from the local tables, while network toggles connectivity
 * so the same flows are checked offline and on reconnect.
 */
package com.dvir.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.StrictMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.GetDvirByIdParam;
import com.dratezo.dvir.modals.LoginParams;
import com.dratezo.dvir.modals.LoginResponse;
import com.dratezo.dvir.modals.OfflineDVIRModal;
import com.dratezo.dvir.modals.PostDvirParam;
import com.dratezo.dvir.modals.PostDvirResponse;
import com.dratezo.dvir.modals.VehicleCharacteristicParam;
import com.evridex.view.HistoryTabActivity;
import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.utils.MyService;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.views.ActivityChecklist;
import com.fenvotec.dvir.views.ActivityFormPreview;
import com.fenvotec.dvir.views.ActivityInspectionFormDraft;
import com.fenvotec.dvir.views.ActivityLogin;
import com.fenvotec.dvir.views.ActivityRemarks;
import com.fenvotec.dvir.views.ActivitySplashScreen;
import com.fenvotec.dvir.views.SelectingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DVIR history, reopening a DVIR, e-mail from history, the offline cache and auto-sync (issue 7). */
public class HistoryTest extends AppTestBase {
    /**
     * DAY is one day in milliseconds (24 * 60 * 60 * 1000); START is a fixed creation time that
     * tests offset by whole days, e.g. START + 2 * DAY, so the rows' order and the labels built by
     * row() can be predicted.
     */
    private static final long DAY = 86_400_000L, START = 1_760_000_000_000L;

    @Test
    public void historyListsTheServicesDvirsThenTheUnsyncedLocalOnes() {
        String session = apiSession();
        // The first DVIR is ended and the second left open; addDvir gives both driver u1001 and
        // vehicle v2001, the signed-in driver's own.
        addDvir(session, START, true);
        addDvir(session, START + DAY, false);
        SelectingActivity home = signIn();
        // The local DVIR is stored only after the cache holds both service DVIRs, so it is the one
        // row the Sync button below has to send.
        cached(2);
        // A device-only DVIR with isSync 0, two days after START, so it is the newest by date.
        storeLocalDvir("1700000000000", START + 2 * DAY);

        ListView list = history(home);
        // The service's DVIRs come newest first, and the local one comes after them even though it
        // is the newest; rows() appends its Sync button's text to its label.
        assertEquals(List.of(row(START + DAY), row(START), row(START + 2 * DAY) + " Sync"), rows(list));
        // Position 2 is the local row; the wait ends only when getInfoTable no longer returns any
        // unsynced row for TRK-1001.
        list.getChildAt(2).findViewById(R.id.btnSync).performClick();
        waitFor(() -> unsynced() == 0);
    }

    @Test
    public void reopeningTheActiveDvirEndsItsJourneyOnTheService() {
        String session = apiSession();
        // Not ended, so it is the driver's active DVIR after sign-in; its service id is kept to
        // read the saved result back.
        String id = addDvir(session, START, false);
        SelectingActivity home = signIn();
        // The draft needs the recipient and home terminal saved before it lets the driver go on.
        settingsSaved();
        cached(1);

        // 120700 is typed over the checklist's reading, 100 above the 120600 start odometer that
        // addDvir sent.
        ActivityRemarks remarks = reopen(history(home), 0, "120700");
        assertEquals("trip of " + row(START) + ";", text(remarks, R.id.edtxtRemarks));
        // Submitting without End Journey ticked is refused with a toast, so this click stays on
        // the remarks screen.
        remarks.findViewById(R.id.btnNextSubmit).performClick();
        assertEquals("End journey first.", ShadowToast.getTextOfLatestToast());
        ((TextView) remarks.findViewById(R.id.edtxtRemarks)).setText("Brakes fixed");
        remarks.findViewById(R.id.chbEndJourney).performClick();
        remarks.findViewById(R.id.btnNextSubmit).performClick();
        next(ActivityFormPreview.class).findViewById(R.id.btnSaveAndSend).performClick();

        // Saving an update of an existing DVIR lands on the splash screen, not on home.
        next(ActivitySplashScreen.class);
        assertEquals("DVIR Updated successfully.", ShadowToast.getTextOfLatestToast());
        // The service copy shows the journey ended, the new odometer and the edited remark, while
        // the fatal-defect flag set by addDvir is carried through unchanged.
        PostDvirResponse.Result saved = serverDvir(id);
        assertFalse(saved.isActive());
        assertEquals(120700, saved.getLastOdometerReading());
        assertEquals("Brakes fixed", saved.getRemarks());
        assertTrue(saved.isFatalDefectsPresent());
    }

    @Test
    public void emailSendsTheTickedDvirsPdfsToTheRecipient() throws Exception {
        String session = apiSession();
        // Both ended DVIRs are kept by id, because each attached PDF is named DVIR_ plus that id;
        // the third, open one is not ticked.
        String first = addDvir(session, START, true), second = addDvir(session, START + DAY, true);
        addDvir(session, START + 2 * DAY, false);
        SelectingActivity home = signIn();
        cached(3);
        ListView list = history(home);

        // The list is newest first (START + 2 * DAY, START + DAY, START), so rows 1 and 2 are the
        // second and first DVIRs.
        tick(list, 1);
        tick(list, 2);
        // scrolling hands ticked row 1's view to row 0, which is not ticked
        assertFalse(((CheckBox) list.getAdapter().getView(0, list.getChildAt(1), list).findViewById(R.id.checkBox)).isChecked());
        // The e-mail button belongs to the history screen, so it is found from the list's root
        // view.
        list.getRootView().findViewById(R.id.btEmailPdf).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText("office@example.com");
        dialog.findViewById(R.id.btnSend).performClick();

        // The success toast is the app's R.string.email text; sending runs off the main thread,
        // hence the wait.
        waitFor(() -> app.getString(R.string.email).equals(ShadowToast.getTextOfLatestToast()));
        Path mail;
        // The test service writes each mail as a directory in its outbox; the one whose path ends
        // in dvir-report holds message.txt and the PDFs.
        try (Stream<Path> box = Files.list(server.outbox())) {
            mail = box.filter(p -> p.toString().endsWith("dvir-report")).findFirst().get();
        }
        String message = new String(Files.readAllBytes(mail.resolve("message.txt")));
        assertTrue(message, message.startsWith("To: office@example.com"));
        // Attachments follow the ticked rows in list order, second then first, and the message
        // ends right after the last one.
        assertTrue(message, message.endsWith("Attachment: DVIR_" + second + ".pdf\nAttachment: DVIR_" + first + ".pdf"));
        assertTrue(Files.size(mail.resolve("DVIR_" + first + ".pdf")) > 0);
    }

    @Test
    public void theHomeScreenCachesTheVehiclesDvirsForOfflineHistoryAndReopening() {
        String session = apiSession();
        addDvir(session, START, true);
        String id = addDvir(session, START + DAY, false);
        SelectingActivity home = signIn();
        settingsSaved();
        cached(2);

        // Local rows key dvir_id with each '-' of the service id turned into '%', so the lookup
        // applies the same change.
        OfflineDVIRModal stored = DbHelper.getInstance(app).getInfoTableModel(id.replace("-", "%"));
        // The signature {1, 2, 3}, the damage picture {4, 5, 6}, the remark and both flags sent by
        // addDvir must all survive the copy into the local table.
        assertTrue(stored.getReportingDriverSignature().length > 0);
        assertTrue(stored.getBodyDamagePic1().length > 0);
        assertEquals("dent", stored.getBodyDamageRemark1());
        assertTrue(stored.getFatalDefectsPresent());
        assertTrue(stored.getDefectsCorrected());
        // From here history and the reopened form can only come from the local cache.
        network(false);
        ListView list = history(home);
        // Only the two cached rows show, newest first, with no Sync text since both came from the
        // service.
        assertEquals(List.of(row(START + DAY), row(START)), rows(list));
        // Row 0 is the open DVIR made at START + DAY, reopened while offline.
        ActivityRemarks remarks = reopen(list, 0, "120700");
        // The predefined remark is built from the characteristic's severity, its name and the
        // major-defect text set in addDvir.
        assertEquals("[Major]-Air Brake System: Audible air leak", text(remarks, R.id.edtxtPreDefinedRemarks));
        assertEquals("trip of " + row(START + DAY) + ";", text(remarks, R.id.edtxtRemarks));
        assertTrue(((CheckBox) remarks.findViewById(R.id.chkbxCorrectionNotRequired)).isChecked());
        assertTrue(((CheckBox) remarks.findViewById(R.id.chkbxDefectsCorrected)).isChecked());
    }

    @Test
    public void dvirsSavedOfflineAreSentWhenTheNetworkComesBack() {
        // The leak listener is installed before anything runs, so every cursor leaked in the flow
        // below is recorded.
        List<String> leaks = leakedCursors();
        String id = addDvir(apiSession(), START, false);
        // Starting from the launcher intent runs the splash screen the way a driver's tap would,
        // and the splash screen is what starts MyService.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(ActivitySplashScreen.class, launch).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds MyService
        // from the recorded intent and delivers onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        // The splash screen goes on to the login screen, and the driver signs in there.
        SelectingActivity home = signIn(next(ActivityLogin.class), "driver@example.com", "secret1");
        settingsSaved();
        cached(1);

        // The connectivity broadcast lets the running service see the loss before any edits are
        // made.
        network(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Dated a day before START, so history lists it after the service DVIR.
        storeLocalDvir("1700000000000", START - DAY);
        // Row 0 is the service DVIR from START; it is reopened, ended and saved while offline.
        ActivityRemarks remarks = reopen(history(home), 0, "120700");
        remarks.findViewById(R.id.chbEndJourney).performClick();
        remarks.findViewById(R.id.btnNextSubmit).performClick();
        next(ActivityFormPreview.class).findViewById(R.id.btnSaveAndSend).performClick();
        home = next(SelectingActivity.class);
        // Two unsynced rows: the offline edit of the service DVIR and the device-only one.
        assertEquals(2, unsynced());

        network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Back online, the broadcast alone has to trigger sending both rows; the wait ends when
        // none is left unsynced.
        waitFor(() -> unsynced() == 0);
        PostDvirResponse.Result edited = serverDvir(id);
        assertFalse(edited.isActive());
        assertEquals(120700, edited.getLastOdometerReading());
        // Across every category list in the characteristics map, Air Brake System appears once, so
        // sending the update did not add it a second time.
        assertEquals(1, edited.getVehicleCharacteristics().values().stream().flatMap(List::stream)
                .filter(c -> c.getName().equals("Air Brake System")).count());
        // The device-only DVIR was posted as a new one; its service id is read from
        // ACTIVE_DVIR_ID, and its local row is found under that id in the '%' form.
        String added = PreferenceHandler.readString(app, "ACTIVE_DVIR_ID", "");
        assertEquals("made offline", serverDvir(added).getRemarks());
        assertEquals(added.replace("-", "%"), DbHelper.getInstance(app).getInfoTableModel(added.replace("-", "%")).getDvir_id());
        // After the sync no DVIR is left marked active.
        assertFalse(PreferenceHandler.readBoolean(app, "IS_ACTIVE", true));
        // Both DVIRs now show as service rows, newest first, with no Sync text.
        assertEquals(List.of(row(START), row(START - DAY)), rows(history(home)));
        // Leaks are matched on the query text, so any characteristic_table cursor the sync left
        // unclosed fails the test by its message.
        assertEquals("characteristic cursors left open", List.of(), characteristicQueries(leaks));
    }

    @Test
    public void anEmptyHistorySaysSoOnlineAndOffline() {
        SelectingActivity home = signIn();
        // The first pass runs online, and network(false) at its end makes the second pass run
        // offline.
        for (int pass = 0; pass < 2; pass++) {
            ListView list = history(home);
            assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.tv_nohistory).getVisibility());
            assertEquals("No record found", ShadowToast.getTextOfLatestToast());
            // Reset so the second pass cannot pass on the toast left by the first.
            ShadowToast.reset();
            network(false);
        }
    }

    @Test
    public void aDvirOtherThanTheActiveOneOpensLockedAndIsNotSaved() {
        // Ended, so it is not the active DVIR and opens read-only.
        String id = addDvir(apiSession(), START, true);
        SelectingActivity home = signIn();
        settingsSaved();
        cached(1);

        // A null odometer leaves the checklist's reading as loaded.
        ActivityRemarks remarks = reopen(history(home), 0, null);
        assertFalse(remarks.findViewById(R.id.edtxtRemarks).isEnabled());
        CheckBox endJourney = remarks.findViewById(R.id.chbEndJourney);
        assertTrue(endJourney.isChecked() && !endJourney.isEnabled());
        remarks.findViewById(R.id.btnNextSubmit).performClick();
        next(ActivityFormPreview.class).findViewById(R.id.btnSaveAndSend).performClick();
        // Saving a DVIR that is no longer active is refused with this toast.
        assertEquals("You can\u2019t update this DVIR as it is no longer active.", ShadowToast.getTextOfLatestToast());
        next(SelectingActivity.class);
        // The service still holds 120650, the end odometer addDvir sets for an ended DVIR, so
        // nothing was sent.
        assertEquals(120650, serverDvir(id).getLastOdometerReading());
    }

    @Test
    public void emailIsRefusedWithoutATickedRowARecipientOrTheNetwork() throws Exception {
        addDvir(apiSession(), START, true);
        SelectingActivity home = signIn();
        cached(1);
        ListView list = history(home);
        View email = list.getRootView().findViewById(R.id.btEmailPdf);

        email.performClick();
        // The toast's spelling is the app's own and must match exactly.
        assertEquals("Please select PDf first", ShadowToast.getTextOfLatestToast());
        tick(list, 0);
        email.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSend).performClick();
        // An empty recipient is flagged as an error on the field itself, not with a toast.
        assertEquals("Please enter email", ((EditText) dialog.findViewById(R.id.etEmail)).getError().toString());
        dialog.findViewById(R.id.btnCancle).performClick();
        network(false);
        email.performClick();
        // Offline, the e-mail button is refused before any dialog opens.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // No mail of any kind reached the service's outbox in the whole test.
        try (Stream<Path> box = Files.list(server.outbox())) {
            assertEquals(0, box.count());
        }
    }

    // ---- helpers ----

    private int unsynced() {
        // Counts the rows getInfoTable returns with true for TRK-1001, which the tests treat as
        // unsynced; closing in finally keeps these repeated polls out of the leak check.
        android.database.Cursor c = DbHelper.getInstance(app).getInfoTable(true, "TRK-1001");
        try { return c.getCount(); } finally { c.close(); }
    }

    /** Waits until the home screen has stored this many DVIRs for offline use. */
    private void cached(int dvirs) {
        // Compared with ==, so the wait ends at exactly this count and not at a larger one.
        waitOnCacheThread(() -> DbHelper.getInstance(app).getInfoTable(false, "TRK-1001").getCount() == dvirs);
    }

    /** Ticks a row's checkbox as shown in the list. */
    private static void tick(ListView list, int row) {
        // getChildAt takes an index among the views laid out, so the adapter position is shifted
        // by the first visible position.
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.checkBox).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        // Trimmed because the remarks fields can end in whitespace after the loaded text.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /** Settings saved once (recipient, home terminal), as the draft requires. */
    private void settingsSaved() {
        // The second write goes to the inspection_app_prefs file: customEmail_size gives how many
        // customEmail_n entries follow, here one at index 0.
        PreferenceHandler.writeString(app, "COMPANY_NAME", "Example Haulage Ltd");
        app.getSharedPreferences("inspection_app_prefs", Context.MODE_PRIVATE).edit()
                .putString("value_home_terminal", "North Yard").putString("customEmail_size", "1")
                .putString("customEmail_0", "fleet@example.com").commit();
    }

    /** A history row through the draft (post-trip time picked) and the checklist (odometer) to the remarks. */
    private ActivityRemarks reopen(ListView list, int row, String odometer) {
        // A click on a position with no view; the list's item listener opens the draft for that
        // row.
        list.performItemClick(null, row, 0);
        ActivityInspectionFormDraft draft = next(ActivityInspectionFormDraft.class);
        // The post-trip date row shows because an existing DVIR is being reopened.
        assertEquals(View.VISIBLE, draft.findViewById(R.id.llPostripDate).getVisibility());
        draft.findViewById(R.id.tv_time_selected_post_trip).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        draft.findViewById(R.id.imgbtnProceedToFillForm).performClick();
        ActivityChecklist checklist = next(ActivityChecklist.class);
        // The checklist loads the previous odometer reading asynchronously; proceeding before it
        // shows would read an empty field.
        waitFor(() -> text(checklist, R.id.txtOdometerReading).length() > 0);
        if (odometer != null) ((TextView) checklist.findViewById(R.id.edtxtOdometerReading)).setText(odometer);
        checklist.findViewById(R.id.btnNext).performClick();
        return next(ActivityRemarks.class);
    }

    /** The rows' texts as the driver sees them. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // getView with no view to reuse builds a fresh row for each position, so rows that are not
        // laid out are read too; each row's visible texts are joined with spaces.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.join(" ", visibleTexts(list.getAdapter().getView(i, null, list))));
        return rows;
    }

    private static String row(long time) {
        // The same pattern as the history rows' date and time, formatted in the default time zone
        // so it matches the app's own formatting.
        return new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa").format(new Date(time));
    }

    /** Home's history button; waits for the DVIR tab's list. */
    private ListView history(SelectingActivity home) {
        home.findViewById(R.id.btn_history).performClick();
        HistoryTabActivity history = next(HistoryTabActivity.class);
        ListView list = history.findViewById(R.id.lv_history);
        // Returns on either an adapter being set or the empty-history message showing, so an empty
        // history does not hang the wait.
        waitFor(() -> list.getAdapter() != null || history.findViewById(R.id.tv_nohistory).getVisibility() == View.VISIBLE);
        return list;
    }

    private static ApiEndpointInterface api() {
        // Builds the app's ApiEndpointInterface from RetroUtils, so these requests use the app's
        // own endpoint definitions.
        return RetroUtils.getHostAdapter(null, "").create(ApiEndpointInterface.class);
    }

    /** A request through the app's own Retrofit interface, its answer delivered on the main looper. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Callback<T>> request) {
        // A one-element array lets the anonymous callback hand back the answer; a non-null answer
        // ends the wait, so a null successful body would never end it.
        Object[] answer = new Object[1];
        request.accept(new Callback<T>() {
            public void success(T t, Response response) { answer[0] = t; }
            // Rethrowing makes a failed request fail the test.
            public void failure(RetrofitError error) { throw error; }
        });
        waitFor(() -> answer[0] != null);
        return (T) answer[0];
    }

    /** A session of the driver's own (another device), for DVIRs made before this app signs in. */
    private static String apiSession() {
        LoginParams p = new LoginParams();
        p.setEmail("driver@example.com");
        p.setPassword("secret1");
        // The cast fixes T as LoginResponse; the session belongs to this separate login, not to
        // the app's sign-in.
        return call((Consumer<Callback<LoginResponse>>) cb -> api().login(p, cb)).getResponse().getResult().getSessionId();
    }

    /** POST /dvir/add of a DVIR with a major defect, a signature and a damage picture; the service's id. */
    private static String addDvir(String session, long created, boolean ended) {
        // Driver u1001 and vehicle v2001 match the account the app signs in with, so the home
        // screen caches these DVIRs for TRK-1001.
        PostDvirParam p = new PostDvirParam();
        p.setUserId("u1001");
        p.setVehicleId("v2001");
        p.setCreatedDate("" + created);
        p.setRemarks("trip of " + row(created));
        p.setEndJourney(ended);
        p.setMinorOrMajorDeffects(true);
        p.setFatalDefectsPresent(true);
        p.setDefectsCorrected(true);
        p.setStartOdometerReading(120600);
        // An ended DVIR gets 120650 as last odometer, 50 over the start; an open one keeps 0.
        p.setLastOdometerReading(ended ? 120650 : 0);
        p.setSignDriver(new byte[]{1, 2, 3});
        p.setBodyDamagePic1(new byte[]{4, 5, 6});
        p.setBodyDamageRemark1("dent");
        VehicleCharacteristicParam brakes = new VehicleCharacteristicParam();
        brakes.setId("truck-cc-1");
        brakes.setName("Air Brake System");
        brakes.setValue(true);
        brakes.setCharacteristicMajorDefects("Audible air leak");
        p.setCharacteristics(new ArrayList<>(List.of(brakes)));
        PostDvirResponse r = call((Consumer<Callback<PostDvirResponse>>) cb -> api().postDVIR(session, p, cb));
        // 201 means the service created the DVIR; the returned id is the one used for all later
        // lookups.
        assertEquals(201, (int) r.getResponse().getCode());
        return r.getResponse().getResult().getId();
    }

    /** POST /dvir/get with the app's session. */
    private PostDvirResponse.Result serverDvir(String id) {
        GetDvirByIdParam p = new GetDvirByIdParam();
        p.setUserId("u1001");
        p.setId(id);
        // The session the app stored at sign-in, not the one from apiSession.
        String session = PreferenceHandler.readString(app, "SESSIONID", "");
        return call((Consumer<Callback<PostDvirResponse>>) cb -> api().getDVIRById(session, p, cb)).getResponse().getResult();
    }

    /** A DVIR kept on the device only, stored as the preview's offline save stores a new one. */
    private void storeLocalDvir(String id, long created) {
        // The created time is written as a long and as three formatted strings, as the list and
        // the history labels read them; isSync 0 marks the row unsynced, and TRK-1001 ties it to
        // the vehicle's queries.
        OfflineDVIRModal m = new OfflineDVIRModal();
        m.setDvir_id(id);
        m.setIsSync(0);
        m.setRegNo("TRK-1001");
        m.setCarrier("TRUCK");
        m.setDateLong(created);
        m.setCreatedDate(created);
        m.setJourneyStartDate(created);
        m.setDate(new SimpleDateFormat("MM-dd-yyyy").format(new Date(created)));
        m.setTime(new SimpleDateFormat("hh:mm:ss aa").format(new Date(created)));
        m.setCreatedDateString(new SimpleDateFormat("E MMM dd HH:mm:ss yyyy").format(new Date(created)));
        m.setRemarks("made offline");
        m.setEndJourney(true);
        m.setSatisfactoryCondition(true);
        m.setDefectsCorrected(false);
        m.setFatalDefectsPresent(false);
        DbHelper.getInstance(app).addInfo(m);
    }

    /** Signs in on the login screen as a driver does and lands on the home screen. */
    private SelectingActivity signIn() {
        return signIn("driver@example.com", "secret1");
    }

    /** Cursors the app drops without closing them, as StrictMode reports them once they are collected. */
    private static List<String> leakedCursors() {
        // CopyOnWriteArrayList because reports can arrive from the finalizer thread while the test
        // reads the list.
        List<String> leaks = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Runnable::run as executor runs the penalty listener directly on whichever thread reports
        // the leak.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, v -> leaks.add(v.getMessage())).build());
        return leaks;
    }

    /** The reported ones that listed the characteristics. */
    private static List<String> characteristicQueries(List<String> leaks) {
        // Leaked cursors are reported only when they are finalized, so collection and finalization
        // run three times to make that likely before the list is read.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
        // Lower-cased so the table name matches in any case, and distinct so a query leaked
        // several times is listed once.
        return leaks.stream().filter(m -> m.toLowerCase().contains("characteristic_table where")).distinct().collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void theActiveDvirWithSixPicturesOpensAndLosesOnlyThePictureDeleted() throws Exception {
        String session = apiSession();
        String id = addDvir(session, START, false);
        // Pictures 2 to 6 are sent as one-byte arrays [n] with remarks "mark n"; with picture 1
        // from addDvir the DVIR has six.
        StringBuilder pictures = new StringBuilder("{\"userId\":\"u1001\",\"id\":\"" + id + "\"");
        for (int n = 2; n <= 6; n++)
            pictures.append(",\"bodyDamagePic" + n + "\":[" + n + "],\"bodyDamageRemark" + n + "\":\"mark " + n + "\"");
        // Sent as raw JSON through callService, since the update names only the picture fields.
        callService("/dvir/update", session, pictures + "}");
        SelectingActivity home = signIn();
        settingsSaved();
        cached(1);

        history(home).performItemClick(null, 0, 0);
        ActivityInspectionFormDraft draft = next(ActivityInspectionFormDraft.class);
        draft.findViewById(R.id.tv_time_selected_post_trip).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        draft.findViewById(R.id.imgbtnProceedToFillForm).performClick();
        ActivityChecklist checklist = next(ActivityChecklist.class);
        TableLayout shown = checklist.findViewById(R.id.tblImages);
        // Six image rows, one per stored picture, must load before one is deleted.
        waitFor(() -> shown.getChildCount() == 6);
        shown.getChildAt(0).findViewById(R.id.btnDeleteImage).performClick();   // picture 1
        ((TextView) checklist.findViewById(R.id.edtxtOdometerReading)).setText("120700");
        checklist.findViewById(R.id.btnNext).performClick();
        ActivityRemarks remarks = next(ActivityRemarks.class);
        remarks.findViewById(R.id.chbEndJourney).performClick();
        remarks.findViewById(R.id.btnNextSubmit).performClick();
        next(ActivityFormPreview.class).findViewById(R.id.btnSaveAndSend).performClick();
        next(ActivitySplashScreen.class);
        PostDvirResponse.Result saved = serverDvir(id);
        // Only picture 1 is gone; pictures 5 and 6 still have URLs, so deleting row 0 dropped none
        // of the later pictures.
        assertEquals(null, saved.getBodyDamagePic1Url());
        assertNotNull(saved.getBodyDamagePic5Url());
        assertNotNull(saved.getBodyDamagePic6Url());
    }
}
