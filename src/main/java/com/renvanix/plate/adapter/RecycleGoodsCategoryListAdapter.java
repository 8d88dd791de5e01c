/*
 * Shows a category tree of levels 1 to 3 as one flat RecyclerView list, dataShowList. Opening a
 * row inserts its son_list right after it, and choosing another branch removes the deeper rows.
 * setCheckPositionForClassfy does this editing, keeps selectPosition on the highlighted level-1
 * row, and uses mPosition and jianIndex to shift indexes past removed rows. onBindViewHolder draws
 * the highlight and level icons from that state, and row taps go to an external
 * OnItemClickListener with the flat index.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.KDGoodsFatherModel;

import java.util.ArrayList;
import java.util.List;

public class RecycleGoodsCategoryListAdapter extends RecyclerView.Adapter<RecycleGoodsCategoryListAdapter.ViewHolder> {

    /**
     * Flat index of the highlighted row, where -1 highlights none. It starts at 0, so the first
     * row is highlighted until setCheckPosition or a level-1 selection changes it.
     */
    private int selectPosition;

    private List<KDGoodsFatherModel> dataList;

    /**
     * The displayed list that this adapter edits. The constructor copies into it, so inserts and
     * removals leave the caller's list alone, although the model objects are shared.
     */
    private List<KDGoodsFatherModel> dataShowList = new ArrayList<KDGoodsFatherModel>();

    public List<KDGoodsFatherModel> getList() {
        return dataList;
    }


    public void setDataList(List<KDGoodsFatherModel> dataList) {
        this.dataList = dataList;
    }

    public List<KDGoodsFatherModel> getDataShowList() {
        return dataShowList;
    }

    public void setDataShowList(List<KDGoodsFatherModel> dataShowList) {
        this.dataShowList = dataShowList;
    }

    public Context mContext;

    public RecycleGoodsCategoryListAdapter(List<KDGoodsFatherModel> dataList, List<KDGoodsFatherModel> dataShowList, Context context) {
        this.dataList = dataList;

        this.mContext = context;

        this.dataShowList.clear();
        this.dataShowList.addAll(dataShowList);
    }

    @Override

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_goods_category_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final KDGoodsFatherModel model = dataShowList.get(position);
        viewHolder.goodsCategoryName.setText(dataShowList.get(position)
                .getCat_name());

        if (selectPosition != -1) {
            if (selectPosition == position) {
                viewHolder.root.setBackgroundResource(R.drawable.goods_category_list_bg_select);
                viewHolder.goodsCategoryName.setSelected(true);
            } else {
                viewHolder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
                viewHolder.goodsCategoryName.setSelected(false);
            }
        }else{
            viewHolder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
            viewHolder.goodsCategoryName.setSelected(false);
        }

        // This switch runs after the highlight step. For level 2 and 3 rows the text's selected
        // state therefore follows model.isSelected() rather than selectPosition. Level 2 uses the
        // sjx icons, level 3 the xyd icons, and level 1 no icon.
        switch (model.getLevel()){

            case 1:
                viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                break;
            case 2:
                if(model.isSelected()){
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_s,0,0,0);
                    viewHolder.goodsCategoryName.setSelected(true);
                }else{
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_no_s,0,0,0);
                    viewHolder.goodsCategoryName.setSelected(false);
                }


                break;

            case 3:
                if(model.isSelected()){
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_s, 0, 0, 0);
                    viewHolder.goodsCategoryName.setSelected(true);
                }else{
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_no_s, 0, 0, 0);
                    viewHolder.goodsCategoryName.setSelected(false);
                }
                break;
        }

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing catid drops any pending jump to a child category once the user taps.
                // The position passed on is the index captured at bind time.
                if (mOnItemClickListener != null) {
					catid=null;
                    mOnItemClickListener.onItemClick(v, position);

                }
            }
        });

    }

	private String catid;
	/**
	 * Stores catid, then selects and opens mPosition. If that opens a level-1 row, the newly
	 * inserted rows are searched for a cat_id equal to catid, and the listener is called with that
	 * flat index.
	 */
	public void setCheckPositionForClassfy(int mPosition,String catid) {
		this.catid = catid;
		setCheckPositionForClassfy(mPosition);
	}

	/**
	 * Count of rows removed above mPosition during the current selection. It is reset at the start
	 * of each call, so the chosen row's index can be shifted after removals.
	 */
	int jianIndex = 0;
	private int mPosition;
    public void setCheckPositionForClassfy(int mPosition) {

		/**
		 * 选中该分类并完成数组数据的增减
		 */
		jianIndex = 0;
		// Must be set before the close methods run, since they compare each removed index with
		// mPosition.
		this.mPosition=mPosition;
		KDGoodsFatherModel kdGoodsFatherModel = dataShowList.get(mPosition);
		if (kdGoodsFatherModel.getLevel() == 1) {
			// Reselecting the highlighted level-1 row skips closing, so its open children stay.
			if (selectPosition != mPosition) {
				selectPosition = mPosition;
				closeAllClassify();
			}
		} else if (kdGoodsFatherModel.getLevel() == 2) {
			// Picking a level-2 row removes every level-3 row and clears the flags of all rows
			// below level 1 before marking this one.
			closeAllClassify(3);
			kdGoodsFatherModel.setSelected(true);

		} else {
			setSelectFalse(kdGoodsFatherModel.getFid());
			kdGoodsFatherModel.setSelected(true);
		}

		/**
		 * 显示下一级列表
		 */
		int position = mPosition - jianIndex<0 ?0:mPosition - jianIndex;
		if (dataShowList.get(position).getSon_list() != null) {
			// Returns before notifyDataSetChanged. Each other branch clears this row's flag first,
			// so this is reached when the highlighted level-1 row is selected again.
			if (dataShowList.get(position).isBeingAdd() == true) {
				return;
			} else {

				// Children go directly after their parent, so opening B turns [A, B, C] into [A,
				// B, b1, b2, C]. The beingAdd flag stops a second insert.
				dataShowList.addAll(position + 1, dataShowList.get(position).getSon_list());
				dataShowList.get(position).setBeingAdd(true);

				// The catid jump fires only for the first expansion of a level-1 row, and catid is
				// cleared once a match is found.
				if(kdGoodsFatherModel.getLevel() == 1 && !TextUtils.isEmpty(catid)){
					for (int i = 0; i <dataShowList.size() ; i++) {
						if( dataShowList.get(i).getCat_id().equals(catid)){
							mOnItemClickListener.onItemClick(null,i);
							catid=null;
						}
					}
				}

			}
		}
		notifyDataSetChanged();
	}

	private void setSelectFalse(String fid) {

		if(dataShowList!=null && dataShowList.size()!=0){
			for (KDGoodsFatherModel kdGoodsFatherModel : dataShowList) {
				// Keeps the chosen level-3 row's parent (cat_id equal to its fid) selected and
				// marked opened, since its children stay shown. Every other row below level 1 is
				// cleared.
				if(kdGoodsFatherModel.getCat_id().equals(fid) && kdGoodsFatherModel.getLevel() == 2){
					kdGoodsFatherModel.setBeingAdd(true);
					kdGoodsFatherModel.setSelected(true);
				}else if(kdGoodsFatherModel.getLevel() != 1){
					kdGoodsFatherModel.setBeingAdd(false);
					kdGoodsFatherModel.setSelected(false);
				}
			}
		}
	}


	/**
	 * 关闭多余的分类
	 * @param level
	 */
	private void closeAllClassify(int level) {
		if(dataShowList!=null && dataShowList.size()!=0){
			int length = dataShowList.size();
			// Walks from the end so that removing index i does not shift rows still to be visited.
			// Each removal above mPosition increases jianIndex.
			for (int i=length-1;i>=0;i--) {
				KDGoodsFatherModel kdGoodsFatherModel = dataShowList.get(i);
				if (kdGoodsFatherModel.getLevel() != 1) {
					kdGoodsFatherModel.setBeingAdd(false);
					kdGoodsFatherModel.setSelected(false);
				}
				if(kdGoodsFatherModel.getLevel() == level){
					dataShowList.remove(i);
					if(mPosition>i){
						jianIndex++;
					}

				}
			}
		}
	}

	/**
	 * 关闭多余的分类
	 */
	private void closeAllClassify() {
		if (dataShowList != null && dataShowList.size() != 0) {
			int length = dataShowList.size();
			// Also clears flags on level-1 rows, so any of them can be opened again. Going
			// backwards keeps the remaining indexes valid.
			for (int i=length-1;i>=0;i--) {
				KDGoodsFatherModel kdGoodsFatherModel = dataShowList.get(i);
				kdGoodsFatherModel.setBeingAdd(false);
				kdGoodsFatherModel.setSelected(false);
				if (kdGoodsFatherModel.getLevel() != 1) {
					dataShowList.remove(kdGoodsFatherModel);
					if (mPosition > i) {
						jianIndex++;
					}
					if (mPosition > i) {
						// Keeps the highlight on the same row. In the C example, two removals
						// above index 4 move selectPosition from 4 to 2.
						selectPosition -= 1;
					}
					// Stops selectPosition from dropping below 0.
					selectPosition = selectPosition +0 < 0 ? 0 : selectPosition;
				}
			}
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView goodsCategoryName;

        public final View root;


        public ViewHolder(View v) {
            super(v);
            goodsCategoryName = (TextView) v
                    .findViewById(R.id.goodsCategoryNameTV);

            root = v;
        }
    }

    public interface OnItemClickListener {

        public void onItemClick(View view, int position);

    }

    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return dataShowList.size();
    }
    /**
     * Moves the highlight only; no rows are added or removed.
     */
    public void setCheckPosition(int selectPosition){
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

}
