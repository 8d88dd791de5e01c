/*
 * Shows discount cards fetched for the type and order id from the fragment arguments, and passes
 * the tapped card back to the hosting DiscountCardActivity. onCreate reads the arguments and
 * onAttach keeps the host. initlayout wires the list and starts the request, whose callback either
 * fills the adapter or shows the no-data view.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.activity.DiscountCardActivity;
import com.renvanix.plate.adapter.HongBaoAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.HongBaoModel;
import com.renvanix.plate.util.ActionUtil;

import java.util.List;

/**
 * 商家优惠券列表，点击后把选中的卡券回传给 DiscountCardActivity
 */
public class SJDiscountCardFragment extends BaseFragmentActivity{
	private ListView mlist;
	private HongBaoAdapter adapter;
    private FrameLayout loading;
	private LinearLayout progressing;
	private LinearLayout no_data;
	
	private String type;
	private String orderId;
	private ActionUtil actionUtil;
	
	/**
	 * Set in onAttach; while it is null, a tap on a card passes nothing back.
	 */
	DiscountCardActivity  mActivity;
	@Override
	public void initlayout(View view) {
		adapter = new HongBaoAdapter(getActivity().getApplicationContext());
		mlist = (ListView)view.findViewById(R.id.mlist);
		mlist.setAdapter(adapter);
		loading = (FrameLayout) view.findViewById(R.id.loading);
		progressing = (LinearLayout) loading.findViewById(R.id.progressing);
		no_data = (LinearLayout) loading.findViewById(R.id.no_data);
		
		actionUtil =  ActionUtil.getInstance();
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// position indexes the adapter's current list directly, so it assumes the list has
				// not changed since the rows were drawn.
				HongBaoModel model = (HongBaoModel) adapter.getList().get(position);
				if(mActivity!=null){
					// The middle argument is always null from this screen; only the card id and
					// price go back.
					mActivity.setResults(model.card_id,null,model.price);
				}
				
			}
		});
		doAction();
	}
	private void doAction(){
		// The request is issued on the shared ActionUtil singleton, and the listener that receives
		// its result is registered right after.
		actionUtil.getDisCountCard(type, orderId);
		actionUtil.setGetList(new InterFaces.interGetList() {
			
			@Override
			public void success(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// Hiding the whole loading frame removes both the spinner and the no-data view in
				// one step.
				loading.setVisibility(View.GONE);
				
			}
			
			@Override
			public void faild() {
				// On failure the loading frame stays visible, and its spinner is swapped for the
				// no-data view.
				no_data.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.GONE);
			}
		});
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// With no arguments both fields become empty strings, but a bundle that lacks the key
		// yields null from getString.
		type = bundle!=null?bundle.getString("type"):"";
		orderId = bundle!=null?bundle.getString("orderId"):"";
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_sjdiscountcard;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a DiscountCardActivity.
		mActivity = ((DiscountCardActivity)activity);
	}

}
