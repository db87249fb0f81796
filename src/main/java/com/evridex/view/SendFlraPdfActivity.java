/*
 * Lets the user choose from the custom email addresses held in AppSingleton, then generates the
 * PDF for the record whose id arrived in the intent. onCreate resets
 * AppSingleton.customEmailsSelected to one false per entry of customEmails, so the two lists line
 * up by index while the adapter shows them. The send button, relabelled "Save Only", writes those
 * flags to shared preferences and then calls generateFLRAPDF. When a result with request code 1234
 * comes back, a dialog resets the singleton and either goes to the home screen or returns to the
 * selection screen.
 */
package com.evridex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.controller.CustomAdapterSendEmailSelect;
import com.fenvotec.dvir.views.ActivitySplashScreen;
import com.fenvotec.dvir.views.SelectingActivity;
import com.dvir.application.R;

import java.io.File;
import java.util.ArrayList;

public class SendFlraPdfActivity extends Activity {

    private ImageView mImgBtnBack;
    private Button mBtnSend;
    CustomAdapterSendEmailSelect mAdapter;
    private ListView mLvEmails;
    private ArrayList<String> mArrayListEmails = new ArrayList<>();
    private String pdfUrl;

    private BroadcastReceiver mReceiver;
    private final String SHARED_PREFS_NAME = "inspection_app_prefs";
    private SharedPreferences mSharedPreferences;

    private final String ENTER_VALID_EMAIL_ADDRESS = "please enter valid email";
    private ProgressDialog sDialog;
    private TextView txtvwTitle;
    LinearLayout ll_do_notask_again;
    File pdffile;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_send_email);
        mSharedPreferences = getSharedPreferences(SHARED_PREFS_NAME , MODE_PRIVATE);

        // Resetting the flags to one false per custom email keeps storeCheckedEmailInPref's get(i)
        // within range for every index of customEmails.
        AppSingleton.customEmailsSelected.clear();
        for(int i = 0 ; i < AppSingleton.customEmails.size() ; i ++){
            AppSingleton.customEmailsSelected.add(false);
        }
        initialiseVariables();
        initialiseListeners();
        // Read after the listeners are attached; the send handler only uses the id on click, by
        // which time it is set.
        id = getIntent().getExtras().getString("id");
    }


    /**
     * Initialising the variables to be used
     */
    private void initialiseVariables()
    {
        mImgBtnBack = (ImageView) findViewById(R.id.backbtnemail);
        mBtnSend = (Button) findViewById(R.id.sendbtn);
        ll_do_notask_again=(LinearLayout)findViewById(R.id.ll_do_notask_again);

        mLvEmails = (ListView) findViewById(R.id.lv_send_email);
        txtvwTitle=(TextView)findViewById(R.id.txtvwTitle);

        // The adapter gets the send button as well as the context.
        mAdapter = new CustomAdapterSendEmailSelect(SendFlraPdfActivity.this , mBtnSend);
        //Initialising the adapter with listview
        mLvEmails.setAdapter(mAdapter);

        ll_do_notask_again.setVisibility(View.GONE);

        mBtnSend.setText("Save Only");

        txtvwTitle.setText(getString(R.string.flra_flha));
    }

    /**
     * Attaching the listeners to all the views
     */
    private void initialiseListeners()
    {
        mImgBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //Killing the current activity after going back
                finish();
            }
        });

        // Any exception from saving or generating is only printed, and the screen stays open.
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    //Storing the checked state of the emails in preference
                    storeCheckedEmailInPref();

                    boolean isAnyCustomEmailSelectedFlag = false;

                    // Stops at the first selected flag.
                    for(int i = 0 ; i < AppSingleton.customEmailsSelected.size() ; i ++){
                        if(AppSingleton.customEmailsSelected.get(i)==true){
                            isAnyCustomEmailSelectedFlag = true;
                            break;
                        }
                    }
                    //Generating the PDF
                    AppSingleton.getInstance().generateFLRAPDF(SendFlraPdfActivity.this, id);


                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Write the string key and string value data in shared preference
     */
    private void writeDataInSharedPreference(String key , String strValue)
    {
        // commit writes synchronously, so the preferences are on disk before the PDF generation
        // starts.
        mSharedPreferences.edit().putString(key , strValue).commit();
    }


    /**
     * Storing the checked state of all the custom emails in preference
     */
    private void storeCheckedEmailInPref()
    {
        // Saves the count first, so each "customEmailCheck_" + index key can be read back up to
        // that count.
        writeDataInSharedPreference("customEmail_check_size" , String.valueOf(AppSingleton.customEmails.size()));

        for(int i = 0 ; i < AppSingleton.customEmails.size() ; i ++)
            writeDataInSharedPreference("customEmailCheck_" + i , convertBooleanToString(AppSingleton.customEmailsSelected.get(i)));
    }

    /**
     * Convert the boolean value to string
     */
    private String convertBooleanToString(Boolean bValue)
    {
        // A null Boolean throws on unboxing, so every flag must be set, as onCreate does.
        if(bValue)
            return "true";
        else
            return "false";
    }

    /**
     * On returning with request code 1234, asks whether to exit or return to the form
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reacts to request code 1234 whatever the result code, including a cancelled result.
        if (requestCode == 1234){
            AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
            alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The singleton is reset on both choices, so neither path keeps the current
                    // form's data.
                    clearSingletonData();
                    // Clears the splash screen's back stack first, then the home intent sends the
                    // app to the background.
                    startActivity(new Intent(SendFlraPdfActivity.this,ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }
            });
            alertDialog.setNegativeButton("Return to form", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    clearSingletonData();
                    finishApp();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Clears the data held by the singleton
     */
    public void clearSingletonData()
    {
        AppSingleton.getInstance().resetData();
    }
    /**
     * Finishing off the current activity and opening the selection screen
     */
    private void finishApp() {
        // Finishes before opening the selection screen with CLEAR_TOP, so back doesn't return
        // here.
        finish();

        Intent intent = new Intent(SendFlraPdfActivity.this , SelectingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }




}
