/*
 * Reads and writes typed values in one private SharedPreferences file, with a constant for each
 * key the app stores. Every write opens its own editor and commits one value. Every read returns
 * the supplied default when the key is absent.
 */
package com.fenvotec.dvir.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHandler {

    /**
     * File name shared by all reads and writes; changing it makes previously saved values
     * unreachable.
     */
    public static final String PREF_NAME = "PEOPLE_PREFERENCES";
    public static final int MODE = Context.MODE_PRIVATE;
    /**
     * Each key must be read with the same type it was written with, because SharedPreferences
     * throws ClassCastException on a type mismatch.
     */
    public static final String USERID = "USERID";
    public static final String USERNAME = "USERNAME";
    public static final String EMAILID = "EMAILID";
    public static final String PASSWORD = "PASSWORD";
    public static final String SESSIONID = "SESSIONID";
    public static final String VEHICLEID = "VEHICLEID";
    public static final String OFFLINE_MODE = "OFFLINE_MODE";
    public static final String START_JOURNEY_TIME = "START_JOURNEY_TIME";
    public static final String IS_HISTORY_CLICKED = "IS_HISTORY_CLICKED";
    public static final String IS_VEHICAL_INSPECTION_CLICKED = "IS_VEHICAL_INSPECTION_CLICKED";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String ACTIVE_DVIR_ID = "ACTIVE_DVIR_ID";
    public static final String IS_NO_MAJOR_DEFECTS_FOUND = "IS_NO_MAJOR_DEFECTS_FOUND";
    public static final String IS_MAJOR_DEFECTS_FOUND = "IS_MAJOR_DEFECTS_FOUND";
    public static final String IS_CO_DRIVER_SIGNED = "IS_CO_DRIVER_SIGNED";
    public static final String IS_REVIEWER_SIGNED = "IS_REVIEWER_SIGNED";
    public static final String IS_ACTIVE = "IS_ACTIVE";
    public static final String CO_DRIVER_NAME = "CO_DRIVER_NAME";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String VEHICLE_TYPE = "VEHICLE_TYPE";
    /**
     * The stored key string differs from the constant name, so existing data is found only under
     * value_carrier.
     */
    public static final String USERCARRIER = "value_carrier";
    public static final String VEHICLE_REG_NUM = "VEHICLE_REG_NUM";
    public static final String INSPECTION_COMPLETED_AT = "INSPECTION_COMPLETED_AT";
    public static final String TIME_ZONE_MILLIS = "TIME_ZONE_MILLIS";
    public static final String HAS_FULL_ACCESS = "HAS_FULL_ACCESS";

    /****************
     * BOOLEAN
     *********************/

    public static void writeBoolean(Context context, String key, boolean value) {
        // commit writes to disk synchronously on the calling thread and returns a success flag
        // that is not checked here.
        getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean readBoolean(Context context, String key,
                                      boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /****************
     * INTEGER
     *********************/

    public static void writeInteger(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();

    }

    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    /****************
     * STRING
     *********************/

    public static void writeString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();

    }

    public static String readString(Context context, String key, String defValue) {
        // With an empty-string default, callers such as NetworkChangeReceiver can test length()
        // instead of checking for null.
        return getPreferences(context).getString(key, defValue);
    }

    /****************
     * FLOAT
     *********************/

    public static void writeFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).commit();

    }

    public static float readFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    /****************
     * LONG
     *********************/

    public static void writeLong(Context context, String key, long value) {
        // Each write is a separate commit, so storing several keys in a row means several disk
        // writes.
        getEditor(context).putLong(key, value).commit();

    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    /****************
     * COMMON
     *********************/

    public static SharedPreferences getPreferences(Context context) {
        // Every accessor goes through this method, so all keys live in the same PEOPLE_PREFERENCES
        // file in private mode.
        return context.getSharedPreferences(PREF_NAME, MODE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Returns a fresh editor on each call; edits made on it persist only once commit or apply
        // is called on that same editor.
        return getPreferences(context).edit();
    }
}
