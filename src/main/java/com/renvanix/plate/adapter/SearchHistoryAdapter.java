/*
 * Lists search-history entries as single lines of text, one per list item, each shown through its
 * toString.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    Context mycontext;
    public List getList() {
        return list;
    }

    /**
     * The list is also a public field, so it can be set or read directly; either way getCount
     * reads it on each refresh.
     */
    public void setList(List list) {
        this.list = list;
    }

    public  List list;

    public SearchHistoryAdapter(Context mycontext) {
        this.mycontext = mycontext;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null whatever the position; entries are only reachable through getList or the
        // list field.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            convertView = inflater.inflate(R.layout.mysearchhistoryitem, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.Name =  (TextView) convertView.findViewById(R.id.mtext);
            convertView.setTag(listViewItem);
        }else{
            listViewItem=(ListViewItem)convertView.getTag();
        }
        // Items of any type work, since only toString is shown; a null item throws here.
        listViewItem.Name.setText(list.get(position).toString());
        return convertView;
    }

    class ListViewItem {
        public TextView Name;
    }
}
