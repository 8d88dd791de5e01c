/*
 * Shows the paged review list for one group, with its average rating and review count taken from
 * the launching Intent. doAction starts a MyAsyncTask that fetches the current page through
 * DataUtil on a background thread and passes the map to doSuccess or doFailed on the main thread.
 * Scrolling to the last row advances page and, after a 300 ms delay through the handler, loads the
 * next page in append mode. The page, isLoading, isLoadMore and isHaveNextPage fields carry that
 * state between the scroll listener and the result callbacks, and tapping a review image opens
 * ImagePagerActivity at the tapped index.
 */
package com.renvanix.plate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.PPAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewPingJiaModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PingLunInFoActivity extends Activity implements View.OnClickListener {
	private ImageView top_backs;
	private TextView title;
	private ListView listview;
	private RatingBar rating;
	private TextView te_howmany;
	private TextView te_rating;
	private PPAdapter adapter;
	private String group_id;
	private String howmany;
	private double score_mean;
	/**
	 * Page number sent with each fetch, starting at 1; it is incremented before a load-more and
	 * rolled back by doFailed.
	 */
	private int	page = 1;
	MyAsyncTask asyncTask;
	boolean isLoading = false; // 是否正在加载
	boolean isLoadMore = false;// 是否加载更多事件
	boolean isHaveNextPage = false;
	protected CustomProgress dialog;
	/**
	 * The scroll listener posts message 1 with a delay; handling it here runs doAction on the main
	 * thread, where AsyncTask.execute has to be called.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				doAction();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new CustomProgress(this);
		setContentView(R.layout.activity_pinglun);
		group_id = getIntent().getStringExtra("group_id");
		howmany = getIntent().getStringExtra("howmany");
		// Defaults to 0 when the extra is missing, so the bar shows empty and the label reads
		// "0.0".
		score_mean = getIntent().getDoubleExtra("rating", 0);
		title = (TextView) findViewById(R.id.title);
		title.setText("评论");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		
		te_rating	= (TextView) findViewById(R.id.te_rating);
		te_howmany	= (TextView) findViewById(R.id.te_howmany);
		rating	= (RatingBar) findViewById(R.id.rating);
		te_rating.setText(score_mean + "");
		te_howmany.setText(howmany + "人评论");
		rating.setRating((float)score_mean);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new PPAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(0)); // 去除点击ListView后出现的”黄色“底纹
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This fires on every scroll callback while the last row is visible; the isLoading
				// guard keeps repeated callbacks from queuing several loads of the same page.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (isLoading) {
					} else {
						if (isHaveNextPage) {
							isLoading = true;
							// The page is advanced before the fetch because MyAsyncTask reads it
							// from the activity when it runs.
							page++;
							showProgressDialog("正在加载...",true);
							isLoadMore = true;
							handler.sendEmptyMessageDelayed(1, 300);
						}
					}
				}

			}
		});
		// Initial load of page 1 with isLoadMore false, so doSuccess replaces the adapter's list
		// rather than appending.
		doAction();
		adapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {
			
			@Override
			public void onItemClick(int position, int index) {
				List<String> piclist = adapter.getList().get(position).picList;
				if (piclist != null && piclist.size() != 0) {
					Intent intent = new Intent(PingLunInFoActivity.this,
							ImagePagerActivity.class);
					// The pictures are copied into an ArrayList because the Intent extra needs a
					// Serializable list type, and List alone is not one.
					ArrayList<String> al = new ArrayList<String>();
					for(String s:piclist){
						al.add(s);
					}
					intent.putExtra("image_urls", al);
					intent.putExtra("image_index", index);
					intent.putExtra("name", "查看大图");
					startActivity(intent);
				}

			}
		});
	}

	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		/**
		 * A soft reference lets the activity be collected while a fetch is running; onPostExecute
		 * checks it for null before touching the activity.
		 */
		private SoftReference<PingLunInFoActivity> activityRef;

		public MyAsyncTask(PingLunInFoActivity activity) {
			activityRef = new SoftReference<PingLunInFoActivity>(activity);
		}

		@Override
		protected Map doInBackground(Void... params) {
			return DataUtil.getInstance().getPingLunData(
					activityRef.get().group_id,
					activityRef.get().page);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			if (activityRef.get() != null) {
				// A null or empty map counts as a failure; doFailed clears isLoading so the page can be requested again.
				if (result!=null&&!result.isEmpty()) {
					activityRef.get().doSuccess(result);
				} else {
					activityRef.get().doFailed();
				}
			}
		}
	}

	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			// A cancelled AsyncTask does not call onPostExecute, so no result reaches the
			// destroyed activity.
			asyncTask.cancel(true);
		}
		hideProgressDialog();
		if (handler != null) {
			// Drops a pending delayed load message so doAction cannot start a new task after
			// destruction.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void doSuccess(Map result) {
		isLoading = false;
		int total = (int) result.get("total");
		// total is compared with page as a page count: with total 3, pages 1 and 2 leave another
		// page to load, and page 3 stops further loads.
		if(total <= page){
			isHaveNextPage = false;
		}else{
			isHaveNextPage = true;
		}
		hideProgressDialog();
		List<NewPingJiaModel> newList = (List<NewPingJiaModel>) result
				.get("pingjia");
		// isLoadMore stays true after the first scroll load, so every later result is appended to
		// the list.
		if(isLoadMore){
			adapter.setMoreList(newList);
		}else{
			adapter.setList(newList);
		}
		adapter.notifyDataSetChanged();
	}

	private void doFailed() {
		isLoading = false;
		if (isLoadMore) {
			// Undoing the increment made in the scroll listener means the next scroll to the end
			// retries the same page.
			page--;
		}
		Toast("获得数据失败！");
		hideProgressDialog();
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

	protected void Toast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}
	public void showProgressDialog(String str, boolean isCancel) {
		if (dialog == null)
			return;
		dialog.setMessage(str);
		dialog.setCancelable(isCancel);
		dialog.show();
	}
	public void updateProgressContent(String str) {
		if (dialog != null) {
			dialog.setMessage(str);
		}
	}
	/**
	 * This one-argument form makes the dialog not cancelable, while the scroll listener uses the
	 * two-argument form with cancelable true.
	 */
	public void showProgressDialog(String str) {
		showProgressDialog(str, false);
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Also clears any indeterminate progress shown in the window title.
		setProgressBarIndeterminateVisibility(false);
	}
}
