/*
 * Runs the remarks and sign-off step of a vehicle inspection report: it collects remarks, defect
 * and condition choices, the inspection address and signatures, then hands everything to the
 * preview screen. The static starter method stores the report models, photos and flags in static
 * fields and launches the activity, and onCreate builds the form from those fields. When the
 * history flag is set, the form is refilled from the offline record or from the server result,
 * with signatures read from the local database or downloaded. Signature areas open a capture
 * screen, and the result is read back from the app singleton. On submit, validateInputs copies the
 * choices into the singleton and redraws the signature views into bitmaps; the form values are
 * then written into both the post parameters and the offline model. The preview then starts with a
 * new report, an update parameter keyed by the server id, or the offline record.
 */
package com.fenvotec.dvir.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.OfflineDVIRModal;
import com.dratezo.dvir.modals.PostDvirParam;
import com.dratezo.dvir.modals.PostDvirResponse;
import com.dratezo.dvir.modals.UpdateDvirParam;
import com.dratezo.dvir.modals.VehicleCharacteristicPreview;
import com.dvir.application.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class ActivityRemarks extends Activity {
    private RelativeLayout mRelLytBaseViewHolder;
    private ImageView mImgVwMoveBack;
    private TextView mEdTxtPreDefinedRemarks;
    private EditText mEdTxtRemarks;
    private ScrollView mScrlVwFormScroller;
    private CheckBox mChkcBxConditionSatifactory, mChkBxDefectsCorrected, mChkBxCorrectionNotRequired;
    private CheckBox mChkBxEndJourney, mChbXMajorDefectNeeded, mChbXMinorDefectNeeded;
    private Button mBtnSubmitForm;
    private ImageView mBtnInformation;
    private RelativeLayout mRelLtyDriverSignatureReporting;
    /**
     * Package-private containers. The post-trip section is hidden for a new report, and the
     * inspection address container is disabled in read-only mode.
     */
    LinearLayout llPostTrip, llInspectionCompletedAt;
    private RelativeLayout mRelLtyMechanicSignature;
    private RelativeLayout mRelLtyDriverSignatureReviewing;
    private TextView mTxtVwDriverTagPrimary, mTxtVwMechanicTag, mTxtVwDriverTagSecondary;
    private ImageView mIvDriverSignatureReporting, mIvMechanicSignature, mIvDriverSignatureReviewing;
    private SharedPreferences mSharedPreferences;
    private ProgressDialog sDialog;
    /**
     * Request codes passed to startActivityForResult by the signature areas and matched in
     * onActivityResult to decide which image view and tag to update.
     */
    private final int CAPTURE_DRIVER_SIGNATURE_REPORTING = 100;
    private final int CAPTURE_MECHANIC_SIGNATURE = 101;
    private final int CAPTURE_DRIVER_SIGNATURE_REVIEWING = 102;
    /**
     * driverSigned gates submission in validateInputs. It becomes true when an existing report is
     * opened or after a reporting signature is captured. postDriverSigned is set after a reviewing
     * capture, or when the journey is already ended.
     */
    private boolean driverSigned = false, postDriverSigned = false;
    /**
     * Static state shared between startACtivity and the instance. Each call to startACtivity
     * overwrites all of it, and it stays set after the activity finishes. mResponse and
     * offlineDVIRModal both being null is how the code recognises a brand-new report.
     */
    public static PostDvirParam postDrDvirParam;
    public static PostDvirResponse.Result mResponse;
    public static OfflineDVIRModal mModal;
    public static OfflineDVIRModal offlineDVIRModal;
    public static Activity activity;
    public static boolean isOfflineMode;
    public static ArrayList<VehicleCharacteristicPreview> vehicleCharacteristic;
    public static ArrayList<Bitmap> bitmaps;
    public static ArrayList<String> mBodyDamageRemarks;
    /**
     * isActiveDVIR switches the form to read-only in initializeLayout. isSubmitClicked is one of
     * the conditions that force the minor-defect box on.
     */
    private static boolean isActiveDVIR;
    private static boolean isSubmitClicked;
    private AppCompatRadioButton rbDefaultInspectionAddress;
    private AppCompatRadioButton rbOtherInspectionAddress;
    /**
     * Address flags that choose the address written on submit. Only the radio click handlers,
     * onCreate for a new report and the offline history fill set them.
     */
    private boolean isOtherAddress;
    private boolean isDefaultAddress;
    private AppCompatRadioButton rbNoMajorDefectsFound;
    private AppCompatRadioButton rbMajorDefectsFound;
    private EditText etInspectionAddress;

    /**
     * Stores every argument in the static fields and then launches the activity, because the
     * screen receives its data through these fields rather than through Intent extras.
     * postDrDvirParam and mModal must be non-null, since initializeLayout reads both without
     * checks. Pass null for mResponse and offlineDvir to open an empty form for a new report.
     */
    public static void startACtivity(Activity activity, PostDvirParam param, PostDvirResponse.Result
            mResponse, OfflineDVIRModal mod, OfflineDVIRModal offlineDvir, boolean isOfflineMode,
                                     ArrayList<VehicleCharacteristicPreview> vehicleCharacteristics,
                                     ArrayList<Bitmap> list, ArrayList<String> bodyDamageRemarks, boolean isSubmitClick, boolean isActiveDvir) {

        ActivityRemarks.activity = activity;
        postDrDvirParam = param;
        ActivityRemarks.mResponse = mResponse;
        mModal = mod;
        ActivityRemarks.offlineDVIRModal = offlineDvir;
        ActivityRemarks.isOfflineMode = isOfflineMode;
        vehicleCharacteristic = vehicleCharacteristics;
        bitmaps = list;
        mBodyDamageRemarks = bodyDamageRemarks;
        isSubmitClicked = isSubmitClick;
        activity.startActivity(new Intent(activity, ActivityRemarks.class));
        // The new activity's onCreate runs only after this call returns to the main thread loop,
        // so setting this flag after startActivity still takes effect before initializeLayout
        // reads it.
        ActivityRemarks.isActiveDVIR = isActiveDvir;
    }

    /**
     * Method called when activity is created and initial/required views and services are
     * started/bring up here
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before initializeLayout, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_remarks);

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mSharedPreferences = getSharedPreferences("inspection_app_prefs", Context.MODE_PRIVATE);

        // Must run before fillHistoryData. It fills the views from postDrDvirParam and sets the
        // default address radio's label to the home terminal, and the history fill compares stored
        // addresses against that label.
        initializeLayout();

        setOnClickListners();
        setOnTouchLisnters();
        // The history fill replaces the remarks text and the checkbox states that initializeLayout
        // set from the post parameters.
        if (VehicleInspectionHistoryFragment.isFromHistoryActivity) {
            fillHistoryData();
        }

        // New report: there is no journey to end yet, so the end-journey box and post-trip section
        // are hidden. The default address and "no defects" are preselected. Because setChecked
        // here is not a click, the preference keys written by the radio click handlers are not
        // touched.
        if (mResponse == null && offlineDVIRModal == null) {
            mChkBxEndJourney.setVisibility(View.GONE);
            llPostTrip.setVisibility(View.GONE);
            rbDefaultInspectionAddress.setChecked(true);
            isDefaultAddress = true;

            rbNoMajorDefectsFound.setChecked(true);
        } else {
            // An existing report, online or offline, counts as already signed by the pre-trip
            // driver, so validateInputs does not demand a new reporting signature.
            driverSigned = true;
        }
    }

    /**
     * Method called when particular inspection history request is hit to get existing
     * details about that inspection history.
     */

    private void fillHistoryData() {
        // The offline path is taken when there is no connection or the screen was opened in
        // offline mode. In that path only the offline record is read, even if mResponse is set.
        if (!CommonUtils.isOnline(ActivityRemarks.this) || isOfflineMode) {
            if (offlineDVIRModal != null) {
                try {
                    // Joins the stored remarks with the current model's remarks and splits on ";".
                    // Trailing empty pieces are dropped by split, but empty middle pieces are
                    // kept. Example: "Brakes;" and "Lights" give "Brakes;;Lights", which becomes
                    // "Brakes;<br><br>;<br><br>Lights;<br><br>". A null mModal throws here, and
                    // the catch below then stops the whole fill.
                    String[] strings = (offlineDVIRModal.getRemarks() + ";" + mModal.getRemarks()).split(";");
                    String value = "";
                    for (int i = 0; i < strings.length; i++) {
                        value += strings[i] + ";<br><br>";
                    }
                    // Html.fromHtml turns each "<br><br>" into a blank line, so each remark shows
                    // on its own paragraph ending in ";".
                    mEdTxtRemarks.setText(Html.fromHtml(value));
                    // Stored signatures are PNG byte arrays. They are decoded only when present,
                    // because getBitmap reads the array length and would throw on null.
                    if (offlineDVIRModal.getReportingDriverSignature() != null) {
                        mIvDriverSignatureReporting
                                .setImageBitmap(getBitmap(offlineDVIRModal.getReportingDriverSignature()));
                    }
                    if (offlineDVIRModal.getReviewingDriveSignature() != null) {
                        mIvDriverSignatureReviewing
                                .setImageBitmap(getBitmap(offlineDVIRModal.getReviewingDriveSignature()));
                    }
                    // Each stored boolean is copied straight onto its control. The explicit else
                    // branches matter because this screen may already hold states set by onCreate
                    // or initializeLayout.
                    mChkBxEndJourney.setChecked(offlineDVIRModal.getEndJourney());
                    if (offlineDVIRModal.getSatisfactoryCondition()) {
                        mChkcBxConditionSatifactory.setChecked(true);
                    } else {
                        mChkcBxConditionSatifactory.setChecked(false);
                    }
                    if (offlineDVIRModal.getDefectsCorrected()) {
                        mChkBxDefectsCorrected.setChecked(true);
                    } else {
                        mChkBxDefectsCorrected.setChecked(false);
                    }
                    if (offlineDVIRModal.getFatalDefectsPresent()) {
                        mChkBxCorrectionNotRequired.setChecked(true);
                    } else {
                        mChkBxCorrectionNotRequired.setChecked(false);
                    }
                    if (offlineDVIRModal.getNoMinorOrMajorDeffects()) {
                        rbNoMajorDefectsFound.setChecked(true);
                    } else {
                        rbNoMajorDefectsFound.setChecked(false);
                    }
                    if (offlineDVIRModal.getMinorOrMajorDeffects()) {
                        rbMajorDefectsFound.setChecked(true);
                    } else {
                        rbMajorDefectsFound.setChecked(false);
                    }
                    // A stored address equal to the home terminal label (ignoring case) checks the
                    // default option; any other stored address is shown under the other option.
                    // Either choice is submitted again.
                    if (offlineDVIRModal != null && offlineDVIRModal.getInspectionCompletedAddress() != null &&
                            offlineDVIRModal.getInspectionCompletedAddress().equalsIgnoreCase(rbDefaultInspectionAddress.getText().toString())) {
                        rbDefaultInspectionAddress.setChecked(true);
                        isDefaultAddress = true;
                    } else {
                        rbDefaultInspectionAddress.setChecked(false);
                    }
                    if (offlineDVIRModal != null && offlineDVIRModal.getInspectionCompletedAddress() != null &&
                            !offlineDVIRModal.getInspectionCompletedAddress().equalsIgnoreCase(rbDefaultInspectionAddress.getText().toString())) {
                        etInspectionAddress.setVisibility(View.VISIBLE);
                        etInspectionAddress.setText(offlineDVIRModal.getInspectionCompletedAddress());
                        rbOtherInspectionAddress.setChecked(true);
                        isOtherAddress = true;
                    } else {
                        rbOtherInspectionAddress.setChecked(false);
                    }

                    // The defect checkboxes follow the static counts kept by the checklist screen,
                    // not the stored record. They therefore reflect the checklist as it stands
                    // now.
                    if (ActivityChecklist.minor_count > 0) {
                        mChbXMinorDefectNeeded.setChecked(true);
                    } else {
                        mChbXMinorDefectNeeded.setChecked(false);
                    }
                    if (ActivityChecklist.major_count > 0) {
                        mChbXMajorDefectNeeded.setChecked(true);
                    } else {
                        mChbXMajorDefectNeeded.setChecked(false);
                    }
                    // If defect remarks are shown but both counts are zero and submit was pressed
                    // on the checklist, the minor-defect box is forced on. Example: minor_count 0,
                    // major_count 0, defect text visible and isSubmitClicked true leave the minor
                    // box checked.
                    if (mEdTxtPreDefinedRemarks.getVisibility() == View.VISIBLE && ActivityChecklist.minor_count == 0 &&
                            ActivityChecklist.major_count == 0 && isSubmitClicked) {
                        mChbXMinorDefectNeeded.setChecked(true);
                    }
                    // An offline record whose journey already ended locks the end-journey box in
                    // the checked state, so the report cannot be reopened from here.
                    if (offlineDVIRModal.getEndJourney()) {
                        mChkBxEndJourney.setEnabled(false);
                        mChkBxEndJourney.setChecked(true);
                        postDriverSigned = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The online path only works from a server result. Without mResponse the form keeps
            // its initial state.
            if (mResponse != null) {
                DbHelper helper = DbHelper.getInstance(this);
                // All three signature lookups use the same transformed id. A null result means the
                // local database has no copy of that signature.
                byte[] reportingDriverSign = helper.getDriverImage(mResponse.getId().replace("-", "%"));
                byte[] reviewingDriverSign = helper.getDriverReviewingImage(mResponse.getId().replace("-", "%"));
                byte[] mechanicSign = helper.getMechImage(mResponse.getId().replace("-", "%"));
                // Same join as the offline path, but using the post parameters' remarks. This path
                // has no surrounding catch, so a null from either getter throws here.
                final String[] strings = (mResponse.getRemarks() + ";" + postDrDvirParam.getRemarks()).split(";");

                String value = "";
                for (int i = 0; i < strings.length; i++) {
                    value += strings[i] + ";<br><br>";
                }
                mEdTxtRemarks.setText(Html.fromHtml(value));
                // Null-safe check: a null Boolean from the server is treated as unchecked rather
                // than unboxed.
                if (mResponse.getNoMinorOrMajorDeffects() != null && mResponse.getNoMinorOrMajorDeffects()) {
                    rbNoMajorDefectsFound.setChecked(true);
                } else {
                    rbNoMajorDefectsFound.setChecked(false);
                }
                if (mResponse.isFatalDefectsPresent()) {
                    mChkBxCorrectionNotRequired.setChecked(true);
                } else {
                    mChkBxCorrectionNotRequired.setChecked(false);
                }
                if (mResponse.getMinorOrMajorDeffects() != null && mResponse.getMinorOrMajorDeffects()) {
                    rbMajorDefectsFound.setChecked(true);
                } else {
                    rbMajorDefectsFound.setChecked(false);
                }
                // A stored address equal to the default label, ignoring case, checks the default
                // radio. Any other non-null address is shown in the text field under the other
                // radio. A null address leaves both radios as they were. Neither branch sets the
                // address flags.
                if (mResponse.getInspectionCompletedAddress() != null && mResponse.getInspectionCompletedAddress().equalsIgnoreCase(rbDefaultInspectionAddress.getText().toString())) {
                    rbDefaultInspectionAddress.setChecked(true);
                    rbOtherInspectionAddress.setChecked(false);
                } else if (mResponse.getInspectionCompletedAddress() != null && !mResponse.getInspectionCompletedAddress().equalsIgnoreCase(rbDefaultInspectionAddress.getText().toString())) {
                    etInspectionAddress.setVisibility(View.VISIBLE);
                    etInspectionAddress.setText(mResponse.getInspectionCompletedAddress());
                    rbOtherInspectionAddress.setChecked(true);
                    rbDefaultInspectionAddress.setChecked(false);
                }

                if (mResponse.getSatisfactoryCondition()) {
                    mChkcBxConditionSatifactory.setChecked(true);
                } else {
                    mChkcBxConditionSatifactory.setChecked(false);
                }
                if (mResponse.getDefectsCorrected()) {
                    mChkBxDefectsCorrected.setChecked(true);
                } else {
                    mChkBxDefectsCorrected.setChecked(false);
                }
                try {
                    if (ActivityChecklist.minor_count > 0) {
                        mChbXMinorDefectNeeded.setChecked(true);
                    } else {
                        mChbXMinorDefectNeeded.setChecked(false);
                    }
                    if (ActivityChecklist.major_count > 0) {
                        mChbXMajorDefectNeeded.setChecked(true);
                    } else {
                        mChbXMajorDefectNeeded.setChecked(false);
                    }
                    if (mEdTxtPreDefinedRemarks.getVisibility() == View.VISIBLE && ActivityChecklist.minor_count == 0 &&
                            ActivityChecklist.major_count == 0 && isSubmitClicked) {
                        mChbXMinorDefectNeeded.setChecked(true);
                    }
                } catch (Exception e) {

                }
                // A server report that is no longer active shows as ended, and the box is locked
                // so the state cannot be undone from this screen.
                mChkBxEndJourney.setChecked(!mResponse.isActive());
                if (!mResponse.isActive()) {
                    mChkBxEndJourney.setEnabled(false);
                    postDriverSigned = true;
                }
                // Signatures are downloaded only when none of the three is stored locally. If at
                // least one is stored, only the stored ones are shown and the rest stay blank.
                if (reportingDriverSign == null && reviewingDriverSign == null && mechanicSign == null) {
                    new LoadImages().execute();
                } else {
                    if (reportingDriverSign != null) {
                        mIvDriverSignatureReporting.setImageBitmap(getBitmap(reportingDriverSign));
                    }
                    if (reviewingDriverSign != null) {
                        mIvDriverSignatureReviewing.setImageBitmap(getBitmap(reviewingDriverSign));
                    }
                    if (mechanicSign != null) {
                        mIvMechanicSignature.setImageBitmap(getBitmap(mechanicSign));
                    }
                }
            }
        }
    }

    /**
     * Downloads the three signature images from the URLs on mResponse off the main thread. It
     * reads the static mResponse when it runs, not when it is created.
     */
    public class LoadImages extends AsyncTask<Void, Void, Void> {
        Bitmap mBitmap1, mBitmap2, mBitmap3;

        @Override
        protected Void doInBackground(Void... params) {
            mBitmap1 = CommonUtils.getBitmapFromURL(mResponse.getSignDriverUrl());
            mBitmap2 = CommonUtils.getBitmapFromURL(mResponse.getSignReviewingDriverUrl());
            mBitmap3 = CommonUtils.getBitmapFromURL(mResponse.getSignMechanicUrl());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, which is required for touching the image
            // views. Whatever the download returned, including null, is set directly.
            mIvDriverSignatureReporting.setImageBitmap(mBitmap1);
            mIvDriverSignatureReviewing.setImageBitmap(mBitmap2);
            mIvMechanicSignature.setImageBitmap(mBitmap3);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Decodes a whole PNG or other encoded byte array. BitmapFactory returns null for bytes it
     * cannot decode, and a null array throws because of bit.length.
     */
    public Bitmap getBitmap(byte[] bit) {
        return BitmapFactory.decodeByteArray(bit, 0, bit.length);
    }

    /**
     * Method used here to initialize the layout/views which are used in this activity
     */

    private void initializeLayout() {
        // Looks up every view from the layout set in onCreate. The rest of the class uses these
        // fields, so this must run before any listener or fill method.
        mScrlVwFormScroller = (ScrollView) findViewById(R.id.scrlvwDataFeildsContainer);
        mEdTxtRemarks = (EditText) findViewById(R.id.edtxtRemarks);
        mBtnSubmitForm = (Button) findViewById(R.id.btnNextSubmit);
        mEdTxtPreDefinedRemarks = (TextView) findViewById(R.id.edtxtPreDefinedRemarks);
        mRelLtyDriverSignatureReporting = (RelativeLayout) findViewById(R.id.relLytDriverSignatureContainerReporting);
        mRelLtyMechanicSignature = (RelativeLayout) findViewById(R.id.relLytMechanicSignatureContainer);
        mRelLtyDriverSignatureReviewing = (RelativeLayout) findViewById(R.id.relLytDriverSignatureContainerReviewing);
        mTxtVwDriverTagPrimary = (TextView) findViewById(R.id.txtvwtapToEditDriverPrimary);
        mTxtVwDriverTagSecondary = (TextView) findViewById(R.id.txtvwtapToEditDriverSecondary);
        mTxtVwMechanicTag = (TextView) findViewById(R.id.txtvwtapToEditMechanicSecondary);
        mIvDriverSignatureReporting = (ImageView) findViewById(R.id.imgvwDriverSignatureReporting);
        mIvDriverSignatureReviewing = (ImageView) findViewById(R.id.imgvwDriverSignatureReviewing);
        mIvMechanicSignature = (ImageView) findViewById(R.id.imgvwMechanicSignatureInstance);
        mImgVwMoveBack = (ImageView) findViewById(R.id.imgvwTrackBackPress);
        mRelLytBaseViewHolder = (RelativeLayout) findViewById(R.id.rellytBaseViewHolder);
        mChkcBxConditionSatifactory = (CheckBox) findViewById(R.id.chkbxConditionSatisfactory);
        mChkBxDefectsCorrected = (CheckBox) findViewById(R.id.chkbxDefectsCorrected);
        mChkBxCorrectionNotRequired = (CheckBox) findViewById(R.id.chkbxCorrectionNotRequired);
        mChkBxEndJourney = (CheckBox) findViewById(R.id.chbEndJourney);
        mChbXMinorDefectNeeded = (CheckBox) findViewById(R.id.chkbxMinorDefectNoted);
        mChbXMajorDefectNeeded = (CheckBox) findViewById(R.id.chkbxMajorDefectNoted);
        llPostTrip = (LinearLayout) findViewById(R.id.llTimePostTrip);
        llInspectionCompletedAt = (LinearLayout) findViewById(R.id.llInspectionCompletedAt);
        rbDefaultInspectionAddress = (AppCompatRadioButton) findViewById(R.id.rbDefaultInspectionAddress);
        rbOtherInspectionAddress = (AppCompatRadioButton) findViewById(R.id.rbOtherInspectionAddress);
        rbNoMajorDefectsFound = (AppCompatRadioButton) findViewById(R.id.rbNoMajorDefectsFound);
        rbMajorDefectsFound = (AppCompatRadioButton) findViewById(R.id.rbMajorDefectsFound);
        etInspectionAddress = (EditText) findViewById(R.id.etInspectionAddress);

        // Clears the stored reviewing signature. A value is stored again only by a capture or by
        // the redraw in validateInputs, so submit does not reuse one left by an earlier session.
        AppSingleton.getInstance().setBmpDriverSignatureReviewing(null);
        // Lets the remarks fields scroll inside the outer ScrollView. Touching a field asks its
        // parent not to intercept the gesture, and touching the scroll view allows interception
        // again.
        mScrlVwFormScroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEdTxtRemarks.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        mEdTxtRemarks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mEdTxtRemarks.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mEdTxtPreDefinedRemarks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mScrlVwFormScroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEdTxtPreDefinedRemarks.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // Rebuilds the remarks display from the post parameters, skipping empty pieces. Example:
        // "a;;b" shows as "a;<br><br>b;<br><br>". A null remarks string throws here.
        String[] strings = postDrDvirParam.getRemarks().split(";");
        String value = "";
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].length() > 0)
                value += strings[i] + ";<br><br>";
        }
        mEdTxtRemarks.setText(Html.fromHtml(value));

        // Builds the defect summary text from the checklist characteristics. It counts as
        // non-empty only if something other than "<br>" tags and whitespace remains. For example,
        // "<br><br>" hides the view.
        String defectValue = CommonUtils.getAllMajorMinorsDefects(postDrDvirParam.getCharacteristics());
        mEdTxtPreDefinedRemarks.setMovementMethod(new ScrollingMovementMethod());
        if (defectValue.replace("<br>", "").trim().length() > 0) {
            mEdTxtPreDefinedRemarks.setVisibility(View.VISIBLE);
            // On screen, each ";" becomes a blank line. The stored copy keeps the ";" separators
            // but has its "<br>" tags removed.
            mEdTxtPreDefinedRemarks.setText(Html.fromHtml(defectValue.replace(";", "<br><br>")));
            postDrDvirParam.setDefectsRemarks(defectValue.replace("<br>", ""));
            // Both models receive the same defect text, so the online and offline submissions stay
            // in step.
            mModal.setDefectsRemarks(defectValue.replace("<br>", ""));
        } else {
            mEdTxtPreDefinedRemarks.setVisibility(View.GONE);
            postDrDvirParam.setDefectsRemarks("");
            mModal.setDefectsRemarks("");
        }


        mBtnInformation = (ImageView) findViewById(R.id.btn_info);
        mBtnInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info icon only shows the declaration text from resources in a dialog.
                CommonUtils.showDialog(ActivityRemarks.this,
                        ActivityRemarks.this.getResources().getString(R.string.declaration));
            }
        });

        // Initial defect checkboxes come from the checklist's static counts. Any count above zero
        // checks the box.
        if (ActivityChecklist.major_count > 0) {
            mChbXMajorDefectNeeded.setChecked(true);
        } else {
            mChbXMajorDefectNeeded.setChecked(false);
        }
        if (ActivityChecklist.minor_count > 0) {
            mChbXMinorDefectNeeded.setChecked(true);
        } else {
            mChbXMinorDefectNeeded.setChecked(false);
        }
        // Same forcing rule as in fillHistoryData: visible defect text, zero counts and the submit
        // flag together turn the minor box on.
        if (mEdTxtPreDefinedRemarks.getVisibility() == View.VISIBLE && ActivityChecklist.minor_count == 0
                && ActivityChecklist.major_count == 0 && isSubmitClicked) {
            mChbXMinorDefectNeeded.setChecked(true);
        }
        if (mModal != null) {
            // The default address radio's label becomes the home terminal. Stored addresses are
            // later compared against this label, and on submit mModal.getHomeTerminal() is written
            // when this radio is chosen.
            rbDefaultInspectionAddress.setText(mModal.getHomeTerminal());
        }

        // Read-only mode disables the editable controls. The mechanic signature area, the back
        // icon and the submit button stay enabled, so the report can still be passed on to the
        // preview.
        if (isActiveDVIR) {
            mChbXMajorDefectNeeded.setEnabled(false);
            mChbXMinorDefectNeeded.setEnabled(false);
            mEdTxtRemarks.setEnabled(false);
            rbNoMajorDefectsFound.setEnabled(false);
            rbMajorDefectsFound.setEnabled(false);
            mRelLtyDriverSignatureReporting.setEnabled(false);
            mChkBxDefectsCorrected.setEnabled(false);
            mChkBxCorrectionNotRequired.setEnabled(false);
            mRelLtyDriverSignatureReviewing.setEnabled(false);
            llInspectionCompletedAt.setEnabled(false);
            mChkBxEndJourney.setEnabled(false);
            rbDefaultInspectionAddress.setEnabled(false);
            rbOtherInspectionAddress.setEnabled(false);
            etInspectionAddress.setEnabled(false);
        }

        // The two address radios are kept mutually exclusive by hand: each click unchecks the
        // other and updates both flags. The text field is shown only for the other address.
        rbOtherInspectionAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    etInspectionAddress.setVisibility(View.VISIBLE);
                    isOtherAddress = true;
                    isDefaultAddress = false;
                    rbDefaultInspectionAddress.setChecked(false);
                } else {
                    etInspectionAddress.setVisibility(View.GONE);
                }
            }
        });

        // Choosing the default address hides the typed address field but does not clear its text.
        // The flags decide which value is used on submit.
        rbDefaultInspectionAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    etInspectionAddress.setVisibility(View.GONE);
                    rbOtherInspectionAddress.setChecked(false);
                    isOtherAddress = false;
                    isDefaultAddress = true;
                } else {
                    etInspectionAddress.setVisibility(View.GONE);
                }
            }
        });

        // The defect radios are also kept exclusive by hand. Each click records both preference
        // keys, so after a click exactly one of them is true. Programmatic setChecked calls
        // elsewhere do not write these keys.
        rbNoMajorDefectsFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    rbMajorDefectsFound.setChecked(false);
                    PreferenceHandler.writeBoolean(ActivityRemarks.this, "IS_NO_MAJOR_DEFECTS_FOUND", true);
                    PreferenceHandler.writeBoolean(ActivityRemarks.this, "IS_MAJOR_DEFECTS_FOUND", false);
                }
            }
        });

        rbMajorDefectsFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    rbNoMajorDefectsFound.setChecked(false);
                    PreferenceHandler.writeBoolean(ActivityRemarks.this, "IS_NO_MAJOR_DEFECTS_FOUND", false);
                    PreferenceHandler.writeBoolean(ActivityRemarks.this, "IS_MAJOR_DEFECTS_FOUND", true);
                }
            }
        });
    }

    /**
     * Method used to set the onClick listener over the required views of this activity.
     */

    private void setOnClickListners() {
        // Submit writes the chosen address first, then validates, then fills both models and opens
        // the preview. The address is written to the preferences and models even when validation
        // later fails.
        mBtnSubmitForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address priority is the default option, then the typed address, then the address
                // already on the server. If none applies, the models keep their previous address.
                // For a report reopened online neither flag is set until a radio is tapped; one
                // reopened offline sets the flag of its stored address.
                if (isDefaultAddress) {
                    PreferenceHandler.writeString(ActivityRemarks.this, "INSPECTION_COMPLETED_AT", mModal.getHomeTerminal());
                    mModal.setInspectionCompletedAddress(mModal.getHomeTerminal());
                    postDrDvirParam.setInspectionCompletedAddress(mModal.getHomeTerminal());
                } else if (isOtherAddress) {
                    PreferenceHandler.writeString(ActivityRemarks.this, "INSPECTION_COMPLETED_AT", etInspectionAddress.getText().toString());
                    mModal.setInspectionCompletedAddress(etInspectionAddress.getText().toString().trim());
                    postDrDvirParam.setInspectionCompletedAddress(etInspectionAddress.getText().toString().trim());
                } else if (mResponse != null) {
                    PreferenceHandler.writeString(ActivityRemarks.this, "INSPECTION_COMPLETED_AT", mResponse.getInspectionCompletedAddress());
                    mModal.setInspectionCompletedAddress(mResponse.getInspectionCompletedAddress());
                    postDrDvirParam.setInspectionCompletedAddress(mResponse.getInspectionCompletedAddress());
                }
                // Marks the journey as completed when the server report is inactive or the offline
                // record has ended. In those cases the end-journey box is also locked, and the
                // flag goes to the preview.
                Boolean isJourneyCompleted = false;
                if (mResponse != null && !mResponse.isActive()) {
                    mChkBxEndJourney.setEnabled(false);
                    isJourneyCompleted = true;
                }
                if (offlineDVIRModal != null && offlineDVIRModal.getEndJourney()) {
                    isJourneyCompleted = true;
                    mChkBxEndJourney.setEnabled(false);
                }
                // validateInputs also refreshes the singleton's signature bitmaps. The reads of
                // those bitmaps below therefore see freshly redrawn views.
                if (validateInputs()) {
                    postDrDvirParam.setDefectsCorrected(mChkBxDefectsCorrected.isChecked());
                    postDrDvirParam.setFatalDefectsPresent(mChkBxCorrectionNotRequired.isChecked());
                    postDrDvirParam.setSatisfactoryCondition(mChkcBxConditionSatifactory.isChecked());

                    // Signatures are re-encoded as PNG from the singleton.
                    // convertBitmapToByteArray returns null when the bitmap is missing. The
                    // mechanic signature is always sent as null from this screen.
                    postDrDvirParam.setSignDriver(convertBitmapToByteArray(AppSingleton.getInstance().getBmpDriverSignatureReporting()));
                    postDrDvirParam.setSignMechanic(null);
                    postDrDvirParam.setSignReviewingDriver(convertBitmapToByteArray(AppSingleton.getInstance().getBmpDriverSignatureReviewing()));
                    // The remarks text is taken as shown, untrimmed, while validateInputs stores a
                    // trimmed copy in the singleton.
                    postDrDvirParam.setRemarks(mEdTxtRemarks.getText().toString());
                    postDrDvirParam.setEndJourney(mChkBxEndJourney.isChecked());
                    postDrDvirParam.setMinorVehicleDefects(mChbXMinorDefectNeeded.isChecked());
                    postDrDvirParam.setMajorVehicleDefects(mChbXMajorDefectNeeded.isChecked());
                    postDrDvirParam.setNoMinorOrMajorDeffects(rbNoMajorDefectsFound.isChecked());
                    postDrDvirParam.setMinorOrMajorDeffects(rbMajorDefectsFound.isChecked());

                    // Time zone offset from UTC in minutes
                    int mOffset = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60;
                    // The offset is sent as a string of minutes. For example, five hours behind
                    // UTC gives -18000000 ms, which becomes "-300", and UTC+5:30 gives "330".
                    postDrDvirParam.setClientTimeZoneId(mOffset + "");

                    // Mirrors the same values into the offline model, so the preview can save or
                    // show the report without the post parameters.
                    mModal.setDefectsCorrected(mChkBxDefectsCorrected.isChecked());
                    mModal.setSatisfactoryCondition(mChkcBxConditionSatifactory.isChecked());
                    mModal.setFatalDefectsPresent(mChkBxCorrectionNotRequired.isChecked());
                    mModal.setReportingDriverSignature(convertBitmapToByteArray
                            (AppSingleton.getInstance().getBmpDriverSignatureReporting()));
                    mModal.setMechanicSignature(null);
                    mModal.setReviewingDriveSignature(convertBitmapToByteArray(AppSingleton.getInstance().getBmpDriverSignatureReviewing()));
                    mModal.setRemarks(mEdTxtRemarks.getText().toString());
                    mModal.setEndJourney(mChkBxEndJourney.isChecked());
                    mModal.setMinorVehicleDefects(mChbXMinorDefectNeeded.isChecked());
                    mModal.setMajorVehicleDefects(mChbXMajorDefectNeeded.isChecked());
                    mModal.setDefectsRemarks(postDrDvirParam.getDefectsRemarks());
                    mModal.setNoMinorOrMajorDeffects(rbNoMajorDefectsFound.isChecked());
                    mModal.setMinorOrMajorDeffects(rbMajorDefectsFound.isChecked());
                    // Offline route: the preview gets no post or update parameter, only the
                    // offline model and, if present, the stored offline record.
                    if (!CommonUtils.isOnline(ActivityRemarks.this) || isOfflineMode) {
                        if (offlineDVIRModal != null) {
                            ActivityFormPreview.start(ActivityRemarks.this, null, mModal, isOfflineMode,
                                    vehicleCharacteristic, null, offlineDVIRModal, isJourneyCompleted, bitmaps,
                                    mBodyDamageRemarks, isActiveDVIR);
                        } else {
                            ActivityFormPreview.start(ActivityRemarks.this, null, mModal, isOfflineMode,
                                    vehicleCharacteristic, null, null, isJourneyCompleted, bitmaps,
                                    mBodyDamageRemarks, isActiveDVIR);
                        }
                    } else {
                        // Online edit of an existing server report: a separate update parameter is
                        // built with the server id. It copies every post parameter field and takes
                        // the end-journey and defect boxes directly from the screen.
                        if (mResponse != null) {
                            UpdateDvirParam param = new UpdateDvirParam();
                            param.setId(mResponse.getId());
                            param.setVehicleId(postDrDvirParam.getVehicleId());
                            param.setRemarks(postDrDvirParam.getRemarks());
                            param.setUserId(postDrDvirParam.getUserId());
                            param.setSignDriver(postDrDvirParam.getSignDriver());
                            param.setBodyDamagePic1(postDrDvirParam.getBodyDamagePic1());
                            param.setBodyDamagePic2(postDrDvirParam.getBodyDamagePic2());
                            param.setBodyDamagePic3(postDrDvirParam.getBodyDamagePic3());
                            param.setBodyDamagePic4(postDrDvirParam.getBodyDamagePic4());
                            param.setBodyDamagePic5(postDrDvirParam.getBodyDamagePic5());
                            param.setBodyDamagePic6(postDrDvirParam.getBodyDamagePic6());
                            param.setCharacteristics(postDrDvirParam.getCharacteristics());
                            param.setDefectsCorrected(postDrDvirParam.getDefectsCorrected());
                            param.setFatalDefectsPresent(postDrDvirParam.isFatalDefectsPresent());
                            param.setLastOdometerReading(postDrDvirParam.getLastOdometerReading());
                            param.setStartOdometerReading(postDrDvirParam.getStartOdometerReading());
                            param.setSignMechanic(postDrDvirParam.getSignMechanic());
                            param.setSatisfactoryCondition(postDrDvirParam.getSatisfactoryCondition());
                            param.setOthers(postDrDvirParam.getOthers());
                            param.setEndJourney(mChkBxEndJourney.isChecked());
                            param.setSignReviewingDriver(postDrDvirParam.getSignReviewingDriver());
                            param.setLattitude(postDrDvirParam.getLattitude());
                            param.setLongitude(postDrDvirParam.getLongitude());
                            param.setBodyDamageRemark1(postDrDvirParam.getBodyDamageRemark1());
                            param.setBodyDamageRemark2(postDrDvirParam.getBodyDamageRemark2());
                            param.setBodyDamageRemark3(postDrDvirParam.getBodyDamageRemark3());
                            param.setBodyDamageRemark4(postDrDvirParam.getBodyDamageRemark4());
                            param.setBodyDamageRemark5(postDrDvirParam.getBodyDamageRemark5());
                            param.setBodyDamageRemark6(postDrDvirParam.getBodyDamageRemark6());
                            param.setMinorVehicleDefects(mChbXMinorDefectNeeded.isChecked());
                            param.setMajorVehicleDefects(mChbXMajorDefectNeeded.isChecked());
                            param.setJourneyEndDate(postDrDvirParam.getJourneyEndDate());
                            param.setModifiedDate(postDrDvirParam.getModifiedDate());
                            param.setDefectsRemarks(postDrDvirParam.getDefectsRemarks());
                            param.setClientTimeZoneId(postDrDvirParam.getClientTimeZoneId());
                            param.setCoDriverName(postDrDvirParam.getCoDriverName());
                            param.setCoDriverSignature(postDrDvirParam.getCoDriverSignature());
                            param.setInspectionCompletedAddress(postDrDvirParam.getInspectionCompletedAddress());
                            param.setNoMinorOrMajorDeffects(postDrDvirParam.getNoMinorOrMajorDeffects());
                            param.setMinorOrMajorDeffects(postDrDvirParam.getMinorOrMajorDeffects());
                            // Counts are copied only when set, so a null count leaves the update
                            // parameter's own value unchanged.
                            if (postDrDvirParam.getMinorCount() != null) {
                                param.setMinorCount(postDrDvirParam.getMinorCount());
                            }
                            if (postDrDvirParam.getMajorCount() != null) {
                                param.setMajorCount(postDrDvirParam.getMajorCount());
                            }
                            // A checked end-journey box sends the report as inactive. Otherwise it
                            // stays active.
                            if (mChkBxEndJourney.isChecked()) {
                                param.setActive(false);
                            } else {
                                param.setActive(true);
                            }
                            ActivityFormPreview.start(ActivityRemarks.this, null,
                                    mModal, isOfflineMode, vehicleCharacteristic, param, null, isJourneyCompleted,
                                    bitmaps, mBodyDamageRemarks, isActiveDVIR);
                        } else {
                            // Online new report: the full post parameters go to the preview and no
                            // update parameter is built.
                            ActivityFormPreview.start(ActivityRemarks.this, postDrDvirParam,
                                    mModal, isOfflineMode, vehicleCharacteristic, null, null, isJourneyCompleted, bitmaps,
                                    mBodyDamageRemarks, isActiveDVIR);
                        }
                    }
                }
            }
        });

        // Each signature area opens the capture screen with a capture_type extra naming the
        // signer. The captured bitmap comes back through the singleton, not the result Intent.
        mRelLtyDriverSignatureReporting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ActivityRemarks.this,
                                ActivitySignatureCapture.class)
                                .putExtra("capture_type", "driver_reporting"),
                        CAPTURE_DRIVER_SIGNATURE_REPORTING);
            }
        });

        mRelLtyDriverSignatureReviewing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ActivityRemarks.this,
                                ActivitySignatureCapture.class)
                                .putExtra("capture_type", "driver_reviewing"),
                        CAPTURE_DRIVER_SIGNATURE_REVIEWING);
            }
        });

        mRelLtyMechanicSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Online, a mechanic list is shown first, and the capture screen opens only from
                // its callback. Offline, the capture opens at once.
                if (CommonUtils.isOnline(ActivityRemarks.this)) {
                    CommonUtils.showMechanicList(ActivityRemarks.this, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            startActivityForResult(new Intent(ActivityRemarks.this,
                                            ActivitySignatureCapture.class)
                                            .putExtra("capture_type", "mechanic"),
                                    CAPTURE_MECHANIC_SIGNATURE);
                            return null;
                        }
                    });
                } else {
                    startActivityForResult(new Intent(ActivityRemarks.this,
                                    ActivitySignatureCapture.class)
                                    .putExtra("capture_type", "mechanic"),
                            CAPTURE_MECHANIC_SIGNATURE);
                }

            }
        });

        mImgVwMoveBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without writing anything to the models.
                finish();
            }
        });
        // The three condition checkboxes mirror each tap into the singleton. validateInputs copies
        // the same states again on submit.
        mChkcBxConditionSatifactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChkcBxConditionSatifactory.isChecked()) {
                    AppSingleton.getInstance().setVehicleConditionSatisfactory(true);
                } else {
                    AppSingleton.getInstance().setVehicleConditionSatisfactory(false);
                }
            }
        });

        mChkBxDefectsCorrected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChkBxDefectsCorrected.isChecked()) {
                    AppSingleton.getInstance().setDefectsCorrected(true);
                } else {
                    AppSingleton.getInstance().setDefectsCorrected(false);
                }
            }
        });

        mChkBxCorrectionNotRequired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChkBxCorrectionNotRequired.isChecked()) {
                    AppSingleton.getInstance().setDefectCorrectionNotRequired(true);
                } else {
                    AppSingleton.getInstance().setDefectCorrectionNotRequired(false);
                }
            }
        });
    }

    /**
     * Encodes a bitmap as PNG, which is lossless. Any exception, including a null bitmap, yields
     * null instead of failing the submit.
     */
    public byte[] convertBitmapToByteArray(Bitmap b) {

        byte[] bytes;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, baos);
            bytes = baos.toByteArray();
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful captures update the screen. The bitmap is read from the singleton and
        // the "tap to edit" label is hidden. A cancelled capture leaves the previous image and
        // flags unchanged.
        if (requestCode == CAPTURE_DRIVER_SIGNATURE_REPORTING && resultCode == RESULT_OK) {
            driverSigned = true;
            mIvDriverSignatureReporting
                    .setImageBitmap(AppSingleton.getInstance().getBmpDriverSignatureReporting());
            mTxtVwDriverTagPrimary.setVisibility(View.GONE);
        }
        if (requestCode == CAPTURE_DRIVER_SIGNATURE_REVIEWING && resultCode == RESULT_OK) {
            postDriverSigned = true;
            mIvDriverSignatureReviewing
                    .setImageBitmap(AppSingleton.getInstance().getBmpDriverSignatureReviewing());
            mTxtVwDriverTagSecondary.setVisibility(View.GONE);
        }
        // A mechanic capture sets no flag, because validation does not require a mechanic
        // signature.
        if (requestCode == CAPTURE_MECHANIC_SIGNATURE && resultCode == RESULT_OK) {
            mIvMechanicSignature
                    .setImageBitmap(AppSingleton.getInstance().getBmpMechanicSignature());
            mTxtVwMechanicTag.setVisibility(View.GONE);
        }
    }

    /**
     * Method is used to set the onTouch listener over the views of this activity.
     * Method used to hide the virtual keyboard if it comes up at runtime.
     */

    private void setOnTouchLisnters() {

        // Touching the background or the form hides the soft keyboard. Returning false lets the
        // touch continue to normal handling, such as scrolling.
        mRelLytBaseViewHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

        mScrlVwFormScroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
    }

    /**
     * Method used to hide the virtual keyboard
     *
     * @param v = of type View which is used to get the reference of the view
     *          over which we are working.
     */

    protected void hideKeyboard(View v) {
        // HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Method used to validate the data entered by user
     */

    private boolean validateInputs() {
        // Copies the trimmed remarks and the three checkbox states into the singleton before any
        // check, so they are stored even when validation fails.
        String remarks = mEdTxtRemarks.getText().toString().trim();
        AppSingleton.getInstance().setStrRemarks(remarks);
        if (mChkcBxConditionSatifactory.isChecked()) {
            AppSingleton.getInstance().setVehicleConditionSatisfactory(true);
        } else {
            AppSingleton.getInstance().setVehicleConditionSatisfactory(false);
        }
        if (mChkBxDefectsCorrected.isChecked()) {
            AppSingleton.getInstance().setDefectsCorrected(true);
        } else {
            AppSingleton.getInstance().setDefectsCorrected(false);
        }
        if (mChkBxCorrectionNotRequired.isChecked()) {
            AppSingleton.getInstance().setDefectCorrectionNotRequired(true);
        } else {
            AppSingleton.getInstance().setDefectCorrectionNotRequired(false);
        }
        // Without a reporting signature, either captured or implied by an existing report,
        // submission is refused.
        if (!driverSigned) {
            Toast.makeText(this, "Pre-Trip driver should sign first.", Toast.LENGTH_LONG).show();
            return false;
        }
        // Because && binds tighter than ||, this branch runs for a new report or whenever end
        // journey is checked. For example, an existing report with end journey unchecked goes to
        // the else branch and shows "End journey first."
        if (mResponse == null && offlineDVIRModal == null || mChkBxEndJourney.isChecked()) {
            // One of the two defect radios must be checked. Otherwise a toast is shown and
            // submission stops.
            if ((rbNoMajorDefectsFound.isChecked()) || (rbMajorDefectsFound.isChecked())) {
            } else {
                Toast.makeText(this, "Major defects found or not should select first", Toast.LENGTH_LONG).show();
                return false;
            }

            if (rbNoMajorDefectsFound.isChecked()) {
                AppSingleton.getInstance().setNoMajorOrMinorDefectsFound(true);
            } else {
                AppSingleton.getInstance().setNoMajorOrMinorDefectsFound(false);
            }

            if (rbMajorDefectsFound.isChecked()) {
                AppSingleton.getInstance().setMajorOrMinorDefectsFound(true);
            } else {
                AppSingleton.getInstance().setMajorOrMinorDefectsFound(false);
            }

            // The address choice is copied into the singleton. For the default option, the address
            // string becomes the home terminal, replacing any typed address.
            if (rbOtherInspectionAddress.isChecked()) {
                AppSingleton.getInstance().setOtherInspectionAddress(true);
                AppSingleton.getInstance().setOtherInspectionAddressString(etInspectionAddress.getText().toString());
            } else {
                AppSingleton.getInstance().setOtherInspectionAddress(false);
            }
            if (rbDefaultInspectionAddress.isChecked()) {
                AppSingleton.getInstance().setDefaultInspectionAddress(true);
                AppSingleton.getInstance().setOtherInspectionAddressString(mModal.getHomeTerminal());
            } else {
                AppSingleton.getInstance().setDefaultInspectionAddress(false);
            }

            // Render each signature view onto a white bitmap and store it
            try {
                // Each signature view is drawn onto a white ARGB_8888 bitmap of the view's current
                // size, and a mutable copy is stored. A view with zero width or height makes
                // createBitmap throw. The catch then skips the remaining signatures and keeps
                // their earlier singleton values.
                Bitmap bitmap = Bitmap.createBitmap(mIvDriverSignatureReporting.getWidth(),
                        mIvDriverSignatureReporting.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                mIvDriverSignatureReporting.draw(canvas);
                AppSingleton.getInstance().setBmpDriverSignatureReporting(bitmap.copy(Bitmap.Config.ARGB_8888, true));

                Bitmap bitmap1 = Bitmap.createBitmap(mIvDriverSignatureReviewing.getWidth(),
                        mIvDriverSignatureReviewing.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(bitmap1);
                canvas1.drawColor(Color.WHITE);
                mIvDriverSignatureReviewing.draw(canvas1);
                AppSingleton.getInstance().setBmpDriverSignatureReviewing(bitmap1.copy(Bitmap.Config.ARGB_8888, true));

                Bitmap bitmap2 = Bitmap.createBitmap(mIvMechanicSignature.getWidth(),
                        mIvMechanicSignature.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(bitmap2);
                canvas2.drawColor(Color.WHITE);
                mIvMechanicSignature.draw(canvas2);
                AppSingleton.getInstance().setBmpMechanicSignature(bitmap2.copy(Bitmap.Config.ARGB_8888, true));
            } catch (Exception e) {

            }
            // Validation succeeds even when the redraw failed, because drawing errors are
            // swallowed above.
            return true;
        } else {
            // For an existing report, further submission is allowed only once the journey is
            // marked as ended.
            Toast.makeText(this, "End journey first.", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
