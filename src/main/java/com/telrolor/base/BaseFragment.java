/*
 * Gives the app's fragments a shared shell. onCreateView inflates base_fragment into root;
 * subclasses then put their own layout into fragment_content_view with setView, find views under
 * root, toggle the loadLayout progress layer, and show a WaitDialog. Pages in a ViewPager get
 * delayLoad when they become visible after their view exists.
 */
package com.telrolor.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrolor.R;
import com.telrolor.ui.WaitDialog;

/**
 * The base of the app's fragments: base_fragment holds the fragment's own layout, given with
 * setView once the fragment's activity is created, and a progress layer.
 */
public class BaseFragment extends Fragment {

	/**
	 * Null until onCreateView runs, and setView, findViewById and the progress methods all
	 * dereference it.
	 */
	protected View root;
	private WaitDialog waitDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.base_fragment, container, false);
		return root;
	}

	/**
	 * A page of a pager loads when it is first shown: then delayLoad is called.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getView() is null before onCreateView, so a visibility hint that arrives earlier
		// triggers no delayLoad, and the subclass has to start loading some other way.
		if (isVisibleToUser && getView() != null) {
			delayLoad();
		}
	}

	public void delayLoad() {
	}

	/** The support library of this build has no Fragment.getContext(). */
	public Context getContext() {
		return getActivity();
	}

	public void setView(int layoutResID) {
		FrameLayout content = (FrameLayout) root.findViewById(R.id.fragment_content_view);
		// Clears any earlier layout first, so calling setView twice leaves only the last one.
		content.removeAllViews();
		LayoutInflater.from(getActivity()).inflate(layoutResID, content, true);
	}

	public View findViewById(int id) {
		return root.findViewById(id);
	}

	public void showProgress() {
		root.findViewById(R.id.loadLayout).setVisibility(View.VISIBLE);
	}

	public void removeProgress() {
		root.findViewById(R.id.loadLayout).setVisibility(View.GONE);
	}

	public void showWaitDialog(String msg) {
		// A single WaitDialog is created on the first call and reused for later ones.
		if (waitDialog == null) {
			waitDialog = new WaitDialog(getActivity(), R.style.WaitDialog);
		}
		waitDialog.show();
	}

	public void hideWaitDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}
}
