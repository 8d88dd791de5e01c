/*
 * Shows a list of GroupAddress entries as address rows, each with name, phone, city line, street
 * address, zip code, a check image and an optional delivery warning. A caller supplies the list
 * with setList, the chosen address id in the constructor, and an OnClick_Delete_Modify listener.
 * getView binds each row and forwards taps on its edit and delete views to that listener, with the
 * row's address id and position. The constructor flag and the setShowVerify flag are read on every
 * bind, so changing one takes effect at the next redraw, and removeItem drops a row and refreshes
 * the list.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.GroupAddress;

import java.util.List;

public class SHAddressAdapter extends BaseAdapter {
    private List<GroupAddress> list;
    private Context mycontext;
    /**
     * Address id of the row to mark as chosen; getView compares it with each item's adress_id.
     */
    private String adress_id;
    OnClick_Delete_Modify onClick_Delete_Modify;
    /**
     * When true, getView shows or hides errorText from each item's is_deliver; when false that
     * branch is skipped entirely.
     */
    private boolean isShowVerify = false;
    private boolean isShowCheckImg;

    public SHAddressAdapter(Context mycontext, String addressId, boolean isShowCheckImg) {
        this.adress_id = addressId;
        this.mycontext = mycontext;
        this.isShowCheckImg = isShowCheckImg;
    }

    public List<GroupAddress> getList() {
        return list;
    }

    public void setShowVerify(boolean showVerify) {
        isShowVerify = showVerify;
    }

    /**
     * Takes a raw List whose items are read back as GroupAddress, so it must hold only
     * GroupAddress objects. The caller's list itself is kept, not a copy.
     */
    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is bound before setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        // The first use of a row view inflates the layout and caches its child views in a
        // ListViewItem tag; recycled views reuse that tag instead of searching again.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            convertView = inflater.inflate(R.layout.item_shaddress, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.phone = (TextView) convertView.findViewById(R.id.phone);
            listViewItem.address = (TextView) convertView.findViewById(R.id.address);
            listViewItem.code = (TextView) convertView.findViewById(R.id.code);
            listViewItem.city = (TextView) convertView.findViewById(R.id.city);
            listViewItem.bianji = (TextView) convertView.findViewById(R.id.bianji);
            listViewItem.delete = (TextView) convertView.findViewById(R.id.delete);
            listViewItem.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
            listViewItem.imageView = (ImageView) convertView.findViewById(R.id.checked);
            listViewItem.errorText = (TextView) convertView.findViewById(R.id.errorText);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }

        final GroupAddress model = list.get(position);
        listViewItem.name.setText(model.name);
        listViewItem.phone.setText(model.phone);
        // The province is prefixed only when it is non-empty and not the literal text null; e.g.
        // province P and city C give P C, while an empty province gives just C.
        if (!TextUtils.isEmpty(model.province_txt)&&!model.province_txt.equals("null")){
            listViewItem.city.setText(model.province_txt+" "+model.city_txt);
        }else{
            listViewItem.city.setText(model.city_txt);
        }
        listViewItem.address.setText(model.area_txt + " " + model.adress + " " + model.detail);
        listViewItem.code.setText(model.zipcode);
        // Visibility is written only when it differs from the wanted state; the constructor flag
        // shows the check image on all rows or hides it on all rows.
        if (isShowCheckImg){
            if (listViewItem.imageView.getVisibility() != View.VISIBLE){
                listViewItem.imageView.setVisibility(View.VISIBLE);
            }
        }else {
            if (listViewItem.imageView.getVisibility() != View.GONE){
                listViewItem.imageView.setVisibility(View.GONE);
            }
        }

        // Addresses that can be delivered to hide errorText; all others show it.
        if (isShowVerify){
            if (model.is_deliver){
                if (listViewItem.errorText.getVisibility() != View.GONE){
                    listViewItem.errorText.setVisibility(View.GONE);
                }
            }else {
                if (listViewItem.errorText.getVisibility() != View.VISIBLE){
                    listViewItem.errorText.setVisibility(View.VISIBLE);
                }
            }
        }

        // Marks the check image selected for the row whose adress_id equals the chosen id, so each
        // item's adress_id must be non-null. Setting false on the other rows clears a selection a
        // recycled view may still carry.
        if (model.adress_id.equals(adress_id)) {
            listViewItem.imageView.setSelected(true);
        } else {
            listViewItem.imageView.setSelected(false);
        }
        // Listeners are replaced on every bind so a recycled row reports the model and position it
        // now shows, not those of its earlier item; nothing is sent while no listener is set.
        listViewItem.bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick_Delete_Modify != null) {
                    onClick_Delete_Modify.modify(model.adress_id, position);
                }
            }
        });

        listViewItem.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick_Delete_Modify != null) {
                    onClick_Delete_Modify.delete(model.adress_id, position);
                }
            }
        });
        return convertView;
    }


    public void setOnClick_Delete_Modify(OnClick_Delete_Modify onClick_Delete_Modify) {
        this.onClick_Delete_Modify = onClick_Delete_Modify;
    }

    class ListViewItem {
        public TextView name;
        public LinearLayout li_main;
        public TextView phone;
        public TextView address;
        public TextView code;
        public TextView city;
        public TextView bianji;
        public TextView delete;
        public ImageView imageView;
        public TextView errorText;
    }

    public interface OnClick_Delete_Modify {
        public void modify(String adress_id, int position);

        public void delete(String adress_id, int position);
    }

    /**
     * Removes from the caller's list itself, so that list must allow removal; notifyDataSetChanged
     * then redraws with the later positions shifted down by one.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

}
