/*
 * Shows the details of one housing item, picked by the "id" extra: a swipeable picture carousel
 * with dot indicators, an HTML description in a WebView, and a button that leads to the contact
 * form. getData fetches the detail JSON. On success, setShopDetail fills the text and the WebView,
 * and if there are pictures, initVPData sets up the pager and then the dots. The pager reports an
 * almost unbounded page count and maps each position onto the picture list with modulo. The
 * page-change listener uses the same modulo to move the highlighted dot.
 */
package com.ixrelin.sharebar.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.entity.HouserDetailsEntity;
import com.ixrelin.sharebar.model.ShopDetailUrl;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class HouserDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_shop;
    /**
     * Static, so the value is shared by every instance of this activity rather than kept per
     * screen.
     */
    private static int currentItem = 0;
    /**
     * Page whose dot is currently highlighted; the page-change listener uses it to reset that dot.
     */
    private static int oldPosition = 0;
    private MyApplication app;
    private String TAG = "TAG--ShopDetailActivity";
    private int id;
    /**
     * One dot per picture, in the same order as shopADInfos, so a picture index also indexes its
     * dot.
     */
    private List<View> pointList = new ArrayList<View>();
    /**
     * Replaced wholesale by the pic list of the detail response.
     */
    private List<ShopDetailUrl> shopADInfos = new ArrayList<ShopDetailUrl>();
    private ImageButton ib_shop_back;
    private LinearLayout ll_images;
    private LinearLayout ll_shop_point;
    private WebView wv_shop_content;
    private TextView tv_name;
    private TextView tv_describe;
    private RelativeLayout rl_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_details);
        app = getApplicationContext();

        //上一页发来的信息
        id = this.getIntent().getIntExtra("id", -1);

        initFindView();
        getData();
    }


    private void getData() {
        MyUtils.showDialog_p(this, "正在加载...");
        String url = "https://www.app-server.example/index.php/api/goucf/Getgoufangdeatil?id=" + id;

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure only the dialog is closed, and the fields stay as laid out.
                MyUtils.dismssDialog_p();
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                Gson gson = new Gson();
                HouserDetailsEntity houserDetailsEntity = gson.fromJson(response.toString(), HouserDetailsEntity.class);
                if (houserDetailsEntity.code == 1) {
                    setShopDetail(houserDetailsEntity.data);
                    // The text and WebView are filled before the pictures are checked, so an empty
                    // picture list still shows the details.
                    shopADInfos = houserDetailsEntity.pic;
                    //设置滚动图
                    if (shopADInfos != null && !shopADInfos.isEmpty()) {
                        initVPData();
                    }
                }
            }
        });
    }


    private void initVPData() {
        //添加viewpager点击事件并对viewPage进行赋值
        initViewPager();
        // 添加小圆点并对其进行赋值
        initPointImg();
    }

    private void initPointImg() {
        //如果图片集合有数据，清空充实下
        if (pointList.size() > 0) {
            pointList.clear();
        }
        //如果子View有数据就进行清空
        if (ll_shop_point.getChildCount() > 0) {
            ll_shop_point.removeAllViews();
        }
        for (int i = 0; i < shopADInfos.size(); i++) {
            ImageView imView = new ImageView(this);
            // The first dot starts highlighted, matching setCurrentItem(0) on the pager.
            if (i == 0) {
                imView.setBackgroundResource(R.mipmap.point1);
            } else {
                imView.setBackgroundResource(R.mipmap.point);
            }
            pointList.add(imView);
            ll_shop_point.addView(imView);

        }
    }

    /**
     * 添加viewpager点击事件并对viewPage进行赋值
     */
    private void initViewPager() {
        vp_shop.setAdapter(new MyAdapter());
        vp_shop.setCurrentItem(0);
        // With a single picture no listener is added, so its one dot stays highlighted.
        if (shopADInfos.size() > 1) {
            vp_shop.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentItem = position;
                    // 设置大圆点和小圆点的改变问题，不是所有大圆点变蓝色
                    pointList.get(position % shopADInfos.size()).setBackgroundResource(R.mipmap.point1);
                    pointList.get(oldPosition % shopADInfos.size()).setBackgroundResource(R.mipmap.point);
                    oldPosition = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    //设置详情内容
    private void setShopDetail(HouserDetailsEntity.DataBean mData) {
        if (!TextUtils.isEmpty(mData.content)) {
            // Adds a style to every img tag so images shrink to the WebView width and keep their
            // aspect ratio.
            String content = mData.content.replace("<img", "<img style=\"max-width:100%;height:auto\"");// 图片自适应屏幕宽度
            // With a null base URL, the content is loaded without a server origin to resolve
            // relative links against.
            wv_shop_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        tv_name.setText(mData.xmmc);
        // Example: quyu "A", jiage 9000, lb "B" and zxqk "C" give "A  |  ￥9000元/㎡  |  B  |  C".
        tv_describe.setText(mData.quyu + "  |  ￥" + mData.jiage + "元/㎡  |  " + mData.lb+"  |  "+mData.zxqk);
    }

    private void initFindView() {
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        vp_shop = (ViewPager) findViewById(R.id.vp_shop);
        ll_shop_point = (LinearLayout) findViewById(R.id.ll_shop_point);
        wv_shop_content = (WebView) findViewById(R.id.wv_shop_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        ib_shop_back = (ImageButton) findViewById(R.id.ib_shop_back);
        ib_shop_back.setOnClickListener(this);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        rl_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_shop_back:
                finish();
                break;
            case R.id.rl_submit:
                Intent intent = new Intent(this, HouserDetailsSubmitActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);

                break;

        }
    }

    /**
     * 图片轮播的适配器
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Lets the user keep swiping forward. instantiateItem folds each position back onto
            // the real pictures.
            return Integer.MAX_VALUE;// 无限轮播
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int i = 0;
            // Example with 3 pictures: position 7 maps to 7 % 3 = 1, and positions 0 to 2 are used
            // as they are.
            if (position > shopADInfos.size() - 1) {
                i = position % shopADInfos.size();
            } else {
                i = position;
            }
            ImageView imageView = new ImageView(HouserDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Each picture's relative url is appended to the upload path. NO_CACHE and NO_STORE
            // make Picasso skip its memory cache for both reading and writing.
            Picasso.with(HouserDetailsActivity.this).load("https://www.app-server.example/data/upload/" + shopADInfos.get(i).getUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.mipmap.ad).into(imageView);

            ViewParent vp = imageView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(imageView);
            }

            container.addView(imageView);
            return imageView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes pages the pager discards, so only the pages near the current one stay in the
            // container.
            container.removeView((View) object);
        }

    }
}
