/*
 * Shows CommunitePhoneModel entries as rows of name and phone using the item_sonphone layout. The
 * field is typed, but setList accepts a raw List. Elements that are not CommunitePhoneModel
 * therefore fail only when getView assigns list.get to a CommunitePhoneModel variable, as a
 * ClassCastException.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.CommunitePhoneModel;

import java.util.List;

public class CommunityPhoneAdapter extends BaseAdapter {

  private List<CommunitePhoneModel> list;
  private Context mycontext;

  public CommunityPhoneAdapter(Context mycontext) {
    // The application context is used for inflating rows, so no activity reference is kept.
    this.mycontext = mycontext.getApplicationContext();
  }

  public List getList() {
    return list;
  }

  /**
   * Stores the caller's list itself; the view changes only after the caller requests a redraw.
   */
  public void setList(List list) {
    this.list = list;
  }


  @Override
  public int getCount() {
    // A null list yields zero rows instead of throwing.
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
          LayoutInflater.from(mycontext).inflate(R.layout.item_sonphone, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.Name = (TextView) convertView.findViewById(R.id.name);
      listViewItem.phone = (TextView) convertView.findViewById(R.id.phone);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    // Rows bind straight from the model's public name and phone fields.
    CommunitePhoneModel model = list.get(position);
    listViewItem.Name.setText(model.name);
    listViewItem.phone.setText(model.phone);
    return convertView;
  }

  class ListViewItem {
    public TextView Name, phone;
  }
}
