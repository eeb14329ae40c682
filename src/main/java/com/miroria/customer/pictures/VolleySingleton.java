/*
 * Holds one Volley RequestQueue and one ImageLoader for the whole process. initialize with a
 * Context must run before getInstance, which otherwise throws IllegalStateException. ImageManager
 * sends its remote image requests through addToRequestQueue.
 */
package com.miroria.customer.pictures;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {
    private static volatile VolleySingleton instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private Context context;

    private VolleySingleton(Context context) {
        this.context = context;
        // The queue is built first because the ImageLoader below needs it.
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (VolleySingleton.class) {
                if (instance == null) {
                    // The application context keeps the queue from holding an Activity.
                    instance = new VolleySingleton(context.getApplicationContext());
                }
            }
        }
    }

    public static VolleySingleton getInstance() {
        if (instance == null) {
            throw new IllegalStateException(VolleySingleton.class.getName()
                    + "未初始化, 请先调用initialize(context).)");
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Creates the queue on first use if it does not exist yet, so the getter also serves the
        // constructor.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Context getContext() {
        return context;
    }
}
