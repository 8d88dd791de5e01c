/*
 * Shows a category picker: a fixed 全部分类 row at position 0, followed by one row per
 * KDGoodsFatherModel with its discount when it has one. Adapter positions are the list index plus
 * one for each category row, and both the selected index and the click callback use these shifted
 * positions. setSelectIndex marks one row selected and redraws, and a tap on any row passes its
 * position to the onClickPop listener.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.KDGoodsFatherModel;

import java.util.List;

public class SelectAdapter extends BaseAdapter {
    Context mycontext;
    private List<KDGoodsFatherModel> list;
    public List<KDGoodsFatherModel> getList() {
        return list;
    }

    /**
     * Keeps the caller's list; its items are read back as KDGoodsFatherModel, so it must hold only
     * those.
     */
    public void setList(List list) {
        this.list = list;
    }

    public SelectAdapter(Context mycontext) {
        this.mycontext = mycontext;
    }

    @Override
    public int getCount() {
        // One extra row for the fixed entry; e.g. three categories give four rows. A null list
        // gives zero rows, so not even the fixed row appears.
        return list == null ? 0 : list.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Shifted by one like getView; the fixed row at position 0 has no category, so it gives null.
        return position == 0 ? null : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            convertView = inflater.inflate(R.layout.item_select, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
            listViewItem.re_name = (RelativeLayout) convertView.findViewById(R.id.re_name);
            convertView.setTag(listViewItem);
        }else{
            listViewItem=(ListViewItem)convertView.getTag();
        }
        // Position 0 is the fixed row and never shows a discount; position n shows category n-1.
        if(position == 0){
            listViewItem.name.setText("全部分类");
            listViewItem.zhekou.setVisibility(View.GONE);
        }else {
            KDGoodsFatherModel kdGoodsFatherModel = list.get(position - 1);
            // Only a positive sort_discount shows the discount text, with the value placed between
            // an opening bracket and 折优惠).
            if (kdGoodsFatherModel.getSort_discount() > 0) {
                listViewItem.zhekou.setVisibility(View.VISIBLE);
                listViewItem.zhekou.setText("(" + kdGoodsFatherModel.getSort_discount() + "折优惠)");
            }else {
                listViewItem.zhekou.setVisibility(View.GONE);
            }
            listViewItem.name.setText(kdGoodsFatherModel.getCat_name());
        }
        // Only the row whose position equals index is selected; the other rows are cleared so
        // recycled views drop an old selection.
        if(index == position){
           listViewItem.re_name.setSelected(true);
        }else {
            listViewItem.re_name.setSelected(false);
        }

        // The listener covers the whole row and is replaced on each bind, so the reported position
        // is the row's current adapter position, with the fixed row counted as 0.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickPop != null){
                    clickPop.onClicks(position);
                }
            }
        });
        return convertView;
    }
    /**
     * Starts at 0, so the fixed row is selected until setSelectIndex is called.
     */
    int index ;
    /**
     * Takes an adapter position, not a list index, and redraws all rows to move the selection.
     */
    public void setSelectIndex(int position){
        this.index = position;
        notifyDataSetChanged();
    }
    onClickPop clickPop;
    public void setClickPop(onClickPop clickPop){
        this.clickPop = clickPop;
    }
    public interface onClickPop{
        public void  onClicks(int position);
    }
    class ListViewItem {
        public ImageView imageView;
        public TextView name;
        public RelativeLayout re_name;
        public TextView zhekou;
    }
}
