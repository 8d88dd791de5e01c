/*
 * Binds KDGoodsModel products to item_kd_grid cells, showing image, name, price, sales or
 * new-product text, review count, cart quantity and flash-sale or format markers. setList supplies
 * the products and setGoodsId picks the one to highlight. getView recycles cells through the
 * ListViewItem holder and derives each marker from the model's flags. The add button passes the
 * tapped view, position, price, stock and packing charge to the gridAdd callback set by setAdd,
 * and products with formats hide that button. Each visibility is set on both branches, so recycled
 * cells do not keep the previous product's state.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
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
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.KDGoodsModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class KDGridviewAdapter extends BaseAdapter {
    private List<KDGoodsModel> list;
    Context mycontext;
    private ImageLoader imageLoader;
    /**
     * Product id of the cell to highlight; getView compares each model's product id with it, and a
     * null value highlights no cell.
     */
    private String goodsId;
    
    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public List<KDGoodsModel> getList() {
        return list;
    }

    public void setList(List<KDGoodsModel> list) {
        this.list = list;
    }

    public KDGridviewAdapter(Context ct) {
        mycontext=ct;
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public int getCount() {
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi") @Override public View getView(final int position, View contentView, ViewGroup parent) {
        ListViewItem item = null;
        
        // With no recycled cell, the layout is inflated and its views are cached in a holder
        // stored as the tag; otherwise that holder is reused.
        if (contentView == null) {
            
            contentView = LayoutInflater.from(mycontext).inflate(R.layout.item_kd_grid, parent, false);
            item = new ListViewItem();
            
            item.img = (ImageView) contentView.findViewById(R.id.img);
            item.add = (ImageView) contentView.findViewById(R.id.add);
            item.img_xianshi = (ImageView) contentView.findViewById(R.id.img_xianshi);
            item.name = (TextView) contentView.findViewById(R.id.name);
            item.reply = (TextView) contentView.findViewById(R.id.reply);
            item.sale = (TextView) contentView.findViewById(R.id.sale);
            item.price = (TextView) contentView.findViewById(R.id.price);
            item.counts=(TextView)contentView.findViewById(R.id.counts);
            item.te_guige=(TextView)contentView.findViewById(R.id.te_guige);
            item.oid_price=(TextView)contentView.findViewById(R.id.oid_price);
            item.li_main=(LinearLayout)contentView.findViewById(R.id.li_main);
            contentView.setTag(item);
        } else {
            item = (ListViewItem) contentView.getTag();
        }

        final KDGoodsModel model = list.get(position);
        // The cell whose product id equals goodsId gets the goods drawable and every other cell
        // gets the mainmenu drawable. Both branches set a background, so a recycled cell loses an
        // earlier highlight. A new goodsId shows only when getView runs again.
        if(model.getProduct_id().equals(goodsId)){
            item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.goods));
        }
        else
        {
            item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.mainmenu));
        }
        imageLoader.displayImage(model.getProduct_image(), item.img, SHTApp.options_cacheOnDisc);
        item.name.setText(model.getProduct_name());
        // The listener is rebuilt on each bind and captures this row's model, so price, stock and
        // packing charge come from the product now shown. The add field is read at tap time, and
        // while it is null the tap does nothing.
        item.add.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(add!=null){
                    add.add(v,position,model.getProduct_price(),model.getStock(),model.getPacking_charge());
                }
            }
        });
        //购物车数量显示
        if(model.counts>0)
        {if(item.counts.getVisibility()!=View.VISIBLE)
        {item.counts.setVisibility(View.VISIBLE);}
        item.counts.setText(model.counts+"");}
        else
        {if(item.counts.getVisibility()!=View.GONE)
        {item.counts.setVisibility(View.GONE);}}
        
        //秒杀
        if(model.isIs_seckill_price()){
            // In a flash sale the marker image shows, and the struck-through original price shows
            // only for products without formats. For example, is_seckill_price true with
            // has_format false shows the sale price beside a crossed-out o_price, while a product
            // not on sale hides both views.
            if(item.img_xianshi.getVisibility()!=View.VISIBLE)
            {item.img_xianshi.setVisibility(View.VISIBLE);}
            if(!model.isHas_format()){
                if(item.oid_price.getVisibility()!=View.VISIBLE)
                {item.oid_price.setVisibility(View.VISIBLE);}
                item.oid_price.setText("¥"+Utils.doubleTrans(model.getO_price()));
                item.oid_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
            if(item.oid_price.getVisibility()!=View.GONE)
            {item.oid_price.setVisibility(View.GONE);}}
        }else{
            if(item.img_xianshi.getVisibility()!=View.GONE)
            {item.img_xianshi.setVisibility(View.GONE);}
            if(item.oid_price.getVisibility()!=View.GONE)
            {item.oid_price.setVisibility(View.GONE);}
        }
        
        //特殊规格
        if(model.isHas_format()){
            // Products with formats show the format hint and hide the add button; plain products
            // show the add button and hide the hint.
            if(item.te_guige.getVisibility()!=View.VISIBLE)
            {item.te_guige.setVisibility(View.VISIBLE);}
            if(item.add.getVisibility()!=View.GONE)
            {item.add.setVisibility(View.GONE);}
        }else{
            if(item.te_guige.getVisibility()!=View.GONE)
            {item.te_guige.setVisibility(View.GONE);}
            if(item.add.getVisibility()!=View.VISIBLE)
            {item.add.setVisibility(View.VISIBLE);}
        }
        
      //特殊规格
        if(model.isHas_format()&&model.isIs_seckill_price()){
            // The trailing 起 is added only when the product both has formats and is in a flash
            // sale; in every other case the plain formatted price is shown.
            item.price.setText("¥"+Utils.doubleTrans(model.getProduct_price())+" 起");
        }else{
            item.price.setText("¥"+Utils.doubleTrans(model.getProduct_price()));
        }
        
        // product_sale is a string converted with stringToDouble. A value above zero shows the
        // sold text with the unit; otherwise is_new equal to 1 shows the new-product text, and any
        // other value clears the view, so a recycled cell never keeps old sales text.
        if(Utils.stringToDouble(model.getProduct_sale())>0){
            item.sale.setText("已售"+model.getProduct_sale()+model.getUnit());
        }else{
            if(model.getIs_new()==1)
            item.sale.setText("新品上市");
            else
            item.sale.setText("");
        }
        item.reply.setText("好评"+model.getProduct_reply());
        
        return contentView;
    }
    /**
     * Holder cached in each cell's tag so that binding skips findViewById.
     */
    class ListViewItem {
        public ImageView img;
        public TextView name ,reply,sale,price,counts,te_guige,oid_price;
        public ImageView add,img_xianshi;
        public LinearLayout li_main;
    }
    /**
     * Receiver for add taps; it is set through setAdd and read when the tap happens.
     */
    InterFaces.gridAdd add;

    public void setAdd(InterFaces.gridAdd add) {
        this.add = add;
    }

}
