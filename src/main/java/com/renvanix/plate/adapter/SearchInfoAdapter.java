/*
 * Shows merchant search results as FirstPageMerchantsModel rows with picture, merchant name,
 * highlighted group text, price, range, sales count, an app discount line and an imgpg icon.
 * setList supplies the first page and setMoreList appends later pages to that same list, so
 * setList must come first with a list that accepts additions. Search highlights arrive as em tags
 * and are turned into red font tags before Html.fromHtml renders them, and getDouble turns the
 * wx_cheap text into a number for the discount check.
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
import com.renvanix.plate.model.FirstPageMerchantsModel;
import com.renvanix.plate.util.StringUtil;

import java.util.List;

public class SearchInfoAdapter extends BaseAdapter {
    Context mycontext;
    private List list;
    private List moreList;

    public String getName() {
        return name;
    }

    /**
     * Adds each new item to the end of the current list; a null list makes this throw, and no
     * change notice is sent here, so new rows appear only after notifyDataSetChanged.
     */
    public void setMoreList(List<FirstPageMerchantsModel> moreList) {
        for (FirstPageMerchantsModel firstPageMerchantsModel: moreList){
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
    public SearchInfoAdapter(Context mycontext) {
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
        // New rows inflate mymerchantsitem and cache all their child views in a ListViewItem tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            convertView = inflater.inflate(R.layout.mymerchantsitem, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
            listViewItem.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);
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
        FirstPageMerchantsModel model = (FirstPageMerchantsModel) list.get(position);
        // The discount line shows only when wx_cheap parses above zero; e.g. 5 shows APP再减5元,
        // while null, empty or unparsable text counts as 0 and hides it.
        if(getDouble(model.wx_cheap) > 0){
            listViewItem.li_weixin.setVisibility(View.VISIBLE);
            listViewItem.weixin.setText("APP再减"+model.wx_cheap+"元");
        }else {
            listViewItem.li_weixin.setVisibility(View.GONE);
        }
        listViewItem.salecounts.setText("已售"+model.sale_count);
        listViewItem.range.setText(model.range);
        // Concatenating an empty string gives the text form of price whatever its type.
        listViewItem.price.setText(model.price+"");
        String group_name = model.group_name;
        // Text is rewritten only when it holds both an opening em tag and a closing em prefix;
        // e.g. a<em>b</em> becomes a<font color="red">b</font>, which Html.fromHtml shows with b
        // in red.
        if (group_name != null && !group_name.equals("") && group_name.contains("<em>") && group_name.contains("</em")){
            String replace = group_name.replaceAll("<em>", "<font color=\"red\">");
            group_name = replace.replaceAll("</em>", "</font>");
        }
        // A null group_name is shown as empty text.
        listViewItem.group_name.setText(Html.fromHtml(group_name == null ? "" : group_name));
        String url = model.list_pic;
        imageLoader.displayImage(url,  listViewItem.img, SHTApp.options);
        // The name line is hidden when StringUtil.isEmpty reports the name empty and made visible
        // again otherwise, so a recycled row never keeps an earlier hidden state.
        if (StringUtil.isEmpty(model.merchant_name)){
            listViewItem.name.setVisibility(View.GONE);
        }else{
            listViewItem.name.setVisibility(View.VISIBLE);
            String merchant_name = model.merchant_name;
            // Highlighted names go through Html.fromHtml; names without em tags are set as plain
            // text, so any other markup in them shows literally.
            if (merchant_name != null && !merchant_name.equals("") && merchant_name.contains("<em>") && merchant_name.contains("</em")){
                String replace = merchant_name.replaceAll("<em>", "<font color=\"red\">");
                merchant_name = replace.replaceAll("</em>", "</font>");
                listViewItem.name.setText(Html.fromHtml(merchant_name));
            }else {
                listViewItem.name.setText(model.merchant_name);
            }
        }
        // Any positive pin_num shows the imgpg icon; zero or below hides it.
        if(model.pin_num > 0){
            listViewItem.imgpg.setVisibility(View.VISIBLE);
        }else{
            listViewItem.imgpg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns the parsed value, or 0 for null, empty or unparsable text; e.g. 2.5 gives 2.5, and
     * abc gives 0 because the parse exception is dropped.
     */
    private double getDouble(String str){
        if (str == null||str.equals("")){
            return 0;
        }
        try{
            return Double.parseDouble(str);
        }catch (Exception e){
        }
        return 0;
    }



    class ListViewItem {
        ImageView img;
        ImageView imgpg;
        public TextView name;
        public TextView salecounts;
        public TextView range;
        public TextView weixin;
        public TextView group_name;
        public TextView price;
        LinearLayout li_weixin;
    }
}
