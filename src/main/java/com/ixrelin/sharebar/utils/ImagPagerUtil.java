/*
 * show() builds and opens a full-screen dialog image viewer: a ViewPager with one ImageView per
 * URL, each loaded by Picasso, and a counter TextView laid over the bottom. The adapter, the page
 * listener and the counter all read the same urls list, so the list must not change while the
 * dialog is open. A tap on any page closes the dialog. Because show() creates views, it must be
 * called on the UI thread.
 */
package com.ixrelin.sharebar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 全屏查看图片：左右滑动翻页，底部显示“第几张/共几张”，点图片关闭
 */
public class ImagPagerUtil {

    private final Activity activity;
    private final List<String> urls;
    /**
     * The requested first page; show() clamps it into the list's range.
     */
    private final int startIndex;

    public ImagPagerUtil(Activity activity, List<String> urls) {
        this(activity, urls, 0);
    }

    public ImagPagerUtil(Activity activity, List<String> urls, int startIndex) {
        this.activity = activity;
        this.urls = urls;
        this.startIndex = startIndex;
    }

    public void show() {
        // Uses a black full-screen theme with no title bar, so the viewer covers the whole screen.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        final TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(activity);
                // FIT_CENTER keeps the whole image visible without stretching it.
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // An empty URL leaves that page blank and loads nothing.
                if (!TextUtils.isEmpty(urls.get(position))) {
                    Picasso.with(activity).load(urls.get(position)).placeholder(R.mipmap.moren).into(image);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The image is added at full size, so a tap anywhere on the page reaches its
                // dismiss handler.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The counter shows one-based positions, so page 0 of 5 reads 1/5.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        // Clamps the start page: with 4 urls, startIndex 9 opens page 3 and -2 opens page 0. With
        // an empty list, min gives -1 and max lifts it to 0.
        int start = Math.max(0, Math.min(startIndex, urls.size() - 1));
        pager.setCurrentItem(start);
        // The counter is set directly so it is right for the opening page without relying on
        // onPageSelected; an empty list shows no text.
        indicator.setText(urls.isEmpty() ? "" : (start + 1) + "/" + urls.size());

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        // The pager is added before the counter so the counter draws on top of the images.
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Places the counter 24 dp above the bottom edge, converted to pixels because layout
        // margins are in pixels.
        lp.bottomMargin = MyUtils.dp2px(activity, 24);
        root.addView(indicator, lp);
        dialog.setContentView(root);
        dialog.show();
    }
}
