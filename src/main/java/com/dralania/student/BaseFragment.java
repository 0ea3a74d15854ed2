package com.dralania.student;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.view.CustemToast;

/**
 * Base of the app's fragments: the progress dialog and toasts of BaseFragmentActivity, shown on
 * the fragment's activity. Calls made while the fragment is not attached do nothing.
 */
public class BaseFragment extends Fragment {

	private ProcessDialogUtil progressDialog;

	public synchronized void showProgressDialog() {
		if (getActivity() == null) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProcessDialogUtil(getActivity());
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showToast(String message) {
		if (getActivity() != null) {
			CustemToast.makeBottomToast(getActivity(), message, Toast.LENGTH_SHORT);
		}
	}
}
