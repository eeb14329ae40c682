/*
 * Declares two Retrofit feedback endpoints. The image upload sends a raw RequestBody with no
 * ctype. The feedback submission sends its fields as query parameters with ctype=3.
 */
package com.miroria.customer.interfaces;

import com.miroria.customer.bean.BaseResultInfo;
import com.miroria.customer.bean.FeedbackImgInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface FeedbackService {

  // 图片上传
  @POST("img/upload")
  Call<FeedbackImgInfo> uploadImage(@Body RequestBody body);

  // 添加反馈意见
  @POST("feedback/add?ctype=3")
  Call<BaseResultInfo> addFeedback(@QueryMap Map<String, String> params);
}
