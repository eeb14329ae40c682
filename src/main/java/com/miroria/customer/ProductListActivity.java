/*
 * Shows a paged product list filtered by an optional search keyword and a category id, both taken
 * from the launching intent, and keeps a search history. Every load goes through loadProducts,
 * which sends the keyword, category and pageNum to the product service; its callback either
 * replaces or appends to productList, which the adapter displays. Pull-down, search, login events
 * and the retry buttons reset pageNum to 1 before loading, while pull-up advances it only while
 * fewer than totalNum items are held. A failure on page 1 covers the list with one of three stub
 * layouts; a failure on a later page shows a toast and steps pageNum back.
 */
package com.miroria.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.adapter.ProductAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.ProductBeanInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.ProductService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.NoDoubleClickListener;
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ProductListActivity extends BaseActivity implements
   ProductAdapter.OnItemClickListener {
  private static final String TAG = "ProductListActivity";
  @BindView(R.id.img_back) ImageView imgBack;
  @BindView(R.id.et_keywords) EditText etKeywords;
  @BindView(R.id.iv_cancel) ImageView ivCancel;
  @BindView(R.id.tv_search) TextView tvSearch;
  @BindView(R.id.product_rv)
  ListView listView;
  @BindView(R.id.ptrScrollView_product)
  PullToRefreshScrollView pullToRefresh;
  private ProductAdapter adapter;

  /**
   * Backing list shared with the adapter; it is cleared and filled in place, so the adapter keeps
   * the same reference and only needs notifyDataSetChanged.
   */
  private ArrayList<ProductBeanInfo.ProductBean> productList = new ArrayList<>();
  private ProductBeanInfo productBeanInfo;
  private String cateId;

  /**
   * Always 1 when a fresh list is wanted; onSuccess clears productList only on page 1, so
   * resetting it here is what replaces rather than appends. A later page that fails to load is
   * taken back, so the next pull-up asks for it again.
   */
  private int pageNum = 1;
  /**
   * Item count from the latest successful response; pull-up compares the loaded size against it,
   * so before any success it is 0 and pull-up reports no more data.
   */
  private int totalNum;

  /**
   * Sent as searchCondition; it stays null when the intent carries no keyword, and an empty value
   * is left out of the request.
   */
  private String keyword;
  /**
   * Each stub stays null until its layout is first shown, which lets hideStubLayouts skip layouts
   * that were never inflated.
   */
  private ViewStub netErrorStub;
  private ViewStub noDataStub;
  private ViewStub notFoundStub;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product_list);
    ButterKnife.bind(this);

    ivCancel.setVisibility(View.VISIBLE);
    // A keyword from the intent fills the box with the cursor at its end; after this it changes
    // only through search.
    if (!TextUtils.isEmpty(getIntent().getStringExtra("keyword"))) {
      keyword = getIntent().getStringExtra("keyword");
      etKeywords.setText(keyword);
      etKeywords.setSelection(keyword.length());
    }
    // The category id is read once and sent with every load for the activity's lifetime.
    cateId = getIntent().getStringExtra("cateId");
    initView();
    loadProducts();
  }

  @Override protected void onResume() {
    super.onResume();
  }



  private void initView() {
    adapter = new ProductAdapter(this,productList);
    adapter.setOnItemClickListener(this);
    listView.setAdapter(adapter);

    pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
      @Override public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Clearing here empties the screen at once, before the response arrives.
        productList.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        loadProducts();
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Example: with totalNum 45 and 40 items held, the next page is requested; with 45 held no
        // request is made, so the refresh indicator is stopped here directly.
        if(productList.size() < totalNum){//判断是否还有下1页
          pageNum++;
          loadProducts();
        }else{
          pullToRefresh.onRefreshComplete();
          Utils.showToast(ProductListActivity.this, getString(R.string.no_more_data));
        }
      }
    });

    etKeywords.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 0) {
          ivCancel.setVisibility(View.VISIBLE);
        } else {
          ivCancel.setVisibility(View.GONE);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });

    etKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          search();
        }
        // Returning true consumes every editor action, not only search.
        return true;
      }
    });

  }

  @OnClick({ R.id.img_back, R.id.tv_search, R.id.iv_cancel }) public void OnClick(
     View view) {
    switch (view.getId()) {
      case R.id.error_tv_refresh:
        pageNum = 1;
        loadProducts();
        break;
      case R.id.img_back:
        Utils.hideSoftInput(this);
        onBackClick();
        break;
      case R.id.tv_search:
        search();
        break;
      case R.id.iv_cancel:
        // Emptying the box hides this button through the text watcher; the list is not reloaded
        // until the next search.
        etKeywords.setText("");
        break;
      default:
        break;
    }
  }

  /**
   * Takes the trimmed box text as the new keyword and resets to page 1; the load itself is started
   * by saveSearchKeyword.
   */
  private void search() {
    if (TextUtils.isEmpty(etKeywords.getText())) {
      keyword = "";
    } else {
      keyword = etKeywords.getText().toString().trim();
    }
    MobclickAgent.onEvent(this,"001");
    pageNum = 1;
    saveSearchKeyword(keyword);
  }
  /**
   * Reloads from page 1 on a login refresh event, so the next request carries the current user id
   * and token.
   */
  @Subscribe public void onEvent(Event.LoginRefreshEvent event) {
    productList.clear();
    adapter.notifyDataSetChanged();
    pageNum = 1;
    loadProducts();
  }

  /**
   * Keeps at most ten keywords, oldest first, in one ';'-joined string, then starts the load.
   * Example: history "a;b;c" with input "b" becomes [a, c, b] and is saved as "a;c;b".
   */
  private void saveSearchKeyword(String inputKeyword) {
    String history = ShareHelper.getHistory(this);
    if (!TextUtils.isEmpty(history)) {//已经有输入记录，先判断当前输入值是否已经存在
      String[] split = history.split(";");
      List<String> list = new ArrayList<>();
      for (int i = 0; i < split.length; i++) {
        list.add(split[i]);
      }
      int position = -1;
      for (int i = 0; i < list.size(); i++) {
        if (inputKeyword.equals(list.get(i))) {
          position = i;
          break;
        }
      }
      if (position != -1) {//当前输入的关键字已经存在，删除当前关键字，在列表最后面添加
        list.remove(position);
      }
      // With ten entries stored, the oldest is dropped so that adding the new keyword keeps the
      // count at ten.
      if (list.size() >= 10) {//只保存最近输入的10条数据
        list.remove(0);
      }
      list.add(inputKeyword);
      String keywordInput = "";
      Iterator iterator = list.iterator();//遍历拼接
      while (iterator.hasNext()) {
        keywordInput += iterator.next() + ";";
      }
      // Drops the ';' appended after the last entry.
      inputKeyword = keywordInput.substring(0, keywordInput.length() - 1);
    }
    // With no stored history, the keyword alone becomes the whole saved string.
    ShareHelper.saveHistory(this, inputKeyword);
    loadProducts();
  }

  @Override public void onItemClick(int position) {
    Intent intent = new Intent(this, DetailsPdtActivity.class);
    // The tapped product's id is passed to the details screen as "nid".
    intent.putExtra("nid", productList.get(position).id);
    startActivity(intent);
  }

  private void loadProducts() {
    Utils.hideSoftInput(this);
    // Without a network no request is sent: page 1 shows the network error layout, and a later
    // page gets a toast and a step back.
    if (!HttpUtil.isNetworkAvailable(this)) {
      pullToRefresh.onRefreshComplete();//停止下拉刷新
      if (pageNum == 1) {
        showNetErrorLayout();
      } else {
        Utils.showToast(this, getString(R.string.network_error));
        pageNum--;
      }
      return;
    }
    // Any covering layout is hidden before the request so the list shows again while loading.
    hideStubLayouts();
    showProgressDialog(true);

    Map params = new HashMap();
    params.put("udid", Utils.getDeviceId(this));
    params.put("ver", Utils.getVersionName(this));
    // User id and token are read from storage on each call, so a login change takes effect on the
    // next load.
    params.put("userId", ShareHelper.getUid(this) + "");
    params.put("token", ShareHelper.getToken(this));
    if (!TextUtils.isEmpty(keyword))//查询关键字
      params.put("searchCondition", keyword + "");
    if (!TextUtils.isEmpty(cateId)) //商品分类id
      params.put("cateId", cateId);
    params.put("pageNum", pageNum + "");
    Call<BaseCallResult<ProductBeanInfo>> call =
       RetrofitService.getInstance().create(ProductService.class).listProducts(params);
    call.enqueue(new BaseCallBack<BaseCallResult<ProductBeanInfo>>() {
      @Override public void onFinish() {
        dismissProgressDialog();
        pullToRefresh.onRefreshComplete();
      }

      @Override public void onSuccess(Response<BaseCallResult<ProductBeanInfo>> response) {
        // A null payload shows the no-data layout without touching productList or totalNum,
        // whatever page was asked for.
        productBeanInfo = response.body().data;
        if (productBeanInfo == null || productBeanInfo.productList == null) {
          showNoDataLayout();
          return;
        }

        totalNum = productBeanInfo.totalNum;
        // Page 1 replaces the list: it is cleared even when the response is empty, so a search
        // with no matches leaves nothing behind the no-data layout.
        if (pageNum == 1) productList.clear();
        if (pageNum == 1 && productBeanInfo.productList.size() == 0) {
          showNoDataLayout();
        }else if(pageNum> 1 && productBeanInfo.productList.size() <= 0){
          Utils.showToast(ProductListActivity.this, getString(R.string.no_more_data));
        } else {
          productList.addAll(productBeanInfo.productList);
          adapter.notifyDataSetChanged();
        }
      }

      @Override public void onErrorMessage(String message) {
        Utils.showToast(ProductListActivity.this, message);
        // A server message keeps page 1 as is but steps a later page back, and no covering layout
        // is shown.
        if (pageNum > 1) pageNum--;
      }

      @Override public void onHttpError() {
        // An HTTP error on page 1 shows the not-found layout; on a later page it shows a toast and
        // steps back.
        if (pageNum == 1) {
          showNotFoundLayout();
        } else {
          Utils.showToast(ProductListActivity.this, getString(R.string.network_fail));
          pageNum--;
        }
      }

      @Override public void onFailure(Call<BaseCallResult<ProductBeanInfo>> call, Throwable t) {
        super.onFailure(call, t);
        LogUtils.logInfo(TAG, t.toString());
        // A failed later page keeps the items already loaded; only page 1 is covered by the
        // network error layout.
        if (pageNum > 1) {
          Utils.showToast(ProductListActivity.this, getString(R.string.network_error));
          pageNum--;
        } else {
          showNetErrorLayout();
        }
      }
    });
  }

  private void hideStubLayouts() {
    if (netErrorStub != null) netErrorStub.setVisibility(View.GONE);
    if (noDataStub != null) noDataStub.setVisibility(View.GONE);
    if (notFoundStub != null) notFoundStub.setVisibility(View.GONE);
  }

  private void showNetErrorLayout() {
    // The first call inflates the stub and wires its retry button; later calls only make it
    // visible again, since after inflation a ViewStub passes its visibility to the inflated view.
    if (netErrorStub == null) {
      netErrorStub = (ViewStub) findViewById(R.id.stub_layout_net);
      netErrorStub.inflate();
      findViewById(R.id.error_tv_refresh).setOnClickListener(
         new NoDoubleClickListener(new View.OnClickListener() {
           @Override public void onClick(View v) {
             pageNum = 1;
             loadProducts();
           }
         }));
    } else {
      netErrorStub.setVisibility(View.VISIBLE);
    }
  }

  private void showNoDataLayout() {
    if (noDataStub == null) {
      noDataStub = (ViewStub) findViewById(R.id.stub_layout_no_data);
      noDataStub.inflate();
      // The no-data layout's see-other button is hidden here.
      findViewById(R.id.error_see_other).setVisibility(View.GONE);
    } else {
      noDataStub.setVisibility(View.VISIBLE);
    }
  }

  private void showNotFoundLayout() {
    if (notFoundStub == null) {
      notFoundStub = (ViewStub) findViewById(R.id.stub_layout_not_found);
      notFoundStub.inflate();
      findViewById(R.id.error_to_home).setOnClickListener(
         new NoDoubleClickListener(new View.OnClickListener() {
           @Override public void onClick(View view) {
             // Going home posts a finish event and then a home event on the default EventBus.
             EventBus.getDefault().post(new Event.FinishActivity(true));
             EventBus.getDefault().post(new Event.ToMainHome());
           }
         }));
      findViewById(R.id.error_tv_refresh).setOnClickListener(
         new NoDoubleClickListener(new View.OnClickListener() {
           @Override public void onClick(View v) {
             // Retrying from the not-found layout reloads from page 1.
             pageNum = 1;
             loadProducts();
           }
         }));
    } else {
      notFoundStub.setVisibility(View.VISIBLE);
    }
  }
}
