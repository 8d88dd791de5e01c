/*
 * Shows a coupon-picking screen with two tabbed pages, merchant coupons and platform coupons, held
 * in a ViewPager that is linked to a PagerSlidingTabStrip. ininlayout reads "type" and "orderId"
 * from the launching intent, installs the pager adapter, links the tab strip and then styles it.
 * The adapter creates each page's fragment on first request and passes it both extras as
 * arguments. setResults returns a chosen coupon to the caller and closes the screen.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.fragment.PTDiscountCardFragment;
import com.renvanix.plate.fragment.SJDiscountCardFragment;
import com.renvanix.plate.userdefineview.PagerSlidingTabStrip;

public class CopyOfDiscountCardActivity  extends
		BaseActivity implements View.OnClickListener{
	private TextView title;
	private ImageView top_backs;
	private SJDiscountCardFragment sjDiscountCardFragment;
	private PTDiscountCardFragment ptDiscountCardFragment;
	
	private DisplayMetrics dm;
	private String type,orderId;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	@Override
	public void ininlayout() {
		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		title.setText("选择优惠券");

		// Either extra may be null if the caller left it out, and it is then passed to the
		// fragments as null unchanged.
		type = getIntent().getStringExtra("type");
		orderId = getIntent().getStringExtra("orderId");
		
		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		
		// The limit of 4 is more than the two pages, so both fragments stay attached when the user
		// switches tabs.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		setTabsValue();
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_backs) {
			finish();
		}
	}
	
	/**
	 * Sizes are converted to pixels with the display metrics, so on a density of 2.0 the 4dp
	 * indicator becomes 8 pixels.
	 */
	private void setTabsValue() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
		// 设置选中Tab标题文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));
		// 设置Tab的背景
		tabs.setTabBackground(0);
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "商家优惠卷",
		"平台优惠卷" };
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				// The instance is kept in an activity field, so later requests for this position
				// return the same fragment with its original arguments.
				if (sjDiscountCardFragment == null) {
					sjDiscountCardFragment = new SJDiscountCardFragment();
					Bundle mBundle = new Bundle();
					mBundle.putString("type", type);
					mBundle.putString("orderId",orderId );
					sjDiscountCardFragment.setArguments(mBundle);
				}
				return sjDiscountCardFragment;
			case 1:
				if (ptDiscountCardFragment == null) {
					ptDiscountCardFragment = new PTDiscountCardFragment();
					Bundle mBundle = new Bundle();
					mBundle.putString("type", type);
					mBundle.putString("orderId",orderId );
					ptDiscountCardFragment.setArguments(mBundle);
				}
				return ptDiscountCardFragment;
			// getCount is 2, so only positions 0 and 1 are normally requested.
			default:
				return null;
			}
		}
	}
    
	
	/**
	 * The caller receives price, card_id and coupon_id under result code 20.
	 */
	public void setResults(String card_id,String coupon_id,double price){
		Intent mIntent = new Intent();
		mIntent.putExtra("price",price);
		mIntent.putExtra("card_id",card_id);
		mIntent.putExtra("coupon_id",coupon_id);
		setResult(20,mIntent );
		finish();
	}


	@Override
	public int getConentLayout() {
		return R.layout.activity_newdiscountcard;
	}

}
