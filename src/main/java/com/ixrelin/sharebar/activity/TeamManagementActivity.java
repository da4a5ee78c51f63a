/*
 * Switches one container between two fragments, the team view and member registration. Two tab
 * rows drive the switch, and each has an indicator view that marks the active tab. onCreate shows
 * the team fragment first. Each tap then builds a transaction that flips the indicators, creates
 * the chosen fragment on first use and replaces the container's content. Fragment instances are
 * kept in fields, so switching back reuses the same object.
 */
package com.ixrelin.sharebar.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.fragment.MemberRegisterFragment;
import com.ixrelin.sharebar.fragment.MyTeamFragment;

/**
 * 团队管理
 */
public class TeamManagementActivity extends BaseActivity implements View.OnClickListener{

    private String TAG= "TAG--"+TeamManagementActivity.class.getSimpleName();
    private RelativeLayout rl_my_team,rl_member_register,rl_erweima;
    /**
     * Made by setDefaultFragment and reused on later taps of the team tab.
     */
    private MyTeamFragment myTeamFragment;
    /**
     * Null until the registration tab is first tapped.
     */
    private MemberRegisterFragment memberRegisterFragment;
    private View view_my_team,view_member_register;
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_management);
        app = getApplicationContext();
        initToolbar();
        initFindView();
        setDefaultFragment();
    }

    /**
     * Touches the indicator views, so it must run after initFindView has looked them up.
     */
    public void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();// 创建Fragment管理者
        FragmentTransaction transaction = fm.beginTransaction();// 创建事务
        myTeamFragment = new MyTeamFragment();
        view_my_team.setVisibility(View.VISIBLE);
        view_member_register.setVisibility(View.GONE);
        // replace removes whatever the container held before adding the team fragment.
        transaction.replace(R.id.fragment_team_management, myTeamFragment);
        // commit schedules the transaction, and the fragment change runs afterwards on the main
        // thread.
        transaction.commit();
    }

    /**
     * 初始化布局控件
     */
    private void initFindView() {
        view_my_team = findViewById(R.id.view_my_team);
        view_member_register = findViewById(R.id.view_member_register);
        rl_my_team = (RelativeLayout)findViewById(R.id.rl_my_team);
        rl_member_register = (RelativeLayout)findViewById(R.id.rl_member_register);
        // Both rows share this activity as their click listener, and onClick tells them apart by
        // view id.
        rl_member_register.setOnClickListener(this);
        rl_my_team.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.tv_bar_title);
        toolbar_title.setText("团队管理");//设置 Toolbar 标题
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
        // A fresh transaction is needed for each tap, because a committed transaction cannot be
        // reused.
        FragmentManager fm = getFragmentManager();//创建Fragment管理者
        FragmentTransaction transaction = fm.beginTransaction();//创建事务
        switch (v.getId()){
            case R.id.rl_member_register://会员注册
                view_member_register.setVisibility(View.VISIBLE);
                view_my_team.setVisibility(View.GONE);
                // Created lazily on the first tap and kept afterwards, so its instance survives
                // switching tabs.
                if (memberRegisterFragment == null){
                    memberRegisterFragment = new MemberRegisterFragment();
                }
                transaction.replace(R.id.fragment_team_management, memberRegisterFragment);
                break;
            case R.id.rl_my_team://我的团队
                view_member_register.setVisibility(View.GONE);
                view_my_team.setVisibility(View.VISIBLE);
                if (myTeamFragment == null){
                    myTeamFragment = new MyTeamFragment();
                }
                transaction.replace(R.id.fragment_team_management, myTeamFragment);
                break;
        }
        // The single commit covers whichever case ran; an id matching neither case commits an
        // empty transaction.
        transaction.commit();
    }
}
