package com.renvanix.plate.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvanix.plate.SHTApp;

/**
 * Base of the tab and page fragments: inflates getFragmentLayout() and hands the view to initlayout.
 */
public abstract class BaseFragmentActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached: the fragment framework adds the returned view to container itself.
		View view = inflater.inflate(getFragmentLayout(), container, false);
		// Runs before the view is returned, so getView() is still null inside initlayout; use the
		// given view.
		initlayout(view);
		return view;
	}

	public void changeBackgroundResources(View titileView) {
		if (titileView == null) {
			return;
		}
		// Same title colour as the activities: the default is stored in the shared static.
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}
		titileView.setBackgroundColor(SHTApp.mobile_head_color);
	}

	protected void openActivity(Class<?> cla) {
		startActivity(new Intent(getActivity(), cla));
	}

	/**
	 * A null extra starts the activity without putting the key.
	 */
	protected void openActivity(Class<?> cla, String key, String extra) {
		Intent intent = new Intent(getActivity(), cla);
		if (extra != null) {
			intent.putExtra(key, extra);
		}
		startActivity(intent);
	}

	public abstract int getFragmentLayout();

	public abstract void initlayout(View view);
}
