/*
 * Shows the signed-in user's orders in a pull-to-refresh list with two tabs: one requests state 2
 * and labels rows as unshipped, the other requests state 1 and labels them as shipped. Every tab
 * tap, pull-down and pull-up goes through requestOrderData. It builds a GET URL from the user id,
 * state and page, parses the JSON reply with Gson into MyOrderData, and then either replaces the
 * list (page 1) or appends to it (later pages). The adapter reads the shared mydata list and
 * locationNow to fill each row and to decide which buttons show and what they open.
 */
package com.ixrelin.sharebar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.MyOrderData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
	private Activity myContext = MyOrderActivity.this;

	private PullToRefreshListView lv_myorder;
	private Toolbar index_toolbar;
	private TextView tv_bar_title;
	private String TAG = "TAG--MyOrderActivity";
	private MyOrderData myOrderData;
	private MyApplication app;
	/**
	 * Shared by the network callback and the adapter. A non-empty first page makes this field
	 * point at the parsed list instead of copying into it, and the adapter always reads the field,
	 * so it follows that swap.
	 */
	private ArrayList<MyOrderData.OrderData> mydata = new ArrayList<MyOrderData.OrderData>();
	/**
	 * Last page requested. It is reset to 1 for a first page, incremented before a pull-up, and
	 * stepped back by one when a later page fails.
	 */
	private int pagenum;
	private MyAdapter adapter;
	private View v_undeliever;
	private RelativeLayout rl_undeliever;
	private View v_delievered;
	private RelativeLayout rl_delievered;
	/**
	 * 2 means the unshipped tab and 1 the shipped tab. The refresh listener reuses it to request
	 * the same state, and getView uses it to pick each row's buttons and label. Being static, it
	 * is shared by every instance of this activity.
	 */
	private static int locationNow = 2;
	private ImageView my_iv_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		// Must run first, because the tip text and update-time setup below use lv_myorder, which
		// is looked up here.
		initView();
		app = this.getApplicationContext();
		initToolbar();
		initListViewTipText();
		setUpdateTime(lv_myorder);
		// The refresh listener is registered before initData starts the first request.
		update();
		initData();

	}

	private void initData() {
		// Every new screen opens on the unshipped tab, whatever value the static field held
		// before.
		locationNow = 2;
		requestOrderData(2, 1);
	}

	private void initToolbar() {
		index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
		index_toolbar.setTitle("");
		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText("我的订单");
		index_toolbar.setNavigationIcon(R.mipmap.back_white);
		setSupportActionBar(index_toolbar);
		index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
			}
		});

	}

	private void initView() {
		my_iv_nodata = (ImageView) findViewById(R.id.my_iv_nodata);
		lv_myorder = (PullToRefreshListView) findViewById(R.id.lv_myorder);
		// BOTH enables pull-down refresh and pull-up load-more; both are handled by the listener
		// set in update().
		lv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);

		v_undeliever = findViewById(R.id.v_undeliever);
		rl_undeliever = (RelativeLayout) findViewById(R.id.rl_undeliever);

		v_delievered = findViewById(R.id.v_delievered);
		rl_delievered = (RelativeLayout) findViewById(R.id.rl_delievered);

		rl_undeliever.setOnClickListener(this);
		rl_delievered.setOnClickListener(this);

		// Created here but only attached to the list once a non-empty first page arrives.
		adapter = new MyAdapter();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_undeliever:
			// locationNow is set before the request so that rows drawn from the reply use the new
			// tab's layout. The two underline views mark the active tab.
			locationNow = 2;			
			v_undeliever.setVisibility(View.VISIBLE);
			v_delievered.setVisibility(View.GONE);
			requestOrderData(2, 1);
			break;
		case R.id.rl_delievered:
			locationNow = 1;
			v_undeliever.setVisibility(View.GONE);
			v_delievered.setVisibility(View.VISIBLE);
			requestOrderData(1, 1);
			break;
		default:
			break;
		}

	}

	// 请求数据
	private void requestOrderData(int my_state, final int pagenum) {
		if (pagenum == 1) this.pagenum = 1;// 第一页加载后，上拉从第二页开始
		MyUtils.showDialog_p(myContext, "拼命加载中....");
		// Path segments are userid, state, a fixed mytime of 1, and the page number. This needs a
		// logged-in user from the application object.
		String url = "https://www.shop-api.example/index.php/Api/Person/GetMyOrderAccount/userid/"
				+ app.getLoginUser().getUid()
				+ "/state/"
				+ my_state
				+ "/mytime/" + "1" + "/pagenum/" + pagenum;

		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<JsonElement>() {

					@Override
					public void onError(Request request, Exception e) {

						// Both callbacks close the loading dialog and the refresh indicator;
						// otherwise the spinner would stay up. For example, once page 2 is shown,
						// a pull-up makes pagenum 3; if that fails it drops back to 2, so the next
						// pull-up asks for page 3 again.
						MyUtils.dismssDialog_p();
						lv_myorder.onRefreshComplete();
						if (pagenum > 1) MyOrderActivity.this.pagenum = pagenum - 1;// 这一页没有拿到，下次上拉重新请求它
						MyUtils.Loge("我的订单界面请求数据", "请求失败,request="
								+ request.toString() + "--e=" + e.toString());

					}

					@Override
					public void onResponse(JsonElement response) {
						MyUtils.dismssDialog_p();
						lv_myorder.onRefreshComplete();
						MyUtils.Loge("我的订单界面界面请求数据", "请求成功,response="
								+ response.toString());
						Gson gson = new Gson();
						myOrderData = gson.fromJson(response.toString(),
								MyOrderData.class);

						// Only code 1 is treated as success. Any other code shows a toast and
						// leaves the list as it was.
						if (myOrderData.code == 1) {
							MyUtils.Loge("解析",
									"解析后的数据: " + myOrderData.toString());

							// A later page is appended and the adapter notified. A null later page
							// adds nothing and does not change the no-data image.
							if (pagenum > 1 && myOrderData.data != null) {
								mydata.addAll(myOrderData.data);
								adapter.notifyDataSetChanged();
							}
							// A first page replaces the content. An empty or null result hides the
							// list and shows the no-data image; otherwise the old rows are
							// cleared, mydata is pointed at the new list, and the adapter is
							// attached again.
							if (pagenum == 1) {
								if (myOrderData.data == null
										|| myOrderData.data.size() == 0) {
									my_iv_nodata.setVisibility(View.VISIBLE);
									lv_myorder.setVisibility(View.GONE);
								} else {
									my_iv_nodata.setVisibility(View.GONE);
									lv_myorder.setVisibility(View.VISIBLE);
									mydata.clear();
									mydata = myOrderData.data;
									MyUtils.Loge("声明变量后的数据", "mydata"
											+ mydata.toString());
									lv_myorder.setAdapter(adapter);
								}
							}

						} else {
							// 服务器端错误
							MyUtils.showToast(myContext, "服务器异常");
						}

					}
				});
	}

	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mydata.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// On a recycled row this fresh holder is replaced by the one stored in the row's tag.
			ViewHolder holder = new ViewHolder();
			// Subviews are looked up only when a row is first inflated; the holder is then kept as
			// the view's tag for reuse.
			if (convertView == null) {
				convertView = View.inflate(myContext,
						R.layout.item_my_order, null);
				holder.tv_waybill_number = (TextView) convertView
						.findViewById(R.id.tv_waybill_number);

				holder.tv_ordernum = (TextView) convertView
						.findViewById(R.id.tv_myorder_num);
				holder.tv_orderfee = (TextView) convertView
						.findViewById(R.id.tv_myorder_fee);
				holder.tv_delieverfee = (TextView) convertView
						.findViewById(R.id.tv_myorder_deliever_fee);
				holder.tv_subtime = (TextView) convertView
						.findViewById(R.id.tv_myorder_subtime);
				holder.tv_getstyle = (TextView) convertView
						.findViewById(R.id.tv_myorder_deliever_style);
				holder.tv_allmoney = (TextView) convertView
						.findViewById(R.id.money);
				holder.tv_myorder_deliever_state = (TextView) convertView
						.findViewById(R.id.tv_myorder_deliever_state);

				holder.btn_Check_deliever = (Button) convertView
						.findViewById(R.id.btn_check_deliever);
				holder.btn_deliever_detail = (Button) convertView
						.findViewById(R.id.btn_look_order);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows alternate backgrounds by index: for example, rows 0 and 2 are gray and row 1 is
			// white.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.color.gray_white3);
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
			// 快递方式
			String delieverStyle = "";
			// delievername holds a number as text. The codes 1 to 9 map to fixed display names,
			// any other number shows "未知", and a null value shows "无快递".
			if (mydata.get(position).delievername != null) {
				switch (Integer
						.parseInt(mydata.get(position).delievername)) {
				case 1:
					delieverStyle = "顺丰快递";
					break;
				case 2:
					delieverStyle = "韵达快递";
					break;
				case 3:
					delieverStyle = "德邦快递";
					break;
				case 4:
					delieverStyle = "西藏专线";
					break;
				case 5:
					delieverStyle = "包邮";
					break;
				case 6:
					delieverStyle = "申通快递";
					break;
				case 7:
					delieverStyle = "天天快递";
					break;
				case 8:
					delieverStyle = "圆通快递";
					break;
				case 9:
					delieverStyle = "速尔快递";
					break;
				default:
					delieverStyle = "未知";
					break;
				}
			} else {
				delieverStyle = "无快递";
			}

			// 根据订单状态设置按钮和状态文字
			switch (locationNow) {
			case 1:
				holder.btn_Check_deliever.setVisibility(View.VISIBLE);
				holder.btn_deliever_detail.setVisibility(View.VISIBLE);
				holder.tv_myorder_deliever_state.setText("(已发货)");
				setMyDelieverClickListener(holder.btn_Check_deliever, position,
						delieverStyle);
				setMyDetailClickListener(holder.btn_deliever_detail, position);
				break;
			case 2:
				holder.btn_Check_deliever.setVisibility(View.INVISIBLE);
				holder.btn_deliever_detail.setVisibility(View.VISIBLE);
				holder.tv_myorder_deliever_state.setText("(未发货)");
				setMyDetailClickListener(holder.btn_deliever_detail, position);
				break;
			case 3:
				holder.btn_Check_deliever.setVisibility(View.INVISIBLE);
				holder.btn_deliever_detail.setVisibility(View.VISIBLE);
				holder.tv_myorder_deliever_state.setText("(未付款)");
				holder.btn_deliever_detail.setBackgroundResource(R.drawable.reset_bg);
				holder.btn_deliever_detail.setText("已关闭");
				break;
			default:
				break;
			}

			// 运单号
			if (!TextUtils.isEmpty((mydata.get(position).delievernum))) {
				holder.tv_waybill_number.setText(mydata.get(position).delievernum);
			} else {
				holder.tv_waybill_number.setText("暂无");
			}
			// 订单号
			holder.tv_ordernum.setText(mydata.get(position).ordernumber);
			// 订单金额
			holder.tv_orderfee.setText("¥" + mydata.get(position).money);
			// 运费
			holder.tv_delieverfee.setText("¥"
					+ mydata.get(position).delivermoney);
			// 下单时间
			holder.tv_subtime.setText(mydata.get(position).submittime);

			// 快递方式
			holder.tv_getstyle.setText(delieverStyle);
			// 实收款项
			holder.tv_allmoney.setText("¥"
					+ mydata.get(position).allmoney);
			return convertView;
		}

	}

	/**
	 * Holds one row's subviews so that getView does not search the layout again for recycled rows.
	 */
	public class ViewHolder {
		public Button btn_deliever_detail; // 订单详情
		public TextView tv_waybill_number; // 运单号
		public TextView tv_ordernum; // 订单编号
		public TextView tv_orderfee; // 订单金额
		public TextView tv_delieverfee; // 运费
		public TextView tv_subtime; // 下单时间
		public TextView tv_getstyle; // 快递方式
		public TextView tv_allmoney; // 实收款项
		public Button btn_Check_deliever; // 查询物流
		public TextView tv_myorder_deliever_state;

	}

	// 订单详情点击事件
	private void setMyDetailClickListener(
			final Button btn_deliever_detail,
			final int position) {
		// The order id is read from mydata when the button is clicked, not when it is bound, and
		// is passed as the "orderid" extra.
		btn_deliever_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String orderid = mydata.get(position).orderid;
				Intent intent = new Intent(myContext,
						OrderDetailActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
			}
		});

	}

	// 查询物流点击事件
	private void setMyDelieverClickListener(
			final Button btn_Check_deliever, final int position,
			final String delieverStyle) {
		btn_Check_deliever.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tracking screen opens only when a waybill number exists; otherwise the click
				// does nothing. It receives the display name chosen in getView, not the numeric
				// code.
				String yundanhao = mydata.get(position).delievernum;
				if (!TextUtils.isEmpty(yundanhao)) {
					MyUtils.Loge("我的运单号", yundanhao);
					MyUtils.Loge("我的快递名称", delieverStyle);
					Intent intent = new Intent(myContext,
							MyDelieverProgressActivity.class);
					intent.putExtra("delievername", delieverStyle);
					intent.putExtra("delievernum", yundanhao);
					startActivity(intent);
				}

			}
		});

	}

	// 设置listview上拉下拉文字显示
	private void initListViewTipText() {
		// 下拉刷新的文字描述
		ILoadingLayout startLabels = lv_myorder.getLoadingLayoutProxy(true,
				false);
		// getLoadingLayoutProxy(true, false) selects only the header, used for pull-down; the
		// (false, true) call below selects only the footer.
		startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
		startLabels.setReleaseLabel("放开立即刷新动态...");// 下拉到一定距离时，显示的提示
		startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时显示的提示

		// 上拉加载更多的时候，加载更多的提示
		ILoadingLayout endLabels = lv_myorder.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
		endLabels.setReleaseLabel("放开加载更多动态...");// 上拉到一定距离时，显示的提示
		endLabels.setRefreshingLabel("正在加载动态...");// 刷新时显示的提示
	}

	private void setUpdateTime(PullToRefreshBase refreshView) {
		// Formats the current date and time in abbreviated form. This is called only from
		// onCreate, so the label shows when the screen opened.
		String label = DateUtils.formatDateTime(app,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private void update() {
		lv_myorder
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always reloads page 1 of the current tab; requestOrderData
						// also resets pagenum for page 1.
						requestOrderData(locationNow, 1);
						pagenum = 1;
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request, so after page 1 the first pull-up asks
						// for page 2.
						pagenum++;
						requestOrderData(locationNow, pagenum);
					}
				});
	}

}
