/*
 * Runs a settings screen where a driver edits profile fields, vehicle inspection categories and a
 * list of report email recipients. onCreate finds the views and wires the buttons. It then either
 * fills the fields from a server profile request (online) or from the "inspection_app_prefs" store
 * (offline). In both cases checkForPreviousData reloads the category switches from DbHelper and
 * the option and email lists from preferences into the static lists held by AppSingleton. Saving
 * validates the inputs, writes fields and lists to preferences, and, when online, sends an
 * update-profile request before leaving. The three network calls share one ProgressDialog.
 */
package com.fenvotec.dvir.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.LoadPreviousDvirForOfflineMode;
import com.fenvotec.dvir.api.LoadPreviousFlraForOfflineModule;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.controller.CustomAdapterEmail;
import com.fenvotec.dvir.controller.CustomListViewSettingAdapter;
import com.fenvotec.dvir.interfaces.OnSubmitClick;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.utils.PreviewUtils;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.ChangeVehicleParam;
import com.dratezo.dvir.modals.ChangeVehicleResponse;
import com.dratezo.dvir.modals.GetProfileParam;
import com.dratezo.dvir.modals.GetProfileResponse;
import com.dratezo.dvir.modals.UpdateProfileParam;
import com.dratezo.dvir.modals.UpdateProfileResponse;
import com.dratezo.dvir.modals.VehicleCategories;
import com.dvir.application.R;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivitySettings extends Activity{

	private LinearLayout llCategories;
	private ListView mLvEmails;
	private Button mBtnAddEmails;
	private EditText mEdtxtCarrier, mEtEmailEnter,mEdTxtState, mEtCompanyName;
	private EditText mEdtxtAddress;
	private EditText mEdtxtDriverName;
	private EditText mEdtxtHomeTerminal, mEdTxtTruckNumber;
	private Button mBtnSaveSettings;
    private Button mBtnChangeVehicle;
	/**
	 * Reassigned on every initializeLayout call and wraps AppSingleton.customOptions directly, so
	 * notifyDataSetChanged must follow any change to that list.
	 */
	public static CustomListViewSettingAdapter mCustomAdapter;
	/**
	 * Wraps AppSingleton.customEmails and is the adapter bound to mLvEmails; it is refreshed after
	 * each add, delete or reload of emails.
	 */
	public static CustomAdapterEmail mAdapterEmail;
	private ImageView mImgVwExitSettingsScreen;
	ScrollView scrlvwDataFeildsContainer;
	/**
	 * True only when the launching intent carries a "fromSplash" extra set to true; an online save
	 * uses it to decide whether to open SelectingActivity.
	 */
	boolean fromSplash;
	LinearLayout mLlEmails;
	Button txtChangePassword;
	/**
	 * Private store that holds the "value_*" fields and the indexed option and email lists. It is
	 * written through writeDataInSharedPreference and read back in checkForPreviousData.
	 */
	private SharedPreferences mSharedPreferences;
    private Switch mSwFluidLevl,mSwPropEqp,mSwTrailor,mSwTruckApp,mSwCanadiaCode,mSwGernal;
    /**
     * Created lazily by whichever network call runs first, then reused by the others; each
     * callback dismisses it.
     */
    private ProgressDialog sDialog;
    /**
     * Vehicle from the last profile reply; it is set to null when reading the vehicle part of that
     * reply throws.
     */
    private GetProfileResponse.Vehicle selected;
    /**
     * Stays empty until a vehicle change succeeds. Once set, storeSettingsInPreferences saves it
     * as the truck number instead of the edit text.
     */
    private String changeRegistrationnumber = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mSharedPreferences = getSharedPreferences("inspection_app_prefs", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_settings);
		// getExtras returns null when no extras were passed; the resulting exception is caught so
		// fromSplash falls back to false.
		Bundle bundle=getIntent().getExtras();
		try {
			fromSplash=bundle.getBoolean("fromSplash");
		} catch (Exception e) {
			fromSplash=false;
		}
		// Views must be found before listeners are attached and before any field is filled.
		initializeLayout();
		setOnClickListners();
		setOnTouchListner();
		// Online, the vehicle-derived fields come from the server profile, so the manual category
		// switches are hidden. Offline, the fields come from stored preferences and the switches
		// stay editable.
		if(CommonUtils.isOnline(this)){
			checkForPreviousData();
			llCategories.setVisibility(View.GONE);
		}else{
			mEdtxtCarrier.setText(mSharedPreferences.getString("value_carrier", ""));
			mEdtxtAddress.setText(mSharedPreferences.getString("value_address", ""));
			mEdtxtHomeTerminal.setText(mSharedPreferences.getString("value_home_terminal", ""));
			mEdtxtDriverName.setText(mSharedPreferences.getString("value_driver_number", ""));
			mEdTxtTruckNumber.setText(mSharedPreferences.getString("value_truck_number", ""));
            mEdTxtState.setText(mSharedPreferences.getString("value_home_terminal", ""));
            mEtCompanyName.setText(PreferenceHandler.readString(this,"COMPANY_NAME",""));
            llCategories.setVisibility(View.VISIBLE);
            checkForPreviousData();
		}

		setOnTouchListner();
		// checkForPreviousData has already refilled AppSingleton.customEmails from preferences
		// synchronously, so the rows built here reflect the stored list.
		populateEmailListContainer();
		populateUserCheckListContainer();
	}

	/**
	 * Binds every view, wires the change-password and change-vehicle buttons, and sets up the
	 * adapters. Views that depend on connectivity are locked or hidden here.
	 */
	private void initializeLayout() {
		mLlEmails=(LinearLayout) findViewById(R.id.ll_email_list);
		mLvEmails = (ListView) findViewById(R.id.lv_setting_emails);
		mBtnAddEmails = (Button) findViewById(R.id.btn_setting_email_add);
		mEtEmailEnter = (EditText) findViewById(R.id.et_setting_email_id);
		mImgVwExitSettingsScreen = (ImageView) findViewById(R.id.imgvwTrackBackPressSetting);
		mBtnSaveSettings = (Button) findViewById(R.id.btnSaveSettings);
		mEdtxtCarrier = (EditText) findViewById(R.id.edtxtCarrierValue);
		scrlvwDataFeildsContainer=(ScrollView) findViewById(R.id.scrlvwDataFeildsContainer);
        mEtCompanyName=(EditText) findViewById(R.id.edtxtCompanyNameValue);
        mSwFluidLevl=(Switch) findViewById(R.id.switch_fluid_levels);
        mSwPropEqp=(Switch)findViewById(R.id.switch_propane_equip);
        mSwTrailor=(Switch) findViewById(R.id.switch_trailor);
        mSwTruckApp=(Switch)findViewById(R.id.switch_truck_appearance);
        mSwCanadiaCode=(Switch)findViewById(R.id.switch_canadian_code);
        mSwGernal=(Switch) findViewById(R.id.switch_general);
        llCategories=(LinearLayout)findViewById(R.id.ll_categories);
		mEdtxtAddress = (EditText) findViewById(R.id.edtxtAddressValue);
		mEdtxtHomeTerminal = (EditText) findViewById(R.id.edtxtHomeTerminalValue);
		mEdtxtDriverName = (EditText) findViewById(R.id.edtxtDriverNameValue);
		mEdTxtTruckNumber = (EditText) findViewById(R.id.edtxtTractorNumber);
        mEdTxtState = (EditText) findViewById(R.id.edtxtState);
        mBtnChangeVehicle = (Button)findViewById(R.id.btn_change_vehicle);

		txtChangePassword = (Button) findViewById(R.id.btn_change_password);
		txtChangePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The callable returns null, so finishing the password dialog triggers no further
				// work on this screen.
				PreviewUtils.showChangePasswordDialog(ActivitySettings.this, new Callable() {
					@Override
					public Object call() throws Exception {
						return null;
					}
				});
			}
		});

        mBtnChangeVehicle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CommonUtils.showChooseVehicleDialog(ActivitySettings.this, new OnSubmitClick()
                {
                    @Override
                    public void onSubmitButtonClick(String value)
                    {
                        // The first request always sends flag "false"; a later retry with "true"
                        // happens only from the 403 branch of changeVehicleApi.
                        changeVehicleApi("false",value);
                    }
                });
            }
        });


        // Online, carrier and truck number mirror the server vehicle and can only change through
        // the change-vehicle dialog. Offline, that dialog's button is hidden instead.
        if(CommonUtils.isOnline(this)) {
            mEdtxtCarrier.setEnabled(false);
            mEdTxtTruckNumber.setEnabled(false);
        }else {
			mBtnChangeVehicle.setVisibility(View.GONE);
		}
		// Both adapters hold the shared AppSingleton lists themselves rather than copies, so edits
		// elsewhere appear once notifyDataSetChanged is called.
		mCustomAdapter = new CustomListViewSettingAdapter(this, AppSingleton.customOptions);
		mAdapterEmail = new CustomAdapterEmail(this, AppSingleton.customEmails);
		mLvEmails.setAdapter(mAdapterEmail);
	}

    /**
     * Asks the server to assign vehicleID to the stored user. On code 200 it copies the new
     * vehicle's id, registration, type and company into PreferenceHandler, this activity's store,
     * the fields and the DbHelper categories. On 403 it asks the user to confirm and resends the
     * same vehicle with flag "true". Any other code only shows the server message.
     */
    private void changeVehicleApi(String vehicleFlag, final String vehicleID)
    {
        ChangeVehicleParam changeVehicleParam = new ChangeVehicleParam();

        changeVehicleParam.setUserId(PreferenceHandler.readString(this,"USERID",""));
        changeVehicleParam.setVehicleId(vehicleID);
        changeVehicleParam.setVehicleFlag(vehicleFlag);

        String sesssionId = PreferenceHandler.readString(this, "SESSIONID", "");

        // The dialog is built once and then shown on every call, because a later request reuses
        // the dialog created by an earlier one.
        if (sDialog == null) {
            sDialog = new ProgressDialog(this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(getResources().getString(R.string.loading));
            sDialog.show();

        }
        sDialog.show();

        RestAdapter changeVehicleAdapter = RetroUtils.getHostAdapter(this, "https://203.0.113.10:8080/dvir/ws");
        ApiEndpointInterface apiChangeVehicle = changeVehicleAdapter.create(ApiEndpointInterface.class);

        apiChangeVehicle.changeVehicle(sesssionId,changeVehicleParam, new Callback<ChangeVehicleResponse>() {
            @Override
            public void success(ChangeVehicleResponse changeVehicleResponse, Response response)
            {
                // Application status codes arrive inside a successful HTTP body; transport or HTTP
                // errors go to failure() instead.
                if(changeVehicleResponse.getResponse().getCode() == 200)
                {
                    // Kept so that a later save writes this registration rather than the possibly
                    // older edit text.
                    changeRegistrationnumber = changeVehicleResponse.getResponse().getResult().getRegistrationNumber();
                    Toast.makeText(ActivitySettings.this, changeVehicleResponse.getResponse().getMessage(),Toast.LENGTH_LONG).show();
                    PreferenceHandler.writeString(ActivitySettings.this, "VEHICLEID", changeVehicleResponse.getResponse().getResult().getId());
                    PreferenceHandler.writeString(ActivitySettings.this, "VEHICLE_REG_NUM", changeVehicleResponse.getResponse().getResult().getRegistrationNumber());
                    PreferenceHandler.writeString(ActivitySettings.this, "VEHICLE_TYPE", changeVehicleResponse.getResponse().getResult().getVehicleType());
                    // A vehicle change resets the IS_ACTIVE flag to false.
                    PreferenceHandler.writeBoolean(ActivitySettings.this, "IS_ACTIVE",false);
                    PreferenceHandler.writeString(ActivitySettings.this, "COMPANY_NAME", changeVehicleResponse.getResponse().getResult().getParentCompanyName());

                    writeDataInSharedPreference("value_truck_number", changeRegistrationnumber);
                    writeDataInSharedPreference("value_carrier", changeVehicleResponse.getResponse().getResult().getVehicleType());
                    mEdtxtCarrier.setText(changeVehicleResponse.getResponse().getResult().getVehicleType());
                    mEdTxtTruckNumber.setText(changeVehicleResponse.getResponse().getResult().getRegistrationNumber());
                    mEtCompanyName.setText(changeVehicleResponse.getResponse().getResult().getParentCompanyName());
                    mEdtxtHomeTerminal.setText(changeVehicleResponse.getResponse().getResult().getAssignedCompany());
                    DbHelper dh= DbHelper.getInstance(ActivitySettings.this);
                    // Arrays.toString joins the category names into one string, for example
                    // "[GENERAL, TRAILER]", and each flag is a substring test on it. That example
                    // sets General and Triler_check true and the other four false. A null array
                    // becomes "null", which clears all six flags.
                    String characters = Arrays.toString(changeVehicleResponse.getResponse().getResult().getCharactristicCategories());
                    VehicleCategories vc=new VehicleCategories();
                    vc.setCanadian_Code(characters.contains("CANADIAN"));
                    vc.setFuel_Delivery(characters.contains("FUEL"));
                    vc.setGeneral(characters.contains("GENERAL"));
                    vc.setTruck_Appearance(characters.contains("APPEARANCE"));
                    vc.setTriler_check(characters.contains("TRAILER"));
                    vc.setFluid_level(characters.contains("FLUID"));
                    // Stored categories are looked up later by loadVehicleCharacterstics using the
                    // VEHICLEID preference written above.
                    dh.setVehicleProperties(vc);
                    // Starts the loaders that fetch previous DVIR and FLRA records for offline use
                    // once the vehicle has changed.
                    new LoadPreviousDvirForOfflineMode(ActivitySettings.this).loadDVIRS();
                    new LoadPreviousFlraForOfflineModule(ActivitySettings.this).loadFLRA();
                }
                else if(changeVehicleResponse.getResponse().getCode() == 403)
                {
                    // On confirmation the request is repeated with flag "true" for the same
                    // vehicle; the progress dialog is shown again by that call.
                    CommonUtils.showAlertDialog(ActivitySettings.this, new OnSubmitClick() {
                        @Override
                        public void onSubmitButtonClick(String value)
                        {
                            changeVehicleApi("true", vehicleID);
                        }
                    });

                }
                else
                {
                    Toast.makeText(ActivitySettings.this, changeVehicleResponse.getResponse().getMessage(),Toast.LENGTH_LONG).show();
                }

                // Runs after every code branch, including 403, so the spinner never stays up while
                // the confirmation dialog is open.
                sDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error)
            {
                sDialog.dismiss();
                Toast.makeText(ActivitySettings.this,getResources().getString(R.string.server_error),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Clears mLlEmails and inflates one row per entry of AppSingleton.customEmails. Each close
     * button captures its row index at build time, so the container must be rebuilt after every
     * removal to keep those indexes valid. For example, deleting index 0 from [a, b, c] and
     * rebuilding gives b index 0.
     */
    private void populateEmailListContainer() {
		mLlEmails.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int indexDelete = 0; indexDelete < AppSingleton.customEmails.size(); indexDelete++) {

			View convertView = inflater.inflate(R.layout.custom_list_row_email,
					null);
			ViewHolder mViewHolder = new ViewHolder();
			// look for child views
			mViewHolder.mTvOption = (TextView) convertView
					.findViewById(R.id.tv_custom_settng_email);
			mViewHolder.mBtnclose = (Button) convertView
					.findViewById(R.id.btn_cross_email);
			convertView.setTag(mViewHolder);
			mViewHolder.mTvOption.setText(AppSingleton.customEmails.get(
					indexDelete).toString());
			// A final copy is needed for the anonymous listener to capture the loop index.
			final int finalIndex = indexDelete;
			mViewHolder.mBtnclose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sureToDeleteEmail(finalIndex);
				}
			});
			mLlEmails.addView(convertView);
		}

	}

    /**
     * Inflates one row per entry of AppSingleton.customOptions, sets its text, and links its close
     * button to sureToDeleteUserCheck with that row's index.
     */
    private void populateUserCheckListContainer() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int indexDelete = 0; indexDelete < AppSingleton.customOptions.size(); indexDelete++) {

			View convertView = inflater.inflate(
					R.layout.custom_listview_setting_adapter, null);
			ViewHolder mViewHolder = new ViewHolder();
			// look for child views
			mViewHolder.mTvOption = (TextView) convertView
					.findViewById(R.id.tv_custom_settng);
			mViewHolder.mBtnclose = (Button) convertView
					.findViewById(R.id.btn_cross);
			convertView.setTag(mViewHolder);
			mViewHolder.mTvOption.setText(AppSingleton.customOptions.get(
					indexDelete).toString());
			final int finalIndex = indexDelete;
			mViewHolder.mBtnclose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sureToDeleteUserCheck(finalIndex);
				}
			});
		}

	}

	/**
	 * Holds a row's text view and close button and is attached to the row as its tag.
	 */
	static class ViewHolder {
		TextView mTvOption;
		Button mBtnclose;

	}

	/**
	 * Confirms and then removes the email at indexDelete from customEmails and
	 * customEmailsSelected together. These parallel lists must stay the same length because
	 * storeSettingsInPreferences reads a flag for every email index. It also writes "no" to
	 * donot_ask_again_checked, as adding an email does.
	 */
	private void sureToDeleteEmail(final int indexDelete) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this?");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				AppSingleton.customEmails
						.remove(indexDelete);
				AppSingleton.customEmailsSelected
						.remove(indexDelete);
				mAdapterEmail.notifyDataSetChanged();
				mSharedPreferences.edit().putString("donot_ask_again_checked", "no").commit();
				populateEmailListContainer();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Called by the scroll container's touch listener so that touching outside a field dismisses
	 * the soft keyboard.
	 */
	protected void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Confirms and then removes the option at indexDelete from AppSingleton.customOptions and runs
	 * populateUserCheckListContainer again.
	 */
	private void sureToDeleteUserCheck(final int indexDelete) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this?");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				AppSingleton.customOptions.remove(indexDelete);
				populateUserCheckListContainer();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	private boolean validateEmail(String email) {

		// Compare the email with the regex.
		String emailPattern = ".+@.+\\.[a-z]+";
		Pattern p = Pattern
				.compile(emailPattern);
		Matcher m = p.matcher(email);
		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Wires the back arrow, the add-email button and the save button.
	 */
	private void setOnClickListners() {

		mImgVwExitSettingsScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard(ActivitySettings.this,mEdtxtAddress);
				CommonUtils.hideKeyboard(ActivitySettings.this,mEdtxtDriverName);
				CommonUtils.hideKeyboard(ActivitySettings.this,mEdtxtHomeTerminal);
				finish();
			}
		});

		mBtnAddEmails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order: empty text, a limit of ten emails, a duplicate
				// test, then the regex on the trimmed text. With ten stored emails, "Adding Limit
				// Over" is shown before duplicates are even checked.
				if (mEtEmailEnter.getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(ActivitySettings.this,
							"Please enter Recipient Email ID", Toast.LENGTH_SHORT)
							.show();
				} else if (AppSingleton.customEmails.size() >= 10) {
					Toast.makeText(ActivitySettings.this,
							"Adding Limit Over", Toast.LENGTH_SHORT)
							.show();
				} else if (uniqueValueEnteredForEmail()) {
					String enteredEmail = mEtEmailEnter.getText().toString().trim();
					if(validateEmail(enteredEmail)){
					AppSingleton.customEmails.add(enteredEmail);
					// A false flag is appended so customEmailsSelected stays index-aligned with
					// customEmails.
					AppSingleton.customEmailsSelected.add(false);
					populateEmailListContainer();
					mAdapterEmail.notifyDataSetChanged();
					mEtEmailEnter.setText("");
					writeDataInSharedPreference(
							"donot_ask_again_checked", "no");
					}else{
					Toast.makeText(ActivitySettings.this,
							"Please provide valid Email ID", Toast.LENGTH_SHORT)
							.show();}
				}
			}

			// Compares the untrimmed field text with each stored email, ignoring case, and shows
			// its own toast before returning false on a match.
			private boolean uniqueValueEnteredForEmail() {
				for (int i = 0; i < AppSingleton.customEmails.size(); i++) {
					if (AppSingleton.customEmails.get(i)
							.equalsIgnoreCase(mEtEmailEnter.getText().toString()))  {
						Toast.makeText(ActivitySettings.this,
								"Email ID already exists.", Toast.LENGTH_LONG)
								.show();
						return false;
					}

				}
				return true;
			}

		});

		// Validation must pass before anything is stored; only then does the save go to the server
		// or, offline, finish the screen directly.
		mBtnSaveSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard(ActivitySettings.this,mEdtxtAddress);
				CommonUtils.hideKeyboard(ActivitySettings.this,mEdtxtDriverName);
				CommonUtils.hideKeyboard(ActivitySettings.this,mEdtxtHomeTerminal);
				if(validateInputs()){
					storeSettingsInPreferences();
					if(CommonUtils.isOnline(ActivitySettings.this)){
						updateprofileService();
					}else{
						Toast.makeText(ActivitySettings.this, "Information updated successfully",
								Toast.LENGTH_LONG).show();
						// Offline, SelectingActivity opens whenever its static isFromHomeScreen
						// flag is false; fromSplash is not consulted on this path.
						if(!SelectingActivity.isFromHomeScreen){
						startActivity(new Intent(ActivitySettings.this, SelectingActivity.class));}
						finish();
					}
				}
			}
		});
	}

    /**
     * Sends the address, state and driver name for the stored user id. The name is split at single
     * spaces: the first token becomes the first name and the rest are joined, each with a leading
     * space, into the last name. For example "X Y Z" gives first "X" and last " Y Z", while "X"
     * gives an empty last name.
     */
    private void updateprofileService()
    {
        UpdateProfileParam updateProfileParam = new UpdateProfileParam();
        updateProfileParam.setId(PreferenceHandler.readString(this, "USERID", ""));
        updateProfileParam.setAddress1(mEdtxtAddress.getText().toString().trim());
        updateProfileParam.setState(mEdTxtState.getText().toString().trim());
        String[] name = mEdtxtDriverName.getText().toString().split(" ");
        updateProfileParam.setFirstName(name[0]);
        String lastName = "";
        for (int i =1; i < name.length; i++)
        {
            lastName =  lastName + " " + name[i];
        }
        updateProfileParam.setLastName(lastName);
        String sesssionId = PreferenceHandler.readString(this, "SESSIONID", "");
        if (sDialog == null) {
            sDialog = new ProgressDialog(this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(getResources().getString(R.string.loading));
            sDialog.show();

        }
        sDialog.show();
        RestAdapter updateProfileAdapter = RetroUtils.getHostAdapter(this, "https://203.0.113.10:8080/dvir/ws");
        ApiEndpointInterface apiUpdateProfile = updateProfileAdapter.create(ApiEndpointInterface.class);

        apiUpdateProfile.updateprofile(sesssionId,updateProfileParam, new Callback<UpdateProfileResponse>() {
            @Override
            public void success(UpdateProfileResponse updateProfileResponse, Response response) {
                sDialog.dismiss();
                // Only code 200 leaves the screen; every other code shows the server message and
                // keeps the user here to retry.
                if (updateProfileResponse.getResponse().getCode() == 200) {
                    Toast.makeText(ActivitySettings.this, "" + updateProfileResponse.getResponse().getMessage().toString(), Toast.LENGTH_LONG).show();
                    // SelectingActivity opens when the screen was not reached from the home
                    // screen, or when it was launched from the splash.
                    if(!SelectingActivity.isFromHomeScreen || fromSplash){
                        startActivity(new Intent(ActivitySettings.this, SelectingActivity.class));
                    }
                    finish();
                } else if (updateProfileResponse.getResponse().getCode() == 404) {
                    Toast.makeText(ActivitySettings.this, "" + updateProfileResponse.getResponse().getMessage().toString(), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(ActivitySettings.this, "" + updateProfileResponse.getResponse().getMessage().toString(), Toast.LENGTH_LONG).show();

            }

            @Override
            public void failure(RetrofitError error)
            {
                Toast.makeText(ActivitySettings.this, "Server error found", Toast.LENGTH_LONG).show();
                sDialog.dismiss();
            }
        });
    }


    /**
     * The scroll container hides the keyboard on touch and returns false so that scrolling still
     * proceeds. The email list sits inside that scroll container, so its listener controls which
     * view scrolls.
     */
    private void setOnTouchListner() {
		scrlvwDataFeildsContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		});

		mLvEmails.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				switch (event.getAction()) {
					// Disallowing interception is passed up to every ancestor, so the enclosing
					// ScrollView stops taking the gesture and the list can scroll itself.
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;

					// Lifting the finger hands touch handling back to the outer ScrollView.
					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}

				// The event is forwarded to the list by hand, and true is returned so that the
				// default dispatch does not handle it a second time.
				v.onTouchEvent(event);
				return true;
			}
		});
	}

	/**
	 * Offline, the category switches are saved to DbHelper and the company name to
	 * PreferenceHandler, because online those values come from the server. Each list is stored as
	 * a size key plus indexed keys, which checkForPreviousData reads back. For example, two emails
	 * write customEmail_size "2", customEmail_0 and customEmail_1, plus customEmail_check_size "2"
	 * and customEmailCheck_0 and customEmailCheck_1. Keys beyond a smaller new size remain, but
	 * reading stops at the size.
	 */
	private void storeSettingsInPreferences() {
        if(!CommonUtils.isOnline(this)){
            DbHelper dbHelper=DbHelper.getInstance(ActivitySettings.this);
            VehicleCategories vehicleCategories=new VehicleCategories();
            vehicleCategories.setCanadian_Code(mSwCanadiaCode.isChecked());
            vehicleCategories.setFuel_Delivery(mSwPropEqp.isChecked());
            vehicleCategories.setGeneral(mSwGernal.isChecked());
            vehicleCategories.setTruck_Appearance(mSwTruckApp.isChecked());
            vehicleCategories.setTriler_check(mSwTrailor.isChecked());
            vehicleCategories.setFluid_level(mSwFluidLevl.isChecked());
            dbHelper.setVehicleProperties(vehicleCategories);
            PreferenceHandler.writeString(ActivitySettings.this,"COMPANY_NAME",mEtCompanyName.getText().toString().trim());
        }
		// Carrier is written under the same key both through PreferenceHandler and into this
		// activity's store.
		PreferenceHandler.writeString(this, "value_carrier", mEdtxtCarrier.getText().toString().trim());
		writeDataInSharedPreference("value_carrier", mEdtxtCarrier.getText().toString().trim());
		writeDataInSharedPreference("value_address", mEdtxtAddress.getText().toString().trim());
		writeDataInSharedPreference("value_home_terminal", mEdtxtHomeTerminal.getText().toString().trim());
		writeDataInSharedPreference("value_driver_number", mEdtxtDriverName.getText().toString().trim());
        // A registration from a successful vehicle change in this session takes priority;
        // otherwise the typed truck number is saved, including to VEHICLE_REG_NUM.
        if(changeRegistrationnumber.length()>0)
            writeDataInSharedPreference("value_truck_number", changeRegistrationnumber);
        else
        {
            writeDataInSharedPreference("value_truck_number", mEdTxtTruckNumber.getText().toString().trim());
            PreferenceHandler.writeString(ActivitySettings.this, "VEHICLE_REG_NUM", mEdTxtTruckNumber.getText().toString().trim());
        }

		writeDataInSharedPreference("customListOption_size",
				String.valueOf(AppSingleton.customOptions.size()));
		for (int i = 0; i < AppSingleton.customOptions.size(); i++) {
			writeDataInSharedPreference("customListOption_" + i,
					AppSingleton.customOptions.get(i));
		}
		String carrier = mSharedPreferences.getString(
				"value_carrier", "");
		writeDataInSharedPreference("customEmail_size",
				String.valueOf(AppSingleton.customEmails.size()));
		for (int i = 0; i < AppSingleton.customEmails.size(); i++) {
			writeDataInSharedPreference("customEmail_" + i,
					AppSingleton.customEmails.get(i));
		}
		// The flag count is written as the email count, relying on the two lists being the same
		// length.
		writeDataInSharedPreference("customEmail_check_size",
				String.valueOf(AppSingleton.customEmails.size()));
		for (int i = 0; i < AppSingleton.customEmails.size(); i++) {
			writeDataInSharedPreference("customEmailCheck_"
							+ i,
					convertBooleanToString(AppSingleton.customEmailsSelected
							.get(i)));
		}

	}

	/**
	 * Unboxes the flag into the text form that convertStringToBoolean parses back.
	 */
	private String convertBooleanToString(Boolean value) {
		if (value)
			return "true";
		else
			return "false";
	}

	/**
	 * Each call commits one key synchronously, so every saved field is its own disk write.
	 */
	private void writeDataInSharedPreference(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}
	
	/**
	 * Checks carrier, home terminal and driver name in that order, using trimmed text, and stops
	 * at the first empty one with a toast. The truck number is required only while its field is
	 * visible. At least one recipient email is always required. For example, a carrier of only
	 * spaces trims to empty and fails first.
	 */
	private boolean validateInputs() {
		if (mEdtxtCarrier.getText().toString().trim().equalsIgnoreCase("")) {
			Toast.makeText(this, "Please enter Carrier Name",
					Toast.LENGTH_LONG).show();
			return false;
		}
		else if (mEdtxtHomeTerminal.getText().toString().trim().equalsIgnoreCase("")) {
			Toast.makeText(this, "Please enter Home Terminal",
					Toast.LENGTH_LONG).show();
			return false;
		}
		else if (mEdtxtDriverName.getText().toString().trim().equalsIgnoreCase("")) {
			Toast.makeText(this, "Please enter Driver Name/Number",
					Toast.LENGTH_LONG).show();
			return false;
		}
		else if (mEdTxtTruckNumber.getVisibility() == View.VISIBLE)
		{
			if (mEdTxtTruckNumber.getText().toString().trim().equalsIgnoreCase("")) {
				Toast.makeText(this, "Please enter Tractor/Truck number",
						Toast.LENGTH_LONG).show();
				return false;
			}
		}
		else if(selected==null)
			Toast.makeText(this, "Please enter Tractor/Truck number",
						Toast.LENGTH_LONG).show();

		if (AppSingleton.customEmails.size() == 0) {
			Toast.makeText(this,
					"Please provide Recipient Email ID",
					Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}
	
	/**
	 * Loads the category switches from DbHelper first. When online, it starts an asynchronous
	 * profile request whose callback fills the fields later on the main thread. The
	 * preference-based part below runs synchronously either way, before that reply arrives.
	 */
	private void checkForPreviousData() {
        loadVehicleCharacterstics();
		if(CommonUtils.isOnline(this)){
			GetProfileParam getProfileParam = new GetProfileParam();
			getProfileParam.setId(PreferenceHandler.readString(this, "USERID", ""));
			String sesssionId = PreferenceHandler.readString(this, "SESSIONID", "");
			if (sDialog == null) {
				sDialog = new ProgressDialog(this);
				sDialog.setCancelable(false);
				sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				sDialog.setMessage(getResources().getString(R.string.loading));
				sDialog.show();

			}
			sDialog.show();
			RestAdapter getProfileAdapter=RetroUtils.getHostAdapter(ActivitySettings.this, "https://203.0.113.10:8080/dvir/ws");
			ApiEndpointInterface apiGetProfile=getProfileAdapter.create(ApiEndpointInterface.class);
			apiGetProfile.getProfile(sesssionId,getProfileParam, new Callback<GetProfileResponse>() {
				@Override
				public void success(GetProfileResponse getProfileResponse, Response response)
				{
					sDialog.dismiss();
					if (getProfileResponse.getResponse().getCode() == 200) {
						String lastName = "";
						// A space and the trimmed last name are appended only when the last name
						// is non-null and non-empty. For example, first "X" with last " Y " shows
						// "X Y".
						if(getProfileResponse.getResponse().getResult().getLastName() != null && getProfileResponse.getResponse().getResult().getLastName().length()> 0)
						{
							lastName = " " + getProfileResponse.getResponse().getResult().getLastName().trim();
						}

						mEdtxtDriverName.setText(getProfileResponse.getResponse().getResult().getFirstName() + lastName);
						// Removes any literal "null" text from the address before trimming, so a
						// stored "null" address shows as empty.
						mEdtxtAddress.setText(getProfileResponse.getResponse().getResult().getAddress1().replace("null","").trim());
                        mEdTxtState.setText(getProfileResponse.getResponse().getResult().getState());
                        // Any exception while reading the vehicle part, such as getVehicle()
                        // returning null, clears selected and the truck number and skips the
                        // remaining vehicle fields.
                        try
                        {
                            selected = getProfileResponse.getResponse().getResult().getVehicle();
                            mEdTxtTruckNumber.setText(getProfileResponse.getResponse().getResult().getVehicle().getRegistrationNumber());
                            mEdtxtCarrier.setText(getProfileResponse.getResponse().getResult().getVehicle().getVehicleType());
                            mEdtxtHomeTerminal.setText(getProfileResponse.getResponse().getResult().getCompanyName());
                            mEdTxtState.setText(getProfileResponse.getResponse().getResult().getState());
                            mEtCompanyName.setText(getProfileResponse.getResponse().getResult().getParentCarrier());
                            PreferenceHandler.writeString(ActivitySettings.this,"COMPANY_NAME",getProfileResponse.getResponse().getResult().getParentCarrier());
                            PreferenceHandler.writeString(ActivitySettings.this, "VEHICLEID", getProfileResponse.getResponse().getResult().getVehicle().getId());
                            PreferenceHandler.writeString(ActivitySettings.this, "VEHICLE_REG_NUM", getProfileResponse.getResponse().getResult().getVehicle().getRegistrationNumber());
                            DbHelper dh= DbHelper.getInstance(ActivitySettings.this);
                            // The same substring test as in changeVehicleApi, applied to the
                            // profile's vehicle categories.
                            String characters = Arrays.toString(getProfileResponse.getResponse().getResult().getVehicleCategories());
                            VehicleCategories vc=new VehicleCategories();
                            vc.setCanadian_Code(characters.contains("CANADIAN"));
                            vc.setFuel_Delivery(characters.contains("FUEL"));
                            vc.setGeneral(characters.contains("GENERAL"));
                            vc.setTruck_Appearance(characters.contains("APPEARANCE"));
                            vc.setTriler_check(characters.contains("TRAILER"));
                            vc.setFluid_level(characters.contains("FLUID"));
                            dh.setVehicleProperties(vc);
                        }catch (Exception e)
                        {
                            selected = null;
                            mEdTxtTruckNumber.setText("");
                        }


					} else if (getProfileResponse.getResponse().getCode() == 404) {
						Toast.makeText(ActivitySettings.this, "" + getProfileResponse.getResponse().getMessage().toString(), Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(ActivitySettings.this, "" + getProfileResponse.getResponse().getMessage().toString(), Toast.LENGTH_LONG).show();
						finish();
					}

				}

				@Override
				public void failure(RetrofitError error)
				{
					sDialog.dismiss();
					Toast.makeText(ActivitySettings.this,getResources().getString(R.string.server_error),Toast.LENGTH_LONG).show();
					finish();
				}
			});}
		// The empty statement makes the restore below run only when a carrier is stored, which a
		// previous save or a vehicle change writes.
		if(mSharedPreferences.getString("value_carrier", "").equalsIgnoreCase(""))
		;
		else{
			mEdtxtHomeTerminal.setText(mSharedPreferences.getString("value_home_terminal", ""));
			// Each check flag is false only when its stored text is "no". A missing key reads as
			// "" and turns the flag on.
			if (mSharedPreferences.getString("fluidCheck","").equalsIgnoreCase("no"))
				AppSingleton.getInstance().setFluidLevelCheck(false);
			else
				AppSingleton.getInstance().setFluidLevelCheck(true);

			if (mSharedPreferences.getString("propaneEquipCheck","").equalsIgnoreCase("no"))
				AppSingleton.getInstance().setPropaneEquipCheck(false);
			else
				AppSingleton.getInstance().setPropaneEquipCheck(true);

			if (mSharedPreferences.getString("trailorcheck","").equalsIgnoreCase("no"))
				AppSingleton.getInstance().setTrailorcheck(false);
			else
				AppSingleton.getInstance().setTrailorcheck(true);

			if (mSharedPreferences.getString("truckAppCheck","").equalsIgnoreCase("no"))
				AppSingleton.getInstance().setTruckApperanceCheck(false);
			else
				AppSingleton.getInstance().setTruckApperanceCheck(true);

			// Clears the shared option list and refills it from the stored size and indexed keys;
			// a missing size key defaults to "0", which gives an empty list.
			AppSingleton.customOptions.clear();
			int sizeOpts = Integer.valueOf(mSharedPreferences.getString(
					"customListOption_size", "0"));
			String[] sizeOpt = new String[sizeOpts];
			for (int i = 0; i < sizeOpts; i++) {
				AppSingleton.customOptions.add(mSharedPreferences
						.getString("customListOption_" + i, null));
			}
			mCustomAdapter.notifyDataSetChanged();

			// Email entries are restored the same way and the bound adapter is refreshed.
			AppSingleton.customEmails.clear();
			int sizeEmails = Integer.valueOf(mSharedPreferences
					.getString("customEmail_size", "0"));
			String[] sizeEmailAlert = new String[sizeEmails];
			for (int i = 0; i < sizeEmails; i++) {
				AppSingleton.customEmails.add(mSharedPreferences
						.getString("customEmail_" + i, null));
			}
			mAdapterEmail.notifyDataSetChanged();

			// Selection flags are restored by their own size key, which the save path writes equal
			// to the email count.
			AppSingleton.customEmailsSelected.clear();
			int sizeEmailCheck = Integer.valueOf(mSharedPreferences.getString(
					"customEmail_check_size", "0"));
			String[] sizeEmailAlertCheck = new String[sizeEmailCheck];
			for (int i = 0; i < sizeEmailCheck; i++) {
				AppSingleton.customEmailsSelected.add(convertStringToBoolean(mSharedPreferences
						.getString("customEmailCheck_" + i,
								null)));
			}
		}
	}
	/**
	 * Case-insensitive, so "TRUE" gives true and any other text gives false.
	 */
	private Boolean convertStringToBoolean(String value) {

		if (value.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

    /**
     * Reads the stored categories for the current VEHICLEID preference; when DbHelper returns
     * null, the switches keep their current state.
     */
    public void loadVehicleCharacterstics()
    {
        VehicleCategories vc=DbHelper.getInstance(this).getVehicleProperties(PreferenceHandler.readString(this,"VEHICLEID",""));
        if(vc!=null){
            mSwPropEqp.setChecked(vc.isFuel_Delivery());
            mSwFluidLevl.setChecked(vc.isFluid_level());
            mSwTrailor.setChecked(vc.isTriler_check());
            mSwTruckApp.setChecked(vc.isTruck_Appearance());
            mSwCanadiaCode.setChecked(vc.isCanadian_Code());
            mSwGernal.setChecked(vc.isGeneral());
        }
    }
}
