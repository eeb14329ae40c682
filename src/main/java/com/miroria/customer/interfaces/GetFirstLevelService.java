package com.miroria.customer.interfaces;

import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.FirstCateInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

// Category
public interface GetFirstLevelService {

  // 获取一级分类
  @POST("cate/one?ctype=3")
  Call<BaseCallResult<FirstCateInfo>> getFirstLevelCategories(@QueryMap Map<String, String> params);

}
