/*
 * Shows exactly one row holding the city name supplied through setName, drawn with the
 * item_changcity layout. The count is fixed and getItem returns the name for any position.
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

public class CurentCityAdapter extends BaseAdapter {

  private List list;
  Context mycontext;
  private String name;

  public String getName() {
    return name;
  }

  /**
   * Takes effect only on the next getView, so the view must be redrawn after changing it.
   */
  public void setName(String name) {
    this.name = name;
  }

  public CurentCityAdapter(Context mycontext) {
    this.mycontext = mycontext;
  }

  @Override
  public int getCount() {
    // Fixed at one row even before a name is set; a null name leaves the TextView empty.
    return 1;
  }

  @Override
  public Object getItem(int position) {
    // The single row's item is the current city name.
    return name;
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
          LayoutInflater.from(mycontext).inflate(R.layout.item_changcity, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.Name = (TextView) convertView.findViewById(R.id.name);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    // The same stored name is bound on every call, whatever the position.
    listViewItem.Name.setText(name);
    return convertView;
  }

  class ListViewItem {
    public TextView Name;
  }
}
