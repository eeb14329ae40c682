/*
 * Shows an order confirmation screen for cart items passed in by the caller, and places the order.
 * onCreate reads the grouped cart items. buildCartJson flattens them to JSON, and
 * requestOrderConfirm fetches the server's confirmation data. bindOrderInfo then renders that data
 * as product rows, a default address and price totals. The address and invoice type are chosen on
 * child screens whose answers arrive in onActivityResult, and the choices are kept in
 * selectedAddress, receiptType and selectedInvoice. Submitting runs checkOrderInput and then
 * submitOrder, which joins each row's remark with the loaded order data into the place-order
 * request.
 */
package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.adapter.OrderConfirmAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseBean;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.OrderConfirmInfo;
import com.miroria.customer.bean.OrderInfo;
import com.miroria.customer.bean.ProductJson;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.OrderService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.ListViewForScrollView;
import com.miroria.customer.widget.NoDoubleClickListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OrderConfirmActivity extends BaseActivity {

    private static final String TAG = "OrderConfirmActivity";
    /**
     * Alias of the activity used as the Context inside listeners and callbacks, where a bare this
     * would mean the anonymous class.
     */
    private Context context = this;
    private Retrofit retrofit;
    /**
     * JSON array of every cart item from all groups, built once by buildCartJson and sent again on
     * each refresh by requestOrderConfirm.
     */
    private String cartJson;
    /**
     * Server confirmation data; it stays null until a response with data reaches bindOrderInfo,
     * and submitOrder reads its token, cart ids and order list.
     */
    private OrderConfirmInfo orderConfirmInfo;
    /**
     * Entries for the place-order request, refilled on each submit and indexed in step with
     * orderConfirmInfo.orderList.
     */
    private List<ProductJson> products = new ArrayList<>();
    /**
     * Cart items grouped as the caller passed them in the "info" extra; they are used only to
     * build cartJson.
     */
    private ArrayList<ArrayList<OrderInfo>> orderGroups;
    private int receiptType = 0;// 发票类型：0 不开发票，-1 专用发票，-2 普通发票
    /**
     * Invoice entries handed to InvoiceActivity, filled from the confirmation data and replaced by
     * any list that screen returns.
     */
    private ArrayList<OrderConfirmInfo.InvoiceInfo> invoiceList = new ArrayList<>();
    /**
     * Address sent with the order: the server's default one, or the one returned by the address
     * screen.
     */
    private OrderConfirmInfo.AddressInfo selectedAddress;
    /**
     * Invoice chosen in InvoiceActivity; its id is sent only when receiptType is -2.
     */
    private OrderConfirmInfo.InvoiceInfo selectedInvoice;
    /**
     * Created in bindOrderInfo; its count sets how many row remarks submitOrder collects.
     */
    private OrderConfirmAdapter orderAdapter;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.order_rv)
    ListViewForScrollView order_rv;
    @BindView(R.id.in_address)
    RelativeLayout in_address;
    @BindView(R.id.no_receiver)
    TextView no_receiver;
    @BindView(R.id.tv_receiver)
    TextView tv_receiver;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.total_price)
    TextView total_price;
    @BindView(R.id.tax_amount)
    TextView tax_amount;
    @BindView(R.id.free_tax_amount)
    TextView free_tax_amount;
    @BindView(R.id.special_receipt)
    CheckBox special_receipt;
    @BindView(R.id.common_receipt)
    CheckBox common_receipt;
    @BindView(R.id.no_receipt)
    CheckBox no_receipt;
    @BindView(R.id.common_receipt_title)
    TextView common_receipt_title;
    @BindView(R.id.layout_edit_receipt)
    RelativeLayout layout_edit_receipt;
    @BindView(R.id.submit_order)
    TextView submit_order;
    @BindView(R.id.layout_free_tax)
    RelativeLayout layout_free_tax;
    @BindView(R.id.layout_with_tax)
    RelativeLayout layout_with_tax;
    @BindView(R.id.iv_arrow_switch)
    ImageView iv_arrow_switch;
    @BindView(R.id.layout_tax_detail)
    LinearLayout layout_tax_detail;
    @BindView(R.id.amount_total)
    TextView amount_total;
    @BindView(R.id.amount_other)
    TextView amount_other;
    @BindView(R.id.amount_free_total)
    TextView amount_free_total;
    @BindView(R.id.iv_address_icon)
    ImageView addressIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_order_confirm);
        // A missing or empty list ends the screen at once with a toast.
        orderGroups = (ArrayList<ArrayList<OrderInfo>>) getIntent().getSerializableExtra("info");
        if (orderGroups == null || orderGroups.size() == 0) {
            Utils.showToast(this, "订单异常，请重试~");
            finish();
        } else {
            // Views are bound only on this branch, so nothing touches them on the finishing path.
            // Binding comes first because the receipt listeners attach to bound views. retrofit
            // must be set before buildCartJson, which ends by calling requestOrderConfirm.
            ButterKnife.bind(this);
            showActionBarTitle("提交订单");
            retrofit = RetrofitService.getInstance();
            setupReceiptListeners();
            buildCartJson();
        }
    }

    @Override
    @OnClick({R.id.in_address, R.id.layout_free_tax, R.id.submit_order, R.id.error_tv_refresh})
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // Opens the address screen in order mode, passing the current address id when one is
            // selected; the chosen address comes back under REQUEST_CODE_TWO in onActivityResult.
            case R.id.in_address:
                intent = new Intent(context, EditAddressActivity.class);
                intent.putExtra("isOrder", true);
                if (selectedAddress != null)
                    intent.putExtra("selectedId", selectedAddress.id);
                startActivityForResult(intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_TWO);
                break;
            case R.id.layout_free_tax:
                // Toggles the tax detail panel and swaps the arrow icon to match its new state.
                if (layout_tax_detail.getVisibility() == View.VISIBLE) {
                    layout_tax_detail.setVisibility(View.GONE);
                    iv_arrow_switch.setImageResource(R.mipmap.classify_more_close);
                } else {
                    iv_arrow_switch.setImageResource(R.mipmap.more_gray_open);
                    layout_tax_detail.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after this click returns and the newly shown
                    // panel has been laid out; scrolling at once could stop short of it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
            case R.id.submit_order:
                // The button is disabled before validation to block repeated submits.
                // checkOrderInput enables it again on every rejected input, and the answer of
                // submitOrder's request on every order that is not placed.
                submit_order.setClickable(false);
                submit_order.setBackgroundColor(context.getResources().getColor(R.color.gray_999));
                // Records an analytics event for the submit tap before validating.
                MobclickAgent.onEvent(context, "013");
                checkOrderInput();
                break;
            case R.id.error_tv_refresh:
                // Retries loading the confirmation data.
                requestOrderConfirm();
                break;

        }
    }

    // 检查用户提交的订单是否合法
    private void checkOrderInput() {
        // The receiver line is empty only after showNoAddress, because showAddress always writes a
        // prefix, so empty text means no address is chosen. The checks run in the order address,
        // invoice type, invoice title. The first one that fails shows its toast and re-enables the
        // button.
        if (TextUtils.isEmpty(tv_receiver.getText().toString())) {
            Utils.showToast(context, "请选择收货地址");
            submit_order.setClickable(true);
            submit_order.setBackgroundResource(R.drawable.selector_buy_bg_2);
        } else if (!common_receipt.isChecked() && !special_receipt.isChecked()
                && !no_receipt.isChecked()) {
            Utils.showToast(context, "请选择发票类型");
            submit_order.setClickable(true);
            submit_order.setBackgroundResource(R.drawable.selector_buy_bg_2);
        }else if (common_receipt.isChecked() && TextUtils.isEmpty(common_receipt_title.getText().toString())) {
            Utils.showToast(context, "请选择发票抬头");
            submit_order.setClickable(true);
            submit_order.setBackgroundResource(R.drawable.selector_buy_bg_2);
        } else {
            submitOrder();
        }

    }

    // 提交订单
    private void submitOrder() {
        // Cleared on every submit so a retry after a failed request does not append a second set
        // of entries.
        products.clear();
        for (int i = 0; i < orderAdapter.getCount(); i++) {
            // Remarks are read from the list's child views by position; a row without an et_msg
            // field sends an empty remark.
            View childView = order_rv.getChildAt(i);
            ProductJson productJson = new ProductJson();
            if (childView.findViewById(R.id.et_msg) != null) {
                EditText et_msg = (EditText) childView.findViewById(R.id.et_msg);
                productJson.remark = et_msg == null ? "" : et_msg.getText().toString();
            } else {
                productJson.remark = "";
            }

            products.add(productJson);
        }
        // The second pass fills each entry from the server order at the same index, so list row i
        // must match orderList entry i.
        for (int i = 0; i < orderConfirmInfo.orderList.size(); i++) {
            ProductJson productJson = products.get(i);
            OrderConfirmInfo.OrderInfo order = orderConfirmInfo.orderList.get(i);
            // Provider, group-buy and duty-free ids are set only when the server sent that part,
            // so absent parts leave the entry's starting values.
            if (order.provider != null)
                productJson.prvId = order.provider.id;
            if (order.groupon != null)
                productJson.grouponId = order.groupon.id;
            if (order.dutyfree != null)
                productJson.dutyfreeId = order.dutyfree.id;
            if (order.order != null) {
                productJson.type = order.order.type;
                productJson.grouponCount = order.order.grouponCount;
            }
            // Products are encoded as id_count pairs, each ending in a semicolon. For product 12
            // with count 2 and product 15 with count 1 this gives "12_2;15_1;".
            String prodCount = "";
            for (OrderConfirmInfo.ProductInfo product : order.productList) {
                prodCount += product.id + "_" + product.prodCount + ";";
            }
            productJson.prodCount = prodCount;
        }
        Gson gson = new Gson();
        String orderJson = gson.toJson(products);
        LogUtils.logDebug(TAG, orderJson);
        showProgressDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put("udid", Utils.getDeviceId(context));
        params.put("ver", Utils.getVersionName(context));
        params.put("userId", "" + ShareHelper.getUid(context));
        params.put("token", ShareHelper.getToken(context));
        // The order token and cart ids come from the confirmation response, so a submit depends on
        // a loaded orderConfirmInfo.
        params.put("orderToken", orderConfirmInfo.orderToken);
        params.put("addressId", selectedAddress.id);
        params.put("cartIds", orderConfirmInfo.cartIds);
        // For no invoice (0) or a special invoice (-1), the type number itself is sent as
        // invoiceId, for example "-1". Only a common invoice (-2) sends the chosen invoice's id.
        if (receiptType == 0 || receiptType == -1) {
            params.put("invoiceId", receiptType + "");
        } else {
            params.put("invoiceId", selectedInvoice.id);
        }
        params.put("orderJson", orderJson);
        OrderService service = retrofit.create(OrderService.class);
        service.placeOrder(params).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                dismissProgressDialog();
                submit_order.setClickable(true);
                submit_order.setBackgroundResource(R.drawable.selector_buy_bg_2);
                if (response.isSuccessful()) {
                    BaseBean result = response.body();
                    // RESULT_OK opens the result screen and returns RESULT_OK to the caller. A
                    // no-login result opens LoginActivity with FLAG_CART. Anything else shows the
                    // server message.
                    if (EwormConstant.RESULT_OK.equals(response.body().result)) {
                        startActivity(new Intent(context, OrderResultActivity.class));
                        setResult(RESULT_OK);
                        finish();
                    } else if (EwormConstant.RESULT_NO_LOGIN.equals(result.result)) {
                        // The login screen gets the cart flag, and this screen is not finished, so
                        // it is still underneath after login and the user can submit again.
                        Intent intent = new Intent(OrderConfirmActivity.this, LoginActivity.class);
                        intent.putExtra("flag", EwormConstant.FLAG_CART);
                        startActivity(intent);
                    } else {
                        Utils.showToast(context, result.errMsg);
                    }
                } else {
                    // A non-2xx HTTP status lands here without reading the body.
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // A network or conversion failure closes the dialog, brings the button back and
                // logs the error before the toast.
                dismissProgressDialog();
                submit_order.setClickable(true);
                submit_order.setBackgroundResource(R.drawable.selector_buy_bg_2);
                LogUtils.logError(TAG, t.toString());
                Utils.showToast(context, getString(R.string.network_error));
            }
        });
    }

    // 读取订单详情
    private void requestOrderConfirm() {
        // Without a connection no request is sent, and the footer switches to STATE_NONE instead.
        if (!HttpUtil.isNetworkConnected(this)) {
            Utils.showToast(this, getString(R.string.network_error));
            setupFooterState(EwormConstant.STATE_NONE);
        } else {
            showProgressDialog(true);
            // Called before the request, so the bottom bar is reset on every load, including
            // retries from the refresh button.
            resetBottomBar();
            OrderService service = retrofit.create(OrderService.class);
            Map<String, String> params = new HashMap<>();
            params.put("udid", Utils.getDeviceId(this));
            params.put("ver", Utils.getVersionName(this));
            params.put("userId", ShareHelper.getUid(context) + "");
            params.put("token", ShareHelper.getToken(context));
            // cartJson is the flattened cart from buildCartJson; the response carries orders,
            // addresses, invoices and prices for it.
            params.put("cartJson", cartJson);
            service.getOrderConfirmation(params).enqueue(new BaseCallBack<BaseCallResult<OrderConfirmInfo>>() {

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(Response<BaseCallResult<OrderConfirmInfo>> response) {
                    // A null body or null data leaves the screen unchanged.
                    if (response.body() != null && response.body().data != null) {
                        orderConfirmInfo = response.body().data;
                        bindOrderInfo();
                    }
                }

                @Override
                public void onErrorMessage(String errorMsg) {
                    Utils.showToast(context, errorMsg);
                }

                @Override
                public void onHttpError() {
                    // An HTTP error status shows the HTTP_NOT_FOUND footer state.
                    setupFooterState(EwormConstant.HTTP_NOT_FOUND);
                }

                @Override
                public void onFailure(Call<BaseCallResult<OrderConfirmInfo>> call, Throwable t) {
                    // The base callback's failure handling runs first, then the error is logged
                    // and the footer set to STATE_NONE.
                    super.onFailure(call, t);
                    LogUtils.logError(TAG, t.toString());
                    setupFooterState(EwormConstant.STATE_NONE);
                }
            });
        }
    }

    // 设置发票选项
    private void setupReceiptListeners() {
        // The three boxes act as one choice kept in receiptType. Checking special or none unchecks
        // the other two and clears the common title. The common box is driven by clicks and
        // onActivityResult rather than by a checked-change listener.
        special_receipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    receiptType = -1;
                    common_receipt_title.setText("");
                    common_receipt.setChecked(false);
                    // The common box's icon is set by hand, so it is reset each time the box is
                    // unchecked.
                    common_receipt.setButtonDrawable(R.mipmap.receipt_check_unselected);
                    no_receipt.setChecked(false);
                }
            }
        });
        // Tapping the common box toggles it before this listener opens InvoiceActivity, and
        // onActivityResult then sets or restores its state from the answer.
        common_receipt.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InvoiceActivity.class);
                intent.putExtra("data", invoiceList);
                startActivityForResult(intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_ONE);
            }
        }));
        no_receipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same reset as for the special box, with receiptType 0 for no invoice.
                    receiptType = 0;
                    common_receipt.setChecked(false);
                    common_receipt.setButtonDrawable(R.mipmap.receipt_check_unselected);
                    special_receipt.setChecked(false);
                    common_receipt_title.setText("");
                }
            }
        });
    }

    // 绑定订单详情
    private void bindOrderInfo() {
        // Runs after a confirmation load with data; the content and the submit button become
        // visible here.
        scrollView.setVisibility(View.VISIBLE);
        submit_order.setVisibility(View.VISIBLE);
        // 加载商品清单
        orderAdapter = new OrderConfirmAdapter(this, orderConfirmInfo.orderList);
        order_rv.setAdapter(orderAdapter);
        // Appends to the list that InvoiceActivity will receive.
        invoiceList.addAll(orderConfirmInfo.invoiceList);
        // Only an address with isDefault equal to 1 is preselected. If none is flagged, or the
        // list is null or empty, the no-address view shows and checkOrderInput refuses the order.
        if (orderConfirmInfo.addressList != null && orderConfirmInfo.addressList.size() > 0) {
            boolean hasDefault = false;
            for (OrderConfirmInfo.AddressInfo addressInfo : orderConfirmInfo.addressList) {
                if (addressInfo.isDefault == 1) {
                    selectedAddress = addressInfo;
                    showAddress(addressInfo);
                    hasDefault = true;
                    break;
                }
            }
            if (!hasDefault) {
                showNoAddress();
            }
        } else {
            showNoAddress();
        }
        String unit = getString(R.string.unit_rmb);
        String total = Utils.formatMoneyTwo(orderConfirmInfo.totalPrice);
        total_price.setText(Utils.applyStyledSpans(context, unit + total, 1, 1, 0, 15, 0));

        String taxPrice = Utils.formatMoneyTwo(orderConfirmInfo.withTaxPrice);
        // The taxed amount row shows only when the formatted value parses above zero; otherwise
        // the row is hidden and its text set to zero.
        if (!TextUtils.isEmpty(taxPrice) && !(Double.parseDouble(taxPrice) <= 0)) {
            layout_with_tax.setVisibility(View.VISIBLE);
            tax_amount.setText(Utils.applyStyledSpans(context, unit + taxPrice, 0, 1, 0, 15, 0));
        } else {
            layout_with_tax.setVisibility(View.GONE);
            tax_amount.setText(Utils.applyStyledSpans(context, unit + "0.00", 0, 1, 0, 15, 0));
        }
        String freeTaxPrice = Utils.formatMoneyTwo(orderConfirmInfo.dutyfreePrice);
        // A positive duty-free amount fills the breakdown lines. Otherwise the layout_free_tax
        // row, which opens the breakdown in onClick, is hidden.
        if (!TextUtils.isEmpty(freeTaxPrice) && Double.parseDouble(freeTaxPrice) > 0) {
            free_tax_amount.setText(Utils.applyStyledSpans(context, unit + freeTaxPrice, 0, 1, 0, 15, 0));

            amount_total.setText("商品金额：" + unit + Utils.formatMoneyTwo(orderConfirmInfo.productPrice));
            amount_other.setText("代理服务费及杂费：" + unit + Utils.formatMoneyTwo(orderConfirmInfo.amountService));
            amount_free_total.setText("免税总金额：" + unit + Utils.formatMoneyTwo(orderConfirmInfo.dutyfreePrice) + "（多退少补）");
        } else {
            layout_free_tax.setVisibility(View.GONE);
        }
    }

    private void showNoAddress() {
        addressIcon.setVisibility(View.GONE);
        no_receiver.setVisibility(View.VISIBLE);
        tv_receiver.setText("");
        tv_phone.setText("");
        tv_address.setText("");
    }

    private void showAddress(OrderConfirmInfo.AddressInfo addressInfo) {
        addressIcon.setVisibility(View.VISIBLE);
        no_receiver.setVisibility(View.GONE);
        // A contact name longer than four characters is cut to four plus an ellipsis, so "ABCDEFG"
        // becomes "ABCD...". A phone number longer than eleven characters is cut to eleven the
        // same way.
        if (!TextUtils.isEmpty(addressInfo.contact) && addressInfo.contact.length() > 4) {
            tv_receiver.setText("收货人：" + addressInfo.contact.substring(0, 4) + "...");
        } else {
            tv_receiver.setText("收货人：" + addressInfo.contact);
        }
        if (!TextUtils.isEmpty(addressInfo.telephone) && addressInfo.telephone.length() > 11) {
            tv_phone.setText(addressInfo.telephone.substring(0, 11) + "...");
        } else {
            tv_phone.setText(addressInfo.telephone);
        }
        // Province, city and street are joined with no separator.
        tv_address.setText(addressInfo.province + addressInfo.city + addressInfo.address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_ONE answers come from InvoiceActivity, and REQUEST_CODE_TWO answers from
        // the address screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_ONE) {
                // A returned list replaces the invoice list, so changes made in InvoiceActivity
                // are passed back on the next visit.
                if (data.getSerializableExtra("data") != null) {
                    invoiceList.clear();
                    invoiceList.addAll((Collection<? extends OrderConfirmInfo.InvoiceInfo>) data.getSerializableExtra("data"));
                }
                if (data.getSerializableExtra("selected") != null) {
                    selectedInvoice = (OrderConfirmInfo.InvoiceInfo) data.getSerializableExtra("selected");
                    common_receipt_title.setText(selectedInvoice.title);
                }
                // An OK answer from the invoice screen always selects the common type, even
                // without a selected entry; in that case the empty title still blocks the submit
                // in checkOrderInput.
                receiptType = -2;
                // The other two boxes are unchecked here; their listeners act only on being
                // checked, so this leaves receiptType at -2.
                special_receipt.setChecked(false);
                no_receipt.setChecked(false);
                common_receipt.setChecked(true);
                common_receipt.setButtonDrawable(R.mipmap.receipt_check_selected);
            } else if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_TWO) {
                // An OK answer without an address shows the no-address view. selectedAddress keeps
                // its old value, but the empty receiver line blocks the submit.
                if (data.getSerializableExtra("address") != null) {
                    selectedAddress = (OrderConfirmInfo.AddressInfo) data.getSerializableExtra("address");
                    showAddress(selectedAddress);
                } else {
                    showNoAddress();
                }
            }
        } else {
            // Leaving the invoice screen without OK undoes the toggle caused by the tap. The
            // common box is unchecked when the title is empty or receiptType is not -2. Otherwise
            // common stays the active type and its checked look is restored.
            if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_ONE) {
                if (TextUtils.isEmpty(common_receipt_title.getText().toString())) {
                    common_receipt.setChecked(false);
                    common_receipt.setButtonDrawable(R.mipmap.receipt_check_unselected);
                } else {
                    if (receiptType != -2) {
                        common_receipt.setChecked(false);
                        common_receipt.setButtonDrawable(R.mipmap.receipt_check_unselected);
                    } else {
                        special_receipt.setChecked(false);
                        no_receipt.setChecked(false);
                        common_receipt.setChecked(true);
                        common_receipt.setButtonDrawable(R.mipmap.receipt_check_selected);
                    }
                }
            }
        }
    }

    private void buildCartJson() {
        // Flattens the groups into one list, so groups [a, b] and [c] become [a, b, c]. The list
        // is then serialized with Gson as cartJson, and the confirmation data is loaded for it.
        ArrayList<OrderInfo> checkedOrders = new ArrayList<>();
        for (int i = 0; i < orderGroups.size(); i++) {
            checkedOrders.addAll(orderGroups.get(i));
        }
        Gson gson = new Gson();
        cartJson = gson.toJson(checkedOrders);
        requestOrderConfirm();
    }
}
