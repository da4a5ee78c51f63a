/*
 * Shows one teacher's detail page: onCreate reads the id extra, getData fetches the record
 * asynchronously, and the success callback fills the title and HTML body and, when pictures come
 * back, builds an image carousel. The carousel pairs a pager adapter that reports a near-endless
 * page count with a row of dot views. shopADInfos is the shared list that both index into by
 * modulo, and pointList holds the dots that the page listener recolours. The back button finishes
 * the activity.
 */
package com.ixrelin.sharebar.activity.my;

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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.entity.TeacherDetailsEntity;
import com.ixrelin.sharebar.model.ShopDetailUrl;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailsActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_shop_back;
    private LinearLayout ll_images;
    private ViewPager vp_shop;
    private LinearLayout ll_shop_point;
    private static int currentItem = 0;
    /**
     * Static, so shared by every instance of this activity; oldPosition holds the previously
     * selected pager position so onPageSelected can reset that page's dot.
     */
    private static int oldPosition = 0;
    /**
     * One dot view per carousel picture, in the same order as shopADInfos; rebuilt from scratch by
     * initPointImg.
     */
    private List<View> pointList = new ArrayList<>();
    /**
     * Carousel picture entries, replaced by the response's pic list; every pager and dot index is
     * taken modulo its size.
     */
    private List<ShopDetailUrl> shopADInfos = new ArrayList<>();
    private MyApplication app;
    private String TAG = "TAG--TeacherDetailsActivity";
    private WebView wv_shop_content;
    private String id;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_details);
        app = getApplicationContext();
        initFindView();
        // A null or empty id skips the request and only shows a toast, leaving the page empty.
        id = getIntent().getStringExtra("id");
        if(!TextUtils.isEmpty(id)){
            getData();
        }else{
            Toast.makeText(mContext,"数据异常",Toast.LENGTH_SHORT).show();
        }
    }

    private void getData() {
        MyUtils.showDialog_p(this,"正在加载...");
        String url = "https://www.app-server.example/index.php/api/yujia/Getlsdetail/id/" + id;
        // Both callbacks dismiss the loading dialog first so it never stays up after the request
        // ends; on error nothing else is shown.
        OkHttpClientManager.getAsyn(url,new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                Gson gson = new Gson();
                TeacherDetailsEntity entity = gson.fromJson(response.toString(), TeacherDetailsEntity.class);
                // Only code 1 fills the page; a null or empty pic list still shows the text but
                // builds no carousel or dots.
                if(entity.code==1){
                    setShopDetail(entity.data);
                    shopADInfos = entity.pic;
                    if (shopADInfos!=null && !shopADInfos.isEmpty()){
                        initVPData();
                    }
                }
            }
        });
    }

    private void initVPData(){
        initViewPager();//轮播图
        initPointImg();//点的添加
    }

    /**
     * 点的添加
     */
    private void initPointImg() {
        // Clearing both the list and the layout first keeps a repeat call from doubling the dots.
        if (pointList.size() > 0) {
            pointList.clear();
        }
        if (ll_shop_point.getChildCount() > 0) {
            ll_shop_point.removeAllViews();
        }
        for (int i = 0; i < shopADInfos.size(); i++) {
            ImageView imView = new ImageView(this);
            // Dot 0 starts with the selected image because the pager is set to item 0.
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
     * 轮播图
     */
    private void initViewPager() {
        vp_shop.setAdapter(new MyAdapter());
        // Starting at item 0 of a near-endless count means pages wrap only when swiping forward;
        // page 0 has no left neighbour.
        vp_shop.setCurrentItem(0);
        // With a single picture no listener is attached, so its one dot stays selected.
        if (shopADInfos.size() > 1) {
            vp_shop.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    currentItem = position;
                    // Example with 3 pictures: moving from position 3 to 4 lights dot 4 % 3 = 1
                    // and resets dot 3 % 3 = 0.
                    pointList.get(position % shopADInfos.size())
                            .setBackgroundResource(R.mipmap.point1);
                    pointList.get(oldPosition % shopADInfos.size())
                            .setBackgroundResource(R.mipmap.point);
                    oldPosition = position;
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the carousel appear endless; instantiateItem maps each
            // position back onto a real picture.
            return Integer.MAX_VALUE;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For non-negative positions this equals position % size; e.g. position 7 with 3
            // pictures shows picture 1, while positions 0 to 2 are used as they are.
            int i = position > (shopADInfos.size() - 1) ? position % shopADInfos.size() : position;
            ImageView imageView = new ImageView(TeacherDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Each page builds a new ImageView and loads the picture from its relative path,
            // skipping Picasso's memory cache for both reading and storing, so a revisited page
            // loads again; the placeholder shows meanwhile.
            Picasso.with(TeacherDetailsActivity.this)
                    .load("https://www.app-server.example/data/upload/" + shopADInfos.get(i).getUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .placeholder(R.mipmap.ad)
                    .into(imageView);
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
            // Pages are removed once they leave the pager's offscreen window, so only a few
            // ImageViews exist at once.
            container.removeView((View) object);
        }
    }

    private void setShopDetail(TeacherDetailsEntity.DataBean mData) {
        // Null or empty content leaves the WebView unloaded; the title is set either way.
        if (!TextUtils.isEmpty(mData.content)) {
            // Adding an inline style to every img tag shrinks wide pictures to the WebView width
            // while keeping their aspect ratio.
            String content = mData.content.replace("<img", "<img style=\"max-width:100%;height:auto\"");
            wv_shop_content.loadDataWithBaseURL(null,content,"text/html","utf-8",null);
        }
        tv_name.setText(mData.title);
    }

    private void initFindView() {
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        vp_shop = (ViewPager) findViewById(R.id.vp_shop);
        ll_shop_point = (LinearLayout) findViewById(R.id.ll_shop_point);
        wv_shop_content = (WebView) findViewById(R.id.wv_shop_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ib_shop_back = (ImageButton) findViewById(R.id.ib_shop_back);
        // The activity itself handles the back button through onClick.
        ib_shop_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_shop_back:
                finish();
                break;
        }
    }
}
