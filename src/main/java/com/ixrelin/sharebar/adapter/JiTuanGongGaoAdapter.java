/*
 * Shows group notices in a ListView, with the issue time, a bracketed title, an HTML description
 * and a picture loaded by Picasso for each row. Read state is cached in map, keyed by each
 * notice's myid with its isread value. The constructor and refresh fill this map, and getView
 * colours the title black_font when the value is 1 and unisread otherwise. Every notice shown must
 * have its myid in map, so refresh has to run after new notices are added to the list.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.JiTuanGongGaoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集团公告适配器
 */
public class JiTuanGongGaoAdapter extends BaseAdapter {
    private List<JiTuanGongGaoInfo> mList;
    private Activity activity;
    /**
     * Raw map from myid to isread; if two notices share a myid, the later one in the list decides
     * the value.
     */
    private Map map = new HashMap();


    public JiTuanGongGaoAdapter(Activity mActivity, List<JiTuanGongGaoInfo> info) {
        this.activity = mActivity;
        this.mList = info;
        for (int i = 0; i < mList.size(); i++) {
            map.put(mList.get(i).getMyid(), mList.get(i).getIsread());
        }
    }

    /**
     * Existing keys are overwritten with current isread values, and keys of notices no longer in
     * the list are kept.
     */
    public void refresh() {
        this.notifyDataSetChanged();
        for (int i = 0; i < mList.size(); i++) {
            map.put(mList.get(i).getMyid(), mList.get(i).getIsread());
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public JiTuanGongGaoInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_jituan_gonggao1, null);
            holder.tv_jituan_time = (TextView) convertView.findViewById(R.id.tv_jituan_time);
            holder.tv_jituan_title = (TextView) convertView.findViewById(R.id.tv_jituan_title);
            holder.tv_jituan_content = (TextView) convertView.findViewById(R.id.tv_jituan_content);
            holder.iv_jituan_photo = (ImageView) convertView.findViewById(R.id.iv_jituan_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The colour comes from the cached value, not from the item itself, so a change to an
        // item's isread shows only after refresh.
        if ((int) map.get(mList.get(position).getMyid()) == 1) {
            holder.tv_jituan_title.setTextColor(activity.getResources().getColor(R.color.black_font));
        } else {
            holder.tv_jituan_title.setTextColor(activity.getResources().getColor(R.color.unisread));
        }
        holder.tv_jituan_time.setText(mList.get(position).getIssuetime());
        // A title X is shown as "【X】".
        holder.tv_jituan_title.setText("【" + mList.get(position).getTitle() + "】");
        // The description is parsed as HTML so its tags render as styling; an empty description
        // sets the text to "" explicitly, so a recycled row does not keep the previous notice's
        // text.
        if (!TextUtils.isEmpty(mList.get(position).getDescription())) {
            Spanned t = Html.fromHtml(mList.get(position).getDescription());
            holder.tv_jituan_content.setText(t);
        } else {
            holder.tv_jituan_content.setText("");
        }
        // The notice's url is appended to the upload base path and loaded straight into the row's
        // image view.
        Picasso.with(activity).load("https://www.notices.example/data/upload/" + mList.get(position).getUrl()).into(holder.iv_jituan_photo);
        return convertView;
    }

    class ViewHolder {
        TextView tv_jituan_time, tv_jituan_title, tv_jituan_content;
        ImageView iv_jituan_photo;
    }
}
