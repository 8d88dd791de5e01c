/*
 * Shows a list of pickup addresses fetched in the background and returns the tapped one to the
 * caller. onCreate reads the intent extras and binds the adapter, then starts MyAsyncTask only
 * when mer_id is non-empty. The task reads the request values from the activity through a soft
 * reference and hands the list back to doSuccess or doFailed on the UI thread. A tap puts the
 * chosen model in the result intent under code 100 and finishes, and onDestroy cancels any running
 * task.
 */
package com.renvanix.plate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.ZiTiAddressAdapter;
import com.renvanix.plate.model.ZiTiAddressModel;
import com.renvanix.plate.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class ZiTiAddressActivity extends Activity {

	private TextView title;
	private ListView mlistview;
	
	private ZiTiAddressAdapter adapter;
	private boolean isFromShop;
	private String sjname;
	private String pick_addr_id;
	private String mer_id;
	private String store_id;
	private String group_id;
	private ImageView top_backs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zitiaddress);
		title = (TextView) this.findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZiTiAddressActivity.this.finish();
			}
		});
		store_id = getIntent().getStringExtra("store_id");
		group_id = getIntent().getStringExtra("group_id");
		title.setText("自提地址");
		
		mlistview = (ListView)findViewById(R.id.mlistview);
		mer_id=getIntent().getStringExtra("mer_id");
		sjname=getIntent().getStringExtra("sjname");
		isFromShop = getIntent().getBooleanExtra("isFromShop", false);
		pick_addr_id = getIntent().getStringExtra("pick_addr_id");
		// The adapter gets the current pick_addr_id and sjname when it is built, before any
		// address data arrives.
		adapter = new ZiTiAddressAdapter(getApplicationContext(),pick_addr_id,sjname);
		mlistview.setAdapter(adapter);
		// Without a non-empty mer_id no request runs and the list keeps whatever the adapter was
		// built with.
		if(mer_id!=null&&!mer_id.equals("")){
			doAction();
		}
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, used directly as an index into the adapter's
				// current list.
				ZiTiAddressModel addressModel=(ZiTiAddressModel) adapter.getList().get(arg2);
				Intent intent=new Intent();
				intent.putExtra("model",addressModel);
				// The caller receives result code 100 together with the "model" extra.
				setResult(100,intent);
				finish();
			}
		});
	}
	
	private void doAction() {
		// The task is kept in asyncTask so onDestroy can cancel it.
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}
	
	private void doSuccess(List list){
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
	private void doFailed(){
		
	}
	
	MyAsyncTask asyncTask;
	/**
	 * A static nested class holds the activity only through a SoftReference, so the pending task
	 * does not strongly reference the activity.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, List> {

		private SoftReference<ZiTiAddressActivity> SoftReference;

		public MyAsyncTask(ZiTiAddressActivity a) {
			this.SoftReference = new SoftReference<ZiTiAddressActivity>(a);
		}

		@Override
		protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getZiTiAddressInfos(SoftReference.get().mer_id,SoftReference.get().isFromShop,SoftReference.get().store_id,SoftReference.get().group_id);
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, and results are dropped once the referent is
			// cleared. A null or empty list goes to doFailed, which does nothing, so the list
			// keeps its previous rows.
			if (SoftReference.get() != null) {
				if (result == null || result.isEmpty()) {
					SoftReference.get().doFailed();
				} else {
					SoftReference.get().doSuccess(result);
				}
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		if(asyncTask!=null){
			// With AsyncTask, a cancelled task calls onCancelled instead of onPostExecute, so no
			// result is delivered after destruction.
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}
}
