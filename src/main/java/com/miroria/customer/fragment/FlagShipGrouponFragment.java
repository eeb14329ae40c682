/*
 * Loads a store's groupons page by page from getFlagshipStoreTwo and shows them through
 * FlagshipGrouponAdapter in a two-column grid. onCreateView registers this fragment for the
 * refresh layout's pull callbacks, builds the service and asks for page 1 at once. Pull-down
 * (onRefresh) and pull-up (onLoading) both set pageNum and then call loadGroupons. pageNum is
 * raised before a later page is requested and lowered again on the offline, HTTP-error, failure
 * and error-result paths. pageCount, worked out from each good reply, caps how far pull-up may go.
 */
package com.miroria.customer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;
import cn.appsdream.nestrefresh.base.OnPullListener;
import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

import com.miroria.customer.R;
import com.miroria.customer.adapter.FlagshipGrouponAdapter;
import com.miroria.customer.bean.DetailsFlagshipInfo;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Shows a store's groupons in a two-column grid, one page at a time. The root view is the refresh
 * layout, and it calls back into onRefresh and onLoading.
 */
public class FlagShipGrouponFragment extends Fragment implements OnPullListener {

    private Context context;
    private String storeId;
    private String prvId;
    private RecyclerView recyclerView;
    private FlagshipGrouponAdapter adapter;
    /**
     * Page being requested; starts at 1 and is put back to 1 by onRefresh.
     */
    private int pageNum = 1;
    private int pageSize;
    private int totalNum;
    /**
     * Total pages from the last good reply; it stays 0 until one arrives, so a pull-up before that
     * only ends the load and toasts.
     */
    private int pageCount;
    private Retrofit retrofit;
    private BaseService service;
    private DetailsFlagshipInfo info;
    private List<DetailsFlagshipInfo.DataBean.GrouponListBean> grouponList;
    /**
     * Server's current time from the last good reply, passed to the adapter each time the list is
     * shown.
     */
    private Long nowTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        context = getActivity();

        // The layout's root must be a NestRefreshLayout, and this field has to be set before
        // initContext because loadGroupons ends loads on it.
        refreshLayout = (NestRefreshLayout) view;
        refreshLayout.setOnLoadingListener(this);

        retrofit = RetrofitService.getInstance();
        service = retrofit.create(BaseService.class);

        initViews(view);

        // Starts the request for page 1 as soon as the view exists.
        initContext();

        ButterKnife.bind(this, view);

        return view;
    }

    private void initContext() {
        if (context == null) {
            context = getActivity();
        }
        loadGroupons();
    }

    private void initViews(View view) {
        Bundle bundle = getArguments();
        // getArguments() must not be null here; missing keys only give null ids, which are then
        // sent as they are.
        storeId = bundle.getString("storeId");
        prvId = bundle.getString("prvId");
        grouponList = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.product_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    private void loadGroupons() {
        // When offline no request is made: the pull is ended, the page it moved to is given back
        // and a toast is shown. The progress dialog is never opened, so nothing needs dismissing.
        if (!HttpUtil.isNetworkAvailable(context)) {
            refreshLayout.onLoadFinished();
            if (pageNum > 1) {
                pageNum--;
            }
            Utils.showToast(context, getString(R.string.network_error));
            return;
        }
        Utils.showProgressDialogCancelable(context);

        Map<String, String> params = new HashMap<>();
        params.put("udid", Utils.getDeviceId(getActivity()));
        params.put("ver", Utils.getVersionName(getActivity()));
        params.put("userId", ShareHelper.getUid(context) + "");
        params.put("token", ShareHelper.getToken(context));
        params.put("storeId", storeId);
        params.put("prvId", prvId);
        params.put("pageNum", pageNum + "");
        service.getFlagshipStoreTwo(params).enqueue(new Callback<DetailsFlagshipInfo>() {
            @Override
            public void onResponse(Call<DetailsFlagshipInfo> call,
                    Response<DetailsFlagshipInfo> response) {
                // The pull state and the dialog are closed before the activity check, so neither
                // stays open after the screen is left.
                refreshLayout.onLoadFinished();
                Utils.dismissDialog();
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                // Only a reply whose code matches HTTP_OK and whose body is non-null goes on; a
                // null body leaves the list and pageNum unchanged.
                if (EwormConstant.HTTP_OK == response.code()) {
                    info = response.body();
                    if (info != null) {
                        if (EwormConstant.RESULT_OK.equals(info.getResult())) {
                            nowTime = info.getData().getNowTime();
                            totalNum = info.getData().getTotalNum();
                            // pageSize must be non-zero for the page count below. Example: 25
                            // items at 10 per page gives 25 % 10 = 5, so pageCount = 2 + 1 = 3,
                            // while 20 items gives exactly 2; Math.floor gets an int that integer
                            // division has already truncated.
                            pageSize = info.getData().getPageSize();
                            // number of pages, rounded up
                            if (totalNum % pageSize == 0) {
                                pageCount = totalNum / pageSize;
                            } else {
                                pageCount = (int) Math.floor(totalNum / pageSize) + 1;
                            }
                            // Page 1 replaces the list rather than adding to it, which is how a
                            // refresh drops the old items.
                            if (pageNum == 1) {
                                grouponList.clear();
                            }
                            // An empty later page only toasts; an empty page 1 still reaches
                            // showGroupons and shows an empty grid.
                            if (pageNum != 1 && info.getData().getGrouponList().size() <= 0) {
                                Utils.showToast(context, getString(R.string.no_more_data));
                            } else {
                                grouponList.addAll(info.getData().getGrouponList());
                                showGroupons();
                            }
                        } else if (EwormConstant.RESULT_NO_LOGIN.equals(info.getResult())) {
                            // Drops the stored user and asks again, so the retry sends whatever
                            // uid and token ShareHelper returns after clearing.
                            ShareHelper.clearUser(context);
                            loadGroupons();
                        } else {
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            Utils.showToast(context, getString(R.string.network_fail));
                        }
                    }
                } else {
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<DetailsFlagshipInfo> call, Throwable t) {
                refreshLayout.onLoadFinished();
                Utils.dismissDialog();
                if (getActivity() == null) {
                    return;
                }
                if (pageNum > 1) {
                    pageNum--;
                }
                Utils.showToast(context, getString(R.string.network_fail));
            }
        });
    }

    /**
     * The adapter is built on the first good reply over grouponList; later calls reuse it, passing
     * the new time and calling notifyDataSetChanged after grouponList has been changed.
     */
    private void showGroupons() {
        if (adapter == null) {
            adapter = new FlagshipGrouponAdapter(context, grouponList);
            adapter.setCurrentTime(nowTime);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setCurrentTime(nowTime);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(AbsRefreshLayout l) {
        pageNum = 1;
        loadGroupons();
    }

    @Override
    public void onLoading(AbsRefreshLayout l) {
        // Compares the page number before raising it. With pageCount 3, pull-ups from page 1
        // request pages 2 and 3, and the third pull-up finds 3 < 3 false and only ends the load
        // with a toast.
        if (pageNum++ < pageCount) {
            loadGroupons();
        } else {
            refreshLayout.onLoadFinished();
            Utils.showToast(context, getString(R.string.no_more_data));
        }
    }

    NestRefreshLayout refreshLayout;
}
