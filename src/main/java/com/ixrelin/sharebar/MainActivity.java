package com.ixrelin.sharebar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.fragment.ShopFragment;
import com.ixrelin.sharebar.fragment.home.IndexFragment;
import com.ixrelin.sharebar.fragment.home.MineFragment;
import com.ixrelin.sharebar.fragment.home.TreasureFragment;

import java.util.Arrays;

/**
 * 主页：首页、财富圈、商城、我的 四个标签页。
 * 回到前台时若 MyApplication.isOne() 为真，显示 MyApplication.getFlag() 指定的标签页；
 * isOne 和 cid 由显示出来的页面自己在 onResume 中清掉。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** 各标签页的 flag（我的没有 flag） */
	private static final String[] FLAGS = {"index", "message", "shop", "mine"};
	private final Fragment[] fragments = new Fragment[FLAGS.length];
	private TextView[] tabs;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_index), (TextView) findViewById(R.id.tv_tab_treasure),
				(TextView) findViewById(R.id.tv_tab_shop), (TextView) findViewById(R.id.tv_tab_mine)};
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(this);
			// 被系统回收后重建时，取回已恢复的页面
			fragments[i] = getSupportFragmentManager().findFragmentByTag(FLAGS[i]);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.isOne()) {
			int index = Arrays.asList(FLAGS).indexOf(MyApplication.getFlag());
			showTab(index >= 0 ? index : Math.max(current, 0));
		} else if (current < 0) {
			showTab(0);
		}
	}

	@Override
	public void onClick(View v) {
		showTab(Arrays.asList(tabs).indexOf(v));
	}

	/**
	 * 显示财富圈标签页，number 交给 TreasureFragment 的 onResume 选中对应分类
	 */
	public void switchTreasureTab(int number, String name) {
		MyApplication.setFlag("message");
		MyApplication.setCid(number);
		MyApplication.setIsOne(true);
		boolean resumed = fragments[1] != null && fragments[1].isResumed();
		showTab(1);
		if (resumed) {
			// 已经显示过的页面切回来时不会再走 onResume，这里让它处理一次
			fragments[1].onResume();
		}
	}

	/** 显示第 index 个标签页：第一次显示时才添加，之后只是显示/隐藏 */
	private void showTab(int index) {
		current = index;
		MyApplication.isMessage = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			ft.add(R.id.fl_main, fragments[index], FLAGS[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? Color.parseColor("#C9302C") : Color.parseColor("#666666"));
		}
	}

	private Fragment newTab(int index) {
		switch (index) {
			case 0:
				return new IndexFragment();
			case 1:
				return new TreasureFragment();
			case 2:
				return new ShopFragment();
			default:
				return new MineFragment();
		}
	}
}
