/*
 * Shows a list of image URL strings, one ImageView per entry in item_pingjiaimg rows. Each image
 * is loaded through ImageLoader with SHTApp.options_cacheOnDisc. Rows reuse a ListViewItem holder
 * stored as the view tag.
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

public class NewPingJiaImgAdapter extends BaseAdapter {

    Context mycontext;
    ImageLoader imageLoader;
    /**
     * Each element is passed straight to displayImage as the image URI. setList accepts a raw
     * List, so elements that are not Strings fail with ClassCastException when their row is bound.
     */
    private List<String> list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public NewPingJiaImgAdapter(Context mycontext) {
        this.mycontext = mycontext;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so nothing is bound before setList.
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
        // Only a new row is inflated and has its view looked up; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_pingjiaimg, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.imageView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        // The image is set on every bind, so a recycled row is pointed at this position's URI.
        imageLoader.displayImage(list.get(position), listViewItem.imageView, SHTApp.options_cacheOnDisc);
        return convertView;
    }


    class ListViewItem {
        public ImageView imageView;
    }

}
