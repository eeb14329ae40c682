/*
 * A RelativeLayout that places a title header at the top and the given content layout below it. It
 * can swap that content for one of three error views: network error, no data or not found. Only
 * one error view is tracked at a time, and its tag records which kind it is, so a show call reuses
 * a matching view and hides a different one first. Public fields expose the header views and the
 * error view's buttons so callers can attach listeners after a show call.
 */
package com.miroria.customer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroria.customer.R;

public class BaseLayout extends RelativeLayout {

    private View contentView;
    private LayoutInflater inflater;
    private RelativeLayout headerLayout;
    private TextView titleTextView;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView rightIcon2;
    private TextView rightTextView;

    public TextView refreshTextView;
    public TextView seeOtherTextView;
    public TextView homeTextView;
    /**
     * The error view currently shown, or null. Its tag ("NetError", "NoDataError", "404Error")
     * tells the show methods whether it can be reused.
     */
    public View errorView;

    public BaseLayout(Context context, int baseId) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.base_layout, null);

        // The content and error views are positioned with a BELOW rule on this id, so it must be
        // set before they are added.
        headerLayout.setId(R.id.header_layout);
        leftIcon = (ImageView) headerLayout.findViewById(R.id.actionbar_left_iv);
        leftLayout = (RelativeLayout) headerLayout.findViewById(R.id.actionbar_left_layout);
        rightLayout = (RelativeLayout) headerLayout.findViewById(R.id.actionbar_right_layout);
        titleTextView = (TextView) headerLayout.findViewById(R.id.actionbar_tv);
        rightLayout = (RelativeLayout) headerLayout.findViewById(R.id.actionbar_right_layout);
        rightTextView=(TextView)headerLayout.findViewById(R.id.actionbar_right_tv);
        rightIcon2=(ImageView)headerLayout.findViewById(R.id.bar_right2);
        rightIcon = (ImageView) headerLayout.findViewById(R.id.actionbar_right_iv);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(headerLayout, headerParams);

        // Inflated with no parent, so the layout params of the root come only from contParams
        // below.
        contentView = inflater.inflate(baseId, null);
        LayoutParams contParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contParams.addRule(RelativeLayout.BELOW, R.id.header_layout);

        addView(contentView, contParams);
    }

    public void showNetError() {
        contentView.setVisibility(View.GONE);
        // For example, calling showNetError while the not-found view is up: the tag "404Error"
        // differs, so hideError hides it and clears errorView, and a new network-error view is
        // inflated below.
        if (errorView != null && !"NetError".equals(errorView.getTag())) {
            hideError();
        }
        // Showing the same kind again only makes the existing view visible, so refreshTextView
        // keeps pointing at the same button.
        if (errorView == null) {
            errorView = inflater.inflate(R.layout.layout_net_error, null);
            errorView.setId(R.id.layout_error);
            errorView.setTag("NetError");
            // Set only on a fresh inflate. Listeners should be attached after the show call,
            // because an earlier errorView's button is a different view.
            refreshTextView = (TextView) errorView.findViewById(R.id.error_tv_refresh);

            LayoutParams contParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            contParams.addRule(RelativeLayout.BELOW, R.id.header_layout);

            addView(errorView, contParams);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }

    }
    public void showNoData(int layoutId,int resId,String notice,String detail,String seeOtherText) {
        contentView.setVisibility(View.GONE);
        if (errorView != null && !"NoDataError".equals(errorView.getTag())) {
            hideError();
        }
        if (errorView == null) {
            // layoutId 0 selects the built-in no-data layout filled from resId, notice, detail and
            // seeOtherText. Any other value inflates that layout as it is.
            if(layoutId == 0){
                errorView = inflater.inflate(R.layout.layout_no_data, null);
                errorView.setId(R.id.layout_error);
                errorView.setTag("NoDataError");
                ImageView imageView = (ImageView) errorView.findViewById(R.id.iv_logo);
                imageView.setImageResource(resId);
                TextView textView1 = (TextView) errorView.findViewById(R.id.tv_tips_1);
                textView1.setText(notice);
                TextView textView2 = (TextView) errorView.findViewById(R.id.tv_tips_2);
                textView2.setText(detail);
                seeOtherTextView = (TextView)errorView.findViewById(R.id.error_see_other);
                // isEmpty covers both null and "", and either one hides the see-other button.
                if(TextUtils.isEmpty(seeOtherText)){
                    seeOtherTextView.setVisibility(View.GONE);
                }else{
                    seeOtherTextView.setText(seeOtherText);
                }
            }else{
                // This view gets no tag, so its tag is null and never equals "NoDataError". Every
                // later showNoData call therefore hides it and inflates a new one.
                // seeOtherTextView is also not updated here.
                errorView = inflater.inflate(layoutId, null);
            }

            LayoutParams contParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            contParams.addRule(RelativeLayout.BELOW, R.id.header_layout);

            addView(errorView, contParams);
        } else {
            // The view is reused as it is, so a repeat call with different notice, detail or image
            // values does not change the text shown.
            errorView.setVisibility(View.VISIBLE);
        }

    }

    public void showNotFound() {
        contentView.setVisibility(View.GONE);
        if (errorView != null && !"404Error".equals(errorView.getTag())) {
            hideError();
        }
        if (errorView == null) {
            errorView = inflater.inflate(R.layout.layout_not_found, null);
            errorView.setId(R.id.layout_error);
            errorView.setTag("404Error");
            refreshTextView = (TextView) errorView.findViewById(R.id.error_tv_refresh);
            // Besides refresh, the not-found view exposes a home button through homeTextView.
            homeTextView = (TextView) errorView.findViewById(R.id.error_to_home);

            LayoutParams contParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            contParams.addRule(RelativeLayout.BELOW, R.id.header_layout);

            addView(errorView, contParams);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the error view and drops the reference so the next show call inflates a new one; the
     * hidden view stays a child of this layout.
     */
    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView = null;
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * leftDrawable is set on rightIcon and rightDrawable on rightIcon2, and the text goes to
     * rightTextView.
     */
    public void setRightActions(String rightText,int leftDrawable,int rightDrawable){
        rightTextView.setText(rightText);
        rightIcon2.setImageResource(rightDrawable);
        rightIcon.setImageResource(leftDrawable);
    }

}
