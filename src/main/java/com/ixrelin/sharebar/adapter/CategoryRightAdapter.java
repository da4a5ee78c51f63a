/*
 * Feeds a RecyclerView with SubclassInfo entries shown as text chips, where one chip is styled as
 * selected. Data enters through addAllData and changes through changeSelected, delte and
 * clearData. Each of these calls notifies the RecyclerView, so onBindViewHolder restyles the rows
 * from each entry's isSelected flag. Clicks go to an OnItemClickListener, which must be registered
 * before rows are bound, because the click handler is attached during binding.
 */
package com.ixrelin.sharebar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.SubclassInfo;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightAdapter extends RecyclerView.Adapter<CategoryRightAdapter.MyViewHolder> {
    /**
     * List owned by the adapter. addAllData appends to it rather than replacing it.
     */
    protected List<SubclassInfo> mDatas=new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater minflater;

    public CategoryRightAdapter(Context context) {
        mContext = context;
        minflater = LayoutInflater.from(context);
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SubclassInfo data, int position);
    }

    /**
     * Appends the new entries, so repeated calls add up; call clearData first to show only a new
     * set.
     */
    public void addAllData(List<SubclassInfo> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Sets isSelected to 1 on every entry whose sonid equals categoryID and to 0 on all others.
     * For example, with sonids 3, 5 and 7 and categoryID 5, only the middle entry becomes
     * selected. An id that matches nothing deselects every entry.
     */
    public void changeSelected(int categoryID){
        for(SubclassInfo category:mDatas){
            if(category.getSonid()==categoryID){
                category.setIsSelected(1);
            }else{
                category.setIsSelected(0);
            }
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = minflater.inflate(R.layout.item_category_right, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    /**
     * Only asks the RecyclerView to rebind the item at pos; mDatas is left unchanged.
     */
    public void add(int pos){
        notifyItemChanged(pos);
    }

    /**
     * Removes the entry and then reports the removal, which keeps the adapter's count in step with
     * the RecyclerView. Every later item moves down one index.
     */
    public void delte(int pos){
        mDatas.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        SubclassInfo productCategoryBean = mDatas.get(i);

        myViewHolder.title.setText(productCategoryBean.getSonname());
        // Both branches set the text colour and the background, because a recycled holder may
        // still show the other state.
        if (productCategoryBean.getIsSelected()==1){
            myViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.white));
            myViewHolder.title.setBackgroundResource(R.drawable.shape_category_selected);
        }else{
            myViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.black));
            myViewHolder.title.setBackgroundResource(R.drawable.shape_category_unselected);
        }
        setItemEventClick(myViewHolder);
    }

    @Override
    public int getItemCount() {
        return mDatas!=null? mDatas.size():0;
    }

    /**
     * The position is read when the row is clicked, not when it is bound, so after delte shifts
     * the items the click reports the entry now shown. A row bound while no listener is set gets
     * no click handler.
     */
    protected void setItemEventClick(final MyViewHolder myViewHolder) {
        if (mOnItemClickListener != null) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    SubclassInfo data = mDatas.get(pos);
                    mOnItemClickListener.onItemClick(v, data, pos);
                }
            });
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
