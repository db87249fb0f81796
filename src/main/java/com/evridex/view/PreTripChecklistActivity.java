/*
 * Shows a checklist of assessments that the user ticks, plus a yes/no for unusual tasks with a
 * typed or dictated comment, and passes the answers on to ReviewActivity. Callers go through the
 * static startActivity, which parks the request, the server result and the offline model in static
 * fields. onCreate reads those fields together with the intent extras id, isActive and
 * offline_mode. initializeView then picks one of four sources for the rows: a server fetch matched
 * against saved ids, the local table matched against an offline model, the whole local table, or a
 * fresh server fetch. The adapter reports each tick through onCheckAssessment, which keeps
 * assessmentids in step, and vaidateInputs copies that list and the comment into the shared
 * request.
 */
package com.evridex.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.speech.RecognizerIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.controller.FlraCheckListAdapter;
import com.fenvotec.dvir.interfaces.AssessmentCheckListener;
import com.fenvotec.dvir.utils.CommonUtils;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.data.FlraCheckList;
import com.dvir.application.R;
import com.evridex.flraPojo.addFlraRequest.AddFlraRequest;
import com.evridex.flraPojo.getAssessmentsResponse.GetAssessmentsResponse;
import com.evridex.flraPojo.getFlraResponse.Result;
import com.evridex.flraPojo.offlineFlraModel.OfflineFlraModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreTripChecklistActivity extends Activity implements View.OnClickListener, AssessmentCheckListener {

    /**
     * Held statically so startActivity can hand it over outside the intent; vaidateInputs writes
     * the answers into this same object and passes it on to ReviewActivity.
     */
    private static AddFlraRequest addFlraRequest;
    private Button btUnusualTask;
    /**
     * Ties the recognizer's reply to this screen; onActivityResult ignores any other request code.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private EditText etUnusualTask;
    private Button imgbtnProceedToFillForm;
    private RecyclerView flraCheckListRecyclerView;
    /**
     * Rows for the adapter, filled by the offline-model branch and by the server callback; nothing
     * here clears it, so each successful callback appends to it.
     */
    private ArrayList<FlraCheckList> flraCheckList;
    private FlraCheckListAdapter flraCheckListAdapter;
    /**
     * Reused for every dictation; onActivityResult reloads it from the field each time, so it
     * never holds stale text.
     */
    private StringBuilder stringBuilder = new StringBuilder(500);
    private TextView tvAnyUnUsualTask, tvLastUpdated;
    private CheckBox chkbxAnyUnUsualTask;
    private boolean isUpdate = false;
    private LinearLayout llLastUpdated;
    private LinearLayout llAssessment;
    private LinearLayout llUnUsualTaskComment, llUnUsualTaskCheckBox;
    private ImageView mIvBack;
    private ScrollView svParent;
    private boolean isActiveDVIR = false;
    /**
     * Id of the saved record; an empty value means a new one, and both the server-match branch and
     * the offline-model branch require it non-empty.
     */
    String id = "";
    boolean isOfflineMode = false;
    /**
     * Ids of the ticked assessments in whatever raw form they arrived, possibly bracketed; ticks
     * add to it, unticks remove from it, and vaidateInputs hands it to the request.
     */
    private List<String> assessmentids;
    private static Result getFlraResponseResult;
    private static OfflineFlraModel offlineFlraModel;
    private static Activity activity;
    private ProgressDialog sDialog;

    private DbHelper mDbHelper;

    /**
     * onCreate reads these statics, so they must hold the caller's values before it runs;
     * startActivity only queues the launch, which is why the last two can be assigned after it.
     */
    public static void startActivity(Activity activity, AddFlraRequest addFlraRequest, Bundle bundle, Result getFlraResponseResult, OfflineFlraModel offlineFlraModel) {

        PreTripChecklistActivity.activity = activity;
        PreTripChecklistActivity.addFlraRequest = addFlraRequest;
        Intent intent = new Intent(activity, PreTripChecklistActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        PreTripChecklistActivity.getFlraResponseResult = getFlraResponseResult;
        PreTripChecklistActivity.offlineFlraModel = offlineFlraModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pre_trip_checklist);
        // Reads the flags in order, so a missing id stops before offline_mode is read, leaving it
        // false while isActive keeps what was read.
        try {
            isActiveDVIR = getIntent().getExtras().getBoolean("isActive");
            id = getIntent().getExtras().get("id").toString();
            isOfflineMode = getIntent().getExtras().getBoolean("offline_mode");
        } catch (Exception e) {
            id = "";
        }

        initializeView();
    }

    private void initializeView() {

        mDbHelper = DbHelper.getInstance(this);
        assessmentids = new ArrayList<>();

        flraCheckListRecyclerView = (RecyclerView) findViewById(R.id.flraCheckList);
        svParent = (ScrollView) findViewById(R.id.svParent);
        imgbtnProceedToFillForm = (Button) findViewById(R.id.imgbtnProceedToFillForm);
        btUnusualTask = (Button) findViewById(R.id.btUnusualTask);
        etUnusualTask = (EditText) findViewById(R.id.etUnusualTask);
        tvAnyUnUsualTask = (TextView) findViewById(R.id.tvAnyUnUsualTask);
        tvLastUpdated = (TextView) findViewById(R.id.tvLastUpdated);
        mIvBack = (ImageView) findViewById(R.id.imgvwTrackBackPressCheckList);
        chkbxAnyUnUsualTask = (CheckBox) findViewById(R.id.chkbxAnyUnUsualTask);
        llLastUpdated = (LinearLayout) findViewById(R.id.llLastUpdated);
        llAssessment = (LinearLayout) findViewById(R.id.llAssessment);
        llUnUsualTaskComment = (LinearLayout) findViewById(R.id.llUnUsualTaskComment);
        llUnUsualTaskCheckBox = (LinearLayout) findViewById(R.id.llUnUsualTaskCheckBox);
        flraCheckList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        flraCheckListRecyclerView.setLayoutManager(linearLayoutManager);
        flraCheckListRecyclerView.setHasFixedSize(true);
        tvAnyUnUsualTask.setText(getString(R.string.are_there_unusual_task));

        mIvBack.setOnClickListener(this);
        btUnusualTask.setOnClickListener(this);
        imgbtnProceedToFillForm.setOnClickListener(this);

        // isUpdate is never set to true in this class, so the row starts hidden and only the two
        // saved-record branches below show it.
        if (isUpdate) {
            llLastUpdated.setVisibility(View.VISIBLE);
        } else {
            llLastUpdated.setVisibility(View.GONE);
        }

        // Must exist before the branches below, because setAllAssessments shows it straight away.
        if (sDialog == null) {
            sDialog = new ProgressDialog(this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(getResources().getString(R.string.loading));
        }

        // An active record is read-only: input is switched off here and isActiveDVIR is also
        // passed to each adapter.
        if (isActiveDVIR) {
            etUnusualTask.setEnabled(false);
            btUnusualTask.setEnabled(false);
            llAssessment.setEnabled(false);
            llUnUsualTaskCheckBox.setEnabled(false);
            chkbxAnyUnUsualTask.setEnabled(false);

        }

        //For an existing flra loaded from the server
        if (!isOfflineMode && CommonUtils.isOnline(this) && getFlraResponseResult != null && !TextUtils.isEmpty(id)) {
            // Fetches with the saved ids so that the callback ticks only matching rows; the field
            // is then pointed at that same saved list, which later ticks and unticks edit.
            setAllAssessments(getFlraResponseResult.getAssessmentIds());
            assessmentids = getFlraResponseResult.getAssessmentIds();
            chkbxAnyUnUsualTask.setChecked(getFlraResponseResult.isUnsualTasksPerformed());
            if (getFlraResponseResult.isUnsualTasksPerformed()) {
                llUnUsualTaskComment.setVisibility(View.VISIBLE);
                etUnusualTask.setText(getFlraResponseResult.getUnsualTasksComment());
            }
            llLastUpdated.setVisibility(View.VISIBLE);
            // Shows the finish time when set, otherwise the start time; both are treated as epoch
            // milliseconds.
            if (getFlraResponseResult != null && (getFlraResponseResult.getFinishTime() != 0)) {
                Date date = new Date();
                date.setTime(getFlraResponseResult.getFinishTime());
                // Uses a 12-hour clock with an AM/PM marker in the device's default locale.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm aa");
                tvLastUpdated.setText(formatter.format(date));
            } else {
                Date date = new Date();
                date.setTime(getFlraResponseResult.getStartTime());
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm aa");
                tvLastUpdated.setText(formatter.format(date));
            }

        } else if (isOfflineMode && offlineFlraModel != null) {
            //For Offline states
            if (id.length() > 0) {

                assessmentids = offlineFlraModel.getAssessmentIds();
                llLastUpdated.setVisibility(View.VISIBLE);
                if (offlineFlraModel.getFinishTime() != 0) {
                    Date date = new Date();
                    date.setTime(offlineFlraModel.getFinishTime());
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm aa");
                    tvLastUpdated.setText(formatter.format(date));
                } else {
                    Date date = new Date();
                    date.setTime(offlineFlraModel.getStartTime());
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm aa");
                    tvLastUpdated.setText(formatter.format(date));
                }
                chkbxAnyUnUsualTask.setChecked(offlineFlraModel.isUnsualTasksPerformed());
                if (offlineFlraModel.isUnsualTasksPerformed()) {

                    llUnUsualTaskComment.setVisibility(View.VISIBLE);
                    etUnusualTask.setText(offlineFlraModel.getUnsualTasksComment());
                }

                // Rows come from the local assessment table rather than the server, because this
                // branch runs in offline mode.
                List<FlraCheckList> flraCheckLists = mDbHelper.getAssessmentTableList();

                for (int i = 0; i < flraCheckLists.size(); i++) {

                    // This local shadows the field, so the add below must name this.flraCheckList
                    // to reach the field.
                    FlraCheckList flraCheckList = new FlraCheckList(Parcel.obtain());
                    flraCheckList.flraName = flraCheckLists.get(i).flraName;
                    flraCheckList.id = flraCheckLists.get(i).id;

                    for (int s = 0; s < offlineFlraModel.getAssessmentIds().size(); s++) {

                        // Brackets and spaces are stripped before a case-insensitive compare, e.g.
                        // a stored "[ab1] " matches the row id "AB1".
                        if (offlineFlraModel.getAssessmentIds().get(s).replace("[", "").replace("]", "").trim().equalsIgnoreCase(flraCheckList.id.trim()))
                            flraCheckList.isChecked = true;
                    }

                    this.flraCheckList.add(flraCheckList);
                }
                // The local went out of scope with the loop, so this passes the field that was
                // just filled.
                setAssessmentAdapter(flraCheckList);
            }
        }
        //Offline without a saved flra: everything from the local table is checked
        else if (!CommonUtils.isOnline(this)) {

            // Offline with no saved record, every local row is ticked and its id collected, so the
            // request starts with all of them.
            List<FlraCheckList> flraCheckLists = mDbHelper.getAssessmentTableList();
            for (int i = 0; i < flraCheckLists.size(); i++) {

                flraCheckLists.get(i).isChecked = true;
                assessmentids.add(flraCheckLists.get(i).id);
            }
            setAssessmentAdapter(flraCheckLists);
            // A new checklist defaults to yes, with the comment box open.
            chkbxAnyUnUsualTask.setChecked(true);
            llUnUsualTaskComment.setVisibility(View.VISIBLE);

        } else {

            // An empty list makes the callback tick every assessment and append each id to
            // assessmentids.
            setAllAssessments(new ArrayList<String>());
            chkbxAnyUnUsualTask.setChecked(true);
            llUnUsualTaskComment.setVisibility(View.VISIBLE);
        }

        // Attached only after the initial setChecked calls, so those don't fire it; that is why
        // the branches above set the comment box's visibility themselves.
        chkbxAnyUnUsualTask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llUnUsualTaskComment.setVisibility(View.VISIBLE);
                    svParent.post(new Runnable() {
                        @Override
                        public void run() {
                            svParent.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    llUnUsualTaskComment.setVisibility(View.GONE);
                }
            }
        });

        // Makes the whole row a tap target; toggling the box also fires the listener above, which
        // handles visibility.
        llUnUsualTaskCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkbxAnyUnUsualTask.isChecked()) {
                    chkbxAnyUnUsualTask.setChecked(false);
                } else {
                    chkbxAnyUnUsualTask.setChecked(true);
                    svParent.post(new Runnable() {
                        @Override
                        public void run() {
                            svParent.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgvwTrackBackPressCheckList:
                onBackPressed();
                break;

            case R.id.btUnusualTask:
                promptSpeechInput();
                break;

            case R.id.imgbtnProceedToFillForm:
                vaidateInputs();
                break;
        }
    }

    /**
     * A yes with an empty comment blocks moving on; a no with text saves an empty comment;
     * otherwise the field's text is saved. With a null request, the answers are not recorded, yet
     * ReviewActivity still opens.
     */
    private void vaidateInputs() {
        if (addFlraRequest != null) {
            if ((chkbxAnyUnUsualTask.isChecked() && TextUtils.isEmpty(etUnusualTask.getText().toString()))) {
                Toast.makeText(this, "Please fill Unusual task", Toast.LENGTH_SHORT).show();
                return;
            } else if (!chkbxAnyUnUsualTask.isChecked() && !TextUtils.isEmpty(etUnusualTask.getText().toString())) {
                addFlraRequest.setUnsualTasksComment("");
            } else {
                addFlraRequest.setUnsualTasksComment(etUnusualTask.getText().toString());
            }
            addFlraRequest.setUnsualTasksPerformed(chkbxAnyUnUsualTask.isChecked());
            addFlraRequest.setAssessmentIds(assessmentids);
        }
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putBoolean("isActive", isActiveDVIR);
        b.putBoolean("offline_mode", isOfflineMode);
        // Passes the same three extras this screen read, together with the static objects it was
        // given.
        ReviewActivity.startActivity(this, addFlraRequest, b, getFlraResponseResult, offlineFlraModel);
    }

    /**
     * Showing google speech input dialog
     */
    private void promptSpeechInput() {
        // Asks for free-form dictation in the device's default language, with the unusual-task
        // question as the prompt.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.any_unusual_task));
        try {
            // Without a speech recognizer on the device, the launch throws and a toast reports it
            // instead.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiving speech input
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled dictation or a missing reply leaves the field untouched.
                if (resultCode == RESULT_OK && null != intent) {
                    ArrayList<String> result = intent
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes the top-ranked match and appends it with a trailing space to the text
                    // the field holds (loaded, typed or dictated), so repeated dictations add up.
                    stringBuilder.replace(0, stringBuilder.length(), etUnusualTask.getText().toString().trim());
                    // For example, "loose load" followed by a dictation of "broken mirror" gives
                    // "loose load broken mirror ".
                    stringBuilder.append((stringBuilder.length() > 0 ? " " : "") + result.get(0) + " ");
                    etUnusualTask.setText(stringBuilder);
                }
                break;
            }
        }
    }

    /**
     * Get all list of Assessments
     */
    public void setAllAssessments(final List<String> assessmentIds) {

        // The dialog is dismissed in failure and in every success, whatever its code.
        sDialog.show();
        // Builds the client for the service host through RetroUtils; the callback below runs once
        // the call completes.
        RestAdapter restAdapter = RetroUtils.getHostAdapter(this, "https://203.0.113.10:8080/dvir/ws");
        ApiEndpointInterface apiEndpointInterface = restAdapter.create(ApiEndpointInterface.class);

        apiEndpointInterface.getAssessments(new Callback<GetAssessmentsResponse>() {
            @Override
            public void success(GetAssessmentsResponse getAssessmentsResponse, Response response) {

                // Only a body code of 201 builds rows; any other code dismisses the dialog and
                // shows nothing, with no message.
                int responseCodeSuccess = 201;
                sDialog.dismiss();
                if (getAssessmentsResponse.getResponse().getCode() == responseCodeSuccess) {

                    // A null result list skips row building, but the adapter is still set with
                    // whatever rows the field already holds.
                    if (getAssessmentsResponse.getResponse().getResult() != null) {

                        for (int j = 0; j < getAssessmentsResponse.getResponse().getResult().size(); j++) {

                            FlraCheckList flraCheckListItem = new FlraCheckList(Parcel.obtain());
                            flraCheckListItem.flraName = getAssessmentsResponse.getResponse().getResult().get(j).getAssessmentDescription();
                            flraCheckListItem.id = getAssessmentsResponse.getResponse().getResult().get(j).getId();

                            // With saved ids, only matches are ticked; with none, every row is
                            // ticked and its id is appended to assessmentids.
                            if (assessmentIds.size() > 0) {
                                for (int i = 0; i < assessmentIds.size(); i++) {
                                    // The server id is compared as is, without trimming, so
                                    // "[ab1]" matches "AB1" but not " AB1".
                                    if (assessmentIds.get(i).replace("[", "").replace("]", "").trim().equalsIgnoreCase(flraCheckListItem.id)) {
                                        flraCheckListItem.isChecked = true;
                                    }
                                }
                            } else {
                                assessmentids.add(getAssessmentsResponse.getResponse().getResult().get(j).getId());
                                flraCheckListItem.isChecked = true;
                            }
                            // saving the records in table
                            mDbHelper.setAssessmentProperties(getAssessmentsResponse.getResponse().getResult().get(j));
                            // Appends to the field, so the rows accumulate across calls.
                            flraCheckList.add(flraCheckListItem);
                        }
                    }
                    setAssessmentAdapter(flraCheckList);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                sDialog.dismiss();
                // On failure, no adapter is set and the list stays empty.
                Toast.makeText(PreTripChecklistActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Makes a fresh adapter each time, carrying isActiveDVIR so that it can block ticks on an
     * active record.
     */
    private void setAssessmentAdapter(List<FlraCheckList> flraCheckList) {

        flraCheckListAdapter = new FlraCheckListAdapter(flraCheckList, this, isActiveDVIR);
        flraCheckListRecyclerView.setAdapter(flraCheckListAdapter);
    }

    @Override
    public void onCheckAssessment(String assessmentId, boolean isChecked) {
        if (isChecked) {
            assessmentids.add(assessmentId);
        } else if (!isChecked) {
            // Walks from the end so a removal doesn't skip the next entry; every matching entry
            // goes, including duplicates left by repeated ticks.
            if (assessmentids.size() > 0) {
                // stored ids may carry list brackets or spaces, as the matching in setAllAssessments allows
                for (int i = assessmentids.size() - 1; i >= 0; i--)
                    if (assessmentids.get(i).replace("[", "").replace("]", "").trim().equalsIgnoreCase(assessmentId))
                        assessmentids.remove(i);
            }
        }
    }

}
