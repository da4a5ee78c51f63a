/*
 * ListView adapter for a message list, where each row shows an avatar, a name, the message text
 * with emoji rendered, a time and an unread badge. Unread counts are copied into a map keyed by
 * message id when the adapter is built. getView reads the badge count from that map rather than
 * from the list item. The message text first goes through EmojiParser, then ParseEmojiMsgUtil
 * turns the result into the SpannableString that is displayed. The avatar is loaded asynchronously
 * with Picasso.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.MessageInfo;
import com.ixrelin.sharebar.utils.EmojiParser;
import com.ixrelin.sharebar.utils.ParseEmojiMsgUtil;
import com.ixrelin.sharebar.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseAdapter {
    private Activity activity;
    private List<MessageInfo> messageInfos;
    /**
     * Snapshot of msgid to isreadnum taken only in the constructor, so later changes to counts or
     * newly added messages are not reflected. If two messages share an id, the later one's count
     * wins.
     */
    Map map = new HashMap();

    public MessageAdapter(Activity mActivity, List<MessageInfo> infos) {
        this.activity = mActivity;
        this.messageInfos = infos;
        for (int i = 0; i < messageInfos.size(); i++) {
            map.put(messageInfos.get(i).getMsgid(), messageInfos.get(i).getIsreadnum());
        }
    }

    @Override
    public int getCount() {
        return messageInfos.size();
    }

    @Override
    public MessageInfo getItem(int position) {
        return messageInfos.get(position);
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_message_list1, null);
            holder.civ_message_head = (CircleImageView) convertView.findViewById(R.id.civ_message_head);
            holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
            holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.rl_unread = (RelativeLayout) convertView.findViewById(R.id.rl_unread);
            holder.tv_unread_num = (TextView) convertView.findViewById(R.id.tv_unread_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A message whose id was not in the list at construction has no entry here, so the
        // unboxing cast throws a NullPointerException.
        int num = (int)map.get(messageInfos.get(position).getMsgid());
        // The badge shows only for positive counts; zero or negative hides it with GONE, so it
        // also takes no layout space.
        if (num > 0) {
            holder.rl_unread.setVisibility(View.VISIBLE);
            // The count is turned into text so it is not read as a string resource id.
            holder.tv_unread_num.setText(num+"");
        } else {
            holder.rl_unread.setVisibility(View.GONE);
        }

        String content = messageInfos.get(position).getMsglist();
        // The parser's output, not the raw content, is what gets scanned for expressions on the
        // next line.
        String unicode = EmojiParser.getInstance(activity).parseEmoji(content);
        // The expression tokens are already lowercase, so the message is shown as it was written.
        SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(activity, unicode);
        holder.tv_message_name.setText(messageInfos.get(position).getMsgname());
        holder.tv_message_content.setText(spannableString);
        holder.tv_message_time.setText(messageInfos.get(position).getTime());

        // Picasso cancels any earlier load aimed at the same ImageView, so a recycled row does not
        // end up with the previous row's avatar arriving late.
        Picasso.with(activity).load(messageInfos.get(position).getLogo()).into(holder.civ_message_head);

        return convertView;
    }

    class ViewHolder {
        CircleImageView civ_message_head;
        TextView tv_message_name;
        TextView tv_message_content;
        TextView tv_message_time;
        RelativeLayout rl_unread;
        TextView tv_unread_num;
    }
}
