/*
 * Renders a deal list in which each MerchantsFatherModel is either a single deal or, when its type
 * is "store", a store header with its deals. A store row fills the main slot from the first entry
 * of sonList and adds the second as a child row. With three or more deals it either appends the
 * rest or shows a load-more bar until that bar is tapped. Taps on the header, the main slot and
 * the child rows are reported through myAllOnclickEvent. Views are recycled through a ListViewItem
 * holder, so each branch hides or resets what the other branch may have shown.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.MerchantsFatherModel;
import com.renvanix.plate.model.MerchantsSonModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class TuanGouListAdapter extends BaseAdapter {
    private List<MerchantsFatherModel> list;
    Context mycontext;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Null until setEvent is called; each handler that reports a click checks it first.
     */
    myAllOnclickEvent event;
    private List moreList;
    /**
     * Holds the type of the row bound most recently; each getView call overwrites it before
     * reading it.
     */
    String type;

    /**
     * Appends to the list already given to setList, so that list must exist and accept additions.
     * It does not call notifyDataSetChanged.
     */
    public void setMoreList(List<MerchantsFatherModel> list) {
        for (MerchantsFatherModel model : list) {
            this.list.add(model);
        }
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public TuanGouListAdapter(Context context) {
        this.mycontext = context;
        inflater = LayoutInflater.from(mycontext);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return (list == null ? 0 : list.size());
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ListViewItem listViewItem;
        if (view == null) {
            view = inflater.inflate(R.layout.mytuanlistsitem, viewGroup, false);
            listViewItem = new ListViewItem();
            listViewItem.sjname = (TextView) view.findViewById(R.id.sjname);
            listViewItem.range = (TextView) view.findViewById(R.id.range);
            listViewItem.texts = (TextView) view.findViewById(R.id.texts);
            listViewItem.loadmore = (RelativeLayout) view.findViewById(R.id.loadmore);
            listViewItem.li1 = (LinearLayout) view.findViewById(R.id.li1);
            listViewItem.li2 = (LinearLayout) view.findViewById(R.id.li2);
            listViewItem.re_top = (RelativeLayout) view.findViewById(R.id.re_top);
            listViewItem.img = (ImageView) view.findViewById(R.id.img);
            listViewItem.imgpg = (ImageView) view.findViewById(R.id.imgpg);
            listViewItem.price = (TextView) view.findViewById(R.id.price);
            listViewItem.weixin = (TextView) view.findViewById(R.id.weixin);
            listViewItem.salecounts = (TextView) view.findViewById(R.id.salecounts);
            listViewItem.name = (TextView) view.findViewById(R.id.name);
            listViewItem.group_name = (TextView) view.findViewById(R.id.group_name);
            listViewItem.old_price = (TextView) view.findViewById(R.id.old_price);
            view.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) view.getTag();
        }
        final MerchantsFatherModel fatherModel = list.get(position);
        type=fatherModel.type;
        // Any type other than "store", including null or an empty string, is drawn as a single
        // deal.
        if (TextUtils.isEmpty(type) || !type.equals("store")) {// single deal
            listViewItem.re_top.setVisibility(View.GONE);
            listViewItem.loadmore.setVisibility(View.GONE);
            listViewItem.imgpg.setVisibility(View.GONE);
            if (listViewItem.li2.getChildCount() > 0) {
                listViewItem.li2.removeAllViews();
            }

            // getDouble turns a missing or unparsable discount into 0, which hides the
            // app-discount line. A value of "3" shows the line with 3 yuan off.
            if (getDouble(fatherModel.wx_cheap) <= 0) {
                listViewItem.weixin.setVisibility(View.GONE);
            } else {
                listViewItem.weixin.setVisibility(View.VISIBLE);
                listViewItem.weixin.setText("APP再减" + fatherModel.wx_cheap + "元");
            }
            if(fatherModel.pin_num>0){
                listViewItem.imgpg.setVisibility(View.VISIBLE);
            }else{
                listViewItem.imgpg.setVisibility(View.GONE);
            }
            listViewItem.name.setVisibility(View.VISIBLE);
            // The deal name arrives as HTML and is reduced to plain text.
            listViewItem.name.setText(Html.fromHtml(fatherModel.s_name).toString());
            imageLoader.displayImage(fatherModel.list_pic, listViewItem.img, SHTApp.options_cacheOnDisc);
            listViewItem.price.setText(fatherModel.price + "");
            // The old price is shown only when it is above zero, and it is drawn with a
            // strike-through.
            if (fatherModel.old_price > 0) {
                listViewItem.old_price.setVisibility(View.VISIBLE);
                listViewItem.old_price.setText(Utils.doubleTrans(fatherModel.old_price) + "元");
                listViewItem.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                listViewItem.old_price.setVisibility(View.GONE);
            }
            listViewItem.group_name.setMaxLines(1);
            listViewItem.group_name.setText(fatherModel.intro);
            listViewItem.salecounts.setText(fatherModel.sale_txt);
            // The listener is set on each bind so that it captures this row's fatherModel. A tap
            // passes the deal's group_id, pin_num and trade_type.
            listViewItem.li1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (event != null) {
                        event.turnToWeb(fatherModel.group_id,fatherModel.pin_num,fatherModel.trade_type);
                    }
                }
            });
        } else {// store with its deals
            listViewItem.re_top.setVisibility(View.VISIBLE);
            listViewItem.sjname.setText(fatherModel.store_name);
            listViewItem.range.setText(fatherModel.range_txt);
            // The header reports only the adapter position, so the receiver looks the row up
            // itself.
            listViewItem.re_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (event != null) {
                        event.topClick(position);
                    }
                }
            });
            // A store with no deals clears the deal fields the recycled view last set, then
            // returns early.
            if (fatherModel.sonList == null || fatherModel.sonList.size() == 0) {
                listViewItem.li1.setOnClickListener(null);
                listViewItem.weixin.setVisibility(View.GONE);
                listViewItem.name.setVisibility(View.GONE);
                listViewItem.imgpg.setVisibility(View.GONE);
                listViewItem.old_price.setVisibility(View.GONE);
                listViewItem.loadmore.setVisibility(View.GONE);
                listViewItem.li2.removeAllViews();
                listViewItem.price.setText("");
                listViewItem.group_name.setText("");
                listViewItem.salecounts.setText("");
                // Cancelling the pending load stops an earlier request from drawing another row's
                // picture into this recycled image view.
                imageLoader.cancelDisplayTask(listViewItem.img);
                listViewItem.img.setImageDrawable(null);
                return view;
            }
            // The first deal fills the main slot, which is why the child rows below start at index
            // 1.
            MerchantsSonModel sonModel = fatherModel.sonList.get(0);
            if (getDouble(sonModel.wx_cheap) <= 0) {
                listViewItem.weixin.setVisibility(View.GONE);
            } else {
                listViewItem.weixin.setVisibility(View.VISIBLE);
                listViewItem.weixin.setText("APP再减" + sonModel.wx_cheap + "元");
            }
            listViewItem.name.setVisibility(View.GONE);
            imageLoader.displayImage(sonModel.list_pic, listViewItem.img, SHTApp.options_cacheOnDisc);
            listViewItem.price.setText(sonModel.price + "");
            listViewItem.group_name.setText(Html.fromHtml(sonModel.group_name).toString());
            listViewItem.group_name.setMaxLines(2);
            listViewItem.salecounts.setText(sonModel.sale_txt);
            // Index 0 is the deal shown in the main slot; onclicks looks it up when the slot is
            // tapped.
            listViewItem.li1.setOnClickListener(new onclicks(fatherModel, 0));
            if (sonModel.old_price > 0) {
                listViewItem.old_price.setVisibility(View.VISIBLE);
                listViewItem.old_price.setText(Utils.doubleTrans(sonModel.old_price) + "元");
                listViewItem.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                listViewItem.old_price.setVisibility(View.GONE);
            }
            if(sonModel.pin_num>0){
                listViewItem.imgpg.setVisibility(View.VISIBLE);
            }else{
                listViewItem.imgpg.setVisibility(View.GONE);
            }
            listViewItem.loadmore.setVisibility(View.GONE);
            // Child rows from the previous bind are cleared before this store's child rows are
            // added.
            if (listViewItem.li2.getChildCount() > 0) {
                listViewItem.li2.removeAllViews();
            }
            // son_counts decides the child rows and is used as an index bound into sonList, so it
            // must not exceed sonList's size. For example, son_counts 2 adds index 1 only.
            // son_counts 4 adds index 1, then either indexes 2 and 3, the last without its
            // divider, or the load-more bar. A value of 1 or less adds no child rows.
            if (fatherModel.son_counts == 2) {
                listViewItem.li2.addView(getSonView(fatherModel, 1, false));
                listViewItem.loadmore.setVisibility(View.GONE);
            } else if (fatherModel.son_counts > 2) {
                listViewItem.li2.addView(getSonView(fatherModel, 1, false));
                listViewItem.loadmore.setVisibility(View.GONE);
                // isShowAllViews lives on the model, so the expanded state survives recycling and
                // rebinding.
                if (fatherModel.isShowAllViews) {
                    int son_counts = fatherModel.son_counts;
                    for (int i = 2; i < son_counts; i++) {
                        if (i == son_counts - 1) {
                            listViewItem.li2.addView(getSonView(fatherModel, i, true));
                        } else {
                            listViewItem.li2.addView(getSonView(fatherModel, i, false));
                        }
                    }
                } else {
                    listViewItem.loadmore.setVisibility(View.VISIBLE);
                    listViewItem.loadmore.setOnClickListener(new myItemClick(fatherModel));
                }
                // The label counts the deals beyond the two always shown. For example, son_counts
                // 5 reads as 其他3个 followed by SHTApp.group_alias_name, meaning three others.
                listViewItem.texts.setText("其他" + (fatherModel.son_counts - 2) + "个" + SHTApp.group_alias_name);
            }
        }
        return view;
    }
    /**
     * Expands one store by setting its model's flag and redrawing the whole list. getView then
     * appends the remaining deals and hides the bar.
     */
    class myItemClick implements View.OnClickListener{
        MerchantsFatherModel lModel;
        public myItemClick(MerchantsFatherModel model){
            this.lModel = model;
        }
        @Override
        public void onClick(View view) {
            lModel.isShowAllViews = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a detached child row for deal i of the store, and isLastChild hides its divider line.
     * The title view is always hidden here. The group name is set as it comes, while the main slot
     * strips HTML from it.
     */
    private View getSonView(MerchantsFatherModel model, int i, boolean isLastChild) {
        View view = inflater.inflate(R.layout.tugoulitleitem, null);
        MerchantsSonModel sonModel = model.sonList.get(i);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ImageView imgpg=(ImageView)view.findViewById(R.id.imgpg);
        if(sonModel.pin_num>0){
            imgpg.setVisibility(View.VISIBLE);
        }else{
            imgpg.setVisibility(View.GONE);
        }
        ImageView lines = (ImageView) view.findViewById(R.id.lines);
        LinearLayout li_weixin = (LinearLayout) view.findViewById(R.id.li_weixin);
        TextView weixin = (TextView) view.findViewById(R.id.weixin);
        TextView old_price = (TextView) view.findViewById(R.id.old_price);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView group_name = (TextView) view.findViewById(R.id.group_name2);
        TextView price = (TextView) view.findViewById(R.id.price2);
        TextView salecounts = (TextView) view.findViewById(R.id.salecounts2);
        if (getDouble(sonModel.wx_cheap) <= 0) {
            li_weixin.setVisibility(View.GONE);
        } else {
            li_weixin.setVisibility(View.VISIBLE);
            weixin.setText("APP再减" + sonModel.wx_cheap + "元");
        }
        if (isLastChild) {
            lines.setVisibility(View.GONE);
        } else {
            lines.setVisibility(View.VISIBLE);
        }
        title.setVisibility(View.GONE);
        price.setText(sonModel.price + "");
        if (sonModel.old_price > 0) {
            old_price.setVisibility(View.VISIBLE);
            old_price.setText(Utils.doubleTrans(sonModel.old_price) + "元");
            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            old_price.setVisibility(View.GONE);
        }
        imageLoader.displayImage(sonModel.list_pic, img2, SHTApp.options_cacheOnDisc);
        group_name.setText(sonModel.group_name);
        salecounts.setText(sonModel.sale_txt);
        view.setOnClickListener(new onclicks(model, i));
        return view;
    }

    /**
     * Stores the store and the index rather than the deal itself, and looks the deal up in sonList
     * when tapped. A sonList changed after binding therefore changes which deal is reported.
     */
    class onclicks implements View.OnClickListener {
        private int _i;
        private MerchantsFatherModel _model;
        MerchantsSonModel _sonModel;

        public onclicks(MerchantsFatherModel model, int i) {
            this._i = i;
            this._model = model;
        }

        @Override
        public void onClick(View v) {
            _sonModel = _model.sonList.get(_i);
            if (event != null) {
                event.turnToWeb(_sonModel.group_id,_sonModel.pin_num,_sonModel.trade_type);
            }
        }
    }

    /**
     * Child views are looked up once per inflated row and reused on every rebind.
     */
    class ListViewItem {
        RelativeLayout loadmore;
        RelativeLayout re_top;
        TextView name;
        TextView sjname;
        TextView weixin;
        TextView range;
        TextView old_price;
        LinearLayout li1;
        LinearLayout li2;
        ImageView img;
        ImageView imgpg;
        TextView group_name;
        TextView salecounts;
        TextView price;
        TextView texts;
    }

    /**
     * topClick receives a row position; turnToWeb receives one deal's group_id, pin_num and
     * trade_type.
     */
    public interface myAllOnclickEvent {
        void topClick(int position);

        void turnToWeb(String s,int pinnum,String trade_type);
    }

    public void setEvent(myAllOnclickEvent event) {
        this.event = event;
    }

    /**
     * Returns 0 for null, empty or unparsable text, so callers treat any such discount as none.
     * For example, "2.5" gives 2.5 and "abc" gives 0.
     */
    private double getDouble(String s) {
        if (s == null || s.equals("")) {
            return 0;
        } else {
            try {
                return Double.parseDouble(s);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
