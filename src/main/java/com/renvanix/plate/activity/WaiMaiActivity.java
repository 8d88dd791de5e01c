/*
 * Hosts three takeaway fragments behind a bottom tab bar: a menu, its orders and a personal page.
 * Titles, selected icons and unselected icons are parallel arrays, combined index by index into
 * tab entries that CommonTabLayout binds to the fragments inside fl_container.
 */
package com.renvanix.plate.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.entity.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.fragment.NewKDDDFragment;
import com.renvanix.plate.fragment.NewKDFragment;
import com.renvanix.plate.fragment.NewWDFragment;
import com.renvanix.plate.util.LogcatUtil;

import java.util.ArrayList;

public class WaiMaiActivity extends FragmentActivity {
		
	/**
	 * These three arrays and mFragments must keep the same length and order, because index i of
	 * each describes one tab.
	 */
	private String[] mTitles = {"外卖", "外卖订单", "我的"};
	private int[] mIconUnselectIds = {
            R.drawable.lili, R.drawable.tuangou2,R.drawable.wode2};
    private int[] mIconSelectIds = {
            R.drawable.liliselect, R.drawable.tuangouselect2,R.drawable.wodeselect2};
    private CommonTabLayout tl_tab;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	LogcatUtil.println(getLocalClassName()+",onCreate");
		AppManager.getAppManager().addActivity(this);
    	setContentView(R.layout.act_waimai);
    	//设置fragment
    	mFragments.add(new NewKDFragment());
    	mFragments.add(new NewKDDDFragment());
    	mFragments.add(new NewWDFragment());
    	for (int i = 0; i < mTitles.length; i++) {
            // TabEntity takes the selected icon before the unselected one.
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
		tl_tab = (CommonTabLayout) findViewById(R.id.tl_tab);
		// Receives the activity and the container id, so the tab layout itself swaps the fragments
		// when the tab changes.
		tl_tab.setTabData(mTabEntities, WaiMaiActivity.this, R.id.fl_container, mFragments);
		  
		//点击事件监听
		tl_tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tl_tab.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
		// Starts on the first tab, the takeaway menu fragment.
		tl_tab.setCurrentTab(0);
    }



    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
          
        // Back always finishes this activity and returns true, so the default handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
          
            finish();  
            return true;  
        } 
        return super.onKeyDown(keyCode, event);  
          
    }
    
    @Override
    protected void onDestroy() {
    	// Removed from AppManager before super.onDestroy runs.
    	AppManager.getAppManager().finishActivity(WaiMaiActivity.class);
    	super.onDestroy();
    }

}
