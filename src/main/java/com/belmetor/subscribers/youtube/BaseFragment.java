/*
 * Gives fragments a per-class log tag and one lazily created progress dialog shared by
 * showProgress and hideProgress.
 */
package com.belmetor.subscribers.youtube;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * Base Fragment implementing few helper methods.
 */
public class BaseFragment extends Fragment {
	protected String logTag = getClass().getSimpleName();
	private ProgressDialog progressDialog;

	/**
	 * The dialog is built once, so the message and cancelable from the first call persist; later
	 * calls only show it when hidden.
	 */
	public void showProgress(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getContext(), R.style.AppTheme_CustomDialog);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(cancelable);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Dismisses only when getActivity() is non-null, neither destroyed nor finishing, and the dialog is
	 * showing; otherwise it does nothing.
	 */
	public void hideProgress() {
		if (getActivity() != null &&
				!getActivity().isDestroyed() &&
				!getActivity().isFinishing() &&
				progressDialog != null &&
				progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
