/*
 * Shows one member's details in a header and lists that member's direct team members in a paged
 * pull-to-refresh list, fetched by a GET whose URL carries userid and page. The member is
 * described only by intent extras, so tapping a row whose teamnum is above zero starts another
 * copy of this same screen for that row, going down the team one level at a time. A shared page
 * field drives paging: pull-down reloads page 1 and replaces myTeamInfos, pull-up advances page
 * and appends, and a failed later page steps page back. MyAdapter reads myTeamInfos directly and
 * stripes rows through an index map.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.MyTeamData;
import com.ixrelin.sharebar.model.MyTeamInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述： 我的-> 团队
 */
public class MyTeamActivity extends BaseActivity {

    private String TAG = "TAG--MyTeamActivity";
    private MyApplication app;
    private PullToRefreshListView lv_my_team;
    /**
     * Header values taken from intent extras; -1 stands for a missing int extra.
     */
    private int code;
    private String name;
    private int grade;
    private String time;
    private TextView tv_team_code;
    private TextView tv_team_name;
    private TextView tv_team_grade;
    private TextView tv_team_time;
    private MyAdapter adapter;
    private List<MyTeamInfo> myTeamInfos = new ArrayList<>();
    /**
     * Paging cursor; pull-up increments it before requesting, and a failed request for a page
     * above 1 steps it back.
     */
    private int page = 1;
    /**
     * Member whose team is listed; -1 if the extra is missing, and that value is still put into
     * the URL.
     */
    private int userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        app = getApplicationContext();
        Intent intent = getIntent();
        // The extras must be read before initFindView, which writes them into the header views.
        code = intent.getIntExtra("code",-1);
        name = intent.getStringExtra("name");
        grade = intent.getIntExtra("grade", -1);
        time = intent.getStringExtra("time");
        userid = intent.getIntExtra("userid", -1);
        initToolbar();
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_my_team);
        // update() only registers the refresh listener; the first load is the explicit
        // getMyData(1) call that follows.
        update();
        getMyData(1);
    }

    /***
     * 初始化ToolBar
     */
    private void initToolbar() {
        final Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView ac_title = (TextView) findViewById(R.id.tv_bar_title);
        ac_title.setText("我的团队");
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The parameter shadows the field; MyTeamActivity.this.page is the shared cursor.
     */
    private void getMyData(final int page) {
        MyUtils.showDialog_p(this,"正在加载...");
        // userid and page are appended as path segments rather than as query parameters.
        String url = "https://www.team-api.example//index.php/Api/Person/GetMyTeam/userid/"+userid+"/pagenum/"+page;
        OkHttpClientManager.getAsyn(url,new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_my_team.onRefreshComplete();
                // Example: a failed page 4 sets the cursor back to 3, so the next pull-up asks for
                // 4 again.
                if (page > 1) MyTeamActivity.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "获得我的直属下级-请求失败="+request.toString()+"--\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_my_team.onRefreshComplete();
                MyUtils.Loge(TAG, "获得我的直属下级-请求成功="+ response.toString());
                Gson gson = new Gson();
                MyTeamData data = gson.fromJson(response.toString(),MyTeamData.class);
                // Any code-1 reply is accepted, even with an empty list: page 1 then shows an
                // empty list, and a later page appends nothing.
                if (data.code==1) {
                    // The append and replace branches exclude each other, because page is either 1
                    // or greater than 1.
                    if (page>1) {
                        myTeamInfos.addAll(data.data);
                        if (adapter == null) initMyTeamList(); else adapter.refresh();
                    }
                    if (page==1) {
                        myTeamInfos.clear();
                        // The parsed list replaces the old one; initMyTeamList then builds a new
                        // MyAdapter, whose constructor fills the stripe map for it.
                        myTeamInfos = data.data;
                        initMyTeamList();
                    }
                }
            }
        });
    }

    /**
     * Each call replaces the adapter and registers the click listener again.
     */
    private void initMyTeamList() {
        adapter = new MyAdapter();
        lv_my_team.setAdapter(adapter);
        lv_my_team.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only members with a team of their own open a new screen. position-1 maps the row
                // to its data index, and the row's fields become the extras that the new instance
                // reads in onCreate.
                if (myTeamInfos.get(position-1).getTeamnum() > 0) {
                    Intent i = new Intent(MyTeamActivity.this,MyTeamActivity.class);
                    i.putExtra("code", myTeamInfos.get(position-1).getMembercode());
                    i.putExtra("name", myTeamInfos.get(position-1).getUsername());
                    i.putExtra("grade", myTeamInfos.get(position-1).getGrade());
                    i.putExtra("time", myTeamInfos.get(position-1).getSigntime());
                    i.putExtra("userid", myTeamInfos.get(position-1).getUserid());
                    startActivity(i);
                }
            }
        });
    }

    private void initFindView() {
        lv_my_team = (PullToRefreshListView) findViewById(R.id.lv_my_team);
        lv_my_team.setMode(PullToRefreshBase.Mode.BOTH);
        tv_team_code = (TextView) findViewById(R.id.tv_team_code);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_team_grade = (TextView) findViewById(R.id.tv_team_grade);
        tv_team_time = (TextView) findViewById(R.id.tv_team_time);
        tv_team_code.setText(code+"");
        tv_team_name.setText(name);
        tv_team_time.setText(time);
        // Grade codes 0 to 7 map to role names; any other value, including the -1 default, leaves
        // the text unchanged.
        switch (grade) {
            case 0:
                tv_team_grade.setText("加盟商");
                break;
            case 1:
                tv_team_grade.setText("业务员");
                break;
            case 2:
                tv_team_grade.setText("业务主任");
                break;
            case 3:
                tv_team_grade.setText("体验馆");
                break;
            case 4:
                tv_team_grade.setText("县级代理");
                break;
            case 5:
                tv_team_grade.setText("市级代理");
                break;
            case 6:
                tv_team_grade.setText("省级代理");
                break;
            case 7:
                tv_team_grade.setText("股东");
                break;
        }
    }

    /***
     * 设置PullToRefreshListView刷新的文本提示
     */
    private void initListViewTipText() {
        // The (true, false) proxy sets the pull-down header labels and the (false, true) proxy
        // sets the pull-up footer labels.
        ILoadingLayout startLabels = lv_my_team
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");

        ILoadingLayout endLabels = lv_my_team
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }

    /***
     * 下拉刷新 设置时间
     * @param refreshView
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // 设置更新时间
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private void update(){
        // Pull-down requests page 1 and then resets the field; pull-up advances the field first,
        // so it fetches the next page.
        lv_my_team.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyData(1);
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getMyData(page);
            }
        });

    }

    /**
     * Reads the outer myTeamInfos field on each call, so it sees both appended items and a
     * replaced list without holding its own copy.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Raw map from row index to index+1, used only to choose the stripe colour; getView casts
         * the value back to int.
         */
        private Map map = new HashMap<>();

        public MyAdapter() {
            for (int i = 0; i < myTeamInfos.size(); i++) {
                map.put(i,i+1);
            }
        }

        /**
         * Adds entries for newly appended indices; indices already present are overwritten with
         * the same values.
         */
        public void refresh() {
            notifyDataSetChanged();
            for (int i = 0; i < myTeamInfos.size(); i++) {
                map.put(i,i+1);
            }
        }

        @Override
        public int getCount() {
            return myTeamInfos.size();
        }

        @Override
        public MyTeamInfo getItem(int position) {
            return myTeamInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given; its children are cached in
            // the tag so reused rows skip findViewById.
            if (convertView==null) {
                convertView = LayoutInflater.from(MyTeamActivity.this).inflate(R.layout.item_my_team,null);
                holder = new ViewHolder();
                holder.tv_team_bianhao = (TextView) convertView.findViewById(R.id.tv_team_bianhao);
                holder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
                holder.tv_team_num = (TextView) convertView.findViewById(R.id.tv_team_num);
                holder.tv_team_grade = (TextView) convertView.findViewById(R.id.tv_team_grade);
                holder.tv_team_time = (TextView) convertView.findViewById(R.id.tv_team_time);
                holder.ll_table_bg = (LinearLayout) convertView.findViewById(R.id.ll_table_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every shown index needs a map entry. The value is index+1, so index 0 gives 1 (odd,
            // white) and index 1 gives 2 (even, gray), alternating the row colours.
            int i = (int) map.get(position);
            if (i%2==0) {
                holder.ll_table_bg.setBackgroundColor(getResources().getColor(R.color.table_gray));
            } else {
                holder.ll_table_bg.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Same 0 to 7 grade names as the header; an unknown grade keeps whatever text the
            // recycled row last showed.
            int grade = myTeamInfos.get(position).getGrade();
            switch (grade) {
                case 0:
                    holder.tv_team_grade.setText("加盟商");
                    break;
                case 1:
                    holder.tv_team_grade.setText("业务员");
                    break;
                case 2:
                    holder.tv_team_grade.setText("业务主任");
                    break;
                case 3:
                    holder.tv_team_grade.setText("体验馆");
                    break;
                case 4:
                    holder.tv_team_grade.setText("县级代理");
                    break;
                case 5:
                    holder.tv_team_grade.setText("市级代理");
                    break;
                case 6:
                    holder.tv_team_grade.setText("省级代理");
                    break;
                case 7:
                    holder.tv_team_grade.setText("股东");
                    break;
            }
            holder.tv_team_time.setText(myTeamInfos.get(position).getSigntime());
            // Team size is shown in parentheses, so 5 is displayed as (5).
            holder.tv_team_num.setText("("+myTeamInfos.get(position).getTeamnum()+")");
            holder.tv_team_name.setText(myTeamInfos.get(position).getUsername());
            // Joining with an empty string turns the member code into text; setText with a bare
            // int would treat it as a resource id.
            holder.tv_team_bianhao.setText(myTeamInfos.get(position).getMembercode()+"");
            return convertView;
        }

        class ViewHolder{
            LinearLayout ll_table_bg;
            TextView tv_team_bianhao;
            TextView tv_team_name;
            TextView tv_team_num;
            TextView tv_team_grade;
            TextView tv_team_time;
        }
    }
}
