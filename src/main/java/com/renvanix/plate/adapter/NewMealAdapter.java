/*
 * Binds a list of NewMealModel stores to item_meal rows. Each row shows the rating, name and
 * range, an optional discount label and banner, and service icons. It also shows a picture, a
 * normal or greyed style chosen by state, and a strip of group deals. getView reuses recycled rows
 * through the ListViewItem holder kept as the view tag, so every conditional property is set on
 * both branches; otherwise a recycled row would keep the previous store's state. Deal views are
 * built by the private getView(GroupModel) overload and added to li_add. Banner taps and deal taps
 * both go to the one onClickItemMeal listener, told apart by which click overload is called.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.GroupModel;
import com.renvanix.plate.model.NewMealModel;
import com.renvanix.plate.userdefineview.RoundImageView;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class NewMealAdapter extends BaseAdapter {

    /**
     * Name text colour for rows whose state is not 1; blackColor below is used when state is 1.
     * Both are parsed once, when the class loads.
     */
    private static final int gruyColor = Color.parseColor("#999999");
    private static final int blackColor = Color.parseColor("#000000");

    private LayoutInflater inflater;
    private List<NewMealModel> list;
    private Context mycontext;
    private ImageLoader imageLoader;
    /**
     * Receiver for banner and deal taps, set through setClickItemMeal. While it is null, taps do
     * nothing, because both click listeners check it before calling.
     */
    onClickItemMeal clickItemMeal;

    public NewMealAdapter(Context mycontext) {
        this.mycontext = mycontext;
        inflater = LayoutInflater.from(mycontext);
        imageLoader = ImageLoader.getInstance();
    }

    public List<NewMealModel> getList() {
        return list;
    }

    /**
     * Takes a raw List whose elements must be NewMealModel; getView reads them through the typed
     * field, so any other element type fails with ClassCastException when its row is bound. The
     * caller's list itself is kept, so call notifyDataSetChanged after changing or replacing it.
     */
    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getView for a row before
        // setList has been called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range check, so only positions below getCount() are valid.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder for this row's views: it is created and stored as the tag on first inflate and
        // read back from the tag on reuse, so findViewById runs once per row view.
        ListViewItem listViewItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_meal, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.store_name = (TextView) convertView.findViewById(R.id.store_name);
            listViewItem.img_d = (ImageView) convertView.findViewById(R.id.img_d);
            listViewItem.img_p = (ImageView) convertView.findViewById(R.id.img_p);
            listViewItem.img_w = (ImageView) convertView.findViewById(R.id.img_w);

            listViewItem.img_store = (RoundImageView) convertView.findViewById(R.id.img_store);
            listViewItem.room_ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            listViewItem.range = (TextView) convertView.findViewById(R.id.range);
            listViewItem.re_discount = (RelativeLayout) convertView.findViewById(R.id.re_discount);
            listViewItem.view1 = convertView.findViewById(R.id.view1);
            listViewItem.discount_txt = (TextView) convertView.findViewById(R.id.discount_txt);
            listViewItem.li_add = (LinearLayout) convertView.findViewById(R.id.li_add);
            listViewItem.te_status = (TextView) convertView.findViewById(R.id.te_status);
            listViewItem.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            listViewItem.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        final NewMealModel model = list.get(position);
        listViewItem.room_ratingbar.setRating(model.getScore_mean());
        listViewItem.store_name.setText(model.getName());
        listViewItem.range.setText(model.getRange());

        // The merchant discount label is shown only for a positive value; 0 or a negative value
        // hides it. The number is formatted by Utils.doubleTrans and followed by a fixed suffix.
        if (model.getMer_discount() > 0) {
            listViewItem.tv_discount.setVisibility(View.VISIBLE);
            listViewItem.tv_discount.setText(Utils.doubleTrans(model.getMer_discount())+"折优惠");
        } else {
            listViewItem.tv_discount.setVisibility(View.GONE);

        }
        // TextUtils.isEmpty treats null and "" alike, so either one hides the banner and its
        // separator view1 together, while non-empty text shows both. Visibility is read first so
        // the setter is skipped when the view is already in the wanted state.
        String discount_txt = model.getDiscount_txt();
        if (TextUtils.isEmpty(discount_txt)) {
            if (listViewItem.re_discount.getVisibility() != View.GONE) {
                listViewItem.re_discount.setVisibility(View.GONE);
            }
            if (listViewItem.view1.getVisibility() != View.GONE) {
                listViewItem.view1.setVisibility(View.GONE);
            }

        } else {
            if (listViewItem.re_discount.getVisibility() != View.VISIBLE) {
                listViewItem.re_discount.setVisibility(View.VISIBLE);
            }
            listViewItem.discount_txt.setText(discount_txt);
            if (listViewItem.view1.getVisibility() != View.VISIBLE) {
                listViewItem.view1.setVisibility(View.VISIBLE);
            }
        }

        // The listener is replaced on every bind so that it captures this position's model; on a
        // recycled row the older listener would report the previous store. It calls the (String,
        // String) overload with the store id and name.
        listViewItem.re_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItemMeal != null) {
                    clickItemMeal.click(model.getStore_id(), model.getName());
                }
            }
        });
        // Each service flag shows its icon only for the value 1; 0 or any other value hides it.
        if (model.getIs_book() == 1) {
            if (listViewItem.img_d.getVisibility() != View.VISIBLE) {
                listViewItem.img_d.setVisibility(View.VISIBLE);
            }
        } else {
            if (listViewItem.img_d.getVisibility() != View.GONE) {
                listViewItem.img_d.setVisibility(View.GONE);
            }
        }
        if (model.getIs_queue() == 1) {
            if (listViewItem.img_p.getVisibility() != View.VISIBLE) {
                listViewItem.img_p.setVisibility(View.VISIBLE);
            }
        } else {
            if (listViewItem.img_p.getVisibility() != View.GONE) {
                listViewItem.img_p.setVisibility(View.GONE);
            }
        }
        if (model.getIs_takeout() == 1) {
            if (listViewItem.img_w.getVisibility() != View.VISIBLE) {
                listViewItem.img_w.setVisibility(View.VISIBLE);
            }
        } else {
            if (listViewItem.img_w.getVisibility() != View.GONE) {
                listViewItem.img_w.setVisibility(View.GONE);
            }
        }
        // When a URL is present, the picture is loaded asynchronously by ImageLoader. A null or
        // empty URL hides the view, so a recycled row does not show the previous store's picture.
        if (!TextUtils.isEmpty(model.getImage())) {
            listViewItem.img_store.setVisibility(View.VISIBLE);
            imageLoader.displayImage(model.getImage(), listViewItem.img_store, SHTApp.options_cacheOnDisc);
        } else {
            listViewItem.img_store.setVisibility(View.GONE);
        }

        // State 1 gives the normal look: status text hidden, black name, white background and the
        // d/w/p icons. Any other state shows te_status, greys the name and background and swaps in
        // the d2/w2/p2 icons. The icon images are switched even when the service flags above have
        // hidden the icons.
        if (model.getState() == 1) {
            if (listViewItem.te_status.getVisibility() != View.GONE) {
                listViewItem.te_status.setVisibility(View.GONE);
            }
            listViewItem.store_name.setTextColor(blackColor);
            listViewItem.li_main.setBackgroundColor(mycontext.getResources().getColor(R.color.white));
            listViewItem.img_d.setImageResource(R.drawable.d);
            listViewItem.img_w.setImageResource(R.drawable.w);
            listViewItem.img_p.setImageResource(R.drawable.p);
        } else {
            if (listViewItem.te_status.getVisibility() != View.VISIBLE) {
                listViewItem.te_status.setVisibility(View.VISIBLE);
            }
            listViewItem.store_name.setTextColor(gruyColor);
            listViewItem.li_main.setBackgroundColor(mycontext.getResources().getColor(R.color.gray2));
            listViewItem.img_d.setImageResource(R.drawable.d2);
            listViewItem.img_w.setImageResource(R.drawable.w2);
            listViewItem.img_p.setImageResource(R.drawable.p2);
        }
        // A null or empty group list hides the whole deal strip.
        List<GroupModel> group_list = model.getGroup_list();
        if (group_list == null || group_list.size() == 0) {
            if (listViewItem.li_add.getVisibility() != View.GONE) {
                listViewItem.li_add.setVisibility(View.GONE);
            }
        } else {
            if (listViewItem.li_add.getVisibility() != View.VISIBLE) {
                listViewItem.li_add.setVisibility(View.VISIBLE);
            }
            // Clearing first is required because a recycled row still holds the previous store's
            // deal views; without it, deals would pile up. New deal views are inflated on every
            // bind, one per GroupModel, in list order.
            listViewItem.li_add.removeAllViews();
            for (GroupModel groupModel : group_list) {
                View view = getView(groupModel);
                listViewItem.li_add.addView(view);
            }
        }
        return convertView;
    }

    /**
     * Builds one deal view from item_new_group with the name, the price after a currency sign, the
     * old price, the sale text and the picture. It also shows a marker when pin_num is positive
     * and an extra-discount label. Its click calls the (String, int) overload with the group id
     * and pin_num.
     */
    private View getView(final GroupModel groupModel) {
        View view = inflater.inflate(R.layout.item_new_group, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        ImageView imgpg = (ImageView) view.findViewById(R.id.imgpg);
        TextView weixin = (TextView) view.findViewById(R.id.weixin);
        TextView group_name = (TextView) view.findViewById(R.id.group_name);
        TextView new_price = (TextView) view.findViewById(R.id.new_price);
        TextView old_price = (TextView) view.findViewById(R.id.old_price);
        group_name.setText(groupModel.getName());
        new_price.setText("¥" + groupModel.getPrice());
        old_price.setText(groupModel.getOld_price());
        if (groupModel.getPin_num() > 0) {
            imgpg.setVisibility(View.VISIBLE);
        } else {
            imgpg.setVisibility(View.GONE);
        }
        // Only the exact string "0" hides the label; any other value, such as "5" or "0.0", is
        // shown between a fixed prefix and suffix. getWx_cheap must not return null here, since
        // equals is called on it.
        if (!groupModel.getWx_cheap().equals("0")) {
            weixin.setVisibility(View.VISIBLE);
            weixin.setText("APP再减" + groupModel.getWx_cheap() + "元");
        } else {
            weixin.setVisibility(View.GONE);
        }
        TextView sale = (TextView) view.findViewById(R.id.sale);
        sale.setText(groupModel.getSale_txt());
        imageLoader.displayImage(groupModel.getList_pic(), img, SHTApp.options_cacheOnDisc);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItemMeal != null) {
                    clickItemMeal.click(groupModel.getGroup_id(), groupModel.getPin_num());
                }
            }
        });
        return view;
    }

    /**
     * Pass null to stop receiving taps.
     */
    public void setClickItemMeal(onClickItemMeal clickItemMeal) {
        this.clickItemMeal = clickItemMeal;
    }

    /**
     * View holder stored as each row's tag; getView fills its fields once, when the row is
     * inflated.
     */
    class ListViewItem {
        public ImageView img_d;
        public ImageView img_p;
        public ImageView img_w;
        public TextView store_name;
        public RatingBar room_ratingbar;
        public TextView range;
        public RoundImageView img_store;
        public RelativeLayout re_discount;
        public View view1;
        public TextView discount_txt;
        public LinearLayout li_add;
        public TextView te_status;
        public TextView tv_discount;
        public LinearLayout li_main;
    }

    /**
     * Callback for taps. The (String, int) form receives a group deal's id and pin_num; the
     * (String, String) form receives a store's id and name. Implementers must handle both.
     */
    public interface onClickItemMeal {
        void click(String id, int pinM);

        void click(String store_id, String store_name);
    }

}
