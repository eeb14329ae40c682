/*
 * Binds a two-level shopping cart list: each group row has a selection checkbox, and each product
 * row shows an image, a name, a specification, a price, a quantity stepper and a checkbox whose
 * state depends on the line's sale type and status. Groups and products live in the caller's list
 * and in a map keyed by group id, and the adapter changes them in place: checkbox clicks set their
 * chosen flags, and a successful delete removes the product and, once its group is empty, the
 * group too. Quantity changes, favorites and deletes go to the server through Retrofit, and the
 * screen learns of accepted changes through the three listener interfaces. Accepted quantity
 * changes and deletes also post the server's cart total on EventBus. A long press opens a
 * favorite/delete dialog, and a plain click opens a details screen.
 */
package com.miroria.customer.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.DetailsGrouponActivity;
import com.miroria.customer.DetailsPdtActivity;
import com.miroria.customer.LoginActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.BaseResultInfo;
import com.miroria.customer.bean.CartBaseInfo;
import com.miroria.customer.bean.GroupInfo;
import com.miroria.customer.bean.ProductInfo;
import com.miroria.customer.event.MessageEvent;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.ProductService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import static com.miroria.customer.util.EwormConstant.FLAG_CART;
import static com.miroria.customer.util.EwormConstant.HTTP_OK;
import static com.miroria.customer.util.EwormConstant.RESULT_NO_LOGIN;
import static com.miroria.customer.util.EwormConstant.RESULT_OK;

public class ShopcartAdapter extends BaseExpandableListAdapter {
    /**
     * Group rows in display order. A group's index here is also its group id. The list is shared
     * with the caller, and a successful delete removes entries from it.
     */
    private List<GroupInfo> groups;
    /**
     * Product lists keyed by GroupInfo.getId(). Every group in groups needs an entry, because
     * getChildrenCount and getChild dereference the looked-up list without checking it.
     */
    private Map<String, List<ProductInfo>> productsByGroup;
    private Context context;

    /**
     * Receives checkbox changes. By the time it is called, the adapter has already stored the new
     * chosen flag on the GroupInfo or ProductInfo.
     */
    private CheckInterface checkInterface;
    /**
     * Called only after the server accepts a quantity change. The decrease path reads numText
     * right after onCountDecreased, so it relies on this listener having written the new number
     * into the view it is given.
     */
    private ModifyCountInterface modifyCountInterface;
    /**
     * Called after a successful delete, once the beans are removed but before
     * notifyDataSetChanged.
     */
    private ModifyTotalCountInterface modifyTotalCountInterface;

    /**
     * Holder of the most recently bound group row. Every getGroupView call reassigns it.
     */
    GroupHolder groupHolder;
    /**
     * Step added to or subtracted from the current quantity when building the prdNum sent to the
     * server. With prdNum 3, an increase sends 4 and a decrease sends 2.
     */
    private int defaultValue = 1;

    /**
     * Set by the long-click handler and cleared by the next click on any product row. A long press
     * that returns false is still followed by a click on release, and this flag makes that click
     * open nothing.
     */
    private boolean longPressed;   //长按操作item
    /**
     * Replaced with RetrofitService.getInstance() before each request; only the latest instance is
     * kept.
     */
    private Retrofit retrofit;
    /**
     * The long-press action dialog. One field serves every row, so request callbacks dismiss
     * whichever dialog is stored here when they complete.
     */
    AlertDialog dialog;
    /**
     * Views inside the dialog's custom layout, looked up again on every long press.
     */
    private TextView dialogLeftButton, dialogRightButton, dialogMsg;

    /**
     * Keeps references to the caller's list and map, not copies, so changes made on either side
     * are seen by the other. After changing them from outside, call notifyDataSetChanged.
     */
    public ShopcartAdapter(List<GroupInfo> groups, Map<String, List<ProductInfo>> productsByGroup, Context context) {
        this.groups = groups;
        this.productsByGroup = productsByGroup;
        this.context = context;
    }

    /**
     * The adapter stores the new checked state on the bean before calling either method, so
     * implementations can read it from the data.
     */
    public interface CheckInterface {
        /**
         * 组选框按钮
         *
         * @param groupPosition
         * @param isChecked
         */
        void onGroupChecked(int groupPosition, boolean isChecked);

        /**
         * 子选框状态改变时触发的事件
         *
         * @param groupPosition
         * @param childPosition
         * @param isChecked
         */
        void onChildChecked(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * Both methods are called only after a RESULT_OK reply, never before the request.
     * showCountView is the row's quantity text, and isChecked is the row checkbox's state at that
     * moment.
     */
    public interface ModifyCountInterface {

        void onCountIncreased(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void onCountDecreased(int groupPosition, int childPosition, View showCountView, boolean isChecked);

    }

    /**
     * Receives the positions the row had before removal, along with that row's quantity view and
     * checked state.
     */
    public interface ModifyTotalCountInterface {
        void onTotalCountChanged(int groupPosition, int childPosition, View showCountView, boolean isChecked);
    }

    /**
     * Must be set before any checkbox is tapped, because the click handlers call it without a null
     * check.
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /**
     * Must be set before a quantity request can succeed, because the response callbacks call it
     * without a null check.
     */
    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    /**
     * Must be set before a delete can succeed, because its callback calls it without a null check.
     */
    public void setModifyTotalCountInterface(ModifyTotalCountInterface modifyTotalCountInterface) {
        this.modifyTotalCountInterface = modifyTotalCountInterface;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is the size of the product list stored under this group's id. A group with no
        // map entry throws a NullPointerException here.
        String id = groups.get(groupPosition).getId();
        return productsByGroup.get(id).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group's id, then its product list, then indexes into that list.
        return productsByGroup.get(groups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position itself serves as the id, so a group's id changes when an earlier group is
        // removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only its position within its group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates and looks up views only for a new row. A recycled row brings its holder back
        // through the view tag.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_group, null);
            groupHolder.layout = (RelativeLayout) convertView.findViewById(R.id.group_layout);
            groupHolder.checkBox = (CheckBox) convertView.findViewById(R.id.determine_chekbox);
            groupHolder.nameText = (TextView) convertView.findViewById(R.id.tv_source_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // If the entry is null, the recycled view keeps its previous name, checkbox state and
        // listener.
        final GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
        if (groupInfo != null) {
            groupHolder.nameText.setText(groupInfo.getName());
            // The listener is replaced on every bind so that it captures this position's
            // GroupInfo, not the group the view showed before recycling.
            groupHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the state on the bean first so a later rebind shows it, then lets the
                    // screen apply the group choice.
                    groupInfo.setChoosed(((CheckBox) v).isChecked());
                    checkInterface.onGroupChecked(groupPosition, ((CheckBox) v).isChecked());
                }
            });
            // setChecked does not trigger an OnClickListener, so binding the stored state never
            // fires onGroupChecked.
            groupHolder.checkBox.setChecked(groupInfo.isChoosed());
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The listeners below capture this instance, so a recycled view always acts on the product
        // it was last bound to.
        final ProductInfo productInfo = (ProductInfo) getChild(groupPosition, childPosition);
        // This row's own holder, so its listeners and replies reach this row's views.
        final ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_product, null);
            childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            childHolder.invalidMark = (TextView) convertView.findViewById(R.id.check_false);
            childHolder.productImage = (ImageView) convertView.findViewById(R.id.product_img);
            childHolder.freeTag = (ImageView) convertView.findViewById(R.id.tag_free);  //免费赠送标签
            childHolder.groupTag = (ImageView) convertView.findViewById(R.id.tag_group); //团购标签
            childHolder.invalidText = (TextView) convertView.findViewById(R.id.tv_product_invalid);
            childHolder.introText = (TextView) convertView.findViewById(R.id.tv_intro);
            childHolder.standardText = (TextView) convertView.findViewById(R.id.tv_standard);
            childHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            childHolder.increaseLayout = (RelativeLayout) convertView.findViewById(R.id.increase_layout);
            childHolder.increaseText = (TextView) convertView.findViewById(R.id.increase_tv);
            childHolder.decreaseLayout = (RelativeLayout) convertView.findViewById(R.id.decrease_layout);
            childHolder.decreaseText = (TextView) convertView.findViewById(R.id.decrease_tv);
            childHolder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(childHolder);

        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        /**图片加载
         * 0没有分子结构、 1 有分子结构
         */
        if (productInfo.getIsReagentChem() == 0) {
            // In every branch of this block, a non-null URL is loaded with error resource 0, so a
            // failed load shows no drawable. The no_image drawable is used only when the chosen
            // URL is null.
            if (productInfo.getImageUrl() != null) {
                Glide.with(context).load(productInfo.getImageUrl())
                        .placeholder(0)
                        .error(0)
                        .into(childHolder.productImage);
            } else {
                Glide.with(context).load(productInfo.getImageUrl())
                        .placeholder(0)
                        .error(R.mipmap.no_image)
                        .into(childHolder.productImage);
            }
        } else if (productInfo.getIsReagentChem() == 1) {
            // Group-buy lines (sale type "2") use the product image even when the flag is 1. Other
            // sale types prefer the structure image and fall back to the product image when it is
            // null.
            if ("2".equals(productInfo.getSaleType())) {
                if (productInfo.getImageUrl() != null) {
                    Glide.with(context).load(productInfo.getImageUrl())
                            .placeholder(0)
                            .error(0)
                            .into(childHolder.productImage);
                } else {
                    Glide.with(context).load(productInfo.getImageUrl())
                            .placeholder(0)
                            .error(R.mipmap.no_image)
                            .into(childHolder.productImage);
                }
            } else {
                if (productInfo.getStructureImg() != null) {
                    Glide.with(context).load(productInfo.getStructureImg())
                            .placeholder(0)
                            .error(0)
                            .into(childHolder.productImage);
                } else {
                    Glide.with(context).load(productInfo.getImageUrl())
                            .placeholder(0)
                            .error(R.mipmap.no_image)
                            .into(childHolder.productImage);
                }
            }
        } else {
            // Any flag value other than 0 or 1 is handled the same way as 0.
            if (productInfo.getImageUrl() != null) {
                Glide.with(context).load(productInfo.getImageUrl())
                        .placeholder(0)
                        .error(0)
                        .into(childHolder.productImage);
            } else {
                Glide.with(context).load(productInfo.getImageUrl())
                        .placeholder(0)
                        .error(R.mipmap.no_image)
                        .into(childHolder.productImage);
            }
        }

        // The "1", "2" and "3" branches set the checkbox, the invalid markers and both steppers in
        // every sub-case, because a recycled row keeps whatever the previous product set. The
        // final else branch sets only the specification and name texts.
        if (productInfo != null) {
            // Sale type "3" shows the free tag. Status -2 marks the line as expired; otherwise a
            // prdStatus other than 1 marks it as off-shelf. Both cases hide the checkbox and
            // disable and grey out both steppers.
            if ("3".equals(productInfo.getSaleType())) {
                if (productInfo.getStatus() == -2) {
                    childHolder.checkBox.setEnabled(false);
                    childHolder.checkBox.setVisibility(View.GONE);
                    childHolder.invalidMark.setVisibility(View.VISIBLE);
                    childHolder.invalidText.setVisibility(View.VISIBLE);
                    childHolder.invalidText.setText("已失效");
                    childHolder.increaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                    childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                    childHolder.increaseLayout.setEnabled(false);
                    childHolder.decreaseLayout.setEnabled(false);
                } else if (productInfo.getPrdStatus() != 1) {
                    childHolder.invalidText.setText("已下架");
                    childHolder.checkBox.setEnabled(false);
                    childHolder.checkBox.setVisibility(View.GONE);
                    childHolder.invalidMark.setVisibility(View.VISIBLE);
                    childHolder.invalidText.setVisibility(View.VISIBLE);
                    childHolder.increaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                    childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                    childHolder.increaseLayout.setEnabled(false);
                    childHolder.decreaseLayout.setEnabled(false);
                } else {
                    childHolder.checkBox.setVisibility(View.VISIBLE);
                    childHolder.checkBox.setEnabled(true);
                    childHolder.invalidMark.setVisibility(View.GONE);
                    childHolder.invalidText.setVisibility(View.GONE);
                    childHolder.increaseText.setTextColor(context.getResources().getColor(R.color.gray_666));
                    childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_666));
                    childHolder.increaseLayout.setEnabled(true);
                    childHolder.decreaseLayout.setEnabled(true);
                }
                childHolder.freeTag.setVisibility(View.VISIBLE);
                childHolder.groupTag.setVisibility(View.GONE);
                // The title falls back from getPrdName to getPrdNameEnglish, then to an empty
                // string. The explicit empty text clears any title left over from a recycled row.
                childHolder.standardText.setText("规格：" + productInfo.getSpecification());
                if (!TextUtils.isEmpty(productInfo.getPrdName())) {
                    childHolder.introText.setText(productInfo.getPrdName());
                } else if (!TextUtils.isEmpty(productInfo.getPrdNameEnglish())) {
                    childHolder.introText.setText(productInfo.getPrdNameEnglish());
                } else {
                    childHolder.introText.setText("");
                }
            } else if ("2".equals(productInfo.getSaleType())) {
                childHolder.standardText.setText("");
                childHolder.introText.setText(productInfo.getGrouponName());
                childHolder.freeTag.setVisibility(View.GONE);
                childHolder.groupTag.setVisibility(View.VISIBLE);
                // Status 0 disables everything. In the low-stock case only increase is disabled;
                // decrease stays enabled and dark.
                if (productInfo.getStatus() == 0) {
                    childHolder.checkBox.setEnabled(false);
                    childHolder.checkBox.setVisibility(View.GONE);
                    childHolder.invalidMark.setVisibility(View.VISIBLE);
                    childHolder.invalidText.setVisibility(View.VISIBLE);
                    childHolder.invalidText.setText("已失效");
                    childHolder.increaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                    childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                    childHolder.increaseLayout.setEnabled(false);
                    childHolder.decreaseLayout.setEnabled(false);
                } else if (productInfo.getStock() == 0 || productInfo.getStock() < productInfo.getPrdNum()) {
                    childHolder.checkBox.setEnabled(false);
                    childHolder.checkBox.setVisibility(View.GONE);
                    childHolder.invalidMark.setVisibility(View.VISIBLE);
                    childHolder.invalidText.setVisibility(View.VISIBLE);
                    childHolder.invalidText.setText("库存不足");
                    childHolder.increaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                    childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_666));
                    childHolder.increaseLayout.setEnabled(false);
                    childHolder.decreaseLayout.setEnabled(true);
                } else {
                    childHolder.invalidMark.setVisibility(View.GONE);
                    childHolder.checkBox.setVisibility(View.VISIBLE);
                    childHolder.checkBox.setEnabled(true);
                    childHolder.invalidText.setVisibility(View.GONE);
                    childHolder.increaseText.setTextColor(context.getResources().getColor(R.color.gray_666));
                    childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_666));
                    childHolder.increaseLayout.setEnabled(true);
                    childHolder.decreaseLayout.setEnabled(true);
                }
            } else if ("1".equals(productInfo.getSaleType())) {
                childHolder.standardText.setText("规格：" + productInfo.getSpecification());
                childHolder.freeTag.setVisibility(View.GONE);
                childHolder.groupTag.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(productInfo.getPrdName())) {
                    childHolder.introText.setText(productInfo.getPrdName());
                } else if (!TextUtils.isEmpty(productInfo.getPrdNameEnglish())) {
                    childHolder.introText.setText(productInfo.getPrdNameEnglish());
                } else {
                    childHolder.introText.setText("");
                }
                if (productInfo.getStatus() != 1) {
                    childHolder.invalidText.setText("已下架");
                    childHolder.checkBox.setEnabled(false);
                    childHolder.checkBox.setVisibility(View.GONE);
                    childHolder.invalidMark.setVisibility(View.VISIBLE);
                    childHolder.invalidText.setVisibility(View.VISIBLE);
                    childHolder.increaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                    childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                    childHolder.increaseLayout.setEnabled(false);
                    childHolder.decreaseLayout.setEnabled(false);
                } else {
                    childHolder.invalidMark.setVisibility(View.GONE);
                    childHolder.checkBox.setVisibility(View.VISIBLE);
                    childHolder.checkBox.setEnabled(true);
                    childHolder.invalidText.setVisibility(View.GONE);
                    childHolder.increaseText.setTextColor(context.getResources().getColor(R.color.gray_666));
                    childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_666));
                    childHolder.increaseLayout.setEnabled(true);
                    childHolder.decreaseLayout.setEnabled(true);
                }
            } else {
                childHolder.standardText.setText("规格：" + productInfo.getSpecification());
                childHolder.introText.setText(productInfo.getPrdName());
            }

            // A non-null currency selects the line's own currency symbol; otherwise the price gets
            // a ¥ prefix.
            if (productInfo.getCurrency() != null) {
                childHolder.priceText.setText(productInfo.getCurrencySymbol()
                        + Utils.formatTwoDecimals(productInfo.getPrice()));
            } else {
                childHolder.priceText.setText("¥" + Utils.formatTwoDecimals(productInfo.getPrice()));
            }

            // Concatenating with "" turns the quantity into text, because setText with an int
            // would be read as a string resource id.
            childHolder.numText.setText("" + productInfo.getPrdNum());
            // Removes any click listener from the quantity text, so tapping the number does
            // nothing.
            childHolder.numText.setOnClickListener(null);
            // 要设置数据才能选中
            childHolder.checkBox.setChecked(productInfo.isChoosed());
            // The checked state stays on the client and is not sent to the server. The handler
            // records it on productInfo so a rebind restores it, then reports it to
            // checkInterface.
            childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productInfo.setChoosed(((CheckBox) v).isChecked());
                    childHolder.checkBox.setChecked(((CheckBox) v).isChecked());
                    checkInterface.onChildChecked(groupPosition, childPosition, ((CheckBox) v).isChecked());
                }
            });

            //增加数量
            childHolder.increaseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    increaseCount();
                    Utils.showProgressDialogCancelable(context);
                }

                // Sends the full target quantity, not a delta: with prdNum 3 the request carries
                // prdNum 4. The line's id and grouponId identify the cart entry.
                private void increaseCount() {
                    if (!HttpUtil.isNetworkAvailable(context)) {
                        Utils.showToast(context, context.getString(R.string.network_error));
                        Utils.dismissDialog();
                    } else {
                        retrofit = RetrofitService.getInstance();
                        BaseService service = retrofit.create(BaseService.class);
                        Map<String, String> map = new HashMap<>();
                        // Every request in this adapter sends udid, ver, userId and token; the
                        // session values come from ShareHelper.
                        map.put("udid", Utils.getDeviceId(context));
                        map.put("ver", Utils.getVersionName(context));
                        map.put("userId", ShareHelper.getUid(context) + "");
                        map.put("token", ShareHelper.getToken(context));
                        map.put("id", productInfo.getIds());
                        map.put("prdNum", (productInfo.getPrdNum() + defaultValue) + "");
                        map.put("grouponId", productInfo.getGrouponId());

                        service.updateCartQuantity(map).enqueue(new Callback<CartBaseInfo>() {
                            @Override
                            public void onResponse(Call<CartBaseInfo> call, Response<CartBaseInfo> response) {
                                // Only a response that is successful and has code HTTP_OK is
                                // parsed. Every other outcome ends with the network_fail toast.
                                if (response.isSuccessful()) {
                                    Utils.dismissDialog();
                                    if (HTTP_OK == response.code()) {
                                        CartBaseInfo baseInfo = response.body();
                                        if (RESULT_OK.equals(baseInfo.getResult())) {
                                            // A grouponType of "0" in the reply is shown as
                                            // exceeding the stock: the count is left unchanged and
                                            // the decrease label is greyed. Any other value counts
                                            // as accepted.
                                            if ("0".equals(baseInfo.getData().getGrouponType())) {
                                                childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                                                Utils.showToast(context, "已超出库存数量");
                                            } else {
                                                childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_666));
                                                modifyCountInterface.onCountIncreased(groupPosition, childPosition, childHolder.numText, childHolder.checkBox.isChecked());
                                                // Subscribers receive the cart total reported by the
                                                // server, not a total computed from this adapter's
                                                // data.
                                                EventBus.getDefault().post(new MessageEvent(baseInfo.getData().getTotalCount()));
                                            }
                                        } else if (RESULT_NO_LOGIN.equals(baseInfo.getResult())) {
                                            // RESULT_NO_LOGIN opens LoginActivity with flag
                                            // FLAG_CART. The same handling appears in every request
                                            // of this adapter.
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            intent.putExtra("flag", FLAG_CART);
                                            context.startActivity(intent);
                                        } else {
                                            Utils.showToast(context, "" + baseInfo.getErrMsg());
                                        }
                                    } else {
                                        Utils.showToast(context, context.getString(R.string.network_fail));
                                    }
                                } else {
                                    Utils.dismissDialog();
                                    Utils.showToast(context, context.getString(R.string.network_fail));
                                }
                            }

                            @Override
                            public void onFailure(Call<CartBaseInfo> call, Throwable t) {
                                Utils.dismissDialog();
                                Utils.showToast(context, context.getString(R.string.network_fail));
                            }
                        });
                    }
                }
            });
            // Runs after the status branches have set the label color, so for quantities of 1 or
            // less it replaces their color with light grey.
            if (productInfo.getPrdNum() <= 1) {
                childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
            }

            //减少数量
            childHolder.decreaseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The client-side floor is 1. Decreasing from 1 only shows a toast and sends
                    // nothing, so a line is removed only through the long-press delete.
                    if (productInfo.getPrdNum() <= 1) {
                        Utils.showToast(context, "商品数量不可再减少");
                    } else {
                        Utils.showProgressDialogCancelable(context);
                        decreaseCount();
                    }
                }

                // Works like increaseCount but sends prdNum - 1, so 3 becomes 2. Its response
                // callback checks the code without isSuccessful and dismisses the progress dialog
                // first in every case.
                private void decreaseCount() {
                    if (!HttpUtil.isNetworkAvailable(context)) {
                        Utils.showToast(context, context.getString(R.string.network_error));
                        Utils.dismissDialog();
                    } else {
                        retrofit = RetrofitService.getInstance();
                        BaseService service = retrofit.create(BaseService.class);
                        Map<String, String> map = new HashMap<>();
                        map.put("udid", Utils.getDeviceId(context));
                        map.put("ver", Utils.getVersionName(context));
                        map.put("userId", ShareHelper.getUid(context) + "");
                        map.put("token", ShareHelper.getToken(context));
                        map.put("id", productInfo.getIds());
                        map.put("prdNum", (productInfo.getPrdNum() - defaultValue) + "");
                        map.put("grouponId", productInfo.getGrouponId());

                        service.updateCartQuantity(map).enqueue(new Callback<CartBaseInfo>() {
                            @Override
                            public void onResponse(Call<CartBaseInfo> call, Response<CartBaseInfo> response) {
                                Utils.dismissDialog();
                                if (HTTP_OK == response.code()) {
                                    CartBaseInfo baseInfo = response.body();
                                    if (RESULT_OK.equals(baseInfo.getResult())) {
                                        modifyCountInterface.onCountDecreased(groupPosition, childPosition, childHolder.numText, childHolder.checkBox.isChecked());
                                        // Reads back the number the listener wrote into numText.
                                        // At 1 the decrease label turns grey, matching the floor
                                        // enforced in the click handler.
                                        if (Integer.parseInt(childHolder.numText.getText().toString()) == 1) {
                                            childHolder.decreaseText.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                                        }
                                        EventBus.getDefault().post(new MessageEvent(baseInfo.getData().getTotalCount()));
                                    } else if (RESULT_NO_LOGIN.equals(baseInfo.getResult())) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.putExtra("flag", FLAG_CART);
                                        context.startActivity(intent);
                                    } else {
                                        Utils.showToast(context, "" + baseInfo.getErrMsg());
                                    }
                                } else {
                                    Utils.showToast(context, context.getString(R.string.network_fail));
                                }
                            }

                            @Override
                            public void onFailure(Call<CartBaseInfo> call, Throwable t) {
                                Utils.dismissDialog();
                                Utils.showToast(context, context.getString(R.string.network_fail));
                            }
                        });
                    }
                }
            });
        }
        // Opens the favorite/delete dialog. Returning false leaves the event unconsumed, so the
        // click listener below also fires on release and uses longPressed to skip that click.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressed = true;
                // Each long press builds a new dialog and stores it in the shared field. The
                // custom layout is set after show(), when the dialog window exists, and the
                // buttons are then looked up inside it.
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setContentView(R.layout.layout_warn_dialog);
                dialogMsg = (TextView) dialog.getWindow().findViewById(R.id.dialog_msg);
                dialogLeftButton = (TextView) dialog.getWindow().findViewById(R.id.button_left);
                dialogRightButton = (TextView) dialog.getWindow().findViewById(R.id.button_right);

                dialogMsg.setText("请选择您的操作");
                dialogLeftButton.setText("收藏");
                dialogRightButton.setText("删除");
                // The left button favorites and the right button deletes. Group-buy lines (sale
                // type "2") cannot be favorited; they only close the dialog and show a toast.
                dialog.getWindow().findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs an analytics event before the sale-type check, so refused taps are
                        // counted too.
                        MobclickAgent.onEvent(context, "010");
                        if ("2".equals(productInfo.getSaleType())) {
                            dialog.dismiss();
                            Utils.showToast(context, "团购商品不可收藏");
                        } else {
                            addToFavorites();
                        }
                    }
                });
                dialog.getWindow().findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFromCart();
                    }
                });
                return false;
            }

            // Favorites the line by prdId. The action dialog stays open until a response or
            // failure arrives, and both close it. Without a network, only the progress dialog is
            // dismissed and a toast is shown, so the action dialog stays open.
            private void addToFavorites() {
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Utils.showToast(context, context.getString(R.string.network_error));
                    Utils.dismissDialog();
                } else {
                    retrofit = RetrofitService.getInstance();
                    ProductService productService = retrofit.create(ProductService.class);
                    Map<String, String> map = new HashMap<>();
                    map.put("udid", Utils.getDeviceId(context));
                    map.put("ver", Utils.getVersionName(context));
                    map.put("token", ShareHelper.getToken(context));
                    map.put("userId", ShareHelper.getUid(context) + "");
                    map.put("prdId", productInfo.getPrdId());

                    productService.addFavorite(map).enqueue(new Callback<BaseResultInfo>() {
                        @Override
                        public void onResponse(Call<BaseResultInfo> call, Response<BaseResultInfo> response) {
                            dialog.dismiss();
                            if (HTTP_OK == response.code()) {
                                BaseResultInfo result = response.body();
                                if (RESULT_OK.equals(result.getResult())) {
                                    Utils.showToast(context, "收藏成功");
                                } else if (RESULT_NO_LOGIN.equals(result.getResult())) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.putExtra("flag", FLAG_CART);
                                    context.startActivity(intent);
                                } else {
                                    Utils.showToast(context, "" + result.getErrMsg());
                                }
                            } else {
                                Utils.showToast(context, context.getString(R.string.network_fail));
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResultInfo> call, Throwable throwable) {
                            dialog.dismiss();
                            Utils.showToast(context, "收藏失败，请重试！");
                        }
                    });
                }
            }

            // Deletes the line using its ids value under the key "ids", where quantity updates
            // send the same value under "id". The local removal uses the positions captured when
            // this row was bound.
            private void deleteFromCart() {
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Utils.showToast(context, context.getString(R.string.network_error));
                    Utils.dismissDialog();
                } else {
                    retrofit = RetrofitService.getInstance();

                    BaseService service = retrofit.create(BaseService.class);
                    Map<String, String> map = new HashMap<>();
                    map.put("ver", Utils.getVersionName(context));
                    map.put("udid", Utils.getDeviceId(context));
                    map.put("userId", ShareHelper.getUid(context) + "");
                    map.put("token", ShareHelper.getToken(context));
                    map.put("ids", productInfo.getIds());
                    service.deleteCartItem(map).enqueue(new Callback<CartBaseInfo>() {
                        @Override
                        public void onResponse(Call<CartBaseInfo> call, Response<CartBaseInfo> response) {
                            dialog.dismiss();
                            if (HTTP_OK == response.code()) {
                                CartBaseInfo baseInfo = response.body();
                                if (RESULT_OK.equals(baseInfo.getResult())) {
                                    // Removes the product first, then its group once the list is
                                    // empty. For example, deleting a group's only product drops
                                    // the group, so getGroupCount and getChildrenCount agree
                                    // before the list is refreshed. The map entry for that group
                                    // id is kept.
                                    List<ProductInfo> childs = productsByGroup.get(groups.get(groupPosition).getId());
                                    childs.remove(childPosition);
                                    if (childs.size() == 0) {
                                        groups.remove(groupPosition);
                                    }
                                    // Called after the removal, so the positions it receives
                                    // describe the layout before the delete. The quantity view and
                                    // checkbox passed are still this row's views.
                                    modifyTotalCountInterface.onTotalCountChanged(groupPosition, childPosition, childHolder.numText, childHolder.checkBox.isChecked());
                                    notifyDataSetChanged();
                                    // Replaces the cached cart count with the server total, parsed
                                    // with Integer.valueOf, then posts the same total on EventBus.
                                    ShareHelper.saveCartNum(context, Integer.valueOf(baseInfo.getData().getTotalCount()));
                                    EventBus.getDefault().post(new MessageEvent(baseInfo.getData().getTotalCount()));
                                } else if (RESULT_NO_LOGIN.equals(baseInfo.getResult())) {
                                    // On any other answer the server kept the line, so it stays
                                    // listed.
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.putExtra("flag", FLAG_CART);
                                    context.startActivity(intent);
                                } else {
                                    Utils.showToast(context, "" + baseInfo.getErrMsg());
                                }
                            } else {
                                Utils.showToast(context, context.getString(R.string.network_fail));
                            }
                        }

                        @Override
                        public void onFailure(Call<CartBaseInfo> call, Throwable throwable) {
                            dialog.dismiss();
                            Utils.showToast(context, "删除失败，请重试！");
                        }
                    });
                }
            }
        });

        // Opens the details screen under the extra "nid". Group-buy lines go to
        // DetailsGrouponActivity with the groupon id; every other sale type goes to
        // DetailsPdtActivity with the product id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows the click that follows a long press and resets the flag, so the next
                // click navigates.
                if (longPressed) {
                    longPressed = false;
                } else {
                    if ("1".equals(productInfo.getSaleType())) {
                        Intent intent = new Intent(context, DetailsPdtActivity.class);
                        intent.putExtra("nid", productInfo.getPrdId());
                        context.startActivity(intent);
                    } else if ("2".equals(productInfo.getSaleType())) {
                        Intent intent = new Intent(context, DetailsGrouponActivity.class);
                        intent.putExtra("nid", productInfo.getGrouponId());//团购产品id
                        context.startActivity(intent);
                    } else if ("3".equals(productInfo.getSaleType())) {
                        Intent intent = new Intent(context, DetailsPdtActivity.class);
                        intent.putExtra("nid", productInfo.getPrdId());//免费试用商品
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, DetailsPdtActivity.class);
                        intent.putExtra("nid", productInfo.getPrdId());//其他类型商品
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Cached view lookups for a group row, kept in the row view's tag.
     */
    private class GroupHolder {
        RelativeLayout layout;
        CheckBox checkBox;
        TextView nameText;
    }

    /**
     * Cached view lookups for a product row, kept in the row view's tag. On lines that cannot be
     * selected, the invalid mark and text are shown in place of the checkbox.
     */
    private class ChildHolder {
        CheckBox checkBox;
        TextView invalidMark;
        ImageView productImage;
        ImageView freeTag;
        ImageView groupTag;
        TextView invalidText;
        TextView introText;
        TextView standardText;
        TextView priceText;
        RelativeLayout increaseLayout;
        TextView increaseText;
        TextView numText;
        RelativeLayout decreaseLayout;
        TextView decreaseText;
    }
}
