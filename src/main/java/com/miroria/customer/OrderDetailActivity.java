/*
 * Loads one order's details from the server using the order id passed in the launching intent, and
 * renders its status, address, invoice, store name, prices and product list. The same screen lets
 * the user cancel the order, confirm receipt or refuse receipt. Each of these choices goes through
 * a yes/no dialog, then sends an operate request, then reloads the details. onCreate must run
 * initApi before loadOrderDetail, because every request goes through the orderService it creates.
 * showOrder stores the order status in orderStatus, and onClick reads it later to decide which
 * operation the shared confirm button means.
 */
package com.miroria.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.adapter.OrderDetailProductAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.OrderDetailInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.OrderService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OrderDetailActivity extends BaseActivity {

    private static final String TAG = "OrderDetailActivity";
    /**
     * Assigned only when a non-empty order id is present; the request callbacks, toasts and
     * dialogs use it afterwards.
     */
    private Context context;
    /**
     * Taken from the "orderId" intent extra and sent unchanged with both the detail request and
     * every operate request.
     */
    private String orderId;

    /**
     * Replaced each time showConfirmDialog runs. The button listeners dismiss whatever dialog this
     * field holds at the moment of the click.
     */
    private AlertDialog dialog;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    //收货地址信息
    @BindView(R.id.tv_receiver)
    TextView tv_receiver;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_address)
    TextView tv_address;

    //物流信息
    @BindView(R.id.layout_delivery)
    RelativeLayout layout_delivery;
    @BindView(R.id.delivery_company)
    TextView delivery_company;
    @BindView(R.id.delivery_num)
    TextView delivery_num;

    //商品列表
    @BindView(R.id.detail_product_lv)
    ListView detail_product_lv;
    private OrderDetailProductAdapter productAdapter;

    //底部价格信息
    @BindView(R.id.group_free_tag)
    ImageView group_free_tag;
    @BindView(R.id.tv_delivery)
    TextView tv_delivery;
    @BindView(R.id.tv_remarks)
    TextView tv_remarks;
    @BindView(R.id.layout_free_other)
    RelativeLayout layout_free_other;
    @BindView(R.id.tv_other_cost)
    TextView tv_other_cost;
    @BindView(R.id.layout_free_price)
    RelativeLayout layout_free_price;
    @BindView(R.id.tv_free_total)
    TextView tv_free_total;
    @BindView(R.id.tv_rate)
    TextView tv_rate;
    @BindView(R.id.v_divider_5)
    View v_divider_5;
    @BindView(R.id.v_divider_6)
    View v_divider_6;

    @BindView(R.id.iv_arrow_more)
    ImageView iv_arrow_more;

    @BindView(R.id.tv_deal_total)
    TextView tv_deal_total;

    @BindView(R.id.order_state)
    TextView order_state;

    @BindView(R.id.freeduty_state)
    TextView freeduty_state;

    @BindView(R.id.order_type)
    TextView order_type;
    @BindView(R.id.tv_order_no)
    TextView tv_order_no;
    @BindView(R.id.tv_order_time)
    TextView tv_order_time;

    @BindView(R.id.ll_operation)
    LinearLayout ll_operation;
    @BindView(R.id.tv_cancel_received)
    TextView tv_cancel_received;
    @BindView(R.id.tv_confirm_received)
    TextView tv_confirm_received;

    /**
     * Set only in showOrder, so it keeps the int default of 0 until a detail response has been
     * rendered.
     */
    private int orderStatus;

    @BindView(R.id.tv_store_name)
    TextView tv_store_name;
    @BindView(R.id.tv_receipt)
    TextView tv_receipt;

    private Retrofit retrofit;
    private OrderService orderService;

    /**
     * Holds the data of the last successful detail response; a failed reload leaves the previous
     * value and screen in place.
     */
    private OrderDetailInfo orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_order_detail);
        showActionBarTitle("订单详情");
        ButterKnife.bind(this);

        orderId = getIntent().getStringExtra("orderId");

        // A missing or empty extra closes the screen before context is set or the API is built, so
        // none of the request methods may run in this case.
        if (TextUtils.isEmpty(orderId)) {
            Utils.showToast(this, "订单ID有误，该订单不存在");
            finish();
        } else {
            context = this;
            initApi();
            loadOrderDetail();
        }
    }

    private void initApi() {
        // The "more" arrow is hidden every time the screen opens, before any data arrives.
        iv_arrow_more.setVisibility(View.GONE);

        retrofit = RetrofitService.getInstance();
        orderService = retrofit.create(OrderService.class);
    }

    /**
     * Called from onCreate, from the refresh case in onClick and after a successful operation. It
     * checks login first, then the network, and only then builds and posts the request.
     */
    private void loadOrderDetail() {
        String uid = ShareHelper.getUid(context);
        // Without a stored uid the user is sent to login and this screen closes, so nothing else
        // happens on this call.
        if (TextUtils.isEmpty(uid)) {
            //没有登录，跳转到登录页
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // When offline no request is made; only a toast appears and the footer state is set to
        // STATE_NONE.
        if (!HttpUtil.isNetworkAvailable(this)) {
            Utils.showToast(this, getResources().getString(R.string.network_error));
            setupFooterState(EwormConstant.STATE_NONE);
        } else {
            // The bottom bar is reset before each request, so a reload does not keep the previous
            // state.
            resetBottomBar();

            showProgressDialog(true);
            Map<String, String> params = new HashMap<>();
            params.put("udid", Utils.getDeviceId(this));
            params.put("ver", Utils.getVersionName(this));
            // Appending "" turns the stored uid into the String the parameter map requires.
            params.put("userId", ShareHelper.getUid(this) + "");
            params.put("token", ShareHelper.getToken(this));
            params.put("orderId", orderId);

            Call<BaseCallResult<OrderDetailInfo>> orderCall = orderService.getOrderDetail(params);
            orderCall.enqueue(new BaseCallBack<BaseCallResult<OrderDetailInfo>>() {
                @Override
                public void onSuccess(Response<BaseCallResult<OrderDetailInfo>> response) {
                    // A null body or null data changes nothing on screen and shows no message; the
                    // progress dialog is still dismissed in onFinish.
                    if (response.body() != null && response.body().data != null) {
                        orderDetail = response.body().data;
                        showOrderDetail();
                    }
                }

                @Override
                public void onErrorMessage(String message) {
                    Utils.showToast(context, message);
                }

                @Override
                public void onHttpError() {
                    setupFooterState(EwormConstant.HTTP_NOT_FOUND);
                }

                @Override
                public void onTokenExpired() {
                    // The base handling runs first, then the screen closes, since the details
                    // cannot be fetched without a valid token.
                    super.onTokenExpired();
                    finish();
                }

                @Override
                public void onFailure(Call<BaseCallResult<OrderDetailInfo>> call, Throwable t) {
                    super.onFailure(call, t);
                    // Logged at info level here, while operateOrder logs its failures as errors.
                    LogUtils.logInfo(TAG, t.toString());
                    setupFooterState(EwormConstant.STATE_NONE);
                }

                @Override
                public void onFinish() {
                    // Dismisses the progress dialog that was opened just before the request was
                    // enqueued.
                    dismissProgressDialog();
                }
            });
        }
    }

    private void showOrderDetail() {
        //显示订单详情信息
        scrollView.setVisibility(View.VISIBLE);
        // Scrolling to the top means a reload after an operation shows the order from its
        // beginning again.
        scrollView.scrollTo(0, 0);

        // The order section is rendered first because it sets orderStatus and the operation bar
        // that the rest of the screen depends on.
        showOrder(orderDetail.order);
        showAddress(orderDetail.address);
        showInvoice(orderDetail.invoice);
        showProvider(orderDetail.provider);
    }

    private void showProvider(OrderDetailInfo.ProviderInfo provider) {
        String name = "";
        if (provider != null && !TextUtils.isEmpty(provider.name)) {
            name = provider.name;
            // Store names longer than ten characters are cut, e.g. a 12-character name shows its
            // first 10 characters followed by "...".
            if (name.length() > 10) {
                tv_store_name.setText(name.substring(0, 10) + "...");
            } else {
                tv_store_name.setText(name);
            }
        } else {
            tv_store_name.setText("");
        }
    }

    private void showInvoice(OrderDetailInfo.InvoiceInfo invoice) {
        String text = "";
        // Type 0 means no invoice and -1 a VAT special invoice. Any other value is shown as a
        // general invoice followed by its title.
        if (invoice.type == 0) {
            text = "发票信息：暂不开票";
        } else {
            if (invoice.type == -1) {
                text = "发票信息：";
                text += "增值税专用发票 ";
            } else {
                text = "发票信息：";
                text += "普通发票-" + invoice.title;
            }
        }

        tv_receipt.setText(text);
    }

    private void showAddress(OrderDetailInfo.AddressInfo address) {
        // A contact longer than four characters is cut, e.g. a 6-character name shows 4 characters
        // plus "..."; shorter names are shown whole.
        if (!TextUtils.isEmpty(address.contact) && address.contact.length() > 4) {
            tv_receiver.setText("收货人：" + address.contact.substring(0, 4) + "...");
        } else {
            tv_receiver.setText("收货人：" + address.contact);
        }

        // Phone numbers over 11 characters are cut to 11 and followed by "...".
        if (!TextUtils.isEmpty(address.telephone) && address.telephone.length() > 11) {
            tv_phone.setText(address.telephone.substring(0, 11) + "...");
        } else {
            tv_phone.setText(address.telephone);
        }

        // Province, city and street are joined directly with no separator between them.
        tv_address.setText(address.province + address.city + address.address);
    }

    private void showOrder(OrderDetailInfo.OrderInfo order) {
        // The bar is hidden first, so any status that no branch below matches leaves the operation
        // buttons hidden.
        ll_operation.setVisibility(View.GONE);
        String stateText = "";
        String freedutyText = "";
        orderStatus = order.status;
        if (orderStatus == EwormConstant.MODE_THREE) {
            //等待买家收货
            stateText = "商家已发货";
            // A shipped order can be confirmed as received; refusal is offered only when the order
            // is not duty-free.
            ll_operation.setVisibility(View.VISIBLE);

            if (order.type == EwormConstant.STATE_THREE) {
                //免税订单不允许退货
                tv_cancel_received.setVisibility(View.GONE);
            } else {
                //普通订单、团购订单申请退货
                tv_cancel_received.setVisibility(View.VISIBLE);
            }
        } else if (orderStatus == EwormConstant.MODE_TWO || orderStatus == EwormConstant.MODE_ONE) {
            //待付款、待发货
            stateText = "等待商家发货";
            // Awaiting payment and awaiting shipment both allow only cancellation. The refuse
            // button is hidden and the confirm button is relabelled as cancel.
            ll_operation.setVisibility(View.VISIBLE);
            tv_cancel_received.setVisibility(View.GONE);
            tv_confirm_received.setText("取消订单");

            if (order.type == EwormConstant.STATE_THREE) {
                //免税订单显示集采进度，集采状态达到3后不可再操作
                int dutyfreeStatus = order.dutyfreeStatus;
                // The cancel bar stays visible only below group-purchase progress 3, e.g. status 2
                // shows it while 3 or 21 hide it.
                if (dutyfreeStatus < 3) {
                    ll_operation.setVisibility(View.VISIBLE);
                } else {
                    ll_operation.setVisibility(View.GONE);
                }

                // Statuses 3 and 21 share one message. Any status not listed leaves freedutyText
                // empty, so the extra status line is hidden further down.
                if (dutyfreeStatus == 3 || dutyfreeStatus == 21) {
                    freedutyText = "集采已成单，待签合同";
                } else if (dutyfreeStatus == 4) {
                    freedutyText = "集采已完成合同，正在办单证";
                } else if (dutyfreeStatus == 5) {
                    freedutyText = "集采已完成单证，正在备货";
                } else if (dutyfreeStatus == 6) {
                    freedutyText = "集采正在清关";
                } else if (dutyfreeStatus == 7) {
                    freedutyText = "集采已清关，正在发货";
                }
            }
        } else if (orderStatus == EwormConstant.MODE_FOUR) {
            stateText = "已确认收货";
        } else if (orderStatus == EwormConstant.MODE_FIVE) {
            stateText = "已付款";
        } else if (orderStatus == EwormConstant.MODE_SIX) {
            stateText = "已关闭";
        } else if (orderStatus == EwormConstant.MODE_SEVEN) {
            stateText = "已拒收，等待商家确认";
        } else if (orderStatus == EwormConstant.MODE_EIGHT) {
            stateText = "商家已确认收回";
        } else if (orderStatus == EwormConstant.MODE_NINE) {
            stateText = "已申请退货";
        } else if (orderStatus == EwormConstant.MODE_TEN) {
            stateText = "完成退货";
        }

        // A status not matched above leaves this label empty.
        order_state.setText(stateText);

        // The group-purchase progress line appears only for duty-free orders that actually have a
        // progress message.
        if (order.type == EwormConstant.STATE_THREE && !TextUtils.isEmpty(freedutyText)) {
            freeduty_state.setVisibility(View.VISIBLE);
            freeduty_state.setText(freedutyText);
        } else {
            freeduty_state.setVisibility(View.GONE);
        }

        //物流信息
        if (TextUtils.isEmpty(order.expressCompany)) {
            // The delivery block depends only on the company name; a tracking number without a
            // company is not shown.
            layout_delivery.setVisibility(View.GONE);
        } else {
            layout_delivery.setVisibility(View.VISIBLE);
            delivery_company.setText(order.expressCompany);
            delivery_num.setText(order.expressNo);
        }

        //底部价格信息
        String symbol = getString(R.string.unit_rmb);
        // Only the product adapter uses this currency. The totals below always use the RMB symbol,
        // even for duty-free orders, which pass their own order.symbol here.
        String currency = "";
        if (order.type == EwormConstant.STATE_TWO) {
            // Group-purchase and normal orders both show the shipping-fee line. The duty-free
            // branch does not change its visibility.
            group_free_tag.setImageResource(R.mipmap.group_buy_icon);
            order_type.setText("团购订单");
            tv_delivery.setVisibility(View.VISIBLE);
            currency = symbol;
        } else if (order.type == EwormConstant.STATE_THREE) {
            group_free_tag.setImageResource(R.mipmap.free_tax_icon);
            order_type.setText("免税订单");
            currency = order.symbol;

            // Only duty-free orders reveal the service-cost and duty-free-total rows with their
            // dividers; this method never hides them again.
            v_divider_5.setVisibility(View.VISIBLE);
            v_divider_6.setVisibility(View.VISIBLE);
            layout_free_other.setVisibility(View.VISIBLE);
            layout_free_price.setVisibility(View.VISIBLE);

            // The service and duty-free totals are formatted to two decimals, while the reference
            // exchange rate below uses four.
            String other = symbol + Utils.formatMoneyTwo(order.amountService);
            tv_other_cost.setText(Utils.styleWholeAmount(this, "", other, 13, 0));
            String freeTotal = symbol + Utils.formatMoneyTwo(order.amountAct);
            tv_free_total.setText(Utils.styleWholeAmount(this, "", freeTotal, 13, 0));
            tv_rate.setText("参考汇率" + Utils.formatMoneyFour(order.exchangeRate));
        } else {
            group_free_tag.setImageResource(0);
            order_type.setText("普通订单");
            tv_delivery.setVisibility(View.VISIBLE);
            currency = symbol;
        }

        //订单备注
        String remarks = order.remark;
        // An empty remark is replaced by the "no remarks" text. Both branches style the same 0 to
        // 5 range, which is the five-character label.
        if (!TextUtils.isEmpty(remarks)) {
            tv_remarks.setText(Utils.applyStyledSpans(this, "订单备注：" + remarks, 0, 5, 0, 0, getResources().getColor(R.color.gray_999)));
        } else {
            remarks = "暂无备注";
            tv_remarks.setText(Utils.applyStyledSpans(this, "订单备注：" + remarks, 0, 5, 0, 0, getResources().getColor(R.color.gray_999)));
        }

        //含运费：￥120.00
        String delivery = "（含运费" + symbol + Utils.formatMoneyTwo(order.amountExpress) + "）";
        // The shipping fee is always placed in the text, even for duty-free orders whose fee line
        // is not made visible here.
        tv_delivery.setText(delivery);

        //合计：￥3334.00
        String total = Utils.formatMoneyTwo(order.amountTotal);
        // The symbol is placed before the two-decimal amount and the result is styled at size 15,
        // larger than the size 13 used for the duty-free rows.
        total = symbol + total;
        tv_deal_total.setText(Utils.styleWholeAmount(this, "", total, 15, 0));

        //订单编号：
        String orderNo = "订单编号：" + order.id;
        // The 0 and 5 arguments cover exactly the five-character label, followed by the order id.
        tv_order_no.setText(Utils.applyStyledSpans(this, orderNo,
                0, 5,
                orderNo.length(), 0,  //订单编号
                getResources().getColor(R.color.gray_ccc)));
        //创建时间：
        String orderTime = "创建时间：" + Utils.formatUnixMillis(order.createTime);
        // createTime is passed through the Unix-millisecond formatter, and the same five-character
        // label range is styled.
        tv_order_time.setText(Utils.applyStyledSpans(this, orderTime,
                0, 5,
                orderTime.length(), 0,  //创建时间
                getResources().getColor(R.color.gray_ccc)));

        //商品列表
        productAdapter = new OrderDetailProductAdapter(this, orderDetail.productList);
        // A new adapter is built on every render from the product list of the current response. It
        // gets the order type and currency before being attached to the list view.
        productAdapter.setPriceType(order.type);
        productAdapter.setSymbol(currency);
        detail_product_lv.setAdapter(productAdapter);
    }

    /**
     * Only the two operation buttons are listed in this annotation. The refresh case below is not
     * in that list.
     */
    @OnClick({R.id.tv_confirm_received, R.id.tv_cancel_received})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel_received:
                //申请退货
                MobclickAgent.onEvent(context, "016");
                showConfirmDialog(EwormConstant.KIND_TWO);
                break;
            case R.id.tv_confirm_received:
                //确认收货
                if (orderStatus == EwormConstant.MODE_THREE) {
                    MobclickAgent.onEvent(context, "015");
                    showConfirmDialog(EwormConstant.KIND_THREE);
                } else if (orderStatus == EwormConstant.MODE_TWO || orderStatus == EwormConstant.MODE_ONE) {
                    //取消订单
                    MobclickAgent.onEvent(context, "014");
                    showConfirmDialog(EwormConstant.KIND_ONE);
                }
                break;
            // Retries loading the details from scratch, with the same login and network checks.
            case R.id.error_tv_refresh:
                //重新加载订单详情
                loadOrderDetail();
                break;
            default:
                break;
        }
    }

    private void showConfirmDialog(final int operateType) {
        // Receipt confirmation is the default message, so KIND_THREE and any unmatched type both
        // ask to confirm receipt.
        String msg = "确定要确认收货吗？";
        if (operateType == EwormConstant.KIND_ONE) {
            msg = "确定要取消该订单吗？";
        } else if (operateType == EwormConstant.KIND_TWO) {
            msg = "确定要拒绝收货吗？";
        }

        dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setContentView(R.layout.layout_warn_dialog);
        TextView dialog_msg = (TextView) dialog.getWindow().findViewById(R.id.dialog_msg);
        dialog_msg.setText(msg);
        TextView left = (TextView) dialog.getWindow().findViewById(R.id.button_left);
        left.setText("否");
        TextView right = (TextView) dialog.getWindow().findViewById(R.id.button_right);
        right.setText("是");

        // Both buttons are wrapped in NoDoubleClickListener, so a quick second tap does not close
        // the dialog twice or send the operation twice.
        dialog.getWindow().findViewById(R.id.button_left).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));

        dialog.getWindow().findViewById(R.id.button_right).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so the progress dialog shown in
                // operateOrder is not hidden behind it.
                dialog.dismiss();
                operateOrder(operateType);
            }
        }));
    }

    /**
     * Sends the chosen operation for this order. The server gets the same identity parameters as
     * the detail request, plus the operation type as a string.
     */
    private void operateOrder(int operateType) {
        String uid = ShareHelper.getUid(context);
        // The login check is repeated here because the stored uid may have been cleared after the
        // details were loaded.
        if (TextUtils.isEmpty(uid)) {
            //没有登录，跳转到登录页
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        showProgressDialog(false);

        Map<String, String> params = new HashMap<>();
        params.put("ver", Utils.getVersionName(context));
        params.put("udid", Utils.getDeviceId(context));
        params.put("userId", ShareHelper.getUid(context) + "");
        params.put("token", ShareHelper.getToken(context));
        params.put("orderId", orderId);
        // The KIND_ constant is sent as its decimal string, e.g. 2 becomes "2".
        params.put("operateType", operateType + "");

        Call<BaseCallResult> operateCall = orderService.operateOrder(params);
        operateCall.enqueue(new BaseCallBack<BaseCallResult>() {
            @Override
            public void onSuccess(Response<BaseCallResult> response) {
                Utils.showToast(context, "操作成功");
                // Posting RefreshOrderList lets any subscribed order-list screen update. The
                // reload then redraws this screen with the new status and bar.
                EventBus.getDefault().post(new Event.RefreshOrderList());
                loadOrderDetail();
            }

            @Override
            public void onErrorMessage(String message) {
                Utils.showToast(context, message);
            }

            @Override
            public void onHttpError() {
                // An HTTP error shows a generic retry toast here instead of the footer state used
                // when loading the details.
                Utils.showToast(context, "操作失败，请重试！");
            }

            @Override
            public void onFailure(Call<BaseCallResult> call, Throwable t) {
                super.onFailure(call, t);
                Utils.showToast(context, getString(R.string.network_error));
                LogUtils.logError(TAG, t.toString());
            }

            @Override
            public void onTokenExpired() {
                // As in the detail request, an expired token closes the screen after the base
                // handling.
                super.onTokenExpired();
                finish();
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog opened before this request.
                dismissProgressDialog();
            }
        });
    }
}
