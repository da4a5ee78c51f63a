/*
 * Supplies subcategory rows for a list or grid, each with a name and an image that Picasso loads
 * from the server, resizes to a 65 dp square, crops to the centre and decodes as RGB_565. Views
 * are inflated once and reused through a ViewHolder kept in each row's tag, and each bind reads
 * the item at its position.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.SubclassInfo;
import com.ixrelin.sharebar.utils.MyUtils;

import java.util.List;

public class SubclassAdapter extends BaseAdapter {
	
        private String TAG = "TAG--SubclassAdapter";
        
        private Activity activity;
        private List<SubclassInfo> subclassInfos;
        
        public SubclassAdapter(Activity mActivity,List<SubclassInfo> infos) {
        	
                this.activity = mActivity;
                subclassInfos = infos;
        }
        
        class ViewHolder {
        	ImageView iv_sunclass_headimage;// 子类图片
        	TextView tv_subclass_name;//子类名称
        }
        
        @Override
        public int getCount() {
                return subclassInfos.size();
        }
        
        @Override
        public SubclassInfo getItem(int position) {
        	return subclassInfos.get(position);
        }
        
        @Override
        public long getItemId(int position) {
        	return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;
                // Inflates and looks up the views only for a new row; a recycled row takes its
                // holder back from the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_subclass_list, null);
                    holder.iv_sunclass_headimage = (ImageView) convertView.findViewById(R.id.iv_sunclass_headimage);
                    holder.tv_subclass_name = (TextView) convertView.findViewById(R.id.tv_subclass_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                
                // The item's url is appended to the server base with no separator added, so getUrl
                // must supply the leading slash. No placeholder is set, and Picasso cancels the
                // previous request when a recycled view is bound again.
                Picasso.with(activity)
                //加载图片
                .load("https://www.shop-host.example"+subclassInfos.get(position).getUrl())
                //不设置图片加载大小的话，图片会被撑开显示原图大小
                .resize(MyUtils.dp2px(activity, 65.0F), MyUtils.dp2px(activity, 65.0F))
                //设置中心截图
                .centerCrop()
                //设置图片大小配置（RGB_565，使图片在手机上像素低显示更高效）
                .config(Bitmap.Config.RGB_565)
                //需要显示到的布局
                .into(holder.iv_sunclass_headimage);
                
                // The name is bound after the image request starts, so it appears at once while
                // the image loads asynchronously.
                holder.tv_subclass_name.setText(subclassInfos.get(position).getSonname());
                
                return convertView;
        }

}
