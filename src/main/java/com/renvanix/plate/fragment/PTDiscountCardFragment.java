/*
 * Lists the coupons available for an order given by the "type" and "orderId" arguments. initlayout
 * binds the list and the loading overlay and starts the request through the shared ActionUtil.
 * Success fills the adapter and hides the overlay, while failure swaps the spinner for the no-data
 * view. Tapping a coupon passes its coupon_id and discount to the hosting DiscountCardActivity
 * through setResults.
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
import com.renvanix.plate.adapter.PTHongBaoAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.PTHongBaoModel;
import com.renvanix.plate.util.ActionUtil;

import java.util.List;

public class PTDiscountCardFragment extends BaseFragmentActivity {
    private PTHongBaoAdapter adapter;
    private ListView mlist;
    private FrameLayout loading;
    private LinearLayout progressing;
    private LinearLayout no_data;
    private ActionUtil actionUtil;
    private String orderId;
    private String type;
    /**
     * Set in onAttach by a cast, so the host activity has to be a DiscountCardActivity.
     */
    DiscountCardActivity mActivity;//所属容器对象
    @Override
    public void initlayout(View fragmentView) {
        adapter = new PTHongBaoAdapter(getActivity());
        mlist = (ListView) fragmentView.findViewById(R.id.mlist);
        mlist.setAdapter(adapter);
        loading = (FrameLayout) fragmentView.findViewById(R.id.loading);
        progressing = (LinearLayout) loading.findViewById(R.id.progressing);
        no_data = (LinearLayout) loading.findViewById(R.id.no_data);
        actionUtil = ActionUtil.getInstance();
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PTHongBaoModel phbmodel = (PTHongBaoModel) adapter.getList().get(position);
                if(mActivity!=null){
                    // The first argument to setResults is always null here; only the coupon id and
                    // discount are passed.
                    mActivity.setResults(null,phbmodel.coupon_id,phbmodel.discount);
                }
            }
        });
        doAction();
    }
    private void doAction(){
        // Uses the type and orderId read from the arguments in onCreate.
        actionUtil.getPTDisCountCard(type,orderId);
        actionUtil.setDisCountCard(new InterFaces.interGetDisCountCard() {
            @Override
            public void success(List obj) {
                adapter.setList(obj);
                adapter.notifyDataSetChanged();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void faild() {
                // Only the children inside the overlay change, so the overlay stays visible and
                // shows the no-data view.
                no_data.setVisibility(View.VISIBLE);
                progressing.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // 获取传递过来的值
        type = bundle != null ? bundle.getString("type") : "";
        // Without arguments, both values are empty strings.
        orderId = bundle != null ? bundle.getString("orderId") : "";
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity= (DiscountCardActivity) activity;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_sjdiscountcard;
    }

}
