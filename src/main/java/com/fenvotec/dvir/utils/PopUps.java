/*
 * Static helpers that show short messages: AppMsg banners inside an activity, a plain Toast
 * elsewhere, and a single-button dialog.
 */
package com.fenvotec.dvir.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.dvir.application.R;

public class PopUps {
    /**
     * Milliseconds given to the AppMsg style; toast maps only LENGTH_LONG onto Toast.LENGTH_LONG
     * and passes any other value through unchanged.
     */
    public static final int LENGTH_SHORT = 1000;
    public static final int LENGTH_LONG = 2000;

    /**
     * Shared by all callers and overwritten by each call; it only carries the duration into the
     * AppMsg style.
     */
    private static int duration = LENGTH_SHORT;

    @SuppressLint("ShowToast")
    public static void toast(Context mContext, String event, int duration) {
        PopUps.duration = duration;
        // An Activity always gets the AppMsg alert at LENGTH_SHORT, whatever duration was passed.
        if (mContext instanceof Activity)
            showAppMsgAlert((Activity) mContext, event, LENGTH_SHORT);
        else
            Toast.makeText(mContext, event, duration == LENGTH_LONG ? Toast.LENGTH_LONG : duration).show();

    }

    public static void noConnection(Activity act) {
        showAppMsgAlert(act, "Please check Internet connection", LENGTH_LONG);
    }

    public static void showOKDialog(Activity act, String title, CharSequence message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means pressing OK just dismisses the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    /**
     * The three showAppMsg methods differ only in the colour resource: alert, confirm or info.
     */
    public static void showAppMsgAlert(Activity context, String message,
                                       int duration) {
        PopUps.duration = duration;
        AppMsg msg = AppMsg.makeText(context, message, new AppMsg.Style(
                PopUps.duration, R.color.alert));
        // If the new message already reports showing, every AppMsg is cancelled before this one is
        // shown.
        if (msg.isShowing())
            AppMsg.cancelAll();
        msg.show();
    }

    public static void showAppMsgConfirm(Activity context, String message,
                                         int duration) {
        PopUps.duration = duration;
        AppMsg msg = AppMsg.makeText(context, message, new AppMsg.Style(
                PopUps.duration, R.color.confirm));
        if (msg.isShowing())
            AppMsg.cancelAll();
        msg.show();
    }

    public static void showAppMsgInfo(Activity context, String message,
                                      int duration) {
        PopUps.duration = duration;
        AppMsg msg = AppMsg.makeText(context, message, new AppMsg.Style(
                PopUps.duration, R.color.info));
        if (msg.isShowing())
            AppMsg.cancelAll();
        msg.show();
    }
}
