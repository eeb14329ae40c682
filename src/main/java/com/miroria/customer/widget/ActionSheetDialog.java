/*
 * Builds a bottom sheet in code and not from a layout. builder() creates the dialog, a hidden
 * title, a column for the items and a separate cancel row. It must run before any other method,
 * because they all use the fields it sets. Items are then added in order, and show() displays the
 * finished sheet.
 */
package com.miroria.customer.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroria.customer.util.Utils;

/**
 * 从底部弹出的选项列表：标题、若干选项和"取消"；点击选项时关闭对话框并回调该选项的监听
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * ARGB values for the text colour of an item.
         */
        Blue(0xFF037BFF), Red(0xFFFD4A2E);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 被点击选项的序号，从0开始
         */
        void onClick(int which);
    }

    private final Context context;
    /**
     * These stay null until builder() runs, so setTitle, addSheetItem, show and the dialog setters
     * all need builder() first.
     */
    private Dialog dialog;
    private TextView titleView;
    private LinearLayout itemLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This colour shows through the 1-pixel gaps between the white items and the 8dp gap above
        // cancel, which draws the dividers.
        root.setBackgroundColor(0xFFEEEEEE);

        titleView = createTextView(0xFF888888, 13);
        // Hidden until setTitle is called, so a sheet without a title takes no space for one.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemLayout);

        TextView cancelView = createTextView(Color.BLACK, 18);
        cancelView.setText("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses the sheet; no item listener is called for cancel.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = Utils.dpToPx(context, 8);
        root.addView(cancelView, cancelParams);

        dialog = new Dialog(context);
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background, so only the sheet's own colours show and the default
        // dialog frame does not.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom-left gravity, with zero offsets and full width, pins the sheet along the bottom
        // edge of the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The position is the count before adding, so the first item reports 0 and the second 1,
        // in the order they were added.
        final int which = itemLayout.getChildCount();
        // A null colour falls back to Blue.
        TextView itemView = createTextView(color == null ? SheetItemColor.Blue.color : color.color, 18);
        itemView.setText(text);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, and a null listener simply closes the
                // sheet.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In raw pixels, not dp, so the divider stays one pixel thick at every density.
        params.topMargin = 1;
        itemLayout.addView(itemView, params);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView createTextView(int textColor, int textSizeSp) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // Each row is at least 48dp high, with 12dp side padding and 10dp top and bottom padding,
        // converted to pixels by Utils.dpToPx.
        textView.setMinHeight(Utils.dpToPx(context, 48));
        textView.setPadding(Utils.dpToPx(context, 12), Utils.dpToPx(context, 10), Utils.dpToPx(context, 12), Utils.dpToPx(context, 10));
        return textView;
    }
}
