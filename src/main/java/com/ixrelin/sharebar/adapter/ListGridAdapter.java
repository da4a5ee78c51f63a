/*
 * RecyclerView adapter that shows a list of DynamicImagesInfo as square image cells, with three
 * cells fitting across the screen width. Each bind works out the cell side from the current
 * display width. It then loads the item's path through Picasso into the cell's ImageView and, if a
 * listener was set beforehand, attaches a click handler. The caller's list is stored as given, and
 * binding may overwrite an item's path in that list.
 */
package com.ixrelin.sharebar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.DynamicImagesInfo;
import com.ixrelin.sharebar.utils.MyUtils;

import java.util.List;

/**
 * 图片gridView适配器
 */
public class ListGridAdapter extends RecyclerView.Adapter<ListGridAdapter.MyViewHolder>{
    private LayoutInflater mInflater;


    private List<DynamicImagesInfo> mImagesList;


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Only rows bound after this call get a click handler, because the listener is checked in
     * onBindViewHolder; rows already on screen keep none until they are rebound.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public ListGridAdapter(Context context, List<DynamicImagesInfo> dataList) {
        mInflater = LayoutInflater.from(context);
        mImagesList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the item view to itself; the parent
        // is passed only so layout params from the item layout are honoured.
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_big_photo, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        WindowManager wm = (WindowManager) mInflater.getContext().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

        // Example: a 1080 px wide display at density 3 gives dp2px(24) = 72, so (1080 - 72) / 3 =
        // 336 px per side; integer division drops any remainder.
        int Mywidth = (width - MyUtils.dp2px(mInflater.getContext(), 24.0F)) / 3;

        // The same value for width and height keeps every cell square, whatever size the item
        // layout declares.
        holder.iv_big_photo.setLayoutParams(new LinearLayout.LayoutParams(Mywidth, Mywidth));
        // Picasso rejects an empty path string, so a non-empty marker is put in its place.
        if (TextUtils.isEmpty(mImagesList.get(position).path)) {
            // The marker is written into the shared list element, so the model keeps it after the
            // row is bound.
            mImagesList.get(position).path = "url是空";
        }
        // The bitmap is decoded at 200x200 and centre-cropped regardless of the computed cell
        // side; the placeholder shows until loading finishes or if it fails.
        Picasso.with(mInflater.getContext()).load(mImagesList.get(position).path).resize(200, 200)
                .centerCrop().placeholder(R.mipmap.moren).into(holder.iv_big_photo);
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it matches the row's current place even after items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no cells.
        return mImagesList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_big_photo;

        public MyViewHolder(View view) {
            super(view);
            iv_big_photo = (ImageView) view.findViewById(R.id.iv_big_photo);
        }
    }
}
