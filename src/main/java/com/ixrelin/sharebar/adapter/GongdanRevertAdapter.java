/*
 * Renders the replies of a work order as chat-style rows. An entry with an empty or null type is
 * drawn in the ll_top layout as a staff reply with a fixed manager avatar. Any other entry is
 * drawn in the ll_right layout as the user's own message, with the head image URL held by
 * MyApplication. Both layouts are in the same inflated row, so getView shows one and hides the
 * other on every bind.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.GongdanRevertInfo;
import com.ixrelin.sharebar.view.CircleImageView;

import java.util.List;

public class GongdanRevertAdapter extends BaseAdapter {

    private Activity activity;
    private List<GongdanRevertInfo> mList;
    /**
     * Application object, used only to get the current user's head image.
     */
    private MyApplication app;

    public GongdanRevertAdapter(Activity mActivity, List<GongdanRevertInfo> list) {
        this.activity = mActivity;
        this.mList = list;
        // Throws ClassCastException if the application context is not a MyApplication.
        app = (MyApplication) activity.getApplicationContext();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_gongdan_revert,null);
            holder = new ViewHolder();

            holder.civ_gongdan_revert_head = (CircleImageView) convertView.findViewById(R.id.civ_gongdan_revert_head);
            holder.civ_gongdan_revert_head1 = (CircleImageView) convertView.findViewById(R.id.civ_gongdan_revert_head1);
            holder.tv_gongdan_name = (TextView) convertView.findViewById(R.id.tv_gongdan_name);
            holder.tv_gongdan_name1 = (TextView) convertView.findViewById(R.id.tv_gongdan_name1);
            holder.tv_gongdan_time = (TextView) convertView.findViewById(R.id.tv_gongdan_time);
            holder.tv_gongdan_time1 = (TextView) convertView.findViewById(R.id.tv_gongdan_time1);
            holder.tv_gongdan_content = (TextView) convertView.findViewById(R.id.tv_gongdan_content);
            holder.tv_gongdan_content1 = (TextView) convertView.findViewById(R.id.tv_gongdan_content1);
            holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
            holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // TextUtils.isEmpty treats null and "" alike, so an entry without a type counts as a staff
        // reply.
        if (TextUtils.isEmpty(mList.get(position).getType())){
            // Visibility is set in both branches because a recycled row may last have shown the
            // other kind of message.
            holder.ll_top.setVisibility(View.VISIBLE);
            holder.ll_right.setVisibility(View.GONE);
            holder.civ_gongdan_revert_head.setImageResource(R.mipmap.manager);
            holder.tv_gongdan_time.setText(mList.get(position).getAnswertime());
            // When answerperson is null or empty, the staff name falls back to "公司客服" (company
            // customer service).
            if (TextUtils.isEmpty(mList.get(position).getAnswerperson())){
                holder.tv_gongdan_name.setText("公司客服");
            }else {
                holder.tv_gongdan_name.setText(mList.get(position).getAnswerperson());
            }
            // The two content views are switched together with the layouts, so only one message
            // body shows in the row.
            holder.tv_gongdan_content.setVisibility(View.VISIBLE);
            holder.tv_gongdan_content1.setVisibility(View.GONE);
            holder.tv_gongdan_content.setText(mList.get(position).getAnswercontent());
        }else {
            holder.ll_top.setVisibility(View.GONE);
            holder.ll_right.setVisibility(View.VISIBLE);
            // Picasso shows touxiang2 while loading. The URL comes from the application, not from
            // the record, so every own message shows the current user's avatar.
            Picasso.with(activity).load(app.getHeadImage()).placeholder(R.mipmap.touxiang2).into(holder.civ_gongdan_revert_head1);
            holder.tv_gongdan_time1.setText(mList.get(position).getAnswertime());
            // Own messages are labelled "我" ("me").
            holder.tv_gongdan_name1.setText("我");
            holder.tv_gongdan_content.setVisibility(View.GONE);
            holder.tv_gongdan_content1.setVisibility(View.VISIBLE);
            holder.tv_gongdan_content1.setText(mList.get(position).getAnswercontent());
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_top;
        LinearLayout ll_right;
        CircleImageView civ_gongdan_revert_head;
        CircleImageView civ_gongdan_revert_head1;
        TextView tv_gongdan_time;
        TextView tv_gongdan_time1;
        TextView tv_gongdan_name;
        TextView tv_gongdan_name1;
        TextView tv_gongdan_content;
        TextView tv_gongdan_content1;
    }
}
