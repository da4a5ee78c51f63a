/*
 * Registration screen with two text tabs. Each tap swaps a new member or merchant form fragment
 * into fl_register and colours the active tab red and the other grey.
 */
package com.ixrelin.sharebar.activity;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.fragment.register.RegisterMemberFragment;
import com.ixrelin.sharebar.fragment.register.RegisterMerchantFragment;

/**
 * 注册：会员注册 / 商家注册 两个页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_register_member, tv_register_merchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolbar();
        tv_register_member = (TextView) findViewById(R.id.tv_register_member);
        tv_register_member.setOnClickListener(this);
        tv_register_merchant = (TextView) findViewById(R.id.tv_register_merchant);
        tv_register_merchant.setOnClickListener(this);
        // Only on first creation. After a recreation the fragment manager restores the fragment
        // that was shown, so adding one here would replace it.
        if (savedInstanceState == null) {
            showFragment(true);
        }
    }

    //初始化Toolbar
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("注册");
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
        // Any id other than the member tab selects the merchant form.
        showFragment(v.getId() == R.id.tv_register_member);
    }

    /** 显示会员注册（member 为 true）或商家注册（两个页面是 android.app.Fragment） */
    private void showFragment(boolean member) {
        Fragment fragment = member ? new RegisterMemberFragment() : new RegisterMerchantFragment();
        // Uses a new instance with replace each time, so anything typed in the previous form is
        // thrown away when switching.
        getFragmentManager().beginTransaction().replace(R.id.fl_register, fragment).commit();
        // Red #C9302C marks the selected tab and grey #666666 the other one.
        tv_register_member.setTextColor(member ? Color.parseColor("#C9302C") : Color.parseColor("#666666"));
        tv_register_merchant.setTextColor(member ? Color.parseColor("#666666") : Color.parseColor("#C9302C"));
    }
}
