/*
 * Shows a grid of images, one per URL string in the list, loaded through the shared ImageLoader
 * with the SHTApp.options_cacheOnDiscWithRound display options.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;

import java.util.List;

public class SJGridAdapter extends BaseAdapter {
    Context mycontext;
    private List<String> list;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    public List getList() {
        return list;
    }

    /**
     * Keeps the caller's list; each item must be a String URL, since getView reads it as one.
     */
    public void setList(List list) {
        this.list = list;
    }

    public SJGridAdapter(Context mycontext) {
        this.mycontext = mycontext;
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
        // A new cell inflates item_sj and caches its ImageView in the tag; recycled cells reuse
        // that holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            convertView = inflater.inflate(R.layout.item_sj, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.imageView=  (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(listViewItem);
        }else{
            listViewItem=(ListViewItem)convertView.getTag();
        }
        String url = list.get(position);
        // Runs on every bind, so a recycled ImageView is given the URL of the cell it now shows.
        imageLoader.displayImage(url,  listViewItem.imageView, SHTApp.options_cacheOnDiscWithRound);
        return convertView;
    }

    class ListViewItem {
        public ImageView imageView;
    }
}
