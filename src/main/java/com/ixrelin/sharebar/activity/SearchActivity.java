/*
 * Keyword search over dynamics with pull-to-refresh paging. search() takes the keyword from the
 * input, hides the keyboard and loads page 1. Pulling down reloads page 1 and pulling up asks for
 * page + 1, both with the keyword of the last search. A page-1 response replaces the list and
 * adapter and toggles the empty view. A later page is appended, and page moves forward only when
 * that page returned results. Tapping a result opens DynamicDetailsActivity with the dynamic's did
 * and flag 1.
 */
package com.ixrelin.sharebar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.adapter.SearchListAdapter;
import com.ixrelin.sharebar.model.SearchData;
import com.ixrelin.sharebar.model.SearchInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索动态：按关键字分页查找动态（Dynamic.getDynamiclist，type=search），结果用 SearchListAdapter 显示
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "TAG--SearchActivity";
    private MyApplication app;
    private EditText et_search;
    private PullToRefreshListView lv_search;
    private LinearLayout ll_search_nodata;
    private TextView tv_search_tip;
    private List<SearchInfo> searchInfos = new ArrayList<>();
    private SearchListAdapter adapter;
    /**
     * Set only when a search is submitted, so pulling the list reuses the last searched keyword
     * even if the input text has changed since.
     */
    private String keyword = "";
    /**
     * The last page loaded successfully, which is the base for the next pull-up.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        app = getApplicationContext();
        initFindView();
    }

    private void initFindView() {
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        ll_search_nodata = (LinearLayout) findViewById(R.id.ll_search_nodata);
        tv_search_tip = (TextView) findViewById(R.id.tv_search_tip);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        lv_search = (PullToRefreshListView) findViewById(R.id.lv_search);
        // BOTH enables pull-down (reload page 1) and pull-up (next page).
        lv_search.setMode(PullToRefreshBase.Mode.BOTH);
        lv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSearchData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSearchData(page + 1);
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list can include non-data rows such as a header, so only SearchInfo items
                // open the details page.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof SearchInfo) {
                    Intent intent = new Intent(SearchActivity.this, DynamicDetailsActivity.class);
                    intent.putExtra("did", ((SearchInfo) item).getDid());
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    private void search() {
        keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            MyUtils.showToast(this, "请输入搜索内容");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        getSearchData(1);
    }

    /**
     * 搜索第 pageno 页
     */
    private void getSearchData(final int pageno) {
        // Before any search has been made there is nothing to load, so the refresh indicator is
        // just stopped.
        if (TextUtils.isEmpty(keyword)) {
            lv_search.onRefreshComplete();
            return;
        }
        MyUtils.showDialog_p(this, "正在搜索...");
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("type", "search"),
                new OkHttpClientManager.Param("keyword", keyword),
                new OkHttpClientManager.Param("pageno", "" + pageno),
                new OkHttpClientManager.Param("pagesize", "10"),
                new OkHttpClientManager.Param("uid", app.getisLogin() ? "" + app.getLoginUser().getUid() : "99")};
        OkHttpClientManager.postAsyn("https://app2.sharebar.example:88/Api/Public/sharebar/index.php?service=Dynamic.getDynamiclist", params,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        lv_search.onRefreshComplete();
                        MyUtils.Loge(TAG, "搜索-请求失败,request=" + request.toString() + "--e=" + e.toString());
                        MyUtils.showToast(SearchActivity.this, "服务器出现问题，请稍后再试");
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        lv_search.onRefreshComplete();
                        MyUtils.Loge(TAG, "搜索-请求成功,response=" + response.toString());
                        SearchData data = new Gson().fromJson(response.toString(), SearchData.class);
                        // Found means a code of 1 and a non-empty list.
                        boolean found = data.code == 1 && data.data != null && data.data.size() > 0;
                        // Page 1 rebuilds the list and adapter and resets page, whether it came
                        // from a new search or a pull-down.
                        if (pageno == 1) {
                            searchInfos = found ? data.data : new ArrayList<SearchInfo>();
                            adapter = new SearchListAdapter(SearchActivity.this, searchInfos);
                            lv_search.setAdapter(adapter);
                            page = 1;
                            // The tip text is set on every page-1 load, but it is only visible
                            // when nothing was found.
                            tv_search_tip.setText("没有找到与“" + keyword + "”相关的动态");
                            ll_search_nodata.setVisibility(found ? View.GONE : View.VISIBLE);
                        } else if (found) {
                            searchInfos.addAll(data.data);
                            adapter.refresh();
                            page = pageno;
                        } else {
                            // An empty later page leaves page unchanged, so the next pull-up asks
                            // for the same page again.
                            MyUtils.showToast(SearchActivity.this, "没有更多了");
                        }
                    }
                });
    }
}
