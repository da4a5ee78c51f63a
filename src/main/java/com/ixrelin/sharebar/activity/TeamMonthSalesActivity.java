/*
 * Switches one container between a team monthly-sales list fragment and an area sales list
 * fragment. Two tab rows drive the switch, and an indicator view under each marks the active tab.
 * onCreate shows the team list first. Each tap flips the indicators, creates the chosen fragment
 * on first use and replaces the container's content. Hidden indicators are set INVISIBLE rather
 * than GONE, so they keep their layout space and the tab row does not shift.
 */
package com.ixrelin.sharebar.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.fragment.AreaSalesListFragment;
import com.ixrelin.sharebar.fragment.TeamMonthSalesListFragment;

/**
 * 团队销售记录
 */

public class TeamMonthSalesActivity extends BaseActivity implements View.OnClickListener{

    private String TAG= "TAG--GongDanActivity";
    /**
     * Made by setDefaultFragment and reused on later taps of the team tab.
     */
    private TeamMonthSalesListFragment salesListFragment;
    private RelativeLayout rl_my_gongdan,rl_commit_gongdan;
    private View view_my_gongdan,view_commit_gongdan;
    /**
     * Null until the area tab is first tapped.
     */
    private AreaSalesListFragment areaSalesListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_month_sales);
        initToolbar();
        initFindView();
        setDefaultFragment();
    }

    /**
     * Uses the indicator views, so it must run after initFindView.
     */
    public void setDefaultFragment() {
        view_my_gongdan.setVisibility(View.VISIBLE);
        view_commit_gongdan.setVisibility(View.INVISIBLE);
        FragmentManager fm = getFragmentManager();// 创建Fragment管理者
        FragmentTransaction transaction = fm.beginTransaction();// 创建事务
        salesListFragment = new TeamMonthSalesListFragment();
        // replace clears the container before the team list is added.
        transaction.replace(R.id.fragment_container, salesListFragment);
        transaction.commit();
    }

    /**
     * 初始化布局控件
     */
    private void initFindView() {
        rl_my_gongdan = (RelativeLayout)findViewById(R.id.rl_my_gongdan);
        rl_my_gongdan.setOnClickListener(this);
        rl_commit_gongdan = (RelativeLayout)findViewById(R.id.rl_commit_gongdan);
        // Both rows route to this activity's onClick, which tells them apart by view id.
        rl_commit_gongdan.setOnClickListener(this);
        view_my_gongdan = findViewById(R.id.view_my_gongdan);
        view_commit_gongdan = findViewById(R.id.view_commit_gongdan);
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.tv_bar_title);
        toolbar_title.setText("团队销售记录");//设置 Toolbar 标题
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationIcon(R.mipmap.back_white);//设置 Toolbar 返回图标
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tap needs its own transaction, because a committed one cannot be reused.
        FragmentManager fm = getFragmentManager();//创建Fragment管理者
        FragmentTransaction transaction = fm.beginTransaction();//创建事务
        switch (v.getId()){
            case R.id.rl_commit_gongdan://小区销售记录
                view_commit_gongdan.setVisibility(View.VISIBLE);
                view_my_gongdan.setVisibility(View.INVISIBLE);
                // Created on the first tap and kept afterwards, so returning to this tab reuses
                // the same instance.
                if (areaSalesListFragment == null){
                    areaSalesListFragment = new AreaSalesListFragment();
                }
                transaction.replace(R.id.fragment_container, areaSalesListFragment);
                break;
            case R.id.rl_my_gongdan://团队销售记录
                Log.e("zxc","团队销售记录");
                view_my_gongdan.setVisibility(View.VISIBLE);
                view_commit_gongdan.setVisibility(View.INVISIBLE);
                // Already set by setDefaultFragment in normal flow; the null check covers any path
                // where it was not.
                if (salesListFragment == null){
                    salesListFragment = new TeamMonthSalesListFragment();
                }
                transaction.replace(R.id.fragment_container, salesListFragment);
                break;
        }
        // One commit covers whichever case ran; an unmatched id commits an empty transaction.
        transaction.commit();
    }
}
