/*
 * Shows the logged-in user's paginated system-allocation operation records in a pull-to-refresh
 * list, for one of two account types picked by two tab labels. onCreateView wires the views,
 * loading labels and pull listeners, then loads page 1. Every load goes through
 * GetSystemOperateRecords: a page-1 response replaces the list and builds a new adapter, and a
 * later page is appended. The fields page and accounttype are shared by the tab clicks, the pull
 * callbacks and the response callback. MyAdapter reads operateRecordsInfos directly and keeps a
 * position-to-row-number map for alternating row backgrounds.
 */
package com.ixrelin.sharebar.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.model.OperateRecordsData;
import com.ixrelin.sharebar.model.OperateRecordsInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 总资产center--系统分配--操作记录
 */
public class SystemOperationFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private String TAG = "TAG--" + "SystemOperationFragment";
	private BaseActivity baseActivity;
	private MyApplication app;
	private PullToRefreshListView lv_system_operation;
	private TextView tv_gouwu, tv_zonghe;// 购物-综合 标题
	private MyAdapter adapter;
	/**
	 * Read by MyAdapter on every call; a page-1 response reassigns this field to the server's
	 * list, and a new adapter is then set.
	 */
	private List<OperateRecordsInfo> operateRecordsInfos = new ArrayList<>();
	/**
	 * Last page requested for the current account type: pull-up increments it before requesting,
	 * pull-down and tab switches set it to 1, and a failed later page decrements it.
	 */
	private int page = 1;
	private int accounttype = 1;// 帐户类型--1综合, 2购物
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a BaseActivity; app supplies the login user id for URLs and
		// the context for date formatting.
		baseActivity = (BaseActivity)getActivity();
		app = baseActivity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_system_operation,
				container, false);
		
		// Must run first, since the following calls and the request callbacks all use
		// lv_system_operation.
		initFindView();
		initListViewTipText();
		setUpdateTime(lv_system_operation);
		update();
		
		// The first load is always account type 1, page 1.
		GetSystemOperateRecords(accounttype, 1);
		
		return mView;
	}
	
	/**
	 * 获取 会员系统分配--操作记录 数据
	 * @param accounttype 帐户类型 (1,综合; 2,购物)
	 * @param page 页码
	 */
	private void GetSystemOperateRecords(int accounttype, final int page) {
		// The dialog is dismissed in both onError and onResponse.
		MyUtils.showDialog_p(baseActivity, "正在加载...");
		
		// Path segments carry the parameters, e.g. uid 42, type 2, page 3 gives
		// ".../userid/42/accounttype/2/pagenum/3".
		String url = "https://www.mall-api.example//index.php/"
				+ "Api/Person/GetSystemOperateRecords/userid/"
				+ app.getLoginUser().getUid()
				+ "/accounttype/" + accounttype
				+ "/pagenum/"
				+ page;
		
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				// Ends the pull indicator whether the pull was down or up.
				lv_system_operation.onRefreshComplete();
				// E.g. pull-up moved page from 2 to 3 and the request failed: page goes back to 2,
				// so the next pull-up asks for 3 again. A failed page 1 leaves page unchanged.
				if (page > 1) {
					SystemOperationFragment.this.page--;// 这一页没取到, 下次上拉再取
				}
				MyUtils.Loge(TAG, "系统操作记录-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				lv_system_operation.onRefreshComplete();
				MyUtils.Loge(TAG, "系统操作记录-请求成功=" + response.toString());
				
				Gson gson = new Gson();
				final OperateRecordsData data = gson.fromJson(response.toString(), OperateRecordsData.class);
				// Only code 1 changes the list; any other code is just logged above.
				if (data.code == 1) {
					// Later pages are appended; if no adapter exists yet one is created, otherwise
					// the existing one is notified.
					if (page > 1) {
						operateRecordsInfos.addAll(data.data);
						if (adapter == null) {
							initList();
						} else {
							adapter.refresh();
						}
					}
					// Page 1 replaces the whole list, so pull-down and tab switches drop all
					// appended pages.
					if (page == 1) {
						operateRecordsInfos.clear();
						operateRecordsInfos = data.data;
						initList();						
					}
				}
			}
			
		});
	}

	private void initList() {
		// The new adapter builds its row-number map from the list size at this moment.
		adapter = new MyAdapter();
		lv_system_operation.setAdapter(adapter);
	}

	private void initFindView() {
		lv_system_operation = (PullToRefreshListView) mView.findViewById(R.id.lv_system_operation);
		// BOTH enables pull-down and pull-up, which reach the two callbacks set in update().
		lv_system_operation.setMode(PullToRefreshBase.Mode.BOTH);
		
		tv_gouwu = (TextView) mView.findViewById(R.id.tv_gouwu);
		tv_zonghe = (TextView) mView.findViewById(R.id.tv_zonghe);
		tv_zonghe.setOnClickListener(this);
		tv_gouwu.setOnClickListener(this);
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Each tab sets accounttype, gives itself bg1 with white text and the other tab bg2 with
		// black text, then reloads page 1.
		switch (v.getId()) {
		case R.id.tv_gouwu:// 购物
			accounttype = 2;
			tv_zonghe.setBackground(getResources().getDrawable(R.drawable.system_operation_bg2));
			tv_zonghe.setTextColor(getResources().getColor(R.color.black_font));
			tv_gouwu.setBackground(getResources().getDrawable(R.drawable.system_operation_bg1));
			tv_gouwu.setTextColor(getResources().getColor(R.color.white));
			
			GetSystemOperateRecords(accounttype, 1);
			// The request already received 1 explicitly, so resetting page after the call does not
			// change what is fetched.
			page = 1;
			break;
		case R.id.tv_zonghe:
			accounttype = 1;
			tv_gouwu.setBackground(getResources().getDrawable(R.drawable.system_operation_bg2));
			tv_gouwu.setTextColor(getResources().getColor(R.color.black_font));
			tv_zonghe.setBackground(getResources().getDrawable(R.drawable.system_operation_bg1));
			tv_zonghe.setTextColor(getResources().getColor(R.color.white));
			
			GetSystemOperateRecords(accounttype, 1);
			page = 1;
			break;

		default:
			break;
		}
	}

	// 下拉刷新、上拉加载更多--listview中显示的文字 设置
	private void initListViewTipText() {
		// (true, false) targets only the pull-down header; (false, true) below targets only the
		// pull-up footer.
		ILoadingLayout startLabels = lv_system_operation.getLoadingLayoutProxy(true, false);
		// 设置下拉刷新标签
		startLabels.setPullLabel("下拉刷新动态...");
		// 设置释放刷新标签
		startLabels.setReleaseLabel("放开立即刷新动态...");
		// 设置正在刷新标签
		startLabels.setRefreshingLabel("正在刷新动态...");
		
		ILoadingLayout endLabels = lv_system_operation.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 上拉到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载动态...");// 刷新时
	}

	// 更新上次刷新的时间
	private void setUpdateTime(PullToRefreshBase refreshView) {
		// Only onCreateView calls this, so the label shows the time the view was created.
		String label = DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 显示最后一次刷新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private void update() {
		// OnRefreshListener2 gives pull-down and pull-up separate callbacks.
		lv_system_operation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				GetSystemOperateRecords(accounttype, 1);
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; onError undoes it if the page fails.
				page++;
				GetSystemOperateRecords(accounttype, page);
			}
		});
	}
	
	class MyAdapter extends BaseAdapter{
		// 行号(从1开始), 用于隔行换背景色
		private Map map = new HashMap();

		/**
		 * Maps each position to its 1-based row number, e.g. 3 records give {0:1, 1:2, 2:3}.
		 */
		public MyAdapter() {
			for (int i = 0; i < operateRecordsInfos.size(); i++) {
				map.put(i, i+1);
			}
		}

		/**
		 * Adds entries for appended positions so getView finds a row number for each; existing
		 * entries are rewritten with the same values.
		 */
		public void refresh(){
			notifyDataSetChanged();
			for (int i = 0; i < operateRecordsInfos.size(); i++) {
				map.put(i, i+1);
			}
		}
		
		@Override
		public int getCount() {
			return operateRecordsInfos.size();
		}

		@Override
		public OperateRecordsInfo getItem(int position) {
			return operateRecordsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(baseActivity).inflate(R.layout.item_system_operation, null);
				// 查找子控件, 赋值给holder的变量保存起来
				holder.tv_system_operation_time = (TextView) convertView
						.findViewById(R.id.tv_system_operation_time);
				holder.tv_operatestyle = (TextView) convertView
						.findViewById(R.id.tv_operatestyle);
				holder.tv_operatemoney = (TextView) convertView
						.findViewById(R.id.tv_operatemoney);
				holder.tv_operateexplain = (TextView) convertView
						.findViewById(R.id.tv_operateexplain);
				holder.ll_table_bg = (LinearLayout)convertView.findViewById(R.id.ll_table_bg);
				// 给convertView设置一个标签: holder
				convertView.setTag(holder);
			} else {
				// 复用convertView
				holder = (ViewHolder) convertView.getTag();
			}
			// Even row numbers get gray and odd get white, so position 0 (row 1) is white and
			// position 1 (row 2) is gray.
			int i = (Integer) map.get(position);
			if (i % 2 == 0) {
				holder.ll_table_bg.setBackgroundColor(getResources().getColor(R.color.table_gray));
			} else {
				holder.ll_table_bg.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			// Operation style codes 1, 2 and 3 map to labels; any other value shows empty text.
			int type = operateRecordsInfos.get(position).getOperatestyle();
			switch (type) {
			case 1:
				holder.tv_operatestyle.setText("红包");
				break;
			case 2:
				holder.tv_operatestyle.setText("订金");
				break;
			case 3:
				holder.tv_operatestyle.setText("福利币");
				break;
			default:
				holder.tv_operatestyle.setText("");
				break;
			}
			holder.tv_system_operation_time.setText(operateRecordsInfos.get(position).getOperatetime());
			// The amount is shown after a currency sign.
			holder.tv_operatemoney.setText("￥" + operateRecordsInfos.get(position).getOperatemoney());
			holder.tv_operateexplain.setText(operateRecordsInfos.get(position).getOperateexplain());
			return convertView;
		}

		/**
		 * Holds subviews looked up once per inflated row, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			LinearLayout ll_table_bg;
			TextView tv_system_operation_time, tv_operatestyle, tv_operatemoney, tv_operateexplain;
		}
	}
}
