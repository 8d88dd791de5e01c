/*
 * Shows the title of each MineNewModel in item_new_2 rows, with a divider image that is hidden on
 * every fourth item. Rows are reused through a ListViewItem holder stored as the view tag.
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
import com.renvanix.plate.model.MineNewModel;

import java.util.List;

public class NewMineCollectionAdapter extends BaseAdapter {

    private Context mycontext;
    /**
     * Raw list; elements must be MineNewModel, since getView casts each one.
     */
    private List list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public NewMineCollectionAdapter(Context mycontext) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        // Only a new row is inflated and looked up; a recycled row reads its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_new_2, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.Name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.lines = (ImageView) convertView.findViewById(R.id.lines);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        MineNewModel model = (MineNewModel) list.get(position);
        listViewItem.Name.setText(model.title);
        // The divider is hidden when the one-based position is divisible by 4: positions 3, 7 and
        // 11 hide it, while 0 to 2 and 4 to 6 show it. Both branches set visibility because a
        // recycled row keeps its last setting.
        if ((position + 1) % 4 == 0) {
            listViewItem.lines.setVisibility(View.GONE);
        } else {
            listViewItem.lines.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * View holder kept as the row tag; getView fills Name and lines.
     */
    class ListViewItem {
        public TextView Name;
        public ImageView img;
        public ImageView lines;
    }
}
