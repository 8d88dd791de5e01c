/*
 * Lists search results inside the community for the text passed in the str extra. ininlayout sets
 * up the list and starts a background task that loads results through DataUtil; the task reaches
 * the activity through a SoftReference and hands the list to doExcute. A null or empty result
 * swaps the list for a no-data view, and tapping a result with a non-empty url opens it in a
 * WebView.
 */
package com.renvanix.plate.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.CommunitySearchAdapter;
import com.renvanix.plate.model.CommunitySearchModel;
import com.renvanix.plate.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 小区内搜索
 *
 */
public class CommunitySearchActivity extends BaseActivity implements View.OnClickListener{
	
	
	private TextView title;
	private ImageView top_backs;
	private LinearLayout li_nodata;
	private ListView mlistview;
	private CommunitySearchAdapter adapter;
	private String searchString;
	private MyAsyncTask asyncTask;

	@Override
	public void ininlayout() {
		
		li_nodata=(LinearLayout) findViewById(R.id.li_nodata);
		
		mlistview=(ListView) findViewById(R.id.mlistview);
		
		title=(TextView) findViewById(R.id.title);
		title.setText("搜索附近");
		
		top_backs=(ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		
		adapter=new CommunitySearchAdapter(getApplicationContext());
		mlistview.setAdapter(adapter);
		
		// Must be read before the task starts, since doInBackground reads this field from the
		// worker thread.
		searchString=getIntent().getStringExtra("str");
		
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				CommunitySearchModel model=(CommunitySearchModel) adapter.getList().get(arg2);
				// Tapping an item whose url is null or empty does nothing.
				if (model.url!=null&&!model.url.equals("")) {
					openActivity(WebViewActivity.class, "url",model.url);
				}
			}
		});
		asyncTask=new MyAsyncTask(this);
		asyncTask.execute(new Void[]{});
	}
	
	static class MyAsyncTask extends AsyncTask<Void, Void, List> {
		/**
		 * If the activity is collected, doInBackground returns null and onPostExecute skips the
		 * update.
		 */
		private SoftReference<CommunitySearchActivity> activityRef;
		
		public MyAsyncTask(CommunitySearchActivity activity) {
			activityRef=new SoftReference<CommunitySearchActivity>(activity);
		}

		@Override
		protected List doInBackground(Void... arg0) {
			
			DataUtil dataUtil=DataUtil.getInstance();
			if (activityRef.get()!=null) {
				return dataUtil.getCommnunitySearchInfos(activityRef.get().searchString);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			if (activityRef.get()!=null) {
				activityRef.get().doExcute(result);
			}
		}
		
	}

    private void doExcute(List result) {
		// An empty result hides the list behind the no-data view; the adapter keeps whatever it
		// held before.
		if (result==null||result.size()==0) {
			li_nodata.setVisibility(View.VISIBLE);
			mlistview.setVisibility(View.GONE);
			return;
		}
		adapter.setList(result);
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public int getConentLayout() {
		return  R.layout.activity_communitysearch;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onPostExecute, and so doExcute, from running after the screen is gone.
		if (asyncTask !=null) {
			asyncTask.cancel(true);
		}
	}

}
