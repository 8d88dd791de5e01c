/*
 * Renders GunDongImgModel entries as rows with a picture, a name, the part_count value, a
 * remaining count and a time text. The remaining count is derived as all_count minus part_count.
 * The picture loads asynchronously from list_pic through the shared ImageLoader with
 * SHTApp.options. Items are cast from a raw list, so each element must be a GunDongImgModel.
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
import com.renvanix.plate.model.GunDongImgModel;

import java.util.List;

public class GunDongImgAdapter extends BaseAdapter {

  private List list;
  Context mycontext;
  /**
   * Holds the model of the row bound last; each getView call replaces it.
   */
  GunDongImgModel model;
  ImageLoader imageLoader = ImageLoader.getInstance();

  public List getList() {
    return list;
  }

  public void setList(List list) {
    this.list = list;
  }

  public GunDongImgAdapter(Context mycontext) {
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
          LayoutInflater.from(mycontext).inflate(R.layout.mygundongitem, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.canyu = (TextView) convertView.findViewById(R.id.canyu);
      listViewItem.remain = (TextView) convertView.findViewById(R.id.remain);
      listViewItem.name = (TextView) convertView.findViewById(R.id.name);
      listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
      listViewItem.time = (TextView) convertView.findViewById(R.id.time);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    model = (GunDongImgModel) list.get(position);
    // Concatenating with an empty string hands setText text; a bare int there would be read as a
    // string resource id.
    listViewItem.canyu.setText("" + model.part_count);
    // The parentheses make the subtraction run before string concatenation: all_count 100 and
    // part_count 37 shows 63 after the fixed prefix.
    listViewItem.remain.setText("剩余" + (model.all_count - model.part_count));
    imageLoader.displayImage(model.list_pic, listViewItem.img, SHTApp.options);
    // The d, h and m values are joined in that order with fixed labels after each.
    listViewItem.time.setText(model.d + "天-" + model.h + "时-" + model.m + "分");
    listViewItem.name.setText(model.name);
    return convertView;
  }

  class ListViewItem {
    public ImageView img;
    public TextView canyu, remain, name, time;
  }

}
