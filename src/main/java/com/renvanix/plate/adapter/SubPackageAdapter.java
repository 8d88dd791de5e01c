/*
 * Renders one row per SubPackagePepopleModel: an avatar, or the entry's index when there is none,
 * its name, and either a no-goods notice or a nested list of goods rows built by getGoodsView. Add
 * and delete taps report the row position through clickSubPackageBtnEvent. Rows whose getFrom() is
 * 0 show the add button and hide the type label; any other value swaps the two. Views are recycled
 * through a ListViewItem holder kept in the view tag, so each toggle sets both the shown and the
 * hidden state.
 */
package com.renvanix.plate.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.SubPackageGoodsModel;
import com.renvanix.plate.model.SubPackagePepopleModel;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SubPackageAdapter extends BaseAdapter  {
	private List<SubPackagePepopleModel> list;
	private Context mycontext;
	/**
	 * Null until setSubPackageBtnEvent is called; both button handlers check it, so taps do
	 * nothing before a listener is set.
	 */
	clickSubPackageBtnEvent subPackageBtnEvent;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public List<SubPackagePepopleModel> getList() {
		return list;
	}

	public void setList(List<SubPackagePepopleModel> list) {
		this.list = list;
	}
	public SubPackageAdapter(Context context) {
		this.mycontext = context;
		inflater = LayoutInflater.from(mycontext);
		imageLoader=ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ListViewItem listViewItem;
		// Inflation and the findViewById lookups run only for a fresh row; a recycled row gets the
		// same holder back from its tag.
		if(view == null) {
			view = LayoutInflater.from(mycontext).inflate(R.layout.item_subpackage, viewGroup, false);
			listViewItem=new ListViewItem();
			listViewItem.tv_index=(TextView)view.findViewById(R.id.tv_index);
			listViewItem.img_head=(ImageView)view.findViewById(R.id.img_head);
			listViewItem.tv_no_goods=(TextView)view.findViewById(R.id.tv_no_goods);
			listViewItem.tv_add=(TextView)view.findViewById(R.id.tv_add);
			listViewItem.tv_detele=(TextView)view.findViewById(R.id.tv_detele);
			listViewItem.li_add=(LinearLayout)view.findViewById(R.id.li_add);
			listViewItem.tv_type=(TextView)view.findViewById(R.id.tv_type);
			listViewItem.name=(TextView)view.findViewById(R.id.name);
			view.setTag(listViewItem);
		} else {
			listViewItem=(ListViewItem)view.getTag();
		}
		SubPackagePepopleModel model=list.get(position);
		// With no avatar URL, the index text takes the image's place. Each branch hides the other
		// view, so a recycled row drops the previous entry's choice. Visibility is changed only
		// when it differs.
		if(TextUtils.isEmpty(model.getAvatar())){
			if(listViewItem.img_head.getVisibility()!=View.GONE){
				listViewItem.img_head.setVisibility(View.GONE);
			}
			if(listViewItem.tv_index.getVisibility()!=View.VISIBLE){
				listViewItem.tv_index.setVisibility(View.VISIBLE);
			}
			listViewItem.tv_index.setText(model.getIndex()+"");
		}else{
			if(listViewItem.tv_index.getVisibility()!=View.GONE){
				listViewItem.tv_index.setVisibility(View.GONE);
			}
			if(listViewItem.img_head.getVisibility()!=View.VISIBLE){
				listViewItem.img_head.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage(model.getAvatar(),listViewItem.img_head,SHTApp.options_cacheOnDisc);
		}
		// Listeners are replaced on every bind, so each one captures the current position rather
		// than the position the recycled row was first built for.
		listViewItem.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(subPackageBtnEvent!=null){
					subPackageBtnEvent.add(position);
				}
			}
		});
		listViewItem.tv_detele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(subPackageBtnEvent!=null){
					subPackageBtnEvent.delete(position);
				}
			}
		});
		if(model.getFrom()==0){
			if(listViewItem.tv_type.getVisibility()!=View.GONE){
				listViewItem.tv_type.setVisibility(View.GONE);
			}
			if(listViewItem.tv_add.getVisibility()!=View.VISIBLE){
				listViewItem.tv_add.setVisibility(View.VISIBLE);
			}
		}else{
			if(listViewItem.tv_type.getVisibility()!=View.VISIBLE){
				listViewItem.tv_type.setVisibility(View.VISIBLE);
			}
			if(listViewItem.tv_add.getVisibility()!=View.GONE){
				listViewItem.tv_add.setVisibility(View.GONE);
			}
		}
		// A null or empty goods list shows the no-goods text and labels the button "add goods".
		// Otherwise the button reads "modify goods" and the goods container is rebuilt.
		List<SubPackageGoodsModel> goodsList=model.getData();
		if(goodsList==null||goodsList.size()==0){
			listViewItem.tv_add.setText("添加商品");
			if(listViewItem.li_add.getVisibility()!=View.GONE){
				listViewItem.li_add.setVisibility(View.GONE);
			}
			if(listViewItem.tv_no_goods.getVisibility()!=View.VISIBLE){
				listViewItem.tv_no_goods.setVisibility(View.VISIBLE);
			}
		}else{
			listViewItem.tv_add.setText("修改商品");
			if(listViewItem.tv_no_goods.getVisibility()!=View.GONE){
				listViewItem.tv_no_goods.setVisibility(View.GONE);
			}
			if(listViewItem.li_add.getVisibility()!=View.VISIBLE){
				listViewItem.li_add.setVisibility(View.VISIBLE);
			}
			// Goods rows from the previous bind are removed first; without this, a recycled row
			// would stack goods from several entries.
			if(listViewItem.li_add.getChildCount()>0){
				listViewItem.li_add.removeAllViews();
			}
			for(SubPackageGoodsModel model1:goodsList){
				listViewItem.li_add.addView(getGoodsView(model1));

			}
		}
		listViewItem.name.setText(model.getName());
		return view;
	}
	class ListViewItem{
		public TextView tv_index;
		public ImageView img_head;
		public TextView tv_no_goods;
		public TextView tv_add;
		public TextView tv_detele;
        public LinearLayout li_add;
		public TextView tv_type;
		public TextView name;
	}
	/**
	 * Inflates one goods row with no parent, since the caller adds it to li_add. A count of 3
	 * shows as "x 3", and the price is shown after a yuan sign.
	 */
	private View getGoodsView(SubPackageGoodsModel model){
		View view= inflater.inflate(R.layout.item_goods,null);
		TextView name=(TextView)view.findViewById(R.id.name);
		name.setText(model.getProductName());
		TextView count=(TextView)view.findViewById(R.id.counts);
		count.setText("x "+model.getCount());
		TextView price=(TextView)view.findViewById(R.id.prices);
		price.setText("¥"+model.getProductPrice());
		return view;
	}
	/**
	 * Both callbacks receive the adapter position of the row whose button was tapped.
	 */
	public interface clickSubPackageBtnEvent{
		void add(int position);
		void delete(int position);
	}
	public void setSubPackageBtnEvent(clickSubPackageBtnEvent subPackageBtnEvent) {
		this.subPackageBtnEvent = subPackageBtnEvent;
	}
}
