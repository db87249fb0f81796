/*
 * Shows the last review page of an FLRA form, where the user fills in hazards, control plans,
 * comments, the reviewer, a date and a signature, and then saves the whole form. The caller hands
 * the form over through the static startActivity, which keeps the request, the server result and
 * the offline model in static fields that onCreate and the save steps read later. On save,
 * validateInputs copies the fields into that shared request and picks one of four paths, based on
 * whether an id exists and whether the device is online. Online, it creates or updates on the
 * server, copies the returned record into the local database and opens the PDF screen. Offline, it
 * writes the record locally as unsynced and returns to SelectingActivity. The signature passes
 * between screens as a Bitmap in AppSingleton and is stored as PNG bytes.
 */
package com.evridex.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.DateTimePickerDialog;
import com.fenvotec.dvir.utils.DateTimeSetListener;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.utils.PreviewUtils;
import com.fenvotec.dvir.views.ActivitySignatureCapture;
import com.fenvotec.dvir.views.SelectingActivity;
import com.dratezo.dvir.data.DbHelper;
import com.dvir.application.R;
import com.evridex.flraPojo.addFlraRequest.AddFlraRequest;
import com.evridex.flraPojo.addFlraResponse.AddFlraResponse;
import com.evridex.flraPojo.getFlraResponse.Result;
import com.evridex.flraPojo.offlineFlraModel.OfflineFlraModel;
import com.evridex.flraPojo.updateFlraRequest.UpdateFlraRequest;
import com.evridex.flraPojo.updateFlraResponse.UpdateFlraResponse;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReviewActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to route each result. They must stay distinct from
     * one another: the signature capture uses 100 and the three dictation targets use 1 to 3.
     */
    private final static int CAPTURE_REVIEWER_SIGNATURE_REPORTING = 100;
    private final static int REQ_CODE_OTHER_HAZARDS = 1;
    private final static int REQ_CODE_ELIMINATE_HAZARDS = 2;
    private final static int REQ_CODE_OTHER_COMMENTS = 3;
    /**
     * These statics are set by startActivity before this activity exists, so every instance reads
     * whichever form was handed over last.
     */
    private static Activity activity;
    /**
     * The same object is filled in by validateInputs and then sent, or copied into the local
     * model, so edits here change the caller's request too.
     */
    private static AddFlraRequest addFlraRequest;
    private static Result getFlraResponseResult;
    private static OfflineFlraModel offlineFlraModel;
    private TextView txtvwDateStamp;
    private EditText tvReviewerName, etOtherHazards, etEliminateHazards, etOtherComments;
    private Button btOtherHazardsMic;
    private Button btEliminateHazardsMic;
    private Button btOtherCommentsMic;
    private Button btnSaveAndSend;
    private ImageView mIvBack, imgvwReviewerSignatureReporting;

    private RelativeLayout relLytReviewerSignatureContainerReporting;
    private DbHelper mDbHelper;
    private ProgressDialog sDialog;
    /**
     * Scratch buffers for dictation. Each is reset from its field's current text before a
     * recognized phrase is appended, so they carry nothing between results.
     */
    private StringBuilder otherHazardsSb = new StringBuilder(500);
    private StringBuilder eliminateHazardsSb = new StringBuilder(500);
    private StringBuilder otherCommentsSb = new StringBuilder(500);
    /**
     * When true, initializeView locks the text fields, mic buttons and signature area, so the page
     * can only be viewed and saved as it is.
     */
    private boolean isActiveDVIR = false;
    /**
     * An empty id means a new form; a non-empty one means an existing form to update. addFlra
     * fills it after a successful create.
     */
    String id = "";
    boolean isOfflineMode = false;
    private SharedPreferences mSharedPreferences;

    /**
     * Stores the hand-off data in statics and starts the screen. startActivity only queues the
     * launch, and onCreate runs later on the main thread, so the two statics assigned after the
     * call are still set by the time onCreate reads them.
     */
    public static void startActivity(Activity activity, AddFlraRequest addFlraRequest, Bundle bundle, Result
            getFlraResponseResult, OfflineFlraModel offlineFlraModel) {
        // Start new intent
        ReviewActivity.activity = activity;
        ReviewActivity.addFlraRequest = addFlraRequest;
        Intent intent = new Intent(activity, ReviewActivity.class).putExtras(bundle);
        activity.startActivity(intent);
        ReviewActivity.offlineFlraModel = offlineFlraModel;

        ReviewActivity.getFlraResponseResult = getFlraResponseResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_review);
        mSharedPreferences = getSharedPreferences("inspection_app_prefs", Context.MODE_PRIVATE);
        // If the extras or the "id" extra are missing, a null dereference jumps to the catch. Any
        // isActive value read before that point is kept, while offline_mode stays false because it
        // is read after id.
        try {
            isActiveDVIR = getIntent().getExtras().getBoolean("isActive");
            id = getIntent().getExtras().get("id").toString();
            isOfflineMode = getIntent().getExtras().getBoolean("offline_mode");
        } catch (Exception ex) {
            id = "";
        }
        initializeView();
    }

    private void initializeView() {

        mDbHelper = DbHelper.getInstance(ReviewActivity.this);
        txtvwDateStamp = (TextView) findViewById(R.id.txtvwDateStamp);

        tvReviewerName = (EditText) findViewById(R.id.tvReviewerName);
        etOtherHazards = (EditText) findViewById(R.id.etOtherHazards);
        etEliminateHazards = (EditText) findViewById(R.id.etEliminateHazards);
        etOtherComments = (EditText) findViewById(R.id.etOtherComments);
        btOtherHazardsMic = (Button) findViewById(R.id.btOtherHazardsMic);
        btEliminateHazardsMic = (Button) findViewById(R.id.btEliminateHazardsMic);
        btOtherCommentsMic = (Button) findViewById(R.id.btOtherCommentsMic);
        btnSaveAndSend = (Button) findViewById(R.id.btnSaveAndSend);
        mIvBack = (ImageView) findViewById(R.id.imgvwTrackBackPressCheckList);

        imgvwReviewerSignatureReporting = (ImageView) findViewById(R.id.imgvwReviewerSignatureReporting);
        relLytReviewerSignatureContainerReporting = (RelativeLayout) findViewById(R.id
                .relLytReviewerSignatureContainerReporting);
        relLytReviewerSignatureContainerReporting.setOnClickListener(this);
        btOtherHazardsMic.setOnClickListener(this);
        btEliminateHazardsMic.setOnClickListener(this);
        btOtherCommentsMic.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        btnSaveAndSend.setOnClickListener(this);
        // Only the input controls are disabled here; the save button and the back arrow stay
        // active.
        if (isActiveDVIR) {
            etOtherHazards.setEnabled(false);
            etEliminateHazards.setEnabled(false);
            etOtherComments.setEnabled(false);
            btEliminateHazardsMic.setEnabled(false);
            btOtherHazardsMic.setEnabled(false);
            btOtherCommentsMic.setEnabled(false);

            tvReviewerName.setEnabled(false);
            imgvwReviewerSignatureReporting.setEnabled(false);
            relLytReviewerSignatureContainerReporting.setEnabled(false);
        }
        // This is the default date shown; the branches below replace it only when the loaded
        // record has a non-zero date.
        txtvwDateStamp.setText(PreviewUtils.getCurrentDate());
        // the form sends only the signature it shows, not one left from an earlier form
        AppSingleton.getInstance().setBmpSupervisorReviewingSignature(null);

        // The server result is used only when online and not in offline mode; the offline model is
        // used only in offline mode with a non-empty id. If neither holds, the fields stay blank
        // with today's date.
        if (!isOfflineMode && CommonUtils.isOnline(this) && getFlraResponseResult != null) {
            etEliminateHazards.setText(getFlraResponseResult.getPlansToControl());
            etOtherComments.setText(getFlraResponseResult.getOtherComments());
            tvReviewerName.setText(getFlraResponseResult.getSuncorReview());
            etOtherHazards.setText(getFlraResponseResult.getOtherHazardsRequiringControl());
            if (getFlraResponseResult.getBelowdate() != 0) {
                java.util.Date date = new java.util.Date();
                date.setTime(getFlraResponseResult.getBelowdate());
                // Uses the same MM-dd-yyyy pattern as the date picker, so validateInputs always
                // converts text in one format.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                txtvwDateStamp.setText(sdf.format(date));
            }
            // The signature is looked up first in the local database by the record id; only when
            // nothing is stored there is it downloaded from the result's URL.
            byte[] signature = DbHelper.getInstance(this).getSupervisorReviewingsignatureImage
                    (getFlraResponseResult.getId());
            if (signature != null) {
                imgvwReviewerSignatureReporting.setImageBitmap(getBitmap(signature));
                // Storing it in the singleton as well matters because validateInputs saves
                // whatever bitmap the singleton holds, not what the ImageView shows.
                AppSingleton.getInstance().setBmpSupervisorReviewingSignature(getBitmap(signature));
            } else {
                new LoadImages().execute();
            }

        } else if (isOfflineMode && offlineFlraModel != null && id
                .length() > 0) {
            etEliminateHazards.setText(offlineFlraModel.getPlansToControl());
            etOtherComments.setText(offlineFlraModel.getOtherComments());
            tvReviewerName.setText(offlineFlraModel.getSuncorReview());
            etOtherHazards.setText(offlineFlraModel.getOtherHazardsRequiringControl());
            if (offlineFlraModel.getBelowdate() != 0) {
                java.util.Date date = new java.util.Date();
                date.setTime(offlineFlraModel.getBelowdate());
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                txtvwDateStamp.setText(sdf.format(date));
            }
            if (offlineFlraModel.getSignature() != null) {
                imgvwReviewerSignatureReporting.setImageBitmap(getBitmap(offlineFlraModel.getSignature
                        ()));
                AppSingleton.getInstance().setBmpSupervisorReviewingSignature
                        (getBitmap(offlineFlraModel.getSignature()));
            }
        }

    }

    /**
     * Routes taps by view id. Dictation buttons pass their own request code so each transcript is
     * added to the matching field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgvwTrackBackPressCheckList:
                onBackPressed();
                break;

            case R.id.btnSaveAndSend:
                validateInputs();
                break;
            case R.id.btEliminateHazardsMic:
                promptSpeechInput(REQ_CODE_ELIMINATE_HAZARDS, getString(R.string.any_eliminate_hazards));
                break;
            case R.id.btOtherCommentsMic:
                promptSpeechInput(REQ_CODE_OTHER_COMMENTS, getString(R.string.any_other_comments));
                break;
            case R.id.btOtherHazardsMic:
                promptSpeechInput(REQ_CODE_OTHER_HAZARDS, getString(R.string.any_other_hazards));
                break;
            case R.id.relLytReviewerSignatureContainerReporting:
                // The capture screen is told which signature it is for through the capture_type
                // extra; its result is handled under CAPTURE_REVIEWER_SIGNATURE_REPORTING.
                Intent intent = new Intent(this, ActivitySignatureCapture.class)
                        .putExtra("capture_type", "supervisor_reviewing");
                startActivityForResult(intent, CAPTURE_REVIEWER_SIGNATURE_REPORTING);
                break;
            default:
                break;
        }

    }

    /**
     * Copies the form into the shared request, checks the required fields, then sends or stores
     * it. The text fields and the signature are written before the checks, so they stay set on the
     * request even when a check returns early.
     */
    private void validateInputs() {
        addFlraRequest.setOtherHazardsRequiringControl(etOtherHazards.getText().toString());
        addFlraRequest.setPlansToControl(etEliminateHazards.getText().toString());
        addFlraRequest.setOtherComments(etOtherComments.getText().toString());
        // With no signature in the singleton, convertBitmapToByteArray returns null, and that null
        // is what gets saved.
        addFlraRequest.setSignature(convertBitmapToByteArray(AppSingleton.getInstance()
                .getBmpSupervisorReviewingSignature()));
        // The reviewer name and the date are required only when editing an existing form
        // (non-empty id); a new form may be saved without them.
        if (!TextUtils.isEmpty(id) && TextUtils.isEmpty(tvReviewerName.getText().toString())) {
            Toast.makeText(ReviewActivity.this, "Please fill Reviewer name", Toast.LENGTH_SHORT).show();
            return;
        } else {
            addFlraRequest.setSuncorReview(tvReviewerName.getText().toString());
        }
        if (!TextUtils.isEmpty(id) && TextUtils.isEmpty(txtvwDateStamp.getText().toString())) {
            Toast.makeText(ReviewActivity.this, "Please choose date first", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!TextUtils.isEmpty(txtvwDateStamp.getText().toString())) {
                // The date text is converted and then shifted by the stored TIME_ZONE_MILLIS
                // offset, which defaults to 0. For example, a converted value X with an offset of
                // 3600000 is sent as X + 3600000. If the date text is empty, belowdate keeps
                // whatever the request already held.
                long convertedTime = PreviewUtils.convertDateToLong(txtvwDateStamp.getText().toString
                        ()) + PreferenceHandler.readLong(this, "TIME_ZONE_MILLIS", 0);
                addFlraRequest.setBelowdate(String.valueOf(convertedTime));
            }
        }
        addFlraRequest.setUserId(PreferenceHandler.readString(this, "USERID", ""));
        addFlraRequest.setVehicleId(PreferenceHandler.readString(this, "VEHICLEID", ""));
        // Four paths: a new form online is created on the server; an existing form online is
        // updated; offline, a new form is stored locally and an existing one is updated locally.
        // Both offline paths clear the singleton and leave the screen at once.
        if (TextUtils.isEmpty(id) && CommonUtils.isOnline(this))
            addFlra(addFlraRequest);
        else if (!TextUtils.isEmpty(id) && CommonUtils.isOnline(this)) {
            // The update request is built field by field from the add request, with the id added.
            // A field left out here is not sent on update.
            UpdateFlraRequest updateFlraRequest = new UpdateFlraRequest();
            updateFlraRequest.setId(id);
            updateFlraRequest.setDate(addFlraRequest.getDate());
            updateFlraRequest.setStartTime(addFlraRequest.getStartTime());
            updateFlraRequest.setFinishTime(addFlraRequest.getFinishTime());
            updateFlraRequest.setUnitNumber(addFlraRequest.getUnitNumber());
            updateFlraRequest.setFuelCardNumber(addFlraRequest.getFuelCardNumber());
            updateFlraRequest.setWorkLocationId(addFlraRequest.getWorkLocationId());
            updateFlraRequest.setDriverName(addFlraRequest.getDriverName());
            updateFlraRequest.setFireExtingishExpDate(addFlraRequest.getFireExtingishExpDate());
            updateFlraRequest.setAssessmentIds(addFlraRequest.getAssessmentIds());
            updateFlraRequest.setSupervisorId(addFlraRequest.getSupervisorId());
            updateFlraRequest.setUnsualTasksPerformed(addFlraRequest.isUnsualTasksPerformed());
            updateFlraRequest.setUnsualTasksComment(addFlraRequest.getUnsualTasksComment());
            updateFlraRequest.setDefectsFound(addFlraRequest.getDefectsFound());
            updateFlraRequest.setOtherHazardsRequiringControl(addFlraRequest
                    .getOtherHazardsRequiringControl());
            updateFlraRequest.setPlansToControl(addFlraRequest.getPlansToControl());
            updateFlraRequest.setOtherComments(addFlraRequest.getOtherComments());
            updateFlraRequest.setSuncorReview(addFlraRequest.getSuncorReview());
            updateFlraRequest.setBelowdate(addFlraRequest.getBelowdate());
            updateFlraRequest.setPrint(addFlraRequest.getPrint());
            updateFlraRequest.setUserId(addFlraRequest.getUserId());
            updateFlraRequest.setVehicleId(addFlraRequest.getVehicleId());
            updateFlraRequest.setSignature(addFlraRequest.getSignature());
            updateFlra(updateFlraRequest);
        } else if (TextUtils.isEmpty(id)) {
            Toast.makeText(ReviewActivity.this, "FLRA created offline", Toast.LENGTH_SHORT).show();
            createFlraOffline(addFlraRequest);
            clearSingletonData();
            finishApp(ReviewActivity.this);
        } else if (!TextUtils.isEmpty(id)) {
            Toast.makeText(ReviewActivity.this, "FLRA updated offline", Toast.LENGTH_SHORT).show();
            updateFlraOffline(addFlraRequest, id);
            clearSingletonData();
            finishApp(ReviewActivity.this);
        }
    }

    /**
     * A null bitmap throws inside the try and yields null. PNG is lossless, so the quality
     * argument of 0 has no effect.
     */
    public byte[] convertBitmapToByteArray(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * decodeByteArray returns null for bytes it cannot decode, so callers can get null even when
     * the input is not null.
     */
    public Bitmap getBitmap(byte[] bitmapImage) {
        if (bitmapImage == null)
            return null;
        return BitmapFactory.decodeByteArray(bitmapImage, 0, bitmapImage.length);
    }

    /**
     * Lets the user pick a date only (no time) starting from today, and writes it in the
     * MM-dd-yyyy format that validateInputs converts.
     */
    private void setShowDatePickerDialog() {
        DateTimePickerDialog pickerDialog = new DateTimePickerDialog();
        pickerDialog.setDefaultDate(new Date());
        pickerDialog.showDatePicker(true);
        pickerDialog.showTimePicker(false);
        pickerDialog.build(ReviewActivity.this, new DateTimeSetListener() {
            @Override
            public void onDateTimeSet(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
                txtvwDateStamp.setText(sdf.format(date));
            }
        });
    }

    /**
     * Starts the system recognizer for free-form speech in the device language, with the title
     * shown as its prompt. If no recognizer app is installed, the launch throws
     * ActivityNotFoundException and a toast is shown instead.
     */
    private void promptSpeechInput(int reqCode, String title) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);

        try {
            startActivityForResult(intent, reqCode);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the signature image off the main thread. The ImageView and the singleton are
     * updated only in onPostExecute, which runs back on the main thread.
     */
    public class LoadImages extends AsyncTask<Void, Void, Void> {
        Bitmap mBitmap;

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the static server result, which initializeView has already checked is non-null
            // before starting this task.
            mBitmap = CommonUtils.getBitmapFromURL(getFlraResponseResult.getSignatureUrl());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            imgvwReviewerSignatureReporting.setImageBitmap(mBitmap);
            AppSingleton.getInstance().setBmpSupervisorReviewingSignature(mBitmap);

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Dictation results are added to the end of their field's text; signature results only refresh
     * the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_OTHER_HAZARDS:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // added to the text the field holds (loaded, typed or dictated)
                    otherHazardsSb.replace(0, otherHazardsSb.length(), etOtherHazards.getText().toString().trim());
                    // The first recognized phrase is added after a single space, and a trailing
                    // space is kept. For example, "oil leak" plus "near tank" becomes "oil leak
                    // near tank "; an empty field becomes "near tank ".
                    otherHazardsSb.append((otherHazardsSb.length() > 0 ? " " : "") + result.get(0) + " ");
                    etOtherHazards.setText(otherHazardsSb);
                }
                break;

            case REQ_CODE_ELIMINATE_HAZARDS:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Same append rule as the other-hazards case: trimmed existing text, a
                    // separator only if it was non-empty, then the first result.
                    eliminateHazardsSb.replace(0, eliminateHazardsSb.length(), etEliminateHazards.getText().toString().trim());
                    eliminateHazardsSb.append((eliminateHazardsSb.length() > 0 ? " " : "") + result.get(0) + " ");
                    etEliminateHazards.setText(eliminateHazardsSb);
                }
                break;
            case REQ_CODE_OTHER_COMMENTS:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Same append rule again, applied to the comments field.
                    otherCommentsSb.replace(0, otherCommentsSb.length(), etOtherComments.getText().toString().trim());
                    otherCommentsSb.append((otherCommentsSb.length() > 0 ? " " : "") + result.get(0) + " ");
                    etOtherComments.setText(otherCommentsSb);
                }
                break;
            case CAPTURE_REVIEWER_SIGNATURE_REPORTING:
                if (resultCode == RESULT_OK) {
                    // The new image is read from AppSingleton, not from the result Intent, so it
                    // is the bitmap that validateInputs will save.
                    imgvwReviewerSignatureReporting.setImageBitmap(AppSingleton.getInstance().getBmpSupervisorReviewingSignature());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a blocking spinner and posts the new form. The dialog is created on first use and
     * reused by updateFlra.
     */
    public void addFlra(AddFlraRequest addFlraRequest) {
        if (sDialog == null) {
            sDialog = new ProgressDialog(ReviewActivity.this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(getResources().getString(R.string.loading));
        }
        sDialog.show();
        RetroUtils.getHostAdapter(ReviewActivity.this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class)
                .addFlra(addFlraRequest, new Callback<AddFlraResponse>() {
                    @Override
                    public void success(AddFlraResponse addFlraResponse, Response response) {
                        sDialog.dismiss();
                        // Only code 201 counts as created. Any other code only dismisses the
                        // dialog.
                        if (addFlraResponse.getResponse().getCode() == 201) {
                            id = addFlraResponse.getResponse().getResult().getId();   // a second save updates this FLRA
                            // The server's copy is saved locally before the PDF screen opens, and
                            // the saved row uses the signature bytes from the request.
                            createFlraDb(addFlraResponse.getResponse().getResult());
                            if (!isOfflineMode && CommonUtils.isOnline(ReviewActivity.this) && !TextUtils.isEmpty(addFlraResponse.getResponse().getResult().getId()))
                                sendEmail(addFlraResponse.getResponse().getResult().getId());
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Toast.makeText(ReviewActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
                        sDialog.dismiss();
                    }
                });
    }

    /**
     * Builds a local record from the create response, adding the registration number and user id
     * from preferences, and marks it synced because it came from the server.
     */
    private void createFlraDb(com.evridex.flraPojo.addFlraResponse.Result flraResponse) {

        OfflineFlraModel offlineFlraModel = new OfflineFlraModel();
        offlineFlraModel.setId(flraResponse.getId());
        offlineFlraModel.setLastUpdatedDate(System.currentTimeMillis());
        offlineFlraModel.setDate(flraResponse.getDate());
        offlineFlraModel.setStartTime(flraResponse.getStartTime());
        offlineFlraModel.setFinishTime(flraResponse.getFinishTime());
        offlineFlraModel.setRegNo(PreferenceHandler.readString(this, "VEHICLE_REG_NUM", ""));
        offlineFlraModel.setUnitNumber(flraResponse.getUnitNumber());
        offlineFlraModel.setWorkLocationId(flraResponse.getWorkLocationId());
        offlineFlraModel.setVehicleId(flraResponse.getVehicleId());
        offlineFlraModel.setDriverName(flraResponse.getDriverName());
        offlineFlraModel.setSupervisorId(flraResponse.getSupervisorId());
        offlineFlraModel.setFireExtingishExpDate(flraResponse.getFireExtingishExpDate());
        offlineFlraModel.setAssessmentIds(flraResponse.getAssessmentIds());
        offlineFlraModel.setUnsualTasksPerformed(flraResponse.isUnsualTasksPerformed());
        offlineFlraModel.setUnsualTasksComment(flraResponse.getUnsualTasksComment());
        offlineFlraModel.setOtherHazardsRequiringControl(flraResponse.getOtherHazardsRequiringControl
                ());
        offlineFlraModel.setPlansToControl(flraResponse.getPlansToControl());
        offlineFlraModel.setOtherComments(flraResponse.getOtherComments());
        offlineFlraModel.setBelowdate(flraResponse.getBelowdate());
        offlineFlraModel.setSuncorReview(flraResponse.getSuncorReview());
        offlineFlraModel.setSignature(addFlraRequest.getSignature());
        offlineFlraModel.setUserId(PreferenceHandler.readString(this, "USERID", ""));
        offlineFlraModel.setSync(true);
        mDbHelper.addInfoFLRA(offlineFlraModel);
    }

    /**
     * Stores a new form created while offline under a local id made of "flra_" and the current
     * time in milliseconds, marked unsynced. The date fields are strings in the request and are
     * parsed here, so each must hold a decimal number or parsing throws.
     */
    private void createFlraOffline(AddFlraRequest addFlraRequest) {
        OfflineFlraModel offlineFlraModel = new OfflineFlraModel();
        String id = "flra_" + System.currentTimeMillis();
        offlineFlraModel.setId(id);
        offlineFlraModel.setLastUpdatedDate(System.currentTimeMillis());
        offlineFlraModel.setDate(Long.valueOf(addFlraRequest.getDate()));
        offlineFlraModel.setStartTime(Long.parseLong(addFlraRequest.getStartTime()));
        offlineFlraModel.setRegNo(PreferenceHandler.readString(this, "VEHICLE_REG_NUM", ""));
        offlineFlraModel.setUnitNumber(addFlraRequest.getUnitNumber());
        offlineFlraModel.setWorkLocationId(addFlraRequest.getWorkLocationId());
        offlineFlraModel.setVehicleId(addFlraRequest.getVehicleId());
        offlineFlraModel.setDriverName(addFlraRequest.getDriverName());
        offlineFlraModel.setSupervisorId(addFlraRequest.getSupervisorId());
        offlineFlraModel.setFireExtingishExpDate(Long.parseLong(addFlraRequest.getFireExtingishExpDate()));
        offlineFlraModel.setAssessmentIds(addFlraRequest.getAssessmentIds());
        offlineFlraModel.setUnsualTasksPerformed(addFlraRequest.isUnsualTasksPerformed());
        offlineFlraModel.setUnsualTasksComment(addFlraRequest.getUnsualTasksComment());
        offlineFlraModel.setOtherHazardsRequiringControl(addFlraRequest.getOtherHazardsRequiringControl());
        offlineFlraModel.setPlansToControl(addFlraRequest.getPlansToControl());
        offlineFlraModel.setOtherComments(addFlraRequest.getOtherComments());
        offlineFlraModel.setBelowdate(Long.parseLong(addFlraRequest.getBelowdate()));
        offlineFlraModel.setSuncorReview(addFlraRequest.getSuncorReview());
        offlineFlraModel.setSignature(addFlraRequest.getSignature());
        offlineFlraModel.setUserId(addFlraRequest.getUserId());
        offlineFlraModel.setSync(false);
        mDbHelper.addInfoFLRA(offlineFlraModel);
    }

    /**
     * Posts the edited form. The finish time is replaced with the current time just before
     * sending, overriding the value copied from the add request.
     */
    public void updateFlra(UpdateFlraRequest updateFlraRequest) {
        if (sDialog == null) {
            sDialog = new ProgressDialog(ReviewActivity.this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(getResources().getString(R.string.loading));
        }
        sDialog.show();
        updateFlraRequest.setFinishTime(String.valueOf(System.currentTimeMillis()));
        RetroUtils.getHostAdapter(ReviewActivity.this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class)
                .updateFlra(updateFlraRequest, new Callback<UpdateFlraResponse>() {
                    @Override
                    public void success(UpdateFlraResponse updateFlraResponse, Response response) {
                        // On 200 the local row is updated before the PDF screen opens. The PDF is
                        // opened with the id from the static server result, and is skipped when
                        // that result is null.
                        if (updateFlraResponse.getResponse().getCode() == 200) {
                            updateFlraDb(updateFlraResponse.getResponse().getResult());
                            if (!isOfflineMode && CommonUtils.isOnline(ReviewActivity.this) && getFlraResponseResult != null)
                                sendEmail(getFlraResponseResult.getId());
                        }
                        sDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        sDialog.dismiss();
                        Toast.makeText(ReviewActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Like createFlraDb, but for an update: it overwrites the existing local row by id and marks
     * it synced.
     */
    private void updateFlraDb(com.evridex.flraPojo.updateFlraResponse.Result updateFlraResponse) {
        OfflineFlraModel offlineFlraModel = new OfflineFlraModel();
        offlineFlraModel.setId(updateFlraResponse.getId());
        offlineFlraModel.setLastUpdatedDate(System.currentTimeMillis());
        offlineFlraModel.setDate(updateFlraResponse.getDate());
        offlineFlraModel.setStartTime(updateFlraResponse.getStartTime());
        offlineFlraModel.setFinishTime(updateFlraResponse.getFinishTime());
        offlineFlraModel.setRegNo(PreferenceHandler.readString(this, "VEHICLE_REG_NUM", ""));
        offlineFlraModel.setUnitNumber(updateFlraResponse.getUnitNumber());
        offlineFlraModel.setWorkLocationId(updateFlraResponse.getWorkLocationId());
        offlineFlraModel.setVehicleId(updateFlraResponse.getVehicleId());
        offlineFlraModel.setDriverName(updateFlraResponse.getDriverName());
        offlineFlraModel.setSupervisorId(updateFlraResponse.getSupervisorId());
        offlineFlraModel.setFireExtingishExpDate(updateFlraResponse.getFireExtingishExpDate());
        offlineFlraModel.setAssessmentIds(updateFlraResponse.getAssessmentIds());
        offlineFlraModel.setUnsualTasksPerformed(updateFlraResponse.isUnsualTasksPerformed());
        offlineFlraModel.setUnsualTasksComment(updateFlraResponse.getUnsualTasksComment());
        offlineFlraModel.setOtherHazardsRequiringControl(updateFlraResponse.
                getOtherHazardsRequiringControl());
        offlineFlraModel.setPlansToControl(updateFlraResponse.getPlansToControl());
        offlineFlraModel.setOtherComments(updateFlraResponse.getOtherComments());
        offlineFlraModel.setBelowdate(updateFlraResponse.getBelowdate());
        offlineFlraModel.setSuncorReview(updateFlraResponse.getSuncorReview());
        offlineFlraModel.setSignature(addFlraRequest.getSignature());
        offlineFlraModel.setUserId(PreferenceHandler.readString(this, "USERID", ""));
        offlineFlraModel.setSync(true);
        mDbHelper.updateInfoFLRATable(offlineFlraModel);
    }

    /**
     * Overwrites the local row with the given id and marks it unsynced. Unlike createFlraOffline,
     * it also parses the finish time, so that field must hold a number here too.
     */
    private void updateFlraOffline(AddFlraRequest addFlraRequest, String id) {
        OfflineFlraModel offlineFlraModel = new OfflineFlraModel();
        offlineFlraModel.setId(id);
        offlineFlraModel.setLastUpdatedDate(System.currentTimeMillis());
        offlineFlraModel.setDate(Long.valueOf(addFlraRequest.getDate()));
        offlineFlraModel.setStartTime(Long.parseLong(addFlraRequest.getStartTime()));
        offlineFlraModel.setFinishTime(Long.parseLong(addFlraRequest.getFinishTime()));
        offlineFlraModel.setRegNo(PreferenceHandler.readString(this, "VEHICLE_REG_NUM", ""));
        offlineFlraModel.setUnitNumber(addFlraRequest.getUnitNumber());
        offlineFlraModel.setWorkLocationId(addFlraRequest.getWorkLocationId());
        offlineFlraModel.setVehicleId(addFlraRequest.getVehicleId());
        offlineFlraModel.setDriverName(addFlraRequest.getDriverName());
        offlineFlraModel.setSupervisorId(addFlraRequest.getSupervisorId());
        offlineFlraModel.setFireExtingishExpDate(Long.parseLong(addFlraRequest.
                getFireExtingishExpDate()));
        offlineFlraModel.setAssessmentIds(addFlraRequest.getAssessmentIds());
        offlineFlraModel.setUnsualTasksPerformed(addFlraRequest.isUnsualTasksPerformed());
        offlineFlraModel.setUnsualTasksComment(addFlraRequest.getUnsualTasksComment());
        offlineFlraModel.setOtherHazardsRequiringControl(addFlraRequest.
                getOtherHazardsRequiringControl());
        offlineFlraModel.setPlansToControl(addFlraRequest.getPlansToControl());
        offlineFlraModel.setOtherComments(addFlraRequest.getOtherComments());
        offlineFlraModel.setBelowdate(Long.parseLong(addFlraRequest.getBelowdate()));
        offlineFlraModel.setSuncorReview(addFlraRequest.getSuncorReview());
        offlineFlraModel.setSignature(ReviewActivity.addFlraRequest.getSignature());
        offlineFlraModel.setUserId(ReviewActivity.addFlraRequest.getUserId());
        offlineFlraModel.setSync(false);
        mDbHelper.updateInfoFLRATable(offlineFlraModel);
    }

    /**
     * Opens SendFlraPdfActivity for the given id, but only when online and not in offline mode;
     * otherwise it just shows a toast.
     */
    public void sendEmail(String id) {
        if (CommonUtils.isOnline(this) && !isOfflineMode) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            Intent flraPDFIntent = new Intent(this, SendFlraPdfActivity.class)
                    .putExtras(bundle);
            startActivity(flraPDFIntent);
        } else {
            Toast.makeText(this, "Coming soon", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the shared form state in AppSingleton, including the supervisor signature, so the
     * next form starts empty.
     */
    public void clearSingletonData() {
        AppSingleton.getInstance().resetData();

    }

    /**
     * Closes this screen and brings up SelectingActivity. FLAG_ACTIVITY_CLEAR_TOP removes any
     * activities above an existing SelectingActivity in the back stack.
     */
    private void finishApp(Activity activity) {
        activity.finish();
        Intent intent = new Intent(activity, SelectingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
