/*
 * Binds CategoryFatherModel categories to mylistiem rows, showing each category name and marking
 * one selected row with a grey background. The selected index starts at 0 and changes through
 * setSelection, and getView compares each position with it. Row taps go through a per-row
 * ClickListener to the listener set by setNewOnItemClickListener, which receives the tapped view
 * and its position.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.CategoryFatherModel;

import java.util.List;

public class KDMainCategoryAdapter extends BaseAdapter {
    private List<CategoryFatherModel> list;
    private Context mycontext;
    /**
     * Index of the highlighted row. setSelection only stores it, so the caller must call
     * notifyDataSetChanged for the colours to change.
     */
    private int COUNTSELECTED = 0;
    int c1=Color.parseColor("#F0F0F0");
    int c2=Color.parseColor("#FFFFFF");
    public KDMainCategoryAdapter(Context ct) {
        mycontext=ct;
    }
    
    @Override
    public int getCount() {
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    CategoryFatherModel model;
    @SuppressLint("NewApi") @Override public View getView(final int position, View contentView, ViewGroup parent) {
        Tag holder = null;
        
        if (contentView == null) {
            
            contentView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiem, parent, false);
            holder = new Tag();
            
            holder.listname = (TextView) contentView.findViewById(R.id.listname);
            holder.viewarrow=(ImageView)contentView.findViewById(R.id.viewarrow);
            
            contentView.setTag(holder);
        } else {
            holder = (Tag) contentView.getTag();
        }

        
        // Both colours are set so that a recycled row drops an old highlight: c1, light grey,
        // marks the selected row and c2, white, marks the rest.
        if(COUNTSELECTED==position){
            contentView.setBackgroundColor(c1);
        }else{
            contentView.setBackgroundColor(c2);
        }
        model = list.get(position);
        holder.listname.setText(model.getCat_name());
        // A new listener on each bind carries the current position, because a recycled view may
        // have served another row.
        contentView.setOnClickListener(new ClickListener(position)); 
        return contentView;
    }
    class Tag {
        
        public TextView  listname;
        
        public ImageView viewarrow;
        
    }
    class ClickListener implements View.OnClickListener {  
        
        protected int pos;
        
        public ClickListener(int position) {  
            pos = position;  
        }  
  
      @Override
      public void onClick(View v) {  
          if(newOnItemClickListener !=null){
              newOnItemClickListener.onItemClick(v, pos);
          }
      }
      
    }
    public AllCategoryMainAdapter.GoodMainOnItemClickListener getNewOnItemClickListener() {
        return newOnItemClickListener;
    }

    public void setNewOnItemClickListener(AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener) {
        this.newOnItemClickListener = newOnItemClickListener;
    }

    public void setList(List list) {
        this.list = list;
    }
    public List getList(){
        return this.list;
    }
    private AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener;
    public void setSelection(int i){
        COUNTSELECTED = i;
    }
    /**
     * Uses setBackground on Jelly Bean and later and setBackgroundDrawable before it, loading
     * drawableid from the context's resources.
     */
    @SuppressLint("NewApi") public void ChangeBackgroundResources(View thisView, int drawableid)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            thisView.setBackground(mycontext.getResources().getDrawable(drawableid));
        }else{
            thisView.setBackgroundDrawable(mycontext.getResources().getDrawable(drawableid));  
        }
    }

}
