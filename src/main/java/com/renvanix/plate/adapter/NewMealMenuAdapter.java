/*
 * Shows MealMenuModel entries in item_meal_menu rows, each as a picture loaded through ImageLoader
 * and a name. setList keeps the caller's list, and getView reuses recycled rows through a
 * ListViewItem holder stored as the view tag.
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
import com.renvanix.plate.model.MealMenuModel;

import java.util.List;

public class NewMealMenuAdapter extends BaseAdapter {

    /**
     * Raw list; each element must be a MealMenuModel, or the cast in getView throws
     * ClassCastException.
     */
    private List list;
    Context mycontext;
    private ImageLoader imageLoader;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public NewMealMenuAdapter(Context mycontext) {
        this.mycontext = mycontext;
        this.imageLoader = ImageLoader.getInstance();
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
        // Inflating and the two view lookups happen only for a new row; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_meal_menu, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.imageView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        MealMenuModel model = (MealMenuModel) list.get(position);
        // Both the picture and the name are set on every bind, so a recycled row keeps nothing
        // from its previous position.
        imageLoader.displayImage(model.getPic(), listViewItem.imageView, SHTApp.options_cacheOnDisc);
        listViewItem.name.setText(model.getName());
        return convertView;
    }


    class ListViewItem {
        public ImageView imageView;
        public TextView name;
    }
}
