/*
 * Fills rows of the item_home_index_menu layout from menu entities, one row per entity, showing
 * each entity's picture and name.
 */
package com.ixrelin.sharebar.adapter.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.entity.HomeIndexMenuEntity;

public class HomeIndexMenuAdapter extends BaseQuickAdapter<HomeIndexMenuEntity, BaseViewHolder> {


    public HomeIndexMenuAdapter() {
        super(R.layout.item_home_index_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeIndexMenuEntity item) {
        // getImg() is used as a drawable resource id, not as a URL.
        helper.setImageResource(R.id.iv_img, item.getImg());
        helper.setText(R.id.tv_name, item.getName());
    }
}
