/*
 * Lists the discount cards returned by ActionUtil for the Intent's "type" and "orderId" and
 * returns the card the user taps. The result uses result code 20 and carries its price and
 * card_id, with coupon_id set to an empty string. The loading overlay disappears once the list
 * arrives; on failure its spinner is hidden and the no-data view is shown instead.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.HongBaoAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.HongBaoModel;
import com.renvanix.plate.util.ActionUtil;

import java.util.List;

/**
 * 选择优惠券
 *
 */

public class OldDiscountCardActivity extends BaseActivity implements View.OnClickListener{

    private TextView title;
    private ImageView top_backs;
    private ListView mlist;
    private HongBaoAdapter adapter;
    private String type;
    private String orderId;

    private FrameLayout loading;
    private LinearLayout progressing;
    private LinearLayout no_data;

    private ActionUtil actionUtil;

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        title.setText("选择优惠券");

        // Both extras are passed unchanged to getDisCountCard; a missing extra arrives there as
        // null.
        type = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("orderId");

        adapter = new HongBaoAdapter(OldDiscountCardActivity.this);
        mlist = (ListView) findViewById(R.id.mlist);
        mlist.setAdapter(adapter);

        loading = (FrameLayout) findViewById(R.id.loading);
        progressing = (LinearLayout) loading.findViewById(R.id.progressing);
        no_data = (LinearLayout) loading.findViewById(R.id.no_data);

        actionUtil = ActionUtil.getInstance();

        // The tapped position indexes the adapter's own list, so this relies on the list shown
        // being the one the adapter holds.
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HongBaoModel model = (HongBaoModel) adapter.getList().get(position);

                Intent i = new Intent();
                i.putExtra("price", model.price);
                i.putExtra("card_id", model.card_id);
                i.putExtra("coupon_id", "");
                // The result is sent with code 20 and the activity closes right away.
                setResult(20, i);
                finish();
            }
        });

        doAction();
    }

    /**
     * Starts the request for this type and order, then installs the handler on the shared
     * ActionUtil instance. On success the list fills the adapter and the whole overlay is hidden;
     * on failure only the spinner is swapped for the no-data view.
     */
    private void doAction() {
        actionUtil.getDisCountCard(type, orderId);
        actionUtil.setGetList(new InterFaces.interGetList() {
            @Override
            public void success(List list) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void faild() {
                no_data.setVisibility(View.VISIBLE);
                progressing.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_discountcard;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
        }

    }
}
