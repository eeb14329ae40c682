/*
 * Base fragment that gives subclasses the same single loading dialog as the base activities, plus
 * a public flag that mirrors the last visibility hint.
 */
package com.miroria.customer.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miroria.customer.R;

public class BaseFragment extends Fragment {

	/**
	 * Only one dialog is tracked; showing a new one first dismisses the old one if it is still
	 * visible.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Set only by setUserVisibleHint; it is false until the first hint arrives.
	 */
	public boolean userVisible;

	public void showProgressDialog(boolean cancelable) {
		dismissProgressDialog();
		// getActivity() must be non-null, so call this only while the fragment is attached.
		progressDialog = new ProgressDialog(getActivity(), R.style.MyDialog);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);

		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		progressDialog.show();

		params.alpha = 1.0f;
		params.dimAmount = 0.6f;
		window.setAttributes(params);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.progress_dialog, null);
		ImageView iv_loading = (ImageView) view.findViewById(R.id.iv_loading);

		// Glide.with(this) ties the GIF load to the fragment's lifecycle, so loading stops along
		// with the fragment.
		Glide.with(this).load(R.drawable.animation_loading).asGif().into(iv_loading);
		progressDialog.setContentView(view);
	}

	/**
	 * Dismiss process dialog
	 */
	public void dismissProgressDialog() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Records whether this fragment's UI is visible to the user.
	 *
	 * @param isVisibleToUser true if this Fragment's UI is visible to the user, false
	 *                        if it is not.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.userVisible = isVisibleToUser;
	}
}
