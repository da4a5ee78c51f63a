/*
 * A RecyclerView adapter that shows DynamicImagesInfo pictures as square thumbnails, sized so that
 * three fit across the screen width minus 50dp, and loads each one with Picasso. A click listener,
 * if one is set, reports the tapped thumbnail's current layout position.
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

public class LatelyPhotoAdapter extends RecyclerView.Adapter<LatelyPhotoAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<DynamicImagesInfo> mImagesList;

    /**
     * onBindViewHolder checks this field, so only items bound after it is set get a click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_big_photo;

        public MyViewHolder(View view) {
            super(view);
            iv_big_photo = (ImageView) view.findViewById(R.id.iv_big_photo);
        }
    }

    public LatelyPhotoAdapter(Context context, List<DynamicImagesInfo> dataList) {
        mInflater = LayoutInflater.from(context);
        mImagesList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                R.layout.item_big_photo, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //获取系统宽度
        WindowManager wm = (WindowManager) mInflater.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // For example, a 1080 px screen at density 3 has 50dp = 150 px, giving (1080 - 150) / 3 =
        // 310 px per side.
        final int Mywidth = (width - MyUtils.dp2px(mInflater.getContext(), 50.0F)) / 3;
        //设置ImageView的参数
        holder.iv_big_photo.setLayoutParams(new LinearLayout.LayoutParams
                (Mywidth, Mywidth));
        // Picasso rejects an empty path, so a fixed non-empty string is written into the model
        // item itself, and every later bind of that item sees the replacement.
        if (TextUtils.isEmpty(mImagesList.get(position).path)) {
            mImagesList.get(position).path = "url是空";
        }
        // The image is decoded at 200 by 200 and center-cropped, then shown in the square view,
        // with the moren placeholder while it loads.
        Picasso.with(mInflater.getContext())
                .load(mImagesList.get(position).path)
                .resize(200, 200)
                .centerCrop()
                .placeholder(R.mipmap.moren)
                .into(holder.iv_big_photo);
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects where the holder sits now
                    // rather than where it was when it was bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mImagesList.size();
    }
}
