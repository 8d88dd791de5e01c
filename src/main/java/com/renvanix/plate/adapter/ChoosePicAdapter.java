/*
 * Backs an adapter view of picked image file paths plus one trailing add-image cell. getCount
 * reports one more slot than there are paths. getView shows each path through the shared
 * ImageLoader as a file URI with a visible delete button, and shows the addimg drawable with no
 * delete button in the extra last slot. A delete tap only reports the position to the
 * interDeleteItem set through setDeleteItem, and that owner decides whether to call removeItem,
 * which drops the path and redraws.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChoosePicAdapter extends BaseAdapter {

  private List<String> list;
  private ImageLoader imageLoader;
  private LayoutInflater inflater;
  private Context mycontext;
  Bitmap bitmap;

  public List<String> getList() {
    return list;
  }

  /**
   * Stores the caller's list object itself, so the caller's later edits appear on the next redraw;
   * the raw List parameter means element types are not checked here.
   */
  public void setList(List list) {
    this.list = list;
  }

  public ChoosePicAdapter(Context mycontext) {
    this.list = new ArrayList<String>();
    this.mycontext = mycontext;
    imageLoader = ImageLoader.getInstance();
    inflater = LayoutInflater.from(this.mycontext);

  }

  /**
   * Removes by index, so a position from the delete callback maps straight to a path;
   * notifyDataSetChanged makes the view redraw with the add cell moved up one slot.
   */
  public void removeItem(int position) {
    list.remove(position);
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // One extra slot is always counted for the add-image cell: a null or empty list gives 1, and
    // three paths give 4 with the add cell at position 3.
    return list == null ? 1 : 1 + list.size();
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
  public View getView(final int position, View convertView, ViewGroup parent) {
    ListViewItem listViewItem;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_img, parent, false);
      listViewItem = new ListViewItem();
      listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
      listViewItem.delete = (ImageView) convertView.findViewById(R.id.delete);
      convertView.setTag(listViewItem);
    } else {
      listViewItem = (ListViewItem) convertView.getTag();
    }

    // Binding runs only when the parent's current child count equals this position; otherwise the
    // view is returned showing whatever it held before.
    if (parent.getChildCount() == position) {
      if (list == null || list.size() == 0) {
        listViewItem.img.setImageBitmap(null);
        listViewItem.img.setBackground(mycontext.getResources().getDrawable(R.drawable.addimg));
        listViewItem.delete.setVisibility(View.GONE);
      } else {
        // With paths present, position list.size() is the add cell: with two paths, positions 0
        // and 1 show images and position 2 shows addimg.
        if (position == list.size()) {
          // Clearing the bitmap first keeps an image left in a recycled view from covering the
          // add-image background.
          listViewItem.img.setImageBitmap(null);
          listViewItem.img.setBackground(mycontext.getResources().getDrawable(R.drawable.addimg));
          listViewItem.delete.setVisibility(View.GONE);
        } else {
          String filepath = list.get(position);
          imageLoader.displayImage("file://" + filepath, listViewItem.img);
          listViewItem.delete.setVisibility(View.VISIBLE);
          // The listener captures this call's position, so each rebind installs a fresh listener
          // that reports the row's current index.
          listViewItem.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
              if (deleteItem != null) {
                deleteItem.delete(position);
              }
            }
          });
        }
      }
    }
    return convertView;
  }

  class ListViewItem {
    public ImageView img, delete;
  }

  /**
   * Implemented by the owner to react to delete taps; it receives the list index of the tapped
   * image.
   */
  public interface interDeleteItem {
    public void delete(int position);
  }

  interDeleteItem deleteItem;

  public void setDeleteItem(interDeleteItem deleteItem) {
    this.deleteItem = deleteItem;
  }
}
