/*
 * Shows one product's detail screen, whose product id comes from the "nid" intent extra.
 * loadProductDetail fetches the detail through the Retrofit ProductService, and showProductDetail
 * then fills the views according to login state, reagent flags, product status and price data. The
 * image gallery is an endless ViewPager that ImageHandler auto-advances; the same handler also
 * receives the HTML description, which is parsed on a background thread. The buttons add the
 * product to the cart (regular or duty-free), toggle the favorite, jump to the cart or open the
 * groupon screen. When the user is logged out, or the server reports no login, LoginActivity opens
 * with loginRequestCode, and onActivityResult reloads the detail. Later clicks depend on state
 * that the load sets: productService, providerId, favoriteId and grouponId.
 */
package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.base.BaseFragmentActivity;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.BaseResultInfo;
import com.miroria.customer.bean.ProductDetailInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.interfaces.ProductService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.CustomTagHandler;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 商品详情
 */
public class DetailsPdtActivity extends BaseFragmentActivity implements View
        .OnClickListener {

    /**
     * Log tag passed to LogUtils when a detail or cart request fails.
     */
    private static final String TAG = "DetailsPdtActivity";
    @BindView(R.id.pdt_imgs) ViewPager vpager_imgs;
    @BindView(R.id.pdt_name) TextView pdtName;
    @BindView(R.id.open_price) TextView onlyOpenPrice;
    @BindView(R.id.pri_price) TextView pdtPriPrice;
    @BindView(R.id.pdt_price) TextView pdtOpenPrice;
    @BindView(R.id.free_price) TextView pdtfreePrice;
    @BindView(R.id.pdt_cart_num) TextView cart_num;
    @BindView(R.id.pdt_groupon_price) TextView pdtGrouponPrice;
    @BindView(R.id.pdt_groupon_layout) RelativeLayout pdtGrouponLayout;

    @BindView(R.id.pdt_no) TextView pdtNo;
    @BindView(R.id.pdt_brand) TextView pdtBrand;
    @BindView(R.id.is_danger) TextView pdtDanger;
    @BindView(R.id.pdt_buyer) TextView pdtBuyer;
    @BindView(R.id.pdt_company) TextView pdtCompany;
    @BindView(R.id.pdt_contact) TextView pdtContact;
    @BindView(R.id.pdt_phone) TextView pdtPhone;
    @BindView(R.id.pdt_email) TextView pdtEmail;

    @BindView(R.id.pdt_collection) TextView pdtCollection;
    @BindView(R.id.pdt_describe) TextView pdtDescribe;

    @BindView(R.id.ll_chemistry_2) LinearLayout ll_chemistry_2;
    @BindView(R.id.ll_save_condition) LinearLayout ll_save_condition;
    @BindView(R.id.ll_purity) LinearLayout ll_purity;
    @BindView(R.id.ll_density) LinearLayout ll_density;

    @BindView(R.id.tv_1) TextView tv1;
    @BindView(R.id.tv_open) TextView tvOpen;
    @BindView(R.id.v_divider_2) View v_divider_2;
    @BindView(R.id.image1) ImageView image1;
    @BindView(R.id.pdt_logo) ImageView pdtLogo;
    @BindView(R.id.pdt_save_condition) TextView pdtSaveCondition;
    @BindView(R.id.pdt_purity) TextView pdtPurity;
    @BindView(R.id.pdt_density) TextView pdtDensity;

    @BindView(R.id.pdt_buy) TextView pdtBuy;
    @BindView(R.id.pdt_buy_free) TextView pdtBuyFree;
    @BindView(R.id.pdt_cart) TextView pdtCart;
    @BindView(R.id.layout_free) LinearLayout layoutFree;
    @BindView(R.id.chinese_english_name) TextView chineseEnglishName;
    @BindView(R.id.in_casno) RelativeLayout in_casno;
    @BindView(R.id.in_molformula) RelativeLayout in_molformula;
    @BindView(R.id.in_molweight) RelativeLayout in_molweight;
    @BindView(R.id.in_specification) RelativeLayout in_specification;
    @BindView(R.id.in_stockperiod) RelativeLayout in_stockperiod;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.layout_bottom) View layout_bottom;
    @BindView(R.id.tv_product_invalid) TextView tv_product_invalid;
    /**
     * Set to this in onCreate and used by the Retrofit callbacks, toasts and Glide.
     */
    private Context context;

    private String productId;
    /**
     * Read from the "isFromGroup" extra. When true, tapping the groupon entry just finishes this
     * screen instead of opening a new groupon screen.
     */
    private boolean fromGroup;
    /**
     * Shared Retrofit instance. loadProductDetail builds productService from it each time it runs
     * with a network, and toggleCollect and addToCart reuse that service.
     */
    private Retrofit retrofit;
    private ProductService productService;
    /**
     * Same request code for every LoginActivity launch. onActivityResult reloads the product
     * whenever it sees this code.
     */
    private int loginRequestCode = 1111;
    /**
     * Set only from a RESULT_OK response. addToCart reads its dutyfree part for duty-free
     * purchases.
     */
    private ProductDetailInfo productDetail;
    /**
     * True when a uid is stored. It is recomputed in each onResume and decides which prices and
     * buttons showProductDetail shows.
     */
    private boolean loggedIn;
    /**
     * Mirrors the server's favorite flag (favorite == 1) and is flipped after each successful add
     * or remove call.
     */
    private boolean favorited;
    private String providerId;
    /**
     * Taken from the product detail, or replaced by the id the add-favorite response returns. It
     * is sent as "id" when removing.
     */
    private String favoriteId;
    private String grouponId;
    /**
     * Set by the click handler just before addToCart and decides which sale type is sent.
     */
    private boolean buyFree;
    /**
     * A status of 1 means purchasable. Any other value shows the off-shelf label and greys out
     * both buy buttons.
     */
    private int productStatus;
    // viewpager数据
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Created during activity construction, so its messages run on the UI thread and may touch
     * views. The WeakReference is used only for the image auto-switch.
     */
    private ImageHandler imageHandler = new ImageHandler(new WeakReference<DetailsPdtActivity>
            (this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set before ButterKnife.bind so the @BindView fields can be found.
        initLayout(R.layout.activity_details_pdt);
        ButterKnife.bind(this);

        context = this;
        retrofit = RetrofitService.getInstance();
        productId = getIntent().getStringExtra("nid");
        showActionBarTitle("商品详情");

        // Without a product id nothing is requested: the screen shows a toast and closes.
        if (TextUtils.isEmpty(productId)) {
            Utils.showToast(this, "商品ID异常，数据获取失败~");
            finish();
        } else {
            fromGroup = getIntent().getBooleanExtra("isFromGroup", false);
            loadProductDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any non-empty uid counts as logged in, and no token check is made here.
        if (TextUtils.isEmpty(ShareHelper.getUid(context))) {
            loggedIn = false;
        } else {
            loggedIn = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each auto-advance posts the next one, so the chain is ended here with the screen.
        imageHandler.removeMessages(ImageHandler.SWITCH_MESSAGE);
    }

    @Override
    @OnClick({R.id.pdt_buy, R.id.pdt_buy_free, R.id.pdt_cart, R.id.pdt_collection, R.id
            .pdt_groupon_layout})
    public void onClick(View v) {
        // Calls the base class first, then dispatches. Every case except the groupon entry needs a
        // logged-in user and otherwise opens LoginActivity for a result.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pdt_buy:
                if (loggedIn) {
                    buyFree = false;
                    // The analytics event id depends on whether the duty-free button is showing,
                    // i.e. whether both buy options were offered.
                    if (pdtBuyFree.getVisibility() == View.VISIBLE) {
                        MobclickAgent.onEvent(context, "006");
                    } else {
                        MobclickAgent.onEvent(context, "005");
                    }
                    addToCart();
                    // Disabled right after the request is queued. The addToCart callbacks set both
                    // buy buttons clickable again.
                    pdtBuy.setClickable(false);
                } else {
                    startActivityForResult(new Intent(context, LoginActivity.class),
                            loginRequestCode);
                }
                break;
            case R.id.pdt_buy_free:
                if (loggedIn) {
                    MobclickAgent.onEvent(context, "007");
                    buyFree = true;
                    // Disabled before addToCart, whose early return re-enables it.
                    pdtBuyFree.setClickable(false);
                    addToCart();
                } else {
                    startActivityForResult(new Intent(context, LoginActivity.class),
                            loginRequestCode);
                }
                break;
            case R.id.pdt_cart:
                if (loggedIn) {
                    // Posts two events for subscribers elsewhere, then closes this screen. No cart
                    // view is opened directly from here.
                    EventBus.getDefault().post(new Event.FinishActivity(true));
                    EventBus.getDefault().post(new Event.ToMainCart());
                    finish();
                } else {
                    startActivityForResult(new Intent(context, LoginActivity.class),
                            loginRequestCode);
                }
                break;
            case R.id.pdt_collection:
                if (loggedIn) {
                    MobclickAgent.onEvent(context, "011");
                    toggleCollect();
                } else {
                    startActivityForResult(new Intent(context, LoginActivity.class),
                            loginRequestCode);
                }
                break;
            case R.id.pdt_groupon_layout:
                MobclickAgent.onEvent(context, "009");
                if (fromGroup) {
                    finish();
                } else {
                    // grouponId comes from showProductDetail, so this extra carries the loaded
                    // groupon id; this product's id goes along as "fromProductId".
                    Intent intent = new Intent(context, DetailsGrouponActivity.class);
                    intent.putExtra("fromProductId", productId);
                    intent.putExtra("nid", grouponId);
                    startActivity(intent);
                }
                break;
            case R.id.error_tv_refresh:// 重新加载
                // Retry from the error footer repeats the full detail load.
                loadProductDetail();
                break;
            default:
        }
    }

    private void loadProductDetail() {
        if (!HttpUtil.isNetworkAvailable(this)) {
            // STATE_NONE is used for no network and for a failed call. HTTP_NOT_FOUND is used when
            // the server gives no product.
            setupFooterState(EwormConstant.STATE_NONE);
            Utils.showToast(context, getString(R.string.network_error));

        } else {
            // The progress dialog is dismissed in both onResponse and onFailure.
            showProgressDialog(true);
            resetBottomBar();
            // Recreated on every load; toggleCollect and addToCart use the latest instance.
            productService = retrofit.create(ProductService.class);
            // Uid and token come from ShareHelper and may be empty when logged out; the request is
            // still sent with them.
            Map<String, String> inParams = new HashMap<>();
            inParams.put("ver", Utils.getVersionName(context));
            inParams.put("udid", Utils.getDeviceId(context));
            inParams.put("userId", ShareHelper.getUid(context));
            inParams.put("token", ShareHelper.getToken(context));
            inParams.put("prdId", productId);
            Call<BaseCallResult<ProductDetailInfo>> result = productService.getProductDetail
                    (inParams);
            result.enqueue(new retrofit2.Callback<BaseCallResult<ProductDetailInfo>>() {
                @Override
                public void onResponse(Call<BaseCallResult<ProductDetailInfo>> call, retrofit2
                        .Response<BaseCallResult<ProductDetailInfo>> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        // Three-way result: RESULT_OK shows data, RESULT_ERR shows the server's
                        // message, and any other result code is treated as an expired login.
                        if (EwormConstant.RESULT_OK.equals(response.body().result)) {
                            // 请求成功
                            productDetail = response.body().data;
                            if (productDetail != null) {
                                showProductDetail();
                            } else {
                                // A RESULT_OK response with no data counts as a missing product.
                                setupFooterState(EwormConstant.HTTP_NOT_FOUND);
                            }
                        } else if (EwormConstant.RESULT_ERR.equals(response.body().result)) { //请求失败
                            Utils.showToast(context, response.body().errMsg);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivityForResult(intent, loginRequestCode);
                        }
                    } else {
                        // Any non-2xx HTTP status gets the not-found footer, whatever the code.
                        setupFooterState(EwormConstant.HTTP_NOT_FOUND);
                    }
                }

                @Override
                public void onFailure(Call<BaseCallResult<ProductDetailInfo>> call, Throwable t) {
                    dismissProgressDialog();
                    LogUtils.logInfo(TAG, t.toString());
                    setupFooterState(EwormConstant.STATE_NONE);
                }
            });
        }
    }

    //不同商品UI区分
    private void showProductDetail() {
        // Content and bottom bar are revealed only once detail data has arrived.
        scrollView.setVisibility(View.VISIBLE);
        layout_bottom.setVisibility(View.VISIBLE);
        // product
        ProductDetailInfo.ProductInfo product = productDetail.product;
        // Expects product, provider and groupon all to be present in the response; each is read
        // without a null check.
        favoriteId = product.favoriteId;

        // provider
        ProductDetailInfo.ProductProvider provider = productDetail.provider;
        // groupon
        grouponId = productDetail.groupon.id;

        //图片，化学试剂显示结构图，其他显示自身图片
        if ("1".equals(product.isReagentChem)) {
            List<ProductDetailInfo.ImageModel> imagesList = new ArrayList<>();
            if (!TextUtils.isEmpty(product.structureImg)) {
                ProductDetailInfo.ImageModel imgStructre = new ProductDetailInfo.ImageModel();
                imgStructre.imgUrl = product.structureImg;
                imagesList.add(imgStructre);
            }
            showImages(imagesList);
        } else {
            showImages(product.imageList);
        }

        productStatus = product.status;
        // Any status other than 1 shows the off-shelf label. The buy buttons are disabled further
        // down.
        if (productStatus != 1) {
            tv_product_invalid.setVisibility(View.VISIBLE);
            tv_product_invalid.setText("已下架");
        }

        //标题
        if (!TextUtils.isEmpty(product.name)) {
            pdtName.setText(product.name);
        } else if (!TextUtils.isEmpty(product.nameEnglish)) {
            pdtName.setText(product.nameEnglish);
        }

        //buy_layout
        //有免税价时显示免税价，否则只显示立即购买
        if (loggedIn && !TextUtils.isEmpty(product.dutyfreePrice)) {
            pdtBuy.setBackgroundResource(R.drawable.selector_buy_bg_1);
            layoutFree.setVisibility(View.VISIBLE);
            pdtBuyFree.setVisibility(View.VISIBLE);
            String priceFree = product.symbol + Utils.formatMoneyTwo(product.dutyfreePrice);
            pdtfreePrice.setText(Utils.styleWholeAmount(context, product.symbol, priceFree, 17,
                    0));
        } else {
            pdtBuy.setBackgroundResource(R.drawable.selector_buy_bg_2);
            pdtBuy.setText("立即购买");
            pdtBuyFree.setVisibility(View.GONE);
            layoutFree.setVisibility(View.GONE);
        }

        // Runs after the branch above, so a non-purchasable product always ends up with grey,
        // unclickable buttons. The plain color replaces the selector background.
        if (productStatus != 1) {//不可购买
            pdtBuy.setBackgroundColor(getResources().getColor(R.color.gray_ccc));
            pdtBuy.setClickable(false);
            pdtBuyFree.setBackgroundColor(getResources().getColor(R.color.gray_ccc));
            pdtBuyFree.setClickable(false);
        }

        //购物车数量
        if (loggedIn && ShareHelper.getCartNum(context) != 0) {
            cart_num.setVisibility(View.VISIBLE);
            if (ShareHelper.getCartNum(context) > 99) {
                cart_num.setText("99+");
            } else {
                cart_num.setText(ShareHelper.getCartNum(context) + "");
            }
        } else {
            cart_num.setVisibility(View.GONE);
        }

        //登录后显示专属价和公开价，否则只显示公开价
        String rmb = getString(R.string.unit_rmb);
        // Logged in, the public price is struck through and the exclusive price is styled through
        // Utils.applyStyledSpans. Logged out, only the public price is shown, styled by
        // styleWholeAmount.
        if (loggedIn) {
            pdtOpenPrice.setVisibility(View.VISIBLE);
            pdtPriPrice.setVisibility(View.VISIBLE);
            pdtOpenPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            pdtOpenPrice.setText("公开价：" + rmb + Utils.formatMoneyTwo(product.openPrice));
            //分割价格的显示
            pdtPriPrice.setText(Utils.applyStyledSpans(context, "专属价：" + rmb + Utils
                    .formatMoneyTwo(product.discountPrice), 0, 5, 0, 13, ContextCompat.getColor
                    (context, R.color.black_333)));
            tvOpen.setVisibility(View.GONE);
            onlyOpenPrice.setVisibility(View.GONE);
        } else {
            pdtPriPrice.setVisibility(View.GONE);
            pdtOpenPrice.setVisibility(View.GONE);
            tvOpen.setVisibility(View.VISIBLE);
            onlyOpenPrice.setVisibility(View.VISIBLE);
            String priceOpen = rmb + Utils.formatMoneyTwo(product.openPrice);
            onlyOpenPrice.setText(Utils.styleWholeAmount(context, rmb, priceOpen, 17, 0));
        }

        //化学试剂的信息
        if ("1".equals(product.isReagentChem) && !TextUtils.isEmpty(product.casNo)) {
            ((TextView) in_casno.findViewById(R.id.tv_title)).setText("CAS     号");
            ((TextView) in_casno.findViewById(R.id.tv_content)).setText(product.casNo);

            // Formula and weight rows each show only when their own value is non-empty.
            if (!TextUtils.isEmpty(product.molFormula)) {
                in_molformula.setVisibility(View.VISIBLE);
                ((TextView) in_molformula.findViewById(R.id.tv_title)).setText("分  子  式");
                ((TextView) in_molformula.findViewById(R.id.tv_content)).setText(product.molFormula);
            } else {
                in_molformula.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(product.molWeight)) {
                in_molweight.setVisibility(View.VISIBLE);
                ((TextView) in_molweight.findViewById(R.id.tv_title)).setText("分  子  量");
                ((TextView) in_molweight.findViewById(R.id.tv_content)).setText(product.molWeight);
            } else {
                in_molweight.setVisibility(View.GONE);
            }
        } else {
            in_casno.setVisibility(View.GONE);
            in_molformula.setVisibility(View.GONE);
            in_molweight.setVisibility(View.GONE);
        }

        // 2 化学信息
        if ("1".equals(product.isReagent)) {
            if (TextUtils.isEmpty(product.purity) && TextUtils.isEmpty(product.density)
                    && TextUtils.isEmpty(product.storageInfo)) {
                ll_chemistry_2.setVisibility(View.GONE);
            } else {
                ll_chemistry_2.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(product.storageInfo)) {
                    ll_save_condition.setVisibility(View.GONE);
                } else {
                    ll_save_condition.setVisibility(View.VISIBLE);
                    pdtSaveCondition.setText(product.storageInfo);
                }
                if (TextUtils.isEmpty(product.purity)) {
                    ll_purity.setVisibility(View.GONE);
                } else {
                    ll_purity.setVisibility(View.VISIBLE);
                    pdtPurity.setText(product.purity);
                }
                if (TextUtils.isEmpty(product.density)) {
                    ll_density.setVisibility(View.GONE);
                } else {
                    ll_density.setVisibility(View.VISIBLE);
                    pdtDensity.setText(product.density);
                }
            }
        } else {
            ll_chemistry_2.setVisibility(View.GONE);
        }

        //规格参数，默认可能为空
        if (!TextUtils.isEmpty(product.specification)) {
            in_specification.setVisibility(View.VISIBLE);
            ((TextView) in_specification.findViewById(R.id.tv_title)).setText("规格参数");
            ((TextView) in_specification.findViewById(R.id.tv_content)).setText(product
                    .specification);
        } else {
            in_specification.setVisibility(View.GONE);
        }
        String stock = "";
        // Delivery text: empty gives the phone-contact text, "0" means in stock, and any other
        // value gets a day suffix, e.g. "7" becomes "7天".
        if (TextUtils.isEmpty(product.stockPeriod)) {
            stock = "电话联系";
        } else if ("0".equals(product.stockPeriod)) {
            stock = "现货";
        } else {
            stock = product.stockPeriod + "天";
        }
        //有货情况默认有(现货和天数)，否则默认电话联系
        ((TextView) in_stockperiod.findViewById(R.id.tv_title)).setText("货        期");
        ((TextView) in_stockperiod.findViewById(R.id.tv_content)).setText(stock);
        (in_stockperiod.findViewById(R.id.item_divider)).setVisibility(View.GONE);
        //全部信息
        //中英名称
        String name = "";
        // The name gets a trailing space only when an English name may follow. For example, "A"
        // and "B" give "A B", while only "B" gives "B".
        if (!TextUtils.isEmpty(product.name)) {
            name = product.name + " ";
        }
        if (!TextUtils.isEmpty(product.nameEnglish)) {
            name += product.nameEnglish;
        }
        chineseEnglishName.setText(name);

        pdtNo.setText(product.code);
        pdtBrand.setText(product.brandName);
        // Only "1" reads as dangerous; null or any other value shows no.
        if ("1".equals(product.isDangerous)) {
            pdtDanger.setText("是");
        } else {
            pdtDanger.setText("否");
        }

        //详细信息可能是html（带图片）
        if (!TextUtils.isEmpty(product.detailInfo)) {
            // The description may contain HTML with images, so it is parsed off the UI thread and
            // set later through imageHandler.
            loadDescriptionHtml(product.detailInfo);
        } else {
            pdtDescribe.setText("");
        }

        pdtBuyer.setText(provider.name);
        // Kept for addToCart, which sends it as "prvId".
        providerId = provider.id;
        pdtCompany.setText(product.maker);
        pdtContact.setText(provider.contact);
        pdtPhone.setText(provider.telephone);
        pdtEmail.setText(provider.email);

        //----------------拼单信息-----------------
        if (!TextUtils.isEmpty(product.groupPrice)) {
            String price = getString(R.string.unit_rmb) + Utils.formatMoneyTwo(product
                    .groupPrice);
            pdtGrouponPrice.setText(Utils.applyStyledText(this, price, 15, 0));
        } else {
            pdtGrouponLayout.setVisibility(View.GONE);
            v_divider_2.setVisibility(View.GONE);
        }

        //收藏
        if (product.favorite == 1) {
            favorited = true;
        } else {
            favorited = false;
        }
        refreshCollectIcon();
    }

    // ----------------------------商品图片--------------------------------

    private void showImages(List<ProductDetailInfo.ImageModel> images) {
        // Builds one 120dp ImageView per image, using the no_image resource when a URL is empty.
        // With a null or empty list it adds a single placeholder view instead.
        ImageView imageView;
        if (images != null && images.size() > 0) {
            for (ProductDetailInfo.ImageModel img : images) {
                imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(Utils.dpToPx(context, 120),
                        Utils.dpToPx(context, 120)));
                if (TextUtils.isEmpty(img.imgUrl)) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(R.mipmap.no_image);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context).load(img.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0).into(imageView);
                }
                imageViews.add(imageView);
            }
        } else {
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(Utils.dpToPx(context, 120),
                    Utils.dpToPx(context, 120)));
            imageView.setImageResource(R.mipmap.no_image);
            imageViews.add(imageView);
        }

        // The adapter reports Integer.MAX_VALUE pages and maps each page onto imageViews by
        // modulo, so the gallery wraps endlessly over the same views.
        vpager_imgs.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {    //故意持续循环得到重复图片数据
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // 视图循环复用，这里不移除
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                //对ViewPager页号求模取出View列表中要显示的项
                position %= imageViews.size();
                if (position < 0) {
                    position = imageViews.size() + position;
                }

                ImageView view = imageViews.get(position);
                //如果View已经在之前添加过，移除以避免java.lang.IllegalStateException
                ViewParent vp = view.getParent();
                // A single view can be asked for on two pages at once (always the case with one
                // image), so it must leave its old container first.
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
                return view;
            }
        });

        // Auto-advance starts only with two or more source images. A single image or the
        // placeholder stays still.
        if (images != null && images.size() > 1) {
            imageHandler.sendEmptyMessageDelayed(ImageHandler.SWITCH_MESSAGE, ImageHandler
                    .SWITCH_DELAY_MS);
        }
    }

    /**
     * Does two jobs on the UI thread. Message 257 carries the parsed description text into
     * pdtDescribe. SWITCH_MESSAGE advances the gallery one page and schedules the next advance.
     */
    public class ImageHandler extends Handler {
        static final int SWITCH_MESSAGE = 1;
        static final long SWITCH_DELAY_MS = 1500;
        private WeakReference<DetailsPdtActivity> activityRef;
        /**
         * Counts ticks only, not manual swipes, so each tick jumps to page currentIndex whatever
         * page is showing.
         */
        private int currentIndex = 0;

        ImageHandler(WeakReference<DetailsPdtActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Description text is applied directly through the enclosing activity's field; the
            // weak reference is checked only for switching.
            if (msg.what == 257) {
                pdtDescribe.setText((CharSequence) msg.obj);
            } else {
                DetailsPdtActivity activity = activityRef.get();
                if (activity != null) {
                    // Clears any queued switch before posting a new one, so at most one advance is
                    // pending at a time.
                    if (activity.imageHandler.hasMessages(SWITCH_MESSAGE)) {
                        activity.imageHandler.removeMessages(SWITCH_MESSAGE);
                    }
                    switch (msg.what) {
                        case SWITCH_MESSAGE:
                            currentIndex++;
                            activity.vpager_imgs.setCurrentItem(currentIndex);
                            // The next advance is scheduled 1500 ms later.
                            activity.imageHandler.sendEmptyMessageDelayed(SWITCH_MESSAGE, SWITCH_DELAY_MS);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 显示详细信息
     */
    private void loadDescriptionHtml(final String htmlContext) {
        // Parsing runs on a new thread because the ImageGetter downloads each image synchronously
        // through URL.openStream. The result is handed back to the UI thread as message 257.
        new Thread(new Runnable() {
            // Obtained when the Runnable is created and sent exactly once at the end of run.
            Message message = Message.obtain();

            @Override
            public void run() {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        URL url;
                        try {
                            url = new URL(source);
                            // Any URL or download failure returns null for that image, and the
                            // rest of the HTML still renders.
                            drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片

                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        if (drawable == null) {
                            return null;
                        }
                        int w = drawable.getIntrinsicWidth();
                        int h = drawable.getIntrinsicHeight();
                        // 调正显示图片大小
                        int rightEdge = 400;
                        // Images are scaled to 400 px wide while keeping their aspect ratio. For
                        // example, 800x600 gives scale = 0.5 and bounds of 400x300.
                        float scale = (float) rightEdge / w;
                        drawable.setBounds(0, 0, rightEdge, (int) (h * scale));
                        return drawable;
                    }
                };
                // The tag handler gets pdtDescribe's current text colors so that custom tags can
                // match the surrounding text.
                CharSequence cs = Html.fromHtml(htmlContext, imageGetter, new CustomTagHandler
                        (context, pdtDescribe.getTextColors()));
                message.what = 257;
                message.obj = cs;
                imageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 刷新收藏状态
     */
    private void refreshCollectIcon() {
        // setCompoundDrawables uses the drawable's own bounds, so bounds are set to its minimum
        // size before it is placed above the label.
        Drawable drawable;
        if (favorited) {
            drawable = getResources().getDrawable(R.mipmap.detail_collect_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            pdtCollection.setCompoundDrawables(null, drawable, null, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.detail_uncollect_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            pdtCollection.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 收藏或取消收藏
     */
    private void toggleCollect() {
        // Removing a favorite sends the stored favoriteId as "id", while adding one sends the
        // product id. Both calls need productService from loadProductDetail.
        Call<BaseResultInfo> mCall;
        Map<String, String> inParams = new HashMap<>();
        inParams.put("udid", Utils.getDeviceId(context));
        inParams.put("ver", Utils.getVersionName(context));
        inParams.put("userId", "" + ShareHelper.getUid(context));
        inParams.put("token", ShareHelper.getToken(context));
        if (favorited) {
            inParams.put("id", favoriteId);
            mCall = productService.removeFavorite(inParams);
        } else {
            inParams.put("prdId", productId);
            mCall = productService.addFavorite(inParams);
        }
        mCall.enqueue(new retrofit2.Callback<BaseResultInfo>() {
            @Override
            public void onResponse(Call<BaseResultInfo> call, Response<BaseResultInfo> response) {
                if (response.isSuccessful()) {
                    if (EwormConstant.RESULT_OK.equals(response.body().getResult())) {//服务器反馈成功
                        // 收藏操作
                        if (!favorited) {
                            favoriteId = response.body().getData().favorite;
                        }
                        favorited = !favorited;
                        refreshCollectIcon();
                        // Marks the result as RESULT_OK after each successful add or remove.
                        setResult(RESULT_OK);
                    } else if (EwormConstant.RESULT_NO_LOGIN.equals(response.body().getResult())) {//失败，token无效
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, loginRequestCode);
                    } else {
                        Utils.showToast(context, response.body().getErrMsg().toString());
                    }
                } else {
                    // A non-2xx status and a network failure both show the same retry toast.
                    Toast.makeText(context, "操作失败，请重试~", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResultInfo> call, Throwable t) {
                LogUtils.logInfo("DetailsPdtActivity", t.toString());
                Toast.makeText(context, "操作失败，请重试~", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 加入购物车
     */
    private void addToCart() {
        // Always adds a quantity of 1 for this product and provider. The duty-free path adds
        // dutyfreeId with sale type TYPE_THREE, and the regular path uses TYPE_ONE.
        Map<String, String> inParams = new HashMap<>();
        inParams.put("udid", Utils.getDeviceId(context));
        inParams.put("ver", Utils.getVersionName(context));
        inParams.put("userId", "" + ShareHelper.getUid(context));
        inParams.put("token", ShareHelper.getToken(context));
        inParams.put("prdId", productId);
        inParams.put("prvId", providerId);
        inParams.put("prdNum", "1");
        if (buyFree) {//免税
            // A missing duty-free record or id stops before any request and re-enables both
            // buttons, since no callback will do it.
            if (productDetail.dutyfree == null || TextUtils.isEmpty(productDetail.dutyfree.id)) {
                Utils.showToast(context, "免税集采ID有误~");
                pdtBuy.setClickable(true);
                pdtBuyFree.setClickable(true);
                return;
            }
            inParams.put("dutyfreeId", productDetail.dutyfree.id);
            inParams.put("saleType", EwormConstant.TYPE_THREE + "");
        } else {
            inParams.put("saleType", EwormConstant.TYPE_ONE + "");
        }
        productService.addToCart(inParams).enqueue(new retrofit2.Callback<BaseResultInfo>() {
            @Override
            public void onResponse(Call<BaseResultInfo> call, Response<BaseResultInfo> response) {
                // Both buttons are re-enabled whatever the outcome, in onResponse and in onFailure
                // alike.
                pdtBuy.setClickable(true);
                pdtBuyFree.setClickable(true);
                if (response.isSuccessful()) {
                    BaseResultInfo body = response.body();
                    if (EwormConstant.RESULT_OK.equals(body.getResult())) {//加入购物车成功
                        Utils.showToast(context, "加入购物车成功");

                        //更新购物车数量
                        cart_num.setVisibility(View.VISIBLE);
                        // The server's total is stored via ShareHelper so a later
                        // showProductDetail shows the same count. Above 99 the badge reads "99+".
                        int num = body.getData().totalCount;
                        ShareHelper.saveCartNum(context, num);
                        if (num > 99) {
                            cart_num.setText("99+");
                        } else {
                            cart_num.setText(num + "");
                        }
                    } else if (EwormConstant.RESULT_NO_LOGIN.equals(body.getResult())) {//失败，token无效
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, loginRequestCode);
                    } else {
                        Utils.showToast(context, body.getErrMsg() + "");
                    }
                } else {
                    // A non-2xx status shows the network_fail message; a thrown failure instead
                    // shows network_error.
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<BaseResultInfo> call, Throwable t) {
                Utils.showToast(context, getString(R.string.network_error));
                LogUtils.logError(TAG, t.toString());
                pdtBuy.setClickable(true);
                pdtBuyFree.setClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a login request reloads the detail, including a cancelled login, so
        // prices and buttons match the current login state.
        if (requestCode == loginRequestCode) {
            loadProductDetail();
        }
    }
}
