/*
 * Lists FLRA history entries for the stored user and vehicle and lets the user pick entries to
 * email as PDFs. When online the entries come from a web service; when offline they come from the
 * local database. onCreateView binds the views, builds the request from saved preferences and
 * calls getAllFlraHistory, which fills mData and hands it to the list adapter. The adapter reports
 * checked ids through onClickPdf into pdfIds, which the email button sends and clearCheckbox
 * resets. Tapping a row opens the draft screen with that entry's id, dates and flags.
 */
package com.evridex.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.interfaces.PdfClickListener;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.utils.PreviewUtils;
import com.dratezo.dvir.data.DbHelper;
import com.dvir.application.R;
import com.evridex.adapters.CustomAdapterFlraHistory;
import com.evridex.flraPojo.getFlraHistoryRequest.GetFlraHistoryRequest;
import com.evridex.flraPojo.getFlraHistoryResponse.GetFlraHistoryResponse;
import com.evridex.flraPojo.getFlraHistoryResponse.Result;
import com.evridex.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FlraHistoryFragment extends Fragment implements PdfClickListener {
    private ListView mLvHistory;
    private List<Result> mData;
    private CustomAdapterFlraHistory mAdapter;
    ArrayList<String> pdfIds;
    /**
     * Number of rows that came from the server, which sit at the front of mData; rows at or past
     * this index are treated as local. It stays 0 on the offline path, so every row then counts as
     * local.
     */
    private int syncedDvirSize = 0;
    private Button btEmailPdf;
    private boolean isDvirActive = false;
    private String activeDvirId;
    private ProgressDialog sDialog;
    Boolean value;
    private TextView mTvNoHistory;
    /**
     * Static, so the tapped-row state set in the item listener can be read through the class
     * without an instance of this fragment.
     */
    public static Boolean isFromHistoryActivity = false;
    private long dayStartMillis;
    public static int itemSelcted;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flra_history,
                container, false);
        initializeView(view);

        initialiseListVwListener();
        // Midnight today in millis; on a row tap it is compared with the entry's belowdate to
        // choose the isActive flag.
        dayStartMillis = TimeUtils.dayStartMillisFromDate(new Date());

        GetFlraHistoryRequest request = new GetFlraHistoryRequest();
        request.setUserId(PreferenceHandler.readString(getActivity(), "USERID", ""));
        request.setVehicleId(PreferenceHandler.readString(getActivity(), "VEHICLEID", ""));

        getAllFlraHistory(request, view);

        btEmailPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isOnline(getActivity())) {
                    // pdfIds only changes through onClickPdf and clearCheckbox, so an empty list
                    // means nothing is checked since the last reset.
                    if (pdfIds.size() == 0) {
                        Toast.makeText(getActivity(), "Please select FLRA first",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The callback clears the checked rows by calling clearCheckbox.
                    PreviewUtils.showEmailFlraPdfDialog(getActivity(), pdfIds, sDialog,   new Callable() {
                        @Override
                        public Object call() throws Exception {
                            clearCheckbox();
                            return null;
                        }
                    });
                } else
                    Toast.makeText(getActivity(),
                            "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    private void initialiseListVwListener() {
        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                try {
                    isFromHistoryActivity = true;
                    itemSelcted = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle args = new Bundle();
                args.putString("id", mData.get(position).getId());
                args.putLong("date", mData.get(position).getCreatedDate());

                // A belowdate at or after today's midnight gives isActive false, anything earlier
                // gives true; with dayStartMillis 1000, a belowdate of 1500 gives false and 900
                // gives true.
                if(mData.get(position).getBelowdate()>=dayStartMillis)
                    args.putBoolean("isActive",false);
                else
                    args.putBoolean("isActive",true);

                // A modified date of 0 or less leaves post_date out of the extras entirely.
                if (mData.get(position).getModifiedDate() > 0) {
                    args.putLong("post_date", mData.get(position).getModifiedDate());
                }

                // Entries past the synced ones were loaded from the local database
                if(position>syncedDvirSize-1){
                    // With syncedDvirSize 3, positions 0 to 2 send false and 3 onward send true;
                    // offline it is 0, so the test is position > -1 and every row sends true.
                    args.putBoolean("offline_mode",true);
                }else
                    args.putBoolean("offline_mode",false);
                startActivity(new Intent(getActivity(), FlraDraftActivity.class)
                        .putExtras(args));
            }
        });
    }

    private void initializeView(View view) {
        // Created before any click can happen, so the size check in the email button never meets a
        // null list.
        pdfIds = new ArrayList<>();
        mLvHistory = (ListView) view.findViewById(R.id.lv_history);
        btEmailPdf = (Button) view.findViewById(R.id.btEmailPdf);
        mTvNoHistory = (TextView) view.findViewById(R.id.tv_nohistory);
            }

    public void getAllFlraHistory(GetFlraHistoryRequest request, View view) {
        if (CommonUtils.isOnline(getActivity())) {

            // The dialog is built once and then reused, so later calls only need the show below.
            if (sDialog == null) {
                sDialog = new ProgressDialog(getActivity());
                sDialog.setCancelable(false);
                sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                sDialog.setMessage(getResources().getString(R.string.loading));
                sDialog.show();
            }
            sDialog.show();
            // The request is asynchronous; either callback may arrive after the fragment has left
            // its activity, which is why both check getActivity before touching views or the
            // dialog.
            ApiEndpointInterface mInterface = RetroUtils.getHostAdapter(getActivity(), "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);
            mInterface.getFlraHistory(request, new Callback<GetFlraHistoryResponse>() {
                @Override
                public void success(GetFlraHistoryResponse getFlraHistoryResponse, Response response) {
                    if (getActivity() == null) return;   // the screen is gone
                    sDialog.dismiss();
                    // Any other code dismisses the spinner but leaves mData and the list unchanged
                    // and shows no message.
                    if (getFlraHistoryResponse.getResponse().getCode() == 200) {
                        mData = getFlraHistoryResponse.getResponse().getResult();

                        if (mData != null) {
                            // Recorded before the adapter is set so the row-tap listener can split
                            // server rows from local ones by index.
                            syncedDvirSize = mData.size();
                            for (int i=0;i<mData.size();i++)
                                mData.get(i).setSynced(true);
                        }
                        if (mData == null || mData.size() <= 0) {
                            mTvNoHistory.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
                        } else {
                            setFlraHistoryAdapter(mData);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() == null) return;   // the screen is gone
                    sDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Offline, mData is rebuilt from every stored row, not only unsynced ones, and
            // syncedDvirSize is left as it is.
            mData=new ArrayList<>();
            loadOffline(false);
            if (mData.size() <= 0) {
                mTvNoHistory.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
            } else {
                setFlraHistoryAdapter(mData);
            }
        }
    }

    /**
     * The parameter shadows the field; a fresh adapter is made each time and the empty-state text
     * is hidden.
     */
    private void setFlraHistoryAdapter(List<Result> mData) {
        mAdapter = new CustomAdapterFlraHistory(getActivity(), mData, this);
        mLvHistory.setAdapter(mAdapter);
        mTvNoHistory.setVisibility(View.GONE);
    }

    /**
     * Appends stored FLRA rows for the saved vehicle registration number to mData, creating the
     * list if needed. The startTime column fills the created, start and modified dates alike, and
     * each row is marked unsynced. Long.parseLong throws NumberFormatException if startTime or
     * belowdate holds no number.
     */
    private void loadOffline(boolean onlyUnsynced) {
        String vehicleRegNum = PreferenceHandler.readString(getActivity(), "VEHICLE_REG_NUM", "");
        if(mData==null)
            mData=new ArrayList<>();

        DbHelper dbHelper = DbHelper.getInstance(getActivity());
        Cursor cursor = dbHelper.getFlraFieldsTable(onlyUnsynced, vehicleRegNum);
        if (cursor.getCount() > 0) {
            // Placing the cursor before the first row makes the first moveToNext land on row 0.
            cursor.moveToPosition(-1);
            Result mResult;
            String date;
            Log.d("Info table count",cursor.getCount()+"");
            while (cursor.moveToNext()) {
                date = cursor.getString(cursor.getColumnIndex("startTime"));
                mResult = new Result();
                mResult.setCreatedDate(Long.parseLong(date));
                mResult.setStartTime(Long.parseLong(date));
                mResult.setModifiedDate(Long.parseLong(date));
                mResult.setBelowdate(Long.parseLong(cursor.getString(cursor.getColumnIndex("belowdate"))));
                mResult.setId(cursor.getString(cursor.getColumnIndex("id")));
                mResult.setSynced(false);
                mData.add(mResult);
            }
            cursor.close();
            // The helper is closed only on this branch; with no rows, only the cursor is closed.
            dbHelper.close();

            // Rows are sorted newest first only when offline.
            if(!CommonUtils.isOnline(getActivity())){
                java.util.Collections.sort(mData,new CustomComparator());
            }

        } else {
            cursor.close();
        }
    }

    public class CustomComparator implements Comparator<Result> {
        @Override
        public int compare(Result o1, Result o2) {
            // Sorts by created date, descending: for dates 100 and 200, compare(100, 200) returns
            // Long.compare(200, 100) = 1, so 200 comes first.
            return Long.compare(o2.getCreatedDate(), o1.getCreatedDate());
        }
    }

    /**
     * Empties the selection and rebuilds the adapter over the same data so every checkbox redraws
     * unchecked; the adapter is attached only when mData exists.
     */
    public void clearCheckbox() {
        pdfIds = new ArrayList<>();
        mAdapter = new CustomAdapterFlraHistory(getActivity(), mData, this);
        if(mData!=null)
            mLvHistory.setAdapter(mAdapter);
    }

    @Override
    public void onClickPdf(ArrayList<String> idList) {
        // Keeps the adapter's list as it is passed, so later changes the adapter makes to that
        // list show up here too.
        pdfIds = idList;
    }

}
