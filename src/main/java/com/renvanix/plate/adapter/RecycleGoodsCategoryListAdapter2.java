/*
 * Drives a collapsible three-level category menu in a RecyclerView. The visible rows live in
 * dataListShow, a flat list where a level-1 row may be followed by its level-2 children and, under
 * one of them, level-3 children. Expanding inserts a model's son_list into that list and
 * collapsing removes it. Each model carries two flags: beingAdd marks a row whose children are
 * currently inserted, and selected picks the level-2 and level-3 icons. setCheckPosition opens a
 * level-1 row and a row click calls expandOrCollapse; both end with notifyDataSetChanged, so every
 * row is rebound from the updated list.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.KDGoodsFatherModel;

import java.util.List;

/**
 * 带有两级菜单的分类
 */
public class RecycleGoodsCategoryListAdapter2 extends RecyclerView.Adapter<RecycleGoodsCategoryListAdapter2.ViewHolder> {

	/**
	 * Returned by getList and replaced by setDataList, but rows are bound and counted from
	 * dataListShow only.
	 */
	private List<KDGoodsFatherModel> dataList;
	/**
	 * Flat list of visible rows, changed in place by inserts and removals, so the list object
	 * passed to the constructor changes with it.
	 */
	private List<KDGoodsFatherModel> dataListShow;

	/**
	 * Position from the last setCheckPosition call; it starts at 0, and onBindViewHolder treats -1
	 * as no level-1 row selected.
	 */
	private int selectPosition;

	public List<KDGoodsFatherModel> getList() {
		return dataList;
	}

	public void setDataList(List<KDGoodsFatherModel> dataList) {
		this.dataList = dataList;
	}


	public Context mContext;


	public RecycleGoodsCategoryListAdapter2(List<KDGoodsFatherModel> dataList,List<KDGoodsFatherModel> dataListshow, Context context) {
		this.dataList = dataList;
		this.mContext = context;
		this.dataListShow = dataListshow;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_category_list, parent, false);
		return new ViewHolder(view);

	}


	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.goodsCategoryName.setText(dataListShow.get(position).getCat_name());
		KDGoodsFatherModel subFatherModel = dataListShow.get(position);
		// When a position is selected, the background is set only on level-1 rows: the matching
		// one gets the selected drawable and the others the normal one.
		if (selectPosition != -1) {
			if(selectPosition == position){
				if(subFatherModel.getLevel() == 1) {
					holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_select);
				}
			}else{
				if(subFatherModel.getLevel() == 1) {
					holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
				}
			}
		}else{
			holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
		}

		// Level-2 rows show the sjx icon pair and level-3 rows the xyd pair, chosen by selected;
		// level-1 rows get no left icon here.
		switch (subFatherModel.getLevel()){
			case 2:
				if(subFatherModel.isSelected()){
					holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_s,0,0,0);
				}else{
					holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_no_s,0,0,0);
				}
				break;
			case 3:
				if(subFatherModel.isSelected()) {
					holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_s, 0, 0, 0);
				}else{
					holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_no_s,0,0,0);
				}
				break;
			default:
		}
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KDGoodsFatherModel subFatherModel = dataListShow.get(position);
				expandOrCollapse(position);
				// The listener fires only for level-1 rows or rows without children, and it
				// receives selectPosition, the position last given to setCheckPosition, not the
				// clicked position.
				if(subFatherModel.getSon_list() == null || subFatherModel.getSon_list().size() == 0 || subFatherModel.getLevel() == 1) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, selectPosition, subFatherModel.getLevel(), subFatherModel.getCat_id());
					}
				}
			}
		});


	}

	//列表的展开或闭合
	public void expandOrCollapse(int position){
		// fianlresultPosition counts removed rows that lay above the clicked one, so the later
		// insert lands right below it. Example: clicking a level-2 row at 5 while two level-3 rows
		// of another branch sit at 3 and 4 removes both, the count becomes 2, and the children go
		// in at 5 + 1 - 2 = 4, directly after the clicked row, which is now at 3.
		KDGoodsFatherModel subFatherModel = dataListShow.get(position);
		int fianlresultPosition = 0;
		if(subFatherModel.getLevel() == 2){
			int listLength = dataListShow.size();
			// Walks from the end so removing a row never shifts the indexes still to be visited.
			for(int i = listLength - 1;i >= 0 ;i--){
				KDGoodsFatherModel subModel = dataListShow.get(i);
				if(subModel.getLevel() == 1){
					continue;
				}
				subModel.setSelected(false);

				// Every other level-2 row is marked closed, and level-3 rows not under the clicked
				// row are dropped, so only the clicked branch can stay open.
				if(subModel.getLevel() == 2 && !subFatherModel.getCat_id().equals(subModel.getCat_id())){
					subModel.setBeingAdd(false);
				}

				if(subModel.getLevel() == 3 && !subFatherModel.getCat_id().equals(subModel.getFid())){
					dataListShow.remove(subModel);
					if(position > i){
						fianlresultPosition = fianlresultPosition + 1;
					}
				}
			}
		}else  if(subFatherModel.getLevel() == 3){
			int listLength = dataListShow.size();
			for(int i = listLength - 1;i >= 0 ;i--){
				KDGoodsFatherModel subModel = dataListShow.get(i);
				if(subModel.getLevel() == 1){
					continue;
				}
				// For a level-3 click, level-2 rows other than its parent (matched by fid) are
				// closed, every level-3 row is deselected, and level-3 rows with a different fid
				// are removed.
				if(subModel.getLevel() == 2 && !subFatherModel.getFid().equals(subModel.getCat_id() )){
					subModel.setBeingAdd(false);
					subModel.setSelected(false);
				}
				if(subModel.getLevel() == 3){
					subModel.setSelected(false);
					if( !subFatherModel.getFid().equals(subModel.getFid())){
						dataListShow.remove(subModel);
						if(position > i){
							fianlresultPosition = fianlresultPosition + 1;
						}
					}
				}
			}
		}
		// An open row collapses: its children are removed, together with the grandchildren of any
		// child that was itself open, and their flags are cleared. An open row with no children is
		// left as is.
		if (subFatherModel.isBeingAdd()) {
			if (subFatherModel.getSon_list() != null && subFatherModel.getSon_list().size() != 0) {

				dataListShow.removeAll(subFatherModel.getSon_list());
				subFatherModel.setBeingAdd(false);
				subFatherModel.setSelected(false);

				subFatherModel.getSon_list().get(0).setSelected(false);
				//证明二级分类子分类也关闭
				for(KDGoodsFatherModel subModel: subFatherModel.getSon_list()){
					if(subModel.isBeingAdd()) {
						subModel.setBeingAdd(false);
						if (subModel.getSon_list() != null && subModel.getSon_list().size() != 0) {
							for(KDGoodsFatherModel subPPS: subModel.getSon_list()){
								subPPS.setSelected(false);
							}
						}
						dataListShow.removeAll(subModel.getSon_list());
					}
				}
			}
		} else {
			if (subFatherModel.getSon_list() != null && subFatherModel.getSon_list().size() != 0) {
				// A closed row with children expands in place. If its first child is not yet open
				// and has children, those go in one slot further, just after the first child, so
				// the first branch opens with it.
				dataListShow.addAll(position + 1 - fianlresultPosition, subFatherModel.getSon_list());
				subFatherModel.setSelected(true);

				//证明三级也要添加进去
				if(!subFatherModel.getSon_list().get(0).isBeingAdd()) {
					if (subFatherModel.getSon_list().get(0).getSon_list() != null && subFatherModel.getSon_list().get(0).getSon_list().size() != 0) {
						dataListShow.addAll(position + 2 - fianlresultPosition, subFatherModel.getSon_list().get(0).getSon_list());
						subFatherModel.getSon_list().get(0).setSelected(true);
						subFatherModel.getSon_list().get(0).setBeingAdd(true);
					}
				}

				subFatherModel.getSon_list().get(0).setSelected(true);
				subFatherModel.setBeingAdd(true);
			}else{
				// A row without children is only marked selected.
				subFatherModel.setSelected(true);
			}
		}
		notifyDataSetChanged();
	}

	//关闭所有分类
	private void closeAllClassify(){
		// Removes every level-2 and level-3 row by index, going backward, and clears their flags;
		// level-1 rows stay with beingAdd reset, so only the top level remains.
		if(dataListShow != null && dataListShow.size() != 0){
			int listLengh = dataListShow.size();
			for(int i = listLengh - 1;i >= 0 ;i--){
				KDGoodsFatherModel subModel = dataListShow.get(i);
				if(subModel.getLevel() != 1){
					subModel.setBeingAdd(false);
					subModel.setSelected(false);

					dataListShow.remove(i);
				}else{
					subModel.setBeingAdd(false);
				}
			}
		}
		notifyDataSetChanged();
	}



	/**
	 * 选择的position
	 *
	 * @param position
	 */
	public void setCheckPosition(int position) {
		// A different position first collapses everything, so position then indexes the
		// level-1-only list. Repeating the same position keeps the current expansion, and a row
		// that is already open is not inserted again.
		if(selectPosition != position) {
			closeAllClassify();
		}
		this.selectPosition = position;

		//证明该分类可以展开
		if(dataListShow.get(position).getSon_list() != null && dataListShow.get(position).getSon_list().size() != 0) {
			if(!dataListShow.get(position).isBeingAdd()) {
				dataListShow.addAll(position + 1, dataListShow.get(position).getSon_list());
				//证明二级分类已展开
				dataListShow.get(position).setBeingAdd(true);

				//判断是否在展开的集合中，是否需要展开三级分类
				dataListShow.get(position).getSon_list().get(0).setSelected(true);
				// secondIndex is never assigned in this class, so it stays 0 and each lookup here
				// reads the first child, the same child selected just above.
				if (dataListShow.get(position).getSon_list().get(secondIndex).getSon_list() != null && dataListShow.get(position).getSon_list().get(secondIndex).getSon_list().size() != 0) {
					if (!dataListShow.get(position).getSon_list().get(secondIndex).isBeingAdd()) {
						dataListShow.get(position).getSon_list().get(secondIndex).setBeingAdd(true);
						dataListShow.get(position).getSon_list().get(secondIndex).getSon_list().get(secondIndex).setSelected(true);
						// Grandchildren go in at position + 2, right after the first child
						// inserted at position + 1.
						dataListShow.addAll(position + 2, dataListShow.get(position).getSon_list().get(secondIndex).getSon_list());
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return dataListShow.size();
	}

	private int secondIndex;
	private int thirdIndex;




	/**
	 * Holds the category name text and the root view, which takes both the click listener and the
	 * background.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final TextView goodsCategoryName;
		public final View root;


		public ViewHolder(View view) {
			super(view);

			goodsCategoryName = (TextView) view.findViewById(R.id.goodsCategoryNameTV);
			root = view;
		}
	}

	OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {

		/**
		 * Receives the clicked view, selectPosition, the row's level and its cat_id.
		 */
		public void onItemClick(View view, int position,int level,String catid);

	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}


}
