/*
 * Shows the community phone book: a background task loads the data, the first entry fills the top
 * call row, and each further entry becomes one titled list of numbers. Every tap on a number,
 * whether on a row or on the top entry, strips dashes and goes through doCallPhone, which asks for
 * confirmation in one reused dialog. callDirectly checks the CALL_PHONE permission and requests it
 * when it is missing; the result callback then retries with the number saved in mMobile. The task
 * reaches the activity through a SoftReference and is cancelled in onDestroy.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.CommunityPhoneAdapter;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.model.CommunitePhoneModel;
import com.renvanix.plate.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class CommunityPhoneActivity extends BaseActivityForSwipeBack implements View.OnClickListener{

	private LinearLayout li_add;
	private LayoutInflater inflater;
	private TextView title;
	private ImageView top_backs;
	private TextView top_call;
	private RelativeLayout re_call;

	/**
	 * Number behind the top call row, taken from the first loaded entry; it stays null until
	 * loading finishes, so an early tap does nothing.
	 */
	private String mPhone;
	/**
	 * Built on the first call and reused for later ones.
	 */
	InteractiveDialog mInteractiveDlg;

	private MyAsyncTask asyncTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_communityphone);
		
		title=(TextView) findViewById(R.id.title);
		title.setText("常用电话");
		
		top_backs=(ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		
		li_add=(LinearLayout) findViewById(R.id.li_add);
		
		inflater=LayoutInflater.from(this);
		
		top_call=(TextView) findViewById(R.id.top_call);
		
		re_call=(RelativeLayout) findViewById(R.id.re_call);
		re_call.setOnClickListener(this);
		
		// Loading starts only after li_add, inflater and top_call exist, since the result callback
		// writes to them.
		doAction();
	}
	
	
	private void doAction(){
		//后台加载电话数据
		
		asyncTask=new MyAsyncTask(this);
		asyncTask.execute(new Void[]{});
	
	}

	/**
	 * Raw List result: element 0 is a CommunitePhoneModel and each later element is itself a list
	 * of them, as doActionResult reads it.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, List> {
		/**
		 * Lets the activity be collected while the task runs; each use checks get() and does
		 * nothing when it is null.
		 */
		private SoftReference<CommunityPhoneActivity> activityRef;
	   public MyAsyncTask(CommunityPhoneActivity activity) {
		activityRef=new SoftReference<CommunityPhoneActivity>(activity);
	}
		@Override
		protected List doInBackground(Void... arg0) {
			DataUtil dataUtil=DataUtil.getInstance();
			if (activityRef.get()!=null) {
				// Runs on the worker thread; a null return means the activity was already gone.
				return dataUtil.getCommnityPhoneData();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			if (activityRef.get()!=null) {
				activityRef.get().doActionResult(result);
			}
		}

	}
   
    
    private void doActionResult(List result) {
    	// A null or empty result leaves the screen without entries.
    	if (result==null||result.size()==0) {
			return;
		}
    	
    	int size = result.size();
    	//取得多少种类型
    	if (size>1) {
			// Starting at 1 skips the top entry: for a result of size 3, elements 1 and 2 each
			// become a group view and element 0 fills the top row.
			for (int i = 1; i < size; i++) {
				List list2 = (List) result.get(i);
				initPhoneView(list2);
			}
		}
    	
    	// Element 0 must be a CommunitePhoneModel; its phone backs re_call and its name labels
    	// that row.
    	CommunitePhoneModel  phoneModel=(CommunitePhoneModel) result.get(0);
    	mPhone=phoneModel.phone;
    	top_call.setText(phoneModel.name);
	}


	//加载电话列表
    private void initPhoneView(List list){
    	
    	View view=inflater.inflate(R.layout.item_communityphone,null);
    	ListView mlistview=(ListView) view.findViewById(R.id.mlistview);
    	
    	//加载listview的高度值
    	int size=list.size();
    	// One width65 dimension per row, so a group of 4 numbers gets four times that many pixels
    	// and the ListView shows every row without scrolling inside the page.
    	int height=(int) (getResources().getDimension(R.dimen.width65)*size);
		
    	LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    	mlistview.setLayoutParams(layoutParams);
    	
    	final CommunityPhoneAdapter adapter=new CommunityPhoneAdapter(this);
		adapter.setList(list);
		mlistview.setAdapter(adapter);
		if (list!=null&&list.size()!=0) {
			CommunitePhoneModel  phoneModel=(CommunitePhoneModel) list.get(0);
			if (phoneModel!=null) {
				// The group title comes from the first item's f_name; an empty list keeps the
				// layout's default title.
				TextView name=(TextView) view.findViewById(R.id.name);
				name.setText(phoneModel.f_name);
			}
		}
		//设置监听器item的点击电话
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the tapped position in the adapter's list.
				CommunitePhoneModel model=(CommunitePhoneModel) adapter.getList().get(arg2);
				
				String phone2=model.phone;
				if (phone2!=null&&!phone2.equals("")) {
					// Dashes are removed before dialing, so 010-1234 becomes 0101234; a null or
					// empty number is ignored.
					if (phone2.contains("-")) {
						phone2=phone2.replaceAll("-", "");
					}
					doCallPhone(phone2);
				}
				
			}
		});
		
    	
    	li_add.addView(view);
    }



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_call:
			if (mPhone!=null&&!mPhone.equals("")) {
				if (mPhone.contains("-")) {
					// mPhone is stored without dashes, so later taps skip this step.
					mPhone=mPhone.replaceAll("-", "");
				}
				doCallPhone(mPhone);
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 拨打电话
	 */
	private void doCallPhone(final String tel){
		// The dialog and its listener are created once; onOk dials the number of the latest call.
		mMobile = tel;
		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(this);
			mInteractiveDlg.setTitle("拨打电话");
			mInteractiveDlg.setSummary("拨打此电话？");
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onCancel() {
					
				}

				@Override
				public void onOk() {
					callDirectly(mMobile);
				}
			});
		}
		mInteractiveDlg.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Must match the code passed to requestPermissions in callDirectly; an empty grant
			// array, as when the request is interrupted, counts as a denial.
			case REQUEST_CODE_ASK_CALL_PHONE:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callDirectly(mMobile);
				} else {
					Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
		}
	}

	/**
	 * 直接拨打手机
	 *
	 * @param phone
	 */
	private void callDirectly(String phone) {
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("tel:" + phone));
		// Without CALL_PHONE the number is saved and the permission requested; dialing resumes in
		// onRequestPermissionsResult only if it is granted.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

			//先申请权限，授权后在回调中继续拨打
			mMobile = phone;
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CALL_PHONE},
					REQUEST_CODE_ASK_CALL_PHONE);

			return;
		}
		startActivity(intent);
	}
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * Number waiting to be dialed, shared by the dialog's onOk and the permission callback.
	 */
	String mMobile;

	@Override
	protected void onDestroy() {
		if (asyncTask!=null) {
			// A cancelled task does not reach onPostExecute, so doActionResult never touches a
			// destroyed screen.
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}
}
