/*
 * A full-screen shopping-cart popup that lists the cart items and shows the item count, the
 * packing fee, the total and a pay button. The caller pushes a snapshot through setData, which
 * stores the totals and calls refresh. The plus and minus buttons on each row change those same
 * totals in place, change the item's counts, remove rows that reach zero and report each change to
 * the registered myClick. refresh sets the button's text and enabled state by comparing the total
 * with the minimum order amount, and dismisses the popup when the total is zero.
 */
package com.renvanix.plate.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.R;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.model.KDGoodsModel;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.Utils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class ShowCarPopupWindow extends PopupWindow {
	private Context _context;
	private ListView mlist;
	private TextView sjname,totalmoney,tools,bottom_add_text,clear,counts;
	private Button btn_sure;
	private RelativeLayout tv_diancan;
	private LinearLayout topli;
	private myAdapter adapter;
	private TextView tv_add_money;
	/**
	 * Total number of units in the cart, shown in counts; the clear action only acts when this is
	 * above zero.
	 */
	private int sums;
	private String extra_price;
	private InteractiveDialog mInteractiveDlg;
	/**
	 * dabao is the packing-fee total; sumMoney is the cart total with packing fees included (each
	 * add puts both price and fee into it); start_send_money is the minimum order amount that
	 * enables the pay button.
	 */
	private double dabao,sumMoney,start_send_money;
	/**
	 * Label for the enabled pay button; hideFenabo swaps it, and refresh and showAdd reapply it.
	 */
	private String TAG="去结算";
	private String store_name;
	@SuppressWarnings("unused")
	public ShowCarPopupWindow(Activity context,String sjtid) {
		super(context);
		_context=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.showcar, null);
		
		bottom_add_text=(TextView)mMenuView.findViewById(R.id.bottom_add_text);
		topli=(LinearLayout)mMenuView.findViewById(R.id.topli);
		btn_sure=(Button)mMenuView.findViewById(R.id.btn_sure);
		sjname=(TextView)mMenuView.findViewById(R.id.store_name);
		sjname.setText("购物车");
		tools=(TextView)mMenuView.findViewById(R.id.dabao);
		totalmoney=(TextView)mMenuView.findViewById(R.id.totalmoney);
		counts=(TextView)mMenuView.findViewById(R.id.counts);
		clear=(TextView)mMenuView.findViewById(R.id.clear);
		tv_add_money=(TextView)mMenuView.findViewById(R.id.tv_add_money);
		tv_add_money.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once the extra amount is accepted, pay is enabled even if the total is still
				// below the minimum.
				if(click!=null)
					click.addMoney();
				bottom_add_text.setVisibility(View.VISIBLE);
				tv_add_money.setVisibility(View.GONE);
				btn_sure.setText(TAG);
				btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.actionbarsearchbtn));
				btn_sure.setEnabled(true);
			}
		});
		adapter=new myAdapter();
		tv_diancan=(RelativeLayout)mMenuView.findViewById(R.id.tv_diancan);
		tv_diancan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(click!=null)
					click.gofenbao();
			}
		});
		mlist=(ListView)mMenuView.findViewById(R.id.mlist);
		mlist.setAdapter(adapter);
		// Runs with every total still zero, so it takes the sumMoney==0 branch and calls dismiss.
		refresh();
		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirm dialog is built once and reused on later taps.
				if(mInteractiveDlg == null){
		        	mInteractiveDlg = new InteractiveDialog(_context);
					mInteractiveDlg.setTitle("温馨提示");
					mInteractiveDlg.setSummary("确定清空购物车?");
					mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
						
						@Override
						public void onOk() {
							// Clearing zeroes counts on every listed item before click.clear;
							// without a listener or with sums at 0 nothing is cleared, but the
							// popup still closes.
							if(click!=null&&sums>0){
								final List<KDGoodsModel> tag = adapter.getList();
								if(tag!=null&&tag.size()!=0){
									final Iterator<KDGoodsModel> ITR = tag.iterator();
									while (ITR.hasNext()) {
										ITR.next().counts = 0;
									}
									click.clear();
								}else{
									if(click!=null)
										click.clear();
								}
							}
							dismiss();
						}
						
						@Override
						public void onCancel() {}
					});
		        }
				mInteractiveDlg.show();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(click!=null)
					click.gopay();
			}
		});
		
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		 this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {

						// A touch released above the top of view li counts as a tap outside the
						// panel and dismisses the popup; returning true consumes every touch on
						// the root.
						int height = mMenuView.findViewById(R.id.li).getTop();
						int y=(int)event.getY();
						
					
						if (event.getAction() == MotionEvent.ACTION_UP) {
							
							if (y < height) {
								dismiss();
							}
						}
						return true;
					}
				});
		topli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
	
	public String getExtra_price() {
		return extra_price;
	}


	public void setExtra_price(String extra_price) {
		this.extra_price = extra_price;
		// The same extra amount fills both the HTML link text and the bottom notice, so call this
		// before showAdd or refresh make either one visible.
		tv_add_money.setText(Html.fromHtml(_context.getResources().getString(R.string.addmoney, extra_price)));
		bottom_add_text.setText(_context.getString(R.string.addBottom, extra_price));
	}


	/**
	 * true means the extra amount was taken; false shows the add-money link only while the total
	 * is below the minimum and extra_price is non-empty and not "0".
	 */
	public void showAdd(boolean is) {
		if(is){
			tv_add_money.setVisibility(View.GONE);
			bottom_add_text.setVisibility(View.VISIBLE);
			bottom_add_text.setVisibility(View.VISIBLE);
			tv_add_money.setVisibility(View.GONE);
			btn_sure.setText(TAG);
			btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.actionbarsearchbtn));
			btn_sure.setEnabled(true);
		}else if(start_send_money>sumMoney){
			bottom_add_text.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(extra_price)&&!extra_price.equals("0"))
				tv_add_money.setVisibility(View.VISIBLE);
		}else{
			tv_add_money.setVisibility(View.GONE);
			bottom_add_text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the view tied to gofenbao and renames the pay button for the rest of this popup's
	 * life.
	 */
	public void hideFenabo(){
		if(tv_diancan!=null)
			tv_diancan.setVisibility(View.GONE);
		TAG="选好了";
		btn_sure.setText(TAG);
	}
	
	/**
	 * Lists with 8 or more items get a fixed 400dp height so the popup does not grow past it;
	 * shorter lists wrap their content. The list is kept by reference, so row edits change the
	 * caller's items.
	 */
	public void setData(List<KDGoodsModel> list,int count,double tools,double toal,double start_send){
		if(list!=null&&list.size()!=0&&list.size()>=8){
			int height=Utils.dip2px(400);// 列表较长时高度固定为400dp
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
			 mlist.setLayoutParams(params);
		}else{
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			 mlist.setLayoutParams(params);
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		start_send_money=start_send;
		this.dabao=tools;
		this.sumMoney=toal;
		this.sums=count;
		refresh();
	}
	
	private void refresh(){
		tools.setText("(打包费:￥"+Utils.doubleTrans(dabao)+")");
		// Example: minimum 20 and total 15.5 give a disabled button reading 还差￥4.5, since sub
		// returns 4.5.
		if(this.start_send_money>this.sumMoney){
			double s=sub(start_send_money, sumMoney);
			btn_sure.setText("还差￥"+Utils.doubleTrans(s));
			btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.btn_no_press));
			if(!TextUtils.isEmpty(extra_price)&&!extra_price.equals("0")&&!(tv_add_money.getVisibility()==View.VISIBLE)){
				tv_add_money.setVisibility(View.VISIBLE);
			}
			bottom_add_text.setVisibility(View.GONE);
			btn_sure.setEnabled(false);
		}else{
			btn_sure.setText(TAG);
			btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.actionbarsearchbtn));
			btn_sure.setEnabled(true);
			bottom_add_text.setVisibility(View.GONE);
			if(!(tv_add_money.getVisibility()==View.GONE))
				tv_add_money.setVisibility(View.GONE);
		}
		if(this.dabao>0){
			tools.setVisibility(View.VISIBLE);
		}else{
			tools.setVisibility(View.GONE);
		}
		totalmoney.setText("￥ "+Utils.doubleTrans(sumMoney));
		counts.setText(""+sums);
		// Removing the last item brings the total to zero, which closes the popup.
		if(this.sumMoney==0)
			dismiss();
	}
	
	class myAdapter extends BaseAdapter {
		private List<KDGoodsModel> list;

		public myAdapter(){
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView never asks for rows from it.
			return list==null?0:list.size();
		}

		

		public List<KDGoodsModel> getList() {
			return list;
		}


		public void setList(List<KDGoodsModel> list) {
			this.list = list;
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
			// The row views are cached in a Tag stored on each recycled view, so findViewById runs
			// only when a row is first inflated.
			Tag tag;
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.cariteminfo, parent, false);
				tag = new Tag();
				tag.Name = (TextView) convertView.findViewById(R.id.sjname);
				tag.price= (TextView) convertView.findViewById(R.id.price);
				tag.counts = (TextView) convertView.findViewById(R.id.numcounts);
				tag.add = (ImageView) convertView.findViewById(R.id.add);
				tag.jian = (ImageView) convertView.findViewById(R.id.jian);
				tag.attribute = (TextView) convertView.findViewById(R.id.attribute);
				convertView.setTag(tag);
			}else{
				tag = (Tag) convertView.getTag();
			}
			
			final KDGoodsModel item=list.get(position);
			if(TextUtils.isEmpty(item.getDetail())){ 
				if(!(tag.attribute.getVisibility()==View.GONE))
					tag.attribute.setVisibility(View.GONE);
			}else{
				if(!(tag.attribute.getVisibility()==View.VISIBLE))
					tag.attribute.setVisibility(View.VISIBLE);
				LogcatUtil.println("ShowCarPopupWindow myAdapter,"+item.getDetail());
				// Dashes in the detail become spaces, and the HTML is reduced to plain text.
				String de = item.getDetail().replaceAll("-"," ");
				tag.attribute.setText(Html.fromHtml(de).toString());
			}
			tag.counts.setText(""+item.counts);
			tag.price.setText("￥ "+Utils.doubleTrans(item.getProduct_price()));
			tag.Name.setText(item.getProduct_name());
			// New listeners are made on every bind so they capture this row's position, price and
			// packing charge.
			tag.add.setOnClickListener(new clickButtom(item.getProduct_price(),true,position,item.getPacking_charge()));
			tag.jian.setOnClickListener(new clickButtom(item.getProduct_price(),false,position,item.getPacking_charge()));
			return convertView;

		}
		
		class clickButtom implements View.OnClickListener {
			private boolean isAdd=false;
			private double cprice,tools;
			private int position;
			private KDGoodsModel model;
			public clickButtom(double price,boolean is,int position,double tools){
				this.cprice=price;
				this.isAdd=is;
				this.position=position;
				this.tools=tools;
			}
			@Override
			public void onClick(View v) {
				// The model is looked up by position in the current list at click time.
				model = (KDGoodsModel) adapter.getList().get(position);
				if(isAdd){
					if(model.counts<0)
						return;
					// A stock of -1 skips both stock checks; otherwise adding stops at the stock
					// level, or when the minimum purchase is larger than the stock.
					if(model.getStock()!=-1){
						if(model.counts >= model.getStock()){
							Toast.makeText(_context, "库存不足！", 0).show();
							return;
						}
						if(model.getMin_num()>0&&model.getMin_num()>model.getStock()){
							Toast.makeText(_context, "库存不足！", 0).show();
							return;
						}
					}
					// For these items reaching max_num does not block the add: the toast shows and
					// this unit, and later ones, are charged at getO_price. Example: max 2 and
					// counts 2 mean the third unit costs the getO_price amount.
					if(model.isIs_seckill_price()&&model.getLimit_type()!=1){
						if(model.getMax_num()>0){// 限购
							if(model.counts >= model.getMax_num()){
								ToastUtils.showToast(_context, _context.getResources().getString(R.string.limitbuy, model.getMax_num(),model.getUnit()));
								cprice=model.getO_price();
							}
						}
					}else if(model.getMax_num()>0){// 限购
						if(model.counts >= model.getMax_num()){
							if(model.getLimit_type()==0){
								ToastUtils.showToast(_context, _context.getResources().getString(R.string.limitDicountForCount1, model.getMax_num(),model.getUnit()));
							}else{
								ToastUtils.showToast(_context, _context.getResources().getString(R.string.limitDicountForCount2, model.getMax_num(),model.getUnit()));
							}
							return;
						}
					}
					// One unit adds its price plus its packing charge to sumMoney, and the charge
					// to dabao, before the listener gets the new count.
					sums++;
					sumMoney=sum(sumMoney, cprice);
					dabao=sum(dabao, tools);
					sumMoney=sum(sumMoney, tools);
					model.counts++;
					if(click!=null)
					click.add(cprice, tools, model.isHas_format(), model.getProduct_id(), model.getDetail(), model.counts);
				}else{
					if(model.counts<=0)
						return;
					// Removing a unit bought above the limit takes back the getO_price amount,
					// matching what the add charged.
					if(model.isIs_seckill_price()){
						if(model.getMax_num() > 0&&model.counts> model.getMax_num()){// 超出限购数量
							cprice = model.getO_price();
						}
					}

					// At or below min_num the whole minimum batch goes at once. Example: min 3,
					// counts 3, price 5, charge 1 give sums −3, sumMoney −15−3, dabao −3, and the
					// row is removed. The listener gets the charge multiplied by min_num but the
					// price for one unit.
					if(model.getMin_num()>0&&model.counts<=model.getMin_num()){
						sums=sums-model.getMin_num();
						sumMoney=sub(sumMoney, Utils.mul(cprice, model.getMin_num()));
						dabao=sub(dabao, Utils.mul(tools, model.getMin_num()));
						model.counts = 0;
						sumMoney=sub(sumMoney, Utils.mul(tools, model.getMin_num()));
						if (model.counts == 0) {
							adapter.getList().remove(position);
						}
						if(click!=null)
							click.jian(cprice, Utils.mul(tools, model.getMin_num()), model.isHas_format(), model.getProduct_id(), model.getDetail(), model.counts,true,model.getMin_num());
					}else{
						sums--;
						sumMoney=sub(sumMoney, cprice);
						dabao=sub(dabao, tools);
						model.counts--;
						sumMoney=sub(sumMoney, tools);
						if (model.counts == 0) {
							adapter.getList().remove(position);
						}
						if(click!=null)
							click.jian(cprice, tools, model.isHas_format(), model.getProduct_id(), model.getDetail(), model.counts,false,model.getMin_num());
					}
				}
				// refresh updates totals and may dismiss before the list redraws without the
				// removed row.
				refresh();
				adapter.notifyDataSetChanged();
			}
			
		}
		
	}
	
	class Tag {
		public TextView Name,price,attribute,counts;
		public ImageView add,jian;
	}

	/**
	 * May be null; every call on it is guarded.
	 */
	myClick click;

	public void setClick(myClick click) {
		this.click = click;
	}

	public interface myClick {
		/**
		 * counts is the item's count after the change; for jian, ismoreMin means a whole min_num
		 * batch was removed.
		 */
		void add(double price,double tools,boolean isAttr,String productid,String attr,int counts);
		void jian(double price,double tools,boolean isAttr,String productid,String attr,int counts,boolean ismoreMin,int minCount);
		void gofenbao();
		void clear();
		void addMoney();
		void gopay(); 
		
	}

	
	/**
	 * Building the BigDecimal from Double.toString keeps decimal results exact: sub(0.3, 0.1)
	 * gives 0.2, while plain double subtraction gives 0.19999999999999998.
	 */
	public double sub(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));  
        BigDecimal b2 = new BigDecimal(Double.toString(v2));  
        return b1.subtract(b2).doubleValue();  
    }  
	
	/**
	 * Same exact-decimal approach for multiplication; the row buttons use Utils.mul instead.
	 */
	public static double mul(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));  
        BigDecimal b2 = new BigDecimal(Double.toString(v2));  
        return b1.multiply(b2).doubleValue();  
    } 
	
	public double sum(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    } 
	
}
