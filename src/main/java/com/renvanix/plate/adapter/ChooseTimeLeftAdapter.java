/*
 * Lists date entries from SendTimeFatherModel objects and highlights one selected row. Besides the
 * highlight, getView copies the selected row's ymd value and display date into TimeName and
 * showName. Those getters therefore reflect a new selection only after the selected row has been
 * drawn again. setSelectedPosition only stores the index, so the rows must be redrawn for it to
 * show.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.SendTimeFatherModel;

import java.util.List;

public class ChooseTimeLeftAdapter extends BaseAdapter {

  private List<SendTimeFatherModel> list;
  Context mycontext;

  /**
   * Filled as a side effect of getView; both stay null until the selected row has been bound once.
   */
  public String TimeName,showName;
  
  public String getTimeName() {
    return TimeName;
  }

  public String getShowName() {
    return showName;
  }


  public List<SendTimeFatherModel> getList() {
    return list;
  }

  public void setList(List list) {
    this.list = list;
  }

  public ChooseTimeLeftAdapter(Context mycontext) {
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
          LayoutInflater.from(mycontext).inflate(R.layout.item_left_text_choosetime, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.name = (TextView) convertView.findViewById(R.id.name);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }
    SendTimeFatherModel mine = list.get(position);
    // Marking the TextView selected lets its state-based drawables show the highlight; the else
    // branch clears the state on recycled views.
    if (selectedPosition == position) {
      listViewItem.name.setSelected(true);
      TimeName = mine.getYmd();
      showName = mine.getShow_date();
    } else {
      listViewItem.name.setSelected(false);
    }
    listViewItem.name.setText(mine.getShow_date());
    return convertView;
  }

  class ListViewItem {
    public TextView name;
  }

  /**
   * Starts at 0, so the first row is selected by default; no bounds check is made against the list
   * size.
   */
  int selectedPosition = 0;

  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }
}
