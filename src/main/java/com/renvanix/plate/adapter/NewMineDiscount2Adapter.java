/*
 * Shows MineNewModel items in item_new_4 rows with a title, a number text and a picture loaded by
 * ImageLoader using SHTApp.options_cacheOnDisc. Rows are reused through a ListViewItem holder
 * stored as the view tag. All three views are rebound each time, so recycled rows carry nothing
 * over.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.MineNewModel;

import java.util.List;

public class NewMineDiscount2Adapter extends BaseAdapter {

    private Context mycontext;
    /**
     * Raw list; elements must be MineNewModel, because getView casts each one.
     */
    private List list;
    private ImageLoader imageLoader;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public NewMineDiscount2Adapter(Context mycontext) {
        this.mycontext = mycontext;
        this.imageLoader = ImageLoader.getInstance();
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
        // Only a new row is inflated and has its views looked up; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_new_4, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.Name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
            listViewItem.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        // The cast throws ClassCastException if the list holds another type, and the position must
        // be below getCount().
        MineNewModel model = (MineNewModel) list.get(position);
        listViewItem.Name.setText(model.title);
        listViewItem.number.setText(model.number);
        imageLoader.displayImage(model.image, listViewItem.img, SHTApp.options_cacheOnDisc);
        return convertView;
    }


    class ListViewItem {
        public TextView Name;
        public ImageView img;
        public TextView number;
    }
}
