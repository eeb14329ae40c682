/*
 * Shows the user's orders of one orderType, page by page, and lets the user cancel, refuse or
 * confirm an order. The view is inflated once and kept in rootView, so binding, EventBus
 * registration and adapter setup run only on the first onCreateView. All loading goes through
 * loadOrders and is driven by pageNum. Pull-down, visibility, events and retry buttons reset it to
 * 1, and pull-up increments it. Every failed later page decrements it again, so the next pull-up
 * asks for the same page. On page 1, an empty result, an HTTP error or a network failure each
 * reveals one of three ViewStubs, inflated lazily. Order actions pass through a confirmation
 * dialog to operateOrder and end in a page-1 reload.
 */
package com.miroria.customer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.LoginActivity;
import com.miroria.customer.OrderDetailActivity;
import com.miroria.customer.R;
import com.miroria.customer.adapter.AccountOrderAdapter;
import com.miroria.customer.base.BaseFragment;
import com.miroria.customer.bean.AccountOrderInfo;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.event.Event;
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
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 账户中心>我的订单
 *
 */
public class AccountOrderFragment extends BaseFragment implements AccountOrderAdapter.OperateOrder {

    private final static String TAG = "AccountOrderFragment";

    /**
     * Kept for the life of the fragment instance. onDestroyView detaches it from its old parent so
     * that the next onCreateView can return the same view.
     */
    private View rootView;

    @BindView(R.id.ptrScrollView_order)
    PullToRefreshScrollView pullToRefresh;

    @BindView(R.id.cs_category_pdts)
    ListViewForScrollView orderListView;

    /**
     * Each stays null until its screen is first shown, and hideStubs skips the null ones.
     */
    private ViewStub netErrorStub, notFoundStub, noDataStub;

    private AccountOrderAdapter orderAdapter;

    /**
     * The same list instance is handed to the adapter, so it is only ever cleared or appended to
     * and never replaced. A new list would leave the adapter showing stale data.
     */
    private List<AccountOrderInfo.OrderInfo> orderList;

    private OrderService orderService;


    /**
     * A 1-based page index sent to the server. It also decides whether a response replaces or
     * extends orderList, and whether an error shows a full-screen stub (page 1) or only a toast
     * (later pages).
     */
    private int pageNum = 1;

    /**
     * Read from the "orderType" argument. It stays 0 when no arguments were set.
     */
    private int orderType;

    /**
     * The total count from the last successful response. Pull-up compares orderList.size() against
     * it to decide whether more pages exist.
     */
    private int totalNum;

    private boolean requesting = false;

    private Context context;

    /**
     * Set once the views are bound. setUserVisibleHint can arrive before onCreateView, and loading
     * then would touch views that are not yet bound.
     */
    private boolean initialized;

    private int requestCode = 1111;

    /**
     * Holds only the most recent confirmation dialog, which onDestroy dismisses if it is still
     * showing.
     */
    private AlertDialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view. Later calls return the retained rootView, which
        // keeps the EventBus registration to one per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listivew_order, null);
            context = getActivity();
            ButterKnife.bind(this, rootView);

            Bundle bundle = getArguments();
            if (bundle != null) {
                // getInt returns 0 when the key is absent.
                orderType = bundle.getInt("orderType");
            }

            EventBus.getDefault().register(this);

            // Set before any load can run. Loading itself starts from setUserVisibleHint or
            // onActivityCreated, not from here.
            initialized = true;

            initAdapter();

            setupListeners();
        }

        return rootView;
    }

    public void showMessage(String message) {
        Utils.showToast(context, message);
    }

    private void setupListeners() {
        // 下拉刷新，上拉加载更多
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageNum = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, with totalNum 25 and 20 orders loaded, page 2 is requested. Once
                // all 25 are held, the spinner stops and a "no more data" toast appears.
                if (orderList.size() < totalNum) {
                    pageNum++;
                    loadOrders();
                } else {
                    pullToRefresh.onRefreshComplete();
                    Utils.showToast(context, getString(R.string.no_more_data));
                }
            }
        });


        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // position indexes orderList directly and is used as the index for the order id.
                intent.putExtra("orderId", orderList.get(position).id);
                startActivityForResult(intent, requestCode);

            }
        });

        // 刷新时滚动到顶部
        orderListView.setDataChangedListener(new ListViewForScrollView.DataChangedListener() {
            @Override
            public void onDataChanged() {
                // Scrolls to the top only for first-page results, so appending a later page keeps
                // the user's scroll position.
                if (pageNum == 1) {
                    ((ScrollView) pullToRefresh.findViewById(R.id.scrollview)).fullScroll(View.FOCUS_UP);
                }
            }
        });
    }


    /**
     * 设置当前fragment 的可见性
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads page 1 every time the fragment becomes visible, but only after the views exist.
        if (isVisibleToUser && initialized) {
            refreshData();
        }
    }

    private void refreshData() {
        pageNum = 1;
        loadOrders();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that was already visible when setUserVisibleHint ran, before
        // initialized was set and so before that call could load.
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    private void initAdapter() {

        // getActivity() is tried again here in case context was never filled in.
        if (context == null) {
            context = getActivity();
        }
        orderList = new ArrayList<>();
        orderAdapter = new AccountOrderAdapter(context, orderList);
        orderListView.setAdapter(orderAdapter);
        orderAdapter.setOperateOrder(this);
    }


    /**
     * Has three branches: no stored user id opens the login screen, no network reports the error
     * locally, and otherwise the page is requested. In the first two branches the refresh spinner
     * must be stopped by hand because no callback will do it.
     */
    private void loadOrders() {

        if (TextUtils.isEmpty(ShareHelper.getUid(context))) {
            pullToRefresh.onRefreshComplete();
            startActivityForResult(new Intent(context, LoginActivity.class), EwormConstant.REQUEST_CODE.REQUEST_CODE_NINE);
        } else if (!HttpUtil.isNetworkConnected(context)) {
            pullToRefresh.onRefreshComplete();
            // Offline on a later page, the increment is undone. For example, pageNum 3 goes back
            // to 2, so the next pull-up asks for page 3 again.
            if (pageNum == 1) {
                showNetError();
            } else {
                pageNum--;
                Utils.showToast(context, getString(R.string.network_error));
            }
        } else {

            showProgressDialog(true);

            // Hides any earlier error or empty screen so it does not cover the list while the new
            // page loads.
            hideStubs();

            // The service is stored in the field, and operateOrder uses it. So operateOrder needs
            // a loadOrders call to have reached this branch first.
            orderService = RetrofitService.getInstance().create(OrderService.class);

            Map<String, String> param = new HashMap<>();
            param.put("udid", Utils.getDeviceId(context));
            param.put("ver", Utils.getVersionName(context));
            param.put("userId", ShareHelper.getUid(context) + "");
            param.put("token", ShareHelper.getToken(context));
            param.put("orderType", orderType + "");
            param.put("pageNum", pageNum + "");

            // The call is asynchronous. pageNum may change before the answer arrives, and each
            // callback reads its current value.
            orderService.listOrders(param).enqueue(new BaseCallBack<BaseCallResult<AccountOrderInfo>>() {
                @Override
                public void onFinish() {
                    // Stops both the progress dialog and the pull spinner started for this
                    // request.
                    dismissProgressDialog();
                    pullToRefresh.onRefreshComplete();
                }

                @Override
                public void onSuccess(Response<BaseCallResult<AccountOrderInfo>> response) {
                    // The screen may have been left before the answer came.
                    if (getActivity() == null) {
                        return;
                    }
                    // A missing body or data field leaves the list, totalNum and pageNum
                    // unchanged.
                    if (response.body() != null && response.body().data != null) {
                        totalNum = response.body().data.totalNum;

                        // The list is cleared before the emptiness check, so an empty first page
                        // also empties orderList.
                        if (pageNum == 1) {
                            orderList.clear();
                        }

                        // An empty later page falls into the else branch and appends nothing.
                        if (pageNum == 1 && response.body().data.orderList.size() == 0) {
                            showNoData();
                        } else {
                            orderList.addAll(response.body().data.orderList);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onTokenExpired() {
                    super.onTokenExpired();
                    ((Activity) context).finish();
                }

                @Override
                public void onErrorMessage(String message) {
                    // On page 1 only the toast appears and the current list stays. On later pages
                    // the page is rolled back for a retry.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    Utils.showToast(context, message);
                }

                @Override
                public void onHttpError() {
                    if (getActivity() == null) {
                        return;
                    }
                    // Page 1 shows the not-found screen with its home and retry buttons. Later
                    // pages only roll back and show a toast.
                    if (pageNum == 1) {
                        showNotFound();
                    } else {
                        pageNum--;
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<BaseCallResult<AccountOrderInfo>> call, Throwable t) {
                    super.onFailure(call, t);
                    LogUtils.logInfo(TAG, t.toString());
                    if (getActivity() == null) {
                        return;
                    }
                    // Same split as the offline branch: page 1 gets the full network-error screen,
                    // later pages roll back one page.
                    if (pageNum == 1) {
                        showNetError();
                    } else {
                        pageNum--;
                        Utils.showToast(context, getString(R.string.network_error));
                    }
                }
            });
        }
    }


    /* 接口回调
     * @param operateType KIND_ONE:取消订单
     *                    KIND_TWO:拒绝收货
     *                    其他:确认收货*/
    @Override
    public void onOperate(int position, final String orderNo, final int operateType) {
        // Confirm-receipt is the fallback wording for any operateType other than the two named
        // kinds.
        String message = "确定要确认收货吗？";
        if (operateType == EwormConstant.KIND_ONE) {
            message = "确定要取消该订单吗？";
        } else if (operateType == EwormConstant.KIND_TWO) {
            message = "确定要拒绝收货吗？";
        }
        dialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, and that layout would replace any content view set earlier.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(R.layout.layout_warn_dialog);
        TextView text = (TextView) dialog.getWindow().findViewById(R.id.dialog_msg);
        text.setText(message);
        ((TextView) dialog.getWindow().findViewById(R.id.button_left)).setText("否");
        ((TextView) dialog.getWindow().findViewById(R.id.button_right)).setText("是");
        dialog.getWindow().findViewById(R.id.button_left).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));

        dialog.getWindow().findViewById(R.id.button_right).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The order number is sent as the "orderId" request field together with the chosen
                // operateType.
                operateOrder(position, orderNo, operateType);
            }
        }));
    }

    /**
     * Runs one order action. On success it refetches page 1 instead of editing the row in place,
     * so the shown status always comes from the server.
     */
    private void operateOrder(final int position, final String orderId, final int operateType) {
        // Without a user id no request is made and the login screen opens instead.
        if (TextUtils.isEmpty(ShareHelper.getUid(context))) {
            startActivityForResult(new Intent(context, LoginActivity.class), EwormConstant.REQUEST_CODE.REQUEST_CODE_NINE);
        } else {

            showProgressDialog(false);

            Map<String, String> params = new HashMap<>();
            params.put("ver", Utils.getVersionName(context));
            params.put("udid", Utils.getDeviceId(context));
            params.put("userId", ShareHelper.getUid(context) + "");
            params.put("token", ShareHelper.getToken(context));
            params.put("orderId", orderId);
            params.put("operateType", String.valueOf(operateType));

            orderService.operateOrder(params).enqueue(new BaseCallBack<BaseCallResult>() {
                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(Response<BaseCallResult> response) {

                    Utils.showToast(context, "操作成功");
                    if (getActivity() == null) {
                        return;
                    }
                    // Reloading from page 1 drops any later pages that were loaded before the
                    // action.
                    pageNum = 1;
                    loadOrders();
                }

                @Override
                public void onTokenExpired() {
                    super.onTokenExpired();
                    ((Activity) context).finish();
                }

                @Override
                public void onErrorMessage(String message) {
                    // On any failure the list is left as it was and only a message is shown.
                    Utils.showToast(context, message);
                }

                @Override
                public void onHttpError() {
                    Utils.showToast(context, "操作失败，请重试！");
                }

                @Override
                public void onFailure(Call<BaseCallResult> call, Throwable t) {
                    super.onFailure(call, t);
                    if (getActivity() == null) {
                        return;
                    }
                    Utils.showToast(context, getString(R.string.network_error));
                    LogUtils.logError(TAG, t.toString());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register call made on the first onCreateView.
        EventBus.getDefault().unregister(this);
        // Dismissing here keeps a still-open dialog from outliving the fragment's host.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Subscribe
    public void onEvent(Event.RefreshOrderList event) {
        // The list is emptied at once so old rows vanish before page 1 arrives. If the request
        // never runs, for example while offline, the list stays empty.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
        pageNum = 1;
        loadOrders();
    }

    @Subscribe
    public void onEvent(Event.LoginRefreshEvent event) {
        // Same reset as RefreshOrderList, so the new user's orders replace the previous ones.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
        pageNum = 1;
        loadOrders();
    }

    private void hideStubs() {
        // After inflation, ViewStub.setVisibility acts on the inflated view, so hiding the stub
        // object hides the shown screen.
        if (netErrorStub != null) {
            netErrorStub.setVisibility(View.GONE);
        }
        if (noDataStub != null) {
            noDataStub.setVisibility(View.GONE);
        }
        if (notFoundStub != null) {
            notFoundStub.setVisibility(View.GONE);
        }
    }

    private void showNetError() {
        if (netErrorStub == null) {
            // The first call inflates the stub, which replaces it in the layout. Later calls only
            // make the already inflated view visible again.
            netErrorStub = (ViewStub) rootView.findViewById(R.id.stub_layout_net);
            netErrorStub.inflate();
        } else {
            netErrorStub.setVisibility(View.VISIBLE);
        }
        // The listener is set on every call, and each press retries from page 1.
        rootView.findViewById(R.id.error_tv_refresh).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadOrders();
            }
        }));
    }

    private void showNoData() {
        if (noDataStub == null) {
            noDataStub = (ViewStub) rootView.findViewById(R.id.stub_layout_no_data);
            noDataStub.inflate();
        } else {
            noDataStub.setVisibility(View.VISIBLE);
        }
        ((ImageView) rootView.findViewById(R.id.iv_logo)).setImageResource(R.mipmap.icon_no_order);
        ((TextView) rootView.findViewById(R.id.tv_tips_1)).setText(getString(R.string.no_order));
        rootView.findViewById(R.id.tv_tips_2).setVisibility(View.GONE);
        rootView.findViewById(R.id.error_see_other).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FinishActivity(true) is posted before ToMainHome.
                EventBus.getDefault().post(new Event.FinishActivity(true));
                EventBus.getDefault().post(new Event.ToMainHome());
            }
        }));
    }

    private void showNotFound() {
        if (notFoundStub == null) {
            notFoundStub = (ViewStub) rootView.findViewById(R.id.stub_layout_not_found);
            notFoundStub.inflate();
        } else {
            notFoundStub.setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.error_to_home).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.FinishActivity(true));
                EventBus.getDefault().post(new Event.ToMainHome());
            }
        }));

        // The retry button here shares its id with the one on the network-error screen and also
        // reloads from page 1.
        rootView.findViewById(R.id.error_tv_refresh).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadOrders();
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view still attached to its old parent cannot be added to a new one, so the retained
        // rootView is detached here before onCreateView returns it again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
