/*
 * Shows the second-level categories under one parent category in a vertical RecyclerView.
 * onCreateView reads the parent id from the firstId argument, sets up the list and the error
 * view's retry button, then calls loadCategories, which sends the parent id with device and login
 * parameters. A non-empty result builds a new ClassifiedAdapter over the returned list. No
 * network, a server error message, an HTTP error or a transport failure shows the error view,
 * whose retry button runs the same load again.
 */
package com.miroria.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.R;
import com.miroria.customer.adapter.ClassifiedAdapter;
import com.miroria.customer.base.BaseFragment;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.ClassifyModel;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.ClassificationService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ClassificationListFragment extends BaseFragment {

    @BindView(R.id.rv_second_class)
    RecyclerView rvSecondClass;

    @BindView(R.id.clist_layout_error)
    View noNetView;

    private boolean loading = false;
    private boolean viewCreated;
    /**
     * Replaced by the list from each successful response that carries data; the adapter is built
     * over whatever list it holds at that moment.
     */
    private List<ClassifyModel.SecondCate> categories;
    private ClassifiedAdapter adapter;
    private String parentId;

    private static final String logTag = "ClassificationListFragment";
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_classification_list, null);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read with the untyped Bundle.get and cast, so a non-String value under firstId
            // throws ClassCastException; with no arguments parentId stays null.
            parentId = (String) bundle.get("firstId");
        }
        viewCreated = true;
        initViews();
        loadCategories();
        return rootView;
    }

    private void initViews() {
        categories = new ArrayList<>();
        rvSecondClass.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The retry button lives inside the error view, so it can only be pressed while a failure
        // is shown.
        noNetView.findViewById(R.id.error_tv_refresh).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        }));
    }

    private void loadCategories() {
        // Offline, both a toast and the error view are shown and no request is made.
        if (!HttpUtil.isNetworkConnected(getContext())) {
            Utils.showToast(getContext(), getString(R.string.network_error));
            showNoNet();
        } else {
            showProgressDialog(true);
            // The error view is hidden before the request so a successful result is not left
            // covered by an earlier failure.
            hideNoNet();
            Map<String, String> params = new ArrayMap<>();
            params.put("ver", Utils.getVersionName(getActivity()));
            params.put("udid", Utils.getDeviceId(getActivity()));
            params.put("userId", ShareHelper.getUid(getContext()));
            params.put("token", ShareHelper.getToken(getContext()));
            params.put("parentId", parentId);
            RetrofitService.getInstance().create(ClassificationService.class).listCategories(params)
                    .enqueue(new BaseCallBack<BaseCallResult<ClassifyModel>>() {
                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSuccess(Response<BaseCallResult<ClassifyModel>> response) {
                            // A missing body or data object returns without changing the screen;
                            // an empty or null category list also leaves any previous adapter in
                            // place.
                            if (response.body() == null || response.body().data == null) {
                                return;
                            }
                            categories = response.body().data.categoryList;
                            if (categories != null && categories.size() != 0) {
                                showCategories();
                            }
                        }

                        @Override
                        public void onErrorMessage(String jsonResult) {
                            LogUtils.logInfo(logTag, jsonResult);
                            showNoNet();
                        }

                        @Override
                        public void onHttpError() {
                            showNoNet();
                        }

                        @Override
                        public void onFailure(Call<BaseCallResult<ClassifyModel>> call, Throwable t) {
                            super.onFailure(call, t);
                            LogUtils.logInfo(logTag, t.toString());
                            showNoNet();
                        }
                    });
        }
    }

    private void showCategories() {
        // A fresh adapter is set on every non-empty result instead of updating the existing one.
        adapter = new ClassifiedAdapter(getActivity(), categories);
        rvSecondClass.setAdapter(adapter);
    }

    private void hideNoNet() {
        noNetView.setVisibility(View.GONE);
    }

    private void showNoNet() {
        noNetView.setVisibility(View.VISIBLE);
    }
}
