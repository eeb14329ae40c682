package com.miroria.customer.interfaces;

import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.HotWordInfo;

import retrofit2.Call;
import retrofit2.http.GET;

// Search
public interface HotWordService {

  // 热门搜索词
  @GET("prod/hot?ctype=3")
  Call<BaseCallResult<HotWordInfo>> getHotWords();

}
