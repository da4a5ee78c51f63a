/*
 * Feeds an endlessly scrolling ad banner. A non-empty list reports Integer.MAX_VALUE pages, and
 * each page maps back to an ad by the remainder of its position. Each page is a new full-size
 * ImageView built in instantiateItem and loaded with Picasso from the ad's image path. destroyItem
 * removes it again, and a tap on it opens the ad's outurl with a view intent.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.ShopADInfo;

import java.util.List;

/**
 * 商城轮播图：页数无限，第 position 页显示第 position % size 张广告；点击打开广告的 outurl
 */
public class ShopAdAdapter extends PagerAdapter {
    private Activity activity;
    private List<ShopADInfo> mList;

    public ShopAdAdapter(Activity activity, List<ShopADInfo> infos) {
        this.activity = activity;
        this.mList = infos;
    }

    @Override
    public int getCount() {
        // Returning zero for a null or empty list means instantiateItem is never called, so it
        // never takes a remainder by a zero size.
        return mList == null || mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three ads, position 7 shows ad 1 (7 % 3).
        final ShopADInfo info = mList.get(position % mList.size());
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = info.getImageurl();
        if (!TextUtils.isEmpty(url)) {
            // A path without an http prefix is treated as relative and gets the upload directory
            // in front of it. https addresses also start with "http" and pass through unchanged.
            if (!url.startsWith("http")) {
                url = "https://www.shop.example/data/upload/" + url;
            }
            Picasso.with(activity).load(url).placeholder(R.mipmap.ad).into(imageView);
        } else {
            // With no image path, the bundled ad picture is shown directly and nothing is loaded.
            imageView.setImageResource(R.mipmap.ad);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ads without a link are display-only, so a tap does nothing.
                if (TextUtils.isEmpty(info.getOuturl())) {
                    return;
                }
                try {
                    // Catching ActivityNotFoundException keeps the tap from crashing the app when
                    // no installed app can handle the link.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getOuturl())));
                } catch (ActivityNotFoundException e) {
                    // 没有可以打开链接的应用
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned, which is why isViewFromObject can
        // compare by identity.
        container.removeView((View) object);
    }
}
