/*
 * Shows the signed-in user's favourite products in a pull-to-refresh list, pages through them from
 * a favourites service, and lets a long press remove one after a confirm dialog. loadData asks for
 * page pageNum and then either replaces (page 1) or appends to the products list that the adapter
 * draws. Pull-down, the error-bar refresh, a login refresh event and an OK result from the details
 * screen all set pageNum to 1 before reloading. Pull-up moves forward only while pageNum is below
 * totalPages, and a failed later page steps pageNum back. deleteCollection drops a row by its list
 * position only after the server accepts the removal.
 */
package com.miroria.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.adapter.CollectionAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.BaseResultInfo;
import com.miroria.customer.bean.ProductBeanInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.ProductService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AccountCollectionActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate before initView runs, so the adapter and every listener
	 * built there get a non-null context.
	 */
	private Context context;

	@BindView(R.id.ptrScrollView_collection)
	PullToRefreshScrollView pullToRefresh;
	@BindView(R.id.collection_rv)
	ListView collectionRv;
	private CollectionAdapter adapter;
	/**
	 * The list given to the adapter; each change made to it here is followed by
	 * notifyDataSetChanged.
	 */
	private List<ProductBeanInfo.ProductBean> products = new ArrayList<>();
	/**
	 * The current delete-confirm dialog, kept so onDestroy can dismiss it if it is still open.
	 */
	private AlertDialog dialog;

	private Retrofit retrofit;

	/**
	 * 1-based page that loadData will request; after pages 1 and 2 have loaded it is 2, and a
	 * pull-up makes it 3.
	 */
	private int pageNum = 1;
	/**
	 * Overwritten from totalNum on each successful load; it stays 0 until the first response, so a
	 * pull-up before then shows "no more data".
	 */
	private int totalPages;
	
	private static final String TAG = "AccountCollectionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_account_collection);
		// Binding must come after the layout is set and before initView, which uses pullToRefresh
		// and collectionRv.
		ButterKnife.bind(this);
		showActionBarTitle("我的收藏");
		context = this;
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		retrofit = RetrofitService.getInstance();

		adapter = new CollectionAdapter(context, products);
		collectionRv.setAdapter(adapter);

		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Going back to page 1 makes the success path clear the list before adding rows,
				// so the list is replaced, not appended.
				pageNum = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// With pageNum 2 and totalPages 3, page 3 is requested; at 3 of 3 nothing is sent.
				if (pageNum < totalPages) {
					pageNum += 1;
					loadData();
				} else {
					// No request is made on this branch, so the pull animation has to be ended
					// here.
					pullToRefresh.onRefreshComplete();
					Utils.showToast(context, getString(R.string.no_more_data));
				}

			}
		});

		collectionRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(context, DetailsPdtActivity.class);
				// The details screen gets the product id (prdId), while a delete sends the
				// record's own id.
				intent.putExtra("nid", products.get(position).prdId);
				// onActivityResult reloads from page 1 when this request returns RESULT_OK.
				startActivityForResult(intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_ONE);

			}
		});

		collectionRv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// A new dialog is made on each long press and replaces the field, so onDestroy
				// only sees the latest one.
				dialog = new AlertDialog.Builder(context).create();
				dialog.show();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.getWindow().setContentView(R.layout.layout_warn_dialog);
				dialog.getWindow().findViewById(R.id.button_left).setOnClickListener(new NoDoubleClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}
				));
				dialog.getWindow().findViewById(R.id.button_right).setOnClickListener(new NoDoubleClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// position is the long-pressed row, captured as a final parameter
								// when the dialog was built.
								deleteCollection(position);
							}
						}
				));
				// Returning true consumes the long press, so the item click listener does not also
				// open the details screen.
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Removes the favourite at position in products. It opens login when no user id is stored,
	 * shows a toast with no network, and otherwise sends a remove request.
	 */
	public void deleteCollection(final int position) {
		if (TextUtils.isEmpty(ShareHelper.getUid(context))) {
			// 用户未登录
			pullToRefresh.onRefreshComplete();
			// Unlike loadData, this branch leaves the screen open after starting login.
			startActivityForResult(new Intent(context, LoginActivity.class), EwormConstant.REQUEST_CODE.REQUEST_CODE_NINE);
		} else if (!HttpUtil.isNetworkAvailable(context)) {
			Utils.showToast(context, getString(R.string.network_error));
		} else {
			// The progress dialog is dismissed in both onResponse and onFailure.
			showProgressDialog(true);
			Map<String, String> map = new HashMap<>();
			map.put("udid", Utils.getDeviceId(context));
			map.put("ver", Utils.getVersionName(context));
			map.put("userId", ShareHelper.getUid(context) + "");
			map.put("token", ShareHelper.getToken(context));
			map.put("id", products.get(position).id);
			retrofit.create(ProductService.class).removeFavorite(map).enqueue(new Callback<BaseResultInfo>() {
				@Override
				public void onResponse(Call<BaseResultInfo> call, Response<BaseResultInfo> response) {
					dismissProgressDialog();
					if (response.isSuccessful()) {
						// A successful result removes the row. RESULT_ERR shows the server
						// message. Any other result is treated as needing a new login and closes
						// this screen.
						if (EwormConstant.RESULT_OK.equals(response.body().getResult())) {
							// 删除成功
							products.remove(position);
							adapter.notifyDataSetChanged();
							// Deleting the last row shows the same empty-state bar as an empty
							// first page.
							if (products.size() == 0) {
								setupBottomBar(0, R.mipmap.icon_no_collect, getString(R.string.no_collect), "", getString(R.string.see_more_2));
							}
						} else if (EwormConstant.RESULT_ERR.equals(response.body().getResult())) {
							// 删除失败
							Utils.showToast(context, response.body().getErrMsg().toString());
						} else {
							// 其他结果，需重新登录
							EventBus.getDefault().post(new Event.ToLogin());
							finish();
						}
					} else {
						// A non-2xx HTTP status gives only a toast, and the list is left as it
						// was.
						Utils.showToast(context,getString(R.string.network_fail));
					}

				}

				@Override
				public void onFailure(Call<BaseResultInfo> call, Throwable t) {
					dismissProgressDialog();
					LogUtils.logInfo(TAG,t.toString());
					Utils.showToast(context, getString(R.string.network_error));
				}
			});
		}
	}

	/**
	 * Fetches page pageNum for the stored user. On success it refreshes the list and totalPages.
	 * If the network is down or the request fails, page 1 shows an error footer, and later pages
	 * give a toast and step pageNum back.
	 */
	private void loadData() {
		if (TextUtils.isEmpty(ShareHelper.getUid(context))) {
			// 用户未登录
			pullToRefresh.onRefreshComplete();
			startActivityForResult(new Intent(context, LoginActivity.class), EwormConstant.REQUEST_CODE.REQUEST_CODE_NINE);
			// The screen closes right after starting login, so this list is not kept behind the
			// login screen.
			finish();
		} else if (!HttpUtil.isNetworkAvailable(AccountCollectionActivity.this)) {
			pullToRefresh.onRefreshComplete();
			// No network on page 1 shows footer state 0 and sends no request.
			if (pageNum == 1) {
				setupFooterState(0);
			} else {
				// The page is asked for again on the next pull-up.
				pageNum -= 1;
				Utils.showToast(AccountCollectionActivity.this, getString(R.string.network_error));
			}
		} else {
			showProgressDialog(true);
			// Clears any empty or error bar from an earlier load before the new request goes out.
			resetBottomBar();
			Map<String, String> param = new HashMap<>();
			param.put("udid", Utils.getDeviceId(context));
			param.put("ver", Utils.getVersionName(context));
			param.put("userId", ShareHelper.getUid(context) + "");
			param.put("token", ShareHelper.getToken(context));
			param.put("pageNum", pageNum + "");
			retrofit.create(ProductService.class).listFavorites(param).enqueue(new BaseCallBack<BaseCallResult<ProductBeanInfo>>() {
				@Override
				public void onFinish() {
					// Ends both the pull animation and the progress dialog; the other callbacks
					// here do neither.
					pullToRefresh.onRefreshComplete();
					dismissProgressDialog();
				}

				@Override
				public void onSuccess(Response<BaseCallResult<ProductBeanInfo>> proBean) {
					ProductBeanInfo ProductsBean = proBean.body().data;
					// totalNum is stored as the page limit that onPullUpToRefresh checks.
					totalPages = ProductsBean.totalNum;

					// Empty page 1 clears the list and shows the empty bar. An empty later page
					// only shows a toast and keeps pageNum. Otherwise page 1 replaces the rows and
					// later pages are appended; for example, 10 rows plus a 10-item page 2 gives
					// 20.
					if (pageNum == 1 && proBean.body().data.productList.size() == 0) {
						products.clear();
						adapter.notifyDataSetChanged();
                        setupBottomBar(0, R.mipmap.icon_no_collect, getString(R.string.no_collect), "", getString(R.string.see_more_2));
					} else if (proBean.body().data.productList.size() == 0) {
						Utils.showToast(context, "没有更多数据了");
					} else {
						if (pageNum == 1){
							products.clear();
						}
						products.addAll(proBean.body().data.productList);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onErrorMessage(String message) {
					Utils.showToast(context, message);
				}

				@Override
				public void onTokenExpired() {
					super.onTokenExpired();
					// After the base handling of an expired token, this screen closes.
					finish();
				}

				@Override
				public void onHttpError() {
					// The same rollback as in onFailure, but with STATE_NONE as the footer state
					// and the network_fail message.
					if (pageNum == 1) {
						setupFooterState(EwormConstant.STATE_NONE);
					} else {
						pageNum -= 1;
						Utils.showToast(context, getString(R.string.network_fail));
					}
				}

				@Override
				public void onFailure(Call<BaseCallResult<ProductBeanInfo>> call, Throwable t) {
					super.onFailure(call, t);
					LogUtils.logDebug(TAG, t.toString());
					if (pageNum == 1) {
						setupFooterState(0);
					} else {
						pageNum -= 1;
						Utils.showToast(context, getString(R.string.network_error));
					}
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the details screen (request code ONE) causes a reload; other
		// results leave the list as it is.
		if (resultCode == RESULT_OK) {
			if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_ONE) {
				// Rows are cleared at once so they are not shown while page 1 loads.
				products.clear();
				adapter.notifyDataSetChanged();
				pageNum = 1;
				loadData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.error_see_other:
				// Posts FinishActivity, then ToMainHome, for subscribers elsewhere to close
				// screens and go to the home page.
				EventBus.getDefault().post(new Event.FinishActivity(true));
				EventBus.getDefault().post(new Event.ToMainHome());
				break;
			case R.id.error_tv_refresh:
				pageNum = 1;
				loadData();
				break;
			default:
				break;
		}
	}

	@Subscribe
	public void onEvent(Event.LoginRefreshEvent event) {
		pageNum = 1;
		loadData();
	}
}
