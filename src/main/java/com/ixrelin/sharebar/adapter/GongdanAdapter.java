/*
 * Lists GongdanInfo work orders as a striped table of code, time and status, each row with a
 * "look" action. The constructor fills a map from position to 1-based row number, which getView
 * uses to choose the row background. getView turns advicestate "0", "1" or "2" into a status
 * label. It also wires the look view to start LookGongdanActivity for that row's record. The map
 * is built only in the constructor, so it covers only the positions present then, and getView
 * needs an entry for every position it receives.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.LookGongdanActivity;
import com.ixrelin.sharebar.model.GongdanInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GongdanAdapter extends BaseAdapter {

    /**
     * Position to 1-based row number, read and cast to int in getView.
     */
    private Map map = new HashMap();

    private Activity activity;
    private List<GongdanInfo> mList;

    public GongdanAdapter(Activity mActivity, List<GongdanInfo> list) {
        this.activity = mActivity;
        this.mList = list;
        for (int i =0;i<list.size();i++){
            map.put(i,i+1);
        }
    }

    @Override
    public int getCount() {

        return mList.size();

    }

    @Override
    public GongdanInfo getItem(int position) {

        return mList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null){
            holder = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_gongdan,null);

            holder.tv_bianhao = (TextView) convertView.findViewById(R.id.tv_bianhao);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_zhuangtai = (TextView) convertView.findViewById(R.id.tv_zhuangtai);
            holder.tv_gongdan_look = (TextView) convertView.findViewById(R.id.tv_gongdan_look);
            holder.ll_table_bg = (LinearLayout) convertView.findViewById(R.id.ll_table_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example, position 2 gives row 3, which is odd, so white; position 3 gives row 4,
        // which is even, so table_gray.
        int rowNumber = (int) map.get(position);
        if (rowNumber %2 == 0){
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.table_gray));
        }else {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }

        holder.tv_bianhao.setText(""+mList.get(position).getAdvicecode());
        holder.tv_time.setText(mList.get(position).getAdvicetime());
        // "0" shows 未处理 (unprocessed), "1" shows 已处理 (processed) and "2" shows 已撤销 (withdrawn).
        // Any other value leaves the recycled label's old text. Calling equals on a null state
        // throws, so advicestate must be non-null.
        if (mList.get(position).getAdvicestate().equals("0")){
            holder.tv_zhuangtai.setText("未处理");
        }else if (mList.get(position).getAdvicestate().equals("1")){
            holder.tv_zhuangtai.setText("已处理");
        }else if (mList.get(position).getAdvicestate().equals("2")){
            holder.tv_zhuangtai.setText("已撤销");
        }

        // A new listener replaces the old one on every bind, and it captures the final position,
        // so a recycled row always opens the record it currently shows.
        holder.tv_gongdan_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,LookGongdanActivity.class);
                // Passes the record's field and advicecode as extras under those key names.
                intent.putExtra("field", mList.get(position).getField());
                intent.putExtra("advicecode", mList.get(position).getAdvicecode());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder{
        TextView tv_bianhao;
        TextView tv_time;
        TextView tv_zhuangtai;
        TextView tv_gongdan_look;
        // item 包含的布局
        LinearLayout ll_table_bg;
    }
}
