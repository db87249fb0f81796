/*
 * Serves as the hub screen that opens the inspection form, history, FLRA draft, info dialog and a
 * web page, and handles settings and logout from the menu. On creation it requests fine-location
 * permission, binds the views, seeds the local vehicle-characteristics table from a bundled JSON
 * asset when that table is empty, and, when online, starts loading earlier DVIR and FLRA records.
 * The layout step also starts a location timer and warns about unsynced DVIRs when the device is
 * online. Each onResume rebuilds the custom-email list and its selection flags in AppSingleton
 * from SharedPreferences keys that the email screen writes.
 */
package com.fenvotec.dvir.views;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.LoadPreviousDvirForOfflineMode;
import com.fenvotec.dvir.api.LoadPreviousFlraForOfflineModule;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.IntentHandler;
import com.fenvotec.dvir.utils.PopUps;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.utils.UpldateloactionTimer;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.GetProfileParam;
import com.dratezo.dvir.modals.LoginResponse;
import com.dratezo.dvir.modals.VehicleCharactersticsOffline;
import com.dvir.application.R;
import com.evridex.view.FlraDraftActivity;
import com.evridex.view.HistoryTabActivity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own click listener, so every button registered in initializeLayout is routed
 * through onClick by view ID.
 */
public class SelectingActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageButton mBtnVehicleInspctn,btn_flra,mBtnHistory;
    private TextView versionNumber;
    private SharedPreferences mSharedPreferences;
    Button mBtnUrl;
    Toolbar toolbar;
    private ProgressDialog sDialog;
    private ImageButton mBtnInformation;
    DbHelper db;
    /**
     * Public static flag that is set to true just before the settings screen opens; this class
     * never resets it.
     */
    public static boolean isFromHomeScreen;

    private int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecting);

        // setStatusBarColor only exists from API 21, so older devices keep the default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.notification_status));
        }

        // When the permission is missing, the request is made in both branches, so no separate
        // rationale UI is shown before the system prompt.
        checkForPermission();

        // initializeLayout must run before checkForVehicleCharacteristic because it assigns db,
        // which that method reads straight away.
        initializeLayout();
        checkForVehicleCharacteristic();
        // Earlier DVIRs and FLRAs are fetched only when a network is available; offline starts
        // skip them.
        if(CommonUtils.isOnline(this)) {
            new LoadPreviousDvirForOfflineMode(this).loadDVIRS();
            new LoadPreviousFlraForOfflineModule(this).loadFLRA();
        }
    }

    // Request the location permission at runtime
    private void checkForPermission() {
        if (ContextCompat.checkSelfPermission(SelectingActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(SelectingActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(SelectingActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
            } else {

                ActivityCompat.requestPermissions(SelectingActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
            }
        }
    }

    /**
     * Copies the bundled characteristics list into the database the first time the table is found
     * empty.
     */
    private void checkForVehicleCharacteristic(){
        Cursor cursor = db.getCharcteristicTableData();
        Log.d("count value",""+cursor.getCount());
        // Later starts see a non-zero count and skip the asset, so seeding happens once per empty
        // table.
        if(cursor.getCount() <= 0){
        String json = null;
        // Try-with-resources closes the reader and stream even on error; lines are joined without
        // separators, which leaves the JSON text valid.
        try (InputStream jsonStream = getAssets().open("VehicleCharacteristics");
                BufferedReader in =
                        new BufferedReader(new InputStreamReader(jsonStream))) {
                StringBuffer buf=new StringBuffer();
                String str;
                if (jsonStream!=null) {
                    while ((str = in.readLine()) != null) {
                        buf.append(str);
                    }
                }
                 json =  buf.toString();

            } catch (IOException ex) {
                ex.printStackTrace();
                json = "";
            }
            Log.d("json String",""+json);

            Gson gson = new Gson();
            VehicleCharactersticsOffline offlineCharacteristics = gson.fromJson(json, VehicleCharactersticsOffline.class);
            // If parsing yields no object or no result array, the exception is caught here and
            // nothing further is inserted.
            try{
                // Rows go in one at a time, so a failure partway keeps the earlier rows, and the
                // next start will not retry because the count is then above zero.
                for(int i= 0;i < offlineCharacteristics.getResponse().getResult().length;i++) {
                    db.addCharacteristicValue(offlineCharacteristics.getResponse().getResult()[i]);
                    Log.d("value inserted",""+i);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Closed in both paths, whether or not the table was seeded.
        cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both AppSingleton lists are cleared first so that repeated resumes do not append
        // duplicates.
        AppSingleton.fetchScreenDensity(this);
        AppSingleton.customEmails.clear();
        // The count is stored as a string and parsed here; a non-numeric value would throw. With
        // "2", the loop reads customEmail_0 and customEmail_1.
        int emailSize = Integer.valueOf(mSharedPreferences.getString("customEmail_size", "0"));
        // The array is used only for its length.
        String[] emailsArray = new String[emailSize];
        for (int i = 0; i < emailsArray.length; i++) {
            AppSingleton.customEmails.add(mSharedPreferences.getString("customEmail_" + i, null));
        }

        AppSingleton.customEmailsSelected.clear();
        // The selection count is stored under its own key by the email screen, so it can differ
        // from the email count read above.
        int check_emailSize = Integer.valueOf(mSharedPreferences.getString("customEmail_check_size", "0"));
        String[] check_emailsArray = new String[check_emailSize];
        for (int i = 0; i < check_emailsArray.length; i++) {
            AppSingleton.customEmailsSelected.add(convertStringToBoolean(mSharedPreferences.getString("customEmailCheck_" + i, null)));
        }
    }

    /**
     * Expects a non-null string; "true" in any letter case gives true, and any other text gives
     * false.
     */
    private Boolean convertStringToBoolean(String string) {
        if (string.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }

    private void initializeLayout() {
        // The preferences are assigned here during onCreate, so they are ready when onResume reads
        // them.
        mSharedPreferences = getSharedPreferences("inspection_app_prefs", MODE_PRIVATE);
        mBtnUrl = (Button) findViewById(R.id.btn_url);
        mBtnVehicleInspctn = (ImageButton) findViewById(R.id.btn_vehicleinspctn);
        btn_flra = (ImageButton) findViewById(R.id.btn_flra);
        mBtnHistory = (ImageButton) findViewById(R.id.btn_history);
        mBtnVehicleInspctn.setOnClickListener(this);
        btn_flra.setOnClickListener(this);
        mBtnHistory.setOnClickListener(this);
        mBtnUrl.setOnClickListener(this);
        db = DbHelper.getInstance(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        mBtnInformation = (ImageButton) findViewById(R.id.btn_info);
        mBtnInformation.setOnClickListener(this);
        versionNumber = (TextView) findViewById(R.id.version_number);
        // The version label comes from the installed package's versionName; if the package lookup
        // fails, a fixed label is shown instead.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            String version = info.versionName;
            versionNumber.setText("Version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            versionNumber.setText("Version: 1.0");
            e.printStackTrace();
        }
        setSupportActionBar(toolbar);
        // The location timer starts only when online and a vehicle ID has been stored.
        if(CommonUtils.isOnline(this) && PreferenceHandler.readString(this,"VEHICLEID","").length() > 0) {
            new UpldateloactionTimer(this);
        }
        // here warn about unsynced offline data
        if(CommonUtils.isOnline(this)){
            loadOffline(true);
        }
    }

    // Shows a message when unsynced DVIRs are stored for the current vehicle
    private void loadOffline(boolean onlyUnsynced) {
        // Filters by the stored registration number; with none stored, an empty string is passed.
        String VEHICLE_REG_NO = PreferenceHandler.readString(this,"VEHICLE_REG_NUM","");
        Cursor cursor = DbHelper.getInstance(this).getInfoTable(onlyUnsynced,VEHICLE_REG_NO);
        if(cursor.getCount() > 0){
            PopUps.showAppMsgInfo(this, "You have unsynced DVIRs please sync that DVIRs in History screen",5000);
        }
        cursor.close();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_splash_screen, menu);
        return true;
    }

    /**
     * Handles settings and logout; the method returns false for every item, including the ones it
     * handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            isFromHomeScreen = true;
            startActivity(new Intent(SelectingActivity.this,ActivitySettings.class));
        }
        else if(id == R.id.logout){
            // The user ID goes in the request body, while the session ID is passed as a separate
            // argument to logout.
            GetProfileParam param = new GetProfileParam();
            param.setId(PreferenceHandler.readString(this,"USERID",""));
            String SessionID = PreferenceHandler.readString(this,"SESSIONID","");
            if(CommonUtils.isOnline(this)){
                // The progress dialog is built on first use and then reused on later logout
                // attempts.
                if (sDialog == null) {
                    sDialog = new ProgressDialog(this);
                    sDialog.setCancelable(false);
                    sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    sDialog.setMessage(getResources().getString(R.string.loading));
                }
            sDialog.show();
            RestAdapter adapter = RetroUtils.getHostAdapter(this, "https://203.0.113.10:8080/dvir/ws");
            ApiEndpointInterface apiEndpointInterface = adapter.create(ApiEndpointInterface.class);
            apiEndpointInterface.logout(SessionID,param, new Callback<LoginResponse>() {
                @Override
                public void success(LoginResponse loginResponse, Response response) {
                    sDialog.dismiss();
                    // Only response code 200 counts as a successful logout; the login screen is
                    // opened and the four stored credential keys are then blanked.
                    if (loginResponse.getResponse().getCode() == 200) {

                        IntentHandler.switchScreen(SelectingActivity.this, ActivityLogin.class,true);
                        PreferenceHandler.writeString(SelectingActivity.this,"USERID","");
                        PreferenceHandler.writeString(SelectingActivity.this,"SESSIONID","");
                        PreferenceHandler.writeString(SelectingActivity.this,"EMAILID","");
                        PreferenceHandler.writeString(SelectingActivity.this,"PASSWORD","");
                    } else {
                        // When the server refuses the logout, its message is shown and the
                        // activity finishes without clearing the stored credentials.
                        Toast.makeText(SelectingActivity.this, loginResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On a network or server failure the user stays logged in and this screen
                    // stays open.
                    Toast.makeText(SelectingActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    sDialog.dismiss();
                }
            });
        } else {
                // When offline, the credentials are cleared locally without contacting the server,
                // and the activity finishes.
                PreferenceHandler.writeString(SelectingActivity.this,"USERID","");
                PreferenceHandler.writeString(SelectingActivity.this,"SESSIONID","");
                PreferenceHandler.writeString(SelectingActivity.this,"EMAILID","");
                PreferenceHandler.writeString(SelectingActivity.this,"PASSWORD","");
                finish();
        }
    }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_history:
                // Marks history as the last area visited; both branches open the same history
                // screen, and only the first also clears the inspection flag.
                PreferenceHandler.writeBoolean(this,"IS_HISTORY_CLICKED",true);
                if (PreferenceHandler.readBoolean(SelectingActivity.this,"IS_VEHICAL_INSPECTION_CLICKED",false)){
                    PreferenceHandler.writeBoolean(this,"IS_VEHICAL_INSPECTION_CLICKED",false);
                    startActivity(new Intent(SelectingActivity.this, HistoryTabActivity.class));
                }else {
                    startActivity(new Intent(SelectingActivity.this, HistoryTabActivity.class));
                }
                break;
            case R.id.btn_vehicleinspctn:
                // While an inspection is active, the user is asked to mark it complete instead of
                // starting a new form.
                if(PreferenceHandler.readBoolean(this, "IS_ACTIVE", false)){
                    CommonUtils.showDVIRCompleteDialog(this, getResources().getString(R.string.want_mark_complete));
                }else {
                    PreferenceHandler.writeBoolean(this,"IS_VEHICAL_INSPECTION_CLICKED",true);
                    // If history was visited last, that flag is cleared and the form starts in a
                    // fresh task with the back stack cleared; otherwise it is a normal start. Both
                    // paths blank the co-driver and defect fields first.
                    if (PreferenceHandler.readBoolean(SelectingActivity.this,"IS_HISTORY_CLICKED",false)){
                        PreferenceHandler.writeBoolean(this,"IS_HISTORY_CLICKED",false);
                    PreferenceHandler.writeString(SelectingActivity.this, "CO_DRIVER_NAME", "");
                    PreferenceHandler.writeBoolean(SelectingActivity.this,"IS_CO_DRIVER_SIGNED",false);
                    PreferenceHandler.writeString(this, "INSPECTION_COMPLETED_AT", "");
                    PreferenceHandler.writeBoolean(SelectingActivity.this, "IS_NO_MAJOR_DEFECTS_FOUND", false);
                    PreferenceHandler.writeBoolean(SelectingActivity.this, "IS_MAJOR_DEFECTS_FOUND", false);
                        startActivity(new Intent(SelectingActivity.this, ActivityInspectionFormDraft.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }else {
                        PreferenceHandler.writeString(SelectingActivity.this, "CO_DRIVER_NAME", "");
                        PreferenceHandler.writeBoolean(SelectingActivity.this,"IS_CO_DRIVER_SIGNED",false);
                        PreferenceHandler.writeString(this, "INSPECTION_COMPLETED_AT", "");
                        PreferenceHandler.writeBoolean(SelectingActivity.this, "IS_NO_MAJOR_DEFECTS_FOUND", false);
                        PreferenceHandler.writeBoolean(SelectingActivity.this, "IS_MAJOR_DEFECTS_FOUND", false);
                        startActivity(new Intent(SelectingActivity.this, ActivityInspectionFormDraft.class));

                    }
                }
                break;
            case R.id.btn_flra:
                startActivity(new Intent(SelectingActivity.this, FlraDraftActivity.class));
                break;
            case R.id.btn_info:
                CommonUtils.showDialog(this, getResources().getString(R.string.declaration));
                break;
            case R.id.btn_url:
                // The external page opens only when online; otherwise a toast explains why.
                if(CommonUtils.isOnline(this)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.inspection-app.example/")));
                } else {
                    Toast.makeText(SelectingActivity.this, R.string.internet_not_available, Toast.LENGTH_LONG).show();
                }

                break;

            default:break;
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Back asks for exit confirmation and consumes the event; all other keys get the default
        // handling.
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                String exit = "Do you really want to exit?";
                CommonUtils.showDialogWithTwoButtons(this,exit);
                return false;
        }

        return super.onKeyDown(keycode, e);
    }

}
