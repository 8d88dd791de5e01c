/*
 * Lets the user change their nickname. The edit box is filled from the stored "nickname" value in
 * UserStore. The confirm button checks the text and sends it through ActionUtil.ModifyName, and
 * the result comes back through an InterFaces.interGetValidCode callback. On success, the callback
 * posts message 1 to mHandler after 300 ms; the handler saves the name, hides the progress dialog
 * and closes the screen. On failure, the error text is shown and the screen stays open.
 */
package com.renvanix.plate.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.ActionUtil;

public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private ImageView top_backs;
	private ActionUtil actionUtil;
	private UserStore store;
	private EditText ed_main;
	private Button btn_sure;
	/**
	 * Trimmed text captured on the confirm click and read later by mHandler when it saves, so it
	 * must be set before the request is sent.
	 */
	private String name;
	private Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The store is written only here, after the server call reported success, so a failed
			// request leaves the old nickname in place.
			if(msg.what==1){
				store.putString("nickname", name);
				store.commit();
				hideProgressDialog();
				Toast("修改成功!");
				ModifyNameActivity.this.finish();
			}
		}
		
	};
	
	@Override
	public void ininlayout() {
		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		title.setText("修改昵称");
		store=new UserStore(getApplicationContext());
		ed_main = (EditText) findViewById(R.id.ed_main);
		ed_main.setText(store.getString("nickname", null));
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		actionUtil=ActionUtil.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_sure:
			name=ed_main.getText().toString().trim();
			// Example: a 1-character or a 17-character entry stops here with a toast, while
			// lengths 2 through 16 pass.
			if(ed_main.length()<2||ed_main.length()>16){
				Toast("昵称限2-16个字符");
				return;
			}
			// The stored nickname is the same value that prefilled the box, so submitting it
			// unchanged is refused before any request is made.
			if(name.equals(store.getString("nickname", null))){
				Toast("名称未做修改！");
				return;
			}
			showProgressDialog("正在修改昵称...", true);
			actionUtil.ModifyName(name);
			actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
				
				@Override
				public void success() {
					mHandler.sendEmptyMessageDelayed(1, 300);
				}
				
				@Override
				public void faild(String err) {
					hideProgressDialog();
					Toast(err);
				}
			});
			break;
		}

	}
	@Override
	public void onDestroy() {
		if(mHandler!=null){
			// Drops a pending delayed message 1, so the handler does not write the store or finish
			// after the activity is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	@Override
	public int getConentLayout() {
		return R.layout.activity_modifyname;
	}

}
