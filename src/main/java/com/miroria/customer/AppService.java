/*
 * A started service that cannot be bound: onBind returns null, so clients can only start or stop
 * it.
 */
package com.miroria.customer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that MainActivity starts with the main frame and stops when the app exits.
 */
public class AppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
