/*
 * Feeds ad banners from a list of AdInfo into a ViewPager, creating one ImageView per page and
 * loading its picture with Picasso from the ad server path. Page positions wrap around the ad
 * list, so paging has no practical end. Tapping a page acts on the ad's type: type 1 does nothing,
 * type 2 opens its link through an ACTION_VIEW intent, and type 3 stores the category id and flags
 * in MyApplication and then starts MainActivity. Any other type does nothing.
 */
package com.ixrelin.sharebar.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.model.AdInfo;
import com.ixrelin.sharebar.utils.MyUtils;

import java.util.List;

/**
 * 主页广告栏
 */
public class IndexAdapter extends PagerAdapter {
    private String TAG = "TAG--IndexAdapter";
    private BaseActivity mBaseActivity;
    private List<AdInfo> adInfo;
    /**
     * ad and cid hold the last link and category id read on a tap; they carry the value from the
     * click handler to the log call.
     */
    private String ad;
    private int cid;

    public IndexAdapter(BaseActivity baseActivity, List<AdInfo> info) {
        this.mBaseActivity = baseActivity;
        this.adInfo = info;
    }

    @Override
    public int getCount() {
        // The pager gets an effectively endless page count so it can be swiped without reaching an
        // end. instantiateItem folds each page back into adInfo. No ads, no pages.
        return adInfo.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, because instantiateItem returns the view it
        // adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int finalPosition;
        // With 3 ads, page 7 shows 7 % 3 = 1.
        if (position > adInfo.size() - 1) {
            finalPosition = position % adInfo.size();
        } else {
            finalPosition = position;
        }
        // A new ImageView is built for every page; FIT_XY stretches the picture to fill the pager
        // and ignores its aspect ratio.
        ImageView imageView = new ImageView(mBaseActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The path of the ad is appended to the server base, and the ad mipmap is shown until the
        // download finishes.
        Picasso.with(mBaseActivity).load("https://app2.adserver.example:88/" + adInfo.get(finalPosition).getPath()).placeholder(R.mipmap.ad).into(imageView);
        // The listener captures finalPosition, so each page keeps acting on the same ad, however
        // often it is redrawn.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adInfo.get(finalPosition).getType() == 1) {
                    return;
                } else if (adInfo.get(finalPosition).getType() == 2) {//跳转外链
                    ad = adInfo.get(finalPosition).getLink();
                    MyUtils.Loge(TAG, "链接为" + ad);
                    Uri uri = Uri.parse(ad);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mBaseActivity.startActivity(intent);
                } else if (adInfo.get(finalPosition).getType() == 3) {//跳转分类

                    cid = adInfo.get(finalPosition).getCid();
                    // The flag "index", the cid and isOne are all set on MyApplication before
                    // startActivity, so they are already in place when MainActivity starts.
                    MyApplication.setFlag("index");
                    MyApplication.setCid(cid);
                    MyApplication.setIsOne(true);
                    Intent i = new Intent(mBaseActivity, MainActivity.class);
                    mBaseActivity.startActivity(i);
                    MyUtils.Loge(TAG, "广告链接cid为：" + cid);
                }
            }
        });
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
        // Removes the page view that instantiateItem added once the pager drops that page.
        container.removeView((View) object);
    }
}
