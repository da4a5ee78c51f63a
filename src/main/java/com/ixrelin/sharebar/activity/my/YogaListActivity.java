/*
 * Shows the course-booking screen with two tabs, single-day and this-week courses, after fetching
 * a list of yoga gyms and a list of teachers. onCreate finds the views and sets up the toolbar,
 * then starts both GET requests at once. Each callback stores its result in a public list, sets
 * its own completion flag and calls initViewPager, so whichever reply arrives second builds the
 * tabs. A gym reply whose code is not 1, or whose list is empty, shows a toast and closes the
 * activity instead.
 */
package com.ixrelin.sharebar.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.entity.TabEntity;
import com.ixrelin.sharebar.entity.YogaGymEntity;
import com.ixrelin.sharebar.entity.YogaTeacherEntity;
import com.ixrelin.sharebar.fragment.YogaDayFragment;
import com.ixrelin.sharebar.fragment.YogaWeekFragment;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

// 预约瑜伽列表
public class YogaListActivity extends BaseActivity {

    private String TAG = "TAG--ShopDetailActivity";
    private MyApplication app;

    CommonTabLayout tabs;

    /**
     * Filled from the gym response and left null when that request errors; public, so code holding
     * this activity can read it after loading.
     */
    public List<YogaGymEntity.DataBean> yogaGymList;
    /**
     * Set only when the teacher response has code 1; it stays null after an error or another code,
     * while the tabs are still built.
     */
    public List<YogaTeacherEntity.DataEntity> teachers;

    /**
     * Each flag turns true once its request finishes, whether it succeeded or not, and is never
     * reset; initViewPager needs both.
     */
    private boolean flagYogaGym = false;
    private boolean flagTeachers = false;

    /**
     * Tab titles; their order must match the order of the fragments added in initViewPager.
     */
    String[] title = {"单日课程", "本周课程"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private void getData() {
        MyUtils.showDialog_p(YogaListActivity.this, "正在加载...");
        String url = "https://www.yoga-booking.example/index.php/api/yujia/yujiaguan";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error still counts as finished, so the tabs can appear with
                // yogaGymList left null.
                flagYogaGym = true;
                MyUtils.dismssDialog_p();
                initViewPager();
            }

            @Override
            public void onResponse(JsonElement response) {
                flagYogaGym = true;
                MyUtils.dismssDialog_p();
                Gson gson = new Gson();
                YogaGymEntity entity = gson.fromJson(response.toString(), YogaGymEntity.class);
                // An empty list is treated like a failure code, so the screen closes rather than
                // showing tabs with no gyms.
                if (entity.code == 1 && entity.data.size() > 0) {
                    yogaGymList = entity.data;
                    initViewPager();
                } else {
                    Toast.makeText(mContext, "获取瑜伽馆失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void requestTeachers() {
        MyUtils.showDialog_p(YogaListActivity.this, "正在加载...");
        String url = "https://www.yoga-booking.example/index.php/api/yujia/yujials";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                flagTeachers = true;
                MyUtils.dismssDialog_p();
                initViewPager();
            }

            @Override
            public void onResponse(JsonElement response) {
                flagTeachers = true;
                MyUtils.dismssDialog_p();
                Gson gson = new Gson();
                YogaTeacherEntity entity = gson.fromJson(response.toString(), YogaTeacherEntity.class);
                if (entity.code == 1) {
                    teachers = entity.getData();
                    initViewPager();
                } else {
                    Toast.makeText(mContext, "获取师资失败", Toast.LENGTH_SHORT).show();
                    // Unlike the gym request, a teacher failure keeps the screen open and still
                    // lets the tabs be built.
                    initViewPager();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yoga_list);
        app = getApplicationContext();

        // Views are looked up before the requests start, because initViewPager uses tabs from the
        // callbacks.
        initFindView();
        initToolbar();
        getData();
        requestTeachers();
    }

    private void initFindView() {
        tabs = (CommonTabLayout) findViewById(R.id.stl);
    }

    // 初始化toolbar
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        ((TextView) findViewById(R.id.tv_bar_title)).setText("课程预约");
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 两个请求都结束后再初始化标签页
    private void initViewPager() {
        if (flagYogaGym && flagTeachers) {
            for (int i = 0; i < title.length; i++) {
                mTabEntities.add(new TabEntity(title[i], 0, 0));
            }
            fragments.add(new YogaDayFragment());
            fragments.add(new YogaWeekFragment());


            // CommonTabLayout pairs each tab entity with the fragment at the same index, so tab 0
            // shows YogaDayFragment and tab 1 YogaWeekFragment, both hosted in the fl_change
            // container.
            tabs.setTabData(mTabEntities, this, R.id.fl_change, fragments);
        }
    }

}
