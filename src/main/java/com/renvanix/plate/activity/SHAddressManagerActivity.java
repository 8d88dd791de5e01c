/*
 * Shows the user's delivery addresses in a list and returns the tapped one to the calling screen
 * as a result. On every onResume, MyAsyncTask loads the addresses from DataUtil for the intent's
 * store_id and passes a non-empty list to doSuccess, which refreshes the adapter. Adapter
 * callbacks open AddAddressActivity to edit an address, or delete it through ActionUtil and remove
 * the row on success. The result code tells the caller which path chose the address: 90 with a
 * store, 250 from a web view, 110 otherwise, and 0 on back.
 */
package com.renvanix.plate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.SHAddressAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.GroupAddress;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.DataUtil;
import com.renvanix.plate.util.LogcatUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 收货地址管理
 */
public class SHAddressManagerActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private ImageView top_backs;
	private ListView mlistview;
	private SHAddressAdapter adapter;
	private Button btn_sure;
	private ActionUtil actionUtil;
	/**
	 * The currently chosen address id from the intent; it is passed to the adapter together with a
	 * flag that is true when it is non-empty.
	 */
	private String adress_id;
	private boolean isComeFromWebview = false;
	/**
	 * When this is non-empty, the adapter shows its verify marker, the load is filtered by this
	 * store, and only deliverable addresses can be picked.
	 */
	private String store_id;
	private boolean hitNoResponse; //只能查看不能选择
	private MyAsyncTask asyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogcatUtil.println(this.getLocalClassName() + ",onCreate");
		setContentView(R.layout.activity_shaddress);
		adress_id = getIntent().getStringExtra("adress_id");
		store_id = getIntent().getStringExtra("storeId");
		isComeFromWebview = getIntent().getBooleanExtra("isComeFromWebview", false);
		hitNoResponse = getIntent().getBooleanExtra("hitNoResponse", false);

		title = (TextView) findViewById(R.id.title);
		title.setText("收货地址管理");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		mlistview = (ListView) findViewById(R.id.mlistview);
		adapter = new SHAddressAdapter(getApplicationContext(), adress_id, !TextUtils.isEmpty(adress_id));
		if (!TextUtils.isEmpty(store_id)) {
			adapter.setShowVerify(true);
		}
		mlistview.setAdapter(adapter);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		adapter.setOnClick_Delete_Modify(new SHAddressAdapter.OnClick_Delete_Modify() {

			@Override
			public void modify(String id, int pos) {
				Intent intent = new Intent(SHAddressManagerActivity.this, AddAddressActivity.class);
				intent.putExtra("model", adapter.getList().get(pos));
				intent.putExtra("adress_id", id);
				startActivity(intent);
			}

			@Override
			public void delete(String id, final int pos) {
				// The delete reports back through the interGetValidCode callback type; on success
				// the row at pos is removed locally without a reload.
				actionUtil.deleteAddress(id);
				actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

					@Override
					public void success() {
						Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
						adapter.removeItem(pos);
					}

					@Override
					public void faild(String reason) {
						Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (hitNoResponse) {
					return;
				}
				
				GroupAddress item = adapter.getList().get(position);// 获取点击的item
				Intent intent = new Intent();
				intent.putExtra("model", item);
				// With a store id, an address whose is_deliver is false is refused with a toast
				// and the screen stays open.
				if (!TextUtils.isEmpty(store_id)) {
					if (!item.is_deliver) {
						Toast.makeText(SHAddressManagerActivity.this, "该地址不在商家配送范围内", Toast.LENGTH_SHORT).show();
						return;
					}
					setResult(90, intent);
					finish();
					return;
				}
				if (isComeFromWebview) {
					setResult(250, intent);
				} else {
					setResult(110, intent);
				}
				finish();
			}
		});
	}

	/**
	 * Reloading on every resume makes additions and edits from AddAddressActivity appear when the
	 * user comes back.
	 */
	@Override
	protected void onResume() {
		doAction();
		super.onResume();
	}

	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	private void doFailed() {

	}

	private void doSuccess(List list) {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task on destroy means its onPostExecute is not delivered to this screen.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.top_backs:
			// Result code 0 with an empty intent tells the caller that nothing was chosen; the
			// back key does the same.
			setResult(0, new Intent());
			finish();
			break;
		case R.id.btn_sure:
			intent = new Intent(this, AddAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(0, new Intent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The activity is held through a SoftReference, so the pending load does not keep it strongly
	 * reachable.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, List> {
		private SoftReference<SHAddressManagerActivity> activityRef;

		public MyAsyncTask(SHAddressManagerActivity activity) {
			activityRef = new SoftReference<SHAddressManagerActivity>(activity);
		}

		@Override
		protected List doInBackground(Void... params) {
			return DataUtil.getInstance().getAddress(activityRef.get().store_id);
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// Results are applied only while the activity is still referenced; a null or empty
			// list goes to doFailed and leaves the adapter unchanged.
			if (activityRef.get() != null) {
				if (result == null || result.isEmpty()) {
					activityRef.get().doFailed();
				} else {
					activityRef.get().doSuccess(result);
				}
			}
		}

	}
}
