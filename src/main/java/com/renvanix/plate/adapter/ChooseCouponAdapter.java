/*
 * Lists the merchant coupons a user can choose from, one row per CouponNewModel. Each row shows a
 * fixed 商家优惠券 label, the expiry date, the discount amount, the spend threshold and the count, and
 * amounts pass through Utils.doubleTrans before display. Row views are inflated from
 * item_choose_yhj once and kept in a ListViewItem tag for reuse.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.CouponNewModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

/**
 * 选择优惠券
 */
public class ChooseCouponAdapter extends BaseAdapter {
    Context mycontext;
    private List<CouponNewModel> list;

    public List<CouponNewModel> getList() {
        return list;
    }

    public void setList(List<CouponNewModel> list) {
        this.list = list;
    }

    public ChooseCouponAdapter(Context context) {
        this.mycontext = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows; getItem and getView are asked only for positions below
        // this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup viewgroup) {
        ListViewItem lvi = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(
                    R.layout.item_choose_yhj, viewgroup, false);
            lvi = new ListViewItem();
            lvi.tv_discount_name = (TextView) convertView.findViewById(R.id.tv_discount_name);
            lvi.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            lvi.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            lvi.desc = (TextView) convertView.findViewById(R.id.desc);
            lvi.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(lvi);
        } else {
            lvi = (ListViewItem) convertView.getTag();
        }
        CouponNewModel model = list.get(postion);
        // The label is the same for every coupon; no model field is read for it.
        lvi.tv_discount_name.setText("商家优惠券");
        lvi.tv_time.setText("有效期至" + model.getEnd_time());
        lvi.tv_discount.setText("¥ " + Utils.doubleTrans(model.getDiscount()));
        // Reads as 满, the formatted order money, 减 and the formatted discount, the same discount
        // figure shown in the amount view.
        lvi.desc.setText("满" + Utils.doubleTrans(model.getOrder_money()) + "减" + Utils.doubleTrans(model.getDiscount()));
        // The limit is shown with the 张 suffix, so 3 becomes 3张.
        lvi.tv_count.setText(model.getLimit() + "张");
        return convertView;
    }

    /**
     * Caches the row's five TextViews.
     */
    class ListViewItem {
        public TextView tv_discount_name;
        public TextView tv_time;
        public TextView tv_discount;
        public TextView desc;
        public TextView tv_count;

    }

}
