/*
 * Fills a WebView from one of two sources: the content extra when it is non-empty, or else a
 * background fetch by group_id that yields either HTML or a URL. The background task is kept in
 * asyncTask and cancelled in onDestroy, and it reports back through doSuccess or doFailed. With
 * neither source, the empty view is shown.
 */
package com.renvanix.plate.activity;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Rich-text details page. An order's goods hand over the HTML itself in "content"; a deal or hotel
 * hands over "group_id" (the HTML is then fetched with DataUtil.getTuWenData) and its prices in
 * "now_priceString" and "old_priceString", shown in the bar at the bottom.
 */
public class TuWenInfosActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview;
	private TextView no_data;
	String group_id;
	private MyAsyncTask asyncTask;

	@Override
	public void ininlayout() {
		((TextView) findViewById(R.id.title)).setText("图文详情");
		findViewById(R.id.top_backs).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		no_data = (TextView) findViewById(R.id.no_data);

		String now_price = getIntent().getStringExtra("now_priceString");
		String old_price = getIntent().getStringExtra("old_priceString");
		// The price bar appears only when a current price is given. The old price is struck
		// through, and it is left as laid out when empty.
		if (!TextUtils.isEmpty(now_price)) {
			findViewById(R.id.li_price).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.now_price)).setText("¥ " + now_price);
			TextView old = (TextView) findViewById(R.id.old_price);
			if (!TextUtils.isEmpty(old_price)) {
				old.setText("¥ " + old_price);
				old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}

		String content = getIntent().getStringExtra("content");
		group_id = getIntent().getStringExtra("group_id");
		if (!TextUtils.isEmpty(content)) {
			showContent(content);
		} else if (!TextUtils.isEmpty(group_id)) {
			asyncTask = new MyAsyncTask(this);
			asyncTask.execute();
		} else {
			no_data.setVisibility(View.VISIBLE);
		}
	}

	private void showContent(String content) {
		webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	private void doSuccess(Map map) {
		String content = (String) map.get("content");
		String url = (String) map.get("url");
		// A map with HTML shows that HTML; failing that, a map with a URL loads the page; a map
		// with neither counts as no data.
		if (!TextUtils.isEmpty(content)) {
			showContent(content);
		} else if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		} else {
			no_data.setVisibility(View.VISIBLE);
		}
	}

	private void doFailed() {
		no_data.setVisibility(View.VISIBLE);
		Toast("数据请求失败！");
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_tuwen_infos;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_backs) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			// Cancelling makes AsyncTask skip onPostExecute, so a result that arrives after the
			// screen is gone is not shown.
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * The task is static and holds the screen only through a SoftReference, so the running task
	 * does not keep a closed screen in memory. group_id is copied in the constructor, so the
	 * background thread never reads the screen's field.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<TuWenInfosActivity> reference;
		private String group_id;

		MyAsyncTask(TuWenInfosActivity a) {
			reference = new SoftReference<TuWenInfosActivity>(a);
			group_id = a.group_id;
		}

		@Override
		protected Map doInBackground(Void... params) {
			return DataUtil.getInstance().getTuWenData(group_id);
		}

		@Override
		protected void onPostExecute(Map result) {
			TuWenInfosActivity a = reference.get();
			// A cleared reference means the screen is gone, and the result is dropped.
			if (a == null) {
				return;
			}
			// A null map from getTuWenData counts as a failed request.
			if (result == null) {
				a.doFailed();
			} else {
				a.doSuccess(result);
			}
		}
	}
}
