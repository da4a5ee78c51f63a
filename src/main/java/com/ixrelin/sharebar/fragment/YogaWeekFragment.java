/*
 * Shows a six-day yoga class timetable for one gym, chosen from a spinner, plus a three-column
 * grid of teachers. When the view is created, the gym and teacher lists are read from the hosting
 * YogaListActivity, and the first gym sets the title and is fetched at once. Later spinner picks
 * and every onResume fetch again through requestData. requestData remembers the gym id in
 * currentYjid and calls the server asynchronously. On success it fills six date and weekday
 * headers and six non-scrolling course lists, leaving out the entry labelled 周一, and setDataList
 * picks which weekday's courses go into each list.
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
import com.ixrelin.sharebar.adapter.yoga.CoursesWeekAdapter;
import com.ixrelin.sharebar.adapter.yoga.TeachersAdapter;
import com.ixrelin.sharebar.entity.YogaGymEntity;
import com.ixrelin.sharebar.entity.YogaWeekEntity;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YogaWeekFragment extends Fragment {

    /**
     * Host activity cast in onCreate; each course adapter is built with it.
     */
    private BaseActivity baseActivity;

    private View mView;
    private Spinner spinner;
    private TextView tv_title;

    private LinearLayout ll_day_1;
    private LinearLayout ll_day_2;
    private LinearLayout ll_day_3;
    private LinearLayout ll_day_4;
    private LinearLayout ll_day_5;
    private LinearLayout ll_day_6;

    private TextView tv_day_1;
    private TextView tv_day_2;
    private TextView tv_day_3;
    private TextView tv_day_4;
    private TextView tv_day_5;
    private TextView tv_day_6;

    private TextView tv_week_1;
    private TextView tv_week_2;
    private TextView tv_week_3;
    private TextView tv_week_4;
    private TextView tv_week_5;
    private TextView tv_week_6;

    private RecyclerView rv_1;
    private RecyclerView rv_2;
    private RecyclerView rv_3;
    private RecyclerView rv_4;
    private RecyclerView rv_5;
    private RecyclerView rv_6;

    private CoursesWeekAdapter adapter1;
    private CoursesWeekAdapter adapter2;
    private CoursesWeekAdapter adapter3;
    private CoursesWeekAdapter adapter4;
    private CoursesWeekAdapter adapter5;
    private CoursesWeekAdapter adapter6;

    private RecyclerView rv_teachers;

    private TeachersAdapter teachersAdapter;

    /**
     * Taken from the host's application context; requestData reads the logged-in user from it to
     * build the uid part of the URL.
     */
    private MyApplication app;

    private String TAG = "TAG--YogaWeekFragment";
    /**
     * Gym id of the latest request; onResume reloads with it, and it keeps its default 0 if no gym
     * was ever requested.
     */
    private int currentYjid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        baseActivity = (BaseActivity) getActivity();
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_yoga_week, container, false);

        // Views and adapters must exist before intiData runs, since it fills the spinner, title
        // and teacher adapter and may start a request whose callback writes to the day views.
        initFindView();

        intiData();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the gym last passed to requestData, so returning to the screen refreshes the
        // timetable that was showing; on first display this follows the request already made from
        // intiData.
        requestData(currentYjid);
    }

    private void initFindView() {
        spinner = (Spinner) mView.findViewById(R.id.spinner);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);

        ll_day_1 = (LinearLayout) mView.findViewById(R.id.ll_day_1);
        ll_day_2 = (LinearLayout) mView.findViewById(R.id.ll_day_2);
        ll_day_3 = (LinearLayout) mView.findViewById(R.id.ll_day_3);
        ll_day_4 = (LinearLayout) mView.findViewById(R.id.ll_day_4);
        ll_day_5 = (LinearLayout) mView.findViewById(R.id.ll_day_5);
        ll_day_6 = (LinearLayout) mView.findViewById(R.id.ll_day_6);

        tv_day_1 = (TextView) mView.findViewById(R.id.tv_day_1);
        tv_day_2 = (TextView) mView.findViewById(R.id.tv_day_2);
        tv_day_3 = (TextView) mView.findViewById(R.id.tv_day_3);
        tv_day_4 = (TextView) mView.findViewById(R.id.tv_day_4);
        tv_day_5 = (TextView) mView.findViewById(R.id.tv_day_5);
        tv_day_6 = (TextView) mView.findViewById(R.id.tv_day_6);

        tv_week_1 = (TextView) mView.findViewById(R.id.tv_week_1);
        tv_week_2 = (TextView) mView.findViewById(R.id.tv_week_2);
        tv_week_3 = (TextView) mView.findViewById(R.id.tv_week_3);
        tv_week_4 = (TextView) mView.findViewById(R.id.tv_week_4);
        tv_week_5 = (TextView) mView.findViewById(R.id.tv_week_5);
        tv_week_6 = (TextView) mView.findViewById(R.id.tv_week_6);

        rv_1 = (RecyclerView) mView.findViewById(R.id.rv_1);
        // The layout manager refuses vertical scrolling and nested scrolling is off, so this list
        // never scrolls itself; setHasFixedSize tells the RecyclerView that data changes don't
        // alter its size. rv_2 to rv_6 below repeat the same setup, one list per displayed day.
        rv_1.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_1.setNestedScrollingEnabled(false);
        rv_1.setHasFixedSize(true);
        rv_1.setFocusable(false);

        // Each day list gets its own adapter, whose data requestData later replaces through
        // setDataList.
        adapter1 = new CoursesWeekAdapter(baseActivity);
        adapter1.bindToRecyclerView(rv_1);

        rv_2 = (RecyclerView) mView.findViewById(R.id.rv_2);
        rv_2.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_2.setNestedScrollingEnabled(false);
        rv_2.setHasFixedSize(true);
        rv_2.setFocusable(false);

        adapter2 = new CoursesWeekAdapter(baseActivity);
        adapter2.bindToRecyclerView(rv_2);

        rv_3 = (RecyclerView) mView.findViewById(R.id.rv_3);
        rv_3.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_3.setNestedScrollingEnabled(false);
        rv_3.setHasFixedSize(true);
        rv_3.setFocusable(false);

        adapter3 = new CoursesWeekAdapter(baseActivity);
        adapter3.bindToRecyclerView(rv_3);

        rv_4 = (RecyclerView) mView.findViewById(R.id.rv_4);
        rv_4.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_4.setNestedScrollingEnabled(false);
        rv_4.setHasFixedSize(true);
        rv_4.setFocusable(false);

        adapter4 = new CoursesWeekAdapter(baseActivity);
        adapter4.bindToRecyclerView(rv_4);

        rv_5 = (RecyclerView) mView.findViewById(R.id.rv_5);
        rv_5.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_5.setNestedScrollingEnabled(false);
        rv_5.setHasFixedSize(true);
        rv_5.setFocusable(false);

        adapter5 = new CoursesWeekAdapter(baseActivity);
        adapter5.bindToRecyclerView(rv_5);

        rv_6 = (RecyclerView) mView.findViewById(R.id.rv_6);
        rv_6.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_6.setNestedScrollingEnabled(false);
        rv_6.setHasFixedSize(true);
        rv_6.setFocusable(false);

        adapter6 = new CoursesWeekAdapter(baseActivity);
        adapter6.bindToRecyclerView(rv_6);

        rv_teachers = (RecyclerView) mView.findViewById(R.id.rv_teachers);
        // Teachers are laid out three per row with the same non-scrolling setup as the day lists.
        rv_teachers.setLayoutManager(new GridLayoutManager(getContext(), 3) {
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

    private void intiData() {
        // The host must be a YogaListActivity holding the gym and teacher lists; the cast fails
        // for any other host.
        YogaListActivity activity = (YogaListActivity) getActivity();

        // With a null or empty gym list, no spinner, title or request is set up here, and
        // currentYjid stays 0.
        if (activity.yogaGymList != null && activity.yogaGymList.size() > 0) {
            initSpinner(activity.yogaGymList);
            // Title and first request both use entry 0, the same gym the spinner shows first.
            tv_title.setText(String.format("【%s】会员课表", activity.yogaGymList.get(0).cname));

            requestData(activity.yogaGymList.get(0).id);
        }

        // 成功获取教师列表数据
        if (activity.teachers != null && activity.teachers.size() > 0) {
            teachersAdapter.setNewData(activity.teachers);
        }
    }

    private void requestData(final int yjid) {
        // Stored before the call so onResume repeats this gym even if the request fails.
        currentYjid = yjid;
        // Both callback paths below dismiss this dialog before doing anything else.
        MyUtils.showDialog_p(getActivity(), "正在加载...");

        // A missing login user gives an empty uid segment; the request is still sent.
        String url = "https://www.app.example/index.php//api/yujia/yujiatwo/yjid/" + yjid
                + "/uid/" + (app.getLoginUser() != null ? app.getLoginUser().getUid() : "");

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager
                .ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only closes the dialog; the views keep whatever they showed
                // before.
                MyUtils.dismssDialog_p();
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                // The response can arrive after the fragment is detached, when getContext()
                // returns null and the views must not be touched.
                if (getContext() == null) {
                    return; // 已离开页面
                }

                Gson gson = new Gson();
                // The JsonElement is turned back into a string and parsed by Gson into
                // YogaWeekEntity; its getShijian list and per-day getters are read below.
                YogaWeekEntity entity = gson.fromJson(response.toString(), YogaWeekEntity.class);
                // Any code other than 1 counts as failure and only shows a toast.
                if (entity.code == 1) {
                    List<YogaWeekEntity.ShijianEntity> shijianEntityList = entity.getShijian();

                    // Stays 0 if no entry is labelled 周一, which makes the slots below act as if
                    // that entry were first.
                    int mondayIndex = 0;

                    // 找出周一在列表中的位置
                    for (YogaWeekEntity.ShijianEntity item : shijianEntityList) {
                        if (item.getWeek().equals("周一")) {
                            mondayIndex = shijianEntityList.indexOf(item);
                        }
                    }

                    // Slot k takes entry k-1 while that entry lies before the 周一 entry, else entry
                    // k, so only the 周一 entry is skipped and the other six fill the slots in
                    // order. Example: with 周六, 周日, 周一, 周二, 周三, 周四, 周五 the index is 2, so slots 1
                    // and 2 take entries 0 and 1 and slots 3 to 6 take entries 3 to 6. With
                    // mondayIndex 0, slots take entries 1 to 6, so the list needs at least seven
                    // entries or get throws IndexOutOfBoundsException.
                    if (mondayIndex > 0) {
                        tv_day_1.setText(shijianEntityList.get(0).getDate());
                        tv_week_1.setText(shijianEntityList.get(0).getWeek());
                        setDataList(shijianEntityList.get(0), adapter1, entity);
                    } else {
                        tv_day_1.setText(shijianEntityList.get(1).getDate());
                        tv_week_1.setText(shijianEntityList.get(1).getWeek());
                        setDataList(shijianEntityList.get(1), adapter1, entity);
                    }


                    // Same rule for slot 2: entry 1 if the 周一 entry lies beyond it, else entry 2.
                    if (mondayIndex > 1) {
                        tv_day_2.setText(shijianEntityList.get(1).getDate());
                        tv_week_2.setText(shijianEntityList.get(1).getWeek());
                        setDataList(shijianEntityList.get(1), adapter2, entity);
                    } else {
                        tv_day_2.setText(shijianEntityList.get(2).getDate());
                        tv_week_2.setText(shijianEntityList.get(2).getWeek());
                        setDataList(shijianEntityList.get(2), adapter2, entity);
                    }

                    if (mondayIndex > 2) {
                        tv_day_3.setText(shijianEntityList.get(2).getDate());
                        tv_week_3.setText(shijianEntityList.get(2).getWeek());
                        setDataList(shijianEntityList.get(2), adapter3, entity);
                    } else {
                        tv_day_3.setText(shijianEntityList.get(3).getDate());
                        tv_week_3.setText(shijianEntityList.get(3).getWeek());
                        setDataList(shijianEntityList.get(3), adapter3, entity);
                    }

                    if (mondayIndex > 3) {
                        tv_day_4.setText(shijianEntityList.get(3).getDate());
                        tv_week_4.setText(shijianEntityList.get(3).getWeek());
                        setDataList(shijianEntityList.get(3), adapter4, entity);
                    } else {
                        tv_day_4.setText(shijianEntityList.get(4).getDate());
                        tv_week_4.setText(shijianEntityList.get(4).getWeek());
                        setDataList(shijianEntityList.get(4), adapter4, entity);
                    }

                    if (mondayIndex > 4) {
                        tv_day_5.setText(shijianEntityList.get(4).getDate());
                        tv_week_5.setText(shijianEntityList.get(4).getWeek());
                        setDataList(shijianEntityList.get(4), adapter5, entity);
                    } else {
                        tv_day_5.setText(shijianEntityList.get(5).getDate());
                        tv_week_5.setText(shijianEntityList.get(5).getWeek());
                        setDataList(shijianEntityList.get(5), adapter5, entity);
                    }

                    // Only when mondayIndex is 6 or more does slot 6 take entry 5, and then six
                    // entries are enough.
                    if (mondayIndex > 5) {
                        tv_day_6.setText(shijianEntityList.get(5).getDate());
                        tv_week_6.setText(shijianEntityList.get(5).getWeek());
                        setDataList(shijianEntityList.get(5), adapter6, entity);
                    } else {
                        tv_day_6.setText(shijianEntityList.get(6).getDate());
                        tv_week_6.setText(shijianEntityList.get(6).getWeek());
                        setDataList(shijianEntityList.get(6), adapter6, entity);
                    }
                } else {
                    Toast.makeText(getContext(), "获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Chooses a course list by the entry's weekday label. 周一 and any unmatched label have no
     * branch, so in that case the adapter keeps its previous data while the header above it still
     * changes.
     */
    private void setDataList(YogaWeekEntity.ShijianEntity item, CoursesWeekAdapter adapter, YogaWeekEntity entity) {
        if (item.getWeek().equals("周二")) {
            adapter.setNewData(entity.getTuesday());
        } else if (item.getWeek().equals("周三")) {
            adapter.setNewData(entity.getWednesday());
        } else if (item.getWeek().equals("周四")) {
            adapter.setNewData(entity.getThursday());
        } else if (item.getWeek().equals("周五")) {
            adapter.setNewData(entity.getFriday());
        } else if (item.getWeek().equals("周六")) {
            adapter.setNewData(entity.getSaturday());
        } else if (item.getWeek().equals("周日")) {
            adapter.setNewData(entity.getSunday());
        }

    }

    //初始化下拉Spinner
    private void initSpinner(List<YogaGymEntity.DataBean> yogaGymList) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Each gym becomes a map holding its display name and id; SimpleAdapter shows only the
        // name, in the item layout's tv_index_spinner.
        for (YogaGymEntity.DataBean bean : yogaGymList) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", bean.cname);
            map.put("id", bean.id);
            list.add(map);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), list, R.layout.item_spinner,
                new String[]{"name"}, new int[]{R.id.tv_index_spinner});
        spinner.setAdapter(simpleAdapter);

        //设置监听
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is one of the maps built above, so the name and id are read
                // back from it.
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                tv_title.setText(String.format("【%s】会员课表", map.get("name").toString()));

                // toString and parseInt turn the boxed id back into an int; each selection starts
                // a new request and updates currentYjid.
                requestData(Integer.parseInt(map.get("id").toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
}
