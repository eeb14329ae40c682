/*
 * Holds a process-wide Volley request queue and an image loader backed by a bitmap LRU cache. init
 * must run before any other method: the getters throw IllegalStateException until then, and
 * addRequest and cancelAll use the queue directly.
 */
package com.miroria.customer.http;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 网络请求管理类
 */
public class Requestmanager {


    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    /**
     * 初始化
     */
    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // 使用1/8作为缓存
        int cacheSize = 1024 * 1024 * memClass / 8;//取的是应用的1/8内存作为缓存
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
    }

    /**
     * 获取请求队列
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }


    /**
     * 添加请求任务
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
            // Only tagged requests get this policy: a 500000 ms initial timeout, one retry and a
            // backoff multiplier of 1.0. Untagged requests keep Volley's default policy.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    500000,
                    1,
                    1.0f));
        }
        requestQueue.add(request);
    }


    /**
     * 关闭请求任务
     */
    public static void cancelAll(Object tag) {
        // Cancels every queued or running request whose tag equals the given one, so pass the same
        // tag that was used in addRequest.
        requestQueue.cancelAll(tag);
    }


    /**
     * 获取图片加载器
     */
    public static ImageLoader getImageLoader() {
        if (imageLoader != null) {
            return imageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }

    }
}
