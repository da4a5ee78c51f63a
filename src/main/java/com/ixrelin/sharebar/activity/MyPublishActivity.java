/*
 * Shows the logged-in user's own published posts in a pull-to-refresh list, fetched ten at a time
 * from a paged server call. Pulling down, or resuming the screen, requests page 1 and rebuilds the
 * adapter. Pulling up requests the next page and appends it to the shared dynamicInfo list. The
 * page field is the shared cursor: it is advanced before a load-more request and stepped back if
 * that request fails. A long press opens a confirm dialog whose positive button posts a delete and
 * then reloads page 1. A tap opens the post's detail screen.
 */
package com.ixrelin.sharebar.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ixrelin.sharebar.adapter.DongTaiListAdapter;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.model.DynamicData;
import com.ixrelin.sharebar.model.DynamicInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.OkHttpClientManager.Param;
import com.ixrelin.sharebar.utils.OkHttpClientManager.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 我的-> 发布界面
 */
public class MyPublishActivity extends BaseActivity {

    private String TAG = "TAG--MyPublishActivity";
    private PullToRefreshListView lv_mine_dynamic;
    private LinearLayout no_dynamic;
    private MyApplication app;
    /**
     * Backing list for the adapter; a page-1 load replaces the object and later pages append to
     * it.
     */
    private List<DynamicInfo> dynamicInfo = new ArrayList<>();
    /**
     * Last page asked for by pull-up; starting at 1 means the first pull-up asks for page 2.
     */
    private int page = 1;
    private DongTaiListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        app = getApplicationContext();
        initToolbar();
        initFindView();
        initListViewTipText();
        // The last-updated label is set once, at creation, and is not renewed after each refresh.
        setUpdateTime(lv_mine_dynamic);
        lv_mine_dynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 is passed as a literal, so the field is reset after the call; the
                // callback's own parameter, not the field, decides between replace and append.
                getDynamicData(1);
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is advanced before the request, so a value of 1 becomes 2 and page 2
                // is fetched.
                page++;
                getDynamicData(page);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, including the first one after onCreate, so the list is
        // current whenever the screen comes back to the front.
        getDynamicData(1);
    }

    /**
     * The parameter shadows the field: inside the callbacks, plain page is the requested page and
     * MyPublishActivity.this.page is the cursor. Every call shows a progress dialog, and both
     * callbacks dismiss it.
     */
    private void getDynamicData(final int page) {
        MyUtils.showDialog_p(this, "正在加载...");
        Param[] params = new Param[]{
            new Param("type", "publish"),
            new Param("pageno", page + ""),//❤ 页码
            new Param("pagesize", "10"),//❤ 分页每页条数
            new Param("uid", app.getLoginUser().getUid() + ""),//❤ 用户id
        };
        OkHttpClientManager.postAsyn("https://app.sharebar.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist", params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Ends the pull animation so the list can be pulled again.
                lv_mine_dynamic.onRefreshComplete();
                // Example: pull-up moved the cursor from 2 to 3; on failure it returns to 2, so
                // the next pull-up asks for 3 again.
                if (page > 1) MyPublishActivity.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "得到我的发布 数据-请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_mine_dynamic.onRefreshComplete();
                MyUtils.Loge(TAG, "得到我的发布 数据-请求成功,response=" + response.toString());
                Gson gson = new Gson();
                DynamicData dynamic = gson.fromJson(response.toString(), DynamicData.class);
                // Only code 1 with at least one item counts as data; anything else falls to the
                // empty branch.
                if (dynamic.code == 1&&dynamic.data.size()!=0) {
                    if (page == 1) {
                        dynamicInfo.clear();
                        MyPublishActivity.this.page = 1;// 重新加载第一页后，上拉从第二页接着加载
                        // The list object is swapped for the parsed one, so a new adapter over it
                        // is built instead of refreshing the old one.
                        dynamicInfo = dynamic.data;
                    	initListView();
                    }
                    if (page > 1) {
                        dynamicInfo.addAll(dynamic.data);
                        // A later page can arrive before any adapter exists, for example after
                        // page 1 came back empty, so one is built on demand.
                        if (adapter == null) initListView(); else adapter.refresh();
                    }
                } else {
                	// An empty or failed later page leaves the shown list untouched; only page 1
                	// switches to the empty placeholder.
                	if (page==1) {
						no_dynamic.setVisibility(View.VISIBLE);
						lv_mine_dynamic.setVisibility(View.GONE);
					}
                }
            }
        });

    }

    /**
     * Builds a fresh adapter over the current dynamicInfo and re-registers both click listeners;
     * the listeners read the field at click time, so they follow later replacements of the list.
     */
    private void initListView() {
    	// The placeholder is hidden only when there is data; otherwise the visibility set by the
    	// empty branch stays as it was.
    	if(dynamicInfo.size()!=0){
			no_dynamic.setVisibility(View.GONE);
			lv_mine_dynamic.setVisibility(View.VISIBLE);
		}
        adapter = new DongTaiListAdapter(this,dynamicInfo,3);
        lv_mine_dynamic.setAdapter(adapter);
        /***
         * 我的发布列表长按事件
         */
        lv_mine_dynamic.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions are one ahead of list indices, so position 1 maps to element 0.
				dialog(dynamicInfo.get(position - 1));
				return true;
			}
        });
		lv_mine_dynamic.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyPublishActivity.this,DynamicDetailsActivity.class);
				intent.putExtra("did", dynamicInfo.get(position - 1).getDid());
				intent.putExtra("flag", 1);
				MyPublishActivity.this.startActivity(intent);
			}
		});
    }
    
    /**
	 * 自定义对话框，点击确认按钮，删除本条动态，点击取消按钮，则取消对话框
	 */
	protected void dialog(final DynamicInfo dynamicInfo) {
		// Confirm posts the delete for this item's did, and the button closes the dialog itself;
		// cancel dismisses it explicitly.
		AlertDialog.Builder builder = new Builder(this);
		builder.setMessage("是否确认删除？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postDeleteDynamic(dynamicInfo.getDid());
			}
        });
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Sends the delete for one post id; when the server answers code 1 it shows a toast and
	 * reloads page 1 so the row disappears. Errors and other codes are only logged, and the list
	 * stays as it is.
	 */
	private void postDeleteDynamic(int did) {
        MyUtils.Loge(TAG, "要删除的动态did为"+did);
		MyUtils.showDialog_p(this, "正在删除...");
		Param[] param = new Param[]{
				new Param("did",did + "")
		};
		OkHttpClientManager.postAsyn("https://app.sharebar.example:88/Api/Public/app/index.php?service=Dynamic.postdeleteDynamic", param, new ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "删除动态-请求失败,request=" + request.toString() + "--e=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "删除动态-请求成功,response=" + response.toString());
				Gson gson = new Gson();
				DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
				if (data.code == 1) {
					MyUtils.showToast(MyPublishActivity.this, "删除成功");
					getDynamicData(1);
				}
			}
		});
	}

    private void initFindView() {
        lv_mine_dynamic = (PullToRefreshListView) findViewById(R.id.lv_mine_dynamic);
        // BOTH enables pull-down refresh and pull-up load-more, which the two listener methods
        // need.
        lv_mine_dynamic.setMode(PullToRefreshBase.Mode.BOTH);
        no_dynamic = (LinearLayout) findViewById(R.id.no_dynamic);
    }

    /***
     * 初始化ToolBar
     */
    private void initToolbar() {
        final Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView ac_title = (TextView) findViewById(R.id.tv_bar_title);
        ac_title.setText("我的发布");
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /***
     * 设置PullToRefreshListView刷新的文本提示
     */
    private void initListViewTipText() {
        // The (true, false) proxy sets the header labels and the (false, true) proxy sets the
        // footer labels.
        ILoadingLayout startLabels = lv_mine_dynamic
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");

        ILoadingLayout endLabels = lv_mine_dynamic
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }

    /***
     * 下拉刷新 设置时间
     * @param refreshView
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // 设置更新时间
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The label holds the time this method ran, with date and time abbreviated.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
}
