/*
 * Reacts to connectivity broadcasts by pushing locally stored records to the server. When the
 * state changes from disconnected to connected, it starts one sync chain for pending DVIR records
 * and one for pending FLRA records, and it creates an UpldateloactionTimer. Losing the connection
 * cancels that timer. Each chain loads one pending record through DbHelper and passes its id to a
 * sync object. On a successful callback the chain calls itself again to fetch the next record. The
 * shared isConnected flag gates both the start of syncing and each further step of a chain.
 */
package com.fenvotec.dvir.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.fenvotec.dvir.api.SyncDVIRAuto;
import com.fenvotec.dvir.api.SyncFlraAuto;
import com.fenvotec.dvir.interfaces.OnSyncComplete;
import com.fenvotec.dvir.interfaces.onFlraSyncComplete;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.GetAllDVIRResponse;
import com.evridex.flraPojo.getFlraHistoryResponse.Result;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "NetworkChangeReceiver";
    /**
     * Last seen connection state, so syncing starts only on a disconnected-to-connected change and
     * not on every broadcast while online.
     */
    private boolean isConnected = false;

    /**
     * Created once per connection, then cancelled and dropped when no network is connected.
     */
    UpldateloactionTimer upldateloactionTimer;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.v(LOG_TAG, "Receieved notification about network status");
        // The boolean result is not used here; the call matters for its side effects.
        isNetworkAvailable(context);
    }

    private boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                // Any single network in CONNECTED state counts as online, and the scan stops at
                // the first one.
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        // Repeated broadcasts while already online skip this block, so they do not
                        // start duplicate sync chains.
                        if (!isConnected) {
                            Log.v(LOG_TAG, "Now you are connected to Internet!");
                            isConnected = true;
                            syncMyDVIR(context);
                            syncMyFLRA(context);

                            if(upldateloactionTimer == null){
                                upldateloactionTimer = new UpldateloactionTimer(context);
                            }
                        }
                        return true;
                    }
                }
            }
        }
        // Reached when the manager or network list is null or no network is connected; the flag is
        // cleared so the next connection restarts syncing.
        Log.v(LOG_TAG, "You are not connected to Internet!");
        if(upldateloactionTimer != null){
            upldateloactionTimer.cancel();
            upldateloactionTimer = null;
        }
        isConnected = false;
        return false;
    }

    private void syncMyFLRA(final Context context){
        String vehicleId = PreferenceHandler.readString(context, PreferenceHandler.VEHICLEID, "");
        String userId = PreferenceHandler.readString(context, PreferenceHandler.USERID, "");
        // Both ids default to empty, so nothing is synced until a vehicle and a user are stored.
        if (vehicleId.length() > 0 && userId.length() > 0) {
            Result flraData = loadOfflineFlra(context, true);
            // isConnected is checked again because this method is also re-entered from the
            // completion callback, when the network may since have been lost.
            if(flraData != null && isConnected){
                new SyncFlraAuto(context, flraData.getId(), new onFlraSyncComplete() {
                    @Override
                    public void onFlraSyncComplete(boolean isCompleted) {
                        if (isCompleted && isConnected) {
                            Toast.makeText(context, "Flra synced completely", Toast.LENGTH_SHORT).show();
                            // Recursing reloads the next pending FLRA record; the chain ends when
                            // none is left, a sync reports failure, or the connection is lost.
                            syncMyFLRA(context);
                        }
                    }
                }).syncMyFLRA();
            }
        }
    }
    private void syncMyDVIR(final Context context) {
        String vehicleId = PreferenceHandler.readString(context, PreferenceHandler.VEHICLEID, "");
        String userId = PreferenceHandler.readString(context, PreferenceHandler.USERID, "");
        if (vehicleId.length() > 0 && userId.length() > 0) {
            GetAllDVIRResponse.Result offlineData = loadOffline(context, true);
           if(offlineData != null && isConnected){
               new SyncDVIRAuto(context, offlineData.getId(), new OnSyncComplete() {
                   @Override
                   public void onSyncComplete(boolean isCompleted) {
                       if (isCompleted && isConnected) {
                           syncMyDVIR(context);
                       }
                   }
               }).syncMyDVIR();
           }
        }
    }

    /**
     * Builds a partial Result from the pending FLRA rows for the stored registration number, or
     * returns null when the cursor is empty.
     */
    private Result loadOfflineFlra(final Context context, boolean isSyncPending){
        String regName = PreferenceHandler.readString(context, PreferenceHandler.VEHICLE_REG_NUM, "");
        DbHelper dbHelper = DbHelper.getInstance(context);
        Cursor cursor = dbHelper.getFlraFieldsTable(isSyncPending, regName);

        int recordsCount = cursor.getCount();
        Result result = null;
        if(recordsCount > 0){
            cursor.moveToPosition(-1);
            Log.d("Info table count", ""+cursor.getCount());
            // Each row overwrites result, so the last row in cursor order is the one returned.
            while (cursor.moveToNext()) {
                String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
                result = new Result();
                // startTime is read as a numeric string and used for both the created and modified
                // dates; a non-numeric value makes Long.parseLong throw NumberFormatException.
                result.setCreatedDate(Long.parseLong(startTime));
                result.setModifiedDate(Long.parseLong(startTime));
                result.setId(cursor.getString(cursor.getColumnIndex("id")));
                result.setSynced(false);
            }
            dbHelper.close();
        }
        cursor.close();
        return result;
    }
    /**
     * Builds a partial DVIR Result from the first pending info row for the stored registration
     * number, or returns null when there is none.
     */
    private GetAllDVIRResponse.Result loadOffline(final Context context, boolean isSyncPending){
        long millisecond = 0;
        SimpleDateFormat formatter = null;
        String OutputDate="", OnlyTime ="";
        String regName = PreferenceHandler.readString(context, PreferenceHandler.VEHICLE_REG_NUM, "");
        DbHelper dbHelper = DbHelper.getInstance(context);
        Cursor cursor = dbHelper.getInfoTable(isSyncPending, regName);
        int recordsCount = cursor.getCount();
        GetAllDVIRResponse.Result result = null;
        if(recordsCount > 0){
            cursor.moveToPosition(-1);
            Log.d("Info table count", ""+cursor.getCount());
            cursor.moveToFirst();
            OutputDate = cursor.getString(cursor.getColumnIndex("Date"));
            // Slashes become dashes so the date matches the MM-dd-yyyy pattern below.
            OutputDate = OutputDate.replace("/","-");
            OnlyTime = cursor.getString(cursor.getColumnIndex("Time"));
            String CompleteDate = OutputDate+" "+OnlyTime;
            try {
                // Expects a 12-hour time with seconds and an AM/PM marker, for example 08:30:15
                // PM.
                formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");
                Date date = formatter.parse(CompleteDate.toString());
                millisecond = date.getTime();
            }
            catch (Exception e) {
                // Retry with seconds inserted for times stored without them
                CompleteDate = OutputDate+" "+OnlyTime.replace(" ", ":00 ");
                // Every space in the time is replaced, so 08:30 PM becomes 08:30:00 PM; if this
                // parse also fails, millisecond stays 0 and the created date is 0.
                try {
                    formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");
                    Date date = formatter.parse(CompleteDate.toString());
                    millisecond = date.getTime();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Result is an inner class, so it is created through a new GetAllDVIRResponse
            // instance.
            result = new GetAllDVIRResponse().new Result();
            result.setCreatedDate(millisecond);
            result.setCreatedDateString(cursor.getString(cursor.getColumnIndex("CREATED_DATE_STRING")));
            result.setModifiedDateString(cursor.getString(cursor.getColumnIndex("MODIFIED_DATE_STRING")));
            result.setDefectsCorrected(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex("Defects_corrected"))));
            result.setId(cursor.getString(cursor.getColumnIndex("dvir_id")));
            result.setSatisfactoryCondition(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex("Condition_satisfactory"))));
            result.setVehicleId(cursor.getString(cursor.getColumnIndex("Registration_no")));
            result.setSynced(false);
            dbHelper.close();
        }
        cursor.close();
        return result;
    }
}
