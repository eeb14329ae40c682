/*
 * Shows the product category screen: a search icon, a tab strip of top-level categories and a
 * pager holding one ClassificationListFragment per category. Categories load from
 * GetFirstLevelService when the view is created, and again whenever the retry control on the error
 * view is tapped. While a request runs, a progress dialog is shown and the error view is hidden. A
 * reply with data builds the pager and binds the tabs to it. Transport, HTTP and server-message
 * errors show the error view, while a non-OK code inside onSuccess only shows a toast.
 */
package com.miroria.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.R;
import com.miroria.customer.SearchActivity;
import com.miroria.customer.base.BaseFragment;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.FirstCateInfo;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.GetFirstLevelService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/*
 * 商品分类
 * */

public class MainClassificationFragment extends BaseFragment {

    private static final String TAG = "MainClassificationFragment";
    /**
     * These fields are filled by ButterKnife.bind in onCreateView through the generated binding
     * class, and they are null before that call.
     */
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.cflist_layout_error)
    View noNetView;
    @BindView(R.id.tl_first_class)
    TabLayout tlFirstClass;
    @BindView(R.id.classification_vp)
    ViewPager vpSecondClass;

    private View rootView;
    private FirstCateInfo firstCateInfo;

    /**
     * Binding must come before setListeners, which uses the bound views. The first category
     * request starts right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_classification, container, false);
        // 绑定
        ButterKnife.bind(this, rootView);

        setListeners();

        loadFirstLevelCategories();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setListeners() {

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        // The retry control sits inside the error view, so it is looked up from noNetView instead
        // of being bound. Its handler reruns the whole load.
        noNetView.findViewById(R.id.error_tv_refresh).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstLevelCategories();
            }
        }));
    }

    private void loadFirstLevelCategories() {

        // When offline, it shows a toast and reveals the error view so the user can retry; no
        // request is made and no progress dialog appears.
        if (!HttpUtil.isNetworkAvailable(getContext())) {
            Utils.showToast(getContext(), getString(R.string.network_error));
            showNoNetView();
            return;
        }

        showProgressDialog(false);
        hideNoNetView();

        GetFirstLevelService service = RetrofitService.getInstance().create(GetFirstLevelService.class);
        Map<String, String> map = new HashMap<>();
        map.put("udid", Utils.getDeviceId(getActivity()));
        map.put("ver", Utils.getVersionName(getActivity()));
        map.put("userId", ShareHelper.getUid(getActivity()));
        map.put("token", ShareHelper.getToken(getActivity()));
        Call<BaseCallResult<FirstCateInfo>> call = service.getFirstLevelCategories(map);
        call.enqueue(new BaseCallBack<BaseCallResult<FirstCateInfo>>() {
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Response<BaseCallResult<FirstCateInfo>> response) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                if (EwormConstant.HTTP_OK == response.code()) {
                    // A reply with HTTP OK but null data builds nothing and leaves the error view
                    // hidden.
                    firstCateInfo = response.body().data;
                    if (firstCateInfo != null) {
                        setupCategoryPager();
                    }
                } else {
                    Utils.showToast(getContext(), getString(R.string.network_fail));
                }
            }

            @Override
            public void onErrorMessage(String errMsg) {
                LogUtils.logInfo(TAG, errMsg);
                if (getActivity() == null) {
                    return;
                }
                showNoNetView();
                Utils.showToast(getContext(), getString(R.string.network_fail));
            }

            @Override
            public void onHttpError() {
                if (getActivity() == null) {
                    return;
                }
                showNoNetView();
                Utils.showToast(getContext(), getString(R.string.network_fail));
            }

            @Override
            public void onFailure(Call<BaseCallResult<FirstCateInfo>> call, Throwable t) {
                super.onFailure(call, t);
                if (getActivity() == null) {
                    return;
                }
                Utils.showToast(getContext(), getString(R.string.network_fail));
                LogUtils.logInfo(TAG, t.toString());
                showNoNetView();
            }
        });
    }

    /**
     * The state adapter builds pages lazily from firstCateInfo, so that field must stay set while
     * the pager exists. For example, three categories give three tabs, and position 1 gets a
     * ClassificationListFragment whose firstId argument is the second category's id as a string.
     * The child fragment manager is used because the pages live inside this fragment.
     */
    private void setupCategoryPager() {
        // Keeps one page on each side of the current one alive.
        vpSecondClass.setOffscreenPageLimit(1);
        vpSecondClass.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ClassificationListFragment details = new ClassificationListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("firstId", firstCateInfo.getCategoryList().get(position).getId() + "");
                details.setArguments(bundle);
                return details;
            }

            @Override
            public int getCount() {
                return firstCateInfo.getCategoryList().size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return firstCateInfo.getCategoryList().get(position).getName();
            }
        });

        // vp 和 tl 绑定
        tlFirstClass.post(new Runnable() {
            @Override
            public void run() {
                // setupWithViewPager reads the tab titles from getPageTitle. Posting defers the
                // call to the tab layout's message queue, so it runs after the current call
                // returns.
                tlFirstClass.setupWithViewPager(vpSecondClass);
            }
        });
    }

    private void hideNoNetView() {
        noNetView.setVisibility(View.GONE);
    }

    private void showNoNetView() {
        noNetView.setVisibility(View.VISIBLE);
    }

}
