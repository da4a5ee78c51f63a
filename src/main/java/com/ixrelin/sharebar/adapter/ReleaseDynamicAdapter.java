/*
 * Shows a list of bitmaps in a RecyclerView, one item_release_photo row per bitmap, and reports
 * taps to a listener that the page sets. The constructor keeps the caller's list itself rather
 * than a copy, so item count and binding read it directly. The page that owns the list must change
 * it and then notify the adapter.
 */
package com.ixrelin.sharebar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrelin.sharebar.R;

import java.util.List;

/**
 * 发布页里已选图片的预览，点一张图片回调它的位置（页面确认后删除）
 */
public class ReleaseDynamicAdapter extends RecyclerView.Adapter<ReleaseDynamicAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    /**
     * This is the caller's own list, not a copy, so removals the page makes show up here once it
     * calls a notify method.
     */
    private List<Bitmap> mBitmapList;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until the page sets it; taps are ignored while it is null.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ReleaseDynamicAdapter(Context context, List<Bitmap> bitmapList) {
        mInflater = LayoutInflater.from(context);
        mBitmapList = bitmapList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_release_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.iv_release_photo.setImageBitmap(mBitmapList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays current after earlier items move without a rebind. For example,
                    // tapping the third row after the first was removed reports 1.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBitmapList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_release_photo;

        public MyViewHolder(View view) {
            super(view);
            iv_release_photo = (ImageView) view.findViewById(R.id.iv_release_photo);
        }
    }
}
