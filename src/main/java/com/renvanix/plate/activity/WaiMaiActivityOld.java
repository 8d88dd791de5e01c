/*
 * Shows three fragments in one container and switches between them with manual transactions from
 * three tab views. Each click starts a transaction and hides every fragment created so far. It
 * then adds the chosen fragment under a fixed tag on first use, or shows it again later, and marks
 * only that tab as selected. Fragments are hidden rather than replaced, so each keeps its state
 * while out of view.
 */
package com.renvanix.plate.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.fragment.NewKDDDFragment;
import com.renvanix.plate.fragment.NewKDFragment;
import com.renvanix.plate.fragment.NewWDFragment;

public class WaiMaiActivityOld extends FragmentActivity implements View.OnClickListener{
	 	private LinearLayout tv_tab_menu1,tv_tab_menu2,tv_tab_menu3;
	    private FragmentManager manager;
	    /**
	     * Shared by onClick and hideFragments; hideFragments must run only after onClick has begun
	     * a new transaction.
	     */
	    private FragmentTransaction transaction;
	    private NewKDFragment kdFragment;
	    private NewKDDDFragment kdddFragment;
	    private NewWDFragment wdFragment;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	AppManager.getAppManager().addActivity(this);
    	setContentView(R.layout.activity_kd);
    	manager = getSupportFragmentManager();
    	
    	tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
    	tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
    	tv_tab_menu3 = (LinearLayout) findViewById(R.id.tv_tab_menu3);
    	tv_tab_menu1.setOnClickListener(this);
    	tv_tab_menu2.setOnClickListener(this);
    	tv_tab_menu3.setOnClickListener(this);
    	// After recreation the fragment manager has already restored the fragments, so they are
    	// found by the tags used when adding them; without this, new copies would be added on top
    	// of the restored ones.
    	if(savedInstanceState!=null){
    		kdFragment = (NewKDFragment) manager.findFragmentByTag("NewKDFragment");
    		kdddFragment = (NewKDDDFragment) manager.findFragmentByTag("NewKDDDFragment");
    		wdFragment = (NewWDFragment) manager.findFragmentByTag("NewWDFragment");
    	}
    	// A simulated click opens the first tab through the same path as a user tap.
    	tv_tab_menu1.performClick();
    	
    	// When a shop alias name is set, it replaces the labels of the first two tabs, with "订单"
    	// appended for the second.
    	if(!TextUtils.isEmpty(SHTApp.shop_alias_name)){
    		((TextView)findViewById(R.id.meal_alias_name)).setText(SHTApp.shop_alias_name);
    		((TextView)findViewById(R.id.group_alias_name)).setText(SHTApp.shop_alias_name+"订单");
    	}
    	
    }
    
	@Override 
    public void onClick(View v){
		transaction = manager.beginTransaction();
    	// Hiding everything first means that only the fragment shown below is visible after the
    	// commit.
    	hideFragments();
        switch (v.getId())
        {
            case R.id.tv_tab_menu1:
            	if(kdFragment==null){
            		kdFragment = new NewKDFragment();
                    // The tag matches the lookup in onCreate, so this fragment can be found after
                    // recreation.
                    transaction.add(R.id.home_mode_box,kdFragment,"NewKDFragment");
                }else{
            		transaction.show(kdFragment);
                }
                tv_tab_menu1.setSelected(true);
                tv_tab_menu2.setSelected(false);
                tv_tab_menu3.setSelected(false);
                break;
            case R.id.tv_tab_menu2:
            	if(kdddFragment==null){
            		kdddFragment = new NewKDDDFragment();
                    transaction.add(R.id.home_mode_box,kdddFragment,"NewKDDDFragment");
                }else{
            		transaction.show(kdddFragment);
                }
                
                tv_tab_menu2.setSelected(true);
                tv_tab_menu1.setSelected(false);
            	tv_tab_menu3.setSelected(false);
                break;
            case R.id.tv_tab_menu3:
            	if(wdFragment==null){
                	wdFragment = new NewWDFragment();
                    transaction.add(R.id.home_mode_box,wdFragment,"NewWDFragment");
                }else{
            		transaction.show(wdFragment);
                }
                tv_tab_menu3.setSelected(true);
                tv_tab_menu1.setSelected(false);
            	tv_tab_menu2.setSelected(false);
                break;
            
        }
        
        // One commit applies both the hides and the add or show.
        transaction.commit();
    }
	
	private void hideFragments(){
        // Fragments not yet created are null and are skipped.
        if(kdFragment!=null){
            transaction.hide(kdFragment);
        }
        if(kdddFragment!=null){
            transaction.hide(kdddFragment);
        }
        if(wdFragment!=null){
            transaction.hide(wdFragment);
        }
    }
    
    @Override
    protected void onDestroy() {
    	AppManager.getAppManager().finishActivity(WaiMaiActivityOld.class);
    	super.onDestroy();
    }
}
