/*
 * Sends one location report for the saved vehicle ten minutes after it is created, but only if a
 * vehicle ID is stored. The timer task asks MyLocationProvider for a fix and passes this object as
 * the OnGetResult callback. gotLocation then posts the coordinates with the user, vehicle and
 * session IDs and ignores the reply.
 */
package com.fenvotec.dvir.utils;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.interfaces.OnGetResult;
import com.dratezo.dvir.modals.UploadLocationParam;
import com.dratezo.dvir.modals.UploadLocationResponse;

import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpldateloactionTimer implements OnGetResult
{
    /**
     * Owned by this instance. Calling cancel() stops it and drops any task still waiting.
     */
    Timer   timer;
    Context activity;


    public UpldateloactionTimer(Context activity)
    {
        this.activity = activity;

        timer = new Timer();

        // The task is scheduled once, after 600000 ms (ten minutes), and only when a vehicle ID is
        // stored. Otherwise the timer is created but never used.
        if ( PreferenceHandler.readString(activity, "VEHICLEID", "").length() > 0 )
        {


            // Request a single location update after ten minutes
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    MyLocationProvider myLocation = new MyLocationProvider();
                    // TimerTask runs on the Timer's own background thread, so a Looper is prepared
                    // for that thread before getLocation is called on it.
                    Looper.prepare();
                    myLocation.getLocation(activity, UpldateloactionTimer.this);
                }
            }, 600000L);
        }

    }


    /**
     * After cancel() this Timer cannot schedule again, so a new instance is needed to restart
     * reporting.
     */
    public void cancel()
    {
        timer.cancel();

    }


    /**
     * Coordinates are sent as decimal strings. The server reply is ignored, and any exception
     * thrown while building or sending the request is caught and dropped.
     */
    @Override
    public void gotLocation(Location location)
    {

        try
        {
            String              sessionId = PreferenceHandler.readString(activity, "SESSIONID", "");
            UploadLocationParam uploadLocationParams = new UploadLocationParam();
            uploadLocationParams.setLattitude("" + location.getLatitude());
            uploadLocationParams.setLongitude("" + location.getLongitude());
            uploadLocationParams.setVehicleId(PreferenceHandler.readString(activity, "VEHICLEID", ""));
            uploadLocationParams.setUserId(PreferenceHandler.readString(activity, "USERID", ""));

            RetroUtils.getHostAdapter(activity,
                    "https://203.0.113.10:8080/dvir/ws")

                    .create(ApiEndpointInterface.class).updateLoaction(sessionId, uploadLocationParams, new Callback<UploadLocationResponse>()
            {


                @Override
                public void success(UploadLocationResponse uploadLocationResponse, Response response)
                {
                }

                @Override
                public void failure(RetrofitError error)
                {

                }
            });

        } catch ( Exception e )
        {

        }
    }
}
