/*
 * Main screen with four tabs, where each tab's fragment is created the first time it is shown and
 * then detached or reattached as the user switches. The fragments, FLAGS and tabs arrays line up
 * by index, so tab i always has flag FLAGS[i] and fragment tag FLAGS[i]. onResume reads the shared
 * flag and isOne values in MyApplication to decide which tab to show. showTab is the single place
 * that changes the tab: it writes flag and isMessage back to MyApplication, runs the fragment
 * transaction and updates the tab highlight.
 */
package com.ixrelin.sharebar;

import android.content.Intent;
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
 * 只有财富圈页读 isOne 和 cid，由它自己在 onResume 中清掉，其余标签页这里清掉。
 * 只有显示的标签页挂在界面上（其余 detach），所以每次显示都会走它的 onResume，没显示的不走。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** 各标签页的 flag（"mine" 只在这里用：别的页面不会跳到我的） */
	private static final String[] FLAGS = {"index", "message", "shop", "mine"};
	/**
	 * Null until that tab is shown for the first time. onCreate refills it from the fragment
	 * manager by tag, so a recreated activity reuses restored fragments rather than adding
	 * duplicates.
	 */
	private final Fragment[] fragments = new Fragment[FLAGS.length];
	private TextView[] tabs;
	/**
	 * -1 means no tab has been shown yet, which makes the first plain onResume fall through to tab
	 * 0.
	 */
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
		// Stores the new intent so later getIntent calls return it instead of the one that first
		// created this activity.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.isOne()) {
			// Looks the flag up in FLAGS, so "shop" gives 2. An unknown flag gives -1, and the
			// current tab is kept instead (tab 0 if none has been shown).
			int index = Arrays.asList(FLAGS).indexOf(MyApplication.getFlag());
			showTab(index >= 0 ? index : Math.max(current, 0));
			// isOne is left set only when the treasure tab (index 1) is showing, so that tab can
			// still read it and clear it.
			if (current != 1) {
				MyApplication.setIsOne(false);
			}
		} else if (current < 0) {
			showTab(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the four tab views use this listener, so the index is always between 0 and 3.
		showTab(Arrays.asList(tabs).indexOf(v));
	}

	/**
	 * 显示财富圈标签页，number 交给 TreasureFragment 的 onResume 选中对应分类
	 */
	public void switchTreasureTab(int number, String name) {
		MyApplication.setCid(number);
		MyApplication.setIsOne(true);
		showTab(1);
	}

	/** 显示第 index 个标签页（flag 跟着它）：第一次显示时才添加，之后重新挂上，其余的摘下 */
	private void showTab(int index) {
		// Set before the early return, so the flag follows the shown tab even when the same tab is
		// chosen again.
		MyApplication.setFlag(FLAGS[index]);
		if (index == current) {
			return;
		}
		current = index;
		MyApplication.isMessage = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				ft.detach(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			ft.add(R.id.fl_main, fragments[index], FLAGS[index]);
		} else {
			ft.attach(fragments[index]);
		}
		// Allows the commit even after the activity state has been saved, where a plain commit
		// would throw.
		ft.commitAllowingStateLoss();
		// Runs the transaction now, so the attached fragment is already in place when this method
		// returns.
		fm.executePendingTransactions();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	/**
	 * Any index other than 0 to 2 gives MineFragment.
	 */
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
