/*
 * Shows an array of text lines in a list, one per row, each row a TextView from R.layout.textview
 * reused through a tag holder.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;

/**
 * Release notes of an update, one line of the notes per row.
 */
public class UpdateAdapter extends BaseAdapter {

  private String[] list;
  Context mycontext;

  public UpdateAdapter(Context mycontext) {
    this.mycontext = mycontext;
  }

  /**
   * Makes no redraw call, so set the array before attaching the adapter or call
   * notifyDataSetChanged after.
   */
  public void setList(String[] list) {
    this.list = list;
  }

  @Override
  public int getCount() {
    // A null array, as before setList, shows no rows.
    return list == null ? 0 : list.length;
  }

  @Override
  public Object getItem(int position) {
    return list[position];
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListViewItem listViewItem;
    // Recycled rows keep their holder in the tag, so findViewById runs once per inflated row.
    if (convertView == null) {
      convertView = LayoutInflater.from(mycontext).inflate(R.layout.textview, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.name = (TextView) convertView.findViewById(R.id.textview);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    listViewItem.name.setText(list[position]);
    return convertView;
  }

  class ListViewItem {
    public TextView name;
  }
}
