/*
 * Pushes one locally stored DVIR to the web service and records the server's answer in the local
 * database and preferences. syncMyDVIR picks a path from the id: it either creates the record with
 * a post or revises it through update. Both paths rebuild the vehicle's category list and the
 * client's UTC offset before sending. After a successful create, a DVIR marked as ending the
 * journey is sent again through update under its new server id, so the caller's OnSyncComplete
 * fires at the end of that chain. Every request carries the saved SESSIONID, and a non-success
 * code or a network failure reports false.
 */
package com.fenvotec.dvir.api;

import android.content.Context;
import android.widget.Toast;

import com.fenvotec.dvir.interfaces.OnSyncComplete;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.PostDvirParam;
import com.dratezo.dvir.modals.PostDvirResponse;
import com.dratezo.dvir.modals.UpdateDvirParam;
import com.dratezo.dvir.modals.VehicleCategories;

import java.util.Date;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SyncDVIRAuto {

    /**
     * Raw local id given by the caller; whether it parses as a number chooses the create or the
     * update path.
     */
    public String id;
    Context context;
    /**
     * Request bodies are held in fields and filled from the database just before each call.
     */
    UpdateDvirParam postDvirParamUpdate;
    PostDvirParam postDvirParam;
    OnSyncComplete onSyncComplete;

    public SyncDVIRAuto(Context context, String id, OnSyncComplete onSyncComplete) {
        this.context = context;
        this.id = id;
        this.onSyncComplete = onSyncComplete;
    }

    /**
     * Assigned only at the start of syncMyDVIR, so update and both callbacks rely on syncMyDVIR
     * having run first.
     */
    private DbHelper mDbhelper;
    /**
     * Carries the end-of-journey flag from the send into the asynchronous success callback.
     */
    private boolean recheck;
    public void syncMyDVIR(){
        mDbhelper = DbHelper.getInstance(context);
        long numId = 0l;
        try {
            // A null or non-digit id throws here and the exception is swallowed, leaving numId at
            // 0; the id "0" also ends up on the update path.
            numId= Long.parseLong(id);
        } catch (Exception e){
            //Do nothing
        }
        // A non-numeric id belongs to a DVIR already known to the server, so it is updated
        if (numId == 0l){
            update(id);
        } else {
            // Loads the stored DVIR by its raw local id, unchanged.
            postDvirParam = mDbhelper.getInfoOffline(id);
            // Looks up vehicle flags for the saved VEHICLEID, or for an empty id if none was
            // saved.
            VehicleCategories vehicle = mDbhelper.getVehicleProperties(PreferenceHandler.readString(context, "VEHICLEID", ""));
            // Builds a comma-separated list in a fixed order, adding a comma only when a name is
            // already present. For example, if only fluid level and general are set, the result is
            // "FLUID_LEVEL,GENERAL"; with no flags it stays empty.
            String category = "";
            if (vehicle.isCanadian_Code()){
                category += "CANADIAN_CODE";
            }
            if (vehicle.isFluid_level()){
                if (category.length() == 0){
                    category += "FLUID_LEVEL";
                }
                else{
                    category += ",FLUID_LEVEL";
                }
            }
            if (vehicle.isFuel_Delivery()){
                if (category.length() == 0){
                    category += "FUEL_DELIVERY";
                }
                else{
                    category += ",FUEL_DELIVERY";
                }
            }
            if (vehicle.isGeneral()){
                if (category.length() == 0){
                    category += "GENERAL";
                }
                else{
                    category += ",GENERAL";
                }
            }
            if (vehicle.isTriler_check()){
                if (category.length() == 0){
                    category += "TRAILER_CHECK";
                }
                else{
                    category += ",TRAILER_CHECK";
                }
            }
            if (vehicle.isTruck_Appearance()){
                if (category.length() == 0){
                    category += "TRUCK_APPEARANCE";
                }
                else{
                    category += ",TRUCK_APPEARANCE";
                }
            }
            postDvirParam.setCategoryName(category);


            // Reset on every run, because the instance may be reused.
            recheck = false;

            if (postDvirParam.getEndJourney()){
                recheck = true;
            }
            TimeZone tz = TimeZone.getDefault();
            Date now = new Date();
            // getOffset counts daylight saving at the current instant and returns milliseconds,
            // which are divided down to minutes. For example, UTC−05:00 gives −18000000 ms, which
            // becomes −300 and is sent as "-300".
            int offsetFromUtc = tz.getOffset(now.getTime()) / 1000 / 60;
            postDvirParam.setClientTimeZone("" + offsetFromUtc);
            RetroUtils.getHostAdapter(context, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class).postDVIR(PreferenceHandler.readString(context, "SESSIONID", ""), postDvirParam, new Callback<PostDvirResponse>() {
                @Override
                public void success(PostDvirResponse postDvirResponse, Response response) {
                    // Only 201 counts as created; any other code in an otherwise successful reply
                    // reports false and leaves local data untouched.
                    if (postDvirResponse.getResponse().getCode() == 201) {
                        Toast.makeText(context, "DVIR Synced successfully.", Toast.LENGTH_LONG).show();

                        // The preference keeps the server id with its hyphens, while the database
                        // calls below get each hyphen swapped for a percent sign, e.g. "a1-b2"
                        // becomes "a1%b2".
                        PreferenceHandler.writeString(context,  "ACTIVE_DVIR_ID", postDvirResponse.getResponse().getResult().getId());
                        // IS_ACTIVE is written as false when the journey has ended and true
                        // otherwise.
                        PreferenceHandler.writeBoolean(context, "IS_ACTIVE", !recheck);
                        // Both database updates are keyed on the original local id and store the
                        // server id in its percent-sign form.
                        mDbhelper.updateDVIRStatus(id, postDvirResponse.getResponse().getResult().getId().replace("-", "%"));
                        mDbhelper.updateDVIRIds(id, postDvirResponse.getResponse().getResult().getId().replace("-", "%"));
                        if (recheck) {
                            // The follow-up request uses the new server id, and its outcome alone
                            // decides what the caller is told.
                            update(postDvirResponse.getResponse().getResult().getId());
                        } else {
                            onSyncComplete.onSyncComplete(true);
                        }
                    } else {
                        onSyncComplete.onSyncComplete(false);
                    }
                }


                @Override
                public void failure(RetrofitError error) {
                    onSyncComplete.onSyncComplete(false);
                }
            });

        }

    }

    /**
     * Accepts either a raw local id or a server id; each hyphen is swapped for a percent sign
     * before the lookup.
     */
    private void update(final String id){
        postDvirParamUpdate = mDbhelper.getInfoOfflineForUpdate(id.replace("-", "%"));
        VehicleCategories vehicle = mDbhelper.getVehicleProperties(PreferenceHandler.readString(context, "VEHICLEID", ""));
        String category = "";
        if (vehicle.isCanadian_Code()){
            category += "CANADIAN_CODE";
        }
        if (vehicle.isFluid_level()){
            if (category.length() == 0){
                category += "FLUID_LEVEL";
            }
            else{
                category += ",FLUID_LEVEL";
            }
        }
        if (vehicle.isFuel_Delivery()){
            if (category.length() == 0){
                category += "FUEL_DELIVERY";
            }
            else{
                category += ",FUEL_DELIVERY";
            }
        }
        if (vehicle.isGeneral()){
            if (category.length() == 0){
                category += "GENERAL";
            }
            else{
                category += ",GENERAL";
            }
        }
        if (vehicle.isTriler_check()){
            if (category.length() == 0){
                category += "TRAILER_CHECK";
            }
            else{
                category += ",TRAILER_CHECK";
            }
        }
        if (vehicle.isTruck_Appearance()){
            if (category.length() == 0){
                category += "TRUCK_APPEARANCE";
            }
            else{
                category += ",TRUCK_APPEARANCE";
            }
        }
        postDvirParamUpdate.setCategoryName(category);
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        int offsetFromUtc = tz.getOffset(now.getTime()) / 1000 / 60;
        postDvirParamUpdate.setClientTimeZone("" + offsetFromUtc);
        RetroUtils.getHostAdapter(context, "https://203.0.113.10:8080/dvir/ws")
                .create(ApiEndpointInterface.class)
                .updateDVIR(PreferenceHandler.readString(context, "SESSIONID", ""), postDvirParamUpdate, new Callback<PostDvirResponse>() {
                    @Override
                    public void success(PostDvirResponse postDvirResponse, Response response) {
                        // Updates expect 200, not the 201 used for creation.
                        if (postDvirResponse.getResponse().getCode() == 200) {
                            // The caller is told of success first; the status and id rows are then
                            // rewritten, both keys in percent-sign form.
                            onSyncComplete.onSyncComplete(true);
                            mDbhelper.updateDVIRStatus(id.replace("-", "%"), postDvirResponse.getResponse().getResult().getId().replace("-", "%"));
                            mDbhelper.updateDVIRIds(id.replace("-", "%"), postDvirResponse.getResponse().getResult().getId().replace("-", "%"));

                        } else {
                            onSyncComplete.onSyncComplete(false);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A transport failure reports false without a message to the user, unlike
                        // the FLRA sync.
                        onSyncComplete.onSyncComplete(false);
                    }
                });
    }
}
