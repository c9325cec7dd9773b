// Stand-in for Leanplum's FCM token listener service (absent from leanplum-fcm 5.4.0, whose LeanplumPushFirebaseMessagingService.onNewToken registers the token): a start runs onTokenRefresh().
package com.leanplum;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LeanplumPushFcmListenerService extends Service {
    public void onTokenRefresh() {
    }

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
