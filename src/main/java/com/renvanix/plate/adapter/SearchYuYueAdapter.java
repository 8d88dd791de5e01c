/*
 * Shows appointment search results as YuYueModel rows with picture, name, highlighted content,
 * appointment price, booking count and an appointment type label. setList supplies the first page
 * and setMoreList appends later pages to that same list, so setList must come first with a list
 * that accepts additions. Em highlights in appoint_content are rewritten to red font tags before
 * Html.fromHtml renders them.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.YuYueModel;

import java.util.List;

public class SearchYuYueAdapter extends BaseAdapter {
    Context mycontext;
    private List list;
    private List moreList;

    public String getName() {
        return name;
    }

    /**
     * Appends to the current list; a null list makes this throw, and no change notice is sent, so
     * new rows appear only after notifyDataSetChanged.
     */
    public void setMoreList(List<YuYueModel> moreList) {
        for (YuYueModel firstPageMerchantsModel: moreList){
            list.add(firstPageMerchantsModel);
        }
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Held for callers through getName and setName; getView does not read it.
     */
    private String name;
    ImageLoader imageLoader  ;
    public SearchYuYueAdapter(Context mycontext) {
        this.mycontext = mycontext;
        imageLoader = ImageLoader.getInstance();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        // New rows inflate myyuyueitem and cache their child views in the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            convertView = inflater.inflate(R.layout.myyuyueitem, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.range = (TextView) convertView.findViewById(R.id.range);
            listViewItem.group_name = (TextView) convertView.findViewById(R.id.group_name);
            listViewItem.price = (TextView) convertView.findViewById(R.id.price);
            listViewItem.yuyuetype = (TextView) convertView.findViewById(R.id.yuyuetype);
            listViewItem.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
            convertView.setTag(listViewItem);
        }else{
            listViewItem=(ListViewItem)convertView.getTag();
        }
        YuYueModel model = (YuYueModel) list.get(position);
        // Booking count text; e.g. appoint_sum 8 shows 已预约8.
        listViewItem.salecounts.setText("已预约"+model.appoint_sum);
         String url = model.url;
        // appoint_type 0 shows 到店; every other value, negatives included, shows 上门.
        if(model.appoint_type == 0){
            listViewItem.yuyuetype.setText("到店");
        }else {
            listViewItem.yuyuetype.setText("上门");
        }
        listViewItem.price.setText(model.appoint_price+"");
        String group_name = model.appoint_content;
        // Rewritten only when both an opening em tag and a closing em prefix appear; e.g.
        // a<em>b</em> becomes a<font color="red">b</font>.
        if (group_name != null && !group_name.equals("") && group_name.contains("<em>") && group_name.contains("</em")){
            String replace = group_name.replaceAll("<em>", "<font color=\"red\">");
            group_name = replace.replaceAll("</em>", "</font>");
        }
        // A null appoint_content is shown as empty text.
        listViewItem.group_name.setText(Html.fromHtml(group_name == null ? "" : group_name));
         String url1 = model.list_pic;
        imageLoader.displayImage(url1,  listViewItem.img, SHTApp.options);
        // appoint_name is parsed as HTML too, so tags in it render rather than show as text.
        listViewItem.name.setText(Html.fromHtml(model.appoint_name));
        return convertView;
    }

    class ListViewItem {
        ImageView img;
        public TextView name;
        public TextView yuyuetype;
        public TextView range;
        public TextView group_name;
        public TextView price;
        public TextView salecounts;
    }
}
