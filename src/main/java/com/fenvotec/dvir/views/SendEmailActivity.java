/*
 * Lists the custom email addresses through an adapter and saves the user's choices before a PDF
 * report is created. On creation it resets AppSingleton.customEmailsSelected to one false flag per
 * entry in customEmails, which keeps the two lists the same length. The send button writes the
 * flags and the do-not-ask choice into the shared preferences that SelectingActivity reads on
 * resume, then asks AppSingleton to generate the PDF for the record ID passed in the launching
 * intent. A result for request code 1234 offers to exit or return, and both choices clear the
 * singleton data.
 */
package com.fenvotec.dvir.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.controller.CustomAdapterSendEmailSelect;
import com.dvir.application.R;

import java.io.File;
import java.util.ArrayList;

public class SendEmailActivity extends Activity {
	private final String SHARED_PREFS_NAME = "inspection_app_prefs";
	/**
	 * Request code checked in onActivityResult before the exit dialog is shown.
	 */
	private static final int CONSTANT_ACTIVITY_RESULT = 1234;
	private ProgressDialog sDialog;

	private ImageView mImgBtnBack;
	private ListView mLvEmails;
	private Button mBtnSend;
	private CheckBox mCbNotAsk;

	private ArrayList<String> mArrayListEmails = new ArrayList<String>();

	private BroadcastReceiver mReceiver;
	private SharedPreferences mSharedPreferences;

	CustomAdapterSendEmailSelect mAdapter;
	private final String ENTER_VALID_EMAIL_ADDRESS = "please enter valid email";
	private String id;
	private String pdfUrl;
	File pdffile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_email);

		mSharedPreferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

		AppSingleton.customEmailsSelected.clear();
		for (int i = 0; i < AppSingleton.customEmails.size(); i++) {
			AppSingleton.customEmailsSelected.add(false);
		}

		initialiseVariables();

		initialiseListeners();
		// The launching intent must carry an "id" extra; it is read during onCreate, so it is set
		// before any click can be handled.
		id = getIntent().getExtras().getString("id");
	}

	private void initialiseVariables() {
		mImgBtnBack = (ImageView) findViewById(R.id.backbtnemail);
		mBtnSend = (Button) findViewById(R.id.sendbtn);
		mLvEmails = (ListView) findViewById(R.id.lv_send_email);
		mCbNotAsk = (CheckBox) findViewById(R.id.cb_donot_ask_again);

		mAdapter = new CustomAdapterSendEmailSelect(SendEmailActivity.this, mBtnSend);
		mLvEmails.setAdapter(mAdapter);
		mBtnSend.setText("Save Only");
	}

	private void initialiseListeners() {

		mImgBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Preferences are written before PDF generation, so the selections persist
					// even when generation throws and the toast is shown.
					storeCheckedEmailInPref();
					boolean isAnySelected = false;
					for (int i = 0; i < AppSingleton.customEmailsSelected.size(); i++) {
						if (AppSingleton.customEmailsSelected.get(i)) {
							isAnySelected = true;
							break;
						}
					}

					AppSingleton.getInstance().generatePDF(SendEmailActivity.this,id);

				}catch (Exception e){
					e.printStackTrace();
					Toast.makeText(SendEmailActivity.this, "Report could not be created", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void writeDataInSharedPreference(String key, String value) {
		// commit() writes synchronously, so each call blocks until the value is saved.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * The count is written first and then one key per index; for example, three emails give
	 * customEmail_check_size "3" and customEmailCheck_0 through customEmailCheck_2.
	 */
	private void storeCheckedEmailInPref() {
		writeDataInSharedPreference("customEmail_check_size", String.valueOf(AppSingleton.customEmails.size()));
		for (int i = 0; i < AppSingleton.customEmails.size(); i++) {
			writeDataInSharedPreference("customEmailCheck_" + i, convertBooleanToString(AppSingleton.customEmailsSelected.get(i)));
		}
		if (mCbNotAsk.isChecked()) {
			mSharedPreferences.edit().putString("donot_ask_again_checked", "yes").commit();
		} else {
			mSharedPreferences.edit().putString("donot_ask_again_checked", "no").commit();
		}
	}

	private String convertBooleanToString(Boolean flag) {
		if (flag) {
			return "true";
		} else {
			return "false";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both buttons clear the singleton and bring the splash screen back with CLEAR_TOP; Exit
		// then also launches the home-screen intent.
		if (requestCode == CONSTANT_ACTIVITY_RESULT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SendEmailActivity.this);
			builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearSingletonData();
					startActivity(new Intent(SendEmailActivity.this, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startActivity(startMain);

				}
			});
			builder.setNegativeButton("Return to form", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearSingletonData();
					startActivity(new Intent(SendEmailActivity.this, ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
			builder.show();
		}

	}

	/**
	 * Resets the data held by the app singleton.
	 */
	public void clearSingletonData() {

		AppSingleton.getInstance().resetData();
	}

	/**
	 * Finishes this screen and returns to SelectingActivity with CLEAR_TOP, which removes any
	 * activities stacked above an existing instance.
	 */
	private void finishApp() {
		finish();

		Intent mainIntent = new Intent(SendEmailActivity.this, SelectingActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);

	}
}
