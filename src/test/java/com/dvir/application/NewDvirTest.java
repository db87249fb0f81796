/*
 * Walks a new DVIR through the real screens under Robolectric: sign-in and settings, the draft
 * with date, time and co-driver, the checklist with defect dialogs and picture markers, the
 * remarks with signature pads, the preview, and the e-mail or save step. Each test then checks
 * what the app kept. It reads the SQLite tables directly, fetches the report back from the test
 * server with the stored session id, reads the PDF saved under DVIRPlus, or inspects the server's
 * outbox. The helpers depend on order: a screen is taken with next() only after the click that
 * starts it, and sign() must follow the click that opens a signature pad. Offline cases drop the
 * network before the checklist loads, so it is built from the local catalogue.
 */
package com.dvir.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dratezo.dvir.controller.VehicleInspectionForm;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.PDFHandler;
import com.dratezo.dvir.modals.VehicleCharacteristic;
import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.utils.MyService;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.views.ActivityChecklist;
import com.fenvotec.dvir.views.ActivityFormPreview;
import com.fenvotec.dvir.views.ActivityInspectionFormDraft;
import com.fenvotec.dvir.views.ActivityRemarks;
import com.fenvotec.dvir.views.ActivitySettings;
import com.fenvotec.dvir.views.ActivitySplashScreen;
import com.fenvotec.dvir.views.ActivitySignatureCapture;
import com.fenvotec.dvir.views.SelectingActivity;
import com.fenvotec.dvir.views.SendEmailActivity;
import com.google.gson.JsonObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: a new DVIR from the home screen to the saved report, its signatures and its PDFs. */
public class NewDvirTest extends AppTestBase {

    /** The app's process-wide singletons outlive a Robolectric test: start each test with a fresh database and lists. */
    @Test
    public void newInspectionOnlineIsSavedAndServedBackWithItsDefectsRemarksAndPictures() throws Exception {
        ActivityChecklist list = startInspection(signIn());
        // Each tick picks one defect and writes one remark. Steering's defect is checked later
        // among the major defects and the Lights defect among the minor ones.
        tick(list, "Canadian Code", "Steering", "Steering binding", "wheel shakes");
        tick(list, "General", "Lights", "Lens cracked", "left lens");
        markPicture(list, "dent on door");
        ActivityRemarks remarks = toRemarks(list, "12345");
        remarks.findViewById(R.id.relLytMechanicSignatureContainer).performClick();
        Dialog mechanics = ShadowDialog.getLatestDialog();
        Spinner spinner = mechanics.findViewById(R.id.spinnerMechanicList);
        // The mechanic list loads asynchronously, so the test waits until both entries are there
        // before choosing index 1.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);   // "Select Mechanic", Mike
        spinner.setSelection(1);
        mechanics.findViewById(R.id.btnOk).performClick();
        // The mechanic signature pad was opened by the OK click; x = 40 draws its stroke from
        // (40,30) to (140,60).
        sign(remarks, 40);
        ActivityFormPreview preview = submit(remarks);
        preview.findViewById(R.id.btnSaveAndSend).performClick();
        // Saving and sending is asynchronous; the toast is the signal that the server call has
        // finished.
        waitFor(() -> "DVIR Created successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // storedDvir also asserts that exactly one row exists, so a second saved report would fail
        // here.
        String[] row = storedDvir();
        assertEquals("1", row[1]);                                   // synced
        assertEquals("0", row[2]);                                   // journey open
        assertTrue(PreferenceHandler.readBoolean(app, "IS_ACTIVE", false));
        // The report is read back by the id from the local row, under the driver's session.
        JsonObject dvir = post("/dvir/get", "{\"userId\":\"u1001\",\"id\":\"" + row[0] + "\"}").getAsJsonObject("result");
        assertTrue(dvir.get("active").getAsBoolean());
        // "selcetedMajorDefects" is the server's key, spelled as it stands.
        assertEquals("[\"Steering binding\"]", item(dvir, "Canadian Code", "Steering").get("selcetedMajorDefects").toString());
        assertEquals("[\"Lens cracked\"]", item(dvir, "General", "Lights").get("selcetedMinorDefects").toString());
        // An item that was never ticked must still be present, with value false.
        assertFalse(item(dvir, "Canadian Code", "Air Brake System").get("value").getAsBoolean());
        assertTrue(dvir.get("remarks").getAsString().contains("Steering: wheel shakes"));
        assertTrue(dvir.get("remarks").getAsString().contains("Lights: left lens"));
        assertEquals("dent on door", dvir.get("bodyDamageRemark1").getAsString());
        assertNotNull(dvir.get("bodyDamagePic1Url"));
        assertNotNull(dvir.get("signDriverUrl"));
        assertEquals("Carl Codriver", dvir.get("coDriverName").getAsString());
        // 12345 is the odometer reading entered through toRemarks above.
        assertEquals(12345, dvir.get("startOdometerReading").getAsLong());
    }

    /**
     * With no network the checklist comes from the local catalogue, the report is stored with
     * is_sync 0, and a second inspection is blocked until a reconnect syncs the first one.
     */
    @Test
    public void newInspectionOfflineComesFromTheCatalogueAndIsStoredUnsyncedAndBlocksASecondThenSyncs() throws Exception {
        SelectingActivity home = signIn();
        // Going offline before startInspection makes the checklist load from the local database
        // instead of the server.
        goOffline();
        ActivityChecklist list = startInspection(home);
        assertEquals(6, ((TableLayout) list.findViewById(R.id.tblCheckList)).getChildCount());   // the vehicle's categories
        assertEquals(List.of("Air Brake System", "Steering"), names(grid(list, "Canadian Code")));   // TRUCK items only
        saveOffline(list);
        assertEquals("DVIR Created successfully.", ShadowToast.getTextOfLatestToast());

        String[] row = storedDvir();
        assertEquals("0", row[1]);                                   // not synced
        assertEquals("0", row[2]);                                   // journey open
        assertEquals(row[0], PreferenceHandler.readString(app, "ACTIVE_DVIR_ID", ""));
        // selected() returns the major defect if there is one, otherwise the minor one.
        assertEquals("Fuel line leaking", selected(row[0], "Fuel Lines"));
        assertEquals("Cap seal worn", selected(row[0], "Coolant"));   // the second of its item's defects

        // With an open report, tapping inspection again must only ask to mark the report complete.
        // The following assertion checks that no screen was started.
        next(SelectingActivity.class).findViewById(R.id.btn_vehicleinspctn).performClick();
        assertEquals(app.getString(R.string.want_mark_complete),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The service has to run for the connectivity broadcast to trigger a sync.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls until the single row's is_sync becomes "1".
        waitFor(() -> "1".equals(storedDvir()[1]));
        // The id is read from ACTIVE_DVIR_ID after the sync, not taken from the row read earlier.
        JsonObject dvir = post("/dvir/get", "{\"userId\":\"u1001\",\"id\":\""
                + PreferenceHandler.readString(app, "ACTIVE_DVIR_ID", "") + "\"}").getAsJsonObject("result");
        assertEquals("[\"Cap seal worn\"]", item(dvir, "Fluid Levels", "Coolant").get("selcetedMinorDefects").toString());
    }

    /**
     * Rebuilding the splash screen stands for a restart. The offline block must still hold, now
     * reported as a toast when the second report is saved.
     */
    @Test
    public void afterAnOfflineRestartASecondInspectionIsRefusedOnSave() {
        SelectingActivity home = signIn();
        goOffline();
        saveOffline(startInspection(home));
        next(SelectingActivity.class);
        Robolectric.buildActivity(ActivitySplashScreen.class).setup();   // the app starts again, still offline
        saveOffline(startInspection(next(SelectingActivity.class)));
        assertEquals("Previous DVIR is still active, please complete the report first.", ShadowToast.getTextOfLatestToast());
        // Called only for its assertion that exactly one row is stored.
        storedDvir();                                                // still only the first
    }

    /**
     * A saved pad returns its bitmap to the draft and the app singleton. A pad closed with Exit
     * must leave both holding the earlier bitmap.
     */
    @Test
    public void signatureStrokesComeBackToTheCallerAndExitKeepsTheOldOne() {
        signIn().findViewById(R.id.btn_vehicleinspctn).performClick();
        ActivityInspectionFormDraft draft = next(ActivityInspectionFormDraft.class);
        ImageView shown = draft.findViewById(R.id.imgvwCoDriverSignatureReporting);
        draft.findViewById(R.id.relLytCoDriverSignatureContainerReporting).performClick();
        // With x = 25 the stroke runs from (25,30) to (125,60), which are the points expected in
        // the bitmap's description two lines down.
        sign(draft, 25);
        Bitmap signature = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The view and the singleton must hold the very same Bitmap object, not a copy.
        assertSame(AppSingleton.getInstance().getBmpCoDriverSignatureReporting(), signature);
        assertTrue(shadowOf(signature).getDescription().contains("Point(25.0,30.0,MOVE_TO), Point(125.0,60.0,LINE_TO)"));

        draft.findViewById(R.id.relLytCoDriverSignatureContainerReporting).performClick();
        // Opens a second pad by hand instead of through sign(), so it can be closed with Exit
        // rather than Save.
        Intent request = shadowOf(app).getNextStartedActivity();
        ActivitySignatureCapture pad = Robolectric.buildActivity(ActivitySignatureCapture.class, request).setup().get();
        stroke(pad, 70);
        pad.findViewById(R.id.btnExit).performClick();
        assertTrue(pad.isFinishing());
        // The pad's result is delivered to the draft as its activity result, exactly as after a
        // save.
        shadowOf(draft).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        assertSame(signature, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertSame(signature, AppSingleton.getInstance().getBmpCoDriverSignatureReporting());
    }

    /**
     * Once a recipient is ticked, the button reads "Save & Send". Sending must put one mail in the
     * outbox, addressed to the recipient saved in signIn, and keep one PDF on the device.
     */
    @Test
    public void savedOnlineThePdfIsDownloadedAndMailedToTheTickedRecipients() throws Exception {
        ActivityFormPreview preview = toPreview();
        preview.findViewById(R.id.btnSendEmail).performClick();
        SendEmailActivity send = next(SendEmailActivity.class);
        ListView emails = send.findViewById(R.id.lv_send_email);
        // getView builds the first recipient row, so its checkbox can be ticked directly.
        View first = emails.getAdapter().getView(0, null, emails);
        ((CheckBox) first.findViewById(R.id.cb_email_select)).setChecked(true);
        Button sendButton = send.findViewById(R.id.sendbtn);
        assertEquals("Save & Send", sendButton.getText().toString());
        sendButton.performClick();
        waitFor(() -> app.getString(R.string.email).equals(ShadowToast.getTextOfLatestToast()));
        // The outbox holds one directory per mail, and each has a message.txt inside.
        assertEquals(1, server.outbox().toFile().list().length);
        File mail = server.outbox().toFile().listFiles()[0];
        String message = new String(Files.readAllBytes(mail.toPath().resolve("message.txt")), StandardCharsets.UTF_8);
        assertTrue(message.startsWith("To: fleet@example.com"));
        // The attachment name uses the stored id with '%' replaced by '-'.
        assertTrue(message.contains("DVIR_" + storedDvir()[0].replace('%', '-') + ".pdf"));
        // ISO-8859-1 maps each byte to one char, so the file's first four bytes can be compared
        // with the PDF header.
        assertTrue(new String(downloadedPdf(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void withNoRecipientTickedSaveOnlyKeepsJustThePdf() throws Exception {
        ActivityFormPreview preview = toPreview();
        preview.findViewById(R.id.btnSendEmail).performClick();
        SendEmailActivity send = next(SendEmailActivity.class);
        assertEquals("Save Only", ((TextView) send.findViewById(R.id.sendbtn)).getText().toString());
        send.findViewById(R.id.sendbtn).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("PDF saved to"));
        assertTrue(new String(downloadedPdf(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertEquals(0, server.outbox().toFile().list().length);
        assertFalse(AppSingleton.getInstance().sDialog.isShowing());   // the "loading" spinner is gone
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", choice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Return to form", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void withDontAskAgainSetTheReportsOwnPdfIsSavedStraightAway() throws Exception {
        ActivityFormPreview preview = toPreview();
        // "don't ask again" ticked on an earlier report's e-mail screen, as SendEmailActivity stores it
        app.getSharedPreferences("inspection_app_prefs", 0).edit().putString("donot_ask_again_checked", "yes").commit();
        preview.findViewById(R.id.btnSendEmail).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("PDF saved to"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(downloadedPdf()), 1);
        // The text is given as the assertion message, so a failure shows what the page held.
        assertTrue(text, text.contains("Report id: " + storedDvir()[0].replace('%', '-')));
    }

    @Test
    public void checklistNeedsAnOdometerAndUntickingAnItemDropsItsDefects() {
        ActivityChecklist list = startInspection(signIn());
        tick(list, "General", "Brakes", "Air leak", "hiss at rear");
        GridView general = grid(list, "General");
        // Clicks the first General item again; the assertions rely on it being Brakes, ticked
        // above, so this click unticks it.
        general.performItemClick(general.getChildAt(0), 0, 0);
        ((EditText) list.findViewById(R.id.edtxtOdometerReading)).setText("");
        list.findViewById(R.id.btnNext).performClick();
        assertEquals("Please enter odometer reading ", ShadowToast.getTextOfLatestToast());
        ActivityRemarks remarks = toRemarks(list, "700");
        // With no defect left, the predefined-remarks summary is hidden and the major-defect box
        // stays unticked.
        assertEquals(View.GONE, remarks.findViewById(R.id.edtxtPreDefinedRemarks).getVisibility());   // no defect summary
        assertFalse(((CheckBox) remarks.findViewById(R.id.chkbxMajorDefectNoted)).isChecked());
        assertFalse(((TextView) remarks.findViewById(R.id.edtxtRemarks)).getText().toString().contains("hiss"));
    }

    /**
     * Builds the device PDF straight from a PDFHandler without going through any screens. It
     * checks the carrier line, ticked and unticked boxes, the remarks and the footer.
     */
    @Test
    public void devicePdfHoldsCarrierTickedItemsAndRemarks() throws Exception {
        // External storage must report as mounted for generatePdf to have somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PDFHandler handler = new PDFHandler();
        handler.getTemplateTruckNo().setCarrier("Example Haulage Ltd");
        handler.getTemplateTruckNo().setBrakes_service(true);
        handler.getTemplateTruckNo().setMirrors(true);
        handler.getTemplateEndDetail().setRemarks("Brake pedal soft");
        VehicleInspectionForm form = new VehicleInspectionForm();
        form.generatePdf(handler);
        // form.path is where generatePdf wrote the file; only the first page is read.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(form.path), 1);
        assertTrue(text, text.contains("CARRIER: Example Haulage Ltd"));
        assertTrue(text.contains("[X] Brakes, Service"));
        assertTrue(text.contains("[X] Mirrors"));
        assertTrue(text.contains("[ ] Horn"));
        assertTrue(text.contains("Brake pedal soft"));
        assertTrue(text.contains("Brought to you by fleetvendor.example"));   // HeaderFooter's footer
    }

    // ---- the screens, as a driver uses them ----

    /** Signs in through the login screen, then saves the settings the first inspection asks for (a recipient). */
    private SelectingActivity signIn() {
        // The first inspection tap from a fresh sign-in goes through the draft into the settings
        // screen. Settings are saved there before the test returns to the home screen.
        signIn("driver@example.com", "secret1").findViewById(R.id.btn_vehicleinspctn).performClick();
        next(ActivityInspectionFormDraft.class);
        ActivitySettings settings = next(ActivitySettings.class);
        // Waits for the home terminal to load, so saving does not happen before the settings
        // screen has filled in.
        waitFor(() -> ((TextView) settings.findViewById(R.id.edtxtHomeTerminalValue)).length() > 0);
        ((EditText) settings.findViewById(R.id.et_setting_email_id)).setText("fleet@example.com");
        // The address must be added to the list with this button, not just typed, to be saved as a
        // recipient.
        settings.findViewById(R.id.btn_setting_email_add).performClick();
        settings.findViewById(R.id.btnSaveSettings).performClick();
        return next(SelectingActivity.class);
    }

    /** Home → draft (date and time picked, co-driver named) → checklist, loaded. */
    private ActivityChecklist startInspection(SelectingActivity home) {
        home.findViewById(R.id.btn_vehicleinspctn).performClick();
        ActivityInspectionFormDraft draft = next(ActivityInspectionFormDraft.class);
        draft.findViewById(R.id.txtvwTimeStamp).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is the third month.
        date.updateDate(2025, 2, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callbacks run before the next dialog is opened.
        idle();
        draft.findViewById(R.id.tv_time_selected).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) draft.findViewById(R.id.etCoDriverName)).setText("Carl Codriver");
        draft.findViewById(R.id.imgbtnProceedToFillForm).performClick();
        ActivityChecklist list = next(ActivityChecklist.class);
        // The checklist rows are filled in asynchronously; the screen is returned only once at
        // least one category row exists.
        waitFor(() -> ((TableLayout) list.findViewById(R.id.tblCheckList)).getChildCount() > 0);
        return list;
    }

    private void goOffline() {
        // With a null active network, the app's connectivity checks see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Ticks two items in two categories, enters the odometer, signs and saves. */
    private void saveOffline(ActivityChecklist list) {
        tick(list, "Fuel Delivery", "Fuel Lines", "Fuel line leaking", "smell of diesel");
        tick(list, "Fluid Levels", "Coolant", "Cap seal worn", "topped up");
        // An odometer of 500 and the reporting signature are the least the remarks screen needs
        // before Save and Send.
        submit(toRemarks(list, "500")).findViewById(R.id.btnSaveAndSend).performClick();
    }

    /** The shortest online inspection up to the preview: one ticked item, odometer, reporting signature. */
    private ActivityFormPreview toPreview() {
        ActivityChecklist list = startInspection(signIn());
        tick(list, "General", "Brakes", "Air leak", "hiss at rear");
        return submit(toRemarks(list, "700"));
    }

    /**
     * Finds the category row by its label text and returns that row's grid. It throws if no row
     * has that label, so a misspelled category fails the test at once.
     */
    private GridView grid(Activity list, String category) {
        TableLayout table = list.findViewById(R.id.tblCheckList);
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_truck_app_tag)).getText().toString().equals(category))
                return row.findViewById(R.id.grdvwCheclistTruckAppearance);
        }
        throw new AssertionError("no category " + category);
    }

    /**
     * Item names in adapter order; tick() uses the index of a name as the grid position to click.
     */
    private static List<String> names(GridView grid) {
        ListAdapter a = grid.getAdapter();
        return java.util.stream.IntStream.range(0, a.getCount())
                .mapToObj(i -> ((VehicleCharacteristic) a.getItem(i)).getName()).collect(Collectors.toList());
    }

    /** Ticks an item, picks one defect in the dialog's multi-select and submits it with a remark. */
    private void tick(Activity list, String category, String item, String defect, String remark) {
        GridView grid = grid(list, category);
        // Idles first so the grid has laid out its child views before one is clicked.
        idle();
        int position = names(grid).indexOf(item);
        // Uses the child at the adapter index, which assumes every item up to that position has a
        // child view. A missing name gives index -1.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the defect spinner shows a multi-select AlertDialog, taken as the latest alert
        // dialog.
        dialog.findViewById(R.id.spinnerDefects).performClick();
        AlertDialog defects = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter choices = defects.getListView().getAdapter();
        for (int i = 0; i < choices.getCount(); i++)
            if (choices.getItem(i).toString().endsWith(": " + defect)) shadowOf(defects).clickOnItem(i);
        defects.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) dialog.findViewById(R.id.etForgotEmailId)).setText(remark);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    /** Adds the vehicle's first picture through the chooser and long-presses a numbered marker on it. */
    private void markPicture(ActivityChecklist list, String remark) throws InterruptedException {
        // Choosing ivTruck in the chooser adds the vehicle's picture as the first row of the
        // images table.
        list.findViewById(R.id.btnAddImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivTruck).performClick();
        View row = ((TableLayout) list.findViewById(R.id.tblImages)).getChildAt(0);
        ImageView picture = row.findViewById(R.id.ivImage);
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 40, 0));
        Thread.sleep(950);                                         // a marker needs a press of 900 ms
        // The up event repeats the down event's point (60,40), so the press counts as a long press
        // at one spot rather than a drag.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 950, MotionEvent.ACTION_UP, 60, 40, 0));
        ((EditText) ((LinearLayout) row.findViewById(R.id.llEdittExt)).getChildAt(0)).setText(remark);
    }

    /** Enters the odometer reading and goes on to the remarks. */
    private ActivityRemarks toRemarks(ActivityChecklist list, String odometer) {
        ((EditText) list.findViewById(R.id.edtxtOdometerReading)).setText(odometer);
        list.findViewById(R.id.btnNext).performClick();
        // next() only finds ActivityRemarks if the odometer check passed; with an empty reading a
        // toast is shown instead.
        return next(ActivityRemarks.class);
    }

    /** Signs as the reporting driver and submits the remarks. */
    private ActivityFormPreview submit(ActivityRemarks remarks) {
        // The click starts the signature pad, which sign() takes as the next started activity.
        remarks.findViewById(R.id.relLytDriverSignatureContainerReporting).performClick();
        sign(remarks, 10);
        remarks.findViewById(R.id.btnNextSubmit).performClick();
        return next(ActivityFormPreview.class);
    }

    /** Takes the signature pad the caller just opened, draws a stroke from x, saves, and hands the result back. */
    private void sign(Activity caller, int x) {
        // Takes the last started activity and asserts it is the signature pad. Calling sign()
        // without first opening a pad fails here.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySignatureCapture.class.getName(), request.getComponent().getClassName());
        ActivitySignatureCapture pad = Robolectric.buildActivity(ActivitySignatureCapture.class, request).setup().get();
        stroke(pad, x);
        pad.findViewById(R.id.btnSavesignature).performClick();
        // The pad's result code and intent are delivered to the caller as if the pad had finished
        // normally.
        shadowOf(caller).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    /**
     * Draws one stroke: down at (x,30), move to (x+100,60), up at the same point. For x = 10 that
     * is (10,30) to (110,60).
     */
    private static void stroke(ActivitySignatureCapture pad, int x) {
        // Idles first so the canvas has been laid out before touches arrive.
        idle();
        View canvas = pad.findViewById(R.id.signatureCanvas);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 100, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x + 100, 60, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- what the app stored ----

    /** The only stored DVIR: dvir_id, is_sync, End_Journey. */
    private String[] storedDvir() {
        // Asserts there is exactly one row in Information. is_sync and End_Journey come back as
        // text, such as "0" or "1".
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT dvir_id, is_sync, End_Journey FROM Information", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return new String[]{c.getString(0), c.getString(1), c.getString(2)};
        }
    }

    private String selected(String dvirId, String name) {
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT SELECTED_MAJOR, SELECTED_MINOR FROM "
                + "Characteristic_selected_table WHERE CHARACTISTIC_SELECTED_DVIRID = ? AND CHARACTERISTIC_SELECTED_NAME = ?", new String[]{dvirId, name})) {
            c.moveToFirst();
            // A null major column falls back to the minor column, so one call covers both kinds of
            // defect.
            return c.getString(0) != null ? c.getString(0) : c.getString(1);
        }
    }

    /** The one PDF the app saved in DVIRPlus/. */
    private static byte[] downloadedPdf() throws Exception {
        // The PDFs are saved in the DVIRPlus folder of external storage; the test expects exactly
        // one file there.
        File[] files = new File(Environment.getExternalStorageDirectory(), "DVIRPlus").listFiles();
        assertEquals(1, files.length);
        return Files.readAllBytes(files[0].toPath());
    }

    /** Calls the service as the signed-in app does (its session id) and returns the answer's "response". */
    private JsonObject post(String path, String body) throws Exception {
        // Uses the session id the app stored at sign-in, so the call acts as that driver.
        JsonObject response = callService(path, PreferenceHandler.readString(app, "SESSIONID", ""), body);
        // Requires code 200; the whole response is the failure message.
        assertEquals(response.toString(), 200, response.get("code").getAsInt());
        return response;
    }

    /**
     * Searches the category's array under vehicleCharacteristics for an entry with that name and
     * throws if none is found.
     */
    private static JsonObject item(JsonObject dvir, String category, String name) {
        for (com.google.gson.JsonElement e : dvir.getAsJsonObject("vehicleCharacteristics").getAsJsonArray(category))
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        throw new AssertionError("no " + name);
    }

    /**
     * After going to the e-mail screen and back, the preview's pause and resume must not add
     * category rows or pictures a second time.
     */
    @Test
    public void backFromTheEmailScreenThePreviewShowsItsChecklistAndPictureOnce() throws Exception {
        ActivityChecklist list = startInspection(signIn());
        tick(list, "General", "Brakes", "Air leak", "hiss at rear");
        markPicture(list, "dent on door");
        ActivityFormPreview preview = submit(toRemarks(list, "700"));
        TableLayout checklist = preview.findViewById(R.id.tblCheckList), pictures = preview.findViewById(R.id.tblImages);
        // Keeps the first count of category rows to compare after resume.
        int categories = checklist.getChildCount();
        assertEquals(1, pictures.getChildCount());
        preview.findViewById(R.id.btnSendEmail).performClick();
        next(SendEmailActivity.class);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause and resume are called directly on the preview, as when it comes back into view
        // from the e-mail screen.
        instrumentation.callActivityOnPause(preview);
        instrumentation.callActivityOnResume(preview);
        assertEquals(categories, checklist.getChildCount());
        assertEquals(1, pictures.getChildCount());
    }

    /**
     * With location denied and a rationale due, Proceed must explain with a toast and ask for
     * permission again with request code 10.
     */
    @Test
    public void proceedingAfterLocationWasDeniedOnceExplainsAndAsksAgain() {
        SelectingActivity home = signIn();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        home.findViewById(R.id.btn_vehicleinspctn).performClick();
        ActivityInspectionFormDraft draft = next(ActivityInspectionFormDraft.class);
        draft.findViewById(R.id.txtvwTimeStamp).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        draft.findViewById(R.id.tv_time_selected).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The pickers above were accepted with their preset values, so only the permission check
        // can stop Proceed.
        draft.findViewById(R.id.imgbtnProceedToFillForm).performClick();
        assertEquals("Location permission is required to start the inspection", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shadowOf(draft).getLastRequestedPermission().requestCode);
    }

    /**
     * Two items in different categories are ticked and the later category's item is unticked. Only
     * the first item's defect summary and remark must remain.
     */
    @Test
    public void untickingAnItemOfALaterCategoryKeepsAnotherItemsDefectAndRemark() {
        ActivityChecklist list = startInspection(signIn());
        tick(list, "Fuel Delivery", "Fuel Tank", "Tank dented", "strap rattles");
        tick(list, "General", "Brakes", "Air leak", "hiss at rear");
        GridView general = grid(list, "General");
        // Unticks the first General item, which the assertions take to be the Brakes item ticked
        // just above.
        general.performItemClick(general.getChildAt(0), 0, 0);
        ActivityRemarks remarks = toRemarks(list, "700");
        // The summary line has the form "[Minor]-" followed by the item and defect, which is how
        // the minor Fuel Tank defect appears.
        assertEquals("[Minor]-Fuel Tank: Tank dented", ((TextView) remarks.findViewById(R.id.edtxtPreDefinedRemarks)).getText().toString().trim());
        assertEquals("Fuel Tank: strap rattles;", ((TextView) remarks.findViewById(R.id.edtxtRemarks)).getText().toString().trim());
    }
}
