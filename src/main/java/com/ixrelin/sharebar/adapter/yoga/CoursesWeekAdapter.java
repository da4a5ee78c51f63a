/*
 * Shows a week's yoga classes the same way as the day list, but without the duration and head
 * counts. Rows alternate backgrounds, a booking button is driven by getYd(), and the login is
 * checked before YogaReservationActivity opens. Logged-out users see a toast and are sent to
 * LoginActivity through the host activity.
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
import com.ixrelin.sharebar.entity.YogaWeekEntity;
import com.ixrelin.sharebar.utils.MyUtils;

public class CoursesWeekAdapter extends BaseQuickAdapter<YogaWeekEntity.CourseEntity, BaseViewHolder> {
    /**
     * Host activity, which supplies the login flag through its application context and the
     * skipActivity helper.
     */
    private BaseActivity baseActivity;

    public CoursesWeekAdapter(BaseActivity baseActivity) {
        super(R.layout.item_courses_week);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final YogaWeekEntity.CourseEntity item) {
        // Odd positions get the fixed #FFF5F5F5 color and even ones white. Setting both keeps a
        // recycled row from carrying the other color.
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.getView(R.id.ll_item).setBackgroundResource(R.color.white);
        } else {
            helper.getView(R.id.ll_item).setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        }
        helper.setText(R.id.sj, item.getSj());
        helper.setText(R.id.kcmc, item.getKcmc());
        helper.setText(R.id.address, item.getAddress());
        Button btApply = helper.getView(R.id.bt_apply);
        // A getYd() of 1 (booked) or 2 (started) disables the button with a status label. Other
        // values offer booking.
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
                        // types is "2" here, where the day list sends "1". zt, yjid and kcid carry
                        // the item's getZt(), getYjgid() and getId().
                        intent.putExtra("types", "2");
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
