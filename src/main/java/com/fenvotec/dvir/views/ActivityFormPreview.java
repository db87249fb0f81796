/*
 * Shows a read-only preview of a filled vehicle inspection report and saves it: online through a
 * REST call that creates or updates the report on the server, or offline into the local database
 * through DbHelper. Callers pass the report through the static start method, which puts the
 * parameter objects, photos, remarks and flags into static fields before launching the activity.
 * onResume reads those fields to build the views, so start must run first. processMyRequest
 * chooses between update, create and local storage, and a successful online save also writes the
 * report to the database and can lead on to emailing. A separate path fills PDFHandler templates
 * from AppSingleton arrays, or writes iText sections directly, to produce a PDF for an email
 * attachment.
 */
package com.fenvotec.dvir.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.controller.CustomGridViewAdapter;
import com.fenvotec.dvir.controller.ExpandableGridView;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.IntentHandler;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.utils.PreviewUtils;
import com.dratezo.dvir.controller.VehicleInspectionForm;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.OfflineDVIRModal;
import com.dratezo.dvir.modals.PDFHandler;
import com.dratezo.dvir.modals.PostDvirParam;
import com.dratezo.dvir.modals.PostDvirResponse;
import com.dratezo.dvir.modals.UpdateDvirParam;
import com.dratezo.dvir.modals.VehicleCharacteristic;
import com.dratezo.dvir.modals.VehicleCharacteristicPreview;
import com.dvir.application.R;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * onCreate only loads the layout, preferences and database helper. onResume finds every view
 * again, reattaches the listeners and refills the views each time the screen returns, so each
 * filling step must be safe to repeat. For that reason the checklist and image tables remove their
 * old children before adding rows.
 */
public class ActivityFormPreview extends Activity {

	private ScrollView mScrlVwPreviewContainer;
	private ImageView mImgVwGoBack;
	private LinearLayout mLinLytScreenCaptureContainer;
	private TextView mTxtVwCarrierValue;
	private TextView mTxtVwAddressValue;
	private TextView mTxtVwHomeTerminalValue;
	private TextView mTxtVwDriverNameValue;
	private TextView mTxtVwTractorNumber;
	private TextView mTxtVwOdometerReading;
	private TextView mTxtVwRemarks;
	private TextView mTvTime;
	private TextView mTxtwTimeStamp;
	private ImageView mIvDriverSignatureReporting;
	private ImageView mIvDriverSignatureReviewing;
	private ImageView mImgVwMechanicSignature;
	private ImageView imgvwCoDriverSignaturePrevwReporting;
	private ProgressBar mPrgbarAction;
	private LinearLayout llCoDriverName, llCoDriverSignature;

	private TextView txtCoDriverNameValue;
	/**
	 * Checklist entries set by start. initializeLayout turns them into a map from section title to
	 * items through PreviewUtils.convertCharacterstic and shows one table row per section.
	 */
	private static ArrayList<VehicleCharacteristicPreview> previews;
	private TextView mEdTxtPreDefinedRemarks;
	private Button mBtnSaveandEmail;
	private Button SaveAndSend;

	private ProgressDialog sDialog;
	/**
	 * Launching activity saved by start; it is used only to call startActivity for this screen.
	 */
	public static Activity activity;
	/**
	 * Payload for a new report. When it is null, the online display code reads updateDvirParam
	 * instead, and processMyRequest runs the update call if updateDvirParam is set and makes no
	 * call if both are null.
	 */
	public static PostDvirParam postDvirParam;

	/**
	 * Existing local record. When it is not null, an offline save updates the row under its id
	 * instead of inserting a new report.
	 */
	private static OfflineDVIRModal offlineDVIRModal;

	/**
	 * Local-database form of the report being previewed. Every save path writes it, after first
	 * setting its sync flag and id where the path needs them.
	 */
	public static OfflineDVIRModal mModal;
	private static UpdateDvirParam updateDvirParam;
	/**
	 * Public flag that is true while this screen is showing (set in onResume and prefillForm). It
	 * is cleared by the back arrow and by a back press.
	 */
	public static Boolean isPreviewScreen = false;
	private CheckBox mChkboxCondtitionSatisfactory, mChkBxCorrectionNotRequired,
			mChkBxDEfectsCorrected;
	/**
	 * Caller's offline flag. Even when the network is up, true hides the email button, makes
	 * sendEmail show a notice instead of sending, and skips writing IS_ACTIVE after a server save.
	 */
	private static boolean isOfflineMode;
	private static DbHelper mDbHelper;
	private TextView mEtCompanyName;
	private SharedPreferences mSharedPreferences;
	private ExpandableGridView mGrdVwChecklistTractor;
	private ExpandableGridView mGrdVwChecklistTrailor;
	private CustomGridViewAdapter mCustomGridViewAdapter;
	private AppCompatRadioButton rbNoMajorDefectsFound, rbMajorDefectsFound;
	/**
	 * When true, the report can no longer be saved: Save shows a message and leaves the screen,
	 * and Email sends the existing report id. The value is unboxed in the click handlers, so start
	 * must not pass null.
	 */
	private static Boolean checkEndJourney;

	/**
	 * Fonts used by the iText builder: catFont for the page title and instruction heading, subFont
	 * for the disclosure, smallBold for field tags and smallNormal for field values.
	 */
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
			Font.BOLD);
	private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
			Font.NORMAL, BaseColor.RED);
	private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10,
			Font.BOLD);
	private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
			Font.BOLD);
	private static Font smallNormal = new Font(Font.FontFamily.TIMES_ROMAN, 12,
			Font.NORMAL);
	TableLayout tblCheckList, tblImages;
	/**
	 * Collects the values written by the fillTemplate methods. generateNewPdf passes it to
	 * VehicleInspectionForm.generatePdf once all of them have run.
	 */
	private PDFHandler handler = new PDFHandler();
	/**
	 * Both are set by createDynamicPdf: the file name built from the singleton date, and the full
	 * path under external storage.
	 */
	private String fileExtension = "";
	private String fileName = "";

	LinearLayout llPostTripTime, llPostripDate;
	private VehicleInspectionForm inspectionForm;
	private TextView tvInspectionCompletedAddress;
	/**
	 * Set by start after the launch intent is sent. That is still before this activity's onResume
	 * runs, which is where initializeLayout reads it to lock the defect radio buttons.
	 */
	private static boolean isActiveDVIR = false;
	LinearLayout llPostTrip;
	LinearLayout llInspectionCompleted;

	/**
	 * Damage photos shown in tblImages. Entry i belongs with entry i of mBodyDamageRemarks.
	 */
	public static ArrayList<Bitmap> bitmaps;
	ScrollView mScrlVwFormScroller;
	/**
	 * One comma-separated remark string per photo. setImages shows each non-blank piece as a
	 * disabled text box under its photo.
	 */
	public static ArrayList<String> mBodyDamageRemarks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences file holds the vehicle and driver values (value_carrier, value_address
		// and others) that prefillForm and the PDF builders read.
		mSharedPreferences = getSharedPreferences("inspection_app_prefs",
				MODE_PRIVATE);
		// Android requires window features to be requested before any content is set, so this call
		// must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide action bar.
		setContentView(R.layout.activity_form_preview);
		// The helper is kept in a static field. onPause and each save method close it, and later
		// calls use the same instance.
		mDbHelper = DbHelper.getInstance(ActivityFormPreview.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isPreviewScreen = true;
		// initializeLayout must run before setOnClickListner and prefillForm, because both use the
		// views it looks up.
		initializeLayout();
		setOnClickListner();
		// Any exception in prefillForm is discarded. The fields after the failing step stay
		// unfilled, but the trailer-grid and keyboard steps below still run.
		try {
			prefillForm();
		} catch (Exception e) {

		}
		// The trailer grid is shown only when the singleton trailer flag is set. Because this runs
		// on every resume, a change to that flag is picked up each time.
		if (!AppSingleton.getInstance().isTrailorcheck())
			mGrdVwChecklistTrailor
					.setVisibility(ExpandableGridView.GONE);
		else
			mGrdVwChecklistTrailor
					.setVisibility(ExpandableGridView.VISIBLE);
		// Hides any open keyboard through the scroll view's window token. With HIDE_NOT_ALWAYS, a
		// keyboard that was forced open stays open.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(
				mScrlVwPreviewContainer.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Stores every argument in a static field and then launches the screen with
	 * FLAG_ACTIVITY_CLEAR_TOP. The values outlive any one instance, and the next call to start
	 * replaces them all.
	 */
	public static void start(Activity act, PostDvirParam postDVIRParams,
							 OfflineDVIRModal dvirModal, boolean isOffline, ArrayList<VehicleCharacteristicPreview> characteristicPreviews, UpdateDvirParam updateDvirParam,
							 OfflineDVIRModal offlineDVIRModal, Boolean newCheckEnd, ArrayList<Bitmap> chkForImages, ArrayList<String> damageRemarks, boolean isActiveDVIRCheck) {
		activity = act;
		postDvirParam = postDVIRParams;
		mModal = dvirModal;
		ActivityFormPreview.offlineDVIRModal = offlineDVIRModal;
		isOfflineMode = isOffline;
		ActivityFormPreview.updateDvirParam = updateDvirParam;
		previews = characteristicPreviews;
		checkEndJourney = newCheckEnd;
		bitmaps = chkForImages;
		mBodyDamageRemarks = damageRemarks;

		activity.startActivity(new Intent(act, ActivityFormPreview.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		isActiveDVIR = isActiveDVIRCheck;

	}

	/**
	 * Finds the views and sets the post-trip date and time rows. It then builds the checklist, the
	 * defect summary, the Save handler and the photo table, and sets the address and radio buttons
	 * from whichever payload matches the network state.
	 */
	private void initializeLayout() {
		mTvTime = (TextView) findViewById(R.id.tv_time_prviw);
		mGrdVwChecklistTractor = (ExpandableGridView) findViewById(R.id.grdvwCheclistTractor);
		mGrdVwChecklistTrailor = (ExpandableGridView) findViewById(R.id.grdvwCheclistTrailer);
		mGrdVwChecklistTractor.setExpanded(true);
		mGrdVwChecklistTrailor.setExpanded(true);
		mImgVwGoBack = (ImageView) findViewById(R.id.imgvwTrackBackPressPrevw);
		mLinLytScreenCaptureContainer = (LinearLayout) findViewById(R.id.linLytScreenCapContainer);
		mBtnSaveandEmail = (Button) findViewById(R.id.btnSendEmail);
		mScrlVwPreviewContainer = (ScrollView) findViewById(R.id.scrlvwFormPreviewContainer);
		mPrgbarAction = (ProgressBar) findViewById(R.id.pbHeaderProgress);
		mTxtVwCarrierValue = (TextView) findViewById(R.id.txtCarrierValue);
		mTxtVwAddressValue = (TextView) findViewById(R.id.txtAddressValue);
		txtCoDriverNameValue = (TextView) findViewById(R.id.txtCoDriverNameValue);
		mTxtVwHomeTerminalValue = (TextView) findViewById(R.id.txtHomeTerminalValue);
		mTxtwTimeStamp = (TextView) findViewById(R.id.txtvwTimeStamp);
		mTxtVwTractorNumber = (TextView) findViewById(R.id.txtvwTractorNumber);
		mTxtVwOdometerReading = (TextView) findViewById(R.id.txtvwOdometerReading);
		mTxtVwRemarks = (TextView) findViewById(R.id.txtvwRemarksValue);
		mIvDriverSignatureReporting = (ImageView) findViewById(R.id.imgvwDriverSignaturePrevwReporting);
		mIvDriverSignatureReviewing = (ImageView) findViewById(R.id.imgvwDriverSignaturePrevwReviewing);
		mImgVwMechanicSignature = (ImageView) findViewById(R.id.imgvwMechanicSignaturePrevw);
		imgvwCoDriverSignaturePrevwReporting = (ImageView) findViewById(R.id.imgvwCoDrverSignaturePrevwReporting);

		mChkBxDEfectsCorrected = (CheckBox) findViewById(R.id.chkbxDefectsCorrected);
		mChkBxCorrectionNotRequired = (CheckBox) findViewById(R.id.chkbxCorrectionNotRequired);
		mChkboxCondtitionSatisfactory = (CheckBox) findViewById(R.id.chkbxConditionSatisfactory);
		mChkboxCondtitionSatisfactory.setClickable(false);
		mChkBxDEfectsCorrected.setClickable(false);
		mChkBxCorrectionNotRequired.setClickable(false);

		// The truck number from preferences is set here and set again in prefillForm.
		mTxtVwTractorNumber.setText(mSharedPreferences.getString(
				"value_truck_number", ""));
		mTxtVwDriverNameValue = (TextView) findViewById(R.id.txtDriverNameValue);
		llCoDriverName = (LinearLayout) findViewById(R.id.llCoDriverName);
		llCoDriverSignature = (LinearLayout) findViewById(R.id.llCoDriverSignature);

		inspectionForm = new VehicleInspectionForm();

		tblCheckList = (TableLayout) findViewById(R.id.tblCheckList);

		rbNoMajorDefectsFound = (AppCompatRadioButton) findViewById(R.id.rbNoMajorDefectsFound);
		rbMajorDefectsFound = (AppCompatRadioButton) findViewById(R.id.rbMajorDefectsFound);
		llPostTripTime = (LinearLayout) findViewById(R.id.llPostripTime);
		llPostripDate = (LinearLayout) findViewById(R.id.llPostripDate);
		tvInspectionCompletedAddress = (TextView) findViewById(R.id.tvInspectionCompletedAddress);
		mScrlVwFormScroller = (ScrollView) findViewById(R.id.scrlvwFormPreviewContainer);
		tblImages = (TableLayout) findViewById(R.id.tblImages);
		llPostTrip = (LinearLayout) findViewById(R.id.llTimePostTrip);
		llInspectionCompleted = (LinearLayout) findViewById(R.id.llInspectionCompleted);

		// With no update payload this is a new report, so the post-trip rows start hidden and
		// appear only when the device is offline. With an update payload, the post-trip and
		// inspection-completed rows are always shown.
		if (updateDvirParam == null) {
			llPostTrip.setVisibility(View.GONE);
			llPostTripTime.setVisibility(View.GONE);
			llPostripDate.setVisibility(View.GONE);



			// offline mode
			if (!CommonUtils.isOnline(ActivityFormPreview.this)) {
				llPostTripTime.setVisibility(View.VISIBLE);
				llPostripDate.setVisibility(View.VISIBLE);
				TextView tvTime = (TextView) findViewById(R.id.tv_time_selected_post_trip);
				TextView tvDate = (TextView) findViewById(R.id.txtvwPostDateStamp);
				Date date = new Date();
				// The time shows mModal's modified timestamp. For example, a time of 14:05:09
				// formats with "hh:mm:ss aa" as "02:05:09 PM". The date text comes from
				// PreviewUtils.getCurrentDate, not from that timestamp.
				date.setTime(mModal.getModifiedDate());
				SimpleDateFormat sdformat = new SimpleDateFormat(
						"hh:mm:ss aa");
				String strDate = sdformat.format(date);
				tvTime.setText(strDate);

				SimpleDateFormat dateFormate = new SimpleDateFormat(
						"MM-dd-yyyy");
				String dateFromCalendar = PreviewUtils.getCurrentDate();
				tvDate.setText(dateFromCalendar);
			}
		} else {
			llPostripDate.setVisibility(View.VISIBLE);
			llPostTripTime.setVisibility(View.VISIBLE);
			llInspectionCompleted.setVisibility(View.VISIBLE);
			TextView tvTime = (TextView) findViewById(R.id.tv_time_selected_post_trip);
			TextView tvDate = (TextView) findViewById(R.id.txtvwPostDateStamp);
			Date date = new Date();
			// The modified date is stored as a string of epoch milliseconds. Long.parseLong throws
			// NumberFormatException on any other text, and initializeLayout sits outside the try
			// block in onResume, so that exception is not caught there.
			date.setTime(Long.parseLong(updateDvirParam.getModifiedDate()));
			SimpleDateFormat sdformat = new SimpleDateFormat("hh:mm:ss aa");

			System.out.println("---------------------->>>>"
					+ sdformat.format(date));
			tvTime.setText(sdformat.format(date));

			String dateFromCalendar = PreviewUtils.getCurrentDate();
			tvDate.setText(dateFromCalendar);
		}

		// The checklist is rebuilt from the static previews on every resume. displayCheckList
		// clears the table first, so rows do not pile up.
		displayCheckList(PreviewUtils.convertCharacterstic(previews));

		mEdTxtPreDefinedRemarks = (TextView) findViewById(R.id.edtxtPreDefinedRemarks);
		String strs = "";
		// Picks the defect source: online uses postDvirParam, or updateDvirParam when there is no
		// create payload; offline uses mModal. The address and radio block at the end of this
		// method uses the same rule.
		if (CommonUtils.isOnline(ActivityFormPreview.this)) {
			if (postDvirParam != null) {
				strs = CommonUtils.getAllMajorMinorsDefects(postDvirParam
						.getCharacteristics());
			} else {
				strs = CommonUtils.getAllMajorMinorsDefects(updateDvirParam
						.getCharacteristics());
			}
		} else {
			strs = CommonUtils.getAllMajorMinorsDefects(mModal
					.getCharacteristics());
		}


		// The panel is shown only if something remains after all "<br>" tags are stripped and the
		// text is trimmed. For example, "<br><br>" hides it. Semicolons become double breaks, so
		// "Brakes;Tires" shows as two separate blocks.
		if (strs.replace("<br>", "").trim().length() > 0) {
			mEdTxtPreDefinedRemarks.setVisibility(View.VISIBLE);
			mEdTxtPreDefinedRemarks.setText(Html.fromHtml(strs.replace(";",
					"<br><br>")));
		} else {
			mEdTxtPreDefinedRemarks.setVisibility(View.GONE);
		}

		SaveAndSend = (Button) findViewById(R.id.btnSaveAndSend);
		// For an active report both defect radio buttons are disabled, so the user cannot change
		// them. Their checked state is still set by code below and by prefillForm.
		if (isActiveDVIR) {
			rbNoMajorDefectsFound.setEnabled(false);
			rbMajorDefectsFound.setEnabled(false);
		}
		SaveAndSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A finished report cannot be saved. The user is told so and sent to
				// SelectingActivity with NEW_TASK and CLEAR_TASK, which removes this screen from
				// the back stack.
				if (checkEndJourney) {
					Toast t = Toast
							.makeText(ActivityFormPreview.this,
									"You can\u2019t update this DVIR as it is no longer active.",
									Toast.LENGTH_LONG);
					t.show();
					startActivity(new Intent(ActivityFormPreview.this,
							SelectingActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK));
				} else {
					// Passing false for sendEmail means a successful save shows a toast and
					// navigates away instead of opening the email flow.
					processMyRequest(postDvirParam, updateDvirParam, mModal,
							false);
				}

			}
		});

		// The company name comes from PreferenceHandler under COMPANY_NAME, not from the
		// preferences file used for the other header fields.
		mEtCompanyName = (TextView) findViewById(R.id.edtxtCompanyNameValue);
		mEtCompanyName.setText(PreferenceHandler.readString(this,
				"COMPANY_NAME", ""));

		setImages();

		// These values are set before onResume calls prefillForm, which sets the same radio
		// buttons and address from AppSingleton. The singleton values therefore win unless
		// prefillForm throws before it reaches them.
		if (CommonUtils.isOnline(ActivityFormPreview.this)) {
			if (postDvirParam != null) {
				tvInspectionCompletedAddress
						.setText(postDvirParam
								.getInspectionCompletedAddress());
				rbNoMajorDefectsFound
						.setChecked(postDvirParam.getNoMinorOrMajorDeffects());
				rbMajorDefectsFound
						.setChecked(postDvirParam.getMinorOrMajorDeffects());
			} else {
				tvInspectionCompletedAddress
						.setText(updateDvirParam.getInspectionCompletedAddress());
				rbNoMajorDefectsFound
						.setChecked(updateDvirParam.getNoMinorOrMajorDeffects());
				rbMajorDefectsFound
						.setChecked(updateDvirParam.getMinorOrMajorDeffects());
			}

		} else {
			tvInspectionCompletedAddress.setText(mModal
					.getInspectionCompletedAddress());
			rbNoMajorDefectsFound.setChecked(mModal.getNoMinorOrMajorDeffects());
			rbMajorDefectsFound.setChecked(mModal.getMinorOrMajorDeffects());
		}

	}

	/**
	 * Saves the report in one of three ways. Online with an update payload, it calls updateDVIR.
	 * Online with only a create payload, it calls postDVIR. Offline, it writes mModal to the
	 * database. If it is online and both payloads are null, the dialog is shown and no request is
	 * made. The sendEmail flag decides whether a successful server save continues into sendEmail
	 * or ends with a toast and navigation.
	 */
	public void processMyRequest(PostDvirParam postDVIRParams,
								 UpdateDvirParam updatedvirParam, final OfflineDVIRModal dvirModal,
								 final boolean sendEmail) {
		// The progress dialog is created once per instance and cannot be cancelled. The show call
		// below reopens it on later saves, and every result path dismisses it.
		if (sDialog == null) {
			sDialog = new ProgressDialog(ActivityFormPreview.this);
			sDialog.setCancelable(false);
			sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			sDialog.setMessage(ActivityFormPreview.this.getResources()
					.getString(R.string.loading));
			sDialog.show();
		}


		sDialog.show();
		if (CommonUtils.isOnline(ActivityFormPreview.this)) {
			if (updatedvirParam != null) {

				// The client time zone is sent as minutes from UTC. getOffset returns
				// milliseconds, which is divided by 1000 and then by 60. For UTC-5 that is
				// -18000000 ms, then -18000 s, then "-300". For UTC+5:30 it gives "330".
				updatedvirParam
						.setClientTimeZone(""
								+ (TimeZone.getDefault().getOffset(new Date()
								.getTime()) / 1000) / 60);

				// Each request builds its own Retrofit adapter and sends the session id from the
				// SESSIONID preference, or an empty string if none is stored.
				ApiEndpointInterface apiInterface = RetroUtils
						.getHostAdapter(this,
								"https://203.0.113.10:8080/dvir/ws").create(
								ApiEndpointInterface.class);
				apiInterface.updateDVIR(PreferenceHandler.readString(this,
						"SESSIONID", ""), updatedvirParam,
						new Callback<PostDvirResponse>() {

							@Override
							public void failure(RetrofitError arg0) {
								Toast.makeText(ActivityFormPreview.this,
										R.string.server_error,
										Toast.LENGTH_LONG).show();
								sDialog.dismiss();
							}

							@Override
							public void success(PostDvirResponse mDvirResponse,
												Response arg1) {
								sDialog.dismiss();
								// On code 200 the server id is stored locally with every "-"
								// replaced by "%", so "a-b-c" becomes "a%b%c".
								// updateOffline(false) then writes the local copy without messages
								// or navigation.
								if (mDvirResponse.getResponse().getCode() == 200) {
									mModal.setDvir_id(mDvirResponse
											.getResponse().getResult().getId().replace("-", "%"));
									updateOffline(false);


									// IS_ACTIVE follows the server's active flag only when the
									// device is online and the caller did not ask for offline
									// mode.
									if (CommonUtils
											.isOnline(ActivityFormPreview.this)
											&& !isOfflineMode) {
										PreferenceHandler
												.writeBoolean(
														ActivityFormPreview.this,
														"IS_ACTIVE",
														mDvirResponse
																.getResponse()
																.getResult()
																.isActive());
									}

									// The email step gets the server id exactly as returned, with
									// its dashes, not the "%" form stored locally.
									if (sendEmail)
										sendEmail(mDvirResponse.getResponse()
												.getResult().getId());
									else {
										// A successful update without email resets the
										// AppSingleton form data before returning to the splash
										// screen.
										Toast.makeText(
														ActivityFormPreview.this,
														"DVIR Updated successfully.",
														Toast.LENGTH_LONG)
												.show();
										clearSingletonData();
										startActivity(new Intent(
												ActivityFormPreview.this,
												ActivitySplashScreen.class)
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
									}

								} else if (mDvirResponse.getResponse().getCode() == 400) {
									// Code 400 shows the server's message as it is.
									Toast.makeText(ActivityFormPreview.this,
											mDvirResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
								} else if (mDvirResponse.getResponse()
										.getMessage() != null) {
									// For any other code with a message, only "vehicle not found"
									// is acted on: the user is sent to ActivitySettings to pick a
									// vehicle. Any other message produces no feedback.
									if (mDvirResponse.getResponse()
											.getMessage()
											.equals("vehicle not found")) {
										Toast.makeText(
														ActivityFormPreview.this,
														"You don't have any vehicle, Please choose your vehicle",
														Toast.LENGTH_LONG)
												.show();
										IntentHandler.switchScreen(
												ActivityFormPreview.this,
												ActivitySettings.class, true);
									}

								} else {

									Toast.makeText(ActivityFormPreview.this,
											mDvirResponse.getResponse().getMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						});

			} else if (postDVIRParams != null) {
				// The create path sets the same minutes-from-UTC time zone value as the update
				// path.
				postDVIRParams
						.setClientTimeZone(""
								+ (TimeZone.getDefault().getOffset(new Date()
								.getTime()) / 1000) / 60);

				ApiEndpointInterface apiInterface = RetroUtils
						.getHostAdapter(this,
								"https://203.0.113.10:8080/dvir/ws").create(
								ApiEndpointInterface.class);
				apiInterface.postDVIR(PreferenceHandler.readString(this,
						"SESSIONID", ""), postDVIRParams,
						new Callback<PostDvirResponse>() {

							@Override
							public void failure(RetrofitError arg0) {
								Toast.makeText(ActivityFormPreview.this,
										R.string.server_error,
										Toast.LENGTH_LONG).show();
								sDialog.dismiss();
							}

							@Override
							public void success(PostDvirResponse mDvirResponse,
												Response arg1) {
								sDialog.dismiss();
								// On code 201 the report is marked as synced and given the server
								// id in "%" form. createDVIROffline(false) then inserts the local
								// copy, skipping the pending-report check and any navigation.
								if (mDvirResponse.getResponse().getCode() == 201) {
									// mark as synced before storing the local copy
									mModal.setIsSync(1);
									mModal.setDvir_id(mDvirResponse
											.getResponse().getResult().getId().replace("-","%"));

									createDVIROffline(false);


									if (CommonUtils
											.isOnline(ActivityFormPreview.this)
											&& !isOfflineMode) {
										PreferenceHandler
												.writeBoolean(
														ActivityFormPreview.this,
														"IS_ACTIVE",
														mDvirResponse
																.getResponse()
																.getResult()
																.isActive());
									}


									if (sendEmail)
										sendEmail(mDvirResponse.getResponse()
												.getResult().getId());
									else {
										Toast.makeText(
														ActivityFormPreview.this,
														"DVIR Created successfully.",
														Toast.LENGTH_LONG)
												.show();
										startActivity(new Intent(
												ActivityFormPreview.this,
												ActivitySplashScreen.class)
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
									}
								} else if ("vehicle not found".equals(mDvirResponse
										.getResponse().getMessage())) {
									// This check runs on the message whatever the response code
									// is, and it opens the vehicle selection screen.
									Toast.makeText(
													ActivityFormPreview.this,
													"You don't have any vehicle, Please choose your vehicle",
													Toast.LENGTH_LONG).show();
									IntentHandler.switchScreen(
											ActivityFormPreview.this,
											ActivitySettings.class, true);
								} else {
									Toast.makeText(ActivityFormPreview.this,
											mDvirResponse.getResponse().getMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}
		} else {
			// Offline, an existing local record is updated under its own id, and a new report is
			// inserted. Both are marked with sync flag 0, so they count as not yet uploaded.
			if (offlineDVIRModal != null) {
				// update if already created
				mModal.setDvir_id(offlineDVIRModal.getDvir_id());
				mModal.setIsSync(0);

				updateOffline(true);
				sDialog.dismiss();
			} else {
				// create offline if local
				mModal.setIsSync(0);
				createDVIROffline(true);
				sDialog.dismiss();
			}
		}
	}

	/**
	 * Writes mModal's current state into the database. It refreshes the timestamp, copies the
	 * defect remarks from the update payload when there is one, updates the info row, and then
	 * replaces all stored characteristic values for this id. Any exception is only logged. With
	 * showMessages true it also confirms to the user, records IS_ACTIVE and moves to
	 * SelectingActivity.
	 */
	public void updateOffline(boolean showMessages) {
		Long dvirId = 0l;
		try {
			dvirId = Long.parseLong(mModal.getDvir_id());
		} catch (Exception e) {
			dvirId = 0l;
		}
		try {
			mModal.setDateLong((new Date()).getTime());
			if (updateDvirParam != null) {
				mModal.setDefectsRemarks(updateDvirParam.getDefectsRemarks());
			}
			mDbHelper.updateInfoTable(mModal);

			// Clearing the stored values before adding them back means a defect removed in this
			// edit does not remain in the database.
			mDbHelper.resetCharacteristicSelectedValues(mModal.getDvir_id());

			for (int i = 0; i < mModal.getCharacteristics().size(); i++) {

				// Empty defect strings are stored as null. For example, major "" and minor "Leak"
				// are saved as null and "Leak".
				String major = (mModal.getCharacteristics().get(i)
						.getCharacteristicMajorDefects() != null && mModal
						.getCharacteristics().get(i)
						.getCharacteristicMajorDefects().length() > 0 ? mModal
						.getCharacteristics().get(i)
						.getCharacteristicMajorDefects() : null);
				String minor = (mModal.getCharacteristics().get(i)
						.getCharacteristicMinorDefects() != null && mModal
						.getCharacteristics().get(i)
						.getCharacteristicMinorDefects().length() > 0 ? mModal
						.getCharacteristics().get(i)
						.getCharacteristicMinorDefects() : null);
				mDbHelper.addCharacteristicSelectedValues(mModal.getDvir_id(),
						mModal.getCharacteristics().get(i).getName(), major,
						minor);

			}

			mDbHelper.close();
			if (showMessages) {
				// save status of endjourny and start journy for
				// selectingscreen
				Toast.makeText(ActivityFormPreview.this,
						"DVIR Updated successfully.", Toast.LENGTH_LONG).show();
				// IS_ACTIVE is the opposite of the end-journey flag: a report whose journey has
				// not ended stays active.
				PreferenceHandler.writeBoolean(ActivityFormPreview.this,
						"IS_ACTIVE", mModal.getEndJourney()
								.booleanValue() ? false : true);

				startActivity(new Intent(ActivityFormPreview.this,
						SelectingActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK));

			}
		} catch (Exception e) {
			Log.d("fdf", e.getMessage());
		}

	}

	/**
	 * Inserts mModal as a new local report together with one characteristic row per item. With
	 * isNewDvir true, which is the offline path, it first refuses to save when a pending report
	 * already exists for the same registration number. After saving it confirms, records IS_ACTIVE
	 * and ACTIVE_DVIR_ID, and moves to SelectingActivity. The online caller passes false and does
	 * its own navigation.
	 */
	public void createDVIROffline(boolean isNewDvir) {
		if (isNewDvir) {
			boolean isActiveDVIR = mDbHelper.isStatusPending(mModal.getRegNo());
			// When the check finds a pending report, the helper is closed and the method returns
			// before anything is written.
			if (isActiveDVIR) {
				Toast.makeText(
						ActivityFormPreview.this,
						"Previous DVIR is still active, please complete the report first.",
						Toast.LENGTH_SHORT).show();
				mDbHelper.close();
				return;
			}
		}
		// Defect remarks are copied only from the create payload. Without one, mModal keeps
		// whatever remarks it already had.
		mModal.setDateLong((new Date()).getTime());
		if (postDvirParam != null)
			mModal.setDefectsRemarks(postDvirParam.getDefectsRemarks());
		mDbHelper.addInfo(mModal);
		// adding characteristic values
		mDbHelper.resetCharacteristicSelectedValues(mModal.getDvir_id());
		for (int i = 0; i < mModal.getCharacteristics().size(); i++) {
			String major = mModal.getCharacteristics().get(i)
					.getCharacteristicMajorDefects() != null && mModal
					.getCharacteristics().get(i)
					.getCharacteristicMajorDefects().length() > 0 ? mModal
					.getCharacteristics().get(i)
					.getCharacteristicMajorDefects() : null;
			String minor = mModal.getCharacteristics().get(i)
					.getCharacteristicMinorDefects() != null && mModal
					.getCharacteristics().get(i)
					.getCharacteristicMinorDefects().length() > 0 ? mModal
					.getCharacteristics().get(i)
					.getCharacteristicMinorDefects() : null;
			mDbHelper.addCharacteristicSelectedValues(mModal.getDvir_id(),
					mModal.getCharacteristics().get(i).getName(), major, minor);
		}
		mDbHelper.close();
		if (isNewDvir) {
			Toast.makeText(ActivityFormPreview.this,
					"DVIR Created successfully.", Toast.LENGTH_LONG).show();
			PreferenceHandler.writeBoolean(ActivityFormPreview.this,
					"IS_ACTIVE", mModal.getEndJourney() ? false
							: true);
			// The new report's id is saved so later screens can find the active local report.
			PreferenceHandler.writeString(ActivityFormPreview.this, "ACTIVE_DVIR_ID", mModal.getDvir_id());
			startActivity(new Intent(ActivityFormPreview.this,
					SelectingActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDbHelper.close();
	}

	/**
	 * Adds one inflated section per map key: a title and an expanded grid of that key's items,
	 * each grid with its own adapter. Each row is inserted at position i, so the table follows the
	 * map's key order. The grid tag holds the section index.
	 */
	private void displayCheckList(
			Map<String, List<VehicleCharacteristic>> mapCharacteris) {
		tblCheckList.removeAllViews();
		Object[] keyList = mapCharacteris.keySet().toArray();
		for (int i = 0; i < keyList.length; i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view_checklist = inflater.inflate(R.layout.inflator_tablelayout, null);
			TableRow tblRow = new TableRow(this);
			TextView tv_truck_app = (TextView) view_checklist.findViewById(R.id.tv_truck_app_tag);
			ExpandableGridView exp_grid_view = (ExpandableGridView) view_checklist.findViewById(R.id.grdvwCheclistTruckAppearance);
			tv_truck_app.setText("" + keyList[i]);

			List<VehicleCharacteristic> characterstic = mapCharacteris.get(keyList[i]);
			exp_grid_view.setTag(i);
			mCustomGridViewAdapter = new CustomGridViewAdapter(this, characterstic, true);
			exp_grid_view.setAdapter(mCustomGridViewAdapter);
			exp_grid_view.setExpanded(true);
			tblRow.addView(view_checklist);
			tblCheckList.addView(tblRow, i);
		}
	}

	/**
	 * Fills the header, signatures, radio buttons, address and confirmation checkboxes from the
	 * preferences and the AppSingleton form state. Because onResume calls it after
	 * initializeLayout, the values set here replace the radio buttons and address set there.
	 */
	private void prefillForm() {
		mTvTime.setText(AppSingleton.getInstance().getTime());
		mTxtwTimeStamp.setText(AppSingleton.getInstance().getDate());
		mTxtVwCarrierValue.setText(mSharedPreferences.getString(
				"value_carrier", ""));
		mTxtVwAddressValue.setText(mSharedPreferences.getString(
				"value_address", ""));
		mTxtVwHomeTerminalValue.setText(mSharedPreferences.getString(
				"value_home_terminal", ""));
		mTxtVwTractorNumber.setText(mSharedPreferences.getString(
				"value_truck_number", ""));
		mTxtVwOdometerReading.setText(mSharedPreferences.getString(
				"value_odometer", ""));
		mTxtVwDriverNameValue.setText(mSharedPreferences.getString(
				"value_driver_number", ""));

		// The co-driver name row is shown only when the singleton holds a name that is not empty.
		String strCoDriverName = AppSingleton.getInstance().getCoDriverName();
		if (!TextUtils.isEmpty(strCoDriverName)) {
			llCoDriverName.setVisibility(LinearLayout.VISIBLE);
			txtCoDriverNameValue.setText(strCoDriverName);
		} else
			llCoDriverName.setVisibility(LinearLayout.GONE);
		if (AppSingleton.getInstance().isCoDriverSigned()) {
			llCoDriverSignature.setVisibility(LinearLayout.VISIBLE);
			imgvwCoDriverSignaturePrevwReporting.setImageBitmap(AppSingleton
					.getInstance().getBmpCoDriverSignatureReporting());

		} else
			llCoDriverSignature.setVisibility(LinearLayout.GONE);

		mTxtVwRemarks.setText(AppSingleton.getInstance().getStrRemarks());
		// A missing signature is replaced by a plain white drawable, so an image from an earlier
		// fill does not remain.
		if (AppSingleton.getInstance().getBmpDriverSignatureReporting() != null) {
			mIvDriverSignatureReporting.setImageBitmap(AppSingleton
					.getInstance().getBmpDriverSignatureReporting());
		} else {
			mIvDriverSignatureReporting
					.setImageResource(R.drawable.solid_white);
		}

		if (AppSingleton.getInstance().isNoMajorOrMinorDefectsFound())
			rbNoMajorDefectsFound.setChecked(true);
		else
			rbNoMajorDefectsFound.setChecked(false);

		if (AppSingleton.getInstance().isMajorOrMinorDefectsFound())
			rbMajorDefectsFound.setChecked(true);
		else
			rbMajorDefectsFound.setChecked(false);
		if (!TextUtils.isEmpty(AppSingleton.getInstance()
				.getOtherInspectionAddressString()))
			tvInspectionCompletedAddress.setText(AppSingleton.getInstance()
					.getOtherInspectionAddressString());
		else
			tvInspectionCompletedAddress.setText(AppSingleton.getInstance()
					.getOtherInspectionAddressString());

		if (AppSingleton.getInstance().getBmpDriverSignatureReviewing() != null) {
			mIvDriverSignatureReviewing.setImageBitmap(AppSingleton
					.getInstance().getBmpDriverSignatureReviewing());
		} else {
			mIvDriverSignatureReviewing
					.setImageResource(R.drawable.solid_white);
		}

		if (AppSingleton.getInstance().getBmpMechanicSignature() != null) {
			mImgVwMechanicSignature.setImageBitmap(AppSingleton.getInstance()
					.getBmpMechanicSignature());
		} else {
			mImgVwMechanicSignature.setImageResource(R.drawable.solid_white);
		}

		// These three checkboxes are only ever checked here and never cleared. initializeLayout
		// made them unclickable, so they only display state.
		if (AppSingleton.getInstance().isVehicleConditionSatisfactory()) {
			mChkboxCondtitionSatisfactory.setChecked(true);
		}

		if (AppSingleton.getInstance().isDefectsCorrected()) {
			mChkBxDEfectsCorrected.setChecked(true);
		}

		if (AppSingleton.getInstance().isDefectCorrectionNotRequired()) {
			mChkBxCorrectionNotRequired.setChecked(true);
		}

		isPreviewScreen = true;

	}

	/**
	 * The Save and Email button is hidden when the device is offline or offline mode is set. Its
	 * click handler is attached in every case.
	 */
	private void setOnClickListner() {
		if (!CommonUtils.isOnline(ActivityFormPreview.this) || isOfflineMode) {
			mBtnSaveandEmail.setVisibility(View.GONE);
		}
		mBtnSaveandEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a finished report the email goes out for the existing report id, which needs
				// updateDvirParam to be set. Otherwise the report is saved first, and email
				// follows a successful save.
				if (checkEndJourney) {
					sendEmail(updateDvirParam.getId());
				} else {

					processMyRequest(postDvirParam, updateDvirParam,
							mModal, true);
				}
			}
		});

		mImgVwGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPreviewScreen = false;
				finish();
			}
		});
	}

	/**
	 * Sends the report by email only when online and not in offline mode. If the
	 * "donot_ask_again_checked" preference holds any value other than "" or "no" (any case),
	 * AppSingleton builds the PDF for this id directly. For "" or "no", SendEmailActivity opens
	 * with the id in a bundle under "id". When offline, a notice is shown instead.
	 */
	public void sendEmail(String dvir_id) {
		if (CommonUtils.isOnline(ActivityFormPreview.this) && !isOfflineMode) {
			String checked = mSharedPreferences.getString(
					"donot_ask_again_checked", "");
			if (!checked.equalsIgnoreCase("no") && !checked.equalsIgnoreCase("")) {
				try {
					AppSingleton.getInstance().generatePDF(ActivityFormPreview.this, dvir_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Bundle input = new Bundle();
				input.putString("id", dvir_id);
				startActivity(new Intent(ActivityFormPreview.this,
						SendEmailActivity.class).putExtras(input));
			}
		} else {
			Toast.makeText(ActivityFormPreview.this, "Coming soon",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds the photo table: one inflated row per bitmap, with that photo's remarks shown
	 * underneath as disabled text boxes.
	 */
	private void setImages() {
		tblImages.removeAllViews();
		if (bitmaps != null && bitmaps.size() > 0) {
			for (int i = 0; i < bitmaps.size(); i++) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View view_show_images = inflater.inflate(R.layout.inflator_show_image, null);
				TableRow tblRow = new TableRow(this);
				ImageView ivImage = (ImageView) view_show_images.findViewById(R.id.ivImage);
				ivImage.setImageBitmap(bitmaps.get(i));
				LinearLayout llEdittExt = (LinearLayout) view_show_images.findViewById(R.id.llEdittExt);
				// When the remark list is not empty, it must have an entry for every photo index,
				// or get(i) goes out of range. Pieces are split on commas and blank ones are
				// skipped, so "dent, ,scratch" shows "dent" and "scratch".
				if (mBodyDamageRemarks != null && mBodyDamageRemarks.size() > 0
						&& mBodyDamageRemarks.get(i) != null) {
					String[] strs = mBodyDamageRemarks.get(i).split(",");
					for (int k = 0; k < strs.length; k++) {
						TextView txtRemarks = new TextView(this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 5, 0, 5);
						txtRemarks.setPadding(10, 5, 10, 5);
						txtRemarks.setLayoutParams(lp);
						txtRemarks.setBackgroundResource(R.drawable.corners1);
						txtRemarks.requestFocus();
						txtRemarks.setEnabled(false);
						txtRemarks.setText(strs[k]);
						if (strs[k].trim().length() > 0) {
							llEdittExt.addView(txtRemarks, lp);
						}
					}
				}
				tblRow.addView(view_show_images);
				tblImages.addView(tblRow, tblImages.getChildCount());
			}
		}
		// After the rebuild the view is scrolled near the top, and focus is given to the tractor
		// number field.
		mScrlVwFormScroller.scrollTo(5, 20);
		mTxtVwTractorNumber.requestFocus();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isPreviewScreen = false;

	}

	/**************************************************************
	 ****** Sending Email in background works start from here*****
	 *************************************************************/
	private class GeneratePdfAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPrgbarAction.setVisibility(View.VISIBLE);
		}

		/**
		 * Runs generateNewPdf off the main thread and returns inspectionForm.path, whether or not
		 * generation succeeded, because errors are only printed.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				generateNewPdf();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Log.e("path", inspectionForm.path);
			return inspectionForm.path;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mPrgbarAction.setVisibility(View.GONE);
			AppSingleton.getInstance().setAttachmentPath(result);
			String checked = mSharedPreferences.getString(
					"donot_ask_again_checked", "");
			if (!checked.equalsIgnoreCase("no") && !checked.equalsIgnoreCase("")) {
				try {
					sendInspectionFormViaEmail(AppSingleton.getInstance()
							.getAttachmentPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				startActivity(new Intent(ActivityFormPreview.this,
						SendEmailActivity.class));
			}
		}
	}

	/**
	 * Fills every template section of the shared handler in a fixed order (tractor, trailer,
	 * appearance, propane, fluids, user options, end details) and then asks VehicleInspectionForm
	 * to render it. An exception is printed and stops the rest, which leaves the handler partly
	 * filled.
	 */
	protected void generateNewPdf() {
		try {
			fillTemplateTruckNo();
			fillTemplateTrailorNo();
			fillTemplateTruckAppearance();
			fillTemplatePropaneEquip();
			filltemplateFluidLevels();
			fillTemplateUserDefined();

			fillTemplateEndDetails();
			inspectionForm.generatePdf(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads indices 0 to 5, so the fluid-level array must have at least six entries.
	 */
	private void filltemplateFluidLevels() {
		handler.getTemplateFluidLevels().setAir_tank_drain(
				AppSingleton.getInstance().getPrefilDataFluidLevels()[0]);
		handler.getTemplateFluidLevels().setBattery_level(
				AppSingleton.getInstance().getPrefilDataFluidLevels()[1]);
		handler.getTemplateFluidLevels().setBrake_fluid(
				AppSingleton.getInstance().getPrefilDataFluidLevels()[2]);
		handler.getTemplateFluidLevels().setPower_steering(
				AppSingleton.getInstance().getPrefilDataFluidLevels()[3]);
		handler.getTemplateFluidLevels().setOil_level(
				AppSingleton.getInstance().getPrefilDataFluidLevels()[4]);
		handler.getTemplateFluidLevels().setWater(
				AppSingleton.getInstance().getPrefilDataFluidLevels()[5]);
	}

	/**
	 * Reads indices 0 to 11, so the propane equipment array must have at least twelve entries.
	 */
	private void fillTemplatePropaneEquip() {
		handler.getTemplatePropaneEquipment().setChock_blocks(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[0]);
		handler.getTemplatePropaneEquipment().setControls(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[1]);
		handler.getTemplatePropaneEquipment().setDelivery_hose(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[2]);
		handler.getTemplatePropaneEquipment().setFittings(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[3]);
		handler.getTemplatePropaneEquipment().setHose_end_valve(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[4]);
		handler.getTemplatePropaneEquipment().setInternal_valve(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[5]);
		handler.getTemplatePropaneEquipment().setMeter_parts(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[6]);
		handler.getTemplatePropaneEquipment().setPump(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[7]);
		handler.getTemplatePropaneEquipment().setRemote_shut_off(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[8]);
		handler.getTemplatePropaneEquipment().setTank(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[9]);
		handler.getTemplatePropaneEquipment().setValves(
				AppSingleton.getInstance().getPrefilDataPropaneequipments()[10]);
		handler.getTemplatePropaneEquipment()
				.setFire_extinguisher(
						AppSingleton.getInstance()
								.getPrefilDataPropaneequipments()[11]);
	}

	/**
	 * Reads indices 0 to 6, so the truck appearance array must have at least seven entries.
	 */
	private void fillTemplateTruckAppearance() {
		handler.getTemplateTruckAppearance().setInside_dash(
				AppSingleton.getInstance().getPrefilDataTruckAppearance()[0]);
		handler.getTemplateTruckAppearance().setDash_Seat_Cab_Door_Kicks(
				AppSingleton.getInstance().getPrefilDataTruckAppearance()[1]);
		handler.getTemplateTruckAppearance().setJams_Mats(
				AppSingleton.getInstance().getPrefilDataTruckAppearance()[2]);
		handler.getTemplateTruckAppearance().setWindows_etc(
				AppSingleton.getInstance().getPrefilDataTruckAppearance()[3]);
		handler.getTemplateTruckAppearance().setChrome_waxed_polished(
				AppSingleton.getInstance().getPrefilDataTruckAppearance()[4]);
		handler.getTemplateTruckAppearance().setWheels_highlighted(
				AppSingleton.getInstance().getPrefilDataTruckAppearance()[5]);
		handler.getTemplateTruckAppearance().setUnder_hood_clean_Dirt_Grease(
				AppSingleton.getInstance().getPrefilDataTruckAppearance()[6]);
	}

	/**
	 * Copies the section-present flags, the remarks and the three confirmation flags, then adds
	 * the three signatures at a quarter of their size. For example, an 800x200 signature becomes
	 * 200x50. All three bitmaps must be set and at least 4 px on each side, because integer
	 * division gives 0 below that and createScaledBitmap does not accept 0. The same singleton
	 * date is used for both signature dates.
	 */
	private void fillTemplateEndDetails() {
		handler.getTemplateEndDetail().setTrilorPresent(
				AppSingleton.getInstance().isTrailorcheck());
		handler.getTemplateEndDetail().setTruckAppPresent(
				AppSingleton.getInstance().isTruckApperanceCheck());
		handler.getTemplateEndDetail().setFluidLevelPresent(
				AppSingleton.getInstance().isFluidLevelCheck());
		handler.getTemplateEndDetail().setPropaneEqPresent(
				AppSingleton.getInstance().isPropaneEquipCheck());
		handler.getTemplateEndDetail().setRemarks(
				AppSingleton.getInstance().getStrRemarks());
		handler.getTemplateEndDetail().setAbove_defects_corrected(
				AppSingleton.getInstance().isDefectsCorrected());
		handler.getTemplateEndDetail()
				.setAbove_defects_need_not_be_corrected_for_safe_operation_of_vehicle(
						AppSingleton.getInstance()
								.isDefectCorrectionNotRequired());
		handler.getTemplateEndDetail().setCondition_of_the_above_vehicle_is_satisfactory(
				AppSingleton.getInstance().isVehicleConditionSatisfactory());
		Bitmap bitmap1 = Bitmap.createScaledBitmap(AppSingleton.getInstance()
						.getBmpDriverSignatureReporting(), AppSingleton
						.getInstance().getBmpDriverSignatureReporting()
						.getWidth() / 4,
				AppSingleton.getInstance().getBmpDriverSignatureReporting()
						.getHeight() / 4, false);
		handler.getTemplateEndDetail().setReporting_driver_signature(bitmap1);
		Bitmap bitmap2 = Bitmap.createScaledBitmap(AppSingleton.getInstance()
						.getBmpDriverSignatureReviewing(), AppSingleton
						.getInstance().getBmpDriverSignatureReviewing()
						.getWidth() / 4,
				AppSingleton.getInstance().getBmpDriverSignatureReviewing()
						.getHeight() / 4, false);
		handler.getTemplateEndDetail().setDriver_signature(bitmap2);
		Bitmap bitmap3 = Bitmap.createScaledBitmap(AppSingleton.getInstance()
						.getBmpMechanicSignature(), AppSingleton.getInstance()
						.getBmpMechanicSignature().getWidth() / 4,
				AppSingleton.getInstance().getBmpMechanicSignature()
						.getHeight() / 4, false);
		handler.getTemplateEndDetail().setMechanic_signature(bitmap3);
		handler.getTemplateEndDetail().setMechanic_signature_date(
				AppSingleton.getInstance().getDate());
		handler.getTemplateEndDetail().setDriver_signature_date(
				AppSingleton.getInstance().getDate());
	}

	/**
	 * Pairs each custom option name with the value at the same index in the custom checklist
	 * array, so that array must be at least as long as customOptions.
	 */
	private void fillTemplateUserDefined() {
		for (int i = 0; i < AppSingleton.customOptions.size(); i++)
			handler.getTemplateUserDefined().putValue(
					AppSingleton.customOptions.get(i),
					AppSingleton.getInstance().getPrefilDataCustomOptionCheckList()[i]);
	}

	/**
	 * Writes the trailer number from preferences and reads trailer checklist indices 0 to 11, so
	 * that array needs at least twelve entries.
	 */
	private void fillTemplateTrailorNo() {
		handler.getTemplateTrailerNo().setTrailers_no(
				""
						+ mSharedPreferences.getString(
								"value_trailer_number", ""));
		handler.getTemplateTrailerNo().setBrake_connections(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[0]);
		handler.getTemplateTrailerNo().setBrakes(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[1]);
		handler.getTemplateTrailerNo().setCoupling_devices(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[2]);
		handler.getTemplateTrailerNo().setCoupling_king_pin(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[3]);
		handler.getTemplateTrailerNo().setHitch(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[4]);
		handler.getTemplateTrailerNo().setLanding_gear(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[5]);
		handler.getTemplateTrailerNo().setLights_all(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[6]);
		handler.getTemplateTrailerNo().setReflectors_reflective_tape(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[7]);
		handler.getTemplateTrailerNo().setSuspension_system(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[8]);
		handler.getTemplateTrailerNo().setTires(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[9]);
		handler.getTemplateTrailerNo().setWheels_and_rims(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[10]);
		handler.getTemplateTrailerNo().setOther(
				AppSingleton.getInstance().getPrefilDataTrailerChecklist()[11]);

	}

	/**
	 * Writes the header fields from preferences and the singleton date and time, then reads
	 * tractor checklist indices 0 to 38. That array therefore needs at least 39 entries, in the
	 * order of the setters below.
	 */
	private void fillTemplateTruckNo() {
		handler.getTemplateTruckNo().setCarrier(
				""
						+ mSharedPreferences.getString(
								"value_carrier", ""));
		handler.getTemplateTruckNo().setAddress(
				""
						+ mSharedPreferences.getString(
								"value_address", ""));
		handler.getTemplateTruckNo().setTruck_tractor_reading(
				""
						+ mSharedPreferences.getString(
								"value_truck_number", ""));
		handler.getTemplateTruckNo().setOdometer_reading(
				""
						+ mSharedPreferences.getString(
								"value_odometer", ""));
		handler.getTemplateTruckNo().setDate(
				AppSingleton.getInstance().getDate());
		handler.getTemplateTruckNo().setTime(
				AppSingleton.getInstance().getTime());

		handler.getTemplateTruckNo().setAir_compressor(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[0]);
		handler.getTemplateTruckNo().setAir_lines(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[1]);
		handler.getTemplateTruckNo().setBattery(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[2]);
		handler.getTemplateTruckNo().setBelts_and_hoses(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[3]);
		handler.getTemplateTruckNo().setBody(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[4]);
		handler.getTemplateTruckNo()
				.setBrake_accessories(
						AppSingleton.getInstance()
								.getPrefilDataTractorChecklist()[5]);
		handler.getTemplateTruckNo()
				.setBrakes_parking(
						AppSingleton.getInstance()
								.getPrefilDataTractorChecklist()[6]);
		handler.getTemplateTruckNo()
				.setBrakes_service(
						AppSingleton.getInstance()
								.getPrefilDataTractorChecklist()[7]);
		handler.getTemplateTruckNo().setClutch(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[8]);
		handler.getTemplateTruckNo().setCoupling_devices(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[9]);
		handler.getTemplateTruckNo().setDefroster_heater(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[10]);
		handler.getTemplateTruckNo().setDrive_line(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[11]);
		handler.getTemplateTruckNo().setEngine(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[12]);
		handler.getTemplateTruckNo().setExhaust(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[13]);
		handler.getTemplateTruckNo().setFifth_wheel(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[14]);
		handler.getTemplateTruckNo()
				.setFluid_levels(
						AppSingleton.getInstance()
								.getPrefilDataTractorChecklist()[15]);
		handler.getTemplateTruckNo()
				.setFrame_and_assembly(
						AppSingleton.getInstance()
								.getPrefilDataTractorChecklist()[16]);
		handler.getTemplateTruckNo().setFront_axle(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[17]);
		handler.getTemplateTruckNo()
				.setFuel_tanks(
						AppSingleton.getInstance()
								.getPrefilDataTractorChecklist()[18]);
		handler.getTemplateTruckNo().setHorn(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[19]);
		handler.getTemplateTruckNo().setLights(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[20]);
		handler.getTemplateTruckNo().setMirrors(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[21]);
		handler.getTemplateTruckNo().setMuffler(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[22]);
		handler.getTemplateTruckNo().setOil_pressure(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[23]);
		handler.getTemplateTruckNo().setRadiator(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[24]);
		handler.getTemplateTruckNo().setRear_end(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[25]);
		handler.getTemplateTruckNo()
				.setReflectors(
						AppSingleton.getInstance()
								.getPrefilDataTractorChecklist()[26]);
		handler.getTemplateTruckNo()
				.setSafety_equipment(
						AppSingleton.getInstance()
								.getPrefilDataTractorChecklist()[27]);
		handler.getTemplateTruckNo().setStarter(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[28]);
		handler.getTemplateTruckNo().setSteering(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[29]);
		handler.getTemplateTruckNo().setSuspension_system(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[30]);
		handler.getTemplateTruckNo().setTire_chains(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[31]);
		handler.getTemplateTruckNo().setTires(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[32]);
		handler.getTemplateTruckNo().setTransmission(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[33]);
		handler.getTemplateTruckNo().setTrip_recorder(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[34]);
		handler.getTemplateTruckNo().setWheels_and_rims(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[35]);
		handler.getTemplateTruckNo().setWindows(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[36]);
		handler.getTemplateTruckNo()
				.setWindshield_wipers(
						AppSingleton.getInstance()
								.getPrefilDataTractorChecklist()[37]);
		handler.getTemplateTruckNo().setOther(
				AppSingleton.getInstance().getPrefilDataTractorChecklist()[38]);
	}

	/**
	 * Adds to the capture container, in this order: the draft capture, a centred instruction line,
	 * the checklist capture and the remarks capture. All three images come from AppSingleton.
	 */
	private void populateScreenCaptures() {
		ImageView imgVwScreenCap1 = new ImageView(ActivityFormPreview.this);
		imgVwScreenCap1.setImageBitmap(AppSingleton.getInstance()
				.getBmpScreenCaptureDraft());
		mLinLytScreenCaptureContainer.addView(imgVwScreenCap1);

		TextView txtVwInstructionLine = new TextView(
				ActivityFormPreview.this);
		LinearLayout.LayoutParams lytPrmTxtvwInstructionParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		txtVwInstructionLine.setLayoutParams(lytPrmTxtvwInstructionParams);
		lytPrmTxtvwInstructionParams.setMargins(0, 10, 0, 10);
		txtVwInstructionLine.setGravity(Gravity.CENTER_HORIZONTAL);
		txtVwInstructionLine.setTextColor(Color.BLACK);
		txtVwInstructionLine.setTextSize(14f);
		txtVwInstructionLine.setText(R.string.instruction_line_one);
		mLinLytScreenCaptureContainer.addView(txtVwInstructionLine);

		ImageView imgVwScreenCap2 = new ImageView(ActivityFormPreview.this);
		imgVwScreenCap2.setImageBitmap(AppSingleton.getInstance()
				.getBmpScreenCaptureChecklist());
		mLinLytScreenCaptureContainer.addView(imgVwScreenCap2);

		ImageView imgVwScreenCap3 = new ImageView(ActivityFormPreview.this);
		imgVwScreenCap3.setImageBitmap(AppSingleton.getInstance()
				.getBmpScreenCaptureRemarks());
		mLinLytScreenCaptureContainer.addView(imgVwScreenCap3);
	}

	/**
	 * Shows the progress bar and starts GeneratePdfAsync, which builds the PDF and then hands it
	 * to the email step.
	 */
	private void captureFormScreenshot() {
		mPrgbarAction.setVisibility(View.VISIBLE);
		new GeneratePdfAsync().execute();
	}

	/**
	 * Returns true only when external storage is mounted for writing. Read-only or missing storage
	 * shows the alert and returns false.
	 */
	private boolean isSDCardPresent() {
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			// Storage is mounted read-only, so the form cannot be saved
			showMemoryCardUnavailabilityAlert();
			return false;
		} else {
			// No storage available to save the form
			showMemoryCardUnavailabilityAlert();
			return false;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentDateTimeValue() {
		Date date = new Date();

		SimpleDateFormat sdformat = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
		return sdformat.format(date);
	}

	/**
	 * The alert cannot be dismissed by tapping outside it. Pressing OK also hides the progress bar
	 * left showing by the PDF flow.
	 */
	private void showMemoryCardUnavailabilityAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFormPreview.this);
		String title = "Memory Card not found";
		builder.setTitle(title);
		String message = "Memory card not found. Unable to save form. ";
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mPrgbarAction.setVisibility(View.GONE);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds a send intent with the selected recipients, a fixed subject and body text, and the
	 * PDF as a file URI, then opens a chooser. customEmailsSelected must have an entry for every
	 * index of customEmails.
	 */
	private void sendInspectionFormViaEmail(String filePath) {
		String emailRecipients = "";
		Integer allEmailCount = AppSingleton.customEmails.size();
		Integer selectedEmailCount = AppSingleton.customEmailsSelected.size();
		for (int i = 0; i < AppSingleton.customEmails.size(); i++) {
			if (AppSingleton.customEmailsSelected.get(i))
				emailRecipients += ","
						+ AppSingleton.customEmails.get(i);
		}
		// Each selected address is added after a comma. With a and b selected, the string is
		// ",a,b" and the split gives three entries, the first of them empty.
		String[] emailArray = emailRecipients.split(",");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/image");
		intent.putExtra(Intent.EXTRA_EMAIL, emailArray);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Vehicle Inspection Report");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				""
						+ "Brought to you by fleetco.example  "
						+ "To see how other delivery and service companies are reducing costs and increasing revenues visit fleetco.example today.");
		// Request code 1234 is what onActivityResult checks for. email_sent is set as soon as the
		// chooser opens, not after a message has actually been sent.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
		startActivityForResult(Intent.createChooser(intent, "Send mail..."),
				1234);
		AppSingleton.email_sent = true;
	}

	/**
	 * Writes a PDF straight with iText into a VehicleInspection folder on external storage,
	 * creating the folder when it is missing. Sections go in this order: header, settings, tractor
	 * data, tractor checklist, trailer tag, trailer checklist, remarks. The file is named from the
	 * singleton date.
	 */
	private void createDynamicPdf() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/VehicleInspection";
		File dir = new File(path);
		File folder = new File(
				Environment.getExternalStorageDirectory() + "/VehicleInspection");
		if (!folder.exists()) {
			boolean wasCreated = folder.mkdir();
		}
		// Slashes, spaces and colons in the date become underscores, so a value shaped like "a/b
		// c:d" becomes "a_b_c_d.pdf".
		fileExtension = AppSingleton.getInstance().getDate()
				.replaceAll("/", "_").replaceAll(" ", "_")
				.replaceAll(":", "_") + ".pdf";
		fileName = Environment.getExternalStorageDirectory().getPath()
				+ "/VehicleInspection/" + fileExtension;
		try {
			new File(dir, fileName).delete();
		} catch (Exception e) {
		}
		Document document = new Document();
		try {
			PdfWriter.getInstance(document, new FileOutputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// Each insert method catches its own iText errors, so one failed section does not stop the
		// later sections from being added.
		document.open();
		insertPageHeader(document);
		insertSettingsData(document);
		insertTractorData(document);
		insertCheckListTable(
				document,
				AppSingleton.getInstance().getCheckListItemsTractor(),
				AppSingleton.getInstance().getPrefilDataTractorChecklist());
		insertTrailerTag(document);
		insertCheckListTable(document, AppSingleton.getInstance()
				.getChecklistItemsTrailer(), AppSingleton.getInstance()
				.getPrefilDataTrailerChecklist());
		insertRemarksSection(document);
		document.close();
	}

	/**
	 * Clears the AppSingleton form state. It runs after a successful update without email and from
	 * both buttons of the dialog shown after the email chooser.
	 */
	public void clearSingletonData()
	{
		AppSingleton.getInstance().resetData();
	}
	/**
	 * Adds the centred title in catFont and the centred disclosure in subFont.
	 */
	private void insertPageHeader(Document document) {
		Paragraph headingParagraphTitle = new Paragraph(getResources()
				.getString(R.string.inspection_form_page_title), catFont);
		headingParagraphTitle.setAlignment(Element.ALIGN_CENTER);

		Paragraph headingParagraphDisclosure = new Paragraph(getResources()
				.getString(R.string.inspection_form_disclosure), subFont);
		headingParagraphDisclosure.setAlignment(Element.ALIGN_CENTER);

		try {
			document.add(headingParagraphTitle);
			document.add(headingParagraphDisclosure);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the closing section: the remarks tag and value with a blank line, the three
	 * confirmation lines marked "[✓]" or left empty, the mechanic signature label, and the
	 * signature at a quarter of its size. Only DocumentException and IOException are caught, so a
	 * missing signature bitmap stops the method with an uncaught exception.
	 */
	private void insertRemarksSection(Document document) {
		try {
			Paragraph remarksTagParagraph = new Paragraph();
			Paragraph remarksParagraph = new Paragraph(getResources()
					.getString(R.string.remarks_tag), smallBold);
			Paragraph remarksValueParagraph = new Paragraph(AppSingleton
					.getInstance().getStrRemarks(), smallNormal);
			remarksTagParagraph.add(remarksParagraph);
			remarksTagParagraph.add(remarksValueParagraph);
			addEmptyLines(remarksTagParagraph, 1);

			// The check mark character needs a font that has that glyph, so this embedded font is
			// loaded with IDENTITY_H encoding and used for the checkbox phrases.
			BaseFont bf = BaseFont.createFont("assets/fonts/quivira.ttf",
					BaseFont.IDENTITY_H, true);
			Font font = new Font(bf, 10);

			String conditionSatisfactory = "[   ] ";
			if (AppSingleton.getInstance().isVehicleConditionSatisfactory()) {
				conditionSatisfactory = "[\u2713 ] ";
			}
			Phrase ph0 = new Phrase(
					conditionSatisfactory
							+ getResources().getString(
									R.string.condition_satisfactory_text),
					font);
			remarksTagParagraph.add(ph0);

			Image ig = Image.getInstance(new ByteArrayOutputStream()
					.toByteArray());
			String defectsCorrected = "[   ] ";

			if (AppSingleton.getInstance().isDefectsCorrected()) {
				defectsCorrected = "[\u2713] ";
			}

			String correctionNotRequired = "[   ] ";
			if (AppSingleton.getInstance().isDefectCorrectionNotRequired()) {
				correctionNotRequired = "[\u2713] ";
			}

			Phrase ph1 = new Phrase(defectsCorrected
					+ getResources().getString(R.string.defects_corrected_text),
					font);

			Phrase ph2 = new Phrase(
					correctionNotRequired
							+ getResources().getString(
									R.string.correction_not_required_text),
					font);

			Paragraph driverSignatureParagraph = new Paragraph(getResources()
					.getString(R.string.mechanic_signature), smallBold);

			// The signature is shrunk to a quarter of its width and height, then encoded as PNG, a
			// lossless format, before iText reads the bytes.
			Bitmap bitmap = Bitmap.createScaledBitmap(AppSingleton
							.getInstance().getBmpMechanicSignature(), AppSingleton
							.getInstance().getBmpMechanicSignature().getWidth() / 4,
					AppSingleton.getInstance().getBmpMechanicSignature()
							.getHeight() / 4, false);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] imageByte = stream.toByteArray();
			Image image = Image.getInstance(imageByte);

			// The remarks block is added first, then each confirmation line in its own paragraph,
			// then the signature label and image.
			document.add(remarksTagParagraph);
			document.add(ig);
			Paragraph para1 = new Paragraph();
			para1.add(ph1);
			document.add(para1);
			Paragraph para5 = new Paragraph();
			para5.add(ph2);
			document.add(para5);
			document.add(driverSignatureParagraph);
			document.add(image);
			document.add(ig);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one paragraph: a blank line, tag and value pairs for carrier, address, home terminal
	 * and driver name from preferences, the date appended to its tag, and a closing blank line.
	 * The paragraph is added to the document once.
	 */
	private void insertSettingsData(Document document) {
		Paragraph settingsParagraph = new Paragraph();
		addEmptyLines(settingsParagraph, 1);
		Paragraph settingsParagraphCarrierTag = new Paragraph(getResources()
				.getString(R.string.carrier_tag), smallBold);
		Paragraph settingsParagraphCarrierValue = new Paragraph(
				mSharedPreferences.getString("value_carrier",
						""), smallNormal);
		settingsParagraph.add(settingsParagraphCarrierTag);
		settingsParagraph.add(settingsParagraphCarrierValue);

		Paragraph settingsParagraphAddressTag = new Paragraph(getResources()
				.getString(R.string.address_tag), smallBold);
		Paragraph settingsParagraphAddressValue = new Paragraph(
				mSharedPreferences.getString("value_address",
						""), smallNormal);
		settingsParagraph.add(settingsParagraphAddressTag);
		settingsParagraph.add(settingsParagraphAddressValue);

		Paragraph settingsParagraphHomeTerminalTag = new Paragraph(
				getResources().getString(R.string.home_terminal_tag), smallBold);
		Paragraph settingsParagraphHomeTerminalValue = new Paragraph(
				mSharedPreferences.getString(
						"value_home_terminal", ""), smallNormal);
		settingsParagraph.add(settingsParagraphHomeTerminalTag);
		settingsParagraph.add(settingsParagraphHomeTerminalValue);

		Paragraph settingsParagraphDriverNumberTag = new Paragraph(
				getResources().getString(R.string.driver_name_tag), smallBold);
		Paragraph settingsParagraphDriverNumberValue = new Paragraph(
				mSharedPreferences.getString(
						"value_driver_number", ""), smallNormal);
		settingsParagraph.add(settingsParagraphDriverNumberTag);
		settingsParagraph.add(settingsParagraphDriverNumberValue);

		Paragraph settingsParagraphDateTag = new Paragraph(getResources()
				.getString(R.string.date_tag)
				+ AppSingleton.getInstance().getDate(), smallBold);
		settingsParagraph.add(settingsParagraphDateTag);
		addEmptyLines(settingsParagraph, 1);

		try {
			document.add(settingsParagraph);
		} catch (DocumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds the centred instruction heading, then the truck number and odometer pairs from
	 * preferences. Any exception is swallowed, so the parts added before a failure stay in the
	 * document.
	 */
	private void insertTractorData(Document document) {
		try {
			Paragraph instructionLine1Heading = new Paragraph(getResources()
					.getString(R.string.instruction_line_one), catFont);
			instructionLine1Heading.setAlignment(Element.ALIGN_CENTER);
			addEmptyLines(instructionLine1Heading, 1);

			Paragraph tractorTruckNumberTag = new Paragraph(getResources()
					.getString(R.string.tractor_truck_number_tag), smallBold);
			Paragraph tractorTruckNumberValue = new Paragraph(
					mSharedPreferences.getString(
							"value_truck_number", ""),
					smallNormal);
			addEmptyLines(tractorTruckNumberValue, 1);

			Paragraph odometerReadingTag = new Paragraph(getResources()
					.getString(R.string.odometer_reading_tag), smallBold);
			Paragraph odometerReadingValue = new Paragraph(
					mSharedPreferences.getString(
							"value_odometer", ""),
					smallNormal);

			document.add(instructionLine1Heading);
			document.add(tractorTruckNumberTag);
			document.add(tractorTruckNumberValue);
			document.add(odometerReadingTag);
			document.add(odometerReadingValue);
		} catch (Exception de) {

		}
	}

	/**
	 * Lays out the checklist three items per row. Each item is a two-cell inner table: a
	 * right-aligned "[✓]" or "[   ]" box and the item name. checkListStates must be at least as
	 * long as checkListNames.
	 */
	private void insertCheckListTable(Document document,
			String[] checkListNames, boolean[] checkListStates) {
		try {

			PdfPTable tableTractorCheckList = new PdfPTable(3);
			tableTractorCheckList.setWidthPercentage(100);

			BaseFont bf = BaseFont.createFont("assets/fonts/quivira.ttf",
					BaseFont.IDENTITY_H, true);

			Font font = new Font(bf, 10);
			for (int i = 0; i < checkListNames.length; i++) {
				PdfPTable tableCell = new PdfPTable(2);
				String checkboxValue = "[   ]";
				if (checkListStates[i]) {
					checkboxValue = "[\u2713]";
				}
				Phrase checkbox = new Phrase(checkboxValue, font);
				PdfPCell checkboxCell = new PdfPCell(checkbox);
				PdfPCell cellSecond = new PdfPCell(new Phrase(
						checkListNames[i]));

				checkboxCell.setBorder(Rectangle.NO_BORDER);
				checkboxCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				checkboxCell.setVerticalAlignment(Element.ALIGN_TOP);
				checkboxCell.setPaddingLeft(5);
				checkboxCell.setPaddingRight(5);
				cellSecond.setBorder(Rectangle.NO_BORDER);
				cellSecond.setNoWrap(false);
				cellSecond.setPadding(2);
				tableCell.addCell(checkboxCell);
				tableCell.addCell(cellSecond);

				PdfPCell fullCell = new PdfPCell(tableCell);
				fullCell.setBorder(Rectangle.NO_BORDER);
				fullCell.setPaddingLeft(5);
				fullCell.setPaddingRight(5);
				fullCell.setPaddingBottom(5);

				tableTractorCheckList.addCell(fullCell);
			}
			// One blank cell is always added after the items. With 11 items this makes 12 cells,
			// which fills exactly four rows of three.
			PdfPCell cellEmpty = new PdfPCell();
			Phrase phraseTitle = new Phrase("", font);

			cellEmpty.addElement(phraseTitle);
			cellEmpty.setBorder(Rectangle.NO_BORDER);
			tableTractorCheckList.addCell(cellEmpty);
			tableTractorCheckList
					.setHorizontalAlignment(Element.ALIGN_LEFT);
			document.add(tableTractorCheckList);
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the trailer number tag and the preference value as one paragraph, followed by a blank
	 * line.
	 */
	private void insertTrailerTag(Document document) {
		Paragraph trailerNumberTag = new Paragraph();
		Paragraph trailerNumberText = new Paragraph(getResources().getString(
				R.string.trailer_number_tag), smallBold);
		Paragraph trailerNumberValue = new Paragraph(
				mSharedPreferences.getString(
						"value_trailer_number", ""),
				smallNormal);
		trailerNumberTag.add(trailerNumberText);
		trailerNumberTag.add(trailerNumberValue);
		addEmptyLines(trailerNumberTag, 1);

		try {
			document.add(trailerNumberTag);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each empty line is a paragraph holding a single space. A count of zero or less adds nothing.
	 */
	private void addEmptyLines(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Closes this screen and brings SelectingActivity forward with CLEAR_TOP.
	 */
	private void finishApp() {
		finish();
		Intent intent = new Intent(this, SelectingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs when the mail chooser returns, whatever the result code. Both buttons clear the
		// form state. Exit opens the splash screen and then the home screen, and "Return to form"
		// goes to SelectingActivity.
		if (requestCode == 1234) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setPositiveButton(
					"Exit",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							clearSingletonData();
							startActivity(new Intent(
									ActivityFormPreview.this,
									ActivitySplashScreen.class)
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startActivity(startMain);
						}
					});
			alertDialogBuilder.setNegativeButton(
					"Return to form",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							clearSingletonData();
							finishApp();
						}
					});
			alertDialogBuilder.show();
		}
	}

}
