/*
 * Shows one yoga gym's member class timetable for a chosen day, inside YogaListActivity. On
 * creation it reads the gym list and teacher list that activity already holds, fills a gym spinner
 * and a teacher grid, and requests the first gym's timetable for day index 0. Every timetable
 * request goes through requestData, whether it comes from start-up, resume, a spinner choice or a
 * day-tab tap. requestData records the day index and gym id, fetches JSON asynchronously, and on
 * success replaces the course list and relabels the six day tabs in time(). Tab taps map back to
 * positions in the returned week list through mondayIndex, which the last successful response set.
 */
package com.ixrelin.sharebar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.my.YogaListActivity;
import com.ixrelin.sharebar.adapter.yoga.CoursesDayAdapter;
import com.ixrelin.sharebar.adapter.yoga.TeachersAdapter;
import com.ixrelin.sharebar.entity.YogaDayEntity;
import com.ixrelin.sharebar.entity.YogaGymEntity;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the one click listener for all six day tabs; time() registers it only after a
 * successful response, so tabs do nothing before then.
 */
public class YogaDayFragment extends Fragment implements View.OnClickListener{


    private String TAG = "TAG--YogaDayFragment";
    private BaseActivity baseActivity;
    private MyApplication app;
    private View mView;
    private LinearLayout ll_day_0,ll_day_1,ll_day_2,ll_day_3,ll_day_4,ll_day_5;
    private TextView tv_day_0,tv_day_1,tv_day_2,tv_day_3,tv_day_4,tv_day_5,tv_week_0,tv_week_1,tv_week_2,tv_week_3,tv_week_4,tv_week_5;
    private Spinner spinner;
    private TextView tv_title;
    private RecyclerView rv_courses_day;//本日课表
    private RecyclerView rv_teachers;//老师
    private CoursesDayAdapter coursesDayAdapter;
    private TeachersAdapter teachersAdapter;
    /**
     * Week entries from the latest successful response; both the tab labels and the indexes sent
     * on tab taps are positions in this list.
     */
    private List<YogaDayEntity.ShijianEntity> shijianEntityList; //一周时间
    /**
     * Not reset between responses, so if a new week has no 周一 entry the previous value stays (0
     * before any response).
     */
    private int mondayIndex = 0; //用来判断周一的索引
    /**
     * Day index last passed to requestData, reused by onResume and by a spinner change so the same
     * day is shown for the new gym.
     */
    private int currentZt = 0; // 当前请求的日期索引
    /**
     * Gym id last passed to requestData; stays 0 when the activity supplied no gyms.
     */
    private int currentYjid = 0;//记录当前显示的瑜伽馆id
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity or this cast throws; app is later used to read the
        // logged-in user for the request URL.
        baseActivity = (BaseActivity) getActivity();
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_yoga_day, container, false);
        // Must run before intiData, which writes to the spinner, title and teacher adapter found
        // here.
        initFindView();
        intiData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the last request so the timetable refreshes on return; on first display this
        // repeats the request intiData just sent with the same day and gym.
        requestData(currentZt,currentYjid);
    }

    private void initFindView() {
        ll_day_0 = (LinearLayout) mView.findViewById(R.id.ll_day_0);
        ll_day_1 = (LinearLayout) mView.findViewById(R.id.ll_day_1);
        ll_day_2 = (LinearLayout) mView.findViewById(R.id.ll_day_2);
        ll_day_3 = (LinearLayout) mView.findViewById(R.id.ll_day_3);
        ll_day_4 = (LinearLayout) mView.findViewById(R.id.ll_day_4);
        ll_day_5 = (LinearLayout) mView.findViewById(R.id.ll_day_5);
        tv_day_0 = (TextView) mView.findViewById(R.id.tv_day_0);
        tv_day_1 = (TextView) mView.findViewById(R.id.tv_day_1);
        tv_day_2 = (TextView) mView.findViewById(R.id.tv_day_2);
        tv_day_3 = (TextView) mView.findViewById(R.id.tv_day_3);
        tv_day_4 = (TextView) mView.findViewById(R.id.tv_day_4);
        tv_day_5 = (TextView) mView.findViewById(R.id.tv_day_5);
        tv_week_0 = (TextView) mView.findViewById(R.id.tv_week_0);
        tv_week_1 = (TextView) mView.findViewById(R.id.tv_week_1);
        tv_week_2 = (TextView) mView.findViewById(R.id.tv_week_2);
        tv_week_3 = (TextView) mView.findViewById(R.id.tv_week_3);
        tv_week_4 = (TextView) mView.findViewById(R.id.tv_week_4);
        tv_week_5 = (TextView) mView.findViewById(R.id.tv_week_5);

        spinner = (Spinner) mView.findViewById(R.id.spinner);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);

        rv_courses_day = (RecyclerView) mView.findViewById(R.id.rv_courses_day);
        // Vertical scrolling and nested scrolling are both turned off, so this list does not
        // scroll by itself.
        rv_courses_day.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_courses_day.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter changes will not change its own size.
        rv_courses_day.setHasFixedSize(true);
        rv_courses_day.setFocusable(false);
        coursesDayAdapter = new CoursesDayAdapter(baseActivity);
        coursesDayAdapter.bindToRecyclerView(rv_courses_day);

        rv_teachers = (RecyclerView) mView.findViewById(R.id.rv_teachers);
        // Three-column teacher grid that, like the course list, does not scroll by itself.
        rv_teachers.setLayoutManager(new GridLayoutManager(getContext(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_teachers.setNestedScrollingEnabled(false);
        rv_teachers.setHasFixedSize(true);
        rv_teachers.setFocusable(false);
        teachersAdapter = new TeachersAdapter();
        teachersAdapter.bindToRecyclerView(rv_teachers);
    }

    /**
     * 设置数据到瑜伽馆下拉框
     * @param yogaGymList
     */
    private void initSpinner(List<YogaGymEntity.DataBean> yogaGymList) {
        // Each gym becomes a map with name, shown through item_spinner's text view, and id, read
        // back when a gym is selected.
        List<Map<String, Object>> mData = new ArrayList<>();
        for (YogaGymEntity.DataBean item : yogaGymList) {
            Map<String,Object> map = new HashMap<>();
            map.put("name",item.cname);
            map.put("id",item.id);
            mData.add(map);
        }
        SimpleAdapter sa = new SimpleAdapter(getContext(), mData, R.layout.item_spinner, new String[]{"name"}, new int[]{R.id.tv_index_spinner});
        spinner.setAdapter(sa);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is the map built above, so the id is parsed from its string
                // form; the current day index is kept while only the gym changes.
                Map<String,Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                tv_title.setText(String.format("【%s】会员课表",map.get("name").toString()));
                requestData(currentZt,Integer.parseInt(map.get("id").toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void intiData() {
        // The host must be YogaListActivity; both lists come from that activity, not from a
        // request here.
        YogaListActivity activity = (YogaListActivity) getActivity();
        // With no gyms, no spinner data, title or request is set up here, and onResume then
        // requests gym id 0 for day 0.
        if(activity.yogaGymList != null && activity.yogaGymList.size() > 0){
            initSpinner(activity.yogaGymList);
            tv_title.setText(String.format("【%s】会员课表",activity.yogaGymList.get(0).cname));
            requestData(0,activity.yogaGymList.get(0).id);
        }
        if(activity.teachers != null && activity.teachers.size() > 0)
        teachersAdapter.setNewData(activity.teachers);
    }

    /**
     * 请求本日课表数据
     * @param zt 要获取的日期索引
     * @param yjid 瑜伽馆id
     */
    private void requestData(int zt,int yjid) {
        // Stored before the call, so later resumes, spinner changes and tab taps reuse these
        // values even if this request fails.
        currentZt = zt;
        currentYjid = yjid;
        // A progress dialog is shown for each request and closed in both callbacks.
        MyUtils.showDialog_p(getActivity(),"正在加载...");
        // uid is left empty when no user is logged in, e.g. zt 2, yjid 5 and no user end the path
        // with zt/2/yjid/5/uid/.
        String url = "https://www.yogaservice.example/index.php/api/yujia/yujiaone/zt/"+zt+"/yjid/"+yjid+"/uid/"+ (app.getLoginUser() != null ? app.getLoginUser().getUid():"");
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // Only the dialog is closed; the views keep the previous data.
                MyUtils.dismssDialog_p();
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                // Views and the Toast need a context, so a response that arrives after detaching
                // is dropped.
                if (getContext() == null) {
                    return; // 已离开页面
                }
                    Gson gson = new Gson();
                    YogaDayEntity entity = gson.fromJson(response.toString(),YogaDayEntity.class);
                    // code 1 marks success; only then are the courses replaced and the tabs
                    // relabelled, otherwise the old content stays and a toast is shown.
                    if(entity.code == 1){

                        coursesDayAdapter.setNewData(entity.getKecheng());
                        shijianEntityList = entity.getShijian();

                        time();
                    }
                    else {
                        Toast.makeText(getContext(),"获取失败",Toast.LENGTH_SHORT).show();
                    }
            }
        });

    }

    /**
     * 初始化周一至周日下面的日期时间
     */
    private void time() {
        // Registered again after every successful response, which changes nothing further, but
        // until the first success the tabs have no listener.
        ll_day_0.setOnClickListener(this);
        ll_day_1.setOnClickListener(this);
        ll_day_2.setOnClickListener(this);
        ll_day_3.setOnClickListener(this);
        ll_day_4.setOnClickListener(this);
        ll_day_5.setOnClickListener(this);
        // If no entry's week is 周一, mondayIndex keeps its earlier value.
        for (YogaDayEntity.ShijianEntity item:shijianEntityList){
            if(item.getWeek().equals("周一"))
                mondayIndex = shijianEntityList.indexOf(item);
        }
        // Tab i shows entry i while i is below mondayIndex, and entry i+1 from there on, so the 周一
        // entry itself is not shown. E.g. mondayIndex 3 gives entries 0,1,2,4,5,6, and mondayIndex
        // 0 gives entries 1 to 6. The list needs seven entries unless mondayIndex is 6 or more.
        if(mondayIndex>0)
        {
            tv_day_0.setText(shijianEntityList.get(0).getDate());
            tv_week_0.setText(shijianEntityList.get(0).getWeek());
        }else {
            tv_day_0.setText(shijianEntityList.get(1).getDate());
            tv_week_0.setText(shijianEntityList.get(1).getWeek());
        }
        if(mondayIndex > 1)
        {
            tv_day_1.setText(shijianEntityList.get(1).getDate());
            tv_week_1.setText(shijianEntityList.get(1).getWeek());
        }else {
            tv_day_1.setText(shijianEntityList.get(2).getDate());
            tv_week_1.setText(shijianEntityList.get(2).getWeek());
        }
        if(mondayIndex > 2)
        {
            tv_day_2.setText(shijianEntityList.get(2).getDate());
            tv_week_2.setText(shijianEntityList.get(2).getWeek());
        }else {
            tv_day_2.setText(shijianEntityList.get(3).getDate());
            tv_week_2.setText(shijianEntityList.get(3).getWeek());
        }
        if(mondayIndex > 3)
        {
            tv_day_3.setText(shijianEntityList.get(3).getDate());
            tv_week_3.setText(shijianEntityList.get(3).getWeek());
        }else {
            tv_day_3.setText(shijianEntityList.get(4).getDate());
            tv_week_3.setText(shijianEntityList.get(4).getWeek());
        }
        if(mondayIndex > 4)
        {
            tv_day_4.setText(shijianEntityList.get(4).getDate());
            tv_week_4.setText(shijianEntityList.get(4).getWeek());
        }else {
            tv_day_4.setText(shijianEntityList.get(5).getDate());
            tv_week_4.setText(shijianEntityList.get(5).getWeek());
        }
        if(mondayIndex > 5)
        {
            tv_day_5.setText(shijianEntityList.get(5).getDate());
            tv_week_5.setText(shijianEntityList.get(5).getWeek());
        }else {
            tv_day_5.setText(shijianEntityList.get(6).getDate());
            tv_week_5.setText(shijianEntityList.get(6).getWeek());
        }

    }

    @Override
    public void onClick(View view) {
        // Each case clears every tab, highlights the tapped one and requests the same list index
        // that time() shows in it, keeping the current gym; e.g. with mondayIndex 3, tapping
        // ll_day_3 requests zt 4.
        switch (view.getId()){
            case R.id.ll_day_0:
                unSelect();
                ll_day_0.setBackgroundResource(R.drawable.shape_category_selected);
                if(mondayIndex>0)
                    requestData(0,currentYjid);
                else
                    requestData(1,currentYjid);
                break;
            case R.id.ll_day_1:
                unSelect();
                ll_day_1.setBackgroundResource(R.drawable.shape_category_selected);
                if(mondayIndex>1)
                    requestData(1,currentYjid);
                else
                    requestData(2,currentYjid);
                break;
            case R.id.ll_day_2:
                unSelect();
                ll_day_2.setBackgroundResource(R.drawable.shape_category_selected);
                if(mondayIndex>2)
                    requestData(2,currentYjid);
                else
                    requestData(3,currentYjid);
                break;
            case R.id.ll_day_3:
                unSelect();
                ll_day_3.setBackgroundResource(R.drawable.shape_category_selected);
                if(mondayIndex>3)
                    requestData(3,currentYjid);
                else
                    requestData(4,currentYjid);
                break;
            case R.id.ll_day_4:
                unSelect();
                ll_day_4.setBackgroundResource(R.drawable.shape_category_selected);
                if(mondayIndex>4)
                    requestData(4,currentYjid);
                else
                    requestData(5,currentYjid);
                break;
            case R.id.ll_day_5:
                unSelect();
                ll_day_5.setBackgroundResource(R.drawable.shape_category_selected);
                if(mondayIndex>5)
                    requestData(5,currentYjid);
                else
                    requestData(6,currentYjid);
                break;
        }
    }

    /**
     * 全部置为未选中状态
     */
    private void unSelect() {
        // Called before a tab is highlighted, so afterwards only the tapped tab carries the
        // selected background.
        ll_day_0.setBackgroundResource(R.drawable.shape_category_unselect);
        ll_day_1.setBackgroundResource(R.drawable.shape_category_unselect);
        ll_day_2.setBackgroundResource(R.drawable.shape_category_unselect);
        ll_day_3.setBackgroundResource(R.drawable.shape_category_unselect);
        ll_day_4.setBackgroundResource(R.drawable.shape_category_unselect);
        ll_day_5.setBackgroundResource(R.drawable.shape_category_unselect);
    }


}
