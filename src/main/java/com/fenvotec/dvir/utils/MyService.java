/*
 * Keeps a foreground service running that listens for connectivity broadcasts. onCreate posts the
 * notification and registers a NetworkChangeReceiver, and onDestroy unregisters it.
 */
package com.fenvotec.dvir.utils;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {
    private static NetworkChangeReceiver m_NetworkChangeReceiver;
    private String title_notification;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        title_notification = "DVIR PLUS Service has been initiated";
        Notification mNotification = CommonUtils.getNotificationBuilder(title_notification, "", MyService.this);
        // The service is promoted to foreground under notification id 123 before the receiver is
        // created.
        startForeground(123, mNotification);
        m_NetworkChangeReceiver = new NetworkChangeReceiver();
        registerNetworkChangeReceiver();
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that was never registered throws, so the catch only logs
            // it.
            unregisterReceiver(m_NetworkChangeReceiver);
            m_NetworkChangeReceiver = null;
        } catch (Exception e) {
            Log.e("MyService", "onDestroy: ",e);
        }
    }

    private void registerNetworkChangeReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(m_NetworkChangeReceiver, filter);
    }

}
