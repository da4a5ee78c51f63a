/*
 * Shows one day's yoga classes with striped rows and a booking button whose state comes from
 * getYd(). Tapping a bookable class checks the login flag on the host activity's application
 * context. A logged-out user gets a toast and is sent to LoginActivity. A logged-in user gets
 * YogaReservationActivity, started with the class's ids.
 */
package com.ixrelin.sharebar.adapter.yoga;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.activity.my.YogaReservationActivity;
import com.ixrelin.sharebar.entity.YogaDayEntity;
import com.ixrelin.sharebar.utils.MyUtils;

public class CoursesDayAdapter extends BaseQuickAdapter<YogaDayEntity.KechengEntity, BaseViewHolder> {
    /**
     * Host activity, used for its application context's login flag and for its skipActivity
     * navigation.
     */
    private BaseActivity baseActivity;

    public CoursesDayAdapter(BaseActivity baseActivity) {
        super(R.layout.item_courses_day);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final YogaDayEntity.KechengEntity item) {
        // Even layout positions are white and odd ones pink, so position 0 is white and position 1
        // is pink. Both branches set a background because a recycled row would otherwise keep its
        // old color.
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.getView(R.id.ll_item).setBackgroundResource(R.color.white);
        } else {
            helper.getView(R.id.ll_item).setBackgroundColor(Color.parseColor("#FFF4F4"));
        }
        helper.setText(R.id.sj, item.getSj());
        helper.setText(R.id.fz, String.format("(%s分钟)", item.getFz()));
        helper.setText(R.id.kcmc, item.getKcmc());
        helper.setText(R.id.address, item.getAddress());
        helper.setText(R.id.num, String.format("(已约%s人 / 限%s人)", item.getRs(), item.getZrs()));
        Button btApply = helper.getView(R.id.bt_apply);
        // A getYd() of 1 (booked) or 2 (class started) disables the button with a status label.
        // Any other value makes it bookable.
        if (item.getYd() == 1) {
            btApply.setEnabled(false);
            btApply.setText("已预约");
        } else if (item.getYd() == 2) {
            btApply.setEnabled(false);
            btApply.setText("已开课");
        } else {
            btApply.setEnabled(true);
            btApply.setText("预约");
            btApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!baseActivity.getApplicationContext().getisLogin()) {
                        MyUtils.showToast(mContext, "对不起，您还未登录！");
                        baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
                    } else {
                        Intent intent = new Intent(mContext, YogaReservationActivity.class);
                        // types is "1" here, while the weekly list sends "2".
                        intent.putExtra("types", "1");
                        intent.putExtra("zt", item.getZt());
                        intent.putExtra("yjid", item.getYjgid());
                        intent.putExtra("kcid", item.getId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }

    }
}
