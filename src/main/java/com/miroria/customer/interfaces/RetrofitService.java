/*
 * Lazily builds one shared Retrofit instance with Gson conversion, the Contants.APPBASE_URL base
 * URL and an OkHttp client that logs through LogUtils. Double-checked locking on the volatile
 * field means concurrent first calls build it only once.
 */
package com.miroria.customer.interfaces;

import com.miroria.customer.bean.Contants;
import com.miroria.customer.util.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {

  private static volatile Retrofit instance;

  private RetrofitService() {

  }

  public static Retrofit getInstance() {
    if (instance == null) {
      synchronized (RetrofitService.class) {
        if (instance == null) {
          HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
              LogUtils.logInfo("RetrofitLog", message);
            }
          });
          // Level BODY logs the headers and bodies of every request and response.
          loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
          instance = new Retrofit.Builder()
              .addConverterFactory(GsonConverterFactory.create())
              .client(new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()).baseUrl(Contants.APPBASE_URL).build();

        }
      }
    }

    return instance;
  }

}
