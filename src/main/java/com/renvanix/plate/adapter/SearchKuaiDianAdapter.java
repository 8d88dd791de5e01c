/*
 * Shows search results as KuaiDianModel rows with image, name, highlighted description, mean price
 * and sales count. setList supplies the first page and setMoreList appends later pages to that
 * same list, so setList must come first with a list that accepts additions. Highlights arrive as
 * em tags, are rewritten to font tags in #ff372d and are rendered by Html.fromHtml, as the name is
 * too.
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
import com.renvanix.plate.model.KuaiDianModel;

import java.util.List;

public class SearchKuaiDianAdapter extends BaseAdapter {
    Context mycontext;
    private List list;
    private List moreList;

    public String getName() {
        return name;
    }

    /**
     * Appends each item to the current list and sends no change notice, so new rows appear only
     * after notifyDataSetChanged; a null list makes this throw.
     */
    public void setMoreList(List<KuaiDianModel> moreList) {
        for (KuaiDianModel firstPageMerchantsModel: moreList){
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
    private ImageLoader imageLoader;
    public SearchKuaiDianAdapter(Context mycontext) {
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
        // New rows inflate mykuaidiansitem and cache their child views in the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            convertView = inflater.inflate(R.layout.mykuaidiansitem, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.range = (TextView) convertView.findViewById(R.id.range);
            listViewItem.group_name = (TextView) convertView.findViewById(R.id.group_name);
            listViewItem.price = (TextView) convertView.findViewById(R.id.price);
            listViewItem.weixin = (TextView) convertView.findViewById(R.id.weixin);
            listViewItem.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
            listViewItem.li_weixin = (LinearLayout) convertView.findViewById(R.id.li_weixin);
            convertView.setTag(listViewItem);
        }else{
            listViewItem=(ListViewItem)convertView.getTag();
        }
        KuaiDianModel model = (KuaiDianModel) list.get(position);
        // The sales count is prefixed with 已售; e.g. sale_count 12 shows 已售12.
        listViewItem.salecounts.setText("已售"+model.sale_count);
        String url = model.url;
        listViewItem.price.setText(model.mean_money+"");
        String group_name = model.txt_info;
        // txt_info is rewritten only when it holds an opening em tag and a closing em prefix; e.g.
        // x<em>y</em> becomes x<font color="#ff372d">y</font>.
        if (group_name != null && !group_name.equals("") && group_name.contains("<em>") && group_name.contains("</em")){
            String replace = group_name.replaceAll("<em>", "<font color=\"#ff372d\">");
            group_name = replace.replaceAll("</em>", "</font>");
        }
        // A null txt_info is shown as empty text.
        listViewItem.group_name.setText(Html.fromHtml(group_name == null ? "" : group_name));
        String url1 = model.image;
        imageLoader.displayImage(url1,  listViewItem.img, SHTApp.options);
        // The name is parsed as HTML too, with null shown as empty text.
        listViewItem.name.setText(Html.fromHtml(model.name == null ? "" : model.name));
        return convertView;
    }

    class ListViewItem {
        ImageView img;
        public TextView name;
        public TextView salecounts;
        public TextView range;
        public TextView weixin;
        public TextView group_name;
        public TextView price;
        LinearLayout li_weixin;
    }
}
