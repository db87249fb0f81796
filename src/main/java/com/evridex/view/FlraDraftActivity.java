/*
 * Builds the opening screen of an FLRA form and hands the filled AddFlraRequest to
 * PreTripChecklistActivity. The form holds the driver, unit number, date, start and finish times,
 * work location, supervisor and fire extinguisher expiry date. onCreate reads the intent extras.
 * Unless the settings are incomplete, initializeView then picks a source: the server for an
 * existing record, the local DbHelper tables for an offline record, or shared preferences and the
 * current clock for a new form. Online, the location and supervisor lists are fetched side by
 * side, and whichever callback finishes second calls setData, so the saved record is applied only
 * once both spinners hold labels. validateInputs turns the shown text back into millisecond values
 * and database ids before moving on.
 */
package com.evridex.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.DateTimePickerDialog;
import com.fenvotec.dvir.utils.DateTimeSetListener;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.utils.PreviewUtils;
import com.fenvotec.dvir.views.ActivitySettings;
import com.dratezo.dvir.data.DbHelper;
import com.dvir.application.R;
import com.evridex.flraPojo.addFlraRequest.AddFlraRequest;
import com.evridex.flraPojo.getAllWorkingLocationResponse.GetAllWorkingLocationsResponse;
import com.evridex.flraPojo.getFlraRequest.GetFlraRequest;
import com.evridex.flraPojo.getFlraResponse.GetFlraResponse;
import com.evridex.flraPojo.getFlraResponse.Result;
import com.evridex.flraPojo.getSupervisorsResponse.GetSupervisorsResponse;
import com.evridex.flraPojo.offlineFlraModel.OfflineFlraModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles its own clicks and spinner selections. Views, lists and request objects are created in
 * initializeView, which runs only after checkForSettingsData passes.
 */
public class FlraDraftActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private Spinner spnWorkLocation, spnSupervisorName;
    private TextView txtvwDriverNameValue, txtvwTractorNumber, txtvwDateStamp, tvStartTime, tvFinishTime, tvFireExtinguisherDate;
    private DbHelper mDbHelper;
    private ImageView mIvBack;
    private Button imgbtnProceedToFillForm;
    /**
     * Filled field by field in validateInputs and passed on to the next screen; this class never
     * sends it.
     */
    private AddFlraRequest addFlraRequest;
    /**
     * Server copy of the record, set only by setData on a 200 reply with a result. It stays null
     * for offline and new forms, yet is still passed onward.
     */
    private Result getFlraResponseResult;
    /**
     * Spinner labels in display order. Lists filled from the server start with a placeholder at
     * index 0. Saved names are located with indexOf on these lists.
     */
    private List<String> workLocations, supervisorName;
    /**
     * One progress dialog shared by setData and both list requests, created by whichever of them
     * runs first.
     */
    private ProgressDialog sDialog;
    private SharedPreferences mSharedPreferences;
    private boolean isActiveDVIR = false;
    private LinearLayout llFinishTime;
    /**
     * Record id taken from the intent; empty means a new form, and the catch in onCreate resets it
     * to empty.
     */
    String id = "";
    long dateTime = 0;
    long dateTimePost = 0;
    boolean isOfflineMode = false;
    private OfflineFlraModel offlineFlraModel;
    /**
     * Built only in the online branch that has an id. Its being non-null is what tells the list
     * callbacks to load the saved record.
     */
    private GetFlraRequest getFlraRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flra_draft);
        // getExtras() returns null when no extras were sent, so all reads sit in one try. Values
        // read before a failing call are kept, while id and dateTimePost fall back to empty and
        // zero.
        try {
            isActiveDVIR = getIntent().getExtras().getBoolean("isActive");
            id = getIntent().getExtras().get("id").toString();
            dateTime = getIntent().getExtras().getLong("date");
            isOfflineMode = getIntent().getExtras().getBoolean("offline_mode");
            dateTimePost = getIntent().getExtras().getLong("post_date");
        } catch (Exception ex) {
            id = "";
            dateTimePost = 0;
        }
        mSharedPreferences = getSharedPreferences(
                "inspection_app_prefs", Context.MODE_PRIVATE);

        // initializeView is reached only through this check, so a redirect to ActivitySettings
        // never builds the form.
        checkForSettingsData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens ActivitySettings and closes this screen when the truck number, carrier or home
     * terminal is empty, or when the stored custom email count is the text "0". Otherwise it
     * builds the form.
     */
    private void checkForSettingsData() {
        //if settings not set go to settings screen.
        if (mSharedPreferences.getString("value_truck_number", "").equalsIgnoreCase("") ||
                mSharedPreferences.getString("value_carrier", "").equalsIgnoreCase("") ||
                mSharedPreferences.getString("value_home_terminal", "").equalsIgnoreCase("") ||
                mSharedPreferences.getString("customEmail_size", "").equalsIgnoreCase("0")) {
            Intent intent = new Intent(this, ActivitySettings.class);
            startActivity(intent);
            finish();
        } else {
            initializeView();
        }
    }

    /**
     * Binds the views, then fills them from one of four sources chosen by offline mode,
     * connectivity and whether an id was passed.
     */
    private void initializeView() {
        mDbHelper = DbHelper.getInstance(this);
        imgbtnProceedToFillForm = (Button) findViewById(R.id.imgbtnProceedToFillForm);
        spnWorkLocation = (Spinner) findViewById(R.id.spnWorkLocation);
        spnSupervisorName = (Spinner) findViewById(R.id.spnSupervisorName);
        txtvwDriverNameValue = (TextView) findViewById(R.id.txtvwDriverNameValue);
        txtvwTractorNumber = (TextView) findViewById(R.id.txtvwTractorNumber);
        txtvwDateStamp = (TextView) findViewById(R.id.txtvwDateStamp);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvFinishTime = (TextView) findViewById(R.id.tvFinishTime);
        llFinishTime = (LinearLayout) findViewById(R.id.llFinishTime);
        tvFireExtinguisherDate = (TextView) findViewById(R.id.tvFireExtinguisherDate);
        mIvBack = (ImageView) findViewById(R.id.imgvwTrackBackPressCheckList);
        addFlraRequest = new AddFlraRequest();
        workLocations = new ArrayList<String>();
        supervisorName = new ArrayList<String>();
        tvFireExtinguisherDate.setOnClickListener(this);
        imgbtnProceedToFillForm.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        // An active record shows location, supervisor and extinguisher date read-only; the proceed
        // button stays enabled.
        if (isActiveDVIR) {
            spnWorkLocation.setEnabled(false);
            spnSupervisorName.setEnabled(false);
            tvFireExtinguisherDate.setEnabled(false);
        }

        // Existing record while online: both lists are fetched first, and setData runs later from
        // their callbacks with this request, because it selects entries that must already be in
        // the spinners.
        if (!isOfflineMode && CommonUtils.isOnline(this) && !TextUtils.isEmpty(id)) {
            setSpinnervalues();
            llFinishTime.setVisibility(View.VISIBLE);
            getFlraRequest = new GetFlraRequest();
            getFlraRequest.setUserId(PreferenceHandler.readString(FlraDraftActivity.this, "USERID", ""));
            getFlraRequest.setId(id);

        } else if (isOfflineMode && !TextUtils.isEmpty(id)) {
            if (id.length() > 0) {
                llFinishTime.setVisibility(View.VISIBLE);
                // Placeholder text for the finish field, replaced below whenever the stored row
                // exists.
                tvFinishTime.setText(PreviewUtils.getCurrentDate());
                offlineFlraModel = mDbHelper.getFlraFieldsTableModel(id);
                if (offlineFlraModel != null) {
                    // Times are epoch milliseconds, and zero means unset, so the current time is
                    // shown instead. A set value appears in 12-hour form with AM or PM, for
                    // example 08:05:09 PM.
                    if (offlineFlraModel.getFinishTime() != 0) {
                        Date date = new Date();
                        date.setTime(offlineFlraModel.getFinishTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa");
                        tvFinishTime.setText(sdf.format(date));
                    } else {
                        tvFinishTime.setText(PreviewUtils.getCurrentTime());
                    }

                    txtvwDriverNameValue.setText(offlineFlraModel.getDriverName());
                    txtvwTractorNumber.setText(offlineFlraModel.getUnitNumber());
                    workLocations = mDbHelper.getWorkLocationsTableList();
                    setWorkingLocationAdapter(workLocations);

                    supervisorName = mDbHelper.getSupervisorNameTableList();
                    setSupervisorAdapter(supervisorName);
                    // Date, start time and extinguisher date keep the layout's own text when
                    // stored as zero, unlike the finish time.
                    if (offlineFlraModel.getDate() != 0) {
                        Date date = new Date();
                        date.setTime(offlineFlraModel.getDate());
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                        txtvwDateStamp.setText(sdf.format(date));
                    }

                    if (offlineFlraModel.getStartTime() != 0) {
                        Date date = new Date();
                        date.setTime(offlineFlraModel.getStartTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa");
                        tvStartTime.setText(sdf.format(date));
                    }
                    if (offlineFlraModel.getFireExtingishExpDate() != 0) {
                        Date date = new Date();
                        date.setTime(offlineFlraModel.getFireExtingishExpDate());
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                        tvFireExtinguisherDate.setText(sdf.format(date));
                    }

                    // The row stores ids while the spinners hold names. Each id is mapped to its
                    // name, and then to that name's position in the list just loaded.
                    if (!TextUtils.isEmpty(offlineFlraModel.getWorkLocationId()))
                        spnWorkLocation.setSelection(workLocations.indexOf(mDbHelper.getWorkingLocationTableWithId(offlineFlraModel.getWorkLocationId()).getLocation()));

                    if (!TextUtils.isEmpty(offlineFlraModel.getSupervisorId()))
                        spnSupervisorName.setSelection(supervisorName.indexOf(mDbHelper.getSupervisorTableWithId(offlineFlraModel.getSupervisorId()).getSupervisorName()));
                }
                // The helper is closed on both paths once the offline row has been read.
                mDbHelper.close();
            } else {
                mDbHelper.close();
            }
        } else if (!CommonUtils.isOnline(this)) {
            setPrefillData();
            workLocations = mDbHelper.getWorkLocationsTableList();
            setWorkingLocationAdapter(workLocations);

            supervisorName = mDbHelper.getSupervisorNameTableList();
            setSupervisorAdapter(supervisorName);
        } else {
            // Online new form: it is prefilled locally and the lists are fetched. getFlraRequest
            // stays null here, so setData never runs.
            setPrefillData();
            setSpinnervalues();
        }
    }

    /**
     * Both requests are sent back to back and may finish in either order, which is why each
     * callback checks the other list before calling setData.
     */
    private void setSpinnervalues() {
        spnWorkLocation.setOnItemSelectedListener(this);
        setAllWorkingLocations();
        spnSupervisorName.setOnItemSelectedListener(this);
        setAllSupervisors();
    }

    /**
     * Defaults for a new form: driver and truck come from the saved settings, date and start time
     * from the current clock, and the finish row is hidden.
     */
    private void setPrefillData() {
        llFinishTime.setVisibility(View.GONE);
        txtvwDriverNameValue.setText(mSharedPreferences.getString("value_driver_number", ""));
        txtvwTractorNumber.setText(mSharedPreferences.getString("value_truck_number", ""));
        txtvwDateStamp.setText(PreviewUtils.getCurrentDate());
        tvStartTime.setText(PreviewUtils.getCurrentTime());
    }


    /**
     * Requests the saved record and copies its fields into the views. A reply code other than 200,
     * or an empty result, leaves the form as it was and only closes the dialog.
     */
    private void setData(GetFlraRequest getFlraRequest) {
        if (sDialog == null) {
            sDialog = new ProgressDialog(this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(getResources().getString(R.string.loading));
        }
        sDialog.show();

        ApiEndpointInterface apiService =
                RetroUtils.getHostAdapter(this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);
        apiService.getFlra(getFlraRequest, new Callback<GetFlraResponse>() {
            @Override
            public void success(GetFlraResponse getFlraResponse, Response response) {

                if (getFlraResponse.getResponse().getCode() == 200 && getFlraResponse.getResponse().getResult() != null) {
                    getFlraResponseResult = getFlraResponse.getResponse().getResult();


                    // A zero finish time falls back to the current time, so a record without one
                    // shows the moment it was reopened.
                    if (getFlraResponseResult.getFinishTime() != 0) {
                        Date date = new Date();
                        date.setTime(getFlraResponseResult.getFinishTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa");
                        tvFinishTime.setText(sdf.format(date));
                    } else {
                        tvFinishTime.setText(PreviewUtils.getCurrentTime());
                    }

                    txtvwDriverNameValue.setText(getFlraResponseResult.getDriverName());
                    txtvwTractorNumber.setText(getFlraResponseResult.getUnitNumber());
                    // Dates use MM-dd-yyyy and times hh:mm:ss with AM/PM, the same text formats
                    // validateInputs later parses.
                    if (getFlraResponseResult.getDate() != 0) {
                        Date date = new Date();
                        date.setTime(getFlraResponseResult.getDate());
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                        txtvwDateStamp.setText(sdf.format(date));
                    }

                    if (getFlraResponseResult.getStartTime() != 0) {
                        Date date = new Date();
                        date.setTime(getFlraResponseResult.getStartTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa");
                        tvStartTime.setText(sdf.format(date));
                    }
                    if (getFlraResponseResult.getFireExtingishExpDate() != 0) {
                        Date date = new Date();
                        date.setTime(getFlraResponseResult.getFireExtingishExpDate());
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                        tvFireExtinguisherDate.setText(sdf.format(date));
                    }

                    // Server names are matched against the spinner labels by equal text, and
                    // indexOf gives -1 when a name is absent.
                    spnWorkLocation.setSelection(workLocations.indexOf(getFlraResponseResult.getLocation()));
                    spnSupervisorName.setSelection(supervisorName.indexOf(getFlraResponseResult.getSupervisorName()));
                    // If either spinner ends up with no selected item, the screen closes with a
                    // message rather than staying half filled.
                    if (spnSupervisorName.getSelectedItem() == null || spnWorkLocation.getSelectedItem() == null) {
                        Toast.makeText(FlraDraftActivity.this, "Data couldn't be set properly, please try again", Toast.LENGTH_SHORT).show();
                        FlraDraftActivity.this.finish();
                    }

                }
                // Reached for every successful HTTP reply, including non-200 codes, so the dialog
                // never stays open after a reply.
                sDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                sDialog.dismiss();
                Toast.makeText(FlraDraftActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * One listener serves the three clickable views, told apart by their id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtnProceedToFillForm:
                validateInputs();
                break;
            case R.id.imgvwTrackBackPressCheckList:
                onBackPressed();
                break;
            case R.id.tvFireExtinguisherDate:
                setShowDatePickerDialog();
                break;
        }
    }

    /**
     * Copies the screen back into addFlraRequest as strings of epoch milliseconds and ids.
     * Location, supervisor and extinguisher date are checked in that order, and the first failure
     * shows a toast and returns. Fields already copied stay set in the request.
     */
    private void validateInputs() {
        // The date is parsed from MM-dd-yyyy and shifted by the stored TIME_ZONE_MILLIS, which is
        // zero when unset. With 19800000 stored, the value grows by 5.5 hours.
        long date = PreviewUtils.convertDateToLong(txtvwDateStamp.getText().toString()) + PreferenceHandler.readLong(this, "TIME_ZONE_MILLIS", 0);
        addFlraRequest.setDate(String.valueOf(date));

        // Start and finish join the date text, a space and the time text before conversion, so
        // they fall on the shown day. No zone shift is added to them.
        long startTime = PreviewUtils.convertFormat(txtvwDateStamp.getText().toString() + " " + tvStartTime.getText().toString());
        addFlraRequest.setStartTime(String.valueOf(startTime));

        // An empty finish field leaves the request's finish time unset.
        if (!TextUtils.isEmpty(tvFinishTime.getText().toString())) {
            long finishTime = PreviewUtils.convertFormat(txtvwDateStamp.getText().toString() + " " + tvFinishTime.getText().toString());
            addFlraRequest.setFinishTime(String.valueOf(finishTime));
        }

        addFlraRequest.setUnitNumber(txtvwTractorNumber.getText().toString());

        addFlraRequest.setDriverName(txtvwDriverNameValue.getText().toString());

        // The spinner shows names, but the value sent is the id from the local table matched by
        // that name. A name with no stored id counts as not selected.
        if (spnWorkLocation.getSelectedItem() != null && !TextUtils.isEmpty(mDbHelper.getWorkingLocationTableWithName(spnWorkLocation.getSelectedItem().toString()).getId())) {
            addFlraRequest.setWorkLocationId(mDbHelper.getWorkingLocationTableWithName(spnWorkLocation.getSelectedItem().toString()).getId());
        } else {
            Toast.makeText(this, "Please select work location", Toast.LENGTH_SHORT).show();
            return;
        }

        if (spnSupervisorName.getSelectedItem() != null && !TextUtils.isEmpty(mDbHelper.getSupervisorTableWithName(spnSupervisorName.getSelectedItem().toString()).getId())) {
            addFlraRequest.setSupervisorId(mDbHelper.getSupervisorTableWithName(spnSupervisorName.getSelectedItem().toString()).getId());
        } else {
            Toast.makeText(this, "Please select supervisor", Toast.LENGTH_SHORT).show();
            return;
        }

        // The extinguisher date gets the same TIME_ZONE_MILLIS shift as the form date, and an
        // empty field stops the flow.
        if (!TextUtils.isEmpty(tvFireExtinguisherDate.getText().toString())) {
            long fireExtinguisherDate = PreviewUtils.convertDateToLong(tvFireExtinguisherDate.getText().toString()) + PreferenceHandler.readLong(this, "TIME_ZONE_MILLIS", 0);
            addFlraRequest.setFireExtingishExpDate(String.valueOf(fireExtinguisherDate));
        } else {
            Toast.makeText(this, "Please fill fire extinguisher expiry date", Toast.LENGTH_SHORT).show();
            return;
        }

        // Id, active flag and offline flag travel in a bundle, so the next screen knows which
        // record and mode it continues.
        Bundle mBundle = new Bundle();
        mBundle.putString("id", id);
        mBundle.putBoolean("isActive", isActiveDVIR);
        mBundle.putBoolean("offline_mode", isOfflineMode);
        // The server result and the offline row are passed as they are; either may be null,
        // depending on the branch taken in initializeView.
        PreTripChecklistActivity.startActivity(this, addFlraRequest, mBundle, getFlraResponseResult, offlineFlraModel);

    }

    /**
     * Date-only picker that opens on today. The chosen day is written as MM-dd-yyyy, the format
     * validateInputs parses back.
     */
    private void setShowDatePickerDialog() {
        DateTimePickerDialog dialogFragment = new DateTimePickerDialog();
        dialogFragment.setDefaultDate(new Date());
        dialogFragment.showDatePicker(true);
        dialogFragment.showTimePicker(false);
        dialogFragment.build(this, new DateTimeSetListener() {
            @Override
            public void onDateTimeSet(Date time) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
                tvFireExtinguisherDate.setText(dateFormat.format(time));
            }
        });
    }


    /**
     * Get Working Location
     */
    public void setAllWorkingLocations() {
        // Reuses the shared dialog if setData or the supervisor request created it first.
        if (sDialog == null) {
            sDialog = new ProgressDialog(this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(getResources().getString(R.string.loading));
        }
        sDialog.show();
        ApiEndpointInterface apiService =
                RetroUtils.getHostAdapter(FlraDraftActivity.this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);
        apiService.getAllWorkingLocation(new Callback<GetAllWorkingLocationsResponse>() {
            @Override
            public void success(GetAllWorkingLocationsResponse getAllWorkingLocationsResponse, Response response) {
                // Only code 201 counts as success here, unlike the 200 that setData checks. Other
                // codes leave the list and spinner untouched.
                if (getAllWorkingLocationsResponse.getResponse().getCode() == 201) {
                    // The placeholder goes first and each result is inserted after it, so three
                    // locations give four labels with the placeholder at index 0.
                    workLocations.add(0, "Select Location");
                    if (getAllWorkingLocationsResponse.getResponse().getResult() != null)
                        for (int loop = 0; loop < getAllWorkingLocationsResponse.getResponse().getResult().size(); loop++) {
                            workLocations.add(loop + 1, getAllWorkingLocationsResponse.getResponse().getResult().get(loop).getLocation());
                            // Each location is also stored through mDbHelper, where validateInputs
                            // later looks up the id for a selected name.
                            mDbHelper.setLocationProperties(getAllWorkingLocationsResponse.getResponse().getResult().get(loop));
                        }
                    setWorkingLocationAdapter(workLocations);
                }
                // Dismisses the shared dialog even if the supervisor request is still running.
                sDialog.dismiss();
                // setData runs only when both lists are filled. If supervisors are still pending
                // this does nothing, and the supervisor callback makes the call instead.
                if (getFlraRequest != null && workLocations.size() > 0 && supervisorName.size() > 0) setData(getFlraRequest);
            }

            @Override
            public void failure(RetrofitError error) {
                sDialog.dismiss();
                Toast.makeText(FlraDraftActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Installs a new adapter over the given list each time; the spinner shows the list in its
     * current order.
     */
    private void setWorkingLocationAdapter(List<String> workLocations) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, workLocations);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnWorkLocation.setAdapter(dataAdapter);
    }

    /**
     * Get Supervisors
     */
    public void setAllSupervisors() {
        if (sDialog == null) {
            sDialog = new ProgressDialog(this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(getResources().getString(R.string.loading));
        }
        sDialog.show();
        ApiEndpointInterface apiService =
                RetroUtils.getHostAdapter(FlraDraftActivity.this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);
        apiService.getSupervisors(new Callback<GetSupervisorsResponse>() {
            @Override
            public void success(GetSupervisorsResponse getSupervisorsResponse, Response response) {
                // Dismissed only if still showing, since the location callback may already have
                // closed the shared dialog.
                if (sDialog != null && sDialog.isShowing())
                    sDialog.dismiss();
                // Same 201 rule as for locations; any other code skips both filling the list and
                // the setData call.
                if (getSupervisorsResponse.getResponse().getCode() == 201) {
                    supervisorName.add(0, "Select Supervisor");
                    if (getSupervisorsResponse.getResponse().getResult() != null)
                        for (int loop = 0; loop < getSupervisorsResponse.getResponse().getResult().size(); loop++) {
                            supervisorName.add(loop + 1, getSupervisorsResponse.getResponse().getResult().get(loop).getSupervisorName());
                            // Each supervisor is stored locally, so validateInputs can turn the
                            // selected name back into an id.
                            mDbHelper.setSupervisorProperties(getSupervisorsResponse.getResponse().getResult().get(loop));
                        }
                    setSupervisorAdapter(supervisorName);
                    // Only workLocations is checked, because supervisorName was just filled. If
                    // locations are still pending, their callback makes the call.
                    if (getFlraRequest != null && workLocations.size() > 0) setData(getFlraRequest);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(FlraDraftActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
                if (sDialog != null && sDialog.isShowing())
                    sDialog.dismiss();
            }
        });
    }

    /**
     * Same adapter setup as for locations, over the supervisor names in list order.
     */
    private void setSupervisorAdapter(List<String> supervisorNames) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, supervisorNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSupervisorName.setAdapter(dataAdapter);
    }
}
