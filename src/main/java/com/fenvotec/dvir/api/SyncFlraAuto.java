/*
 * Sends one stored FLRA record to the web service, either adding a new record or updating an
 * existing one, then mirrors the server's reply into the local FLRA table. syncMyFLRA picks the
 * path from the id. On the add path an AddFlraRequest is built from the database; on a 201 reply,
 * createFlraDb writes a synced copy under the server's id before the local row is deleted. On the
 * update path an UpdateFlraRequest is sent; on a 200 reply, updateFlraDb rewrites the row. Both
 * paths stamp the saved VEHICLEID into the request and report through onFlraSyncComplete, giving
 * true only after the local write.
 */
package com.fenvotec.dvir.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvotec.dvir.interfaces.onFlraSyncComplete;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.dratezo.dvir.data.DbHelper;
import com.dvir.application.R;
import com.evridex.flraPojo.addFlraRequest.AddFlraRequest;
import com.evridex.flraPojo.addFlraResponse.AddFlraResponse;
import com.evridex.flraPojo.addFlraResponse.Result;
import com.evridex.flraPojo.offlineFlraModel.OfflineFlraModel;
import com.evridex.flraPojo.updateFlraRequest.UpdateFlraRequest;
import com.evridex.flraPojo.updateFlraResponse.UpdateFlraResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SyncFlraAuto {
    /**
     * Raw local id of the FLRA to send, used as given for both the database lookup and the local
     * delete.
     */
    public String id;
    Context context;
    onFlraSyncComplete onFlraSyncComplete;
    public SyncFlraAuto(Context context, String id, onFlraSyncComplete onFlraSyncComplete) {
        this.context = context;
        this.id = id;
        this.onFlraSyncComplete = onFlraSyncComplete;
    }

    /**
     * Assigned only in syncMyFLRA, so update and the two database helpers rely on syncMyFLRA
     * having run first.
     */
    private DbHelper mDbhelper;
    private boolean recheck;
    public void syncMyFLRA(){
        mDbhelper = DbHelper.getInstance(context);
        Long numId = 0l;
        try {
            numId= Long.parseLong(id);
        } catch (Exception e){
            //Do nothing
        }
        // Locally created FLRAs carry an "flra_1" id and are added; others are updated
        if (TextUtils.isEmpty(id) || id.contains("flra_1")) {
            // An empty or null id also takes the add path, so getAddFlraRequest receives it
            // unchanged.
            final AddFlraRequest addFlraRequest = mDbhelper.getAddFlraRequest(id);
            // Any vehicle id already stored in the request is replaced by the saved VEHICLEID, or
            // by an empty string if none is saved.
            addFlraRequest.setVehicleId(PreferenceHandler.readString(context, "VEHICLEID", ""));
            RetroUtils.getHostAdapter(context, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class)
                    .addFlra(addFlraRequest, new Callback<AddFlraResponse>() {
                        @Override
                        public void success(AddFlraResponse addFlraResponse, Response response) {
                            if (addFlraResponse.getResponse().getCode() == 201) {
                                // The signature bytes and user id come from the request that was
                                // sent, not from the reply.
                                createFlraDb(addFlraResponse.getResponse().getResult(), addFlraRequest.getSignature(), addFlraRequest.getUserId());
                                // The insert comes before the delete, so the record stays in the
                                // table under one id or the other throughout.
                                mDbhelper.deleteFlraWithId(id);
                                onFlraSyncComplete.onFlraSyncComplete(true);

                            } else {
                                // A non-201 reply reports false without a message to the user and
                                // leaves the local row in place.
                                onFlraSyncComplete.onFlraSyncComplete(false);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The server-error toast appears only on a transport failure.
                            Toast.makeText(context, R.string.server_error, Toast.LENGTH_LONG).show();
                            onFlraSyncComplete.onFlraSyncComplete(false);
                        }
                    });

        } else {
            update(id);
        }

    }


    /**
     * Sends the stored row for this id as it stands, with no hyphen replacement, unlike the DVIR
     * update.
     */
    private void update(final String flraId){
        final UpdateFlraRequest updateFlraRequest = mDbhelper.getUpdateFlraRequest(flraId);
        updateFlraRequest.setVehicleId(PreferenceHandler.readString(context, "VEHICLEID", ""));

        RetroUtils.getHostAdapter(context, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class)
                .updateFlra(updateFlraRequest, new Callback<UpdateFlraResponse>() {
                    @Override
                    public void success(UpdateFlraResponse updateFlraResponse, Response response) {
                        // Only 200 counts as success; other codes report false and leave the local
                        // row as it was.
                        if (updateFlraResponse.getResponse().getCode() == 200) {
                            // Rewrites the local row from the reply before reporting success, so a
                            // listener that reads the table sees the new values.
                            updateFlraDb(updateFlraResponse.getResponse().getResult(), updateFlraRequest.getSignature(), updateFlraRequest.getUserId());
                            onFlraSyncComplete.onFlraSyncComplete(true);
                        } else {
                            onFlraSyncComplete.onFlraSyncComplete(false);
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_LONG).show();
                        onFlraSyncComplete.onFlraSyncComplete(false);
                    }
                });
    }

    /**
     * Builds a full local model from the add reply. The registration number comes from the
     * VEHICLE_REG_NUM preference, not the reply, and the last-updated time is the current epoch
     * milliseconds. Marking the model as synced records that it now matches the server, and
     * addInfoFLRA inserts it as a new row.
     */
    private void createFlraDb(Result result, byte[] signByte, String userId) {
        OfflineFlraModel offlineFlraModel = new OfflineFlraModel();
        offlineFlraModel.setId(result.getId());
        offlineFlraModel.setLastUpdatedDate(System.currentTimeMillis());
        offlineFlraModel.setDate(result.getDate());
        offlineFlraModel.setStartTime(result.getStartTime());
        offlineFlraModel.setFinishTime(result.getFinishTime());
        offlineFlraModel.setRegNo(PreferenceHandler.readString(context, "VEHICLE_REG_NUM", ""));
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
        offlineFlraModel.setSignature(signByte);
        offlineFlraModel.setUserId(userId);
        offlineFlraModel.setSync(true);
        mDbhelper.addInfoFLRA(offlineFlraModel);
    }

    /**
     * Applies the same field mapping as createFlraDb, but reads the update reply's own Result type
     * and overwrites the existing row through updateInfoFLRATable instead of inserting a new one.
     */
    private void updateFlraDb(com.evridex.flraPojo.updateFlraResponse.Result result, byte[] signByte, String uId){
        OfflineFlraModel offlineFlraModel = new OfflineFlraModel();
        offlineFlraModel.setId(result.getId());
        offlineFlraModel.setLastUpdatedDate(System.currentTimeMillis());
        offlineFlraModel.setDate(result.getDate());
        offlineFlraModel.setStartTime(result.getStartTime());
        offlineFlraModel.setFinishTime(result.getFinishTime());
        offlineFlraModel.setRegNo(PreferenceHandler.readString(context, "VEHICLE_REG_NUM", ""));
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
        offlineFlraModel.setSignature(signByte);
        offlineFlraModel.setUserId(uId);
        offlineFlraModel.setSync(true);
        mDbhelper.updateInfoFLRATable(offlineFlraModel);
    }

}
