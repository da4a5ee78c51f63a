/*
 * Product-list screen for one subcategory: it reads sonid and parentid from the launching Intent,
 * loads the parent's subcategories for a drop-down popup, and loads paged goods for the chosen
 * subcategory into a pull-to-refresh list. The page field tracks the last requested page. Pulling
 * down or picking a subcategory resets it to 1, which replaces the list and rebuilds the adapter;
 * pulling up increments it and appends to the current list through the adapter. Every goods
 * response also carries the cart count shown on the cart badge. onResume reloads both the
 * subcategories and page 1, so returning to this screen refreshes the data.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.ixrelin.sharebar.adapter.ShopListAdapter;
import com.ixrelin.sharebar.model.ShopListData;
import com.ixrelin.sharebar.model.ShopListInfo;
import com.ixrelin.sharebar.model.SubclassData;
import com.ixrelin.sharebar.model.SubclassInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles the search field, the subcategory selector, the back button and the cart
 * button.
 */
public class ShopListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_select;
    private LinearLayout ll_shop_back;
    private String TAG = "TAG--ShopListActivity";
    private PullToRefreshListView lv_shop;
    private MyApplication app;
    /**
     * Backing list for the goods adapter; page 1 replaces the reference with the response's list,
     * and later pages append to it.
     */
    private List<ShopListInfo> shopList = new ArrayList<ShopListInfo>();
    /**
     * Filled by getSubclass and read by the popup adapter and its item click handler; a row
     * position in the popup is used directly as an index here.
     */
    private List<SubclassInfo> subclass = new ArrayList<SubclassInfo>();
    private PopupWindow popup_city;
    private int[] location;
    /**
     * Subcategory id sent with every goods request; it starts as the Intent extra (-1 when absent)
     * and changes when a popup item is chosen.
     */
    private int sonid;
    private int parentid;
    private ShopListAdapter adapter;
    /**
     * Cart count from the last successful goods response; it is passed into the new
     * ShopListAdapter when page 1 is rebuilt.
     */
    private int num = 0;
    private RelativeLayout rl;
    private ImageView iv_shop_car_redbg;
    private TextView tv_shop_car_num;
    private RelativeLayout rl_shop_car;
    private EditText et_search_shop;
    /**
     * 1-based number of the last goods page requested.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        app = getApplicationContext();

        Intent intent=getIntent();
        // Both ids default to -1 when the extra is missing, and -1 is then put into the request
        // URLs as is.
        sonid=intent.getIntExtra("sonid", -1);
        parentid=intent.getIntExtra("parentid",-1);
        Log.e(TAG,"子分类id="+sonid);
        Log.e(TAG,"父分类id="+parentid);
        initFindView();
        initListViewTipText();
        // The last-updated label is computed once at creation, not on each refresh.
        setUpdateTime(lv_shop);
        // This only attaches the listeners; the first load happens in onResume, which runs after
        // onCreate.
        update();


    }

    @Override
    protected void onResume() {
        super.onResume();

        getSubclass(parentid);
        // Resets the page so the next pull-up asks for page 2.
        page=1;
        getShopData(page,sonid);
    }

    private void update() {

        lv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down always asks for page 1 and resets the counter; after pages 1 to 3 have
                // loaded, the next pull-up asks for page 2 again.
                getShopData(1, sonid);
                page=1;

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The counter goes up before the request so the request uses the new page; onError
                // takes it back down.
                page=page+1;
                getShopData(page, sonid);
            }
        });

    }

    /**
     * Shows the progress dialog and fetches one page for the logged-in user and the given
     * subcategory. On code 1 it updates the cart badge, then replaces or extends shopList
     * depending on pagenum; other codes only end the refresh animation.
     */
    private void getShopData(int pagenum,int id) {
        MyUtils.showDialog_p(this, "正在加载...");
        OkHttpClientManager.getAsyn("https://www.shop.example//index.php/Api/shop/GetGoodslist/userid/" + app.getLoginUser().getUid() + "/sonid/" + id + "/pagenum/" + pagenum, new OkHttpClientManager.ResultCallback<JsonElement>() {


            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Ends the pull animation on failure too; without this the list would stay in its
                // refreshing state.
                lv_shop.onRefreshComplete();
                // For example, a failed page 3 sets page back to 2, so the next pull-up asks for
                // page 3 again.
                if (pagenum > 1) page = pagenum - 1;// 这一页没有拿到，下次上拉重新请求它

                MyUtils.Loge(TAG, "得到子分类商品列表-请求失败=" + request.toString() + ",\n失败原因=" + e.toString());

            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_shop.onRefreshComplete();
                MyUtils.Loge(TAG, "得到子分类商品列表-请求成功=" + response.toString());
                Gson gson=new Gson();
                ShopListData shopListData=gson.fromJson(response.toString(),ShopListData.class);
                if(shopListData.code==1){
                    num = shopListData.catnum;
                    //显示购物车数量
                    if(num>0){
                        iv_shop_car_redbg.setVisibility(View.VISIBLE);
                        tv_shop_car_num.setVisibility(View.VISIBLE);
                        tv_shop_car_num.setText(""+num);

                    }else{
                        iv_shop_car_redbg.setVisibility(View.INVISIBLE);
                        tv_shop_car_num.setVisibility(View.INVISIBLE);
                        num=0;
                    }
                    // Later pages extend the list the adapter already holds, in place, and then
                    // ask it to refresh.
                    if(pagenum>1) {
                        shopList.addAll(shopListData.data);
                        adapter.refresh();
                    }
                    // Page 1 swaps in the response list and builds a new adapter, which also picks
                    // up the current num.
                    if(pagenum==1){
                        shopList.clear();
                        shopList=shopListData.data;
                        initShopList();
                    }
                }

            }
        });

    }

    /**
     * On code 1 it replaces subclass with the server's list; on an error or any other code the
     * previous list stays, so the popup keeps showing older entries or none.
     */
    private void getSubclass(int parentid) {
        MyUtils.showDialog_p(this, "正在加载...");
        String url="https://www.shop.example//index.php/Api/shop/GetGoodssoncategory/parentid/" + parentid;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {


            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();

                MyUtils.Loge(TAG, "得到子类商品分类-请求失败=" + request.toString() + ",\n失败原因=" + e.toString());

            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到子类商品分类-请求成功=" + response.toString());
                Gson gson=new Gson();
                SubclassData subclassData=gson.fromJson(response.toString(),SubclassData.class);
                if(subclassData.code==1){
                    subclass.clear();
                    subclass=subclassData.data;

                }
            }
        });
    }

    /**
     * The adapter gets the cart views and the current count, so it can update the badge itself.
     */
    private void initShopList() {
        Log.e(TAG,"当前购物车数量="+num);
        adapter = new ShopListAdapter(this, shopList, rl, rl_shop_car, tv_shop_car_num, iv_shop_car_redbg, num);
        lv_shop.setAdapter(adapter);
    }

    private void initFindView() {

        et_search_shop=(EditText)findViewById(R.id.et_search_shop);
        et_search_shop.setOnClickListener(this);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        ll_select.setOnClickListener(this);

        iv_shop_car_redbg = (ImageView) findViewById(R.id.iv_shop_car_redbg);
        tv_shop_car_num = (TextView) findViewById(R.id.tv_shop_car_num);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl_shop_car = (RelativeLayout) findViewById(R.id.rl_shop_car);
        rl_shop_car.setOnClickListener(this);

        ll_shop_back = (LinearLayout) findViewById(R.id.ll_shop_back);
        ll_shop_back.setOnClickListener(this);

        lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
        // BOTH turns on pull-down refresh and pull-up loading, matching the two callbacks set in
        // update().
        lv_shop.setMode(PullToRefreshBase.Mode.BOTH);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.et_search_shop:
                Intent intent=new Intent(this,SearchShopActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_select:
                loadPopupWindow(v);
                // Acts as a toggle: a click while the popup is showing closes it instead.
                if (!popup_city.isShowing()) {
                    popup_city.showAsDropDown(v);
                } else {
                    popup_city.dismiss();
                }

                break;

            case R.id.ll_shop_back:
                finish();

                break;
            case R.id.rl_shop_car:
                skipActivity(this, ShopCarActivity.class, null);
                break;


            default:
                break;
        }
    }

    private void loadPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_city, null);

        ListView popup_city_lv = (ListView) contentView.findViewById(R.id.popup_city_lv);
        popup_city_lv.setAdapter(new popupAdapter());

        // The popup is created only once, with the content view from the first call, and is reused
        // on later calls.
        if (popup_city == null) {
            popup_city = new PopupWindow(contentView,
                    view.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        popup_city.setTouchable(true);
        // A fixed width of 290 pixels replaces the anchor's measured width given at construction.
        popup_city.setWidth(290);
        popup_city.setFocusable(true);
        popup_city.setOutsideTouchable(true);
        // A background drawable is set because on older Android versions a PopupWindow only closes
        // on outside touches when it has one.
        popup_city.setBackgroundDrawable(new BitmapDrawable());
        popup_city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MyUtils.Loge(TAG, "你点击了" + subclass.get(position).getSonid() + "," + subclass.get(position).getSonname());
                // Picking an entry switches the subcategory and loads its first page, which
                // replaces the list.
                sonid = subclass.get(position).getSonid();
                page=1;
                getShopData(1,sonid);
                popup_city.dismiss();
            }
        });
        // 设置动画
        popup_city.setAnimationStyle(R.style.popwin_anim_style);
        location = new int[2];
        view.getLocationOnScreen(location);

    }

    /**
     * The start proxy labels the pull-down header and the end proxy labels the pull-up footer.
     */
    private void initListViewTipText() {

        // 设置上拉下拉提示文本--下拉刷新
        ILoadingLayout startLabels = lv_shop
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");

        // 设置上拉下拉提示文本--上拉加载
        ILoadingLayout endLabels = lv_shop
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");

    }

    /**
     * 设置更新时间
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Formats the current time as an abbreviated date and time in the device locale.
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }


    /**
     * Lists subcategory names from the subclass field, read on every call, so it reflects
     * whichever list getSubclass stored last.
     */
    class popupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return subclass.size();
        }

        @Override
        public Object getItem(int position) {
            return subclass.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows and their cached TextView, so a row is not inflated and looked
            // up again each time it is shown.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopListActivity.this).inflate(R.layout.item_popupwindow, null);
                holder = new ViewHolder();
                holder.parent = (TextView) convertView.findViewById(R.id.tv_parent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.parent.setText(subclass.get(position).getSonname());
            return convertView;
        }

        class ViewHolder {
            TextView parent;
        }
    }
}
