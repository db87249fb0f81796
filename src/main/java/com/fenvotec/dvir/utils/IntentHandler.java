package com.fenvotec.dvir.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Static helpers that start other screens or apps from a given Activity.
 */
public class IntentHandler
{
    static final String VIDEO = "video/*";

    /**
     * This method is used to switch user to url
     *
     * @param from - From Activity
     * @param url - Url to be Visits
     */
    public static void browseURL(Activity from, String url)
    {
        // The url is parsed as given. startActivity throws ActivityNotFoundException when no
        // installed app can view it.
        from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * This method is used to select video from gallery or other application
     *
     * @param from - From Activity
     * @param resultCode - Result Code
     */
    public static void selectVideo(Activity from, int resultCode)
    {
        Intent intent = new Intent();
        intent.setType(VIDEO);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lists every app that offers content of type video. The value passed as
        // resultCode comes back as the request code in onActivityResult.
        from.startActivityForResult(Intent.createChooser(intent, "Select..."),
                resultCode);
    }

    /**
     * This method is used to switch the user to particular activity
     * from one activity to another activity
     *
     * @param from       - Current Activity
     * @param to         - Activity to be changed
     * @param cancelThis - If user want to finish current activity
     * @param args       - Bundle Parameter
     * @param <T>        - Type of the target activity class
     */
    public static <T> void switchScreen(Activity from, Class<T> to, boolean cancelThis, Bundle args)
    {
        Intent nextActivity = new Intent(from, to);
        nextActivity.putExtras(args);
        from.startActivity(nextActivity);
        // The next activity is started before finish, so the current screen leaves the back stack
        // only after the hand-off.
        if (cancelThis)
        {
            from.finish();
        }
    }

    /**
     * This method is used to switch the user to particular activity
     * from one activity to another activity
     *
     * @param from       - Current Activity
     * @param to         - Activity to be changed
     * @param cancelThis - If user want to finish current activity
     * @param <T>        - Type of the target activity class
     */
    public static <T> void switchScreen(Activity from, Class<T> to, boolean cancelThis)
    {
        Intent nextActivity = new Intent(from, to);
        from.startActivity(nextActivity);
        if (cancelThis)
        {
            from.finish();
        }
    }
}
