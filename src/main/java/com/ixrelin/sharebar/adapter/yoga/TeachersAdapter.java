/*
 * Binds teacher entities to item_teachers rows. Picasso loads the avatar from the item's image URL
 * into the head view, the title goes into the name field, and tapping the row opens
 * TeacherDetailsActivity for that teacher.
 */
package com.ixrelin.sharebar.adapter.yoga;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.my.TeacherDetailsActivity;
import com.ixrelin.sharebar.entity.YogaTeacherEntity;

public class TeachersAdapter extends BaseQuickAdapter<YogaTeacherEntity.DataEntity, BaseViewHolder> {
    public TeachersAdapter() {
        super(R.layout.item_teachers);
    }

    @Override
    protected void convert(BaseViewHolder helper, final YogaTeacherEntity.DataEntity item) {
        Picasso.with(mContext).load(item.getImg())
                .placeholder(R.mipmap.touxiang2)
                .into((ImageView) helper.getView(R.id.civ_mine_head));
        helper.setText(R.id.name, item.getTitle());
        // Each bind replaces the previous listener, so a recycled row always opens the id of the
        // item it currently shows.
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeacherDetailsActivity.class);
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
