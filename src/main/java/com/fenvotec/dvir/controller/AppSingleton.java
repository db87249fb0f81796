/*
 * Keeps the data for one inspection report in a single lazily created instance and in static
 * lists: checklist labels with matching per-item boolean flags, signature and screen-capture
 * bitmaps, remarks, and vehicle numbers. It also runs the report chain. generatePDF asks the
 * server for a PDF URL, storePDFInSDCard creates a timestamped file, the DownloadFile task fills
 * it in the background, and emailPDF sends the report to the selected recipients. A parallel FLRA
 * chain runs generateFLRAPDF, storeFlraPDFInSDCard, DownloadFlraFile and emailFlraPDF. Both chains
 * pass their work through the shared id, URL, file and sDialog fields, so each step relies on the
 * one before it having set them.
 */
package com.fenvotec.dvir.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.views.ActivitySplashScreen;
import com.fenvotec.dvir.views.SelectingActivity;
import com.dratezo.dvir.data.CustomOptionCheckList;
import com.dratezo.dvir.data.FluidLevels;
import com.dratezo.dvir.data.InformationData;
import com.dratezo.dvir.data.PropaneEquipment;
import com.dratezo.dvir.data.TractorCheckList;
import com.dratezo.dvir.data.TrailorCheckList;
import com.dratezo.dvir.data.TruckApperance;
import com.dratezo.dvir.modals.EmailPDFParams;
import com.dratezo.dvir.modals.EmailPDFResponse;
import com.dratezo.dvir.modals.GeneratePDFParams;
import com.dratezo.dvir.modals.GeneratePDFResponse;
import com.dvir.application.R;
import com.evridex.flraPojo.generateFlraRequest.GenerateFlraRequest;
import com.evridex.flraPojo.generateFlraResponse.GenerateFlraResponse;
import com.evridex.flraPojo.sendFlra.SendFlraReportRequest;
import com.evridex.flraPojo.sendFlra.SendFlraReportResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All report state lives in one object reached through getInstance, plus static fields that every
 * caller shares directly. The labels and prefill arrays are parallel by index: flag i belongs to
 * label i, so the two must stay the same length.
 */
public class AppSingleton {
    /**
     * Spinner shared by the request chain. generatePDF creates and shows it, and only emailPDF or
     * a failure path dismisses it, so the same dialog stays up across the download step.
     */
    public ProgressDialog sDialog;
    private static AppSingleton appSingletoninstance;
    /**
     * Static, so it survives resetData and is shared by every caller, unlike the instance field
     * date_post.
     */
    public static long date_long;
    /**
     * resetData sets this back to false; nothing shown here ever sets it to true.
     */
    public static boolean email_sent = false;
    public static boolean want_to_fill_more = false;

    /**
     * Source for getChecklistCustomOption, which copies it into customOptionsArray on every call.
     */
    public static ArrayList<String> customOptions = new ArrayList<>();

    /**
     * Recipient addresses, parallel by index to customEmailsSelected. The email methods send only
     * entries whose flag at the same index is true.
     */
    public static ArrayList<String> customEmails = new ArrayList<>();

    /**
     * Must have at least as many entries as customEmails. Each email method reads get(i) for every
     * index of customEmails, so a shorter list throws IndexOutOfBoundsException.
     */
    public static ArrayList<Boolean> customEmailsSelected = new ArrayList<>();


    /**
     * None of these bitmaps are cleared by resetData; they keep their values until a setter
     * replaces them.
     */
    private Bitmap bmpMechanicSignature, bmpSupervisorReviewingSignature, bmpCoDriverSignatureReporting, bmpDriverSignatureReporting, bmpInspectionFormPreview, bmpScreenCaptureRemarks, bmpScreenCaptureChecklist, bmpScreenCaptureDraft;

    private String strRemarks, strOdometerReading, strTrailerNumber, strTractorNumber;

    /**
     * Static and public, so the setter swaps the whole list for every holder of the class; callers
     * that kept the old reference see no later changes.
     */
    public static ArrayList<InformationData> arrayListInformation = new ArrayList<>();
    /**
     * Scratch arrays refilled by the getStringPrefill methods; each call allocates a new array and
     * overwrites the previous reference.
     */
    private String[] stringTractorCheckList, stringTrailorCheckList, stringCustomOptionCheckList;
    private String[] stringTruckAppearance, stringFluidLevels, stringPropaneEquipment;

    /**
     * The section lists below are static, so they outlive resetData and are shared across all uses
     * of the singleton.
     */
    public static ArrayList<TruckApperance> arrayListTruckAppearance = new ArrayList<>();
    public static ArrayList<PropaneEquipment> arrayListPropaneEquipment = new ArrayList<>();
    public static ArrayList<FluidLevels> arrayListFluidLevels = new ArrayList<>();
    public static ArrayList<TractorCheckList> arrayListTractor = new ArrayList<>();
    public static ArrayList<TrailorCheckList> arrayListTrailor = new ArrayList<>();
    public static ArrayList<CustomOptionCheckList> arrayListCustomOption = new ArrayList<>();

    /**
     * Tractor item labels. prefilDataTractorChecklist must keep the same length and order so index
     * i refers to the same item in both.
     */
    private final String[] CheckListItemsTractor = new String[]{"Air Compressor", "Air Lines", "Battery",
            "Belts and Hoses", "Body", "Brake Acessories",
            "Brakes,\nParking", "Brakes,\nService", "Clutch",
            "Coupling Devices", "Defroster / Heater", "Drive Line",
            "Engine", "Exhaust", "Fifth Wheel",
            "Fluid Levels", "Frame and Assembly", "Front Axle",
            "Fuel Tanks", "Horns", "Lights",
            "Mirrors", "Muffler", "Oil Pressure",
            "Radiator", "Rear End", "Reflectors",
            "Safety Equipment", "Starter", "Steering",
            "Suspension System", "Tire Chains", "Tires",
            "Transmission", "Trip Recorder", "Wheels and Rims",
            "Windows", "Windshield Wipers", "Other"};

    /**
     * Twelve trailer labels, matched index for index by the twelve flags in
     * prefilDataTrailerChecklist.
     */
    private final String[] checklistItemsTrailer = new String[]{"Brake Connections", "Brakes", "Coupling Devices",
            "Coupling (King) Pin", "Hitch", "Landing gear",
            "Lights-All", "Reflectors/Reflective Tape", "Suspension System",
            "Tires", "Wheels and Rims", "Other"
    };
    /**
     * Checked state of each tractor item. resetData replaces it with a fresh all-false array of
     * the same length.
     */
    public boolean[] prefilDataTractorChecklist = new boolean[]{false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false, false, false, false};

    /**
     * Ten slots, sized independently of customOptions. Custom options past the tenth have no flag
     * slot here.
     */
    public boolean[] prefilDataCustomOptionCheckList = new boolean[]{false, false, false, false, false, false, false, false, false, false};


    /**
     * Seven flags for the seven truck-appearance labels, six for fluid levels, and twelve for
     * propane equipment, each in label order.
     */
    public boolean[] prefilDataTruckAppearance = new boolean[]{false, false, false, false, false, false, false};
    public boolean[] prefilDataPropaneequipments = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false};
    public boolean[] prefilDataFluidLevels = new boolean[]{false, false, false, false, false, false};

    /**
     * Twelve flags, one per label in checklistItemsTrailer.
     */
    public boolean[] prefilDataTrailerChecklist = new boolean[]{false, false, false, false, false, false, false, false,
            false, false, false, false};
    /**
     * Display size in pixels. It stays 800 by 800 until fetchScreenDensity or the setters run.
     */
    public static int screenHeight = 800, screenWidth = 800;
    private String strScreenshotFilePath;

    /**
     * Despite its name, records the default display's height and width in pixels, not its density.
     * It uses the deprecated Display getters, which report the size available to the app.
     */
    public static void fetchScreenDensity(Activity activity) {
        screenHeight = activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
    }


    private String date, time;
    /**
     * Starts as an empty string rather than null, so callers can test length without a null check.
     */
    private String attachmentPath = "";

    /**
     * Truck-appearance labels; prefilDataTruckAppearance has the matching seven flags.
     */
    private String[] checklistTruckAppearance = new String[]{"Inside Dash", "Dash, Seat, Cab Door Kicks", "Jams, Mats",
            "Windows, etc.", "Chrome, Waxed and Polished", "Wheels, Highlighted",
            "Under Hood,Clean of Oil,Dirt and Grease"};
    private String[] checklistFluidLevels = new String[]{"Air Tank Drain", "Battery W. Level", "Brake Fluid",
            "Power Steering", "Oil Level", "Water"};
    private String[] checklistPropaneEquipment = new String[]{"Chock Blocks", "Controls", "Delivery Hose",
            "Fittings", "Hose End Valve", "Internal Valve",
            "Meter Parts", "Pump", "Remote Shut-Off",
            "Tank", "Valves", "Fire Extinguisher"};

    /**
     * Rebuilt by getChecklistCustomOption on every call, so its contents are current only right
     * after that call.
     */
    public String[] customOptionsArray;

    /**
     * The section toggles truckApperanceCheck, propaneEquipCheck, fluidLevelCheck and trailorcheck
     * start true, while the outcome flags start false. resetData touches none of them.
     */
    private boolean vehicleConditionSatisfactory = false,
            defectsCorrected = false,
            defectCorrectionNotRequired = false,
            truckApperanceCheck = true, propaneEquipCheck = true, fluidLevelCheck = true, trailorcheck = true,
            noMajorOrMinorDefectsFound = false, majorOrMinorDefectsFound = false;

    private boolean otherInspectionAddress = false, defaultInspectionAddress = false;
    String otherInspectionAddressString;

    private boolean isCoDriverSigned = false;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private AppSingleton() {
    }

    /**
     * Downloads the given URL into the given file, replacing spaces in the URL with %20.
     */
    public static void DownloadFile(String fileURL, File directory) {

        // Every checked exception is printed and swallowed, so the method returns normally even
        // when nothing was written, and callers cannot tell success from failure.
        try {
            // Only spaces are escaped, for example "report 1.pdf" becomes "report%201.pdf"; other
            // reserved characters pass through unchanged.
            fileURL = fileURL.replace(" ", "%20");
            URL url = new URL(fileURL);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();

            InputStream in = c.getInputStream();
            // The parameter named directory is opened as a file, and FileOutputStream truncates
            // any existing content before the copy.
            FileOutputStream out = new FileOutputStream(directory);

            c.getContentLength();
            // One-megabyte read buffer; each read may fill less than that, and only the bytes read
            // are written.
            int len = 1024 * 1024;
            byte[] buffer = new byte[len];

            int len1 = 0;
            // read returns -1 at end of stream. The > 0 test ends the loop there and also on a
            // zero-length read.
            while ((len1 = in.read(buffer)) > 0) {
                out.write(buffer, 0, len1);
            }

            // Only the output stream is closed, and only when the copy finishes without an
            // exception.
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and create separate
     * instances.
     */
    public synchronized static AppSingleton getInstance() {
        if (appSingletoninstance == null) {
            appSingletoninstance = new AppSingleton();
        }
        return appSingletoninstance;
    }

    public static long getDate_long() {
        return date_long;
    }

    public static void setDate_long(long date_long) {
        AppSingleton.date_long = date_long;
    }


    /**
     * Set from the generateFLRAPDF response and read by storeFlraPDFInSDCard and DownloadFlraFile,
     * so it must be set before either runs.
     */
    public String flraUrl;

    public static ArrayList<InformationData> getArrayListInformation() {
        return arrayListInformation;
    }

    /**
     * Replaces the static reference itself, so lists previously obtained from the getter are no
     * longer the one this class uses.
     */
    public static void setArrayListInformation(ArrayList<InformationData> arrayListInformation) {
        AppSingleton.arrayListInformation = arrayListInformation;
    }

    public static ArrayList<TractorCheckList> getArrayListTractor() {
        return arrayListTractor;
    }

    public static void setArrayListTractor(ArrayList<TractorCheckList> arrayListTractor) {
        AppSingleton.arrayListTractor = arrayListTractor;
    }

    public static ArrayList<TruckApperance> getArrayListTruckAppearance() {
        return arrayListTruckAppearance;
    }

    public static ArrayList<FluidLevels> getArrayListFluidLevels() {
        return arrayListFluidLevels;
    }

    public static ArrayList<PropaneEquipment> getArrayListPropaneEquip() {
        return arrayListPropaneEquipment;
    }

    public static ArrayList<TrailorCheckList> getArrayListTrailor() {
        return arrayListTrailor;
    }

    public static void setArrayListTrailor(ArrayList<TrailorCheckList> arrayListTrailor) {
        AppSingleton.arrayListTrailor = arrayListTrailor;
    }

    public static ArrayList<CustomOptionCheckList> getArrayListCustomOption() {
        return arrayListCustomOption;
    }

    public static void setArrayListCustomOption(ArrayList<CustomOptionCheckList> arrayListCustomOption) {
        AppSingleton.arrayListCustomOption = arrayListCustomOption;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        AppSingleton.screenHeight = screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        AppSingleton.screenWidth = screenWidth;
    }

    /**
     * Clears only email_sent and the six prefill flag arrays. Bitmaps, strings, section toggles,
     * static lists and the id and URL fields keep their values.
     */
    public void resetData() {
        email_sent = false;
        // Each array is replaced rather than cleared in place. Any caller still holding an array
        // from getPrefilData... keeps the old flags after a reset.
        prefilDataTrailerChecklist = new boolean[]{false, false, false, false, false, false, false, false,
                false, false, false, false};
        prefilDataTractorChecklist = new boolean[]{false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false};
        prefilDataCustomOptionCheckList = new boolean[]{false, false, false, false, false, false, false, false, false, false};
        prefilDataTruckAppearance = new boolean[]{false, false, false, false, false, false, false};
        prefilDataPropaneequipments = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false};
        prefilDataFluidLevels = new boolean[]{false, false, false, false, false, false};

    }


    public String getTimePost() {
        return timePost;
    }

    public void setTimePost(String timePost) {
        this.timePost = timePost;
    }

    /**
     * Declared after its accessors, which is legal in Java; field order has no effect here.
     */
    private String timePost;


    /**
     * Each call allocates a new array and copies the current customOptions into it. For example,
     * options ["Tarp", "Straps"] yield {"Tarp", "Straps"}.
     */
    public String[] getChecklistCustomOption() {

        customOptionsArray = new String[customOptions.size()];
        // toArray fills and returns the given array because it is exactly the list's size, so no
        // second array is created.
        customOptionsArray = customOptions.toArray(customOptionsArray);


        return customOptionsArray;

    }

    /**
     * Converts each tractor flag to the text "true" or "false" in the same order. For example,
     * flags {true, false} become {"true", "false"}.
     */
    public String[] getStringPrefillTrackor() {
        stringTractorCheckList = new String[prefilDataTractorChecklist.length];
        for (int i = 0; i < prefilDataTractorChecklist.length; i++) {
            if (prefilDataTractorChecklist[i]) {
                stringTractorCheckList[i] = "true";

            } else {
                stringTractorCheckList[i] = "false";
            }

        }
        return stringTractorCheckList;
    }

    /**
     * Same conversion as the tractor version, applied to the propane-equipment flags; the result
     * is also kept in stringPropaneEquipment.
     */
    public String[] getStringPrefillPropaneEquipment() {
        stringPropaneEquipment = new String[prefilDataPropaneequipments.length];
        for (int i = 0; i < prefilDataPropaneequipments.length; i++) {
            if (prefilDataPropaneequipments[i]) {
                stringPropaneEquipment[i] = "true";

            } else {
                stringPropaneEquipment[i] = "false";
            }

        }
        return stringPropaneEquipment;
    }

    /**
     * Same conversion for the fluid-level flags; the returned array is also stored in
     * stringFluidLevels.
     */
    public String[] getStringPrefillFluidLevels() {
        stringFluidLevels = new String[prefilDataFluidLevels.length];
        for (int i = 0; i < prefilDataFluidLevels.length; i++) {
            if (prefilDataFluidLevels[i]) {
                stringFluidLevels[i] = "true";

            } else {
                stringFluidLevels[i] = "false";
            }

        }
        return stringFluidLevels;
    }

    /**
     * Same conversion for the truck-appearance flags, with the result also stored in
     * stringTruckAppearance.
     */
    public String[] getStringPrefillTruckAppearance() {

        stringTruckAppearance = new String[prefilDataTruckAppearance.length];
        for (int i = 0; i < prefilDataTruckAppearance.length; i++) {
            if (prefilDataTruckAppearance[i]) {
                stringTruckAppearance[i] = "true";

            } else {
                stringTruckAppearance[i] = "false";
            }

        }
        return stringTruckAppearance;
    }

    /**
     * Converts all ten custom-option slots, including ones with no matching entry in
     * customOptions.
     */
    public String[] getStringPrefillCustomCheckList() {
        stringCustomOptionCheckList = new String[prefilDataCustomOptionCheckList.length];
        for (int i = 0; i < prefilDataCustomOptionCheckList.length; i++) {
            if (prefilDataCustomOptionCheckList[i]) {
                stringCustomOptionCheckList[i] = "true";

            } else {
                stringCustomOptionCheckList[i] = "false";
            }

        }
        return stringCustomOptionCheckList;
    }

    /**
     * Same conversion for the trailer flags, producing twelve strings in label order.
     */
    public String[] getStringPrefillTraloir() {
        stringTrailorCheckList = new String[prefilDataTrailerChecklist.length];


        for (int i = 0; i < prefilDataTrailerChecklist.length; i++) {
            if (prefilDataTrailerChecklist[i]) {
                stringTrailorCheckList[i] = "true";

            } else {
                stringTrailorCheckList[i] = "false";
            }

        }
        return stringTrailorCheckList;
    }


    public String getStrTractorNumber() {
        return strTractorNumber;
    }

    public void setStrTractorNumber(String strTractorNumber) {
        this.strTractorNumber = strTractorNumber;
    }

    public String getStrTrailerNumber() {
        return strTrailerNumber;
    }

    public void setStrTrailerNumber(String strTrailerNumber) {
        this.strTrailerNumber = strTrailerNumber;
    }


    public Bitmap getBmpChecklistTractor() {
        return bmpChecklistTractor;
    }

    public void setBmpChecklistTractor(Bitmap bmpChecklistTractor) {
        this.bmpChecklistTractor = bmpChecklistTractor;
    }

    public Bitmap getBmpChecklistTrailer() {
        return bmpChecklistTrailer;
    }

    public void setBmpChecklistTrailer(Bitmap bmpChecklistTrailer) {
        this.bmpChecklistTrailer = bmpChecklistTrailer;
    }

    /**
     * Declared after its accessors, like other fields in this class; resetData leaves these
     * bitmaps untouched.
     */
    private Bitmap bmpChecklistTractor, bmpChecklistTrailer;

    public boolean isVehicleConditionSatisfactory() {
        return vehicleConditionSatisfactory;
    }

    public void setVehicleConditionSatisfactory(boolean vehicleConditionSatisfactory) {
        this.vehicleConditionSatisfactory = vehicleConditionSatisfactory;
    }

    public boolean isDefectsCorrected() {
        return defectsCorrected;
    }

    public void setDefectsCorrected(boolean defectsCorrected) {
        this.defectsCorrected = defectsCorrected;
    }

    public boolean isDefectCorrectionNotRequired() {
        return defectCorrectionNotRequired;
    }

    public void setDefectCorrectionNotRequired(boolean defectCorrectionNotRequired) {
        this.defectCorrectionNotRequired = defectCorrectionNotRequired;
    }

    public boolean isNoMajorOrMinorDefectsFound() {
        return noMajorOrMinorDefectsFound;
    }

    public void setNoMajorOrMinorDefectsFound(boolean noMajorOrMinorDefectsFound) {
        this.noMajorOrMinorDefectsFound = noMajorOrMinorDefectsFound;
    }

    public boolean isMajorOrMinorDefectsFound() {
        return majorOrMinorDefectsFound;
    }

    public void setMajorOrMinorDefectsFound(boolean majorOrMinorDefectsFound) {
        this.majorOrMinorDefectsFound = majorOrMinorDefectsFound;
    }

    public boolean isOtherInspectionAddress() {
        return otherInspectionAddress;
    }

    public void setOtherInspectionAddress(boolean otherInspectionAddress) {
        this.otherInspectionAddress = otherInspectionAddress;
    }

    public boolean isDefaultInspectionAddress() {
        return defaultInspectionAddress;
    }

    public void setDefaultInspectionAddress(boolean defaultInspectionAddress) {
        this.defaultInspectionAddress = defaultInspectionAddress;
    }

    public String getOtherInspectionAddressString() {
        return otherInspectionAddressString;
    }

    public void setOtherInspectionAddressString(String otherInspectionAddressString) {
        this.otherInspectionAddressString = otherInspectionAddressString;
    }

    public boolean isCoDriverSigned() {
        return isCoDriverSigned;
    }

    public void setCoDriverSigned(boolean coDriverSigned) {
        isCoDriverSigned = coDriverSigned;
    }

    public String getStrOdometerReading() {
        return strOdometerReading;
    }

    public void setStrOdometerReading(String strOdometerReading) {
        this.strOdometerReading = strOdometerReading;
    }

    public String getStrRemarks() {
        return strRemarks;
    }

    public void setStrRemarks(String strRemarks) {
        this.strRemarks = strRemarks;
    }

    public Bitmap getBmpScreenCaptureDraft() {
        return bmpScreenCaptureDraft;
    }

    public void setBmpScreenCaptureDraft(Bitmap bmpScreenCaptureDraft) {
        this.bmpScreenCaptureDraft = bmpScreenCaptureDraft;
    }

    public Bitmap getBmpScreenCaptureChecklist() {
        return bmpScreenCaptureChecklist;
    }

    public void setBmpScreenCaptureChecklist(Bitmap bmpScreenCaptureChecklist) {
        this.bmpScreenCaptureChecklist = bmpScreenCaptureChecklist;
    }

    public Bitmap getBmpScreenCaptureRemarks() {
        return bmpScreenCaptureRemarks;
    }

    public void setBmpScreenCaptureRemarks(Bitmap bmpScreenCaptureRemarks) {
        this.bmpScreenCaptureRemarks = bmpScreenCaptureRemarks;
    }


    public String getStrScreenshotFilePath() {
        return strScreenshotFilePath;
    }

    public void setStrScreenshotFilePath(String strScreenshotFilePath) {
        this.strScreenshotFilePath = strScreenshotFilePath;
    }


    public Bitmap getBmpInspectionFormPreview() {
        return bmpInspectionFormPreview;
    }

    public void setBmpInspectionFormPreview(Bitmap bmpInspectionFormPreview) {
        this.bmpInspectionFormPreview = bmpInspectionFormPreview;
    }


    public Bitmap getBmpDriverSignatureReporting() {
        return bmpDriverSignatureReporting;
    }

    public void setBmpDriverSignatureReporting(Bitmap bmpDriverSignatureReporting) {
        this.bmpDriverSignatureReporting = bmpDriverSignatureReporting;
    }

    public Bitmap getBmpCoDriverSignatureReporting() {
        return bmpCoDriverSignatureReporting;
    }

    public void setBmpCoDriverSignatureReporting(Bitmap bmpCoDriverSignatureReporting) {
        this.bmpCoDriverSignatureReporting = bmpCoDriverSignatureReporting;
    }

    public Bitmap getBmpSupervisorReviewingSignature() {
        return bmpSupervisorReviewingSignature;
    }

    public void setBmpSupervisorReviewingSignature(Bitmap bmpSupervisorReviewingSignature) {
        this.bmpSupervisorReviewingSignature = bmpSupervisorReviewingSignature;
    }

    public Bitmap getBmpMechanicSignature() {
        return bmpMechanicSignature;
    }

    public void setBmpMechanicSignature(Bitmap bmpMechanicSignature) {
        this.bmpMechanicSignature = bmpMechanicSignature;
    }

    /**
     * Returns the internal final array itself, so a caller writing into it changes the labels
     * every other caller sees.
     */
    public String[] getCheckListItemsTractor() {
        return CheckListItemsTractor;
    }

    public String[] getChecklistItemsTrailer() {
        return checklistItemsTrailer;
    }


    /**
     * Returns the live array, so writes by the caller change the singleton's state directly until
     * resetData swaps in a new array.
     */
    public boolean[] getPrefilDataTractorChecklist() {
        return prefilDataTractorChecklist;
    }

    /**
     * Stores the caller's array by reference. Its length should match the tractor labels, because
     * the string conversion follows this array's length, not the label count.
     */
    public void setPrefilDataTractorChecklist(boolean[] prefilDataTractorChecklist) {
        this.prefilDataTractorChecklist = prefilDataTractorChecklist;
    }

    public boolean[] getPrefilDataTrailerChecklist() {
        return prefilDataTrailerChecklist;
    }

    public void setPrefilDataTrailerChecklist(boolean[] prefilDataTrailerChecklist) {
        this.prefilDataTrailerChecklist = prefilDataTrailerChecklist;
    }

    public boolean[] getPrefilDataCustomOptionCheckList() {
        return prefilDataCustomOptionCheckList;
    }

    public void setPrefilDataCustomOptionCheckList(boolean[] prefilDataCustomOptionCheckList) {
        this.prefilDataCustomOptionCheckList = prefilDataCustomOptionCheckList;
    }

    private Bitmap bmpDriverSignatureReviewing;
    /**
     * Target of the current DVIR download. storePDFInSDCard sets it and DownloadFile reads it, so
     * a second report started before the first download finishes redirects both.
     */
    File pdffile;

    public Bitmap getBmpDriverSignatureReviewing() {
        return bmpDriverSignatureReviewing;
    }

    public void setBmpDriverSignatureReviewing(Bitmap bmpDriverSignatureReviewing) {
        this.bmpDriverSignatureReviewing = bmpDriverSignatureReviewing;
    }

    /**
     * Instance field, separate from the static date_long, and not cleared by resetData.
     */
    long date_post;

    public long getDate_post() {
        return date_post;
    }

    public void setDate_post(long date_post) {
        this.date_post = date_post;
    }

    /**
     * The setters for these label arrays replace the references; the matching prefill flag arrays
     * are not resized to fit.
     */
    public String[] getChecklistTruckAppearance() {
        return checklistTruckAppearance;
    }

    public void setChecklistTruckAppearance(String[] checklistTruckAppearance) {
        this.checklistTruckAppearance = checklistTruckAppearance;
    }

    public String[] getChecklistFluidLevels() {
        return checklistFluidLevels;
    }

    public void setChecklistFluidLevels(String[] checklistFluidLevels) {
        this.checklistFluidLevels = checklistFluidLevels;
    }

    public String[] getChecklistPropaneequipment() {
        return checklistPropaneEquipment;
    }

    public boolean[] getPrefilDataTruckAppearance() {
        return prefilDataTruckAppearance;
    }

    public void setPrefilDataTruckAppearance(boolean[] prefilDataTruckAppearance) {
        this.prefilDataTruckAppearance = prefilDataTruckAppearance;
    }

    public boolean[] getPrefilDataPropaneequipments() {
        return prefilDataPropaneequipments;
    }

    public void setPrefilDataPropaneequipments(boolean[] prefilDataPropaneequipments) {
        this.prefilDataPropaneequipments = prefilDataPropaneequipments;
    }

    public boolean[] getPrefilDataFluidLevels() {
        return prefilDataFluidLevels;
    }

    public void setPrefilDataFluidLevels(boolean[] prefilDataFluidLevels) {
        this.prefilDataFluidLevels = prefilDataFluidLevels;
    }

    public void setChecklistPropaneEquipment(String[] checklistPropaneEquipment) {
        this.checklistPropaneEquipment = checklistPropaneEquipment;
    }

    /**
     * These toggles start true and are changed only by their setters.
     */
    public boolean isTruckApperanceCheck() {
        return truckApperanceCheck;
    }

    public void setTruckApperanceCheck(boolean truckApperanceCheck) {
        this.truckApperanceCheck = truckApperanceCheck;
    }

    public boolean isPropaneEquipCheck() {
        return propaneEquipCheck;
    }

    public void setPropaneEquipCheck(boolean propaneEquipCheck) {
        this.propaneEquipCheck = propaneEquipCheck;
    }

    public boolean isFluidLevelCheck() {
        return fluidLevelCheck;
    }

    public void setFluidLevelCheck(boolean fluidLevelCheck) {
        this.fluidLevelCheck = fluidLevelCheck;
    }

    public boolean isTrailorcheck() {
        return trailorcheck;
    }

    public void setTrailorcheck(boolean trailorcheck) {
        this.trailorcheck = trailorcheck;
    }

    /**
     * Holds whatever path a caller stored; none of the PDF steps shown here read or write it.
     */
    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Kept separately from the signature flag isCoDriverSigned; neither is reset by resetData.
     */
    private String coDriverName;

    public String getCoDriverName() {
        return coDriverName;
    }

    public void setCoDriverName(String coDriverName) {
        this.coDriverName = coDriverName;
    }

    /**
     * First step of the DVIR chain. It sends the report id, user id and time-zone offset, shows
     * the spinner, and on a 200 response saves the returned URL and hands off to storePDFInSDCard.
     */
    public void generatePDF(final Context context, String id) {

        GeneratePDFParams generatePDFParams = new GeneratePDFParams();
        generatePDFParams.setId(id);
        generatePDFParams.setUserId(PreferenceHandler.readString(context, "USERID", ""));
        // Client time zone offset in minutes
        generatePDFParams.setClientTimeZone("" + TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60);

        // emailPDF later reads this field to name the report to send, so it must be set before the
        // request goes out.
        this.id = id;
        // Not cancelable, so the user cannot dismiss it. On the success path it stays up until
        // emailPDF's callback dismisses it.
        sDialog = new ProgressDialog(context);
        sDialog.setCancelable(false);
        sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        sDialog.setMessage(context.getResources().getString(R.string.loading));
        sDialog.show();
        // Passed as the first argument of the request; the FLRA generate call below sends none.
        String sessionId = PreferenceHandler.readString(context, "SESSIONID", "");

        String baseUrl = "https://203.0.113.10:8080/dvir/ws";

        // A new adapter and service proxy are built for every call rather than reused.
        RestAdapter retrofit = RetroUtils.getHostAdapter(context, baseUrl);
        ApiEndpointInterface requestInterface = retrofit.create(ApiEndpointInterface.class);


        requestInterface.generatePDF(sessionId, generatePDFParams, new Callback<GeneratePDFResponse>() {
            @Override
            public void success(GeneratePDFResponse generatePDFResponse, Response response) {

                // Only code 200 continues the chain; the 404 branch and the other branch do the
                // same thing.
                if (generatePDFResponse.getResponse().getCode() == 200) {

                    // The URL may come back without a scheme; storePDFInSDCard adds one before
                    // downloading.
                    pdfUrl = generatePDFResponse.getResponse().getResult().getUrl();

                    // The spinner is not dismissed here; it stays up through the download and the
                    // email request.
                    storePDFInSDCard(context);
                } else if (generatePDFResponse.getResponse().getCode() == 404) {
                    // Shows the server message only when it is non-null; the spinner is dismissed
                    // either way.
                    sDialog.dismiss();
                    if (generatePDFResponse.getResponse().getMessage() != null) {
                        Toast.makeText(context, "" + generatePDFResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    sDialog.dismiss();
                    if (generatePDFResponse.getResponse().getMessage() != null) {
                        Toast.makeText(context, "" + generatePDFResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or parsing failures end the chain here with a fixed message.
                Toast.makeText(context, "Server error found", Toast.LENGTH_LONG).show();
                sDialog.dismiss();
            }
        });

    }

    /**
     * First step of the FLRA chain. Unlike generatePDF, it sends no session id, dismisses the
     * spinner as soon as any response arrives, and passes the id on for the email step.
     */
    public void generateFLRAPDF(final Context context, final String id) {

        GenerateFlraRequest params = new GenerateFlraRequest();
        params.setId(id);
        params.setUserId(PreferenceHandler.readString(context, "USERID", ""));

        // getOffset returns milliseconds for the current instant, daylight saving included. For
        // example, UTC+05:30 gives 19800000 ms, which becomes 330 minutes, and UTC-05:00 gives
        // -300.
        int offset = ((TimeZone.getDefault().getOffset(new Date().getTime()) / 1000) / 60);
        params.setClientTimeZone("" + offset);
        // The same minute offset is sent in both time-zone fields.
        params.setTimeZone("" + offset);

        // storeFlraPDFInSDCard forwards this.id, not its own parameter, to the download task, so
        // this assignment decides which assessment gets emailed.
        this.id = id;

        sDialog = new ProgressDialog(context);
        sDialog.setCancelable(false);
        sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        sDialog.setMessage(context.getResources().getString(R.string.loading));
        sDialog.show();

        String baseUrl = "https://203.0.113.10:8080/dvir/ws";

        RestAdapter retrofit = RetroUtils.getHostAdapter(context, baseUrl);
        ApiEndpointInterface requestInterface = retrofit.create(ApiEndpointInterface.class);
        requestInterface.generateFlraPdf(params, new Callback<GenerateFlraResponse>() {
            @Override
            public void success(GenerateFlraResponse generateFlraResponse, Response response) {
                // Dismissed before the status check because emailFlraPDF creates its own spinner
                // later.
                sDialog.dismiss();
                if (generateFlraResponse.getResponse().getCode() == 200) {
                    flraUrl = generateFlraResponse.getResponse().getResult().getUrl();
                    // Runs only on code 200; the other codes just show the server message, which
                    // may print as "null".
                    storeFlraPDFInSDCard(context,id);
                } else if (generateFlraResponse.getResponse().getCode() == 404) {
                    Toast.makeText(context, "" + generateFlraResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "" + generateFlraResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, "Server error found", Toast.LENGTH_LONG).show();
                sDialog.dismiss();
            }
        });

    }

    /**
     * Final FLRA step. It joins the selected recipients into one comma-separated string, sends the
     * assessment to them, then offers to restart at the splash screen or to leave for the home
     * screen. With no recipients it skips the request and offers the same two choices.
     */
    public void emailFlraPDF(final Context context, final String flraId) {
        String emailids = "";
        // For example, customEmails [a, b, c] with selections [true, false, true] give "a,c". A
        // comma is added only once the string is non-empty, so there is never a leading comma.
        for (int i = 0; i < customEmails.size(); i++) {
            if (customEmailsSelected.get(i)) {
                if (emailids.length() > 0) {
                    emailids = emailids + "," + customEmails.get(i);
                } else {
                    emailids = emailids + customEmails.get(i);
                }
            }
        }

        // An empty string means nothing was selected, and the else branch handles that without
        // calling the server.
        if (emailids.length() > 0) {

            // The request takes a list of assessment ids, but only one is ever sent here.
            List<String> assessmentIds = new ArrayList<>();
            assessmentIds.add(flraId);

            SendFlraReportRequest params = new SendFlraReportRequest();
            params.setAssessmentIds(assessmentIds);
            params.setRecipients(emailids);

            int timezone = ((TimeZone.getDefault().getOffset(new Date().getTime()) / 1000) / 60);

            params.setClientTimeZone("" + timezone);
            params.setTimeZone("" + timezone);

            params.setUserId(PreferenceHandler.readString(context, "USERID", ""));

            this.id = flraId;
            // Replaces any earlier spinner reference, so only this new dialog is dismissed by the
            // callbacks below.
            sDialog = new ProgressDialog(context);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(context.getResources().getString(R.string.loading));
            sDialog.show();
            String sessionId = PreferenceHandler.readString(context, "SESSIONID", "");

            String baseUrl = "https://203.0.113.10:8080/dvir/ws";

            RestAdapter retrofit = RetroUtils.getHostAdapter(context, baseUrl);
            ApiEndpointInterface requestInterface = retrofit.create(ApiEndpointInterface.class);


            // Needs a session id, unlike generateFlraPdf.
            requestInterface.sendFlraReport(sessionId, params, new Callback<SendFlraReportResponse>() {
                @Override
                public void success(SendFlraReportResponse emailPDFResponse, Response response) {

                    // On 200 the server's own message is shown as the toast text.
                    if (emailPDFResponse.getResponse().getCode() == 200) {
                        sDialog.dismiss();
                        Toast.makeText(context, emailPDFResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        // Casts context to Activity to reach its layout inflater, so the caller
                        // must pass an Activity or this throws ClassCastException.
                        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_send_email_action, null);
                        alert.setView(view);
                        Button btnYes = (Button) view.findViewById(R.id.btn_yes);
                        Button btnNo = (Button) view.findViewById(R.id.btn_no);
                        // Yes clears the prefill flags and restarts at the splash screen;
                        // CLEAR_TOP removes the activities above it if it is already in the task.
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearSingletonData();
                                context.startActivity(new Intent(context, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            }
                        });
                        // No does the same reset and restart, then also launches the home screen
                        // so the app goes to the background.
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearSingletonData();
                                context.startActivity(new Intent(context, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                context.startActivity(intent);
                            }
                        });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();


                    } else if (emailPDFResponse.getResponse().getCode() == 404) {
                        // 404 and other codes both show the server message and dismiss the
                        // spinner.
                        Toast.makeText(context, "" + emailPDFResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
                        sDialog.dismiss();

                    } else {


                        Toast.makeText(context, "" + emailPDFResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
                        sDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(context, "Server error found", Toast.LENGTH_LONG).show();
                    sDialog.dismiss();
                }
            });
        } else {
            // Nothing was sent because no recipient was selected. Both buttons reset the flags and
            // return to the splash screen, and Exit also leaves for the home screen.
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    clearSingletonData();
                    context.startActivity(new Intent(context, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(intent);
                }
            });
            alert.setNegativeButton("Return to form", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearSingletonData();
                    context.startActivity(new Intent(context, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });

            // Not cancelable, so the user must choose one of the two buttons.
            alert.setCancelable(false);
            alert.show();
        }
    }


    /**
     * Last DVIR step, reached from DownloadFile.onPostExecute. It creates no spinner of its own
     * and instead dismisses the one generatePDF left showing, then follows the same recipient and
     * dialog logic as emailFlraPDF.
     */
    private void emailPDF(final Context context) {

        // Recipients are joined exactly as in emailFlraPDF, with a comma only between selected
        // entries.
        String emailids = "";
        for (int i = 0; i < customEmails.size(); i++) {
            if (customEmailsSelected.get(i)) {
                if (emailids.length() > 0) {
                    emailids = emailids + "," + customEmails.get(i);
                } else {
                    emailids = emailids + customEmails.get(i);
                }
            }
        }

        if (emailids.length() > 0) {
            EmailPDFParams params = new EmailPDFParams();
            ArrayList<String> ids = new ArrayList<>();
            // Sends the id saved by generatePDF, so a generatePDF call for another report in
            // between changes which report is emailed.
            ids.add(id);
            params.setIds(ids);
            params.setUserId(PreferenceHandler.readString(context, "USERID", ""));
            params.setRecipients(emailids);
            // Integer division on the offset happens before the string concatenation, so this is
            // the offset in minutes, as in generatePDF.
            params.setClientTimeZone("" + TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60);

            String sessionId = PreferenceHandler.readString(context, "SESSIONID", "");


            String baseUrl = "https://203.0.113.10:8080/dvir/ws";

            RestAdapter retrofit = RetroUtils.getHostAdapter(context, baseUrl);
            ApiEndpointInterface requestInterface = retrofit.create(ApiEndpointInterface.class);

            requestInterface.emailPDF(sessionId, params, new Callback<EmailPDFResponse>() {
                @Override
                public void success(EmailPDFResponse emailPDFResponse, Response response) {

                    // Dismissed before the status check, so every server response, whatever its
                    // code, ends the spinner.
                    sDialog.dismiss();

                    // On 200 a local success string is shown instead of the server's message.
                    if (emailPDFResponse.getResponse().getCode() == 200) {

                        Toast.makeText(context, context.getString(R.string.email), Toast.LENGTH_LONG).show();
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        // As in emailFlraPDF, context must be an Activity for this cast to work.
                        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_send_email_action, null);
                        alert.setView(view);
                        Button btnYes = (Button) view.findViewById(R.id.btn_yes);
                        Button btnNo = (Button) view.findViewById(R.id.btn_no);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearSingletonData();
                                context.startActivity(new Intent(context, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearSingletonData();
                                context.startActivity(new Intent(context, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                context.startActivity(intent);
                            }
                        });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();


                    } else if (emailPDFResponse.getResponse().getCode() == 404) {
                        // 404 and other codes both show the same local error string and discard
                        // the server's message.
                        Toast.makeText(context, "" + context.getString(R.string.server_error), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(context, "" + context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(context, "Server error found", Toast.LENGTH_LONG).show();
                    sDialog.dismiss();
                }
            });
        } else {
            // The spinner from generatePDF is closed here because no request will run to close it.
            sDialog.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    clearSingletonData();
                    context.startActivity(new Intent(context, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(intent);
                }
            });
            alert.setNegativeButton("Return to form", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearSingletonData();
                    context.startActivity(new Intent(context, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });

            alert.setCancelable(false);
            alert.show();
        }

    }

    /**
     * Report id shared by the generate and email steps of both chains; the most recent call that
     * sets it wins.
     */
    public String id;
    /**
     * Set from the generatePDF response and possibly prefixed with a scheme by storePDFInSDCard
     * before DownloadFile reads it.
     */
    public String pdfUrl;
    /**
     * FLRA counterpart of pdffile, set by storeFlraPDFInSDCard and read by DownloadFlraFile.
     */
    File flraFile;

    /**
     * Picks a new file under the DVIRPlus folder in external storage, creates it empty, normalizes
     * the URL, and starts the background download. When offline it only shows a toast, and the
     * chain stops here.
     */
    private void storePDFInSDCard(Context context) {

        // Uses the deprecated shared external storage root. Writing there needs storage
        // permission, which this method does not check.
        File file = Environment.getExternalStorageDirectory();
        String path = file.getAbsolutePath() + "/DVIRPlus";
        File file1 = new File(path);
        // mkdirs creates any missing parents; its result is not checked, so a failure shows up
        // only later, when the file is created.
        if (!file1.exists()) {
            file1.mkdirs();
        }


        // Second-level timestamp, for example year_month_day_hour_minute_second, so two reports
        // saved in the same second get the same name.
        Format formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String timeStamp = formatter.format(new Date());
        System.out.println("-------Time Stamp------->>>>>>>" + timeStamp);

        pdffile = new File(path, "DVIR_" + timeStamp.trim() + ".pdf");

        // If the timestamped file already exists, nothing is downloaded or emailed and the spinner
        // stays up.
        if (!pdffile.exists()) {
            if (CommonUtils.isOnline(context)) {
                try {
                    // Creates the empty file before the download; a failure here is only printed,
                    // and the download still runs.
                    pdffile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!pdfUrl.startsWith("http://") && !pdfUrl.startsWith("https://"))
                    pdfUrl = "http://" + pdfUrl;

                // Runs on the thread-pool executor rather than the default serial one, so it does
                // not wait behind other AsyncTasks in the app.
                new DownloadFile(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same steps as storePDFInSDCard, but with the FLRA prefix and the FLRA URL. The id parameter
     * is not read; this.id is passed to the task instead.
     */
    private void storeFlraPDFInSDCard(Context context, String id) {

        File file = Environment.getExternalStorageDirectory();
        String path = file.getAbsolutePath() + "/DVIRPlus";
        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }


        Format formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String timeStamp = formatter.format(new Date());
        System.out.println("-------Time Stamp------->>>>>>>" + timeStamp);

        // The FLRA_ prefix keeps these files apart from DVIR_ files saved in the same second.
        flraFile = new File(path, "FLRA_" + timeStamp.trim() + ".pdf");

        if (!flraFile.exists()) {
            if (CommonUtils.isOnline(context)) {
                try {
                    flraFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The same scheme rule as the DVIR path, applied to flraUrl.
                if (!flraUrl.startsWith("http://") && !flraUrl.startsWith("https://"))
                    flraUrl = "http://" + flraUrl;

                // Passes the current this.id, which generateFLRAPDF set just before its request.
                new DownloadFlraFile(context, this.id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Background download for the DVIR chain. It reads pdfUrl and pdffile from the outer instance
     * when it runs, not when it is created.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        Context mContext;

        public DownloadFile(Context context) {
            super();
            this.mContext = context;
        }

        @Override
        protected Void doInBackground(String... strings) {

            // Inside this class, the name resolves to the outer static DownloadFile method,
            // because Java keeps method names and class names in separate namespaces.
            DownloadFile(pdfUrl, pdffile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after the download returns. It reports the file path whether
            // or not the download succeeded, because the static method swallows its errors.
            Toast.makeText(mContext, "PDF saved to " + pdffile.toString(), Toast.LENGTH_LONG).show();
            // Continues the chain on the main thread with the context captured at construction.
            emailPDF(mContext);
        }
    }

    /**
     * Background download for the FLRA chain. It carries the assessment id captured at creation so
     * the email step sends the right one.
     */
    private class DownloadFlraFile extends AsyncTask<String, Void, Void> {

        Context mContext;
        /**
         * Captured when the task is built, so later changes to the outer id field do not affect
         * this task's email step.
         */
        String flraId;

        public DownloadFlraFile(Context context, String flraId) {
            super();
            this.mContext = context;
            this.flraId = flraId;
        }

        @Override
        protected Void doInBackground(String... strings) {

            // Reads flraUrl and flraFile from the outer instance when the task runs.
            DownloadFile(flraUrl, flraFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Toast.makeText(mContext, "PDF saved to " + flraFile.toString(), Toast.LENGTH_LONG).show();
            // Uses the captured flraId rather than the outer id field.
            emailFlraPDF(mContext, flraId);
        }
    }

    /**
     * Goes through getInstance, so it resets the singleton even if called on some other reference;
     * in practice that is the same object.
     */
    public void clearSingletonData() {
        getInstance().resetData();
    }

    /**
     * Ends the given activity and opens SelectingActivity with CLEAR_TOP, which removes activities
     * above an existing SelectingActivity in the task.
     */
    private void finishApp(Activity activity) {
        activity.finish();
        Intent intent = new Intent(activity, SelectingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
