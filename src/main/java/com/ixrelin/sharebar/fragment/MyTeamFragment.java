/*
 * Shows the logged-in user's direct subordinates as a paged pull-to-refresh list, and opens a
 * member's own team when a row with members is tapped. onCreateView wires the list and its labels,
 * then requests page 1. getMyData calls the server asynchronously; its callback either replaces
 * myTeamInfos (page 1) or appends to it (later pages), then builds or refreshes MyAdapter.
 * Pull-down and pull-up both route through update's listener, which keeps the page field in step
 * with the last page requested. MyAdapter reads the shared myTeamInfos directly, so every change
 * to that list must be followed by initMyTeamList or adapter.refresh.
 */
package com.ixrelin.sharebar.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.MyTeamActivity;
import com.ixrelin.sharebar.model.MyTeamData;
import com.ixrelin.sharebar.model.MyTeamInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的-我的团队
 */
public class MyTeamFragment extends Fragment
{
	private String TAG = "TAG--MyTeamFragment";
	private BaseActivity baseActivity;
	private View mView;
	private MyApplication app;
	private PullToRefreshListView lv_my_team;
	private MyAdapter adapter;
	private List<MyTeamInfo> myTeamInfos = new ArrayList<MyTeamInfo>();
	/**
	 * Last page asked for; pull-up increments it before requesting, and a failed later page rolls
	 * it back.
	 */
	private int page = 1;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		baseActivity = (BaseActivity) getActivity();
		app = baseActivity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_my_team, container, false);
		initFindView();
		initListViewTipText();// 初始化下拉加载动态的文字
		setUpdateTime(lv_my_team);
		update();

		// The first load always starts from page 1, which the page == 1 branch treats as a full
		// replace.
		getMyData(1);
		return mView;
	}

	/**
	 * 获得我的直属下级
	 */
	private void getMyData(final int page)
	{
		MyUtils.showDialog_p(baseActivity, "正在加载...");
		// The user id and page number are appended as path segments, e.g. uid 42 and page 3 give
		// .../userid/42/pagenum/3.
		String url = "https://www.team.example//index.php/Api/Person/GetMyTeam/userid/"
				+ app.getLoginUser().getUid() + "/pagenum/" + page;
		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<JsonElement>()
				{

					@Override
					public void onError(Request request, Exception e)
					{
						MyUtils.dismssDialog_p();
						lv_my_team.onRefreshComplete();
						// Example: if page 3 fails, the field drops back to 2, so the next pull-up
						// asks for page 3 again. A failed page 1 leaves the field unchanged.
						if (page > 1) MyTeamFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
						MyUtils.Loge(TAG, "获得我的直属下级-请求失败="
								+ request.toString() + "--\n失败原因="
								+ e.toString());
					}

					@Override
					public void onResponse(JsonElement response)
					{
						MyUtils.dismssDialog_p();
						lv_my_team.onRefreshComplete();
						MyUtils.Loge(TAG, "获得我的直属下级-请求成功="
								+ response.toString());
						Gson gson = new Gson();
						MyTeamData data = gson.fromJson(response.toString(),
								MyTeamData.class);
						// Any code other than 1 leaves the list and adapter untouched; the refresh
						// spinner was already stopped above.
						if (data.code == 1)
						{
							if (page > 1)
							{
								// Later pages are appended to the current list. If no adapter
								// exists yet (page 1 never succeeded), one is built instead of
								// refreshed.
								myTeamInfos.addAll(data.data);
								if (adapter == null) initMyTeamList(); else adapter.refresh();
							}
							if (page == 1)
							{
								// Page 1 replaces the whole list with the server's list and
								// rebuilds the adapter, which also resets the row-colour map.
								myTeamInfos.clear();
								myTeamInfos = data.data;
								initMyTeamList();
							}
						}
					}
				});
	}

	/**
	 * 初始化我的团队列表
	 */
	private void initMyTeamList()
	{
		adapter = new MyAdapter();
		lv_my_team.setAdapter(adapter);
		lv_my_team.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// 列表带有头部，position减一以得到相应的数据对象

				if (myTeamInfos.get(position - 1).getTeamnum() > 0)
				{
					// Only members whose team count is above zero open MyTeamActivity, which
					// receives that member's code, name, grade, sign-up time and user id.
					Intent i = new Intent(baseActivity, MyTeamActivity.class);
					i.putExtra("code", myTeamInfos.get(position - 1)
							.getMembercode());
					i.putExtra("name", myTeamInfos.get(position - 1)
							.getUsername());
					i.putExtra("grade", myTeamInfos.get(position - 1).getGrade());
					i.putExtra("time", myTeamInfos.get(position - 1)
							.getSigntime());
					i.putExtra("userid", myTeamInfos.get(position - 1)
							.getUserid());
					startActivity(i);
				}

			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initFindView()
	{
		lv_my_team = (PullToRefreshListView) mView
				.findViewById(R.id.lv_my_team);
		// BOTH enables pull-down (reload page 1) and pull-up (next page), handled by the listener
		// set in update.
		lv_my_team.setMode(PullToRefreshBase.Mode.BOTH);

	}

	/**
	 * 初始化下拉加载动态的文字
	 */
	private void initListViewTipText()
	{
		// The arguments select the header layout only; the second proxy below selects the footer,
		// so each direction gets its own labels.
		ILoadingLayout proxy = lv_my_team.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("下拉刷新动态...");
		proxy.setReleaseLabel("放开立即刷新动态...");
		proxy.setRefreshingLabel("正在刷新动态...");
		ILoadingLayout footerProxy = lv_my_team.getLoadingLayoutProxy(false,
				true);
		footerProxy.setPullLabel("上拉加载更多动态...");
		footerProxy.setReleaseLabel("放开加载更多动态...");
		footerProxy.setRefreshingLabel("正在加载动态...");
	}

	/**
	 * 设置更新时间
	 * 
	 * @param refreshView
	 */
	private void setUpdateTime(PullToRefreshBase<?> refreshView)
	{
		// Called once from onCreateView, so the label shows when the fragment was created, not
		// each later refresh.
		String label = DateUtils.formatDateTime(app, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 刷新时间显示
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private void update()
	{
		lv_my_team.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// Pull-down reloads from the start and resets the paging counter, so a following
				// pull-up requests page 2.
				getMyData(1);
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// Increment first, so the request uses the new page number; onError undoes it if
				// the call fails.
				page += 1;
				getMyData(page);
			}
		});
	}

	class MyAdapter extends BaseAdapter
	{
		/**
		 * Maps list position to a 1-based row number used only for the alternating background.
		 */
		private Map map = new HashMap<Integer, Integer>();

		public MyAdapter()
		{
			for (int i = 0; i < myTeamInfos.size(); i++)
			{
				// Example: positions 0, 1, 2 map to 1, 2, 3.
				map.put(i, i + 1);
			}
		}

		/**
		 * Called after rows are appended. It extends the map so getView finds a key for each new
		 * position.
		 */
		public void refresh()
		{
			this.notifyDataSetChanged();
			for (int i = 0; i < myTeamInfos.size(); i++)
			{
				map.put(i, i + 1);
			}
		}

		@Override
		public int getCount()
		{
			return myTeamInfos.size();
		}

		@Override
		public MyTeamInfo getItem(int position)
		{
			return myTeamInfos.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{// 如果复用的布局Item为空就去吹一个新的出来
				convertView = LayoutInflater.from(baseActivity).inflate(
						R.layout.item_my_team, null);
				holder = new ViewHolder();
				holder.tv_team_bianhao = (TextView) convertView
						.findViewById(R.id.tv_team_bianhao);
				holder.tv_team_name = (TextView) convertView
						.findViewById(R.id.tv_team_name);
				holder.tv_team_num = (TextView) convertView
						.findViewById(R.id.tv_team_num);
				holder.tv_team_grade = (TextView) convertView
						.findViewById(R.id.tv_team_grade);
				holder.tv_team_time = (TextView) convertView
						.findViewById(R.id.tv_team_time);
				holder.ll_table_bg = (LinearLayout) convertView
						.findViewById(R.id.ll_table_bg);
				convertView.setTag(holder);
			}
			else
			{// 如果复用的布局Item不为空，就去复用之前的布局
				holder = (ViewHolder) convertView.getTag();
			}
			// Even row numbers are gray, odd ones white. Position 0 gives 1 (white) and position 1
			// gives 2 (gray), so the colours alternate starting with white.
			int i = (Integer) map.get(position);
			if (i % 2 == 0)
			{
				holder.ll_table_bg.setBackgroundColor(getResources().getColor(
						R.color.table_gray));
			}
			else
			{
				holder.ll_table_bg.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			// Grades 0 to 3 map to member tiers; no other value sets the grade text.
			switch (myTeamInfos.get(position).getGrade())
			{
			case 0:
				holder.tv_team_grade.setText("普通会员");
				break;
			case 1:
				holder.tv_team_grade.setText("线上代理");
				break;
			case 2:
				holder.tv_team_grade.setText("线下实体店");
				break;
			case 3:
				holder.tv_team_grade.setText("股东");
				break;
			}
			holder.tv_team_time.setText(myTeamInfos.get(position).getSigntime()
					);
			holder.tv_team_num.setText("("
					+ myTeamInfos.get(position).getTeamnum() + ")");
			holder.tv_team_name.setText(myTeamInfos.get(position).getUsername());
			// Appending an empty string turns the member code into text before it is set.
			holder.tv_team_bianhao.setText(myTeamInfos.get(position)
					.getMembercode()
					+ "");
			return convertView;
		}

		class ViewHolder
		{
			TextView tv_team_bianhao, tv_team_name, tv_team_num, tv_team_grade,
					tv_team_time;
			LinearLayout ll_table_bg;
		}
	}
}
