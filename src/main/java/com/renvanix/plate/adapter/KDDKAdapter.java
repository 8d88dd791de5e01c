/*
 * Binds a list of KDDDModel orders to item_kddk rows, showing order number, image, name, quantity,
 * total price, creation time, a status label and an optional action button. setList supplies the
 * data. getView inflates or recycles a row through the ListViewItem holder, fills it, and derives
 * both the button and the label from the paid and status fields. Button taps pass the row position
 * to the listener given by setClickBtn. That field is read at tap time, so it may be set after
 * rows are shown; while it is null, taps do nothing.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.KDDDModel;

import java.util.List;

@SuppressLint("NewApi")
public class KDDKAdapter extends BaseAdapter {
    private List<KDDDModel> list;
    private Context mycontext;
    private ImageLoader imageLoader;
    /**
     * Fixed text colours shared by every row; the status label and the button pick from these
     * four.
     */
    private static final int huise= Color.parseColor("#888888");
    private static final int hongse=Color.parseColor("#f20022");
    private static final int lvse=Color.parseColor("#06c1ae");
    private static final int huangse=Color.parseColor("#ff9600");
    
    public List<KDDDModel> getList() {
        return list;
    }

    /**
     * Stores the given list without copying it, so later changes to it appear once the view is
     * refreshed; a null list makes getCount return 0.
     */
    public void setList(List list) {
        this.list = list;
    }

    public KDDKAdapter(Context ct) {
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

    @Override public View getView(final int position, View contentView, ViewGroup parent) {
        ListViewItem item = null;
        
        // A null contentView means there is no recycled row, so the layout is inflated once and
        // its child views are cached in a holder kept as the view's tag; recycled rows reuse that
        // holder instead of searching again.
        if (contentView == null) {
            
            contentView = LayoutInflater.from(mycontext).inflate(R.layout.item_kddk, parent, false);
            item = new ListViewItem();
            
            item.bianhao = (TextView) contentView.findViewById(R.id.bianhao);
            item.sjname = (TextView) contentView.findViewById(R.id.sjname);
            item.num = (TextView) contentView.findViewById(R.id.num);
            item.price = (TextView) contentView.findViewById(R.id.price);
            item.imageView = (ImageView) contentView.findViewById(R.id.img);
            item.time = (TextView) contentView.findViewById(R.id.time);
            item.btn_sure=(TextView)contentView.findViewById(R.id.btn_sure);
            item.type=(TextView)contentView.findViewById(R.id.type);
            contentView.setTag(item);
        } else {
            item = (ListViewItem) contentView.getTag();
        }

        final KDDDModel model = list.get(position);
        item.bianhao.setText(model.getReal_orderid());
        imageLoader.displayImage(model.getImage(), item.imageView, SHTApp.options_cacheOnDiscWithRound);
        item.sjname.setText(model.getName());
        item.num.setText("数量:"+model.getNum());
        item.price.setText("总价: ¥"+model.getPrice());
        item.time.setText(model.getCreate_time());
        // An unpaid order with status below 2 or equal to 7 gets the red pay button, status 2 gets
        // the orange review button whatever paid is, and every other case hides it. For example,
        // paid=1 with status=0 hides the button while the label shows grey text. Every branch sets
        // visibility because a recycled row may still carry the previous row's button.
        int paid=model.getPaid();
        int status=model.getStatus();
        if(paid==0&&(status<2||status==7)){
            if(item.btn_sure.getVisibility()!=View.VISIBLE){
            	item.btn_sure.setVisibility(View.VISIBLE);}
            item.btn_sure.setText("去支付");
            item.btn_sure.setTextColor(hongse);
            item.btn_sure.setBackground(mycontext.getResources().getDrawable(R.drawable.hongse_border));
            
        }else if(status == 2){
            if(item.btn_sure.getVisibility()!=View.VISIBLE)
                {item.btn_sure.setVisibility(View.VISIBLE);}
            item.btn_sure.setText("去评价");
            item.btn_sure.setTextColor(huangse);
            item.btn_sure.setBackground(mycontext.getResources().getDrawable(R.drawable.huangse_border));
        }else{
            if(item.btn_sure.getVisibility()!=View.GONE)
            {item.btn_sure.setVisibility(View.GONE);}
        }
        // The label follows status alone except for 0, where paid=0 gives red text and any other
        // paid value gives grey text; statuses with no case leave the label as it was.
        switch (status) {
        case 0:
            if(paid==0){
                item.type.setText("待付款");
                item.type.setTextColor(hongse);}
            else
            {
            item.type.setText("未接单");
             item.type.setTextColor(huise);}
             break;
        case 1:
            item.type.setText("未消费");
            item.type.setTextColor(lvse);
             break;
        case 2:
             //待评价
            item.type.setText("待评价");
            item.type.setTextColor(huangse);
             break;
        case 3:
             //完成
             item.type.setText("已评价");
             item.type.setTextColor(lvse);
             break;
        case 4:
             item.type.setText("已退款");
             item.type.setTextColor(huise);
             break;
        case 5:
             item.type.setText("已取消");
             item.type.setTextColor(huise);
             break;
        case 7:
            item.type.setText("分配到自提点");
            item.type.setTextColor(huise);
            break;
        case 8:
            item.type.setText("发货到自提点");
            item.type.setTextColor(huise);
            break;
        case 9:
            item.type.setText("自提点接货");
            item.type.setTextColor(huise);
             break;
        case 10:
            item.type.setText("自提点发货");
            item.type.setTextColor(huise);
             break;

        default:
            break;
        }
        // A new listener is attached on every bind, so the captured position matches the row now
        // shown rather than the one the recycled view held before.
        item.btn_sure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(clickBtn!=null){
                clickBtn.clickBtn(position);
                }
            }
        });
        return contentView;
    }
    /**
     * View holder stored in each row's tag; its fields are looked up once, at inflation.
     */
    class ListViewItem {
        public TextView sjname,bianhao,num,price,btn_sure;
        public ImageView imageView;
        public TextView time;
        public TextView type;
    }
    /**
     * Callback for the action button; it receives the adapter position, which indexes the list
     * returned by getList.
     */
    public interface onClickBtn{
        public void clickBtn(int i);
    }
    onClickBtn clickBtn;

    public void setClickBtn(onClickBtn clickBtn) {
        this.clickBtn = clickBtn;
    }

}
