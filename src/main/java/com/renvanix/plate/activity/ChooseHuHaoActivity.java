/*
 * Shows the households passed in the launching intent under "list" and lets the user pick one.
 * Choosing an entry saves its pigcms_id, address and usernum to CommunityStore, together with the
 * isChooseCommunity flag. It then opens CommunityMainActivity and closes both this screen and
 * CommunityListActivity through AppManager.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.adapter.ChooseHuHaoAdapter;
import com.renvanix.plate.model.HuHaoModel;
import com.renvanix.plate.store.CommunityStore;

import java.util.List;

public class ChooseHuHaoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_backs ;
	private TextView title ;
	private ListView mlist ;
	private ChooseHuHaoAdapter adapter ;
	
	private CommunityStore communityStore;

	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
		communityStore = new CommunityStore(getApplicationContext());
		title = (TextView) findViewById(R.id.title);
		title.setText("选择户号");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		mlist = (ListView) findViewById(R.id.mlist);
		adapter = new ChooseHuHaoAdapter(this);
		@SuppressWarnings("unchecked")
		List<HuHaoModel> list = (List<HuHaoModel>) getIntent().getSerializableExtra("list");
		adapter.setList(list);
		mlist.setAdapter(adapter);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Reading from the adapter's own list keeps the clicked position matched to the
				// model being shown.
				HuHaoModel model = (HuHaoModel) adapter.getList().get(position);
				//住户
				communityStore.putString("pigcms_id", model.pigcms_id);
				communityStore.putString("address", model.address);
				communityStore.putString("usernum", model.usernum);
				communityStore.putBoolean("isChooseCommunity", true);
				// Commit before starting the next screen so the chosen household is written first.
				communityStore.commit();
				Intent intent = new Intent(ChooseHuHaoActivity.this, CommunityMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				// Both selection screens are closed through AppManager after the main screen has
				// been started.
				AppManager.getAppManager().finishActivity(CommunityListActivity.class);
				AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs :
			AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_choosehuhao;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key removes this activity from AppManager; the superclass still handles the key
		// itself.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

}
