/*
 * Hosts the community section: four fragment pages in a ViewPager driven by a bottom tab bar, plus
 * a side button that opens either a configured market page or the phone list. ininlayout builds
 * the pages and tabs, registers a broadcast receiver, forwards any launch url to a WebView, then
 * posts a house-bind check to the server. Every tab switch goes through onClickIndex, whether it
 * comes from a tap, the receiver or a launch url, so the pager and the tab highlight stay in step.
 * A bind reply of 1 sets isChangeOtherCommunity, which makes the next onResume send the user to
 * the community list and close this screen.
 */
package com.renvanix.plate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.MainPagerAdapter;
import com.renvanix.plate.dialog.BindSheQuDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.fragment.FragmentCommunitLinLi;
import com.renvanix.plate.fragment.FragmentCommunityBianMing;
import com.renvanix.plate.fragment.FragmentCommunityMine;
import com.renvanix.plate.fragment.FragmentCommunityShouYe;
import com.renvanix.plate.store.CommunityStore;
import com.renvanix.plate.util.OpenDoorUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityMainActivity extends BaseActivity {
	
	  /**
	   * Shared door helper whose isPause flag this screen keeps true while paused and false while
	   * resumed.
	   */
	  OpenDoorUtil doorUtil;
	private LinearLayout tv_tab_menu0;
	private LinearLayout tv_tab_menu1;
	private LinearLayout tv_tab_menu2;
	private LinearLayout tv_tab_menu3;
	/**
	 * Tab views in the same order as the pages added to the adapter, so index i of this array
	 * highlights page i.
	 */
	private LinearLayout bottom_menu[];
	private ViewPager mViewPager;
	/**
	 * Target of message 2 for ACTION_NAME2 broadcasts, set through setHandler; its queued messages
	 * are cleared in onDestroy.
	 */
	private Handler handler;
	long firstTime;
	private MainPagerAdapter adapter;
	/**
	 * Actions handled by mBroadcastReceiver, each routed to a different target there.
	 */
	private static final String ACTION_NAME="com.weixin.huidiaoforcommunity";
	private static final String ACTION_NAME2="com.renvanix.plate.opendooor.huidiaoforcommunity";
	private static final String ACTION_NAME3="com.webviewpay.huidiaoforcommunity";
	private ImageView callphone;

	/**
	 * Receives the delayed login-state messages from ACTION_NAME broadcasts; while it is null
	 * those broadcasts are dropped.
	 */
	private Handler mineHandler;
	
	
	

	/**
	 * Set once the server reports no house in this community; onResume then leaves for the
	 * community list, so returning from the dialog's WebView page also ends this screen.
	 */
	private boolean isChangeOtherCommunity=false;
	/**
	 * Created on first need and reused, so repeated replies do not build a second dialog.
	 */
	private BindSheQuDialog bindSheQuDialog;

	
	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void ininlayout() {
		doorUtil=OpenDoorUtil.getInstance();
		SHTApp.isComeFromCommunity=true;
		tv_tab_menu0=(LinearLayout) findViewById(R.id.tv_tab_menu0);
		tv_tab_menu1=(LinearLayout) findViewById(R.id.tv_tab_menu1);
		tv_tab_menu2=(LinearLayout) findViewById(R.id.tv_tab_menu2);
		tv_tab_menu3=(LinearLayout) findViewById(R.id.tv_tab_menu3);
		
		
		bottom_menu=new LinearLayout[4];
		bottom_menu[0]=tv_tab_menu0;
		bottom_menu[1]=tv_tab_menu1;
		bottom_menu[2]=tv_tab_menu2;
		bottom_menu[3]=tv_tab_menu3;
		
		mViewPager=(ViewPager) findViewById(R.id.viewPager);
		
		//add adapter
		adapter=new MainPagerAdapter(getSupportFragmentManager());
		// Page order fixes the tab indexes: pages 0 to 3 match tv_tab_menu0 to tv_tab_menu3, and
		// onClickIndex(3) in redirectWebViewActivity relies on this fourth page being added last.
		adapter.add(new FragmentCommunityShouYe());
		adapter.add(new FragmentCommunityBianMing());
		adapter.add(new FragmentCommunitLinLi());
		
		adapter.add(new FragmentCommunityMine());
		
		// A limit equal to the page count (4) keeps the other three pages alive, so switching tabs
		// does not destroy and rebuild fragments.
		mViewPager.setOffscreenPageLimit(adapter.getCount());
		mViewPager.setAdapter(adapter);
		// Highlight tab 0 to match the pager's starting page; after this only onClickIndex changes
		// the highlight.
		tv_tab_menu0.setSelected(true);
		
		mViewPager.setCurrentItem(0,true);
		
		tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
		tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
		tv_tab_menu2.setOnClickListener(new BottomOnclick(2));
		tv_tab_menu3.setOnClickListener(new BottomOnclick(3));
		
		callphone=(ImageView) findViewById(R.id.callphone);
		
		TextView tv_call_phone=(TextView) findViewById(R.id.tv_phone);
		// A nonzero house_show_center turns the side button into a market entry with its own icon
		// and, when a market name is set, its label; zero keeps the default phone button.
		if (SHTApp.house_show_center!=0) {
			callphone.setBackground(getResources().getDrawable(R.drawable.footer_market_active));
			String MarketName=SHTApp.house_market_name;
			if (!TextUtils.isEmpty(MarketName)) {
				tv_call_phone.setText(MarketName);
			}
		}
		
		callphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//打开后台配置的页面
				if (SHTApp.house_show_center!=0) {
					CommunityStore setings=new CommunityStore(CommunityMainActivity.this);
					// The market URL is read from CommunityStore at tap time; if it is missing or
					// empty the tap does nothing.
					String market_url=setings.getString("market_url", null);
					if (!TextUtils.isEmpty(market_url)) {
						openActivity(WebViewActivity.class, "url", market_url);
					}
				}else{
					//电话跳转
					Intent intent=new Intent(CommunityMainActivity.this,CommunityPhoneActivity.class);
					startActivity(intent);
				}  
			}
		});
		// Registered once here and unregistered in onDestroy.
		registerBoradcastReceiver();
		
		//重定向到Webview
		redirectWebViewActivity();
		
		// Runs after the pager and tabs exist because its reply may hide the pager or start
		// another screen.
		wanziYang();
	}




	/**
	 * 查询当前用户是否绑定了该小区的房屋
	 *
	 */
	private void wanziYang() {
		// Cancels any earlier request with the same tag, so only one bind check is pending; the
		// literal equals TAGRESIGHT.
		SHTApp.getHttpQueue().cancelAll("TAGRESIGHT");
		StringRequest request = new StringRequest(StringRequest.Method.POST, UrlUtil.wanziYang(), new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject=new JSONObject(arg0);
					JSONObject retNode=jsonObject.optJSONObject("result");
					if (retNode!=null) {
						// optInt gives 0 when the key is absent, which falls to default and is
						// ignored; is_house_bind 1 shows the owner dialog, and 2 with a non-empty
						// is_redirect opens that URL in a WebView.
						int is_house_bind=retNode.optInt("is_house_bind");
						String is_redirect=retNode.optString("is_redirect");
						switch (is_house_bind) {
						case 1:
							showNoHouseIDView();
							
							
							break;
						case 2:
							//跳转
							if (!TextUtils.isEmpty(is_redirect)) {
								Intent intent=new Intent(CommunityMainActivity.this, WebViewActivity.class);
								intent.putExtra("url", is_redirect);
								startActivity(intent);
							}
							
							break;

						default:
							break;
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged; the screen is left as it is.
					e.printStackTrace();
				}

				
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a network failure no bind action is taken; only the progress dialog is
				// hidden.
				hideProgressDialog();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Form fields for the POST: device id and village id always, ticket only when one
				// is set.
				Map<String, String>params=new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("village_id",SHTApp.village_id);
				return params;
			}
		};

		// The tag lets onDestroy cancel this request.
		request.setTag(TAGRESIGHT);
		SHTApp.getHttpQueue().add(request);
	}

	private static final String TAGRESIGHT = "TAGRESIGHT";

	private void showNoHouseIDView() {
		isChangeOtherCommunity=true;
		// Hiding the pager leaves only the dialog for the user to act on.
		mViewPager.setVisibility(View.GONE);

		if (bindSheQuDialog==null){
			bindSheQuDialog=new BindSheQuDialog(this);
			bindSheQuDialog.setTitle("温馨提示");
			bindSheQuDialog.setSummary("您不是当前小区业主!");
			// onOk opens the village's WebView page without finishing this screen, so on return
			// onResume sees the flag and moves to the community list; onCancel goes there at once
			// and finishes.
			bindSheQuDialog.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
					//跳转
					Intent intent=new Intent(CommunityMainActivity.this,WebViewActivity.class);
					intent.putExtra("url", "https://www.plate-host.example/wap.php?g=Wap&c=House&a=empty_village_unit_list&village_id="+SHTApp.village_id);
					startActivity(intent);

				}

				@Override
				public void onCancel() {
					// 跳转至选小区
					Intent intent=new Intent(CommunityMainActivity.this,CommunityListActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					CommunityMainActivity.this.finish();

				}
			});
		}

		// Keeps a later reply from calling show on a dialog that is already visible.
		if (!bindSheQuDialog.isShowing()){
			bindSheQuDialog.show();
		}
	}

	private void redirectWebViewActivity() {
		// A non-empty url extra in the launching intent is opened in a WebView right away and the
		// pager moves to the last tab (index 3), so that page is showing on return; a null or
		// empty url does nothing.
		String url=getIntent().getStringExtra("url");
		if (url!=null&&!url.equals("")) {
			Intent intent=new Intent(CommunityMainActivity.this,WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			
			//调到我的界面
			onClickIndex(3);
			
		}
			
	}

	

	public void setMineHandler(Handler handler) {
		this.mineHandler = handler;
	}



	/**
	 * Registers mBroadcastReceiver for all three actions; called once from ininlayout.
	 */
	public void registerBoradcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
		//For 开门回调
        myIntentFilter.addAction(ACTION_NAME2);
        myIntentFilter.addAction(ACTION_NAME3);
        //注册广播        
        registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * 广播接收器
	 * 
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String  action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				
				// isLoginStatus defaults to false when absent, so such a broadcast sends message
				// 7; true sends 6, each after 300 ms.
				if (intent.getBooleanExtra("isLoginStatus", false)) {
					if (mineHandler!=null) {
						mineHandler.sendEmptyMessageDelayed(6, 300);
					}
					
				}
				else {
					if (mineHandler!=null) {
						mineHandler.sendEmptyMessageDelayed(7, 300);
					}
				}
			}else if(action.equals(ACTION_NAME2)){
				if (handler!=null) {
					handler.sendEmptyMessage(2);
				}
			}
			else if(action.equals(ACTION_NAME3)){
				// ACTION_NAME3 only switches to tab 2; no extras are read.
				onClickIndex(2);
			}
		}

	};
	
	
	/**
	 * 设置小区首页的Handler
	 * @param handler
	 */
	public void setHandler(Handler handler){
		this.handler=handler;
	}
	
	/**
	 * Moves the pager to index and marks only that tab as selected; onClickIndex(2), for example,
	 * selects bottom_menu[2] and clears 0, 1 and 3, while an index outside 0 to 3 leaves every tab
	 * unselected.
	 */
	private void onClickIndex(int index){
		mViewPager.setCurrentItem(index, true);
		for (int i = 0; i < bottom_menu.length; i++) {
			if (index==(i)) {
				bottom_menu[i].setSelected(true);
			}else {
				bottom_menu[i].setSelected(false);
			}
		}
	}
	
	
	/**
	 * 切换到第一页 供外界调用
	 */
	public void trunToFirstPage(){
		onClickIndex(0);
	}
	
	
	
	/**
	 * One instance per tab, each bound at construction to its fixed page index.
	 */
	class BottomOnclick implements View.OnClickListener{
		private int index;

		private BottomOnclick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			onClickIndex(index);
		}
		
	}




	@Override
	public void onDestroy()
	{
		if (mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}
		
		callphone=null;
		// a bind-check reply after this would show its dialog on a closed screen
		SHTApp.getHttpQueue().cancelAll(TAGRESIGHT);
		if (handler!=null) {
			// Clears every message and callback still queued on handler so none run after this
			// screen is gone.
			handler.removeCallbacksAndMessages(null);
		}
		System.gc();
		super.onDestroy();
	}




	@Override
	public void onPause() {
		if (doorUtil!=null) {
			doorUtil.isPause=true;
		}
		super.onPause();
	}




	@Override
	public void onResume() {
		if (doorUtil!=null) {
			doorUtil.isPause=false;
		}
		super.onResume();
		// Checked on every resume; the first resume after the bind reply set the flag opens the
		// community list and finishes this screen.
		if(isChangeOtherCommunity){
			Intent intent=new Intent(this,CommunityListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			this.finish();
		}
		
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		event.getKeyCode();
		
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public int getConentLayout() {
		// Layout handed to BaseActivity; it must contain every id looked up in ininlayout.
		return R.layout.activity_commuitymain;
	}







	

	
	
}
