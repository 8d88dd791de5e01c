/*
 * Backs a list with one row per list item, each inflated from aboutusitem. getView caches the name
 * text and lines image of a row in a ListViewItem tag but writes neither, so every row shows only
 * what the layout defines.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;

import java.util.List;

public class SjAdapter extends BaseAdapter {
    Context mycontext;
    private List list;

    public List getList() {
        return list;
    }

    /**
     * Keeps the caller's list; its contents decide only the number of rows, since getView does not
     * read them.
     */
    public void setList(List list) {
        this.list = list;
    }

    public SjAdapter(Context mycontext) {
        this.mycontext = mycontext;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw list item at the position, with no cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        // New rows inflate aboutusitem and store their child views in the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            convertView = inflater.inflate(R.layout.aboutusitem, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.imageView = (ImageView) convertView.findViewById(R.id.lines);
            convertView.setTag(listViewItem);
        }else{
            listViewItem=(ListViewItem)convertView.getTag();
        }
        return convertView;
    }

    class ListViewItem {
        public ImageView imageView;
        public TextView name;
    }
}
