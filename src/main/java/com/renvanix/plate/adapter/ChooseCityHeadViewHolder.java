/*
 * Holds the header row of a city-choosing RecyclerView. It looks up, once, the container for
 * recent cities and the three grids for current, recent and popular cities, so binding code can
 * fill them directly.
 */
package com.renvanix.plate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renvanix.plate.R;

public class ChooseCityHeadViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keeps the whole header view, the same one passed to the RecyclerView.ViewHolder constructor.
     */
    public View contentView;
    public GridView curentcitygridview;//当前城市
    public GridView zuijingcitygridview;//最近的城市
    public GridView hotcitygridview;//热门城市
    public LinearLayout li_zuijin;//最近城市模块

    public ChooseCityHeadViewHolder(View view) {
        super(view);
        contentView = view;
        li_zuijin=(LinearLayout) contentView.findViewById(R.id.li_zuijin);
        hotcitygridview = (GridView) contentView.findViewById(R.id.hotcitygridview);
        zuijingcitygridview = (GridView) contentView.findViewById(R.id.zuijingcitygridview);
        curentcitygridview = (GridView) contentView.findViewById(R.id.curentcitygridview);
    }
}
