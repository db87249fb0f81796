/*
 * Shows the header of a vehicle inspection draft and collects its details. The form holds carrier,
 * address, home terminal, driver number and truck number from shared preferences, plus pre-trip
 * date and time, post-trip date and time when an id is passed, and the co-driver name and
 * signature. onCreate reads the intent extras and binds the views. checkForSettingsData then
 * either sends the user to ActivitySettings when required preferences are empty, or calls
 * prefillUIElements, which for an existing id loads co-driver data from a remote call or the local
 * database and fills the date and time labels. On proceed, validateInputs runs, then the values
 * are written into the shared AppSingleton and an OfflineDVIRModal and the form is snapshotted.
 * checkForPermission opens ActivityChecklist with the modal, the bundle and both timestamps once
 * location permission is granted. A lot of state is shared through static fields of AppSingleton,
 * VehicleInspectionHistoryFragment and ActivityFormPreview.
 */
package com.fenvotec.dvir.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.IntentHandler;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.utils.PreviewUtils;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.data.InformationData;
import com.dratezo.dvir.modals.GetDvirByIdParam;
import com.dratezo.dvir.modals.OfflineDVIRModal;
import com.dratezo.dvir.modals.PostDvirResponse;
import com.dvir.application.R;
import com.evridex.utils.TimeUtils;
import com.evridex.view.HistoryTabActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * this class contains UI elements to fill carrier, address, home terminal, driver name number for POST api
 *
 */
public class ActivityInspectionFormDraft extends Activity {

    /** back button*/
    private ImageView mIvBack;
    /**
     * Static handle to the current instance, assigned in onCreate; the back button and
     * onBackPressed call finish on it after starting the next screen.
     */
    public static Activity activityInspectionForm;
    /** TextView for truck no*/
    private TextView mTxtVwTruckNumber, txtvwtapToEditDriverPrimary;
    /** TextView for driver name no*/
    private TextView mTxtVwDriverName;
    /** TextView for home terminal*/
    private TextView mTxtVwHomeTerminalValue;
    /** TextView for adress*/
    private TextView mTxtVwAddressValue;
    /** TextView for carrier*/
    private TextView mTxtVwCarrierValue, mEtCompanyName;

    /**
     * Editable co-driver name; initializeLayout disables it for an active DVIR, and its text goes
     * into the singleton, the modal and the CO_DRIVER_NAME preference on proceed.
     */
    private android.widget.EditText etCoDriverName, mEtCompanyNameOffline;

    /** constant to capture the static date using date picker*/
    static final int DATE_PICKER_ID = 1111;
    /** object of DbHelper class*/
    private DbHelper mDbHelper;
    /** button to proceed*/
    private Button mBtnProceedFormFilling;
    /** ImageButton to launch settings*/
    private ImageButton mImgBtnLaunchSettings;
    /** ScrollView to form filling container*/
    private ScrollView mScrlVwformScroller;
    /** pre-trip date label*/
    private TextView mTvDatePre;
    /** time stamp label*/
    private TextView mTvTime;
    /** time stamp label*/
    private TextView mTvTimePost;
    /** date stamp label*/
    private TextView mTvDatePost;
    /** LinearLayout to post trip date */
    private LinearLayout llPostripDate;
    /** LinearLayout to post trip time */
    LinearLayout llTimePostTrip;

    /** RelativeLayout base view holder*/
    private RelativeLayout mRelLytbaseViewHolder;
    /** ImageView to hold Reporting Co-Driver image*/
    private ImageView imgvwCoDriverSignatureReporting;
    /** RelativeLayout to hold Co-Driver Signature Reporting*/
    private RelativeLayout relLytCoDriverSignatureContainerReporting;

    /** ProgressDialog object*/
    private ProgressDialog sDialog;
    /** Object of SharedPreferences*/
    private SharedPreferences mSharedPreferences;
    /**
     * Request code for the signature capture screen; onActivityResult reacts only to this code
     * combined with RESULT_OK.
     */
    private final int CAPTURE_CO_DRIVER_SIGNATURE_REPORTING = 100;
    /**
     * mDay, mMonth, mYear, mHour and mMin start at the current moment in initialiseCalendar, are
     * overwritten by the date and time pickers, and are combined by setCurrentDateTimeValue into
     * the singleton's epoch millis.
     */
    private int mDay;
    private int mMonth;
    /**
     * mMonth follows Calendar's zero-based months, so January is 0 and December is 11.
     */
    private int mYear;
    /**
     * Shared by the pre-trip and post-trip time pickers, so setCurrentDateTimeValue uses whichever
     * picker was confirmed last.
     */
    private int mHour;
    private int mMin;
    DatePickerDialog mDatePicker;
    TimePickerDialog mTimePicker;
    /**
     * onRequestPermissionsResult matches the literal 10, so a different value here would stop the
     * granted path from opening the checklist.
     */
    private int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 10;
    private Spinner mSpnVehclType;
    /**
     * Set in the getDVIRById success callback; LoadImages reads the co-driver signature URL from
     * it on a background thread.
     */
    private PostDvirResponse.Result mResponse;
    /**
     * When true, prefillUIElements skips the remote call and reads the draft from the local
     * database instead.
     */
    boolean isOfflineMode = false;
    /**
     * Empty means a new inspection; a non-empty id shows the post-trip rows, loads existing data,
     * requires a post-trip time and becomes the modal's DVIR id.
     */
    String id = "";
    InformationData mData;

    /**
     * Intent extras in the "E MMM dd HH:mm:ss yyyy" pattern; prefillUIElements reformats them into
     * the date and time labels of an existing draft.
     */
    String createdDateString,modifiedDateString;

    /**
     * called upon on creation of the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inspection_form_draft);
        // The same preferences file holds the carrier, address, home terminal, truck number and
        // custom list values read throughout this screen.
        mSharedPreferences = getSharedPreferences("inspection_app_prefs", Context.MODE_PRIVATE);
        mDbHelper=DbHelper.getInstance(this);
        activityInspectionForm=ActivityInspectionFormDraft.this;
        // isActiveDVIR is read before initializeLayout because that method uses it to lock the
        // co-driver inputs.
        try {
            isActiveDVIR = getIntent().getExtras().getBoolean("isActive");
            // A missing "id" extra or missing extras make this throw; the catch then resets id and
            // dateTimePost, while fields assigned before the failure keep their values.
            id = getIntent().getExtras().get("id").toString();
            dateTime = getIntent().getExtras().getLong("date");
            isOfflineMode = getIntent().getExtras().getBoolean("offline_mode");
            dateTimePost = getIntent().getExtras().getLong("post_date");

            createdDateString=getIntent().getExtras().getString("createdDateString");
            modifiedDateString=getIntent().getExtras().getString("modifiedDateString");
        }
        catch (Exception e){
            id = "";
            dateTimePost = 0L;
        }
        // Seeds the picker fields with the current date and time before any dialog can be opened.
        initialiseCalendar();
        initializeLayout();
        setOnClickListners();
        manageLayout();
        initializeLayout();
        setOnClickListners();
        // Clears the shared preview flag so other screens see that the preview is not showing.
        ActivityFormPreview.isPreviewScreen = false;
        // show checking for address home terminal and others
        checkForSettingsData();
        setOnTouchListners();
        clearSingletonData();
        showVehicleType();
    }
    private OfflineDVIRModal offlineDVIRModal;
    /**
     * Epoch millis from the "date" and "post_date" extras; dateTimePost falls back to 0 when the
     * extras cannot be read.
     */
    long dateTime = 0, dateTimePost = 0;
    /**
     * called to initialize calendar
     */
    private void initialiseCalendar(){
        // Each field is taken from a single Calendar snapshot so date and time agree.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMin = calendar.get(Calendar.MINUTE);
    }

    private void manageLayout() {
        if(CommonUtils.isOnline(this)){
            findViewById(R.id.ll_containerVehicle_online).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_containerVehicle_offline).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.ll_containerVehicle_online).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_containerVehicle_offline).setVisibility(View.GONE);
        }
    }

    /**
     * callback method to capture date
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @SuppressLint("SimpleDateFormat")
		@Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Stores the selection so setCurrentDateTimeValue later builds the timestamp from the
            // chosen day.
            mDay = selectedDay;
            mMonth = selectedMonth;
            mYear = selectedYear;
            Calendar calendar=Calendar.getInstance();
            // The three-argument set keeps the current time of day; only the date part reaches the
            // label.
            calendar.set(mYear, mMonth, mDay);
            // Month 0 with day 5 is written as "01-05-" followed by the four-digit year, because
            // MM is one-based and zero-padded.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM-dd-yyyy");
            String currentDate = simpleDateFormat.format(calendar.getTime());
            mTvDatePre.setText(currentDate);
            // Also stored in the singleton; proceed writes the label text into the singleton
            // again.
            AppSingleton.getInstance().setDate(currentDate);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Reached through showDialog(DATE_PICKER_ID) from the date label; any other id yields
        // null. The framework caches managed dialogs, so the starting date is the one current at
        // first creation.
        switch (id) {
            case DATE_PICKER_ID:
                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listner to date picker
                mDatePicker = new DatePickerDialog(this, pickerListener, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select Date");
                return mDatePicker;
        }
        return null;
    }
    private void fillHistoryData() {
        try {
            // Uses the static row index selected in the history list to pick the saved
            // InformationData.
            int pos = VehicleInspectionHistoryFragment.itemSelcted;
            mData = AppSingleton.arrayListInformation.get(pos);
            mTxtVwCarrierValue.setText(mData.getCarrier());
            mTxtVwAddressValue.setText(mData.getAddress());
                // Home terminal and driver number come from preferences, not from the history
                // record.
                mTxtVwHomeTerminalValue.setText(mSharedPreferences.getString("value_home_terminal", ""));
                mTxtVwDriverName.setText(mSharedPreferences.getString("value_driver_number", ""));
                mTxtVwTruckNumber.setText(mData.getTruck_tractor_reading());

            // Overwrites the carrier and address just set from the history record with preference
            // values.
            prefillUIElements();
            mTvDatePre.setText(mData.getDate());
            mTvTime.setText(mData.getTime());

            AppSingleton.customEmails.clear();
            // The count is stored as a string; a non-numeric value throws here and is swallowed by
            // the catch, which leaves the email list empty.
            int size = Integer.valueOf(mSharedPreferences.getString("customEmail_size", "0"));
            for(int i =0 ; i<size ; i++) {
                AppSingleton.customEmails.add(mSharedPreferences.getString("customEmail_"+i, null));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void clearSingletonData(){
        // Resets the shared singleton through its own resetData call.
        AppSingleton.getInstance().resetData();
    }

    private void showVehicleType() {
        // The vehicle-type spinner is visible only offline, but proceed reads its selection either
        // way; with the adapter set, that is the first vehicle type unless the user picked
        // another.
        if (CommonUtils.isOnline(this)){
            findViewById(R.id.ll_spnr_vehicle_type).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ll_spnr_vehicle_type).setVisibility(View.VISIBLE);
        }

    }

    /**
     * this method is called to initialize layout
     */
    private void initializeLayout() {
        mIvBack =(ImageView) findViewById(R.id.imgvwbackdraft);
        mImgBtnLaunchSettings = (ImageButton) findViewById(R.id.imgbtnLunchSettings);
        mBtnProceedFormFilling = (Button) findViewById(R.id.imgbtnProceedToFillForm);
        mTxtVwCarrierValue = (TextView) findViewById(R.id.txtCarrierValue);
        mTxtVwHomeTerminalValue = (TextView) findViewById(R.id.txtHomeTerminalValue);
        mTxtVwAddressValue = (TextView) findViewById(R.id.txtAddressValue);
        mTvDatePre = (TextView) findViewById(R.id.txtvwTimeStamp);
        mTvTime = (TextView) findViewById(R.id.tv_time_selected);
        mTvTimePost = (TextView) findViewById(R.id.tv_time_selected_post_trip);
        mScrlVwformScroller = (ScrollView) findViewById(R.id.scrlvwDataFeildsContainer);
        mRelLytbaseViewHolder = (RelativeLayout) findViewById(R.id.rellytBaseViewHolder);
        mTxtVwDriverName = (TextView) findViewById(R.id.txtvwDriverNameValue);
        mTxtVwTruckNumber = (TextView) findViewById(R.id.txtvwTractorNumber);
        llTimePostTrip=(LinearLayout)findViewById(R.id.llTimePostTrip);
        llPostripDate=(LinearLayout)findViewById(R.id.llPostripDate);
        mTvDatePost = (TextView) findViewById(R.id.txtvwPostDateStamp);
        imgvwCoDriverSignatureReporting = (ImageView) findViewById(R.id.imgvwCoDriverSignatureReporting);
        mSpnVehclType = (Spinner) findViewById(R.id.spn_vehicle_type);
        relLytCoDriverSignatureContainerReporting = (RelativeLayout) findViewById(R.id.relLytCoDriverSignatureContainerReporting);
        txtvwtapToEditDriverPrimary = (TextView) findViewById(R.id.txtvwtapToEditDriverPrimary);
        mEtCompanyName = (TextView) findViewById(R.id.edtxtCompanyNameValue);
        mEtCompanyNameOffline = (android.widget.EditText) findViewById(R.id.edtxtCompanyNameValueOffline);
        etCoDriverName = (android.widget.EditText) findViewById(R.id.etCoDriverName);
        // For an active DVIR, the co-driver name becomes read-only and the signature container is
        // disabled.
        if (isActiveDVIR) {
            etCoDriverName.setEnabled(false);
            etCoDriverName.setFocusable(false);
            relLytCoDriverSignatureContainerReporting.setEnabled(false);
        }
        relLytCoDriverSignatureContainerReporting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the signature screen tagged "co_driver_reporting"; its result comes back
                // to onActivityResult with the request code above.
                Intent intentCoDriverSignCaptureReporting = new Intent(ActivityInspectionFormDraft.this,
                        ActivitySignatureCapture.class);
                intentCoDriverSignCaptureReporting.putExtra("capture_type", "co_driver_reporting");
                startActivityForResult(intentCoDriverSignCaptureReporting, CAPTURE_CO_DRIVER_SIGNATURE_REPORTING);
            }
        });

        // The vehicle types come from the string array resource R.array.vehicle_types; this
        // spinner's selection later fills the modal's carrier field.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(
                this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.vehicle_types)); //selected item will look like a spinner set from XML
        mSpnVehclType.setAdapter(spinnerArrayAdapter);

        // An existing draft shows the post-trip date and time rows and locks the pre-trip time
        // against edits.
        if(id.length()>0){
            llPostripDate.setVisibility(View.VISIBLE);
            llTimePostTrip.setVisibility(View.VISIBLE);
            mTvTime.setEnabled(false);
        }
        // Company name comes from PreferenceHandler; validateInputs rejects the form when it is
        // blank.
        mEtCompanyName.setText(PreferenceHandler.readString(this, "COMPANY_NAME", ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_CO_DRIVER_SIGNATURE_REPORTING && resultCode == RESULT_OK) {
            // The signed bitmap is read from the singleton, not from the result intent, and the
            // co-driver is marked as signed.
            imgvwCoDriverSignatureReporting.setImageBitmap(AppSingleton.getInstance().getBmpCoDriverSignatureReporting());
            AppSingleton.getInstance().setCoDriverSigned(true);
            // Hides the "tap to edit" hint once a signature image is shown.
            txtvwtapToEditDriverPrimary.setVisibility(View.GONE);
        }
    }

    /**
     * this method is called to set on click listners
     */
    private void setOnClickListners() {
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 stores the picked time as the pre-trip time in the singleton, and type 1
                // as the post-trip time.
                onTimeClick(mTvTime, 0);
            }
        });
        mTvTimePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeClick(mTvTimePost, 1);
            }
        });

        mTvDatePre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_PICKER_ID);
            }
        });
        // Same navigation as onBackPressed: return to the history tabs when the screen was opened
        // from history, otherwise go to SelectingActivity.
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(VehicleInspectionHistoryFragment.isFromHistoryActivity){
                    // The flag is cleared so the next entry defaults to SelectingActivity unless
                    // history sets it again.
                    VehicleInspectionHistoryFragment.isFromHistoryActivity=false;
                    Intent intent=getIntent(getApplicationContext(), HistoryTabActivity.class);
                    ActivityInspectionFormDraft.this.startActivity(intent);
                    activityInspectionForm.finish();

                }
                else {
                    Intent intent = getIntent(getApplicationContext(), SelectingActivity.class);
                    ActivityInspectionFormDraft.this.startActivity(intent);
                    activityInspectionForm.finish();
                }
            }
        });
        // Proceed runs these steps in order: validate, copy the labels into the singleton, compute
        // the timestamps, save preferences, snapshot the form, fill the modal, build the bundle,
        // then check the location permission.
        mBtnProceedFormFilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check for valid inputs
                if (validateInputs()) {
                    AppSingleton.getInstance().setDate(mTvDatePre.getText().toString());
                    AppSingleton.getInstance().setTime(mTvTime.getText().toString());
                    AppSingleton.getInstance().setCoDriverName(etCoDriverName.getText().toString());
                    // Joins the date and time labels, for example "MM-dd-yyyy" plus "hh:mm:ss aa",
                    // into one string that PreviewUtils.convertFormat turns into the long passed
                    // to the checklist.
                    preTripTime = PreviewUtils.convertFormat(mTvDatePre.getText().toString() + " " + mTvTime.getText().toString());
                    System.out.println(id+"----------------id----------->>>"+mTvDatePre+"......"+mTvTimePost);
                    // For a new inspection, postTripTime is not computed and keeps its current
                    // value, 0 on first use.
                    if (id.length() > 0)
                        postTripTime = PreviewUtils.convertFormat(mTvDatePost.getText().toString() + " " + mTvTimePost.getText().toString());
                    // store filled details to shared preference
                    updateDatainPrefs();
                    // get current date to set timestamp
                    setCurrentDateTimeValue();


                    // The snapshot is taken before the modal is filled, so it reflects the form
                    // exactly as shown.
                    captureFormScreenshot();

                    // The modal's carrier is the vehicle-type spinner selection, while the carrier
                    // text view only goes to preferences.
                    modal.setCarrier(mSpnVehclType.getSelectedItem().toString());
                    modal.setAddress(mTxtVwAddressValue.getText().toString());
                    modal.setHomeTerminal(mTxtVwHomeTerminalValue.getText().toString());
                    modal.setDriverNameNo(mTxtVwDriverName.getText().toString());
                    modal.setRegNo(mTxtVwTruckNumber.getText().toString());
                    modal.setDate(mTvDatePre.getText().toString());
                    modal.setCoDriverName(etCoDriverName.getText().toString());
                    // The signature bytes are copied into the modal only when their PNG encoding
                    // is longer than 798 bytes; otherwise the modal's signature stays unset. The
                    // bitmap checked here was refreshed by validateInputs just before.
                    if(convertBitmapToByteArray(AppSingleton.getInstance().getBmpCoDriverSignatureReporting()).length > 798)
                        modal.setCoDriverSignature(convertBitmapToByteArray(AppSingleton.getInstance().getBmpCoDriverSignatureReporting()));
                    modal.setTime(mTvTime.getText().toString());

                    // This local shadows the field of the same name; it is reformatted into the
                    // same pattern prefillUIElements parses back, so "02:30:00 PM" becomes
                    // "14:30:00".
                    String createdDateString=mTvDatePre.getText().toString()+" "+mTvTime.getText().toString();
                    TimeUtils timeUtils=new TimeUtils();
                    String formattedDate=timeUtils.changeDateFormat(createdDateString,"MM-dd-yyyy hh:mm:ss aa","E MMM dd HH:mm:ss yyyy");
                    modal.setCreatedDateString(formattedDate);

                    if(id.length()>0){
                        // Built only for existing drafts, from the post-trip labels, with the same
                        // pattern conversion.
                        String modifiedDateString=mTvDatePost.getText().toString()+" "+mTvTimePost.getText().toString();
                        String formattedModifiedDate=timeUtils.changeDateFormat(modifiedDateString,"MM-dd-yyyy hh:mm:ss aa",
                                "E MMM dd HH:mm:ss yyyy");
                        modal.setModifiedDateString(formattedModifiedDate);
                    }

                    // Persists the co-driver name so other screens can read it through
                    // PreferenceHandler.
                    PreferenceHandler.writeString(ActivityInspectionFormDraft.this,
                            "CO_DRIVER_NAME",
                            etCoDriverName.getText().toString());
                    try{
                        // Redraws the signature view onto a white ARGB bitmap and stores a mutable
                        // copy in the singleton; a view not yet laid out has zero size,
                        // createBitmap throws, and the catch leaves the previous bitmap in place.
                        Bitmap bmpCoDriverSignatureReporting = Bitmap.createBitmap(imgvwCoDriverSignatureReporting.getWidth(), imgvwCoDriverSignatureReporting.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvasCoDriverSignReporting = new Canvas(bmpCoDriverSignatureReporting);
                        canvasCoDriverSignReporting.drawColor(Color.WHITE);
                        imgvwCoDriverSignatureReporting.draw(canvasCoDriverSignReporting);
                        // set bitmap to Singleton
                        AppSingleton.getInstance().setBmpCoDriverSignatureReporting(bmpCoDriverSignatureReporting.copy(Bitmap.Config.ARGB_8888, true));
                    }
                    catch(Exception e){
                    }
                    // New inspections get the current epoch millis as a string id; existing ones
                    // keep the id they came with.
                    if (id.length() > 0)
                        modal.setDvir_id(id);
                    else
                        modal.setDvir_id(System.currentTimeMillis() + "");

                    // A new inspection passes an empty bundle; only existing drafts carry the id,
                    // the offline flag and the active flag on to the checklist.
                    bundle = new Bundle();
                    if (id.length() > 0) {
                        bundle.putString("id", id);
                        bundle.putBoolean("offline_mode", isOfflineMode);
                        bundle.putBoolean("isActive", isActiveDVIR);
                    }
                    // Navigation to the checklist happens here or in onRequestPermissionsResult,
                    // never directly from this listener.
                    checkForPermission();
                }
            }
        });
        mImgBtnLaunchSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens settings without finishing this screen.
                Intent iLaunchSettings = new Intent(ActivityInspectionFormDraft.this,
                        ActivitySettings.class);
                startActivity(iLaunchSettings);
            }
        });
    }

    public byte[] convertBitmapToByteArray(Bitmap bmp){
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 has no effect; a null bitmap throws
            // inside the try and the method returns null.
            bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
            return stream.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private void checkForPermission() {
        // With the permission already granted, the checklist opens at once; otherwise the request
        // result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // explain first when an explanation is expected, then request the permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The toast only explains the request; the request is still issued right after it.
                Toast.makeText(this, "Location permission is required to start the inspection", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        } else {
            ActivityChecklist.startActivity(ActivityInspectionFormDraft.this, modal, bundle, preTripTime, postTripTime);
        }
    }

    private void onTimeClick(final TextView view, final int type) {
        // The dialog always opens at the current clock time, not at the previously chosen time,
        // and uses the 24-hour mode.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        mTimePicker = new TimePickerDialog(ActivityInspectionFormDraft.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Stores the raw 24-hour values before they are converted for display.
                mHour = selectedHour;
                mMin = selectedMinute;
                String format = "AM";
                // Converts to a 12-hour clock: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 subtract
                // 12 and become PM, and 1 to 11 stay AM.
                if (selectedHour > 12) {
                    selectedHour -= 12;
                    format = "PM";
                } else if (selectedHour == 0) {
                    selectedHour += 12;
                    format = "AM";
                } else if (selectedHour == 12)
                    format = "PM";

                // Hour and minute are zero-padded and seconds are always ":00", so 15 and 5
                // produce "03:05:00 PM".
                String sMinute = selectedMinute < 10 ? "0"+selectedMinute : String.valueOf(selectedMinute);
                String sHour = selectedHour < 10 ? "0"+selectedHour : String.valueOf(selectedHour);
                view.setText(sHour + ":" + sMinute + ":00 " + format);
                if(type == 0)
                AppSingleton.getInstance().setTime(view.getText().toString());
                else
                    AppSingleton.getInstance().setTimePost(view.getText().toString());
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * This method is called when user touches the base view holder or the scroll view
     * to hide keybord
     */
    private void setOnTouchListners() {
        // Returning false lets the touch continue to scrolling and clicks after the keyboard is
        // hidden.
        mRelLytbaseViewHolder.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //hide keyboard
                hideKeyboard(v);
                return false;
            }
        });
        mScrlVwformScroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
    }

    /**
     * this method is called to hide keyboard
     * @param view
     */
    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the touched view's window token; HIDE_NOT_ALWAYS leaves the keyboard open when the
        // user had forced it to show.
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** Store data to the sharedpreference
     *  value_carrier,
     *  value_address,
     *  value_home_terminal
     *  */
    private void updateDatainPrefs() {
        // Values are trimmed before saving; checkForSettingsData sends the user to settings on a
        // later launch when the carrier or home terminal ends up empty.
        writeDataInSharedPreference("value_carrier", mTxtVwCarrierValue.getText().toString()
                .trim());
        writeDataInSharedPreference("value_address", mTxtVwAddressValue.getText().toString()
                .trim());
        writeDataInSharedPreference("value_home_terminal", mTxtVwHomeTerminalValue.getText()
                .toString().trim());
    }

    /**
     * This method is used to write data to shared preference
     *
     * @param prefKey
     *            :key to write value
     * @param prefValue
     *            :value to write to shared preference
     */
    private void writeDataInSharedPreference(final String prefKey, final String prefValue) {
        // commit writes synchronously, so the values are stored before the proceed flow moves on.
        mSharedPreferences.edit().putString(prefKey, prefValue).commit();
    }



    /**
     * This method is used to set current data and time to singleton
     */
    private void setCurrentDateTimeValue() {
        Calendar calendar = Calendar.getInstance();
            // Seconds are set to 0, but Calendar.set leaves the millisecond field from
            // getInstance, so the result carries the current sub-second part.
            calendar.set(mYear, mMonth, mDay, mHour, mMin, 00);
            AppSingleton.setDate_long(calendar.getTimeInMillis());

    }

    /**
     * This method is used to prefill UI elements -Carrier,address,home terminal,drive name no,truck number,datetime
     */
    private void checkForSettingsData() {
        // check for null fields
        if (mSharedPreferences.getString("value_truck_number", "").equalsIgnoreCase("")
                || mSharedPreferences.getString("value_carrier", "")
                .equalsIgnoreCase("")
                || mSharedPreferences.getString("value_home_terminal", "")
                .equalsIgnoreCase("") || mSharedPreferences.getString("customEmail_size","").equalsIgnoreCase("0")) {
            // else launch setting if value is found null in sharedpreference
            Intent iLaunchSettings = new Intent(this, ActivitySettings.class);
            // Settings open when the truck number, carrier or home terminal is empty, or when the
            // custom email count is exactly "0"; a missing count key reads as an empty string and
            // does not trigger this.
            startActivity(iLaunchSettings);
            // Finishes this screen so it is not left behind settings.
            finish();
        } else {
            // Runs only when the required settings exist.
            prefillUIElements();
        }
    }


    private void prefillUIElements() {
        /**
         * Fill carrier, address, home terminal, driver name and truck number from shared preference
         */
        mTxtVwCarrierValue.setText(mSharedPreferences.getString("value_carrier", ""));
        // The labels are filled from preferences first; the remote or database data below adds
        // only the co-driver details.
        mTxtVwAddressValue.setText(mSharedPreferences.getString("value_address", ""));
        mTxtVwHomeTerminalValue.setText(mSharedPreferences.getString("value_home_terminal", ""));
        mTxtVwDriverName.setText(mSharedPreferences.getString("value_driver_number", ""));
        mTxtVwTruckNumber.setText(mSharedPreferences.getString("value_truck_number", ""));
        // Remote loading needs all three conditions: not offline mode, a working connection and a
        // non-empty id; otherwise an existing id is read from the database.
        if (!isOfflineMode && CommonUtils.isOnline(this) && !TextUtils.isEmpty(id)) {
            GetDvirByIdParam getDvirByIdParam = new GetDvirByIdParam();
            getDvirByIdParam.setUserId(PreferenceHandler.readString(this, "USERID", ""));
            getDvirByIdParam.setId(id);
            // Sends the device's UTC offset in minutes as a string, using integer division: +5:30
            // is 19800000 ms, divided by 1000 gives 19800 seconds, divided by 60 gives "330", and
            // -5 hours gives "-300".
            getDvirByIdParam.setClientTimeZone("" + (long) (TimeZone.getDefault().getOffset(new Date().getTime()) / 1000) / 60);
            // The dialog is built and shown once per instance; later calls only show it again.
            if (sDialog == null) {
                sDialog = new ProgressDialog(this);
                sDialog.setCancelable(false);
                sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                sDialog.setMessage(getResources().getString(R.string.loading));
                sDialog.show();
            }
            sDialog.show();
            // The stored session id travels as the first argument of getDVIRById.
            String sessionId = PreferenceHandler.readString(this, "SESSIONID", "");

            RestAdapter restAdapter = RetroUtils.getHostAdapter(this, "https://203.0.113.10:8080/dvir/ws");
            ApiEndpointInterface apiService =
                    restAdapter.create(ApiEndpointInterface.class);
            // The call returns at once; the date, time and singleton setup below runs before the
            // response arrives.
            apiService.getDVIRById(sessionId, getDvirByIdParam, new Callback<PostDvirResponse>() {
                @Override
                public void success(PostDvirResponse postDvirResponse, Response response) {
                    sDialog.dismiss();

                    // Only a response code of 200 fills the co-driver fields.
                    if (postDvirResponse.getResponse().getCode() == 200) {
                        mResponse = postDvirResponse.getResponse().getResult();

                        if (mResponse!=null && mResponse.getCoDriverName() != null) {
                            etCoDriverName.setText(mResponse.getCoDriverName());
                        }

                        if (mResponse!=null){
                            // The response id, with each "-" replaced by "%", is the lookup key
                            // for a locally stored co-driver image.
                            byte[] img = DbHelper.getInstance(ActivityInspectionFormDraft.this).getCoDriverReviewingImage(mResponse.getId().replace("-","%"));
                            if (img != null){
                                imgvwCoDriverSignatureReporting.setImageBitmap(getBitmap(img));
                                AppSingleton.getInstance().setCoDriverSigned(true);

                            }else {
                                // With no local image, LoadImages downloads the signature from the
                                // URL in the response.
                                new LoadImages().execute();
                            }


                        }


                        // Sets the co-driver name again only when a signature URL is present.
                        if (mResponse!=null && mResponse.getCoDriverSignDriverUrl() != null && !TextUtils.isEmpty(mResponse.getCoDriverSignDriverUrl())) {
                            etCoDriverName.setText(mResponse.getCoDriverName());

                        }
                    } else if (postDvirResponse.getResponse().getMessage().equals("vehicle not found")) {
                        // A "vehicle not found" message sends the user to settings to choose a
                        // vehicle; any other non-200 result closes the screen.
                        Toast.makeText(ActivityInspectionFormDraft.this, "You don't have any vehicle, Please choose your vehicle", Toast.LENGTH_LONG).show();
                        IntentHandler.switchScreen(ActivityInspectionFormDraft.this, ActivitySettings.class, true);
                    } else {
                        Toast.makeText(ActivityInspectionFormDraft.this, R.string.server_error, Toast.LENGTH_LONG).show();
                        finish();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // A network failure closes the screen after the toast.
                    Toast.makeText(ActivityInspectionFormDraft.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    finish();
                    sDialog.dismiss();
                }
            });
        } else if (id.length() > 0) {

            // The database path is taken offline, or when online mode has no connection, for an
            // existing id.
            offlineDVIRModal = mDbHelper.getInfoTableModel(id);
            if (offlineDVIRModal!=null && !TextUtils.isEmpty(offlineDVIRModal.getCoDriverName())) {
                etCoDriverName.setText(offlineDVIRModal.getCoDriverName());

            }
            if(offlineDVIRModal.getCoDriverSignature()!=null){
                // Decodes the stored signature bytes into the co-driver image.
                imgvwCoDriverSignatureReporting.setImageBitmap(getBitmap(offlineDVIRModal.getCoDriverSignature()));
            }

            // The database helper is closed on both branches without an id check result.
            mDbHelper.close();

        } else {
            mDbHelper.close();
        }

        /**
         * Show time,date,post trip date , time according to mode
         */
        if (id.length() > 0) {
            // Existing drafts take the pre-trip date and time from createdDateString, so
            // "14:30:00" in the source pattern becomes "02:30:00 PM".
            TimeUtils timeUtils = new TimeUtils();

            mTvDatePre.setText(timeUtils.changeDateFormat(createdDateString,"E MMM dd HH:mm:ss yyyy","MM-dd-yyyy"));
            mTvTime.setText(timeUtils.changeDateFormat(createdDateString,"E MMM dd HH:mm:ss yyyy","hh:mm:ss aa"));

            // The post-trip date defaults to today.
            mTvDatePost.setText((PreviewUtils.getCurrentDate()));
            // Without the HAS_FULL_ACCESS preference, the post-trip time is the current time, all
            // date and time labels are locked, and the singleton receives that post-trip time.
            if (!PreferenceHandler.readBoolean(ActivityInspectionFormDraft.this, "HAS_FULL_ACCESS", false)) {
                mTvTimePost.setText((PreviewUtils.getCurrentTime()));
                mTvDatePre.setEnabled(false);
                mTvTime.setEnabled(false);
                mTvTimePost.setEnabled(false);
                mTvDatePost.setText((PreviewUtils.getCurrentDate()));
                mTvDatePost.setEnabled(false);
                AppSingleton.getInstance().setTimePost(mTvTimePost.getText().toString());
            }
            // When the draft was modified after creation, the post-trip date and time come from
            // modifiedDateString instead of now.
            if(!createdDateString.equalsIgnoreCase(modifiedDateString)) {
                if (modifiedDateString != null) {
                    mTvTimePost.setText(timeUtils.changeDateFormat(modifiedDateString, "E MMM dd HH:mm:ss yyyy","hh:mm:ss aa"));
                    mTvDatePost.setText(timeUtils.changeDateFormat(modifiedDateString,"E MMM dd HH:mm:ss yyyy","MM-dd-yyyy"));
                    AppSingleton.getInstance().setTimePost(mTvTimePost.getText().toString());
                }
            }
        } else if (!PreferenceHandler.readBoolean(ActivityInspectionFormDraft.this, "HAS_FULL_ACCESS", false)) {
            // A new inspection without full access is stamped with the current date and time and
            // locked; with full access, the labels keep their layout values for the user to set.
            mTvDatePre.setText((PreviewUtils.getCurrentDate()));
            mTvTime.setText((PreviewUtils.getCurrentTime()));
            mTvDatePre.setEnabled(false);
            mTvTime.setEnabled(false);
            mTvTimePost.setEnabled(false);
            mTvDatePost.setText((PreviewUtils.getCurrentDate()));
            mTvDatePost.setEnabled(false);
        }


        // Custom options are read from indexed keys customListOption_0 up to size - 1; a missing
        // key adds null to the list.
        AppSingleton.customOptions.clear();
        int size = Integer.valueOf(mSharedPreferences.getString("customListOption_size", "0"));
        String[] array = new String[size];
        for(int i =0 ; i<size ; i++) {
            AppSingleton.customOptions.add(mSharedPreferences.getString("customListOption_"+i, null));
        }

        AppSingleton.customEmails.clear();
        // Custom emails are reloaded the same way from customEmail_0 onward.
        size = Integer.valueOf(mSharedPreferences.getString("customEmail_size", "0"));
        array = new String[size];
        for(int i =0 ; i<size ; i++) {
            AppSingleton.customEmails.add(mSharedPreferences.getString("customEmail_"+i, null));
        }

        // Each check flag is on unless its stored value equals "no" in any letter case, so a
        // missing key turns the check on.
        if (mSharedPreferences.getString("fluidCheck","").equalsIgnoreCase("no")) {
            AppSingleton.getInstance().setFluidLevelCheck(false);
        } else {
            AppSingleton.getInstance().setFluidLevelCheck(true);
        }

        if (mSharedPreferences.getString("propaneEquipCheck","").equalsIgnoreCase("no")) {
             AppSingleton.getInstance().setPropaneEquipCheck(false);
        } else {
             AppSingleton.getInstance().setPropaneEquipCheck(true);
        }

        if (mSharedPreferences.getString("trailorcheck","").equalsIgnoreCase("no")) {
             AppSingleton.getInstance().setTrailorcheck(false);
        } else {
             AppSingleton.getInstance().setTrailorcheck(true);
        }

        if ( mSharedPreferences.getString("truckAppCheck","").equalsIgnoreCase("no")) {
             AppSingleton.getInstance().setTruckApperanceCheck(false);
        } else {
             AppSingleton.getInstance().setTruckApperanceCheck(true);
        }
    }

    public Bitmap getBitmap(byte[] byteArray){
        // decodeByteArray returns null for bytes that are not an image.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * This method is used to check for valid inputs from user
     * @return true when all required fields are filled
     */
    private boolean validateInputs() {
        // Checks run in order, and the first empty field shows its toast and returns false.
        if (mTxtVwCarrierValue.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter carrier name", Toast.LENGTH_LONG).show();
            return false;
        }

        else if (mEtCompanyName.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Company Name", Toast.LENGTH_LONG).show();
            return false;
        }else if (mTxtVwHomeTerminalValue.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Home Terminal", Toast.LENGTH_LONG).show();
            return false;
        } else if (mTvDatePre.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Date", Toast.LENGTH_LONG).show();
            return false;
        }else if (mTvTime.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Pre-Trip Time", Toast.LENGTH_LONG).show();
            return false;
        }else if (id.length() > 0 && mTvTimePost.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Post-Trip Time", Toast.LENGTH_LONG).show();
            return false;
        }
        try{
            // After the checks pass, the current signature view is snapshotted into the singleton
            // before true is returned.
            Bitmap bmpCoDriverSignatureReporting = Bitmap.createBitmap(imgvwCoDriverSignatureReporting.getWidth(), imgvwCoDriverSignatureReporting.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasCoDriverSignReporting = new Canvas(bmpCoDriverSignatureReporting);
            canvasCoDriverSignReporting.drawColor(Color.WHITE);
            imgvwCoDriverSignatureReporting.draw(canvasCoDriverSignReporting);
            // set bitmap to Singleton
            AppSingleton.getInstance().setBmpCoDriverSignatureReporting(bmpCoDriverSignatureReporting.copy(Bitmap.Config.ARGB_8888, true));
        }
        catch(Exception e){
        }
        return true;
    }

    /**
     * This method is used to capture formscreen
     */
    private void captureFormScreenshot() {
        try {
            // Uses the full height of the scroll view's child, not the visible area, so the whole
            // form is drawn into the bitmap.
            int screenWidth = mScrlVwformScroller.getWidth();
            int totalHeight = mScrlVwformScroller.getChildAt(0).getHeight(); // Height of scroll //view

            // newbitmap where the screenshot will be drawn
            Bitmap newBitmap = Bitmap.createBitmap(screenWidth, totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            //drawing the screen shot to newbitmap
            mScrlVwformScroller.draw(canvas);
            // set captured screenshot to singleton
            AppSingleton.getInstance().setBmpScreenCaptureDraft(newBitmap);
        } catch (Exception ex) {
            // A zero width or height, as before layout, throws in createBitmap; the error is
            // printed and the singleton keeps its previous snapshot.
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The literal 10 equals the location permission request code.
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The modal and bundle filled by the proceed listener are still held in
                    // fields, so the checklist receives them after the grant.
                    ActivityChecklist.startActivity(ActivityInspectionFormDraft.this, modal, bundle, preTripTime, postTripTime);
                } else {
                    // A denial leaves the user on this screen with a toast.
                    Toast.makeText(ActivityInspectionFormDraft.this, "Permission required", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Computed on proceed and passed to ActivityChecklist; postTripTime stays at 0 for new
     * inspections.
     */
    long preTripTime, postTripTime;

    @Override
    public void onBackPressed() {
        if(VehicleInspectionHistoryFragment.isFromHistoryActivity){
            VehicleInspectionHistoryFragment.isFromHistoryActivity=false;
            Intent intent=getIntent(getApplicationContext(),HistoryTabActivity.class);
            ActivityInspectionFormDraft.this.startActivity(intent);
            activityInspectionForm.finish();

        }
        else {
            Intent intent=getIntent(getApplicationContext(),SelectingActivity.class);
            ActivityInspectionFormDraft.this.startActivity(intent);
            activityInspectionForm.finish();
        }
    }

    /**
     * This overload takes two arguments and does not replace Activity.getIntent(), which onCreate
     * still uses to read its extras.
     */
    private static Intent getIntent(Context context,Class<?> cls)
    {
        Intent intent=new Intent(context,cls);
        // REORDER_TO_FRONT brings an existing instance of the target screen forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * Filled on proceed and handed to ActivityChecklist together with the bundle.
     */
    OfflineDVIRModal modal = new OfflineDVIRModal();
    /**
     * Read from the "isActive" extra in onCreate and passed on in the bundle of existing drafts.
     */
    private boolean isActiveDVIR = false;
    private Bundle bundle;

    private String getDateFromUTCTimestamp(long dateMillis,String expectedFormat) {
        // On any exception the method returns the empty string.
        String output = "";
        try {
            Calendar c = Calendar.getInstance();
            TimeZone tzCurrent = TimeZone.getDefault();
            c.setTimeInMillis(dateMillis);
            int tzDiff = tzCurrent.getOffset(c.getTimeInMillis());
            // Adds the default zone's offset at that instant to the millis before formatting with
            // the yyyy-MM-dd HH:mm:ss pattern.
            c.add(Calendar.MILLISECOND, tzDiff);
            Date currenTimeZone = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            output = sdf.format(currenTimeZone);
        }
        catch (Exception e){

        }
        return output;
    }

    /**
     * Downloads the co-driver signature from the URL in mResponse off the main thread and shows it
     * once the download ends.
     */
    public class LoadImages extends AsyncTask<Void, Void, Void> {
        Bitmap mBitmap1, mBitmap2, mBitmap3;
        @Override
        protected Void doInBackground(Void... voids) {
            // Depends on mResponse, which the success callback sets before this task is executed.
            mBitmap1 = CommonUtils.getBitmapFromURL(mResponse.getCoDriverSignDriverUrl());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread; a failed download sets a null bitmap, and unlike the
            // local-image path the co-driver is not marked as signed.
            imgvwCoDriverSignatureReporting.setImageBitmap(mBitmap1);
            super.onPostExecute(aVoid);
        }
    }
}
