/*
 * Shows FavourListInfo entries, each row holding an avatar loaded with Picasso, a username and an
 * elapsed-time label. The list passed to the constructor is used directly. getView binds each row
 * through a cached ViewHolder.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.FavourListInfo;

import java.util.List;

public class FavourListAdapter extends BaseAdapter {

    Activity activity;
    List<FavourListInfo> favourListInfos;

    public FavourListAdapter(Activity mActivity,List<FavourListInfo> list) {
        this.activity = mActivity;
        this.favourListInfos = list;
    }

    @Override
    public int getCount() {
        return favourListInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return favourListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetches the record before the recycling check; an out-of-range position throws here,
        // before any view is inflated.
        FavourListInfo favourListInfo = favourListInfos.get(position);
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_favour_list,null);

            holder.head = (ImageView) convertView.findViewById(R.id.civ_favour_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_favour_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_favour_time);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Picasso loads the image asynchronously into the ImageView. The record's head image value
        // is appended to a fixed server base, so it is expected to be a relative path.
        Picasso.with(activity).load("https://app2.server.example:88/"+favourListInfo.getHeadimages()).into(holder.head);
        holder.name.setText(favourListInfo.getUsername());
        // An empty elapsed time shows "刚刚" ("just now"). Calling isEmpty on null would throw, so
        // elapsetime must be non-null.
        if (favourListInfo.getElapsetime().isEmpty()){
            holder.time.setText("刚刚");
        }else {
            holder.time.setText(favourListInfo.getElapsetime());
        }

        return convertView;
    }

    class ViewHolder{
        ImageView head;
        TextView name;
        TextView time;
    }
}
