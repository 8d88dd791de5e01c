/*
 * Renders CommnuityModel entries as rows showing name, address and an optional range. Items are
 * cast from a raw list, so the list passed to setList must hold CommnuityModel objects or getView
 * throws ClassCastException. The list is stored by reference and read on each getView.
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

public class CommunityAdapter1 extends BaseAdapter {

  private List list;
  Context mycontext;

  public List getList() {
    return list;
  }

  public void setList(List list) {
    this.list = list;
  }

  public CommunityAdapter1(Context mycontext) {
    // Keeping the application context means the adapter holds no activity reference; rows are
    // inflated from it.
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
    // The cast is needed because the field is a raw List.
    CommnuityModel model = (CommnuityModel) list.get(position);
    listViewItem.name.setText(model.village_name);
    listViewItem.address.setText(model.village_address);
    // Range shows only for a real value: null, the empty string and the literal text "null" all
    // hide the row, so a range of "null" is never displayed.
    if (model.range != null && !model.range.equals("")&&!model.range.equals("null")) {
      listViewItem.range.setVisibility(View.VISIBLE);
      listViewItem.range.setText(model.range);
    }else{
      // Setting GONE explicitly resets recycled rows that previously showed a range.
      listViewItem.range.setVisibility(View.GONE);
    }
    return convertView;
  }

  class ListViewItem {
    public TextView name, address,range;
  }
}
