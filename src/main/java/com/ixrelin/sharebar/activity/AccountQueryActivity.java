/*
 * Hosts three account tabs (bill query, red-packet detail and system operation) in one container.
 * Clicking a tab row swaps the matching fragment into R.id.fragment_content and shows only that
 * tab's indicator view. Fragments are created on the first click and kept in fields, so returning
 * to a tab reuses the same instance. The bill fragment is created and shown at start-up, so the
 * first click on its tab reuses it instead of building a second one.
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
import com.ixrelin.sharebar.fragment.BillQueryFragment;
import com.ixrelin.sharebar.fragment.HongBaoDetailFragment;
import com.ixrelin.sharebar.fragment.SystemOperationFragment;

public class AccountQueryActivity extends BaseActivity implements View.OnClickListener{

    private String TAG = "TAG--AccountQueryActivity";
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_query);
        // The result is stored without a cast, so getApplicationContext here returns a
        // MyApplication.
        app = getApplicationContext();
        initToolbar();
        initFindView();
        setDefaultFragment();
    }


    /**
     * Cached tab fragments; each is null until first shown, then reused by every later replace.
     */
    private BillQueryFragment billQueryFragment;
    private HongBaoDetailFragment hongBaoDetailFragment;
    private SystemOperationFragment systemOperationFragment;
    private RelativeLayout rl_hong_bao_detail;
    private RelativeLayout rl_account_query;
    private RelativeLayout rl_system_operation;
    /**
     * Indicator views under each tab; onClick keeps exactly one of the three VISIBLE.
     */
    private View view_account_query;
    private View view_hong_bao_detail;
    private View view_rl_system_operation;
    //初始化控件
    private void initFindView() {
        this.rl_system_operation = (RelativeLayout) findViewById(R.id.rl_system_operation);
        this.rl_hong_bao_detail  = (RelativeLayout) findViewById(R.id.rl_hong_bao_detail);
        this.rl_account_query    = (RelativeLayout) findViewById(R.id.rl_account_query);

        rl_system_operation.setOnClickListener(this);
        rl_hong_bao_detail.setOnClickListener(this);
        rl_account_query.setOnClickListener(this);

        view_account_query        = (View) findViewById(R.id.view_account_query);
        view_hong_bao_detail      = (View) findViewById(R.id.view_hong_bao_detail);
        view_rl_system_operation  = (View) findViewById(R.id.view_rl_system_operation);

    }

    //设置默认的布局
    private void setDefaultFragment() {
        // This is the platform FragmentManager, not a support one, so the fragments it places must
        // extend android.app.Fragment.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        billQueryFragment = new BillQueryFragment();
        // replace drops whatever the container holds and adds the bill fragment, which becomes the
        // instance the rl_account_query tab reuses.
        transaction.replace(R.id.fragment_content,billQueryFragment);
        transaction.commit();
    }


    //初始化Toolbar
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("账户查询");

        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationIcon(R.mipmap.back_white);

        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity ends the tab host along with whichever fragment is showing.
                AccountQueryActivity.this.finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Each case hides the other two indicators, shows its own and creates its fragment on
        // first use. For example, tapping system operation twice creates SystemOperationFragment
        // once, and the second tap replaces it with itself.
        switch (v.getId()){
            case R.id.rl_account_query :
                view_account_query.setVisibility(View.VISIBLE);
                view_hong_bao_detail.setVisibility(View.GONE);
                view_rl_system_operation.setVisibility(View.GONE);
                if (billQueryFragment == null){
                    billQueryFragment = new BillQueryFragment();
                }
                transaction.replace(R.id.fragment_content,billQueryFragment);
                break;
            case R.id.rl_hong_bao_detail :
                view_account_query.setVisibility(View.GONE);
                view_hong_bao_detail.setVisibility(View.VISIBLE);
                view_rl_system_operation.setVisibility(View.GONE);
                if (hongBaoDetailFragment == null){
                    hongBaoDetailFragment = new HongBaoDetailFragment();
                }
                transaction.replace(R.id.fragment_content,hongBaoDetailFragment);
                break;
            case R.id.rl_system_operation :
                view_account_query.setVisibility(View.GONE);
                view_hong_bao_detail.setVisibility(View.GONE);
                view_rl_system_operation.setVisibility(View.VISIBLE);
                if (systemOperationFragment == null){
                    systemOperationFragment = new SystemOperationFragment();
                }
                transaction.replace(R.id.fragment_content,systemOperationFragment);
                break;
            // Unknown ids reach commit with nothing queued, which leaves the current fragment in
            // place.
            default:break;
        }
        transaction.commit();
    }
}
