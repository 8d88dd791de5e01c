/*
 * Shows each string of an array as one text row using the textview layout. setList stores the
 * array by reference, and getItem returns the string at the given index.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;

public class DoCallAdapter extends BaseAdapter {

  private String[] list;
  Context mycontext;

  public String[] getList() {
    return list;
  }

  public void setList(String[] list) {
    this.list = list;
  }

  public DoCallAdapter(Context mycontext) {
    this.mycontext = mycontext;
  }

  @Override
  public int getCount() {
    // A null array counts as zero rows, the same as an empty one.
    return list == null ? 0 : list.length;
  }

  @Override
  public Object getItem(int position) {
    // Positions come from the adapter view below getCount, so indexes stay inside the array.
    return list[position];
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
          LayoutInflater.from(mycontext).inflate(R.layout.textview, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.name = (TextView) convertView.findViewById(R.id.textview);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    // Each string is shown unchanged.
    String phone = list[position];
    listViewItem.name.setText(phone);
    return convertView;
  }

  class ListViewItem {
    public TextView name;
  }
}
