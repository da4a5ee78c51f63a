/*
 * Binds a list of TreasureCircleInfo posts to rows that show an avatar, names, time, amount,
 * phone, emoji-parsed text and a three-column picture grid. Per-post UI state lives in three maps
 * keyed by getDid(). map1 and map2 pick which of two text views and which link layouts a row
 * shows, and map3 holds the post's flag, which gates the paid-view button and phone dialing. The
 * constructor and refresh() fill these maps from mList, and getView() reads them on every bind, so
 * they must hold an entry for each listed did. The paid-view button opens a confirmation dialog
 * that launches PayActivity.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.PayActivity;
import com.ixrelin.sharebar.model.TreasureCircleInfo;
import com.ixrelin.sharebar.utils.EmojiParser;
import com.ixrelin.sharebar.utils.ImagPagerUtil;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.ParseEmojiMsgUtil;
import com.ixrelin.sharebar.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the caller's list by reference, so items added to it from outside need refresh() to get
 * their map entries before they are bound.
 */
public class TreasureCircleAdapter extends BaseAdapter {
    private String TAG="TAG--TreasureCircleAdapter";
    private Activity activity;
    private List<TreasureCircleInfo> mList;

    /**
     * Keyed by did. A value of 1 makes a row show tv_money_content with the full-text links, and 0
     * lets map2 decide. It starts at 1 only for content longer than 150 characters.
     */
    Map map1 = new HashMap();
    /**
     * Keyed by did and read only when map1 is 0. A value of 1 shows tv_money_content1 with
     * rl_part_dynamic, and 0 shows plain tv_money_content with no links.
     */
    Map map2 = new HashMap();
    /**
     * Keyed by did, a copy of each item's getFlag() taken whenever the maps are filled.
     */
    Map map3 = new HashMap();

     int podition;
    public TreasureCircleAdapter(Activity mActivity, List<TreasureCircleInfo> list) {
        this.activity = mActivity;
        this.mList = list;


        // A 200-character post gets map1=1 and map2=1. A post of exactly 150 characters gets 0 and
        // 0, since the test is strictly greater than 150.
        for (int i=0;i<mList.size();i++) {
            map3.put(mList.get(i).getDid(),mList.get(i).getFlag());
            if (mList.get(i).getContent().length() > 150) {
                map1.put(mList.get(i).getDid(), 1);
                map2.put(mList.get(i).getDid(), 1);
            } else {
                map1.put(mList.get(i).getDid(), 0);
                map2.put(mList.get(i).getDid(), 0);
            }

        }
    }

    /**
     * Rebuilds map3 from the current flags and resets map1 and map2 for every item to their
     * length-based defaults, so any toggled full-text state is lost.
     */
    public void refresh() {
        this.notifyDataSetChanged();

        for (int i = 0; i < mList.size(); i++) {
            map3.put(mList.get(i).getDid(), mList.get(i).getFlag());
            if (mList.get(i).getContent().length() > 150) {
                map1.put(mList.get(i).getDid(), 1);
                map2.put(mList.get(i).getDid(), 1);
            } else {
                map1.put(mList.get(i).getDid(), 0);
                map2.put(mList.get(i).getDid(), 0);
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TreasureCircleInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when items shift in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        podition=position;
        final ViewHolder holder;
        // Child views are looked up once per inflated row and kept in its tag, and recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_treasure_circle, null);
            holder.civ_money_head = (CircleImageView) convertView.findViewById(R.id.civ_money_head);
            holder.tv_money_name = (TextView) convertView.findViewById(R.id.tv_money_name);
            holder.tv_money_name1 = (TextView) convertView.findViewById(R.id.tv_money_name1);
            holder.tv_money_time = (TextView) convertView.findViewById(R.id.tv_money_time);
            holder.tv_money_num = (TextView) convertView.findViewById(R.id.tv_money_num);
            holder.tv_money_phone = (TextView) convertView.findViewById(R.id.tv_money_phone);
            holder.ll_look_dynamic = (LinearLayout) convertView.findViewById(R.id.ll_look_dynamic);
            holder.rv_money_photo = (RecyclerView) convertView.findViewById(R.id.rv_money_photo);
            holder.tv_money_content= (TextView) convertView.findViewById(R.id.tv_money_content);
            holder.rl_all_dynamic= (RelativeLayout) convertView.findViewById(R.id.rl_all_dynamic);
            holder.rl_part_dynamic= (RelativeLayout) convertView.findViewById(R.id.rl_part_dynamic);
            holder.tv_up = (TextView) convertView.findViewById(R.id.tv_up);
            holder.ll_all_dynamic= (LinearLayout) convertView.findViewById(R.id.ll_all_dynamic);
            holder.tv_money_content1= (TextView) convertView.findViewById(R.id.tv_money_content1);
            holder.ll_call_phone= (LinearLayout) convertView.findViewById(R.id.ll_call_phone);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, including recycled rows, with a fresh three-column grid and a new
        // adapter over this item's pictures.
        holder.rv_money_photo.setLayoutManager(new GridLayoutManager(activity, 3));
        final ListGridAdapter listGridAdapter = new ListGridAdapter(activity, mList.get(position).getPictures());
        holder.rv_money_photo.setAdapter(listGridAdapter);

        // The click listener is attached only when there are pictures.
        if(mList.get(position).getPictures().size()!=0){

            // Collects the picture paths in grid order, so the tapped grid index pos picks the
            // matching image in the pager.
            final List<String> path=new ArrayList<>();
            for (int i=0;i<mList.get(position).getPictures().size();i++){
                path.add(mList.get(position).getPictures().get(i).getPath());
            }
            // 设置监听
            ListGridAdapter.OnItemClickLitener onItemClickLitener = new ListGridAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int pos) {
                    ImagPagerUtil imagPagerUtil=new ImagPagerUtil(activity,path , pos);
                    imagPagerUtil.show();

                }
            };
            // 添加监听

            listGridAdapter.setOnItemClickLitener(onItemClickLitener);

        }


        // Appends the item's avatar path to a fixed server prefix, and the placeholder drawable
        // shows until Picasso has loaded the image.
        Picasso.with(activity)
                .load("https://api.example:88/" + mList.get(position).getHeadimages()).placeholder(R.mipmap.nologin)
                .into(holder.civ_money_head);

        holder.tv_money_name.setText(mList.get(position).getUsername());
        holder.tv_money_name1.setText(mList.get(position).getUname());
        holder.tv_money_time.setText(mList.get(position).getElapsetime());
        // Appending an empty string makes a String, so a numeric amount is shown as text and is
        // not taken as a resource id by setText.
        holder.tv_money_num.setText(mList.get(position).getUmoney()+"");
        holder.tv_money_phone.setText(mList.get(position).getUtel());

        String textmsg=mList.get(position).getContent();

        EmojiParser emojiParser = EmojiParser.getInstance(activity);

        String emojifiedText = emojiParser.parseEmoji(textmsg);
        // The face tokens are already lower case, so the user's own letters are shown as written.
        SpannableString expressionString = ParseEmojiMsgUtil.getExpressionString(activity,
                emojifiedText);


        // Both text views get the same spanned text, and only the visibility branch below decides
        // which one shows.
        holder.tv_money_content.setText(expressionString);
        holder.tv_money_content1.setText(expressionString);

        // Unboxing these map values needs an entry for this did, which the constructor and
        // refresh() provide.
        final int open= (int) map1.get(mList.get(position).getDid());
        final  int up= (int) map2.get(mList.get(position).getDid());
        final int flag= (int) map3.get(mList.get(position).getDid());

        // Flag 0 shows the paid-view button, while -1 and 1 hide it but keep its space. Any other
        // value leaves whatever visibility the recycled row had.
        switch (flag){
            case 0:
                holder.ll_look_dynamic.setVisibility(View.VISIBLE);
                break;
            case -1:
            case 1:
                holder.ll_look_dynamic.setVisibility(View.INVISIBLE);
                break;
        }

        holder.ll_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is captured when the row is bound, so dialing follows the value map3 held
                // then. ACTION_DIAL only opens the dialer with the number filled in.
                if (flag == 1) {
                    //用intent启动拨打电话
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    String tel = "tel:" + mList.get(position).getUtel();
                    Uri data = Uri.parse(tel);
                    intent.setData(data);
                    activity.startActivity(intent);
                }
            }
        });

        // Tracing a long post: (map1,map2)=(1,1) takes this branch. Tapping ll_all_dynamic gives
        // (0,1), the middle branch, and tapping tv_up gives (1,0), back here. Short posts stay at
        // (0,0), the last branch, with no links shown.
        if (open == 1) {
            holder.tv_money_content.setVisibility(View.VISIBLE);
            holder.tv_money_content1.setVisibility(View.GONE);
            holder.ll_all_dynamic.setVisibility(View.VISIBLE);
            holder.rl_all_dynamic.setVisibility(View.VISIBLE);
            holder.rl_part_dynamic.setVisibility(View.GONE);
        } else {
            if (up == 1) {
                holder.tv_money_content.setVisibility(View.GONE);
                holder.tv_money_content1.setVisibility(View.VISIBLE);
                holder.ll_all_dynamic.setVisibility(View.GONE);
                holder.rl_all_dynamic.setVisibility(View.GONE);
                holder.rl_part_dynamic.setVisibility(View.VISIBLE);
            } else{
                holder.tv_money_content.setVisibility(View.VISIBLE);
                holder.tv_money_content1.setVisibility(View.GONE);
                holder.ll_all_dynamic.setVisibility(View.GONE);
                holder.rl_all_dynamic.setVisibility(View.GONE);
                holder.rl_part_dynamic.setVisibility(View.GONE);
            }
        }

        holder.ll_all_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open was captured at bind time. The visibility changes apply at once, and the
                // map writes plus notifyDataSetChanged make the next bind of this row take the
                // (0,1) branch.
                if(open==1) {
                    holder.tv_money_content1.setVisibility(View.VISIBLE);
                    holder.tv_money_content.setVisibility(View.GONE);
                    holder.ll_all_dynamic.setVisibility(View.GONE);
                    holder.rl_all_dynamic.setVisibility(View.GONE);
                    holder.rl_part_dynamic.setVisibility(View.VISIBLE);
                    map1.put(mList.get(position).getDid(),0);
                    map2.put(mList.get(position).getDid(),1);
                    notifyDataSetChanged();
                }


            }
        });

        holder.tv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the full-text handler. It acts only when up was 1 at bind time, then
                // stores (1,0), so rebinding shows tv_money_content with the full-text links
                // again.
                if(up==1) {
                    holder.tv_money_content1.setVisibility(View.GONE);
                    holder.tv_money_content.setVisibility(View.VISIBLE);
                    holder.ll_all_dynamic.setVisibility(View.VISIBLE);
                    holder.rl_all_dynamic.setVisibility(View.VISIBLE);
                    holder.rl_part_dynamic.setVisibility(View.GONE);
                    map1.put(mList.get(position).getDid(),1);
                    map2.put(mList.get(position).getDid(),0);
                    notifyDataSetChanged();
                }


            }
        });

        holder.ll_look_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item object itself, so the dialog can look up its current index when
                // the user confirms.
                showPayDialog(mList.get(position));
            }
        });

        return convertView;
    }


    //支付界面
    private void showPayDialog(final TreasureCircleInfo info) {
        // The message states the deposit cost from getUmoney(). Confirming closes the dialog and
        // opens PayActivity with the did and amount, and cancelling only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("查看财富需消耗订金"+info.getUmoney()+"元");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent it = new Intent(activity, PayActivity.class);
                it.putExtra("did", info.getDid());
                it.putExtra("money", info.getUmoney());
                // The list row of the item (row 0 is the pull-to-refresh header), looked up when the
                // user confirms, so it gives 0 if the item has left the list since the dialog opened.
                it.putExtra("position",mList.indexOf(info) + 1);
                // Logs the did and amount being paid before the payment screen starts.
                MyUtils.Loge(TAG,"需要支付的财富圈did:"+info.getDid());
                MyUtils.Loge(TAG,"支付的金额为"+info.getUmoney());
                activity.startActivity(it);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Caches a row's child views. getView switches the tv_money_content1/rl_part_dynamic pair
     * against the tv_money_content/rl_all_dynamic/ll_all_dynamic group.
     */
    class ViewHolder {
        CircleImageView civ_money_head;//头像
        TextView tv_money_name;//名字
        TextView tv_money_name1;//名字
        TextView tv_money_time;//时间
        TextView tv_money_num;//订金币个数
        TextView tv_money_phone;//电话
        LinearLayout ll_look_dynamic;//查看动态
        RecyclerView rv_money_photo;//图片
        TextView tv_money_content;//内容
        RelativeLayout rl_all_dynamic;//查看全文布局（和内容是同级别的）
        RelativeLayout rl_part_dynamic;//收起布局（和内容是不同级别的）
        TextView tv_up;//收起文字
        LinearLayout ll_all_dynamic;//查看全文
        TextView tv_money_content1;//适配收起的内容
        LinearLayout ll_call_phone;//点击拨打电话

    }
}
