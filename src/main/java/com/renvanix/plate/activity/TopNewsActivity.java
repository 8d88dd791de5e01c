/*
 * Asks ActionUtil for the news categories and shows a progress dialog until one of the two
 * callbacks runs. The pager is built only after a successful, non-empty answer, so tabs exist only
 * then. The success callback replaces titles, which the pager adapter reads for its count, its
 * page titles and each fragment's arguments.
 */
package com.renvanix.plate.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.fragment.FirstNewsFragment;
import com.renvanix.plate.fragment.NewsFragment;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewsTitleModel;
import com.renvanix.plate.userdefineview.PagerSlidingTabStrip;
import com.renvanix.plate.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The headlines (home page news): one tab per news category from ActionUtil.getTopTitle. The first
 * tab is a FirstNewsFragment, which loads at once; the others are NewsFragments, which load when
 * shown. Each gets the category's "id" and name ("text") as arguments.
 */
public class TopNewsActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private List<NewsTitleModel> titles = new ArrayList<NewsTitleModel>();

	@Override
	public void ininlayout() {
		((TextView) findViewById(R.id.title)).setText("头条");
		findViewById(R.id.top_backs).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		showProgressDialog("加载中...");
		ActionUtil actionUtil = ActionUtil.getInstance();
		actionUtil.setGetTopTitle(new InterFaces.interGetTopTitle() {
			// The callback hands over a raw List, which is taken as NewsTitleModel items without a
			// check.
			@SuppressWarnings("unchecked")
			@Override
			public void success(List list) {
				hideProgressDialog();
				// The dialog is hidden first, and then a screen that is already closing is left
				// untouched.
				if (isFinishing()) {
					return;
				}
				if (list.isEmpty()) {
					findViewById(R.id.no_data).setVisibility(View.VISIBLE);
					return;
				}
				// The adapter reads titles on every call, so titles is set before the adapter is
				// attached.
				titles = list;
				pager.setAdapter(new NewsPagerAdapter(getSupportFragmentManager()));
				tabs.setViewPager(pager);
				tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
				tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));
			}

			@Override
			public void faild() {
				hideProgressDialog();
				if (isFinishing()) {
					return;
				}
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				Toast("数据请求失败！");
			}
		});
		actionUtil.getTopTitle();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_top_news;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_backs) {
			finish();
		}
	}

	private class NewsPagerAdapter extends FragmentPagerAdapter {
		NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position).name;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			NewsTitleModel model = titles.get(position);
			// FragmentPagerAdapter calls this only for a page whose fragment the fragment manager
			// does not already hold. Only the first page is a FirstNewsFragment.
			Fragment fragment = position == 0 ? new FirstNewsFragment() : new NewsFragment();
			Bundle bundle = new Bundle();
			// Passed as arguments rather than through a constructor, so they survive the fragment
			// being recreated.
			bundle.putInt("id", model.id);
			bundle.putString("text", model.name);
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
