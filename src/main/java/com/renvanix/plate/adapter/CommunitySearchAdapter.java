/*
 * Shows search results as name and address rows from CommunitySearchModel objects kept in a raw
 * list. setList replaces the list by reference and getCount reads its size each time, so new
 * results appear only after a redraw. Every element must be a CommunitySearchModel, or the cast in
 * getView fails.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.CommunitySearchModel;

import java.util.List;

public class CommunitySearchAdapter extends BaseAdapter {

  private List list;
  Context mycontext;

  public List getList() {
    return list;
  }

  public void setList(List list) {
    this.list = list;
  }

  public CommunitySearchAdapter(Context mycontext) {
    this.mycontext = mycontext;
  }

  @Override
  public int getCount() {
    // A null list, as before setList is called, gives an empty view instead of an exception.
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
          LayoutInflater.from(mycontext).inflate(R.layout.item_communitysearch, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.name = (TextView) convertView.findViewById(R.id.name);
      listViewItem.address = (TextView) convertView.findViewById(R.id.address);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    // The cast is needed because the list is raw; a wrong element type throws ClassCastException
    // here.
    CommunitySearchModel model = (CommunitySearchModel) list.get(position);
    listViewItem.name.setText(model.name);
    listViewItem.address.setText(model.address);
    return convertView;
  }

  class ListViewItem {
    public TextView name, address;
  }


}
