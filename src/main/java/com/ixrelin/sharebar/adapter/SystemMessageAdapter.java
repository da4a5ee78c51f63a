/*
 * Supplies one row per system message, showing its time and content as text. Views are inflated
 * once and reused through a ViewHolder stored in each row's tag, and every bind rewrites both
 * texts from the item at that position.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.SystemMessageInfo;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	
        private Activity activity;
        private List<SystemMessageInfo> messageInfos;
        
        public SystemMessageAdapter(Activity content,List<SystemMessageInfo> data) {
        	
            this.activity = content;
            this.messageInfos = data;
        }
        
        /**
         * Holds the two text views of a row so that recycled rows skip findViewById.
         */
        class ViewHolder {
        	
            TextView tv_message_time;
            TextView tv_message_content;
        }
        
        @Override
        public int getCount() {
            return messageInfos.size();
        }
        
        @Override
        public SystemMessageInfo getItem(int position) {
        	return messageInfos.get(position);
        }
        
        @Override
        public long getItemId(int position) {
        	// The id is the position, so it changes if messages are inserted or removed.
        	return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            
        	final ViewHolder holder;
            // Inflates only when no recycled view is supplied; otherwise the holder comes from the
            // tag set below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_system_message, null);
                holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_system_message_time);
                holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_system_message_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
                
            // Both texts are set on every bind, so a recycled row never shows another message's
            // values.
            holder.tv_message_time.setText(messageInfos.get(position).getTime());
            holder.tv_message_content.setText(messageInfos.get(position).getContent());
                
            return convertView;
        }
}
