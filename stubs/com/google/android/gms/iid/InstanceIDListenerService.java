/*
 * Stand-in for Google Play services' InstanceIDListenerService: a service that hears when the
 * app's instance token must be fetched again.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    /**
     * Every start runs onTokenRefresh here, whatever the intent; Play services runs it only when
     * asked to refresh.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
