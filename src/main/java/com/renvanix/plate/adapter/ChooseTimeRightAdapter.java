/*
 * Shows time slots from SendTimeModel objects, each with its hour_minute text and delivery fee,
 * and marks one selected row with a check image. Selection is only an index held by the adapter.
 * setSelectedPosition stores it, and the next getView pass draws the check on that row while every
 * other row gets a transparent image.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.SendTimeModel;

import java.util.List;

public class ChooseTimeRightAdapter extends BaseAdapter {

  private List<SendTimeModel> list;
  Context mycontext;

  public List<SendTimeModel> getList() {
    return list;
  }

  public void setList(List list) {
    this.list = list;
  }

  public ChooseTimeRightAdapter(Context mycontext) {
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
          LayoutInflater.from(mycontext).inflate(R.layout.aboutusitem2, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.sendmoney = (TextView) convertView.findViewById(R.id.sendmoney);
      listViewItem.time = (TextView) convertView.findViewById(R.id.time);
      listViewItem.imageView = (ImageView) convertView.findViewById(R.id.img);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    SendTimeModel mode = list.get(position);
    listViewItem.time.setText(mode.getHour_minute());
    // The fee value is placed inside parentheses followed by fixed text.
    listViewItem.sendmoney.setText("("+mode.getDelivery_fee()+"元配送费)");
    // Both branches set an image because a recycled view would otherwise keep a check drawn for an
    // earlier row.
    if(selectedPosition==position){
      listViewItem.imageView.setImageResource(R.drawable.checked);
    }else{
      listViewItem.imageView.setImageResource(R.drawable.transparent);
    }
    return convertView;
  }

  class ListViewItem {
    public TextView sendmoney,time;
    public ImageView imageView;
  }

  /**
   * Defaults to 0, so the first slot is checked until another index is set; an index outside the
   * list checks no row.
   */
  int selectedPosition = 0;

  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }
}
