/*
 * Dialog subclass with three constructors. One keeps only the context, one shows a given view with
 * bottom-centered gravity, and one shows a layout resource at a size given in density-independent
 * units, centered.
 */
package com.miroria.customer.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class NewDialog extends Dialog {
	private Context context = null;

	private static String UPDATE_TAG = "update";

	public NewDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public NewDialog(final Context context, int theme, View view) {
		super(context, theme);
		setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Gravity combines bottom and horizontal centering by OR-ing the two Gravity flags.
		wl.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;

	}
	public NewDialog(final Context context, int theme, int layout, int width,
					 int height) {
		super(context, theme);
		setContentView(layout);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Width and height are scaled by screen density and truncated to int. For example, 300 at
		// density 2.75 gives 825 pixels, and 101 at 1.5 gives 151.
		float density = getDensity(context);
		wl.width = (int) (width * density);
		wl.height = (int) (height * density);
		wl.gravity = Gravity.CENTER;
		// setAttributes writes the changed width, height and gravity back to the window.
		window.setAttributes(wl);
	}

	public float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

}
