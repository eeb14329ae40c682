/*
 * Declares the Retrofit endpoints for login, logout and registration, token refresh, areas and
 * organisations, and store, groupon, easy-buy and duty-free lists and details. It also covers the
 * home page, version check, products, account discounts, delivery addresses and the cart. Paths
 * are relative to the base URL set in RetrofitService, and each method returns a Call for the
 * caller to execute or enqueue. Every path except register/org carries ctype=3 in its query
 * string. Only registerOrgan sends a RequestBody; all other methods pass a map.
 */
package com.miroria.customer.interfaces;

import com.miroria.customer.bean.AccountRebateInfo;
import com.miroria.customer.bean.AddressInfo;
import com.miroria.customer.bean.AreaInfo;
import com.miroria.customer.bean.BaseBean;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.CartBaseInfo;
import com.miroria.customer.bean.CartInfo;
import com.miroria.customer.bean.DetailsDutyfreeInfo;
import com.miroria.customer.bean.DetailsFlagshipInfo;
import com.miroria.customer.bean.DetailsGrouponInfo;
import com.miroria.customer.bean.DutyFreeListInfo;
import com.miroria.customer.bean.EasyBuyDetailInfo;
import com.miroria.customer.bean.EasyBuyListInfo;
import com.miroria.customer.bean.GrouponListInfo;
import com.miroria.customer.bean.HomeInfo;
import com.miroria.customer.bean.NewEditAddressInfo;
import com.miroria.customer.bean.OrganInfo;
import com.miroria.customer.bean.ProductBeanInfo;
import com.miroria.customer.bean.StoreListInfo;
import com.miroria.customer.bean.UpdateInfo;
import com.miroria.customer.bean.UserInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface BaseService {

  // 登录
  @POST("login?ctype=3")
  Call<UserInfo> login(@QueryMap Map<String, String> params);

  // 登出
  @POST("login/out?ctype=3")
  Call<BaseBean> logout(@QueryMap Map<String, String> params);

  // 验证码
  @POST("sms/code?ctype=3")
  Call<BaseBean> sendSmsCode(@QueryMap Map<String, String> params);

  // 注册 基本信息
  @POST("register/basics?ctype=3")
  Call<BaseBean> registerBasics(@QueryMap Map<String, String> params);

  // 注册 完善信息
  @POST("register/perfect?ctype=3")
  Call<BaseBean> registerPerfect(@QueryMap Map<String, String> params);


  // 注册 单位
  @POST("register/org")
  Call<BaseBean> registerOrgan(@Body RequestBody body);

  // 修改密码
  @POST("change/password?ctype=3")
  Call<BaseBean> changePassword(@QueryMap Map<String, String> params);

  // 刷新token
  @GET("token/refresh?ctype=3")
  Call<UserInfo> refreshToken(@QueryMap Map<String, String> params);

  // 地区
  @GET("area/list?ctype=3")
  Call<AreaInfo> listAreas(@QueryMap Map<String, String> params);

  // 单位列表
  @GET("organ/list?ctype=3")
  Call<OrganInfo> listOrgans(@QueryMap Map<String, String> params);

  // 店铺列表
  @GET("store/list?ctype=3")
  Call<StoreListInfo> listStores(@QueryMap Map<String, String> params);

  // 特惠
  @GET("groupon/list?ctype=3")
  Call<GrouponListInfo> listGroupon(@QueryMap Map<String, String> params);


  // 易购
  @GET("easybuy/list?ctype=3")
  Call<EasyBuyListInfo> listEasyBuy(@QueryMap Map<String, String> params);

  // 易购详情
  @GET("easybuy/detail?ctype=3")
  Call<BaseCallResult<EasyBuyDetailInfo>> getEasyBuyDetail(@QueryMap Map<String, String> params);


  // 免税
  @GET("dutyfree/list?ctype=3")
  Call<DutyFreeListInfo> listDutyFree(@QueryMap Map<String, String> params);

  /**
   * Home page data, declared as HomeInfo rather than as a BaseCallResult<...> wrapper.
   */
  @GET("home?ctype=3")
  Call<HomeInfo> getHome(@QueryMap Map<String, String> params);

  /**
   * Version check; the update details come back inside BaseCallResult<UpdateInfo>, so callers read
   * them from that wrapper.
   */
  @GET("version?ctype=3")
  Call<BaseCallResult<UpdateInfo>> getVersion(@QueryMap Map<String, String> params);


  // 获取免税方案详情
  @GET("dutyfree/detail?ctype=3")
  Call<DetailsDutyfreeInfo> getDutyFreeDetail(@QueryMap Map<String, String> params);

  // 免税方案下商品列表
  @GET("prod/list?ctype=3")
  Call<DetailsDutyfreeInfo> listProductsDetail(@QueryMap Map<String, String> params);

  // 获取特惠详情
  @GET("groupon/detail?ctype=3")
  Call<DetailsGrouponInfo> getGrouponDetail(@QueryMap Map<String, String> params);

  // 获取旗舰店1的商品详细信息
  @GET("store/1?ctype=3")
  Call<DetailsFlagshipInfo> getFlagshipStoreOne(@QueryMap Map<String, String> params);

  // 获取旗舰店2的信息
  @GET("store/2?ctype=3")
  Call<DetailsFlagshipInfo> getFlagshipStoreTwo(@QueryMap Map<String, String> params);

  // 获取旗舰店3的商品
  @GET("store/3?ctype=3")
  Call<BaseCallResult<ProductBeanInfo>> getFlagshipProducts(@QueryMap Map<String, String> params);

  // 商品列表
  @GET("prod/list?ctype=3")
  Call<BaseCallResult<ProductBeanInfo>> listProducts(@QueryMap Map<String, String> params);

  // 获取个人账户中的折扣信息
  @GET("user/discount?ctype=3")
  Call<AccountRebateInfo> getAccountRebate(@QueryMap Map<String, String> params);

  // 获取收货地址列表
  @GET("address/list?ctype=3")
  Call<AddressInfo> listAddresses(@QueryMap Map<String, String> params);

  // 新增/编辑收货地址
  @POST("address/save?ctype=3")
  Call<NewEditAddressInfo> saveAddress(@QueryMap Map<String, String> params);

  // 删除地址
  @POST("address/delete?ctype=3")
  Call<BaseBean> deleteAddress(@QueryMap Map<String, String> params);

  // 获取店铺详情
  @GET("store/detail?ctype=3")
  Call<DetailsFlagshipInfo> getStoreDetail(@QueryMap Map<String, String> params);

  // 购物车列表
  @GET("cart/list?ctype=3")
  Call<CartInfo> listCart(@QueryMap Map<String, String> params);

  // 购物车商品总数
  @GET("cart/count?ctype=3")
  Call<CartBaseInfo> getCartCount(@QueryMap Map<String, String> params);

  // 删除购物车中的商品
  @GET("cart/delete?ctype=3")
  Call<CartBaseInfo> deleteCartItem(@QueryMap Map<String, String> params);

  // 更新购物车中的商品数量
  @POST("cart/updatePrdNum?ctype=3")
  Call<CartBaseInfo> updateCartQuantity(@QueryMap Map<String, String> params);
}
