/*
 * Hosts three tabs (collections, comments and likes) in a ViewPager driven by a SlidingTabLayout
 * strip. onCreate inflates the layout, looks up the pager and the tab strip, sets up the toolbar,
 * then builds the fragment list. It hands that list and the title array to the strip, which pairs
 * each title with a fragment by index.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.fragment.MyCollectFragment;
import com.ixrelin.sharebar.fragment.MyCommentFragment;
import com.ixrelin.sharebar.fragment.MyFavourFragment;

import java.util.ArrayList;

public class HuDongActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "TAG--HuDongActivity";
    ViewPager viewPager;
    SlidingTabLayout tabs;
    /**
     * Titles are paired with fragments by index, so this array and the order of the adds in
     * initViewPager must stay in step.
     */
    String[] title = {"我的收藏", "我的评论", "我的赞"};
    private ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflation runs out of memory, the error is caught and only its stack trace is
        // printed; onCreate then carries on.
        try {
            setContentView(R.layout.activity_hu_dong1);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // initFindView must run before initViewPager, because initViewPager uses the pager and tab
        // fields that initFindView sets.
        initFindView();
        initToolbar();
        initViewPager();
    }


    /**
     * 加载viewpager
     */

    private void initViewPager() {
        fragments.add(new MyCollectFragment());
        fragments.add(new MyCommentFragment());
        fragments.add(new MyFavourFragment());
        //让tabs与viewpager关联起来
        tabs.setViewPager(viewPager, title, this, fragments);
    }

    class  myPagerAdapter extends  FragmentPagerAdapter{
        MyCollectFragment myCollect;

        MyCommentFragment myComment;

        MyFavourFragment myFavour;
        public myPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null ;
            switch (position){
                case 0:
                    myCollect=new MyCollectFragment();
                    fragment=myCollect;
                    break;
                case 1:
                    myComment=new MyCommentFragment();
                    fragment=myComment;
                    break;
                case 2:
                    myFavour=new MyFavourFragment();
                    fragment=myFavour;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }


    }

    private void initFindView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabs = (SlidingTabLayout) findViewById(R.id.stl);

    }

    // 初始化toolbar
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);

        tv_bar_title.setText("我的互动");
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

    @Override
    public void onClick(View v) {

    }

}
