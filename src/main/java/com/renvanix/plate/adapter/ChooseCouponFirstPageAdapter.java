/*
 * Lists coupons for the first page, one row per NewCouponModel, showing its name, discount, spend
 * threshold and validity text. Unlike the merchant coupon list, values are joined into the text as
 * the model returns them, with no number formatting, and the row comes from item_choose_yhj_new.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.NewCouponModel;

import java.util.List;

/**
 * 首页优惠券列表
 */
public class ChooseCouponFirstPageAdapter extends BaseAdapter {
    Context mycontext;
    private List<NewCouponModel> list;

    public List<NewCouponModel> getList() {
        return list;
    }

    public void setList(List<NewCouponModel> list) {
        this.list = list;
    }

    public ChooseCouponFirstPageAdapter(Context context) {
        this.mycontext = context;
    }

    @Override
    public int getCount() {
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
                    R.layout.item_choose_yhj_new, viewgroup, false);
            lvi = new ListViewItem();
            lvi.tv_discount_name = (TextView) convertView.findViewById(R.id.tv_discount_name);
            lvi.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            lvi.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            lvi.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(lvi);
        } else {
            lvi = (ListViewItem) convertView.getTag();
        }
        NewCouponModel model = list.get(postion);
        lvi.tv_discount_name.setText(model.getName());
        // The discount follows ¥ with no space in between.
        lvi.tv_discount.setText("¥" + model.getDiscount());
        // Order money and discount appear in their plain string form between 满 and 减.
        lvi.desc.setText("满" + model.getOrder_money() + "减" + model.getDiscount());
        // The time view shows getDays as given, with no prefix, unlike the expiry line in the
        // merchant coupon list.
        lvi.tv_time.setText(model.getDays());
        return convertView;
    }

    /**
     * Caches the four TextViews of a row.
     */
    class ListViewItem {
        public TextView tv_discount_name;
        public TextView tv_time;
        public TextView tv_discount;
        public TextView desc;

    }

}
