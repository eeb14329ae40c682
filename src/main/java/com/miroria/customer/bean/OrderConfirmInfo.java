/*
 * Holds the data for confirming an order before it is placed: price totals, the cart ids and order
 * token, and lists of addresses, invoices and per-provider orders. Each OrderInfo groups one
 * provider's Order amounts with its ProductInfo lines and optional group-buy and duty-free data.
 * Amounts and counts are kept as strings, so any arithmetic needs parsing first. Inside this file
 * the nested OrderInfo and ProductInfo hide the top-level beans of the same names in this package.
 */
package com.miroria.customer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderConfirmInfo extends BaseInfo {

    public String productPrice = null;
    public String dutyfreePrice = null;
    public String withTaxPrice = null;

    public String amountService = null;
    public String totalExpressFee = null;
    public String totalPrice = null;

    public String cartIds = null;
    public String orderToken = null;

    /**
     * The three lists start empty rather than null, so callers can iterate them before anything is
     * added.
     */
    public ArrayList<AddressInfo> addressList = new ArrayList<AddressInfo>();
    public ArrayList<InvoiceInfo> invoiceList = new ArrayList<InvoiceInfo>();
    public ArrayList<OrderInfo> orderList = new ArrayList<OrderInfo>();

    public static class AddressInfo implements Serializable {
        public String city = null;
        public String cityId = null;
        public String province = null;
        public String provinceId = null;
        public String address = null;
        public String contact = null;
        public String telephone = null;
        public String id = null;
        public int isDefault = 0;
        public String areaId = null;
    }

    public static class InvoiceInfo implements Serializable {
        public String title = null;
        public int type;
        public String id = null;
    }

    public static class OrderInfo implements Serializable {
        /**
         * Each of these references stays null until set, so code reading an OrderInfo has to check
         * each before use.
         */
        public ProviderInfo provider = null;
        public GroupOnInfo groupon = null;
        public DutyFreeInfo dutyfree = null;
        public Order order = null;
        public ArrayList<ProductInfo> productList = new ArrayList<ProductInfo>();
    }

    public static class ProviderInfo implements Serializable {
        public String id = null;
        public String name = null;
    }

    public static class GroupOnInfo implements Serializable {
        public String id = null;
        public String imgUrl = null;
        public String name = null;
        public String groupOnPrice = null;
    }

    public static class DutyFreeInfo implements Serializable {
        public String id = null;
    }

    public static class Order implements Serializable {
        public String grouponCount = null;
        /**
         * Unlike the amount fields, type is a primitive and reads 0 when never assigned.
         */
        public int type;
        public String amountAct = null;
        public String amountProd = null;
        public String amountService = null;
        public String amountExpress = null;
        public String id = null;
        public String exchangeRate = null;
        public String symbol = null;
    }

    public static class ProductInfo implements Serializable {
        public String name = null;
        public String id = null;
        public String specification = null;
        public String prodCount = null;
        public String imgUrl = null;
        public String initPrice = null;
        public String tradePrice = null;
        public String symbol = null;
    }
}
