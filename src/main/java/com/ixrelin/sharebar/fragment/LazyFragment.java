/*
 * Base fragment that has subclasses load page 1 each time a ViewPager marks it visible. It also
 * keeps the latest visibility in a field they can check.
 */
package com.ixrelin.sharebar.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载：ViewPager 中的页面只在对用户可见时加载数据
 */
public abstract class LazyFragment extends Fragment {

    /** 当前页面是否对用户可见（和 Fragment 一样默认可见，ViewPager 会先设为 false） */
    protected boolean isVisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // This runs again every time the page comes back into view, so a repeated load of page 1
        // must be harmless.
        if (isVisibleToUser) {
            lazyLoad(1);
        }
    }

    /** 加载第 page 页数据（子类自行判断视图是否已就绪） */
    protected abstract void lazyLoad(int page);
}
