/*
 * Shows the products of one order in a vertical list. onCreate reads the order and a price type
 * from the launching intent, and setupRecyclerView passes the order's productList and that type to
 * GroupPdtsAdapter.
 */
package com.miroria.customer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.adapter.GroupPdtsAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.OrderConfirmInfo;

import java.util.ArrayList;

public class GroupProductsListActivity extends BaseActivity {
    @BindView(R.id.rv_group_pdt)
    RecyclerView recyclerView;
    private GroupPdtsAdapter adapter;
    OrderConfirmInfo.OrderInfo orderInfo;
    private int groupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_group_product_list);
        ButterKnife.bind(this);
        showActionBarTitle("团购商品");

        // The intent must carry "orderinfo"; without it orderInfo is null and setupRecyclerView
        // fails on orderInfo.productList. A missing "type" becomes 0.
        orderInfo = (OrderConfirmInfo.OrderInfo) getIntent().getSerializableExtra("orderinfo");
        groupType = getIntent().getIntExtra("type",0);
        setupRecyclerView();
    }

    private void setupRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<OrderConfirmInfo.ProductInfo> productList= orderInfo.productList;
        adapter = new GroupPdtsAdapter(this, productList);
        // The price type is set before the adapter is attached, so the first layout already uses
        // it.
        adapter.setPriceType(groupType);
        recyclerView.setAdapter(adapter);
    }
}
