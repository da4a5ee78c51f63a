/*
 * ListView adapter for a list of comments, where each row shows an avatar, a user name, an elapsed
 * time and the comment text with emoji rendered. The avatar URL is built by joining a fixed base
 * address with the item's image path, and Picasso loads it asynchronously. An empty elapsed time
 * is replaced by a fixed label. The comment text goes through EmojiParser and then
 * ParseEmojiMsgUtil before it is displayed.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.RevertListInfo;
import com.ixrelin.sharebar.utils.EmojiParser;
import com.ixrelin.sharebar.utils.ParseEmojiMsgUtil;

import java.util.List;

/**
 * 评论信息适配器
 */

public class RevertListAdapter extends BaseAdapter {
    private Activity activity;
    private List<RevertListInfo> revertList;

    public RevertListAdapter(Activity mActivity, List<RevertListInfo> list) {
        this.activity = mActivity;
        this.revertList = list;
    }

    @Override
    public int getCount() {
        return revertList.size();
    }

    @Override
    public RevertListInfo getItem(int position) {
        return revertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The item is fetched once, before the view is created or reused, and that one reference
        // fills every field of the row.
        RevertListInfo revertListInfo = revertList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_dynamic_info, null);
            holder.head = (ImageView) convertView.findViewById(R.id.civ_revert_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_revert_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_revert_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_revert_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getHeadimages() is joined to the base as it is, so it must be a path relative to that
        // base with no leading host. Picasso cancels an earlier load on a recycled view.
        Picasso.with(activity).load("https://app.example:88/" + revertListInfo.getHeadimages()).into(holder.head);
        holder.name.setText(revertListInfo.getUsername());
        // getElapsetime() must be non-null, because isEmpty() is called on it; an empty value
        // shows the fixed label instead.
        if (revertListInfo.getElapsetime().isEmpty()) {
            holder.time.setText("刚刚");
        } else {
            holder.time.setText(revertListInfo.getElapsetime());
        }
        String content = revertListInfo.getContent();
        // The parser's output, not the raw comment, is what gets scanned for expressions on the
        // next line.
        String unicode = EmojiParser.getInstance(activity).parseEmoji(content);
        // The expression tokens are already lowercase, so the comment is shown as it was written.
        SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(activity, unicode);
        holder.content.setText(spannableString);
        return convertView;
    }

    class ViewHolder {
        ImageView head;
        TextView name;
        TextView content;
        TextView time;
    }
}
