/*
 * Renders CommnuityModel entries as rows with name, address and an optional range, and supports
 * paging. setList replaces the stored list by reference, and setMoreList appends a further page
 * into that same list object. Items are cast from a raw list, so every element must be a
 * CommnuityModel.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.CommnuityModel;

import java.util.List;

public class CommunityAdapter2 extends BaseAdapter {

  private List list;
  Context mycontext;

  public List getList() {
    return list;
  }

  public void setList(List list) {
    this.list = list;
  }

  /**
   * Adds each model into the stored list, so setList must first have supplied a non-null list that
   * supports add; a null or empty page is skipped. No notifyDataSetChanged happens here, so
   * appended rows appear only once the caller triggers a redraw.
   */
  public void setMoreList(List<CommnuityModel> list) {
    if (list != null && list.size() != 0) {
      for (CommnuityModel model : list) {
        this.list.add(model);
      }
    }
  }

  public CommunityAdapter2(Context mycontext) {
    this.mycontext = mycontext.getApplicationContext();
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
          LayoutInflater.from(mycontext).inflate(R.layout.item_community, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.name = (TextView) convertView.findViewById(R.id.name);
      listViewItem.address = (TextView) convertView.findViewById(R.id.address);
      listViewItem.range = (TextView) convertView.findViewById(R.id.range);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    CommnuityModel model = (CommnuityModel) list.get(position);
    listViewItem.name.setText(model.village_name);
    listViewItem.address.setText(model.village_address);
    // Only null and the empty string hide the range; any other text, including "null", is shown as
    // is.
    if (model.range != null && !model.range.equals("")) {
      listViewItem.range.setVisibility(View.VISIBLE);
      listViewItem.range.setText(model.range);
    }else{
      // Explicit GONE resets recycled rows that earlier displayed a range.
      listViewItem.range.setVisibility(View.GONE);
    }
    return convertView;
  }

  class ListViewItem {
    public TextView name, address, range;
  }
}
