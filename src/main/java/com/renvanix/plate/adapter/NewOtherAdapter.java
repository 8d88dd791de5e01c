/*
 * Binds NewGroupOtherModel deals to mymerchantsitem rows. Each row shows the HTML-stripped group
 * name, the price, the sale text and a picture. It also shows a marker when pin_num is positive
 * and an extra-discount line only when wx_cheap parses to a positive number. getView reuses
 * recycled rows through a ListViewItem holder and sets each conditional view in both branches.
 * getDouble turns the string field into a number, falling back to zero.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.NewGroupOtherModel;

import java.util.List;

public class NewOtherAdapter extends BaseAdapter {

    private List<NewGroupOtherModel> list;
    /**
     * Filled once per adapter from ImageLoader.getInstance().
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    Context mycontext;
    /**
     * Overwritten by each getView call with the row just bound, so it holds only the most recently
     * bound model and is not tied to any row.
     */
    NewGroupOtherModel model;

    public List<NewGroupOtherModel> getList() {
        return list;
    }

    /**
     * Raw list; elements must be NewGroupOtherModel, or the typed read in getView throws
     * ClassCastException.
     */
    public void setList(List list) {
        this.list = list;
    }

    public NewOtherAdapter(Context mycontext) {
        this.mycontext = mycontext;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not reached before setList.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        // Only a new row is inflated and has its views looked up; a recycled row reads its holder
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mymerchantsitem, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.range = (TextView) convertView.findViewById(R.id.range);
            listViewItem.group_name = (TextView) convertView.findViewById(R.id.group_name);
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.price = (TextView) convertView.findViewById(R.id.price);
            listViewItem.weixin = (TextView) convertView.findViewById(R.id.weixin);
            listViewItem.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
            listViewItem.li_weixin = (LinearLayout) convertView.findViewById(R.id.li_weixin);
            listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
            listViewItem.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
         model = list.get(position);
        // wx_cheap is parsed with getDouble, so "2" or "0.5" shows the line. "0", "0.00", null, ""
        // or text that is not a number all give 0 and hide it.
        if (getDouble(model.wx_cheap) > 0) {
            listViewItem.li_weixin.setVisibility(View.VISIBLE);
            listViewItem.weixin.setText("APP再减" + model.wx_cheap + "元");
        } else {
            listViewItem.li_weixin.setVisibility(View.GONE);
        }
        listViewItem.salecounts.setText(model.sale_txt);
        // Appending "" turns the argument into a String, so setText takes the CharSequence
        // overload whatever type price has.
        listViewItem.price.setText(model.price + "");
        imageLoader.displayImage(model.list_pic, listViewItem.img, SHTApp.options);
        // Html.fromHtml parses markup in group_name, and toString keeps only the plain text,
        // dropping any styling.
        listViewItem.group_name.setText(Html.fromHtml(model.group_name).toString());
        // The separate name view is hidden on every row; the title is shown in group_name.
        listViewItem.name.setVisibility(View.GONE);
        if (model.pin_num > 0) {
            listViewItem.imgpg.setVisibility(View.VISIBLE);
        } else {
            listViewItem.imgpg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Parses a decimal string for the wx_cheap check. Null or "" returns 0 directly, and a parse
     * failure such as "abc" is caught and also returns 0, so callers never see an exception.
     */
    private double getDouble(String str) {
        if (str == null || str.equals("")) {
            return 0d;
        }
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0d;
        }
    }


    /**
     * View holder stored as each row's tag and filled once when the row is inflated.
     */
    class ListViewItem {
        public TextView name;
        public TextView range;
        public TextView group_name;
        public TextView price;
        public TextView weixin;
        public TextView salecounts;
        LinearLayout li_weixin;
        ImageView img;
        ImageView imgpg;

    }

}
