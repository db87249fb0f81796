/*
 * Acts as the launch screen. It starts a background service and waits four seconds off the UI
 * thread while deleting old report files, then picks the next screen from connectivity and saved
 * credentials. With a network and a stored email, it logs in again with the saved email and
 * password and copies session, active report, vehicle and profile data from the reply into
 * preferences and the database. It then opens settings when no carrier value is set, or the
 * selection screen otherwise. Offline starts set offline mode and go straight to the selection
 * screen, while a missing email, a failed call or a non-200 code leads to the login screen.
 */
package com.fenvotec.dvir.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.Window;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.IntentHandler;
import com.fenvotec.dvir.utils.MyService;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.LoginParams;
import com.dratezo.dvir.modals.LoginResponse;
import com.dratezo.dvir.modals.VehicleCategories;
import com.dvir.application.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivitySplashScreen extends Activity {
	private static final String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
	private SharedPreferences mSharedPreferences;
	/**
	 * Holds the carrier as stored before this launch. The routing after login reads the preference
	 * again, so that check sees values written from the reply.
	 */
	private String mCarrierValue;
	DbHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_splash_screen);
		// Requests the messaging token at startup; the returned value is not kept here.
		FirebaseInstanceId.getInstance().getToken();
		mSharedPreferences = getSharedPreferences("inspection_app_prefs", MODE_PRIVATE);
		mCarrierValue = mSharedPreferences.getString("value_carrier", "");
		db = DbHelper.getInstance(ActivitySplashScreen.this);
		startService(new Intent(this, MyService.class));
		// Running on the thread-pool executor lets the wait and the file cleanup run alongside
		// other AsyncTasks instead of queuing behind them on the default serial executor.
		new ShowSplashAnimationAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_splash_screen, menu);
		return true;
	}

	/**
	 * This method saves data in shared preference
	 */
	private void writeDataInSharedPreference(String key, String value) {
		SharedPreferences preferences = getSharedPreferences(
				"inspection_app_prefs", MODE_PRIVATE);
		// commit writes before returning, so a later read of the same preference file sees the
		// value.
		preferences.edit().putString(key, value).commit();

	}


	private class ShowSplashAnimationAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The four-second sleep is the splash display time. An interrupt skips the
				// cleanup, but onPostExecute still runs.
				Thread.sleep(4000);
				deleteOlderReports();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		private void deleteOlderRecordsFromdatabase() {
			db.deleteOlderRecordsFromTable();
			db.deleteOlderFlraRecordsFromTable();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Offline mode is cleared first and set again only in the offline branch, so a flag
			// left by an earlier offline start does not carry into an online one.
			PreferenceHandler.writeBoolean(ActivitySplashScreen.this, "OFFLINE_MODE", false);
			if (CommonUtils.isOnline(ActivitySplashScreen.this)) {
				PreferenceHandler.writeBoolean(ActivitySplashScreen.this, "OFFLINE_MODE", false);
				if (PreferenceHandler.readString(ActivitySplashScreen.this, "EMAILID", "").length() > 0) {
						// Connectivity is checked a second time here. If it fails, the user goes
						// to the selection screen without logging in.
						if (CommonUtils.isOnline(ActivitySplashScreen.this)) {
							loginService();
						} else {
							IntentHandler.switchScreen(ActivitySplashScreen.this, SelectingActivity.class, true);
						}
					
				} else {
					IntentHandler.switchScreen(ActivitySplashScreen.this, ActivityLogin.class, true);
				}
				
			} else {
				PreferenceHandler.writeBoolean(ActivitySplashScreen.this, "OFFLINE_MODE", true);
				PreferenceHandler.writeBoolean(ActivitySplashScreen.this, "IS_ACTIVE", false);
				IntentHandler.switchScreen(ActivitySplashScreen.this, SelectingActivity.class, true);
			}
		}

		private void deleteOlderReports() {
			try {

				// Reports live in a "VehicleInspection" folder at the root of external storage. If
				// the folder is missing, listFiles returns null and the resulting exception is
				// swallowed by the empty catch, so startup continues.
				File directory = new File(Environment.getExternalStorageDirectory() + "/" + "VehicleInspection");
				File[] files = directory.listFiles();
				Date currentDate = new Date();
				long longcurrentDate = currentDate.getTime();
				for (int i = 0; i < files.length; i++) {
					Date fileDate = new Date(files[i].lastModified());
					long longfileDate = fileDate.getTime();
					long difference = longcurrentDate - longfileDate;
					// The division is done on longs, so partial days are dropped before the float
					// conversion. A file 101 days and 5 hours old gives 101 and is deleted, while
					// one 100 days and 23 hours old gives 100 and is kept.
					float daysBetween = (difference / (1000 * 60 * 60 * 24));
					if (daysBetween > 100) {
						files[i].delete();
					}
				}
			} catch (Exception e) {
			}
		}

		@SuppressLint("SimpleDateFormat")
		private String getCurrentDateTimeValue() {
			Date dateToday = new Date();
			SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
			return dateformat.format(dateToday);
		}

		private void loginService() {

			LoginParams loginParams = new LoginParams();
			loginParams.setEmail(PreferenceHandler.readString(ActivitySplashScreen.this, "EMAILID", ""));
			// The "EMAILID" check in onPostExecute ensures the email is non-empty, but the saved
			// password may be empty.
			loginParams.setPassword(PreferenceHandler.readString(ActivitySplashScreen.this, "PASSWORD", ""));
			ApiEndpointInterface apiEndpointInterface = RetroUtils.getHostAdapter(ActivitySplashScreen.this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);
			apiEndpointInterface.login(loginParams, new Callback<LoginResponse>() {

				@Override
				public void success(LoginResponse response, Response responseRetrofit) {


					TimeZone tz = TimeZone.getDefault();
					Date now = new Date();
					// The offset is the zone's offset at this moment, including daylight time.
					long offsetFromUtc = tz.getOffset(now.getTime());


					// Removing the minus sign stores the absolute offset, so UTC-5 and UTC+5 both
					// store 18000000 and readers of this key cannot tell the direction.
					PreferenceHandler.writeLong(ActivitySplashScreen.this, "TIME_ZONE_MILLIS",
							Long.parseLong(String.valueOf(offsetFromUtc).replace("-", "").trim()));
					if (response.getResponse().getCode() == 200) {
						PreferenceHandler.writeString(ActivitySplashScreen.this, "USERID", response.getResponse().getResult().getId());
						PreferenceHandler.writeString(ActivitySplashScreen.this, "SESSIONID", response.getResponse().getResult().getSessionId());

						// A non-null report id marks an inspection in progress. Otherwise the flag
						// and id are cleared, so values from an earlier login are not reused.
						if (response.getResponse().getResult().getDvirId() != null) {
							PreferenceHandler.writeBoolean(ActivitySplashScreen.this, "IS_ACTIVE", true);
							PreferenceHandler.writeString(ActivitySplashScreen.this, "ACTIVE_DVIR_ID", response.getResponse().getResult().getDvirId());
						} else {
							PreferenceHandler.writeBoolean(ActivitySplashScreen.this, "IS_ACTIVE", false);
							PreferenceHandler.writeString(ActivitySplashScreen.this, "ACTIVE_DVIR_ID", "");
						}
						if (response.getResponse().getResult().getVehicle() != null) {
							PreferenceHandler.writeString(ActivitySplashScreen.this, "VEHICLEID", response.getResponse().getResult().getVehicle().getId());
							PreferenceHandler.writeString(ActivitySplashScreen.this, "VEHICLE_REG_NUM", response.getResponse().getResult().getVehicle().getRegistrationNumber());
							PreferenceHandler.writeString(ActivitySplashScreen.this, "VEHICLE_TYPE", response.getResponse().getResult().getVehicle().getVehicleType());

							DbHelper db = DbHelper.getInstance(ActivitySplashScreen.this);
							// Arrays.toString joins the categories into one string such as
							// "[GENERAL, FUEL]", and each flag is a substring test on it. Any
							// category whose name contains a word such as "FUEL" also sets that
							// flag, and a null array yields "null", which sets every flag false.
							String vCategories = Arrays.toString(response.getResponse().getResult().getVehicleCategories());
							VehicleCategories vehicleCategories = new VehicleCategories();
							vehicleCategories.setCanadian_Code(vCategories.contains("CANADIAN"));
							vehicleCategories.setFuel_Delivery(vCategories.contains("FUEL"));
							vehicleCategories.setGeneral(vCategories.contains("GENERAL"));
							vehicleCategories.setTruck_Appearance(vCategories.contains("APPEARANCE"));
							vehicleCategories.setTriler_check(vCategories.contains("TRAILER"));
							vehicleCategories.setFluid_level(vCategories.contains("FLUID"));
							db.setVehicleProperties(vehicleCategories);

							SharedPreferences prefs = getSharedPreferences("inspection_app_prefs", MODE_PRIVATE);
							String value_truck_number = prefs.getString("value_truck_number", "");
							String truckNumber = response.getResponse().getResult().getVehicle().getRegistrationNumber();
							// Profile preferences are rewritten only when the assigned vehicle's
							// registration differs from the saved truck number, so earlier values
							// for the same truck are kept.
							if (!value_truck_number.equals(truckNumber)) {
								PreferenceHandler.writeString(ActivitySplashScreen.this, "value_carrier", response.getResponse().getResult().getVehicle().getVehicleType());
								writeDataInSharedPreference("value_carrier", response.getResponse().getResult().getVehicle().getVehicleType());
								writeDataInSharedPreference("value_address", response.getResponse().getResult().getAddress1());
								writeDataInSharedPreference("value_home_terminal", "");
								writeDataInSharedPreference("value_driver_number", response.getResponse().getResult().getFirstName());
								writeDataInSharedPreference("value_truck_number", response.getResponse().getResult().getVehicle().getRegistrationNumber());
								writeDataInSharedPreference("customEmail_size", "0");
							}

						} else {
							// With no vehicle assigned, the vehicle keys and the carrier are
							// cleared. The empty carrier then sends the user to settings below.
							PreferenceHandler.writeString(ActivitySplashScreen.this, "VEHICLEID", "");
							PreferenceHandler.writeString(ActivitySplashScreen.this, "VEHICLE_REG_NUM", "");
							PreferenceHandler.writeString(ActivitySplashScreen.this, "VEHICLE_TYPE", "");
							getSharedPreferences("inspection_app_prefs", MODE_PRIVATE);
							PreferenceHandler.writeString(ActivitySplashScreen.this, "value_carrier", "");
							writeDataInSharedPreference("value_carrier", "");
							writeDataInSharedPreference("value_address", response.getResponse().getResult().getAddress1());
							writeDataInSharedPreference("value_home_terminal", "");
							writeDataInSharedPreference("value_driver_number", response.getResponse().getResult().getFirstName());
							writeDataInSharedPreference("value_truck_number", "");
							writeDataInSharedPreference("customEmail_size", "0");
						}
						PreferenceHandler.writeBoolean(ActivitySplashScreen.this, "HAS_FULL_ACCESS", response.getResponse().getResult().isFullAccess());
						PreferenceHandler.writeLong(ActivitySplashScreen.this, "START_JOURNEY_TIME", response.getResponse().getResult().getJourneyStartDate());
						// This carrier value decides the route: an empty value opens settings with
						// "fromSplash" set, and anything else opens the selection screen.
						String value_carrier = PreferenceHandler.readString(ActivitySplashScreen.this, "value_carrier", "");
						if (value_carrier.equalsIgnoreCase("")) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("fromSplash", true);
							IntentHandler.switchScreen(ActivitySplashScreen.this, ActivitySettings.class, true, bundle);
						} else {
							IntentHandler.switchScreen(ActivitySplashScreen.this, SelectingActivity.class, true);
						}
					} else if (response.getResponse().getCode() == 404) {
						IntentHandler.switchScreen(ActivitySplashScreen.this, ActivityLogin.class, true);
					} else {
						IntentHandler.switchScreen(ActivitySplashScreen.this, ActivityLogin.class, true);
					}
				}

				@Override
				public void failure(RetrofitError e) {
					// A failed call of any kind also returns the user to the login screen.
					IntentHandler.switchScreen(ActivitySplashScreen.this, ActivityLogin.class, true);
				}
			});
		}

	}


}
