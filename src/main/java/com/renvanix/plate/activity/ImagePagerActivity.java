/*
 * Shows one ImageView per URL in a ViewPager, each loaded by the shared ImageLoader when the pager
 * asks for that page. A page-change listener keeps the counter in step. A missing list becomes
 * empty, which gives an empty pager and a blank counter.
 */
package com.renvanix.plate.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the pictures handed over in "image_urls" (a list of URLs), starting at
 * "image_index"; "name" is the title. Below the pictures it shows "page/total".
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager pager;
	private TextView indicator;
	private List<String> urls;

	@Override
	public void ininlayout() {
		urls = getIntent().getStringArrayListExtra("image_urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(name) ? "图片预览" : name);
		findViewById(R.id.top_backs).setOnClickListener(this);

		indicator = (TextView) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImageAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// An index outside the list falls back to the first picture.
		if (index < 0 || index >= urls.size()) {
			index = 0;
		}
		pager.setCurrentItem(index);
		// Called directly because the listener is not told about the starting page: for index 0
		// the pager's item does not change, so onPageSelected does not run.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// The counter is one-based: position 2 of 5 pictures shows 3/5.
		indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_image_pager;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_backs) {
			finish();
		}
	}

	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A new view is made for each page and removed again in destroyItem, so only the pages
			// the pager keeps alive hold images.
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls.get(position), image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
