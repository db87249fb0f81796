/*
 * Downloads a user's past inspection reports from the server and stores them in the local database
 * for offline use. loadDVIRS reads the session, user and vehicle ids from preferences and requests
 * the report list; for each listed id it calls getDetail, which requests the full report and, on a
 * 200 code, starts a PutOnDatabase task. That task downloads the report's images, encodes them as
 * Base64, copies the remaining fields into an OfflineDVIRModal, writes it through DbHelper and
 * adds one row per checked vehicle characteristic. The userId field is the state shared between
 * getDetail and the task.
 */
package com.fenvotec.dvir.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.GetAllDVIRParam;
import com.dratezo.dvir.modals.GetAllDVIRResponse;
import com.dratezo.dvir.modals.GetDvirByIdParam;
import com.dratezo.dvir.modals.OfflineDVIRModal;
import com.dratezo.dvir.modals.PostDvirResponse;
import com.dratezo.dvir.modals.VehicleCharacteristic;
import com.dvir.application.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Needs an Activity, which supplies the dialog's context, the string resources, the preferences
 * and the database instance.
 */
public class LoadPreviousDvirForOfflineMode
{

    Activity activity;
    /**
     * Created lazily on the first loadDVIRS call and reused on later calls; it covers only the
     * list request, not the per-report downloads.
     */
    private ProgressDialog sDialog;
    /**
     * Written by getDetail and read by PutOnDatabase on its background thread when filling the
     * record; loadDVIRS declares a local of the same name, so it does not set this field.
     */
    private String userId; // to get user id of logged in user

    public LoadPreviousDvirForOfflineMode(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Starts the whole sync; it returns at once, and everything after the list request happens in
     * callbacks.
     */
    public void loadDVIRS()
    {
        if (sDialog == null)
        {
            sDialog = new ProgressDialog(activity);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sDialog.setMessage(activity.getResources().getString(R.string.loading));
            sDialog.show();
        }
        sDialog.show();

        // Empty strings are the defaults when a key is missing, so the request is still sent, with
        // empty values, rather than stopping here.
        String sessionId = PreferenceHandler.readString(activity, "SESSIONID", "");
        String userId = PreferenceHandler.readString(activity, "USERID", "");
        String vehicleId = PreferenceHandler.readString(activity, "VEHICLEID", "");

        GetAllDVIRParam getAllDVIRParam = new GetAllDVIRParam();
        getAllDVIRParam.setUserId(userId);
        getAllDVIRParam.setVehicleId(vehicleId);
        // TimeZone.getOffset gives milliseconds, including any daylight saving in effect now;
        // dividing by 1000 and then 60 gives minutes. For UTC+05:30 that is 19,800,000 ms, 19,800
        // s, then 330, sent as the string "330"; a zone five hours behind UTC gives "-300".
        long offsetFromUtc = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60;
        getAllDVIRParam.setClientTimeZone(offsetFromUtc + "");
        // A service is created on each call from the adapter RetroUtils returns for
        // ApiEndpointInterface.URL.
        RestAdapter host_adapter = RetroUtils.getHostAdapter(activity, ApiEndpointInterface.URL);
        ApiEndpointInterface service = host_adapter.create(ApiEndpointInterface.class);


        service.getAllDVIR(sessionId, getAllDVIRParam, new Callback<GetAllDVIRResponse>()
        {
            @Override
            public void success(GetAllDVIRResponse getAllDVIRResponse, Response response)
            {
                // The dialog is dismissed as soon as the list arrives, before any detail request
                // or database write has run, so the user is not blocked while reports are saved.
                sDialog.dismiss();
                // Any code other than 200 ends the sync with nothing stored; a null result list is
                // likewise skipped.
                if (getAllDVIRResponse.getResponse().getCode() == 200)
                {
                    List<GetAllDVIRResponse.Result> results = getAllDVIRResponse.getResponse().getResult();
                    if (results != null)
                    {
                        // One detail request per listed report, fired without waiting; their
                        // replies can arrive and be saved in any order.
                        for (int i = 0; i < getAllDVIRResponse.getResponse().getResult().size(); i++)
                        {
                            getDetail(getAllDVIRResponse.getResponse().getResult().get(i).getId());
                        }

                    }
                }

            }

            @Override
            public void failure(RetrofitError error)
            {
                // Network or parse failures only close the dialog; nothing is retried or shown.
                sDialog.dismiss();
            }
        });
    }


    /**
     * Fetches one report by id and, on success, hands it to a background task; failures and
     * non-200 codes are dropped silently. It also refreshes the userId field from preferences,
     * which PutOnDatabase relies on.
     */
    public void getDetail(String id)
    {
        String sessionId = PreferenceHandler.readString(activity, "SESSIONID", "");
        userId = PreferenceHandler.readString(activity, "USERID", "");
        String vehicleId = PreferenceHandler.readString(activity, "VEHICLEID", "");

        GetDvirByIdParam getDvirByIdParam = new GetDvirByIdParam();
        getDvirByIdParam.setUserId(userId);
        getDvirByIdParam.setId(id);
        // Same minute offset computation as in loadDVIRS, recomputed for each request.
        long offsetFromUtc = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60;
        getDvirByIdParam.setClientTimeZone(offsetFromUtc + "");
        RestAdapter host_adapter = RetroUtils.getHostAdapter(activity, ApiEndpointInterface.URL);
        ApiEndpointInterface service = host_adapter.create(ApiEndpointInterface.class);
        service.getDVIRById(sessionId, getDvirByIdParam, new Callback<PostDvirResponse>()
        {
            @Override
            public void success(PostDvirResponse postDvirResponse, Response response)
            {

                if (postDvirResponse.getResponse().getCode() == 200)
                {
                    // Retrofit 1 on Android delivers callbacks on the main thread by default, so
                    // image downloads and database writes are moved into an AsyncTask; tasks
                    // started with execute() run one after another on the default serial executor.
                    new PutOnDatabase(postDvirResponse).execute();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
            }
        });
    }


    /**
     * Converts one server report into the offline record format and stores it; one instance is
     * created per report and executed once, as AsyncTask requires.
     */
    public class PutOnDatabase extends AsyncTask<Void, Void, Void>
    {
        PostDvirResponse postDvirResponse;

        public PutOnDatabase(PostDvirResponse postDvirResponse)
        {
            this.postDvirResponse = postDvirResponse;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                OfflineDVIRModal offlineDVIRModal = new OfflineDVIRModal();
                // Hyphens in the server id become '%', for example "a-b-c" becomes "a%b%c"; the
                // same replacement is applied when the characteristic rows are written, so both
                // tables use the same key.
                offlineDVIRModal.setDvir_id(postDvirResponse.getResponse().getResult().getId().replace("-", "%"));
                offlineDVIRModal.setUserId(userId);
                offlineDVIRModal.setFatalDefectsPresent(postDvirResponse.getResponse().getResult().isFatalDefectsPresent());
                offlineDVIRModal.setDefectsCorrected(postDvirResponse.getResponse().getResult().getDefectsCorrected());
                offlineDVIRModal.setRemarks(postDvirResponse.getResponse().getResult().getRemarks());
                // Each image URL that is present is loaded through getBitmapFromURL and stored as
                // a Base64 string; a null URL or a null bitmap leaves that field unset.
                // getBitmapFromURL is called twice per image, once for the test and once for the
                // conversion.
                if (postDvirResponse.getResponse().getResult().getBodyDamagePic1Url() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic1Url()) != null)
                        offlineDVIRModal.setBodyDamagePic1(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic1Url())));
                }
                if (postDvirResponse.getResponse().getResult().getBodyDamagePic2Url() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic2Url()) != null)
                        offlineDVIRModal.setBodyDamagePic2(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic2Url())));
                }
                if (postDvirResponse.getResponse().getResult().getBodyDamagePic3Url() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic3Url()) != null)
                        offlineDVIRModal.setBodyDamagePic3(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic3Url())));
                }
                if (postDvirResponse.getResponse().getResult().getBodyDamagePic4Url() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic4Url()) != null)
                        offlineDVIRModal.setBodyDamagePic4(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic4Url())));
                }
                if (postDvirResponse.getResponse().getResult().getBodyDamagePic5Url() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic5Url()) != null)
                        offlineDVIRModal.setBodyDamagePic5(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic5Url())));
                }
                if (postDvirResponse.getResponse().getResult().getBodyDamagePic6Url() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic6Url()) != null)
                        offlineDVIRModal.setBodyDamagePic6(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getBodyDamagePic6Url())));
                }
                // The reviewing driver, mechanic, reporting driver and co-driver signatures follow
                // the same URL-to-Base64 pattern as the damage photos.
                if (postDvirResponse.getResponse().getResult().getSignReviewingDriverUrl() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getSignReviewingDriverUrl()) != null)
                        offlineDVIRModal.setReviewingDriveSignature(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getSignReviewingDriverUrl())));
                }
                if (postDvirResponse.getResponse().getResult().getSignMechanicUrl() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getSignMechanicUrl()) != null)
                        offlineDVIRModal.setMechanicSignature(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getSignMechanicUrl())));
                }
                if (postDvirResponse.getResponse().getResult().getSignDriverUrl() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getSignDriverUrl()) != null)
                        offlineDVIRModal.setReportingDriverSignature(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getSignDriverUrl())));
                }
                if (postDvirResponse.getResponse().getResult().getCoDriverSignDriverUrl() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getCoDriverSignDriverUrl()) != null)
                        offlineDVIRModal.setCoDriverSignature(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getCoDriverSignDriverUrl())));
                }

                offlineDVIRModal.setAddress("");

                offlineDVIRModal.setBodyDamageRemark1(postDvirResponse.getResponse().getResult().getBodyDamageRemark1());
                offlineDVIRModal.setBodyDamageRemark2(postDvirResponse.getResponse().getResult().getBodyDamageRemark2());
                offlineDVIRModal.setBodyDamageRemark3(postDvirResponse.getResponse().getResult().getBodyDamageRemark3());
                offlineDVIRModal.setBodyDamageRemark4(postDvirResponse.getResponse().getResult().getBodyDamageRemark4());
                offlineDVIRModal.setBodyDamageRemark5(postDvirResponse.getResponse().getResult().getBodyDamageRemark5());
                offlineDVIRModal.setBodyDamageRemark6(postDvirResponse.getResponse().getResult().getBodyDamageRemark6());
                // Carrier and registration number come from the stored vehicle preferences, not
                // from the report, so they reflect the vehicle selected on this device at sync
                // time.
                offlineDVIRModal.setCarrier(PreferenceHandler.readString(activity, "VEHICLE_TYPE", ""));
                Date date = new Date();
                // getJourneyStartDate is epoch milliseconds; it is split into a MM-dd-yyyy date
                // string and a 12-hour time with an AM/PM marker, both in the device's default
                // time zone and locale.
                date.setTime(postDvirResponse.getResponse().getResult().getJourneyStartDate());
                String strDate = new SimpleDateFormat("MM-dd-yyyy").format(date);
                String strTime = new SimpleDateFormat("hh:mm:ss aa").format(date);
                offlineDVIRModal.setDate(strDate);

                offlineDVIRModal.setTime(strTime);
                offlineDVIRModal.setStartOdometerReading(postDvirResponse.getResponse().getResult().getStartOdometerReading());
                offlineDVIRModal.setLastOdometerReading(postDvirResponse.getResponse().getResult().getLastOdometerReading());
                offlineDVIRModal.setCurrentFuelLevel(0);
                offlineDVIRModal.setSpeed(postDvirResponse.getResponse().getResult().getSpeed());
                offlineDVIRModal.setSatisfactoryCondition(postDvirResponse.getResponse().getResult().getSatisfactoryCondition());
                offlineDVIRModal.setRegNo(PreferenceHandler.readString(activity, "VEHICLE_REG_NUM", ""));
                offlineDVIRModal.setOthers(postDvirResponse.getResponse().getResult().getOthers());
                offlineDVIRModal.setIsSync(1);
                offlineDVIRModal.setLattitude(postDvirResponse.getResponse().getResult().getLattitude());
                offlineDVIRModal.setLongitude(postDvirResponse.getResponse().getResult().getLongitude());
                offlineDVIRModal.setDateLong(postDvirResponse.getResponse().getResult().getJourneyStartDate());
                // A report the server marks inactive is stored as an ended journey; an active one
                // stays open.
                offlineDVIRModal.setEndJourney(!postDvirResponse.getResponse().getResult().isActive());
                offlineDVIRModal.setJourneyStartDate(postDvirResponse.getResponse().getResult().getJourneyStartDate());
                offlineDVIRModal.setJourneyEndDate(postDvirResponse.getResponse().getResult().getJourneyEndDate());
                offlineDVIRModal.setHomeTerminal("");
                offlineDVIRModal.setCoDriverName(postDvirResponse.getResponse().getResult().getCoDriverName());
                offlineDVIRModal.setInspectionCompletedAddress(postDvirResponse.getResponse().getResult().getInspectionCompletedAddress());
                offlineDVIRModal.setNoMinorOrMajorDeffects(postDvirResponse.getResponse().getResult().getNoMinorOrMajorDeffects());
                offlineDVIRModal.setMinorOrMajorDeffects(postDvirResponse.getResponse().getResult().getMinorOrMajorDeffects());
                // Removes a trailing zone tag together with its leading space, so "... 10:15:00
                // UTC" becomes "... 10:15:00"; UTC is checked before IST and at most one tag is
                // removed. A null string throws and is swallowed by the catch below.
                if (postDvirResponse.getResponse().getResult().getCreatedDateString().contains("UTC"))
                {
                    offlineDVIRModal.setCreatedDateString(postDvirResponse.getResponse().getResult().getCreatedDateString().replace(" UTC", ""));
                }
                else if (postDvirResponse.getResponse().getResult().getCreatedDateString().contains("IST"))
                {
                    offlineDVIRModal.setCreatedDateString(postDvirResponse.getResponse().getResult().getCreatedDateString().replace(" IST", ""));
                }
                else
                {
                    offlineDVIRModal.setCreatedDateString(postDvirResponse.getResponse().getResult().getCreatedDateString());
                }
                // Same suffix stripping for the modified date string.
                if (postDvirResponse.getResponse().getResult().getModifiedDateString().contains("UTC"))
                {
                    offlineDVIRModal.setModifiedDateString(postDvirResponse.getResponse().getResult().getModifiedDateString().replace(" UTC", ""));
                }
                else if (postDvirResponse.getResponse().getResult().getModifiedDateString().contains("IST"))
                {
                    offlineDVIRModal.setModifiedDateString(postDvirResponse.getResponse().getResult().getModifiedDateString().replace(" IST", ""));
                }
                else
                {
                    offlineDVIRModal.setModifiedDateString(postDvirResponse.getResponse().getResult().getModifiedDateString());
                }


                if (postDvirResponse.getResponse().getResult().getCoDriverSignDriverUrl() != null)
                {
                    if (CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getCoDriverSignDriverUrl()) != null)
                        offlineDVIRModal.setCoDriverSignature(CommonUtils.convertToBase64String(CommonUtils.getBitmapFromURL(postDvirResponse.getResponse().getResult().getCoDriverSignDriverUrl())));
                }

                // The main record is written before the characteristic rows, which are keyed by
                // the same '%' form of the id.
                DbHelper dbHelper = DbHelper.getInstance(activity);
                dbHelper.addInfo(offlineDVIRModal);

                // Vehicle characteristics arrive grouped in a map; only the entries whose value is
                // true get a row, and the group keys themselves are not stored.
                Object[] keys = postDvirResponse.getResponse().getResult().getVehicleCharacteristics().keySet().toArray();

                for (int j = 0; j < keys.length; j++)
                {
                    List<VehicleCharacteristic> vehicleCharacteristics = postDvirResponse.getResponse().getResult().getVehicleCharacteristics().
                            get(keys[j]);
                    for (int k = 0; k < vehicleCharacteristics.size(); k++)
                    {
                        if (vehicleCharacteristics.get(k).getValue())
                        {
                            // Selected major and minor defects are each joined with ';', so
                            // ["leak", "crack"] becomes "leak;crack" and an empty list becomes an
                            // empty string; a null list throws into the catch.
                            dbHelper.addCharacteristicSelectedValues(postDvirResponse.getResponse().getResult().getId().replace("-", "%")
                                    , vehicleCharacteristics.get(k).getName()
                                    , TextUtils.join(";", vehicleCharacteristics.get(k).getSelcetedMajorDefects())
                                    , TextUtils.join(";", vehicleCharacteristics.get(k).getSelcetedMinorDefects()));
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }
    }
}
