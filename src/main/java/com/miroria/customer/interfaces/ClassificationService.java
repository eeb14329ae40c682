/*
 * Declares one Retrofit endpoint that lists product categories, sending the map entries as query
 * parameters alongside ctype=3.
 */
package com.miroria.customer.interfaces;

import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.ClassifyModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

// 商品分类
public interface ClassificationService {

  @GET("cate/list?ctype=3")
  Call<BaseCallResult<ClassifyModel>> listCategories(@QueryMap Map<String, String> params);
}
