/*
 * Renders FenLeiInFosModel entries as rows with an image loaded from cat_pic and the cat_name
 * text. Images go through the shared ImageLoader instance with SHTApp.options, so caching and
 * placeholder behaviour come from those options. Items are cast from a raw list, so every element
 * must be a FenLeiInFosModel.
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
import com.renvanix.plate.model.FenLeiInFosModel;

import java.util.List;

public class FenLeiAdapter extends BaseAdapter {

  private List list;
  Context mycontext;
  /**
   * Holds only the model of the row bound most recently; every getView call overwrites it.
   */
  FenLeiInFosModel model;

  /**
   * The loader is the library's process-wide singleton, shared with other users of ImageLoader.
   */
  ImageLoader loader = ImageLoader.getInstance();

  public List getList() {
    return list;
  }

  public void setList(List list) {
    this.list = list;
  }

  public FenLeiAdapter(Context mycontext) {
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
    if (convertView == null) {
      convertView =
          LayoutInflater.from(mycontext).inflate(R.layout.fenleiitem, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.name = (TextView) convertView.findViewById(R.id.name);
      listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    model = (FenLeiInFosModel) list.get(position);
    // The loader ties the asynchronous request to this ImageView, so a recycled row ends up with
    // the image for its current position.
    loader.displayImage(model.cat_pic, listViewItem.img, SHTApp.options);
    listViewItem.name.setText(model.cat_name);

    return convertView;
  }

  class ListViewItem {
    public TextView name;
    public ImageView img;
  }
}
