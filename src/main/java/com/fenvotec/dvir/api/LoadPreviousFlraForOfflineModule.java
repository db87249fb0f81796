/*
 * Requests the FLRA history for the user and vehicle saved in preferences, showing a
 * non-cancelable spinner until the server answers. On a 200 code with at least one result,
 * PutOnDatabase turns each result into an OfflineFlraModel on a background thread and stores it
 * through DbHelper.addInfoFLRA. The userId field is shared state: loadFLRA sets it before the
 * request, and the task stamps it on every stored row, so the task relies on loadFLRA having run
 * first.
 */
package com.fenvotec.dvir.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.dratezo.dvir.data.DbHelper;
import com.dvir.application.R;
import com.evridex.flraPojo.getFlraHistoryRequest.GetFlraHistoryRequest;
import com.evridex.flraPojo.getFlraHistoryResponse.GetFlraHistoryResponse;
import com.evridex.flraPojo.getFlraHistoryResponse.Result;
import com.evridex.flraPojo.offlineFlraModel.OfflineFlraModel;

import java.io.ByteArrayOutputStream;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Copies the user's FLRAs for the current vehicle from the server into the local database
 * (marked synced), so FLRA history can be opened offline. FLRA twin of LoadPreviousDvirForOfflineMode.
 */
public class LoadPreviousFlraForOfflineModule
{

    Activity activity;
    private ProgressDialog sDialog;
    /**
     * Set by loadFLRA and read later by PutOnDatabase; it is the empty string when no user is
     * stored.
     */
    private String userId; // to get user id of logged in user

    public LoadPreviousFlraForOfflineModule(Activity activity)
    {
        this.activity = activity;
    }

    public void loadFLRA()
    {
        // The dialog is built once per instance and shown again on each later call.
        if (sDialog == null)
        {
            sDialog = new ProgressDialog(activity);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(activity.getResources().getString(R.string.loading));
        }
        sDialog.show();

        // Both ids fall back to the empty string when the preference is missing, and are sent as
        // they are.
        userId = PreferenceHandler.readString(activity, "USERID", "");
        GetFlraHistoryRequest request = new GetFlraHistoryRequest();
        request.setUserId(userId);
        request.setVehicleId(PreferenceHandler.readString(activity, "VEHICLEID", ""));

        RestAdapter host_adapter = RetroUtils.getHostAdapter(activity, ApiEndpointInterface.URL);
        ApiEndpointInterface service = host_adapter.create(ApiEndpointInterface.class);
        service.getFlraHistory(request, new Callback<GetFlraHistoryResponse>()
        {
            @Override
            public void success(GetFlraHistoryResponse getFlraHistoryResponse, Response response)
            {
                // Dismissed before the code is checked, so the spinner also closes on a non-200
                // answer, which stores nothing.
                sDialog.dismiss();
                if (getFlraHistoryResponse.getResponse().getCode() == 200)
                {
                    List<Result> results = getFlraHistoryResponse.getResponse().getResult();
                    // A null or empty list starts no task.
                    if (results != null && results.size() > 0)
                    {
                        new PutOnDatabase(results).execute();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                sDialog.dismiss();
            }
        });
    }


    public class PutOnDatabase extends AsyncTask<Void, Void, Void>
    {
        List<Result> results;

        public PutOnDatabase(List<Result> results)
        {
            this.results = results;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            DbHelper dbHelper = DbHelper.getInstance(activity);
            // Every stored row gets the registration number of the vehicle now saved in
            // preferences, not one taken from the server's result.
            String regNo = PreferenceHandler.readString(activity, "VEHICLE_REG_NUM", "");
            for (Result result : results)
            {
                // Each record is stored on its own: one that throws is skipped and the loop goes
                // on with the next.
                try
                {
                    OfflineFlraModel offlineFlraModel = new OfflineFlraModel();
                    offlineFlraModel.setId(result.getId());
                    // Stamped with the time of download, not a time from the server.
                    offlineFlraModel.setLastUpdatedDate(System.currentTimeMillis());
                    offlineFlraModel.setDate(result.getDate());
                    offlineFlraModel.setStartTime(result.getStartTime());
                    offlineFlraModel.setFinishTime(result.getFinishTime());
                    offlineFlraModel.setRegNo(regNo);
                    offlineFlraModel.setUnitNumber(result.getUnitNumber());
                    offlineFlraModel.setWorkLocationId(result.getWorkLocationId());
                    offlineFlraModel.setVehicleId(result.getVehicleId());
                    offlineFlraModel.setDriverName(result.getDriverName());
                    offlineFlraModel.setSupervisorId(result.getSupervisorId());
                    offlineFlraModel.setFireExtingishExpDate(result.getFireExtingishExpDate());
                    offlineFlraModel.setAssessmentIds(result.getAssessmentIds());
                    offlineFlraModel.setUnsualTasksPerformed(result.isUnsualTasksPerformed());
                    offlineFlraModel.setUnsualTasksComment(result.getUnsualTasksComment());
                    offlineFlraModel.setOtherHazardsRequiringControl(result.getOtherHazardsRequiringControl());
                    offlineFlraModel.setPlansToControl(result.getPlansToControl());
                    offlineFlraModel.setOtherComments(result.getOtherComments());
                    offlineFlraModel.setBelowdate(result.getBelowdate());
                    offlineFlraModel.setSuncorReview(result.getSuncorReview());
                    if (result.getSignatureUrl() != null)
                    {
                        // The image is fetched here, on the background thread; when the fetch
                        // gives no bitmap the row is stored without a signature.
                        Bitmap signature = CommonUtils.getBitmapFromURL(result.getSignatureUrl());
                        if (signature != null)
                        {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 0 has no effect; the
                            // encoded bytes are what the database keeps.
                            signature.compress(Bitmap.CompressFormat.PNG, 0, baos);
                            offlineFlraModel.setSignature(baos.toByteArray());
                        }
                    }
                    offlineFlraModel.setUserId(userId);
                    // Marked synced because the row already exists on the server.
                    offlineFlraModel.setSync(true);
                    dbHelper.addInfoFLRA(offlineFlraModel);
                }
                catch (Exception e)
                {
                }
            }
            return null;
        }
    }
}
