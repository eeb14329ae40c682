/*
 * Shows the signed-in user's shopping cart. It fetches the cart over Retrofit and splits it into
 * groupList, one entry per provider, and productsByGroup, that provider's lines. ShopcartAdapter
 * displays them in an expandable list. Every checkbox or quantity change goes through
 * recalculateTotal, which rebuilds the per-currency price text, the chosen quantity and
 * selectedOrderGroups. submitOrder refreshes the token and then hands selectedOrderGroups to
 * OrderConfirmActivity. A separate count request posts a MessageEvent on the default EventBus, and
 * this fragment also receives it to switch between the empty layout and the cart layout.
 */
package com.miroria.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.LoginActivity;
import com.miroria.customer.OrderConfirmActivity;
import com.miroria.customer.R;
import com.miroria.customer.adapter.ShopcartAdapter;
import com.miroria.customer.base.BaseFragment;
import com.miroria.customer.bean.CartBaseInfo;
import com.miroria.customer.bean.CartInfo;
import com.miroria.customer.bean.GroupInfo;
import com.miroria.customer.bean.OrderInfo;
import com.miroria.customer.bean.ProductInfo;
import com.miroria.customer.bean.UserInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.event.MessageEvent;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.ExpandableListViewForScrollView;
import com.miroria.customer.widget.LeftTextView;
import com.miroria.customer.widget.NoDoubleClickListener;
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 购物车页面
 */
public class MainCartFragment extends BaseFragment implements OnClickListener {
    private ExpandableListViewForScrollView cartListView;
    private TextView totalPriceView;
    private TextView goToPayView;
    private CheckBox selectAllCheckBox;
    private LinearLayout orderLayout;
    private TextView titleText;
    private PullToRefreshScrollView refreshView;
    private ShopcartAdapter adapter;
    private RelativeLayout cartTotalLayout;
    private View netErrorLayout;
    private View noDataLayout;
    /**
     * Groups in display order. buildCartGroups gives each group its index as a string ("0", "1",
     * ...), and that id is the key into productsByGroup.
     */
    private List<GroupInfo> groupList = new ArrayList<>();
    /**
     * Lines of each group, keyed by group id. buildCartGroups overwrites keys but never clears the
     * map, so keys left from a longer earlier cart stay, unreached because every lookup goes
     * through groupList.
     */
    private Map<String, List<ProductInfo>> productsByGroup = new HashMap<>();
    /**
     * Body of the last cart response with HTTP OK; buildCartGroups reads it.
     */
    private CartInfo cartInfo;
    /**
     * Rebuilt by recalculateTotal with one list per group in groupList order. Each list holds an
     * OrderInfo for every chosen line, and a group with nothing chosen still adds an empty list.
     * This is the extra that submitOrder passes to OrderConfirmActivity.
     */
    public List<List<OrderInfo>> selectedOrderGroups = new ArrayList<>();
    /**
     * Per-currency sums of price times quantity over chosen lines; recalculateTotal zeroes and
     * refills them on each call.
     */
    private double cnyTotal = 0.00;
    private double usdTotal = 0.00;
    private double eurTotal = 0.00;
    private double jpyTotal = 0.00;
    private double gbpTotal = 0.00;
    private double cadTotal = 0.00;
    private double audTotal = 0.00;
    private double hkdTotal = 0.00;
    /**
     * Written both by recalculateTotal (sum of chosen quantities) and by loadCartCount (the
     * server's count), so it holds whichever ran last; submitOrder requires it to be non-zero.
     */
    private int totalCount = 0;
    private View extraView;
    private Context context;
    private Intent intent;
    private View rootView;
    private Retrofit retrofit;
    private BaseService service;
    /**
     * Per-currency parts of the total label: empty when that sum is zero, otherwise symbol, amount
     * and a trailing "+".
     */
    private String priceCny;
    private String priceUsd;
    private String priceEur;
    private String priceJpy;
    private String priceGbp;
    private String priceCad;
    private String priceAud;
    private String priceHkd;
    /**
     * Symbol used in each currency's part; each holds the value set by the last line
     * recalculateTotal visited for it.
     */
    private String cnySymbol;
    private String usdSymbol;
    private String eurSymbol;
    private String jpySymbol;
    private String gbpSymbol;
    private String cadSymbol;
    private String audSymbol;
    private String hkdSymbol;
    private String totalPriceText;
    /**
     * Scratch list for the group being summed in recalculateTotal; the last one built stays
     * referenced here.
     */
    private List<OrderInfo> groupOrders;
    /**
     * Last message taken from a MessageEvent.
     */
    private String cartCount;
    /**
     * Views bound by ButterKnife.bind in onCreateView; they are null until then, so initListeners
     * must run after binding.
     */
    @BindView(R.id.error_shopcart_home)
    LeftTextView errorShopcartHome;
    @BindView(R.id.error_tv_refresh)
    LeftTextView errorTvRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onEventMainThread shows the cart or the empty view for the posted count.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from the bus it joined in onCreate, so MessageEvents stop reaching a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets up the Retrofit service before any load can run, then binds the views. initViews and
     * initListeners depend on those views, so that order is required.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        context = getActivity();
        retrofit = RetrofitService.getInstance();
        service = retrofit.create(BaseService.class);
        ButterKnife.bind(this, rootView);
        initViews();
        initListeners();
        return rootView;
    }

    /**
     * Both error-layout buttons are wrapped in NoDoubleClickListener. Retry reloads the cart and
     * count without the selection reset that resetAndReload does, or opens login when the user is
     * not signed in.
     */
    private void initListeners() {
        errorTvRefresh.setOnClickListener(new NoDoubleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(ShareHelper.getUid(context)) && !"".equals(ShareHelper.getToken(context))) {
                    loadCart();
                    loadCartCount();
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.FLAG_CART);
                    startActivity(intent);
                }
            }
        }));

        errorShopcartHome.setOnClickListener(new NoDoubleClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts ToMainHome on the default bus; this fragment has no subscriber for it, so
                // whatever acts on it lives elsewhere.
                EventBus.getDefault().post(new Event.ToMainHome());
            }
        }));
    }

    /**
     * Runs on each return to the fragment, including coming back from LoginActivity, so a
     * signed-in user gets a fresh cart every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A user counts as logged in only when both uid and token are non-empty. Otherwise the
        // login screen opens with flag FLAG_CART.
        if (!"".equals(ShareHelper.getUid(context)) && !"".equals(ShareHelper.getToken(context))) {
            resetAndReload();
        } else {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("flag", EwormConstant.FLAG_CART);
            startActivity(intent);
        }
    }

    private void initViews() {
        // Hides the left action-bar control and sets the title; pull-to-refresh goes through the
        // same resetAndReload as onResume.
        rootView.findViewById(R.id.actionbar_left_layout).setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.actionbar_tv);
        titleText.setText("购物车");
        cartListView = (ExpandableListViewForScrollView) rootView.findViewById(R.id.exListView);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.all_chekbox);
        totalPriceView = (TextView) rootView.findViewById(R.id.tv_total_price);
        goToPayView = (TextView) rootView.findViewById(R.id.tv_go_to_pay);
        orderLayout = (LinearLayout) rootView.findViewById(R.id.layout_order);
        cartTotalLayout = (RelativeLayout) rootView.findViewById(R.id.cart_total_layout);
        netErrorLayout = rootView.findViewById(R.id.layout_net_error);
        noDataLayout = rootView.findViewById(R.id.layout_no_data);
        refreshView = (PullToRefreshScrollView) rootView.findViewById(R.id.pullToRefresh);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                resetAndReload();
            }

        });
    }

    /**
     * Resets the selection and reloads the cart, whose lines come back unchecked, and the count.
     * setChecked does not fire the click listener, so toggleSelectAll does not run here: only the
     * checkbox and the two labels are reset. Both loads are asynchronous, so the reset happens
     * before any response arrives.
     */
    private void resetAndReload() {
        selectAllCheckBox.setChecked(false);
        selectedOrderGroups.clear();
        totalPriceView.setText("¥0.00");
        goToPayView.setText("(0)");
        loadCart();
        loadCartCount();
    }

    /**
     * Fetches the cart and picks the layout. With HTTP OK and a body, an OK result with at least
     * one group builds groups and a new adapter, and an OK result with no groups shows the empty
     * layout. Any other result sends the user to login. A non-OK HTTP code or a failed call shows
     * the network error layout.
     */
    private void loadCart() {
        // Offline, the pull-to-refresh indicator has to be ended here, because no callback will
        // come to end it.
        if (!HttpUtil.isNetworkAvailable(getContext())) {
            refreshView.onRefreshComplete();
            Utils.showToast(getContext(), getString(R.string.network_error));
            showNetError();
            return;
        }
        showProgressDialog(false);
        showLoadingState();
        Map<String, String> map = new HashMap<>();
        map.put("ver", Utils.getVersionName(context));
        map.put("udid", Utils.getDeviceId(context));
        // userId and token are the values stored by ShareHelper; the same four keys go with every
        // request in this class.
        map.put("userId", "" + ShareHelper.getUid(context));
        map.put("token", ShareHelper.getToken(context));
        service.listCart(map).enqueue(new Callback<CartInfo>() {
            @Override
            public void onResponse(Call<CartInfo> call, Response<CartInfo> response) {
                // The refresh indicator and dialog are closed before the activity check, so they
                // close even when the screen is gone.
                refreshView.onRefreshComplete();
                dismissProgressDialog();
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                if (EwormConstant.HTTP_OK == response.code()) {
                    cartInfo = response.body();
                    if (cartInfo != null) {
                        // Unhides the cart and total layouts for any body, before the result is
                        // checked; the empty and login branches below then adjust.
                        showCart();
                        cartTotalLayout.setVisibility(View.VISIBLE);
                        if (EwormConstant.RESULT_OK.equals(cartInfo.getResult())) {
                            // Only a non-null, non-empty list gets an adapter; a null data object
                            // or null list counts as an empty cart.
                            if (cartInfo.getData() != null && cartInfo.getData().getCartList() != null && cartInfo.getData().getCartList().size() > 0) {
                                buildCartGroups();
                                setupAdapter();
                            } else {
                                showEmpty();
                            }
                        } else if (EwormConstant.RESULT_NO_LOGIN.equals(cartInfo.getResult())) {
                            Utils.showToast(context, cartInfo.getErrMsg());
                            ShareHelper.clearUser(context);
                            intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("flag", EwormConstant.FLAG_CART);
                            context.startActivity(intent);
                        } else {//引导重新登录
                            Utils.showToast(context, cartInfo.getErrMsg());
                            ShareHelper.clearUser(context);
                            intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("flag", EwormConstant.FLAG_CART);
                            context.startActivity(intent);
                        }

                    } else {
                        // A null body with HTTP OK is shown as an empty cart, and the totals bar
                        // is hidden.
                        showEmpty();
                        cartTotalLayout.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showToast(context, getString(R.string.network_fail));
                    showNetError();
                }
            }

            @Override
            public void onFailure(Call<CartInfo> call, Throwable t) {
                refreshView.onRefreshComplete();
                dismissProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                showNetError();
                Utils.showToast(context, getString(R.string.network_fail));
            }
        });
    }

    /**
     * Asks the server for the cart's item count. On an OK result it saves the count, stores it in
     * totalCount and broadcasts it; other results only set totalCount to 0, without saving or
     * posting. It shows no progress dialog and does not touch the refresh indicator.
     */
    private void loadCartCount() {

        if (!HttpUtil.isNetworkAvailable(getContext())) {
            Utils.showToast(getContext(), getString(R.string.network_error));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("udid", Utils.getDeviceId(context));
        map.put("ver", Utils.getVersionName(context));
        map.put("userId", ShareHelper.getUid(context) + "");
        map.put("token", ShareHelper.getToken(context));

        service.getCartCount(map).enqueue(new Callback<CartBaseInfo>() {
            @Override
            public void onResponse(Call<CartBaseInfo> call, Response<CartBaseInfo> response) {
                if (EwormConstant.HTTP_OK == response.code()) {
                    CartBaseInfo cartInfo = response.body();
                    if (cartInfo != null) {
                        if (EwormConstant.RESULT_OK.equals(cartInfo.getResult())) {
                            // Replaces any totalCount computed from the selection until
                            // recalculateTotal runs again.
                            totalCount = Integer.valueOf(cartInfo.getData().getTotalCount());
                            ShareHelper.saveCartNum(context, totalCount);
                            // The count goes out as a decimal string, and this fragment receives
                            // it too. A count of 0 makes onEventMainThread show the empty layout;
                            // any other count shows the cart.
                            EventBus.getDefault().post(new MessageEvent(totalCount + ""));
                        } else if (EwormConstant.RESULT_NO_LOGIN.equals(cartInfo.getResult())) {
                            totalCount = 0;
                        } else {
                            totalCount = 0;
                        }

                    } else {
                        totalCount = 0;
                    }
                } else {
                    // The activity check sits only on the toast paths; the success path uses the
                    // context field.
                    if (getActivity() == null) {
                        return;
                    }
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<CartBaseInfo> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Utils.showToast(context, getString(R.string.network_fail));
            }
        });
    }

    /**
     * Refreshes the token before ordering. With HTTP OK and an OK result, it saves the new token
     * and opens OrderConfirmActivity for result REQUEST_CODE_FIVE when something is selected;
     * otherwise it shows a toast. A failed result opens login, and a non-OK HTTP code shows a
     * toast.
     */
    private void submitOrder() {


        if (!HttpUtil.isNetworkAvailable(getContext())) {
            Utils.showToast(getContext(), getString(R.string.network_error));
            showNetError();
            return;
        }

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("udid", Utils.getDeviceId(context));
        requestMap.put("ver", Utils.getVersionName(context));
        requestMap.put("userId", ShareHelper.getUid(context));
        requestMap.put("token", ShareHelper.getToken(context));
        // Builds its own BaseService from the shared Retrofit instance instead of reusing the
        // service field.
        Call<UserInfo> refreshTokenCall = retrofit.create(BaseService.class).refreshToken(requestMap);
        refreshTokenCall.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                if (EwormConstant.HTTP_OK == response.code()) {
                    UserInfo userInfo = response.body();
                    if (EwormConstant.RESULT_OK.equals(userInfo.getResult())) {
                        // The new token is saved before the activity check, so it is kept even if
                        // the screen is gone.
                        ShareHelper.saveToken(context, userInfo.getData().getUser().getToken());
                        // The screen may have been left before the answer came.
                        if (getActivity() == null) {
                            return;
                        }
                        // selectedOrderGroups has one entry per group once recalculateTotal has
                        // run, even an empty one, so the size test passes for any loaded cart.
                        // totalCount is the value last written by recalculateTotal or
                        // loadCartCount.
                        if (totalCount != 0 && selectedOrderGroups.size() != 0) {
                            MobclickAgent.onEvent(context, "012");
                            intent = new Intent(context, OrderConfirmActivity.class);
                            // selectedOrderGroups is an ArrayList of ArrayLists, so the cast to
                            // Serializable holds.
                            intent.putExtra("info", (Serializable) selectedOrderGroups);
                            startActivityForResult(intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_FIVE);
                        } else {
                            Utils.showToast(context, "请选择要购买的商品");
                        }
                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("flag", EwormConstant.FLAG_CART);
                        startActivity(intent);
                    }
                } else {
                    if (getActivity() == null) {
                        return;
                    }
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {

            }
        });
    }

    /**
     * Creates a new adapter over groupList and productsByGroup for each successful load and
     * registers three callbacks. Each callback changes ProductInfo flags or quantities, refreshes
     * the list and recomputes totals through recalculateTotal.
     */
    private void setupAdapter() {
        adapter = new ShopcartAdapter(groupList, productsByGroup, context);

        adapter.setCheckInterface(new ShopcartAdapter.CheckInterface() {
                                      @Override
                                      public void onGroupChecked(int groupPosition, boolean isChecked) {
                                          GroupInfo group = groupList.get(groupPosition);
                                          List<ProductInfo> childs = productsByGroup.get(group.getId());
                                          for (int i = 0; i < childs.size(); i++) {
                                              if ("3".equals(childs.get(i).getSaleType())) {
                                                  if (childs.get(i).getStatus() == -2) {
                                                      childs.get(i).setChoosed(false);
                                                  } else {
                                                      if (childs.get(i).getPrdStatus() != 1) {
                                                          childs.get(i).setChoosed(false);
                                                      } else {
                                                          childs.get(i).setChoosed(isChecked);
                                                      }
                                                  }
                                              } else if ("2".equals(childs.get(i).getSaleType())) {
                                                  if (childs.get(i).getStock() == 0 || childs.get(i).getStock() < childs.get(i).getPrdNum()) {
                                                      childs.get(i).setChoosed(false);
                                                  } else {
                                                      if (childs.get(i).getStatus() == 0) {
                                                          childs.get(i).setChoosed(false);
                                                      } else {
                                                          childs.get(i).setChoosed(isChecked);
                                                      }

                                                  }
                                              } else if ("1".equals(childs.get(i).getSaleType())) {
                                                  if (childs.get(i).getStatus() == 1) {
                                                      childs.get(i).setChoosed(isChecked);
                                                  } else {
                                                      childs.get(i).setChoosed(false);
                                                  }
                                              }
                                          }
                                          // The select-all box mirrors the group flags only;
                                          // setChecked does not fire its click listener, so
                                          // toggleSelectAll is not re-entered.
                                          if (isAllChoosed()) {
                                              selectAllCheckBox.setChecked(true);
                                          } else {
                                              selectAllCheckBox.setChecked(false);
                                          }
                                          adapter.notifyDataSetChanged();
                                          recalculateTotal();
                                      }

                                      @Override
                                      public void onChildChecked(int groupPosition, int childPosition, boolean isChecked) {
                                          GroupInfo group = groupList.get(groupPosition);
                                          List<ProductInfo> childs = productsByGroup.get(group.getId());
                                          boolean allChildChoosed = true;
                                          for (ProductInfo child : childs) {
                                              if (child.isChoosed() != isChecked) {
                                                  allChildChoosed = false;
                                                  break;
                                              }
                                          }
                                          if (allChildChoosed) {
                                              group.setChoosed(isChecked);
                                          } else {
                                              group.setChoosed(false);
                                          }
                                          if (isAllChoosed()) {
                                              selectAllCheckBox.setChecked(true);
                                          } else {
                                              selectAllCheckBox.setChecked(false);
                                          }
                                          adapter.notifyDataSetChanged();
                                          recalculateTotal();
                                      }
                                  }

        );

        adapter.setModifyCountInterface(new ShopcartAdapter.ModifyCountInterface() {
                                            @Override
                                            public void onCountIncreased(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
                                                ProductInfo child = (ProductInfo) adapter.getChild(groupPosition, childPosition);
                                                int count = child.getPrdNum();
                                                count++;
                                                child.setPrdNum(count);
                                                ((TextView) showCountView).setText(count + "");
                                                adapter.notifyDataSetChanged();
                                                recalculateTotal();
                                            }

                                            @Override
                                            public void onCountDecreased(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
                                                ProductInfo child = (ProductInfo) adapter.getChild(groupPosition, childPosition);
                                                int count = child.getPrdNum();
                                                // Quantity never goes below 1; a press at 1 changes
                                                // nothing, not even the totals.
                                                if (count == 1) {
                                                    return;
                                                }
                                                count--;
                                                child.setPrdNum(count);
                                                ((TextView) showCountView).setText(count + "");
                                                adapter.notifyDataSetChanged();
                                                recalculateTotal();
                                            }
                                        }

        );

        adapter.setModifyTotalCountInterface(new ShopcartAdapter.ModifyTotalCountInterface() {
                                                 @Override
                                                 public void onTotalCountChanged(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
                                                     adapter.notifyDataSetChanged();
                                                     recalculateTotal();
                                                     if (adapter.getGroupCount() == 0) {
                                                         showEmpty();
                                                     } else {
                                                         showCart();
                                                     }
                                                 }
                                             }

        );
        cartListView.setAdapter(adapter);
        // Expands every group so all lines show without taps.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            cartListView.expandGroup(i);
        }

        // Both clicks go to onClick; these listeners are set again on each load, replacing the
        // previous ones.
        selectAllCheckBox.setOnClickListener(this);

        orderLayout.setOnClickListener(this);
    }

    /**
     * Turns the response into groupList and productsByGroup. Group i gets id "i" and the
     * provider's name. Line j gets id "j", an empty second field, and the cart entry's fields in
     * constructor order, with prvId turned into a string. groupList is cleared first, so groups
     * never pile up across reloads.
     */
    private void buildCartGroups() {
        groupList.clear();

        for (int i = 0; i < cartInfo.getData().getCartList().size(); i++) {
            GroupInfo group = new GroupInfo("" + i, cartInfo.getData().getCartList().get(i).getProvider().getName());
            groupList.add(group);
            List<ProductInfo> childItem = new ArrayList<>();
            childItem.clear();
            for (int j = 0; j < cartInfo.getData().getCartList().get(i).getCarts().size(); j++) {
                ProductInfo child = new ProductInfo("" + j, "", cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getId(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getSaleType(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getDutyfreeName(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getGrouponName(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getPrdName(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getPrdNameEnglish(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getImgUrl(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getSpecification(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getRealPrice(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getPrdNum(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getPrdId(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getPrvId() + "", cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getGrouponId(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getDutyfreeId(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getCurrency(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getCurrencySymbol(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getStatus(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getPrdStatus(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getStock(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getIsReagentChem(), cartInfo.getData().getCartList().get(i).getCarts()
                        .get(j).getStructureImg());
                childItem.add(child);
            }
            // Keys the line list by the group id just created, matching the lookups in the
            // callbacks and in recalculateTotal.
            productsByGroup.put(groupList.get(i).getId(), childItem);
        }
    }

    /**
     * Only the select-all box and the order layout are handled; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_chekbox:
                toggleSelectAll();
                break;
            case R.id.layout_order:
                submitOrder();
                break;
        }
    }

    /**
     * Drops the chosen lines from every group and the chosen groups from groupList, then
     * recomputes totals. The map entries of removed groups stay in productsByGroup.
     */
    public void removeCheckedItems() {
        List<GroupInfo> toBeDeleteGroups = new ArrayList<GroupInfo>();
        for (int i = 0; i < groupList.size(); i++) {
            GroupInfo group = groupList.get(i);
            if (group.isChoosed()) {
                toBeDeleteGroups.add(group);
            }
            List<ProductInfo> toBeDeleteProducts = new ArrayList<ProductInfo>();
            List<ProductInfo> childs = productsByGroup.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed()) {
                    toBeDeleteProducts.add(childs.get(j));
                }
            }
            childs.removeAll(toBeDeleteProducts);
        }

        groupList.removeAll(toBeDeleteGroups);
        adapter.notifyDataSetChanged();
        recalculateTotal();
    }

    /**
     * Runs after the click has already toggled the box, so isChecked is the new state. Every group
     * flag is set to it without any check, but lines follow the same eligibility rules as
     * onGroupChecked. A group can therefore show as chosen while some of its lines stay unchosen.
     */
    private void toggleSelectAll() {
        for (int i = 0; i < groupList.size(); i++) {
            groupList.get(i).setChoosed(selectAllCheckBox.isChecked());
            GroupInfo group = groupList.get(i);
            List<ProductInfo> childs = productsByGroup.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                if ("3".equals(childs.get(j).getSaleType())) {
                    if (childs.get(j).getStatus() == -2) {
                        childs.get(j).setChoosed(false);
                    } else {
                        if (childs.get(j).getPrdStatus() != 1) {
                            childs.get(j).setChoosed(false);
                        } else {
                            childs.get(j).setChoosed(selectAllCheckBox.isChecked());
                        }
                    }
                } else if ("2".equals(childs.get(j).getSaleType())) {
                    if (childs.get(j).getStock() == 0 || childs.get(j).getStock() < childs.get(j).getPrdNum()) {
                        childs.get(j).setChoosed(false);
                    } else {
                        if (childs.get(j).getStatus() == 0) {
                            childs.get(j).setChoosed(false);
                        } else {
                            childs.get(j).setChoosed(selectAllCheckBox.isChecked());
                        }

                    }
                } else if ("1".equals(childs.get(j).getSaleType())) {
                    if (childs.get(j).getStatus() == 1) {
                        childs.get(j).setChoosed(selectAllCheckBox.isChecked());
                    } else {
                        childs.get(j).setChoosed(false);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        recalculateTotal();
    }

    /**
     * 重新计算购物车总价格和总数量
     */
    private void recalculateTotal() {
        // Everything is rebuilt from the current flags, so calling this again after any change
        // gives the same result for the same state.
        totalCount = 0;
        cnyTotal = 0.00;
        usdTotal = 0.00;
        eurTotal = 0.00;
        jpyTotal = 0.00;
        gbpTotal = 0.00;
        cadTotal = 0.00;
        audTotal = 0.00;
        hkdTotal = 0.00;
        selectedOrderGroups.clear();
        for (int i = 0; i < groupList.size(); i++) {
            GroupInfo group = groupList.get(i);
            List<ProductInfo> childs = productsByGroup.get(group.getId());
            // A fresh list per group, added even when empty, keeps selectedOrderGroups in step
            // with groupList positions.
            groupOrders = new ArrayList<>();
            groupOrders.clear();
            for (int j = 0; j < childs.size(); j++) {
                ProductInfo child = childs.get(j);
                if (child.isChoosed()) {
                    // Counts quantity, not lines: two chosen lines with prdNum 3 and 1 add 4.
                    totalCount += child.getPrdNum();
                    groupOrders.add(new OrderInfo(child.getIds(), ShareHelper.getUid(context) + "", child.getPrdNum() + ""
                            , child.getPrvId(), child.getPrdId(), child.getSaleType(), child.getGrouponId(), child.getDutyfreeId()));
                    // CNY and any currency not listed below both add into cnyTotal, using "¥" when
                    // the line has no symbol. The other currencies take the symbol of their last
                    // chosen line.
                    if ("CNY".equals(child.getCurrency())) {
                        cnyTotal += child.getPrice() * (child.getPrdNum());
                        if (child.getCurrencySymbol() != null) {
                            cnySymbol = child.getCurrencySymbol();
                        } else {
                            cnySymbol = "¥";
                        }
                    } else if ("USD".equals(child.getCurrency())) {
                        usdTotal += child.getPrice() * (child.getPrdNum());
                        usdSymbol = child.getCurrencySymbol();
                    } else if ("EUR".equals(child.getCurrency())) {
                        eurTotal += child.getPrice() * (child.getPrdNum());
                        eurSymbol = child.getCurrencySymbol();
                    } else if ("JPY".equals(child.getCurrency())) {
                        jpyTotal += child.getPrice() * (child.getPrdNum());
                        jpySymbol = child.getCurrencySymbol();
                    } else if ("GBP".equals(child.getCurrency())) {
                        gbpTotal += child.getPrice() * (child.getPrdNum());
                        gbpSymbol = child.getCurrencySymbol();
                    } else if ("CAD".equals(child.getCurrency())) {
                        cadTotal += child.getPrice() * (child.getPrdNum());
                        cadSymbol = child.getCurrencySymbol();
                    } else if ("AUD".equals(child.getCurrency())) {
                        audTotal += child.getPrice() * (child.getPrdNum());
                        audSymbol = child.getCurrencySymbol();
                    } else if ("HKD".equals(child.getCurrency())) {
                        hkdTotal += child.getPrice() * (child.getPrdNum());
                        hkdSymbol = child.getCurrencySymbol();
                    } else {
                        cnyTotal += child.getPrice() * (child.getPrdNum());
                        if (child.getCurrencySymbol() != null) {
                            cnySymbol = child.getCurrencySymbol();
                        } else {
                            cnySymbol = "¥";
                        }
                    }
                } else {
                    // An unchosen line also resets cnySymbol to "¥", so the CNY symbol ends as
                    // whatever the last visited line set it to.
                    totalCount += 0;
                    cnySymbol = "¥";
                    cnyTotal += 0.00;
                }
            }
            selectedOrderGroups.add(groupOrders);
        }

        // An exact zero sum leaves its part empty, so currencies with nothing chosen do not
        // appear.
        if (cnyTotal == 0.00) {
            priceCny = "";
        } else {
            priceCny = cnySymbol + Utils.formatTwoDecimals(cnyTotal) + "+";
        }

        if (usdTotal == 0.00) {
            priceUsd = "";
        } else {
            priceUsd = usdSymbol + Utils.formatTwoDecimals(usdTotal) + "+";
        }

        if (eurTotal == 0.00) {
            priceEur = "";
        } else {
            priceEur = eurSymbol + Utils.formatTwoDecimals(eurTotal) + "+";
        }

        if (jpyTotal == 0.00) {
            priceJpy = "";
        } else {
            priceJpy = jpySymbol + Utils.formatTwoDecimals(jpyTotal) + "+";
        }

        if (gbpTotal == 0.00) {
            priceGbp = "";
        } else {
            priceGbp = gbpSymbol + Utils.formatTwoDecimals(gbpTotal) + "+";
        }

        if (cadTotal == 0.00) {
            priceCad = "";
        } else {
            priceCad = cadSymbol + Utils.formatTwoDecimals(cadTotal) + "+";
        }

        if (audTotal == 0.00) {
            priceAud = "";
        } else {
            priceAud = audSymbol + Utils.formatTwoDecimals(audTotal) + "+";
        }

        if (hkdTotal == 0.00) {
            priceHkd = "";
        } else {
            priceHkd = hkdSymbol + Utils.formatTwoDecimals(hkdTotal) + "+";
        }
        // Parts join in fixed order: CNY, USD, EUR, JPY, GBP, CAD, AUD, HKD. Example: with only
        // CNY and USD sums, the text is cnySymbol, the formatted CNY sum, "+", usdSymbol, the
        // formatted USD sum, "+"; cutting the last character leaves one "+" between the two
        // amounts.
        totalPriceText = priceCny + priceUsd + priceEur + priceJpy + priceGbp + priceCad + priceAud + priceHkd;
        if ("".equals(totalPriceText)) {
            totalPriceView.setText("¥0.00");
        } else {
            totalPriceView.setText(totalPriceText.substring(0, totalPriceText.length() - 1));
        }

        // Caps the label: 9999 shows "(9999)", 10000 shows "(9999+)".
        if (totalCount <= 9999) {
            goToPayView.setText("(" + totalCount + ")");
        } else {
            goToPayView.setText("(9999+)");
        }
    }

    /**
     * Checks group flags only, not lines; an empty groupList returns true.
     */
    private boolean isAllChoosed() {
        boolean isAllChoose = true;
        for (GroupInfo group : groupList) {
            if (!group.isChoosed()) {
                isAllChoose = false;
                break;
            }
        }
        return isAllChoose;
    }

    /**
     * A successful order confirmation clears the selection and reloads the cart and count; other
     * results leave the cart as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_FIVE && resultCode == Activity.RESULT_OK) {
            resetAndReload();
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        cartCount = event.getMessage();
        if ("0".equals(cartCount)) {
            showEmpty();
        } else {
            showCart();
        }
    }

    /**
     * Each helper sets two of the three layouts. Only showLoadingState and showNetError touch the
     * error layout, and only showEmpty and showCart touch the empty layout, so an error layout
     * stays visible until a new load calls showLoadingState.
     */
    private void showLoadingState() {
        netErrorLayout.setVisibility(View.GONE);
        cartTotalLayout.setVisibility(View.VISIBLE);
    }

    private void showNetError() {
        netErrorLayout.setVisibility(View.VISIBLE);
        cartTotalLayout.setVisibility(View.GONE);
    }

    private void showEmpty() {
        noDataLayout.setVisibility(View.VISIBLE);
        cartTotalLayout.setVisibility(View.GONE);
    }

    private void showCart() {
        noDataLayout.setVisibility(View.GONE);
        cartTotalLayout.setVisibility(View.VISIBLE);
    }
}
