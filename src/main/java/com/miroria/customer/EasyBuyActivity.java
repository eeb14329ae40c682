/*
 * Shows a paged grid of easy-buy entries inside a pull-to-refresh scroll view. Pulling down asks
 * for page 1 and pulling up asks for the next page, and both go through loadData. loadData sends
 * the device, user and page fields in one request, and the reply fills the shared items list
 * behind the grid adapter. pageNum holds the page being asked for and loadedPage the last one
 * applied. When a request cannot be sent or fails, pageNum goes back to loadedPage.
 */
package com.miroria.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.adapter.EasyBuyAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.EasyBuyListInfo;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.GridViewForScrollView;
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 易购区
 */

public class EasyBuyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, set in onCreate and used for toasts and for building the adapter.
     */
    private Context context;
    @BindView(R.id.easybuy_gridview)
    GridViewForScrollView easybuyGridview;
    @BindView(R.id.ptrScrollView_home)
    PullToRefreshScrollView ptrScrollViewHome;
    private EasyBuyAdapter adapter;
    /**
     * The page the next request asks for. It is 1 at start and after a pull-down, and a pull-up
     * raises it by one before the request goes out.
     */
    private int pageNum=1;
    /**
     * The last page that reached the grid. A failed request goes back to it, so the next pull asks
     * for the page after it again.
     */
    private int loadedPage=1;
    private EasyBuyListInfo listInfo;
    /**
     * The list the adapter reads. It is changed in place and never reassigned, so
     * notifyDataSetChanged shows each change.
     */
    private List<EasyBuyListInfo.DataBean.EasybuyListBean> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_easybuy);
        // Binding runs after initLayout so that the views it looks up are already in the layout.
        ButterKnife.bind(this);
        showActionBarTitle("易购区");
        context=this;
        // initViews creates items before the first request, whose answer writes into it.
        initViews();
        loadData();
    }

    private void initViews() {
        items=new ArrayList<>();
        // The grid is kept from taking focus inside the scroll view.
        easybuyGridview.setFocusable(false);
        ptrScrollViewHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The old items stay on screen until the answer arrives, because the list is
                // cleared only when page 1 comes back.
                pageNum=1;
                loadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: with page 2 shown, pageNum becomes 3 while loadedPage stays 2. If the
                // request fails, pageNum returns to 2.
                pageNum++;
                loadData();
            }
        });
    }

    private void loadData(){
        // With no network, nothing is sent. The footer is reset, the pull indicator is ended and
        // the page goes back to the last one applied.
        if (!HttpUtil.isNetworkAvailable(this)) {
            Utils.showToast(context,getString(R.string.network_error));
            setupFooterState(EwormConstant.STATE_NONE);
            ptrScrollViewHome.onRefreshComplete();
            pageNum=loadedPage;
        } else {
            showProgressDialog(false);
            BaseService service= RetrofitService.getInstance().create(BaseService.class);
            Map<String,String>map=new HashMap<>();
            map.put("udid",Utils.getDeviceId(this));
            map.put("ver",Utils.getVersionName(this));
            // The user id is joined to an empty string so that it becomes a String value for the
            // map.
            map.put("userId",""+ShareHelper.getUid(context));
            map.put("token",ShareHelper.getToken(context));
            map.put("pageNum",""+pageNum);
            service.listEasyBuy(map).enqueue(new Callback<EasyBuyListInfo>() {
                @Override
                public void onResponse(Call<EasyBuyListInfo> call, Response<EasyBuyListInfo> response) {
                    // The pull indicator is ended for every HTTP response, whether or not it
                    // succeeded.
                    ptrScrollViewHome.onRefreshComplete();
                    dismissProgressDialog();
                    if (response.isSuccessful()){
                        listInfo=response.body();
                        if (listInfo!=null){
                            // A first-page answer replaces the whole list rather than adding to
                            // it.
                            if (pageNum==1){
                                items.clear();
                            }

                            // Page 1 is always applied, so an empty first page empties the grid. A
                            // later page is applied only when it has entries. Example: an empty
                            // page 3 shows the no-more-data toast, loadedPage stays 2 and pageNum
                            // stays 3.
                            if (pageNum==1||listInfo.getData().getEasybuyList().size()>0){
                                items.addAll(listInfo.getData().getEasybuyList());
                                loadedPage=pageNum;
                                refreshAdapter();
                            }else {
                                Utils.showToast(context,getString(R.string.no_more_data));
                            }

                        }
                    }else {
                        // A non-2xx reply undoes the page step, the same way a failure does.
                        pageNum=loadedPage;
                        Utils.showToast(context,getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<EasyBuyListInfo> call, Throwable t) {
                    dismissProgressDialog();
                    ptrScrollViewHome.onRefreshComplete();
                    pageNum=loadedPage;
                    Utils.showToast(context,getString(R.string.network_fail));
                }
            });
        }
    }
    private void refreshAdapter(){
        // The adapter is created on the first applied answer and bound to the shared list. After
        // that, a notify is enough.
        if (adapter==null){
            adapter=new EasyBuyAdapter(context,items);
            easybuyGridview.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
}
