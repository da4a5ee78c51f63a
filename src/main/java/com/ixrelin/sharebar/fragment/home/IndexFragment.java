/*
 * Builds the home tab: a search box, message and publish buttons, an auto-advancing ad carousel
 * with indicator dots, a fixed ten-entry shortcut grid and a three-column recommendation grid.
 * onCreateView binds views and adapters first, then starts two independent asynchronous loads: one
 * ad request that rebuilds the pager and dots, and a chain of four recommendation requests (goods,
 * cars, houses, welfare) where each success starts the next and all append to one shared list. The
 * list is shown at the end of the chain, or with what was gathered so far when a later request
 * fails, and a loading dialog covers the chain. Carousel timing runs through a static Handler that
 * reposts a Runnable, and the ad list, publish dialog and page positions are static fields shared
 * by every instance of the fragment.
 */
package com.ixrelin.sharebar.fragment.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.activity.MessageActivity;
import com.ixrelin.sharebar.activity.ReleaseDynamicActivity;
import com.ixrelin.sharebar.activity.ReleaseMoneyActivity;
import com.ixrelin.sharebar.activity.SearchActivity;
import com.ixrelin.sharebar.activity.ShopDetailActivity;
import com.ixrelin.sharebar.activity.my.CarDetailsActivity;
import com.ixrelin.sharebar.activity.my.CarListActivity;
import com.ixrelin.sharebar.activity.my.HouserDetailsActivity;
import com.ixrelin.sharebar.activity.my.HouserListActivity;
import com.ixrelin.sharebar.activity.my.LiveActivity;
import com.ixrelin.sharebar.activity.my.WelfareDetailsActivity;
import com.ixrelin.sharebar.activity.my.WelfareListActivity;
import com.ixrelin.sharebar.activity.my.YogaListActivity;
import com.ixrelin.sharebar.adapter.IndexAdapter;
import com.ixrelin.sharebar.adapter.my.HomeIndexMenuAdapter;
import com.ixrelin.sharebar.adapter.my.HomeIndexRecommendAdapter;
import com.ixrelin.sharebar.entity.HomeIndexMenuEntity;
import com.ixrelin.sharebar.entity.homeRecommend.HomeIndexRecommendCarEntity;
import com.ixrelin.sharebar.entity.homeRecommend.HomeIndexRecommendEntity;
import com.ixrelin.sharebar.entity.homeRecommend.HomeIndexRecommendGoodsEntity;
import com.ixrelin.sharebar.entity.homeRecommend.HomeIndexRecommendHouseEntity;
import com.ixrelin.sharebar.entity.homeRecommend.HomeIndexRecommendWelfareEntity;
import com.ixrelin.sharebar.model.AdData;
import com.ixrelin.sharebar.model.AdInfo;
import com.ixrelin.sharebar.utils.Contants;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag passed to MyUtils.Loge for the ad request's success and failure messages.
     */
    private String TAG = "TAG--IndexFragment";

    /**
     * Host activity cast once in onCreate; used for toasts, dialogs, skipActivity navigation and
     * as the context for dots and the pager adapter.
     */
    private BaseActivity baseActivity;
    /**
     * Application object consulted for the login state and the logged-in user's uid.
     */
    private MyApplication app;
    /**
     * Publish popup shown by showDialog and dismissed by onClick; being static, it is one slot
     * shared by all instances of this fragment.
     */
    private static Dialog pdialog = null;

    private EditText et_dynamic_search;
    private ImageView iv_index_message;
    private ImageView iv_index_fabu;
    private ViewPager index_vp;
    private LinearLayout ll_point;

    private View mView;
    private RecyclerView rvMenu;
    private HomeIndexMenuAdapter menuAdapter;
    private List<HomeIndexMenuEntity> menuList;
    private RecyclerView rvRecommend;
    private HomeIndexRecommendAdapter recommendAdapter;
    private List<HomeIndexRecommendEntity> recommendList;

    /**
     * Page index the carousel timer advances from; kept in step with swipes by onPageSelected, so
     * auto-advance continues from wherever the user left off.
     */
    private static int currentItem = 0;
    /**
     * Previously selected page, read by onPageSelected so it can switch that page's dot back to
     * the unselected image.
     */
    private static int oldPosition = 0;
    /**
     * Indicator dots in the same order as adInfo; rebuilt by initPointImg and indexed by
     * onPageSelected.
     */
    private List<View> pointList = new ArrayList<>();
    /**
     * Ads from the last successful request; static, so the list survives view recreation and is
     * shared across instances until the next successful response replaces it.
     */
    private static List<AdInfo> adInfo = new ArrayList<>();

    /**
     * Caches the host activity and application before any view is created, because the click
     * handlers and request callbacks below read both fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        app = baseActivity.getApplicationContext();
    }

    /**
     * Reports the start of a page visit to the Baidu statistics service, named after this class.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(baseActivity, getClass().getSimpleName());
    }

    /**
     * Closes the page visit opened in onResume, using the same page name so the two calls pair up.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(baseActivity, getClass().getSimpleName());
    }

    /**
     * The handler is static and outlives the view, so the pending carousel step has to be removed
     * here or it would keep posting against a pager that is no longer shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(switchImageThread);// 轮播随页面一起停，新页面的广告数据回来后再开始
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a themed context so the layout picks up the StyledIndicators style
        // without changing the activity's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
        mView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_index, container, false);
        // Views and adapters must exist before the requests start, because their callbacks write
        // straight into index_vp, ll_point and recommendAdapter.
        initFindView(mView);
        initMenu(mView);
        initRecommend(mView);
        // The ad request and the recommendation chain run independently; either may finish first.
        getAdData();
        getRecommendGoods();
        return mView;
    }

    /**
     * Looks up the header views and routes taps on the search box, message icon and publish icon
     * to this fragment's onClick.
     */
    private void initFindView(View mView) {
        et_dynamic_search = (EditText) mView.findViewById(R.id.et_dynamic_search);
        et_dynamic_search.setOnClickListener(this);
        iv_index_message = (ImageView) mView.findViewById(R.id.iv_index_message);
        iv_index_message.setOnClickListener(this);
        iv_index_fabu = (ImageView) mView.findViewById(R.id.iv_index_fabu);
        iv_index_fabu.setOnClickListener(this);
        index_vp= (ViewPager) mView.findViewById(R.id.index_vp);
        ll_point= (LinearLayout) mView.findViewById(R.id.ll_point);
    }

    private void initMenu(View mView) {
        rvMenu = (RecyclerView) mView.findViewById(R.id.rv_menu);
        // Five columns, so the ten entries below fill exactly two rows.
        rvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        menuList = new ArrayList<>();
        // The label strings double as keys for the click switch below, so renaming an entry here
        // means changing its case too.
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_06, "0首付购车"));
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_05, "特价购房"));
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_07, "财富圈"));
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_09, "生活"));
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_22, "高档红酒"));
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_19, "戒烟大师"));
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_20, "零束棉品"));
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_21, "享受时光"));
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_11, "蝶道瑜伽"));
        menuList.add(new HomeIndexMenuEntity(R.mipmap.sy1_25, "福利"));
        menuAdapter = new HomeIndexMenuAdapter();
        menuAdapter.bindToRecyclerView(rvMenu);
        menuAdapter.setNewData(menuList);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeIndexMenuEntity mData = (HomeIndexMenuEntity) adapter.getItem(position);
                Intent intent;
                // The cast assumes the fragment is hosted by MainActivity; only the tab-switching
                // cases use it.
                MainActivity activity = (MainActivity) getActivity();
                switch (mData.getName()) {
                    case "0首付购车":
                        intent = new Intent(getActivity(), CarListActivity.class);
                        startActivity(intent);
                        break;
                    case "特价购房":
                        intent = new Intent(getActivity(), HouserListActivity.class);
                        startActivity(intent);
                        break;
                    case "财富圈":
                        // The first argument selects a MainActivity tab and the second is a filter
                        // label; here tab 1 opens with no filter.
                        activity.switchTreasureTab(1, null);
                        break;
                    case "生活":
                        intent = new Intent(getActivity(), LiveActivity.class);
                        startActivity(intent);
                        break;
                    case "高档红酒":
                        // The four shop entries below share one rule: a user who is not logged in
                        // gets a toast and the login screen instead of the tab.
                        if (!app.getisLogin()) {
                            MyUtils.showToast(baseActivity, "对不起，您还未登录！");
                            baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
                        } else {
                            activity.switchTreasureTab(2, "高档红酒");
                        }
                        break;
                    case "戒烟大师":
                        if (!app.getisLogin()) {
                            MyUtils.showToast(baseActivity, "对不起，您还未登录！");
                            baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
                        } else {
                            // Three different entries open tab 3 and differ only in the label
                            // passed as filter.
                            activity.switchTreasureTab(3, "戒烟大师");
                        }
                        break;
                    case "零束棉品":
                        if (!app.getisLogin()) {
                            MyUtils.showToast(baseActivity, "对不起，您还未登录！");
                            baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
                        } else {
                            activity.switchTreasureTab(3, "零束棉品");
                        }
                        break;
                    case "享受时光":
                        if (!app.getisLogin()) {
                            MyUtils.showToast(baseActivity, "对不起，您还未登录！");
                            baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
                        } else {
                            activity.switchTreasureTab(3, "享受时光");
                        }
                        break;
                    case "蝶道瑜伽":
                        intent = new Intent(getActivity(), YogaListActivity.class);
                        startActivity(intent);
                        break;
                    case "福利":
                        intent = new Intent(getActivity(), WelfareListActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Sets up the recommendation grid; its data arrives later through the request chain.
     */
    private void initRecommend(View mView) {
        rvRecommend = (RecyclerView) mView.findViewById(R.id.rv_recommend);
        // Three columns; each recommendation is one cell.
        rvRecommend.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Nested scrolling is off so the grid scrolls with the surrounding page rather than on its
        // own.
        rvRecommend.setNestedScrollingEnabled(false);
        recommendAdapter = new HomeIndexRecommendAdapter();
        recommendAdapter.bindToRecyclerView(rvRecommend);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeIndexRecommendEntity mData = (HomeIndexRecommendEntity) adapter.getItem(position);
                Intent intent;
                // The type code is the one each fetcher stamps on its items: 1 goods, 2 car, 3
                // house, 4 welfare; any other value makes the tap do nothing.
                switch (mData.type) {
                    case 1:
                        intent = new Intent(getActivity(),ShopDetailActivity.class);
                        // Goods details take the id under "pid" together with a cart count of
                        // zero, while the other three detail screens take it under "id".
                        intent.putExtra("pid", mData.id);
                        intent.putExtra("goodcartnum",0);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), CarDetailsActivity.class);
                        intent.putExtra("id", mData.id);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), HouserDetailsActivity.class);
                        intent.putExtra("id", mData.id);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(getActivity(), WelfareDetailsActivity.class);
                        intent.putExtra("id", mData.id);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Requests the ad list with apid "1"; a failed request only logs, leaving whatever the pager
     * already shows.
     */
    private void getAdData() {
        OkHttpClientManager.Param[] param = {new OkHttpClientManager.Param("apid", "1")};
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=System.getAd", param, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.Loge(TAG, "得到首页轮播图数据-请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.Loge(TAG, "得到首页轮播图数据-请求成功,response=" + response.toString());
                Gson gson = new Gson();
                // The whole response is re-serialised and parsed into AdData; only code 1 counts
                // as success.
                AdData ad = gson.fromJson(response.toString(), AdData.class);
                if(ad.code==1){
                    // Replaces the shared static list, then rebuilds the pager, the dots and the
                    // timer from it.
                    adInfo =ad.data;
                    initVPData();
                }
            }
        });
    }

    /**
     * First link of the recommendation chain: shows the loading dialog that one of the later
     * callbacks must dismiss.
     */
    private void getRecommendGoods() {
        MyUtils.showDialog_p(baseActivity, "正在加载...");
        // Sends the logged-in uid, or an empty userid when nobody is logged in.
        OkHttpClientManager.getAsyn("https://shop.example/index.php/api/goucf/GetGoodstj?userid=" + (app.getLoginUser() != null ? app.getLoginUser().getUid() : ""), new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failure here ends the chain without touching the grid, so it keeps whatever it
                // showed before.
                MyUtils.dismssDialog_p();
            }

            @Override
            public void onResponse(JsonElement response) {
                Gson gson = new Gson();
                HomeIndexRecommendGoodsEntity mData = gson.fromJson(response.toString(), HomeIndexRecommendGoodsEntity.class);
                // A fresh list is created only on this success path; the car, house and welfare
                // callbacks append to it and never create it.
                recommendList = new ArrayList<>();
                if (mData.code == 1) {
                    for (HomeIndexRecommendGoodsEntity.DataBean data : mData.data) {
                        // Goods items use pid as id, goodurl as image and a price prefixed with
                        // the yuan sign, tagged type 1.
                        recommendList.add(new HomeIndexRecommendEntity(data.pid, data.goodurl, data.name, "￥ " + data.buyprice, 1));
                    }
                }
                // The next request starts only after this one has answered, so items appear in the
                // order goods, cars, houses, welfare.
                getRecommendCar();
            }
        });
    }

    /**
     * Second link: appends cars as type 2, then starts the house request.
     */
    private void getRecommendCar() {
        OkHttpClientManager.getAsyn("https://shop.example/index.php/api/goucf/GetGouchetj", new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // On failure the chain stops here, showing whatever the earlier steps collected;
                // an empty list leaves the grid as it was.
                if (recommendList != null && recommendList.size() > 0) {
                    recommendAdapter.setNewData(recommendList);
                }
            }

            @Override
            public void onResponse(JsonElement response) {
                Gson gson = new Gson();
                HomeIndexRecommendCarEntity mData = gson.fromJson(response.toString(), HomeIndexRecommendCarEntity.class);
                if (mData.code == 1) {
                    for (HomeIndexRecommendCarEntity.DataBean data : mData.data) {
                        recommendList.add(new HomeIndexRecommendEntity(data.id, data.img, data.title, "￥ " + data.buyprice, 2));
                    }
                }
                getRecommendHouse();
            }
        });
    }

    /**
     * Third link: appends houses as type 3, then starts the welfare request.
     */
    private void getRecommendHouse() {
        OkHttpClientManager.getAsyn("https://shop.example/index.php/api/goucf/GetGoufangtj", new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                if (recommendList != null && recommendList.size() > 0) {
                    recommendAdapter.setNewData(recommendList);
                }
            }

            @Override
            public void onResponse(JsonElement response) {
                Gson gson = new Gson();
                HomeIndexRecommendHouseEntity mData = gson.fromJson(response.toString(), HomeIndexRecommendHouseEntity.class);
                if (mData.code == 1) {
                    for (HomeIndexRecommendHouseEntity.DataBean data : mData.data) {
                        // House prices get a per-square-metre suffix after the number, for example
                        // a buyprice of 12000 becomes the yuan sign, 12000 and that suffix.
                        recommendList.add(new HomeIndexRecommendEntity(data.id, data.img, data.title, "￥ " + data.buyprice+"/平方米", 3));
                    }
                }
                getRecommendWelfare();
            }
        });
    }

    /**
     * Last link: the only success path that dismisses the dialog and publishes the full list.
     */
    private void getRecommendWelfare() {
        OkHttpClientManager.getAsyn("https://shop.example/index.php/api/goucf/Getfulitj", new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                if (recommendList != null && recommendList.size() > 0) {
                    recommendAdapter.setNewData(recommendList);
                }
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                Gson gson = new Gson();
                HomeIndexRecommendWelfareEntity mData = gson.fromJson(response.toString(), HomeIndexRecommendWelfareEntity.class);
                if (mData.code == 1) {
                    for (HomeIndexRecommendWelfareEntity.DataBean data : mData.data) {
                        // Welfare items carry no price, so their price text is empty.
                        recommendList.add(new HomeIndexRecommendEntity(data.id, data.img, data.title, "", 4));
                    }
                }
                // Publishing only a non-empty list keeps an earlier grid visible when every source
                // returned nothing.
                if (recommendList != null && recommendList.size() > 0) {
                    recommendAdapter.setNewData(recommendList);
                }
            }
        });
    }

    /**
     * 初始化广告和小圆点(轮播图数据确定后调用）
     */
    private void initVPData(){
        // A single ad is duplicated into a second entry so the pager has two pages; with one entry
        // initViewPager attaches no page listener and the timer could not move. This also yields
        // two dots for one ad.
        if (adInfo.size()==1){
            AdInfo info=new AdInfo(adInfo.get(0).getType(),adInfo.get(0).getPath(),adInfo.get(0).getLink(),adInfo.get(0).getCid());
            adInfo.add(info);
        }
        initViewPager();
        initPointImg();
        // Removing first keeps repeated ad responses from stacking several timers that would each
        // advance the pager.
        handler.removeCallbacks(switchImageThread);
        handler.postDelayed(switchImageThread, Contants.PIC_SWITCH_TIME);
    }

    /**
     * 获取小圆点
     */
    private void initPointImg() {
        // Clears dots from an earlier load so pointList and ll_point hold exactly one dot per
        // entry in adInfo.
        if (pointList.size()>0){
            pointList.clear();
        }
        if (ll_point.getChildCount()>0){
            ll_point.removeAllViews();
        }
        for (int i = 0; i < adInfo.size(); i++) {
            ImageView imView = new ImageView(baseActivity);
            // Page 0 is shown first, so its dot starts in the selected image and all others start
            // unselected.
            if (i == 0) {
                imView.setBackgroundResource(R.mipmap.point1);
            } else {
                imView.setBackgroundResource(R.mipmap.point);
            }
            pointList.add(imView);
            ll_point.addView(imView);
        }
    }

    /**
     * 获取轮播广告
     */
    private void initViewPager() {
        // A new adapter is built on every load so the pager reflects the current adInfo.
        index_vp.setAdapter(new IndexAdapter(baseActivity, adInfo));
        index_vp.setCurrentItem(0);
        // The listener is attached only with two or more pages; with one page the dots never
        // change.
        if (adInfo.size()>1){
            index_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentItem=position;
                    // The modulo maps a pager position onto a dot index; with three ads, position
                    // 4 lights dot 1 and position 3 clears dot 0.
                    pointList.get(position%adInfo.size()).setBackgroundResource(R.mipmap.point1);
                    pointList.get(oldPosition%adInfo.size()).setBackgroundResource(R.mipmap.point);
                    oldPosition=position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Handles both the header views and the two rows of the publish dialog, since showDialog
     * registers this fragment as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_dynamic_search:
                Intent i = new Intent(baseActivity, SearchActivity.class);
                // Flag 1 is passed to the search screen as it stands.
                i.putExtra("flag", 1);
                startActivity(i);
                break;
            case R.id.iv_index_message:
                if (!app.getisLogin()) {
                    MyUtils.showToast(baseActivity, "对不起，您还未登录！");
                    baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
                } else {
                    baseActivity.skipActivity(baseActivity, MessageActivity.class, null);
                }
                break;
            case R.id.iv_index_fabu:
                showDialog();
                break;
            // Both publish options close the popup whether or not the user is logged in, so it
            // does not remain over the next screen.
            case R.id.ll_dynamic:
                if (!app.getisLogin()) {
                    MyUtils.showToast(baseActivity, "对不起，您还未登录！");
                    baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
                    pdialog.dismiss();
                } else {
                    if (pdialog != null) {
                        pdialog.dismiss();
                    }
                    baseActivity.skipActivity(baseActivity, ReleaseDynamicActivity.class, null);
                }
                break;
            case R.id.ll_money:
                if (!app.getisLogin()) {
                    MyUtils.showToast(baseActivity, "对不起，您还未登录！");
                    baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
                    pdialog.dismiss();
                } else {
                    pdialog.dismiss();
                    baseActivity.skipActivity(baseActivity, ReleaseMoneyActivity.class, null);
                }
                break;
        }
    }

    /**
     * Builds a new publish popup on every call after dismissing any previous one, so at most one
     * stays open.
     */
    public void showDialog() {
        if (pdialog != null) {
            pdialog.dismiss();
            pdialog = null;
        }
        // After the block above pdialog is always null here, so this branch always runs.
        if (pdialog == null) {
            View v = LayoutInflater.from(baseActivity).inflate(
                    R.layout.item_fabu_dynamic, null);// 加载自定义的布局文件

            LinearLayout ll_dynamic = (LinearLayout) v
                    .findViewById(R.id.ll_dynamic);
            ll_dynamic.setOnClickListener(this);
            LinearLayout ll_money = (LinearLayout) v
                    .findViewById(R.id.ll_money);
            ll_money.setOnClickListener(this);

            // One animation instance is loaded and set on both rows, so they animate together.
            Animation animation = AnimationUtils.loadAnimation(baseActivity,
                    R.anim.down);
            ll_dynamic.setAnimation(animation);
            ll_money.setAnimation(animation);

            // The dialog uses the loading_dialog style and the inflated two-row layout.
            pdialog = new Dialog(baseActivity, R.style.loading_dialog);
            pdialog.setContentView(v);

            if (!pdialog.isShowing()) {
                pdialog.show();
            }
        }
    }

    // 切换当前显示的图片
    private Runnable switchImageThread = new Runnable() {
        @Override
        public void run() {
            // Steps to the next page and reposts itself, so one post in initVPData keeps the
            // carousel turning until removeCallbacks stops it; how far it advances depends on the
            // page count IndexAdapter reports.
            currentItem++;
            index_vp.setCurrentItem(currentItem);
            handler.postDelayed(this, Contants.PIC_SWITCH_TIME);
        }
    };

    /**
     * Static handler used only to post and remove the carousel step; it is created when the class
     * is initialised and binds to that thread's looper.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 什么也不执行
            int what = msg.what;
        }
    };


}
