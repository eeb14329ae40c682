/*
 * Runs once per process before any activity starts, and sets up the HTTP request manager, the
 * memory bitmap cache and the Volley singleton in that order, each from the application context.
 */
package com.miroria.customer;

import android.app.Application;

import com.miroria.customer.http.Requestmanager;
import com.miroria.customer.pictures.MyMemoryCache;
import com.miroria.customer.pictures.VolleySingleton;

/**
 * Sets up, before any screen, the request queues that BaseTask, BaseTask1 and ImageManager send
 * through and the bitmap cache that ImageManager and BitmapCache read.
 */
public class CustomerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Requestmanager.init(this);
        MyMemoryCache.initialize(this);
        VolleySingleton.initialize(this);
    }
}
