/*
 * Shows the inspection history for the vehicle saved in preferences, as a list with checkboxes for
 * emailing PDFs. When online, onCreateView fetches up to 25 records from the server, appends
 * locally stored records through loadOffline, and records in syncedDvirSize how many leading rows
 * came from the server. When offline, only the local records are loaded and sorted newest first.
 * Tapping a row passes its id, date strings and flags to ActivityInspectionFormDraft. Checkbox
 * selections arrive through onClickPdf into pdfIds, which the email button sends; clearCheckbox
 * then rebuilds the adapter to clear the checks.
 */
package com.fenvotec.dvir.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.controller.CustomAdapterHistory;
import com.fenvotec.dvir.interfaces.PdfClickListener;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.IntentHandler;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.utils.PreviewUtils;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.GetAllDVIRParam;
import com.dratezo.dvir.modals.GetAllDVIRResponse;
import com.dvir.application.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehicleInspectionHistoryFragment extends Fragment implements PdfClickListener {

    private TextView mTvNoHistory;
    private ListView mLvHistory;
    private CustomAdapterHistory mAdapter;
    private List<GetAllDVIRResponse.Result> mData;
    private Button btEmailPdf;
    /**
     * Replaced as a whole list by onClickPdf; the email button refuses to send while it is empty.
     */
    ArrayList<String> pdfIds; //for storeing selected log ids
    /**
     * Created lazily by initialiseListView on the online path only, so it is still null when the
     * email button is used after an offline load.
     */
    private ProgressDialog sDialog;
    Boolean value;
    private ImageView mImgVwBack;
    private boolean isDvirActive;
    private String activeDvirId;
    /**
     * Set to the tapped row position on each item click; being static, the value is shared by all
     * instances.
     */
    public static int itemSelcted;
    /**
     * Set to true on the first item click and never reset anywhere in this class.
     */
    public static Boolean isFromHistoryActivity = false;


    public VehicleInspectionHistoryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_history, container, false);

        //fetch dvir information from shared preference
        isDvirActive = PreferenceHandler.readBoolean(getActivity(), "IS_ACTIVE", false);
        // Compared against each row's id on item click to decide the isActive extra.
        activeDvirId = PreferenceHandler.readString(getActivity(), "ACTIVE_DVIR_ID", "");




        //fetch all the views from layout.........
        pdfIds = new ArrayList<String>();
        // initialiseListView must run before initialiseListVwListener, because the listener is
        // attached to mLvHistory, which initialiseListView assigns.
        btEmailPdf = (Button) view.findViewById(R.id.btEmailPdf);

        //initialise Back button
        initialiseBackButton(view);


        //method which will bind to ui control with object.........
        setNames(view);

        //method which will load the inspection history into the listview..........
        initialiseListView(view);

        //initialise ListView Listener
        initialiseListVwListener();

        btEmailPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the selection, so an offline tap shows the
                // connection toast even when nothing is selected.
                if (CommonUtils.isOnline(getActivity())) {
                    if (pdfIds.size() == 0) {
                        Toast.makeText(getActivity(), "Please select PDf first", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The Callable is handed to the email dialog, and its call() clears the list
                    // checkboxes by rebuilding the adapter.
                    PreviewUtils.showEmailPdfDialog(getActivity(),pdfIds, sDialog,new Callable() {
                        @Override
                        public Object call() throws Exception {
                            clearCheckbox();
                            return null;
                        }
                    });



                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }


            }
        });

return view;

    }

    private void initialiseListVwListener() {
        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    isFromHistoryActivity = true;

                    itemSelcted = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                // The row is read from mData at the same position, so mData must match the
                // adapter's list order.
                bundle.putString("id", mData.get(position).getId());
                // A value containing "UTC" or "IST" has only the " UTC" or " IST" substring (with
                // its leading space) removed; a value without the space is passed through
                // unchanged. An empty value puts no key in the bundle at all.
                if (!TextUtils.isEmpty(mData.get(position).getCreatedDateString())) {
                    if (mData.get(position).getCreatedDateString().contains("UTC")) {
                        bundle.putString("createdDateString", mData.get(position).getCreatedDateString().replace(" UTC", ""));
                    } else if (mData.get(position).getCreatedDateString().contains("IST")) {
                        bundle.putString("createdDateString", mData.get(position).getCreatedDateString().replace(" IST", ""));
                    } else {
                        bundle.putString("createdDateString", mData.get(position).getCreatedDateString());
                    }
                }

                if (!TextUtils.isEmpty(mData.get(position).getModifiedDateString())) {
                    if (mData.get(position).getModifiedDateString().contains("UTC")) {
                        bundle.putString("modifiedDateString", mData.get(position).getModifiedDateString().replace(" UTC", ""));

                    } else if (mData.get(position).getModifiedDateString().contains("IST")) {
                        bundle.putString("modifiedDateString", mData.get(position).getModifiedDateString().replace(" IST", ""));

                    } else {
                        bundle.putString("modifiedDateString", mData.get(position).getModifiedDateString());

                    }
                }
                bundle.putLong("date", mData.get(position).getCreatedDate());
                // The id has '%' replaced by '-' and is trimmed before comparing; for example, an
                // id "a%b" matches an active id "a-b", which gives isActive false. Any
                // non-matching id gives true.
                if (activeDvirId != null && !mData.get(position).getId().replace("%", "-").trim().equals(activeDvirId)) {
                    bundle.putBoolean("isActive", true);
                } else {
                    bundle.putBoolean("isActive", false);
                }

                // post_date is added only for a positive modified date; for local rows this comes
                // from the Journey_end_date column.
                if (mData.get(position).getModifiedDate() > 0) {
                    bundle.putLong("post_date", mData.get(position).getModifiedDate());
                }
                // Rows at index syncedDvirSize or later came from loadOffline. With 25 server
                // rows, positions 0–24 give false and position 25 onward gives true. After an
                // offline-only load, syncedDvirSize is 0, so every row gives true.
                if (position > syncedDvirSize - 1) {
                    bundle.putBoolean("offline_mode", true);
                } else {
                    bundle.putBoolean("offline_mode", false);
                }
                startActivity(new Intent(getActivity(), ActivityInspectionFormDraft.class).putExtras(bundle));
            }

            // Returns true only for "yes", ignoring case; any other string gives false.
            private Boolean stringtoBoolean(String string) {

                if (string.equalsIgnoreCase("yes")) {
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * Hides the empty-history label; initialiseListView repeats this lookup and hide.
     */
    private void setNames(View view) {


        mTvNoHistory = (TextView) view.findViewById(R.id.tv_nohistory);
        mTvNoHistory.setVisibility(View.GONE);
    }

    private void initialiseListView(View view) {
        mTvNoHistory = (TextView) view.findViewById(R.id.tv_nohistory);
        mTvNoHistory.setVisibility(View.GONE);
        mLvHistory = (ListView) view.findViewById(R.id.lv_history);
        if (CommonUtils.isOnline(getActivity())) {
            // The dialog is built once per fragment instance and shown on every load.
            if (sDialog == null) {
            sDialog = new ProgressDialog(getActivity());
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(getResources().getString(R.string.loading));
            sDialog.show();
             }
            sDialog.show();
            String sessionId = PreferenceHandler.readString(getActivity(), "SESSIONID", "");
            GetAllDVIRParam getAllDVIRParam = new GetAllDVIRParam();
            getAllDVIRParam.setUserId(PreferenceHandler.readString(getActivity(), "USERID", ""));
            getAllDVIRParam.setVehicleId(PreferenceHandler.readString(getActivity(), "VEHICLEID", ""));
            // The server is asked for at most 25 records, so syncedDvirSize is never expected to
            // exceed that.
            getAllDVIRParam.setMaxResultCount(25);
            // The offset is in minutes (milliseconds / 1000 / 60), for example UTC+5:30 gives
            // 19800000 / 1000 / 60 = 330. It is sent as a string and includes daylight saving for
            // the current time.
            String deviceTimeZone = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60 + "";
            getAllDVIRParam.setClientTimeZone(deviceTimeZone);
            ApiEndpointInterface apiEndpointInterface = RetroUtils.getHostAdapter(getActivity(), "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);
            apiEndpointInterface.getAllDVIR(sessionId, getAllDVIRParam, new Callback<GetAllDVIRResponse>() {
                @Override
                public void success(GetAllDVIRResponse getAllDVIRResponse, Response response) {
                    // The dialog is dismissed before any result handling, so it closes whichever
                    // branch follows.
                    sDialog.dismiss();
                    // Only a 200 code with a non-null result replaces mData. Every server row is
                    // marked synced, and its count is stored for the offline_mode split on item
                    // click.
                    if (getAllDVIRResponse.getResponse().getCode() == 200) {
                        if (getAllDVIRResponse.getResponse().getResult() != null) {
                            mData = getAllDVIRResponse.getResponse().getResult();
                            syncedDvirSize = mData.size();
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setSynced(true);
                            }
                        }
                    } else if (getAllDVIRResponse.getResponse().getMessage().equals("vehicle not found")) {
                        Toast.makeText(getActivity(), "You don't have any vehicle, Please choose your vehicle", Toast.LENGTH_LONG).show();
                        IntentHandler.switchScreen(getActivity(), ActivitySettings.class,true);
                    }
                    // Local rows are appended after the server rows without sorting, because the
                    // device is online. This keeps server rows at indices below syncedDvirSize.
                    // loadOffline also creates mData if the server gave none, so the size check
                    // below never sees null.
                    loadOffline(true);
                    if (mData.size() > 0) {

                        mAdapter = new CustomAdapterHistory(getActivity(), mData,VehicleInspectionHistoryFragment.this);
                        mLvHistory.setAdapter(mAdapter);
                        // Uses the view parameter captured from onCreateView to look the label up
                        // again before hiding it.
                        mTvNoHistory = (TextView) view.findViewById(R.id.tv_nohistory);
                        mTvNoHistory.setVisibility(View.GONE);
                    } else {
                        mTvNoHistory.setVisibility(View.VISIBLE);

                        Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network or server failure, the list keeps whatever adapter it had, and
                    // only the empty label and an error toast are shown.
                    mTvNoHistory.setVisibility(View.VISIBLE);
                    sDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // A fresh list means syncedDvirSize stays 0, so every row opened from this path is
            // flagged offline.
            mData = new ArrayList<>();

            loadOffline(false);
            if (mData.size() > 0) {

                mAdapter = new CustomAdapterHistory(getActivity(), mData,this);
                mLvHistory.setAdapter(mAdapter);
                mTvNoHistory = (TextView) view.findViewById(R.id.tv_nohistory);
                mTvNoHistory.setVisibility(View.GONE);
            } else {
                mTvNoHistory.setVisibility(View.VISIBLE);

                Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Count of leading mData rows that came from the server; it stays 0 when nothing was fetched.
     */
    private int syncedDvirSize = 0;

    /**
     * Appends one Result per local row for the saved registration number, passing synced to the
     * table query. Every appended row is marked unsynced regardless of that argument.
     */
    private void loadOffline(boolean synced) {
        String reg_number = PreferenceHandler.readString(getActivity(), "VEHICLE_REG_NUM", "");
        if (mData == null) {
            mData = new ArrayList<>();
        }
        DbHelper db = DbHelper.getInstance(getActivity());

        Cursor cursor = db.getInfoTable(synced, reg_number); //query the info table for this vehicle
        if (cursor.getCount() > 0) {
            // Resets the cursor before the first row so that the first moveToNext lands on row 0.
            cursor.moveToPosition(-1);
            Log.d("Info table count", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndex("Date"));
                // Slashes become dashes so that the date matches the MM-dd-yyyy part of the parse
                // pattern.
                date = date.replace("/", "-");
                String time = cursor.getString(cursor.getColumnIndex("Time"));
                String dateTime = date.concat(" ");
                dateTime = dateTime.concat(time);


                long epoch;
                try {
                    // The pattern expects a 12-hour time with seconds and an AM/PM marker.
                    Date d = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa").parse(dateTime);
                    epoch = d.getTime();
                } catch (Exception e) {

                    // time may lack seconds, retry with ":00" added
                    dateTime = date + " " + time.replace(" ", ":00 ");
                    try {
                        Date d = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa").parse(dateTime);
                        epoch = d.getTime();
                    } catch (Exception parseException) {
                        parseException.printStackTrace();
                        // An unparseable date gets epoch 0, which places the row last in the
                        // descending sort.
                        epoch = 0;
                    }
                }
                GetAllDVIRResponse.Result mResult = new GetAllDVIRResponse().new Result();
                mResult.setCreatedDate(epoch);
                mResult.setCreatedDateString(cursor.getString(cursor.getColumnIndex("CREATED_DATE_STRING")));
                mResult.setModifiedDateString(cursor.getString(cursor.getColumnIndex("MODIFIED_DATE_STRING")));
                // The column must hold a numeric string; anything else throws
                // NumberFormatException, which nothing in this method catches.
                mResult.setModifiedDate(Long.parseLong(cursor.getString(cursor.getColumnIndex("Journey_end_date"))));
                mResult.setDefectsCorrected(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex("Defects_corrected"))));
                mResult.setId(cursor.getString(cursor.getColumnIndex("dvir_id")));
                mResult.setSatisfactoryCondition(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex("Condition_satisfactory"))));
                mResult.setVehicleId(cursor.getString(cursor.getColumnIndex("Registration_no")));
                mResult.setSynced(false);

                mData.add(mResult);
            }

            cursor.close();
            db.close();

            // The sort runs only when offline. Online, the order must stay server rows first so
            // that the syncedDvirSize index split holds.
            if(!CommonUtils.isOnline(getActivity())){
                Collections.sort(mData, new CustomComparator());
            }
        } else {
            cursor.close();
        }
    }


    public class CustomComparator implements Comparator<GetAllDVIRResponse.Result> {
        @Override
        public int compare(GetAllDVIRResponse.Result o1, GetAllDVIRResponse.Result o2) {
            // Arguments are swapped (o2 before o1), giving descending order: the newest
            // createdDate comes first.
            return Long.compare(o2.getCreatedDate(), o1.getCreatedDate());
        }
    }


    @Override
    public void onClickPdf(ArrayList<String> pdfIds) {
        this.pdfIds = pdfIds;

    }

    /*
    * This method will clear checkbox checked iems
    *
    * **/

    public void clearCheckbox() {
        // A new adapter over the same data starts with no checks, which clears the visible
        // selection; pdfIds itself is not reset here.
        mAdapter = new CustomAdapterHistory(getActivity(), mData,this);

        if (mData != null) {
            mLvHistory.setAdapter(mAdapter);
        }

    }
//this will initialise Back button


    private void initialiseBackButton(View view) {
        mImgVwBack = (ImageView) view.findViewById(R.id.imgvwHistoryBack);
        mImgVwBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //go back to the selecting screen
                Intent intent = getIntent(getActivity(), SelectingActivity.class);
                // Starts SelectingActivity as a new activity rather than popping the back stack.
                startActivity(intent);

            }
        });
    }
/**
 * Only wraps the Intent constructor for the back button.
 */
private static Intent getIntent(Context appContext, Class<?> cls){
    return new Intent(appContext,cls);
}


}
