/*
 * Hosts two tabs in one container: a list of the user's work orders and a form to submit a new
 * one. onCreate builds the toolbar, finds the tab rows and their indicator views, then shows the
 * list fragment by default. Each tab click shows its own indicator, hides the other one, and puts
 * its fragment into the container. Both fragments are kept in fields, so each is created once and
 * reused on later switches. The fragments use the platform FragmentManager, not the support
 * library.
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
import com.ixrelin.sharebar.fragment.CommitGongdanFragment;
import com.ixrelin.sharebar.fragment.MyGongdanFragment;

public class GongDanActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_my_gongdan;
    private RelativeLayout rl_commit_gongdan;
    private View view_my_gongdan;
    private View view_commit_gongdan;

    /**
     * Created by setDefaultFragment; onClick reuses it instead of making a new one.
     */
    private MyGongdanFragment myGongdan;
    /**
     * Created on the first click of the submit tab, then reused.
     */
    private CommitGongdanFragment commitFragment;

    private String TAG = "TAG--GongDanActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_dan);
        initToolbar();
        initFindView();
        // Must run after initFindView, because it toggles the indicator views found there.
        setDefaultFragment();
    }

    /**
     * 设置默认的fragment
     */
    public void setDefaultFragment() {
        view_my_gongdan.setVisibility(View.VISIBLE);
        view_commit_gongdan.setVisibility(View.GONE);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Storing it in the field lets the null check in onClick reuse this same instance.
        myGongdan = new MyGongdanFragment();
        // replace removes whatever fragment the container held, so only one tab's content is
        // attached at a time.
        transaction.replace(R.id.fragment_container, myGongdan);
        transaction.commit();
    }

    private void initFindView() {
        rl_my_gongdan = ((RelativeLayout) findViewById(R.id.rl_my_gongdan));
        rl_my_gongdan.setOnClickListener(this);
        rl_commit_gongdan = ((RelativeLayout) findViewById(R.id.rl_commit_gongdan));
        rl_commit_gongdan.setOnClickListener(this);

        view_my_gongdan = findViewById(R.id.view_my_gongdan);
        view_commit_gongdan = findViewById(R.id.view_commit_gongdan);
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");//设置主标题
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("工单管理");
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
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
        // One transaction is opened per click. It is committed after the switch even when the id
        // matches neither case, and then it carries no changes.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.rl_my_gongdan://我的工单
                Log.e("zxc", "我的工单");
                view_my_gongdan.setVisibility(View.VISIBLE);
                view_commit_gongdan.setVisibility(View.GONE);
                // Keeps a single MyGongdanFragment object across tab switches.
                if (myGongdan == null) {
                    myGongdan = new MyGongdanFragment();
                }
                transaction.replace(R.id.fragment_container, myGongdan);
                break;
            case R.id.rl_commit_gongdan:
                view_commit_gongdan.setVisibility(View.VISIBLE);
                view_my_gongdan.setVisibility(View.GONE);
                // Same reuse rule as for the list tab: build once, then keep the stored instance.
                if (commitFragment == null) {
                    commitFragment = new CommitGongdanFragment();
                }
                transaction.replace(R.id.fragment_container, commitFragment);
                break;

        }
        transaction.commit();
    }
}
