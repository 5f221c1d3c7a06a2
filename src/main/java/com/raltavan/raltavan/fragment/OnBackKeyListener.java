/*
 * Intercepts keys on the identity-selection dialog. A first back press shows a toast and records
 * the time in the fragment's startTime. A second press within 2000 ms finishes all activities,
 * pops the back stack, notifies analytics and kills the process. The timing state lives in the
 * fragment's startTime and endTime fields, which is why the listener holds the fragment.
 */
package com.raltavan.raltavan.fragment;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.raltavan.raltavan.base.BaseApp;
import com.raltavan.raltavan.ui.UIUtils;
import com.umeng.analytics.MobclickAgent;

class OnBackKeyListener implements DialogInterface.OnKeyListener {
	final IdentitySelectFragment fragment;

	OnBackKeyListener(IdentitySelectFragment identitySelectFragment) {
		fragment = identitySelectFragment;
	}

	// A second back press within two seconds exits the app.
	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			fragment.endTime = System.currentTimeMillis();
			// Example: startTime 9000 and a press at 10000 give 1000 ms, so the app exits. With
			// startTime 5000 the gap is 5000 ms, so the toast shows and startTime becomes 10000.
			if (fragment.endTime - fragment.startTime < 2000) {
				BaseApp.getApp(fragment.getActivity()).finishAllActivity();
				FragmentManager fm = fragment.getFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fragment.getFragmentManager().popBackStackImmediate();
				}
				// Analytics is notified before killProcess, since nothing runs after it.
				MobclickAgent.onKillProcess(fragment.getActivity());
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				UIUtils.showToast(fragment.getActivity(), "再按一次退出程序");
				fragment.startTime = fragment.endTime;
			}
		}

		// Returns true for every key and action, so the dialog never handles keys itself and back
		// never dismisses it.
		return true;
	}
}
