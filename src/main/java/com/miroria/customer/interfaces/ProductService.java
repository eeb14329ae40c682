package com.miroria.customer.interfaces;

import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.BaseResultInfo;
import com.miroria.customer.bean.ProductBeanInfo;
import com.miroria.customer.bean.ProductDetailInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

// Product
public interface ProductService {

  // 商品列表
  @GET("prod/list?ctype=3")
  Call<BaseCallResult<ProductBeanInfo>> listProducts(@QueryMap Map<String, String> params);

  // 获取商品详情
  @GET("prod/detail?ctype=3")
  Call<BaseCallResult<ProductDetailInfo>> getProductDetail(@QueryMap Map<String, String> params);

  // 添加关注商品
  @POST("user/addFavorite?ctype=3")
  Call<BaseResultInfo> addFavorite(@QueryMap Map<String, String> params);

  // 取消关注
  @POST("user/delFavorite?ctype=3")
  Call<BaseResultInfo> removeFavorite(@QueryMap Map<String, String> params);

  // 购物车
  @POST("cart/add?ctype=3")
  Call<BaseResultInfo> addToCart(@QueryMap Map<String, String> params);

  // 关注商品列表
  @GET("user/favorite?ctype=3")
  Call<BaseCallResult<ProductBeanInfo>> listFavorites(@QueryMap Map<String, String> params);
}
