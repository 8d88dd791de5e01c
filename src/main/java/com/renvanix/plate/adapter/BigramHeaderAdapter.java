/*
 * Supplies the sticky section headers for a RecyclerView of goods: each goods item's getId() names
 * its section, and the header shows that section's category name plus a discount badge. The
 * sticky-headers library calls getHeaderId to group rows, onCreateViewHolder to inflate
 * header_item and onBindViewHolder to fill it. fatherList and dataList are held as given, so the
 * caller must keep both in step with the RecyclerView's own data.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.renvanix.plate.R;
import com.renvanix.plate.model.KDGoodsFatherModel;
import com.renvanix.plate.model.KDGoodsModel;

import java.util.List;

public class BigramHeaderAdapter implements StickyHeadersAdapter<BigramHeaderAdapter.ViewHolder> {
    private List<KDGoodsFatherModel> fatherList;
    private List<KDGoodsModel> dataList;

    private Context mContext;

    public BigramHeaderAdapter(Context context,List<KDGoodsFatherModel> fatherList, List<KDGoodsModel> dataList) {
        mContext = context;
        this.fatherList = fatherList;
        this.dataList = dataList;
    }

    public List<KDGoodsFatherModel> getFatherList() {
        return fatherList;
    }

    public void setFatherList(List<KDGoodsFatherModel> fatherList) {
        this.fatherList = fatherList;
    }

    public List<KDGoodsModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<KDGoodsModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, int position) {
        // The goods item's id is used directly as an index into fatherList, so ids must run from 0
        // to fatherList.size()-1; an item with id 2 takes its header from fatherList.get(2), and
        // an id past the end throws IndexOutOfBoundsException.
        KDGoodsFatherModel model = fatherList.get(dataList.get(position).getId());
        viewholder.textItem.setText(model.getCat_name());
        // A discount above zero shows the badge with the value followed by 折; zero or below hides
        // it.
        if (model.getSort_discount() > 0) {
            // Both branches set the visibility, so a reused header never keeps the badge state of
            // the section it showed before.
            if (viewholder.li_discont.getVisibility() != View.VISIBLE) {
                viewholder.li_discont.setVisibility(View.VISIBLE);
            }
            viewholder.te_discount.setText(model.getSort_discount() + "折");

        } else {
            if (viewholder.li_discont.getVisibility() != View.GONE) {
                viewholder.li_discont.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows returning the same id share one header.
        return dataList.get(position).getId();
    }

    /**
     * Holds the header's name text, discount container and discount text, looked up once when the
     * header view is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textItem;
        LinearLayout  li_discont;
        TextView te_discount;
        public ViewHolder(View itemView) {
            super(itemView);
            te_discount = (TextView) itemView.findViewById(R.id.te_discount);
            textItem = (TextView) itemView.findViewById(R.id.textItem);
            li_discont = (LinearLayout) itemView.findViewById(R.id.li_discont);


        }
    }
}
