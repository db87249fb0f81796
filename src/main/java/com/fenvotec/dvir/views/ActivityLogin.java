/*
 * Signs a user in, stores the session, user and vehicle data that later screens read, and handles
 * the forgot-password flow. The login button validates the fields and checks connectivity. On
 * Android M and later it then asks for write-storage permission, and only a grant leads to
 * loginService. Earlier versions call loginService directly. loginService posts the credentials
 * through Retrofit. When the body code is 200, the success callback writes keys through
 * PreferenceHandler and into the "inspection_app_prefs" file, saves vehicle categories through
 * DbHelper, and then opens ActivitySettings or SelectingActivity depending on whether a carrier
 * was stored. The forgot-password link chains two calls: forgotPassword, then an update-password
 * dialog that calls updatePassword.
 */
package com.fenvotec.dvir.views;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.interfaces.OnSubmitClick;
import com.fenvotec.dvir.interfaces.OnUpdateClick;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.IntentHandler;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.ForgotPasswordParams;
import com.dratezo.dvir.modals.ForgotPasswordResponse;
import com.dratezo.dvir.modals.LoginParams;
import com.dratezo.dvir.modals.LoginResponse;
import com.dratezo.dvir.modals.UpdatePasswordParam;
import com.dratezo.dvir.modals.UpdatePasswordResponse;
import com.dratezo.dvir.modals.VehicleCategories;
import com.dvir.application.R;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityLogin extends Activity implements OnClickListener,
		ActivityCompat.OnRequestPermissionsResultCallback {

	EditText etEmailId,etPassword;
	Button btnLogin;
	LinearLayout parent;
	private ProgressDialog sDialog;
	TextView txtForgotPassword;
	/**
	 * Arbitrary request code; onRequestPermissionsResult acts only when it receives this value.
	 */
	private static final int REQUEST_WRITE_PERMISSION = 786;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_WRITE_PERMISSION:
				// Only one permission is requested, so only the first result is checked. An empty
				// result array, which Android delivers when the request is interrupted, is treated
				// as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					loginService();

				} else {
					Toast.makeText(this, "Permission required", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	private void requestPermission() {

		// Below API 23 storage permission is granted at install time, so login proceeds at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_WRITE_PERMISSION);
		} else {
			loginService();
		}}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The title bar is removed above, before this call, after which window features can no
		// longer be requested.
		setContentView(R.layout.activity_login);
		btnLogin=(Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);

		etEmailId = (EditText) findViewById(R.id.editText_email);
		etPassword = (EditText) findViewById(R.id.editText_password);
		txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
		txtForgotPassword.setOnClickListener(this);
		parent = (LinearLayout) findViewById(R.id.parent);
		// Clearing focus and hiding the keyboard for both fields keeps the keyboard from opening
		// as soon as the screen appears.
		etEmailId.clearFocus();
		etPassword.clearFocus();
		InputMethodManager input = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(etEmailId.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		input.hideSoftInputFromWindow(etPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// validate marks the first failing field with an error, and nothing is sent unless
			// every check passes.
			if(validate())
			{
				if(CommonUtils.isOnline(this))
				{
					requestPermission();
				}else 
				{
					Toast.makeText(this, R.string.internet_not_available, Toast.LENGTH_LONG).show();
				}
				
			}
			break;

		case R.id.txtForgotPassword:
			// The dialog hands back the typed email, which starts the forgot-password request.
			CommonUtils.showForgotPasswordDialog(ActivityLogin.this, new OnSubmitClick() {
				@Override
				public void onSubmitButtonClick(String email) {

					forgotPasswordService(email);
				}
			});
			break;
		}
	}
	
	private void loginService(){
		final LoginParams params = new LoginParams();
		params.setEmail(etEmailId.getText().toString());
		params.setPassword(etPassword.getText().toString());
		// Version number
		String versionName;
		// The installed app's version name is sent with the login, with a fixed fallback string if
		// the package lookup fails.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
			params.setAppVersion(versionName);
		} catch (NameNotFoundException e1) {
			params.setAppVersion("Version: 1.0");
			e1.printStackTrace();
		}
		// The progress dialog is created on the first attempt only and reused afterwards; the show
		// call below runs on every attempt.
		if(sDialog == null)
		{
			sDialog = new ProgressDialog(ActivityLogin.this);
			sDialog.setCancelable(false);
			sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			sDialog.setMessage(getResources().getString(R.string.loading));
			sDialog.show();
		}
		sDialog.show();
		// Retrofit's asynchronous Callback delivers success or failure on the main thread, so the
		// callbacks below can update the UI directly.
		ApiEndpointInterface endpointInterface = RetroUtils.getHostAdapter(this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);

		endpointInterface.login(params, new Callback<LoginResponse>() {

			@Override
			public void success(LoginResponse response, Response rawResponse) {
				// The dialog is dismissed for every parsed reply, whatever its body code.
				sDialog.dismiss();

				//Storing time zone offset in shared preference
				TimeZone tz = TimeZone.getDefault();
				Date resultdate = new Date();
				// The stored offset is an absolute value. For example, a zone at UTC-5 gives
				// -18000000, the "-" is stripped, and 18000000 is saved, so the sign is lost.
				// getOffset at the current instant includes any daylight-saving shift.
				PreferenceHandler.writeLong(ActivityLogin.this, "TIME_ZONE_MILLIS", Long.parseLong(String.valueOf(tz.getOffset(resultdate.getTime())).replace("-","").trim()));

				// The decision uses the code inside the response body, not the HTTP status.
				if (response.getResponse().getCode() == 200) {
					PreferenceHandler.writeString(ActivityLogin.this,"USERID", response.getResponse().getResult().getId());
					PreferenceHandler.writeString(ActivityLogin.this,"SESSIONID", response.getResponse().getResult().getSessionId());
					// A non-null DVIR id marks an inspection already in progress, and its id is
					// kept. Otherwise the flag is cleared and the id is set to an empty string.
					if (response.getResponse().getResult().getDvirId() != null) {
						PreferenceHandler.writeBoolean(ActivityLogin.this,
								"IS_ACTIVE", true);
						PreferenceHandler.writeString(ActivityLogin.this,
								"ACTIVE_DVIR_ID", response.getResponse().getResult().getDvirId());
					} else {
						PreferenceHandler.writeBoolean(ActivityLogin.this,
								"IS_ACTIVE", false);
						PreferenceHandler.writeString(ActivityLogin.this,
								"ACTIVE_DVIR_ID", "");
					}
					PreferenceHandler.writeBoolean(ActivityLogin.this,
							"HAS_FULL_ACCESS", response.getResponse().getResult().isFullAccess());

					PreferenceHandler.writeLong(ActivityLogin.this,
							"START_JOURNEY_TIME", response.getResponse().getResult()
									.getJourneyStartDate());
					PreferenceHandler.writeString(ActivityLogin.this,
							"EMAILID", params.getEmail());
					PreferenceHandler.writeString(ActivityLogin.this,
							"PASSWORD", params.getPassword());
					if (response.getResponse().getResult().getVehicle() != null) {
						PreferenceHandler.writeString(ActivityLogin.this,
								"VEHICLEID", response.getResponse().getResult()
										.getVehicle().getId());
						PreferenceHandler.writeString(ActivityLogin.this,
								"VEHICLE_REG_NUM", response.getResponse().getResult()
										.getVehicle().getRegistrationNumber());
						PreferenceHandler.writeString(ActivityLogin.this,
								"VEHICLE_TYPE", response.getResponse().getResult()
										.getVehicle().getVehicleType());

						// Store Vehicle Properties
						DbHelper mDbHelper = DbHelper
								.getInstance(ActivityLogin.this);
						// Arrays.toString joins the categories into one string such as
						// "[FUEL_DELIVERY, GENERAL]", so each check below is a substring test:
						// that example sets the fuel and general flags. A null array becomes
						// "null", which leaves every flag false.
						String categoriesList = Arrays.toString(response
								.getResponse().getResult()
								.getVehicleCategories());
						VehicleCategories vCat = new VehicleCategories();
						vCat.setCanadian_Code(categoriesList
								.contains("CANADIAN"));
						vCat.setFuel_Delivery(categoriesList.contains("FUEL"));
						vCat.setGeneral(categoriesList.contains("GENERAL"));
						vCat.setTruck_Appearance(categoriesList
								.contains("APPEARANCE"));
						vCat.setTriler_check(categoriesList.contains("TRAILER"));
						vCat.setFluid_level(categoriesList.contains("FLUID"));
						mDbHelper.setVehicleProperties(vCat);
						
						//Check if temporary data is already stored or not
						SharedPreferences mCommanPref = getSharedPreferences("inspection_app_prefs", MODE_PRIVATE);					
						String mStrStoredTruckNumber = mCommanPref.getString("value_truck_number", "");
						String mStrTruckNumber = response.getResponse().getResult().getVehicle().getRegistrationNumber();
						
						//If both are same doesn't store the data again
						if(!mStrStoredTruckNumber.equals(mStrTruckNumber))
						{
							//Save the records
							//Store it in shared preference as well
							//Store the carrier name
							String carrierName =  response.getResponse().getResult().getVehicle().getVehicleType();
							PreferenceHandler.writeString(ActivityLogin.this, "value_carrier", carrierName);
							// The carrier is written both through PreferenceHandler and into
							// "inspection_app_prefs". Navigation reads the PreferenceHandler copy.
							writeDataInSharedPreference("value_carrier", carrierName);
		
							writeDataInSharedPreference("value_address",
									response.getResponse().getResult().getAddress1());
							writeDataInSharedPreference("value_home_terminal", "");
							
							writeDataInSharedPreference("value_driver_number",
									response.getResponse().getResult().getFirstName());
							writeDataInSharedPreference("value_truck_number",
									response.getResponse().getResult().getVehicle()
											.getRegistrationNumber());
		
							// Resets the custom email count to zero for the new vehicle.
							writeDataInSharedPreference("customEmail_size", "0");
						}

					} else {
						// With no vehicle, every vehicle key and the carrier are blanked, so the
						// check below always opens ActivitySettings.
						PreferenceHandler.writeString(ActivityLogin.this,
								"VEHICLEID", "");
						PreferenceHandler.writeString(ActivityLogin.this,
								"VEHICLE_REG_NUM", "");
						PreferenceHandler.writeString(ActivityLogin.this,
								"VEHICLE_TYPE", "");
						// Refresh shared preference
						PreferenceHandler.writeString(ActivityLogin.this,
								"value_carrier", "");
						writeDataInSharedPreference("value_carrier", "");

						writeDataInSharedPreference("value_address",
								response.getResponse().getResult().getAddress1());
						writeDataInSharedPreference("value_home_terminal", "");
						
						writeDataInSharedPreference("value_driver_number",
								response.getResponse().getResult().getFirstName());
						writeDataInSharedPreference("value_truck_number", "");
						writeDataInSharedPreference(
								"customEmail_size", "0");
					}

					// An empty carrier sends the user to ActivitySettings; any other value opens
					// SelectingActivity.
					if (PreferenceHandler.readString(ActivityLogin.this,
							"value_carrier", "").equalsIgnoreCase("")) {
						IntentHandler.switchScreen(ActivityLogin.this,
								ActivitySettings.class, true);
					} else {
						IntentHandler.switchScreen(ActivityLogin.this,
								SelectingActivity.class, true);
					}

				} else if (response.getResponse().getCode() == 404) {
					// For a 404 body code the server's own message is shown; any other code gets a
					// generic credentials message.
					Toast.makeText(ActivityLogin.this,
							response.getResponse().getMessage().toString(),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							ActivityLogin.this,
							"An error occurred please check your user ID and password and try again",
							Toast.LENGTH_LONG).show();
				}

			}



			// The first argument is the key and the second its value, written to
			// "inspection_app_prefs". commit writes synchronously on the calling thread.
			private void writeDataInSharedPreference(final String value,
													 final String embeddedValue) {

				SharedPreferences commanPref = getSharedPreferences(
						"inspection_app_prefs", MODE_PRIVATE);
				Editor edit = commanPref.edit();
				edit.putString(value, embeddedValue).commit();

			}

			@Override
			public void failure(RetrofitError error) {
				// Reached on network or HTTP failures; the dialog is dismissed so the user can try
				// again.
				Toast.makeText(ActivityLogin.this, "Server error found",
						Toast.LENGTH_LONG).show();
				sDialog.dismiss();
			}
		});


	}
	
	private void forgotPasswordService(String vEmail)
	{
		ForgotPasswordParams param = new ForgotPasswordParams();
		param.setEmail(vEmail);
		// Show progress
		Handler handler = new Handler();
		// The Handler is bound to the current thread's looper, so showProgress runs on a later
		// pass of that loop rather than inside this call.
		handler.post(new Runnable() {
			public void run() {
				CommonUtils.showProgress(ActivityLogin.this);
			}
		});
		
		ApiEndpointInterface endpointInterface = RetroUtils.getHostAdapter(this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);

		endpointInterface.forgotPassword(param, new Callback<ForgotPasswordResponse>() {
			
			@Override
			public void success(ForgotPasswordResponse response, Response rawResponse) {
				Toast.makeText(ActivityLogin.this, response.getResponse().getMessage(), Toast.LENGTH_LONG).show();
				CommonUtils.hideProgress(ActivityLogin.this);
				// Only an exact, case-insensitive match of "user not found" skips the update
				// dialog. Any other message opens it, including other error text.
				if(!response.getResponse().getMessage().equalsIgnoreCase("user not found"))
				{
					//Show password update dialog
					CommonUtils.showUpdatePasswordDialog(ActivityLogin.this, new OnUpdateClick() {
						
						@Override
						public void onSubmitButtonClick(String token, String email, String password) {
							// The token, email and new password typed in the update dialog are
							// sent together in one updatePassword request.
							updatePasswordService(token, email, password);
						}
					});
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ActivityLogin.this, "Server error found", Toast.LENGTH_LONG).show();
				CommonUtils.hideProgress(ActivityLogin.this);
			}
		});
	}
	
	private void updatePasswordService(String vToken,String vEmail,String vPassword)
	{
		UpdatePasswordParam param = new UpdatePasswordParam();
		param.setToken(vToken);
		param.setEmail(vEmail);
		param.setPassword(vPassword);
		
		// Show progress
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				CommonUtils.showProgress(ActivityLogin.this);
			}
		});
		
		ApiEndpointInterface endpointInterface = RetroUtils.getHostAdapter(this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);
		
		endpointInterface.updatePassword(param, new Callback<UpdatePasswordResponse>() {
			
			@Override
			public void success(UpdatePasswordResponse response, Response rawResponse) {
				// The server's message is shown as is, whether or not the update succeeded.
				Toast.makeText(ActivityLogin.this, response.getResponse().getMessage(), Toast.LENGTH_LONG).show();
				CommonUtils.hideProgress(ActivityLogin.this);
			}
			
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ActivityLogin.this, "Server error found", Toast.LENGTH_LONG).show();
				CommonUtils.hideProgress(ActivityLogin.this);
			}
		});
	}
	

	/* Email and password validation */
	private boolean validate() {

		// Checks run in order: empty email, badly formed email, empty password. The first failure
		// sets that field's error and stops. The password is checked only for emptiness.
		if (etEmailId.isEmpty()) {
			etEmailId.setError(getResources().getString(R.string.enter_emailid));
			return false;
		} else if (!etEmailId.isValidEmail()) {
			etEmailId.setError(getResources().getString(R.string.valid_email));
			return false;
		} else if (etPassword.isEmpty()) {
			etPassword.setError(getResources().getString(R.string.enter_password));
			return false;
		} 
		return true;
	}
}
