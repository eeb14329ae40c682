package com.miroria.customer.bean;

import java.util.List;

/**
 * 收货地址列表: data is the list of addresses, in the form the order confirmation uses.
 */
public class AddressInfo extends BaseCallResult<List<OrderConfirmInfo.AddressInfo>> {
}
