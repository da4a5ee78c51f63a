/*
 * Fills recommendation rows with a remote thumbnail, the item's name and a price, which is hidden
 * for welfare items.
 */
package com.ixrelin.sharebar.adapter.my;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.entity.homeRecommend.HomeIndexRecommendEntity;
import com.ixrelin.sharebar.utils.MyUtils;

public class HomeIndexRecommendAdapter extends BaseQuickAdapter<HomeIndexRecommendEntity, BaseViewHolder> {


    public HomeIndexRecommendAdapter() {
        super(R.layout.item_home_index_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeIndexRecommendEntity item) {
        ImageView ivImg = helper.getView(R.id.iv_img);
        // The URL is the fixed upload path plus item.img. Picasso shows the m6 placeholder until
        // the bitmap arrives, then scales it to 100dp square, center-crops it and decodes it as
        // RGB_565, which uses half the memory per pixel of ARGB_8888.
        Picasso.with(mContext).load("https://www.app-host.example/data/upload/" + item.img).placeholder(R.mipmap.m6).resize(MyUtils.dp2px(mContext, 100), MyUtils.dp2px(mContext, 100)).centerCrop().config(Bitmap.Config.RGB_565).into(ivImg);
        helper.setText(R.id.tv_name, item.name);
        // Both branches set visibility because rows are recycled. INVISIBLE, not GONE, keeps the
        // price's space so the row layout does not shift.
        if (item.type == HomeIndexRecommendEntity.WELFARE) {
            helper.getView(R.id.tv_price).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_price, item.price);
        }
    }
}
