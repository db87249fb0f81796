/*
 * getLocation checks permission, then takes the newer of the GPS and network last known fixes;
 * failing that it registers listener with whichever of those two providers are enabled and posts a
 * timeout. Every path ends in deliver, which lets only its first call through, cancels the timeout
 * and the updates, and calls result. The delivered flag is never reset, so each instance answers
 * one getLocation call.
 */
package com.fenvotec.dvir.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.fenvotec.dvir.interfaces.OnGetResult;

/**
 * Hands the device location to an OnGetResult exactly once. A last known fix of the GPS or network
 * provider is handed on at once, on the caller's thread (callers read it right after the call).
 * Without one, a single fix is awaited on the main looper for up to 20 s; null when none comes or
 * location is not permitted.
 */
public class MyLocationProvider
{
    private static final long TIMEOUT_MS = 20000L;

    private LocationManager locationManager;
    private OnGetResult result;
    private boolean delivered;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean getLocation(Context context, OnGetResult result)
    {
        this.result = result;
        // Either fine or coarse permission is enough to go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            deliver(null);
            return false;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
        {
            deliver(null);
            return false;
        }

        // GPS is passed first, so newest keeps the GPS fix when both have the same time.
        Location last = newest(lastKnown(LocationManager.GPS_PROVIDER), lastKnown(LocationManager.NETWORK_PROVIDER));
        if (last != null)
        {
            deliver(last);
            return true;
        }

        // The non-short-circuit | asks both providers even when GPS succeeds; with || the network
        // provider would be skipped in that case.
        boolean requested = request(LocationManager.GPS_PROVIDER) | request(LocationManager.NETWORK_PROVIDER);
        if (!requested)
        {
            deliver(null);
            return false;
        }
        // Gives up with null after TIMEOUT_MS unless a fix arrives first and deliver removes this
        // callback.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                deliver(null);
            }
        }, TIMEOUT_MS);
        return true;
    }

    private final LocationListener listener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            // The first fix from either provider wins; deliver ignores any later ones.
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }
    };

    private Location lastKnown(String provider)
    {
        try
        {
            // A disabled provider is not queried and yields null.
            return locationManager.isProviderEnabled(provider) ? locationManager.getLastKnownLocation(provider) : null;
        }
        catch (SecurityException | IllegalArgumentException e)
        {
            return null;
        }
    }

    private boolean request(String provider)
    {
        try
        {
            if (!locationManager.isProviderEnabled(provider))
            {
                return false;
            }
            // Zero minimum time and distance ask for the earliest possible fix; callbacks come on
            // the main looper, as does the timeout.
            locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            return true;
        }
        catch (SecurityException | IllegalArgumentException e)
        {
            return false;
        }
    }

    private static Location newest(Location a, Location b)
    {
        if (a == null)
        {
            return b;
        }
        if (b == null)
        {
            return a;
        }
        return a.getTime() >= b.getTime() ? a : b;
    }

    /**
     * synchronized so the check and set of delivered happen together when the caller's thread and
     * the main looper both reach it.
     */
    private synchronized void deliver(Location location)
    {
        if (delivered)
        {
            return;
        }
        delivered = true;
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null)
        {
            try
            {
                locationManager.removeUpdates(listener);
            }
            catch (SecurityException e)
            {
                // nothing was requested
            }
        }
        // result runs on the thread that reached deliver: the caller's thread for the immediate
        // cases, the main looper for a fix or the timeout.
        result.gotLocation(location);
    }
}
