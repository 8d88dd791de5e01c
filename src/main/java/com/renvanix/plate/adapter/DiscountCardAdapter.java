/*
 * Lists discount cards from CardModel objects and marks the card whose had_id equals the id given
 * to setId. Each row shows the discount, a minimum order amount inside fixed text, and a time
 * string. The check mark is the ImageView's selected state. A new id shows only after the list is
 * redrawn.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.CardModel;

import java.util.List;

public class DiscountCardAdapter extends BaseAdapter {

  private List<CardModel> list;
  Context mycontext;
  /**
   * Id of the card to mark; null or empty marks no card.
   */
  private String id;

  public void setId(String id) {
    this.id = id;
  }

  public List<CardModel> getList() {
    return list;
  }

  public void setList(List<CardModel> list) {
    this.list = list;
  }

  public DiscountCardAdapter(Context mycontext) {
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
          LayoutInflater.from(mycontext).inflate(R.layout.item_discountcard, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.discount = (TextView) convertView.findViewById(R.id.discount);
      listViewItem.order_money = (TextView) convertView.findViewById(R.id.order_money);
      listViewItem.checked = (ImageView) convertView.findViewById(R.id.checked);
      listViewItem.time = (TextView) convertView.findViewById(R.id.time);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    CardModel midel = list.get(position);
    // The isEmpty guard stops a null id from reaching equals and stops an empty id from matching a
    // card whose had_id is also empty; with id "12", only rows whose getHad_id() returns "12" are
    // checked.
    if (!TextUtils.isEmpty(id) && id.equals(midel.getHad_id())) {
      // Selection changes only when it differs from the current state; the else branch clears a
      // check left on a recycled row.
      if (!listViewItem.checked.isSelected()) {
        listViewItem.checked.setSelected(true);
      }
    } else {
      if (listViewItem.checked.isSelected()) {
        listViewItem.checked.setSelected(false);
      }
    }
    listViewItem.discount.setText(midel.getDiscount());
    // The order amount is placed inside fixed text before and after it.
    listViewItem.order_money.setText("满" + midel.getOrder_money() + "元可用");
    listViewItem.time.setText(midel.getTime());
    return convertView;
  }

  class ListViewItem {
    public TextView discount, order_money, time;
    public ImageView checked;
  }

}
