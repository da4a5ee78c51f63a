/*
 * Lists recently browsed posts, each with a date, user name, elapsed time, emoji-converted text
 * and a three-column grid of pictures. Text longer than 150 characters gets an expand and collapse
 * toggle, tracked per did in two maps, and getView chooses one of three display states from them.
 * Tapping ll_all_dynamic or tv_up swaps the two flags and calls notifyDataSetChanged so the row is
 * drawn again. Tapping a picture opens ImagPagerUtil over all of that post's picture paths,
 * starting at the tapped one.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.LatelyInfo;
import com.ixrelin.sharebar.utils.EmojiParser;
import com.ixrelin.sharebar.utils.ImagPagerUtil;
import com.ixrelin.sharebar.utils.ParseEmojiMsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近浏览
 */
public class LatelyAdapter extends BaseAdapter {

    private List<LatelyInfo> latelyInfoList;
    private Activity activity;
    /**
     * Raw map from did to 1 while the row shows tv_lately_content with ll_all_dynamic and
     * rl_all_dynamic visible, and 0 otherwise.
     */
    private Map map = new HashMap();//标示全文或部分  0表示全文，1表示部分
    /**
     * Raw map from did to 1 while a long post shows tv_lately_content1 with rl_part_dynamic; it
     * starts equal to map, and the click handlers keep the two flags opposite from then on.
     */
    private Map map1 = new HashMap();

    public LatelyAdapter(Activity mActivity, List<LatelyInfo> info) {
        activity = mActivity;
        latelyInfoList = info;
        for (int i = 0; i < latelyInfoList.size(); i++) {
            // For example, a 200-character post gets 1 in both maps and is first drawn in the map
            // state, while an 80-character post gets 0 in both and shows no toggle controls.
            if (latelyInfoList.get(i).getContent().length() > 150) {
                map.put(latelyInfoList.get(i).getDid(), 1);
                map1.put(latelyInfoList.get(i).getDid(), 1);
            } else {
                map.put(latelyInfoList.get(i).getDid(), 0);
                map1.put(latelyInfoList.get(i).getDid(), 0);
            }
        }
    }

    /**
     * Recomputes both flags from content length, so any toggle the user made is reset for posts
     * that are still in the list.
     */
    public void refresh() {
        this.notifyDataSetChanged();
        for (int i = 0; i < latelyInfoList.size(); i++) {
            if (latelyInfoList.get(i).getContent().length() > 150) {
                map.put(latelyInfoList.get(i).getDid(), 1);
                map1.put(latelyInfoList.get(i).getDid(), 1);
            } else {
                map.put(latelyInfoList.get(i).getDid(), 0);
                map1.put(latelyInfoList.get(i).getDid(), 0);
            }
        }
    }

    /**
     * Measures text at text size f with a default Paint and truncates the width to whole pixels;
     * null or empty text gives 0.
     */
    public int getCharacterWidth(String text, float f) {
        int iRet = 0;
        if (text != null && !"".equals(text)) {
            Paint paint = new Paint();
            paint.setTextSize(f);
            iRet = (int) paint.measureText(text);
        }
        return iRet;
    }

    @Override
    public int getCount() {
        return latelyInfoList.size();
    }

    @Override
    public LatelyInfo getItem(int position) {
        return latelyInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The item is read before the holder so the click listeners below can capture it.
        LatelyInfo info = latelyInfoList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_lately_browse, null);
            holder.tv_lately_month = (TextView) convertView.findViewById(R.id.tv_lately_month);
            holder.tv_lately_day = (TextView) convertView.findViewById(R.id.tv_lately_day);
            holder.tv_lately_content = (TextView) convertView.findViewById(R.id.tv_lately_content);
            holder.tv_lately_name = (TextView) convertView.findViewById(R.id.tv_lately_name);
            holder.tv_lately_time = (TextView) convertView.findViewById(R.id.tv_lately_time);
            holder.rv_lately_images = (RecyclerView) convertView.findViewById(R.id.rv_lately_images);
            holder.ll_all_dynamic = (LinearLayout) convertView.findViewById(R.id.ll_all_dynamic);
            holder.tv_lately_content1 = (TextView) convertView.findViewById(R.id.tv_lately_content1);
            holder.rl_all_dynamic = (RelativeLayout) convertView.findViewById(R.id.rl_all_dynamic);
            holder.rl_part_dynamic = (RelativeLayout) convertView.findViewById(R.id.rl_part_dynamic);
            holder.tv_up = (TextView) convertView.findViewById(R.id.tv_up);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_lately_month.setText(info.getMonth());
        holder.tv_lately_day.setText(info.getDay());
        holder.tv_lately_name.setText(info.getUsername());
        // The typeface is loaded from assets on every bind, once for each of the two content
        // views.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/fzlt.TTF");
        holder.tv_lately_content.setTypeface(font);
        Typeface font1 = Typeface.createFromAsset(activity.getAssets(), "fonts/fzlt.TTF");
        holder.tv_lately_content1.setTypeface(font1);
        String content = info.getContent();
        // parseEmoji writes its face tokens in lower case already, so the user's text is shown as
        // written. getExpressionString then builds spans from that result.
        content = EmojiParser.getInstance(activity).parseEmoji(content);
        Log.e("unicode:", content);
        Log.e("unicode1:", content);
        SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(activity, content);
        holder.tv_lately_content.setText(spannableString);
        holder.tv_lately_content1.setText(spannableString);
        // Every did in the list must have an entry in both maps, or unboxing the value fails; the
        // flags are read once per bind and captured, so each listener acts on the state this row
        // was drawn with.
        final int open = (int) map.get(info.getDid());
        final int up = (int) map1.get(info.getDid());
        // States: map 1 shows the first content view with its controls; map 0 and map1 1 shows the
        // second view with rl_part_dynamic; both 0 shows the second view with no controls.
        if (open == 1) {
            holder.tv_lately_content.setVisibility(View.VISIBLE);
            holder.tv_lately_content1.setVisibility(View.GONE);
            holder.ll_all_dynamic.setVisibility(View.VISIBLE);
            holder.rl_all_dynamic.setVisibility(View.VISIBLE);
            holder.rl_part_dynamic.setVisibility(View.GONE);
        } else if (up == 1) {
            holder.tv_lately_content.setVisibility(View.GONE);
            holder.tv_lately_content1.setVisibility(View.VISIBLE);
            holder.ll_all_dynamic.setVisibility(View.GONE);
            holder.rl_all_dynamic.setVisibility(View.GONE);
            holder.rl_part_dynamic.setVisibility(View.VISIBLE);
        } else {
            holder.tv_lately_content.setVisibility(View.GONE);
            holder.tv_lately_content1.setVisibility(View.VISIBLE);
            holder.ll_all_dynamic.setVisibility(View.GONE);
            holder.rl_all_dynamic.setVisibility(View.GONE);
            holder.rl_part_dynamic.setVisibility(View.GONE);
        }
        // A final copy, so the anonymous listeners can reach this row's holder.
        final ViewHolder holder1 = holder;
        // Listeners are attached again on every bind, replacing those of the item a recycled row
        // showed before.
        holder.ll_all_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open == 1) {
                    holder1.tv_lately_content.setVisibility(View.GONE);
                    holder1.tv_lately_content1.setVisibility(View.VISIBLE);
                    holder1.ll_all_dynamic.setVisibility(View.GONE);
                    holder1.rl_all_dynamic.setVisibility(View.GONE);
                    holder1.rl_part_dynamic.setVisibility(View.VISIBLE);
                    // Setting the flags to (0, 1) makes the redraw triggered by
                    // notifyDataSetChanged keep the state just shown, instead of returning to the
                    // old one.
                    map.put(info.getDid(), 0);
                    map1.put(info.getDid(), 1);
                    notifyDataSetChanged();
                }
            }
        });
        holder.tv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (up == 1) {
                    holder1.tv_lately_content1.setVisibility(View.GONE);
                    holder1.tv_lately_content.setVisibility(View.VISIBLE);
                    holder1.ll_all_dynamic.setVisibility(View.VISIBLE);
                    holder1.rl_all_dynamic.setVisibility(View.VISIBLE);
                    holder1.rl_part_dynamic.setVisibility(View.GONE);
                    // The flags go back to (1, 0), which getView draws as the map state.
                    map1.put(info.getDid(), 0);
                    map.put(info.getDid(), 1);
                    notifyDataSetChanged();
                }
            }
        });
        holder.tv_lately_time.setText(info.getElapsetime());
        //---------------一个条目中lately_photo的监听
        holder.rv_lately_images.setLayoutManager(new GridLayoutManager(activity, 3));
        LatelyPhotoAdapter adapter = new LatelyPhotoAdapter(activity, info.getPictures());
        holder.rv_lately_images.setAdapter(adapter);
        //图片浏览
        final List<String> path = new ArrayList<>();
        for (int i = 0; i < info.getPictures().size(); i++) {
            path.add(info.getPictures().get(i).getPath());
        }
        adapter.setOnItemClickLitener(new LatelyPhotoAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                ImagPagerUtil imagPagerUtil =
                        new ImagPagerUtil(activity, path, position);
                imagPagerUtil.show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_lately_content1, tv_lately_month, tv_lately_day, tv_lately_content, tv_lately_name, tv_lately_time, tv_up;
        RecyclerView rv_lately_images;
        LinearLayout ll_all_dynamic;
        RelativeLayout rl_all_dynamic, rl_part_dynamic;
    }
}
