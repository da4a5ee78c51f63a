/*
 * A ScrollView subclass that only passes the three standard view constructors to ScrollView and
 * adds no behavior, so it can be inflated from layout XML with or without a style.
 */
package com.ixrelin.sharebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 动态详情页的 ScrollView：页面在它的触摸事件里判断是否滚到底部，以加载更多评论
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
