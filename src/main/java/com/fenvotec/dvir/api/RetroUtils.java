package com.fenvotec.dvir.api;

import android.content.Context;

import com.google.gson.Gson;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit adapter for the DVIR web service.
 * The Java system property "dvir.server" (whole base URL, e.g. http://127.0.0.1:8080/dvir/ws)
 * replaces the address passed by the callers, so runs and tests never reach the real host.
 */
public class RetroUtils
{
    public static final String SERVER_PROPERTY = "dvir.server";

    public static RestAdapter getHostAdapter(Context context, String url)
    {
        String server = System.getProperty(SERVER_PROPERTY);
        String endpoint = (server == null || server.trim().isEmpty()) ? url : server.trim();
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(new GsonConverter(new Gson()))
                .build();
    }
}
