/*
 * Declares the Retrofit order endpoints: listing, detail, pre-placement confirmation, placing,
 * state operations, invoice titles and order counts. Every call sends its map as query parameters
 * with ctype=3, including the POST calls.
 */
package com.miroria.customer.interfaces;

import com.miroria.customer.bean.AccountOrderInfo;
import com.miroria.customer.bean.BaseBean;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.InvoiceBean;
import com.miroria.customer.bean.OrderConfirmInfo;
import com.miroria.customer.bean.OrderCountBean;
import com.miroria.customer.bean.OrderDetailInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * operateOrder declares the raw BaseCallResult type, while the other calls declare a typed payload
 * or BaseBean. Its state change is sent as a GET.
 */
public interface OrderService {

  // 订单列表
  @GET("order/list?ctype=3")
  Call<BaseCallResult<AccountOrderInfo>> listOrders(@QueryMap Map<String, String> params);

  // 订单详情
  @GET("order/detail?ctype=3")
  Call<BaseCallResult<OrderDetailInfo>> getOrderDetail(@QueryMap Map<String, String> params);

  // 确认订单信息
  @POST("order/trade?ctype=3")
  Call<BaseCallResult<OrderConfirmInfo>> getOrderConfirmation(@QueryMap Map<String, String> params);

  // 提交订单
  @POST("order/place?ctype=3")
  Call<BaseBean> placeOrder(@QueryMap Map<String, String> params);

  // 订单取消、关闭、确认收货
  @GET("order/operate?ctype=3")
  Call<BaseCallResult> operateOrder(@QueryMap Map<String, String> params);

  // 发票抬头添加
  @POST("invoice/add?ctype=3")
  Call<BaseCallResult<InvoiceBean>> addInvoice(@QueryMap Map<String, String> params);

  // 订单数量
  @GET("order/number?ctype=3")
  Call<BaseCallResult<OrderCountBean>> getOrderCount(@QueryMap Map<String, String> params);
}
