/*
 * Shows the logged-in user's profile summary and routes taps on its entries to other screens. Each
 * time the fragment resumes with a user logged in, getPersonalData fetches that user's data by uid
 * in the background. It parses the reply into PersonalData, and on code 1 stores the info plus the
 * isdealed and isrequest flags before setPersonal fills the views. onClick reads the same grade
 * and isdealed fields to decide whether a tapped entry opens its activity or shows a toast.
 * onCreateView must have bound the views before any response arrives, because setPersonal and the
 * upgrade callback write to them directly.
 */
package com.ixrelin.sharebar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.AccountQueryActivity;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.ChongZhiActivity;
import com.ixrelin.sharebar.activity.GongDanActivity;
import com.ixrelin.sharebar.activity.GongDeFenActivity;
import com.ixrelin.sharebar.activity.HongBaoDetailActivity;
import com.ixrelin.sharebar.activity.HongBaoTiXianActivity;
import com.ixrelin.sharebar.activity.HongBaoToMeActivity;
import com.ixrelin.sharebar.activity.LvYouFenActivity;
import com.ixrelin.sharebar.activity.MyDataActivity;
import com.ixrelin.sharebar.activity.MyOrderActivity;
import com.ixrelin.sharebar.activity.MyYouHuiActivity;
import com.ixrelin.sharebar.activity.QianYueActivity;
import com.ixrelin.sharebar.activity.SettingActivity;
import com.ixrelin.sharebar.activity.TeamManagementActivity;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.model.PersonalData;
import com.ixrelin.sharebar.model.PersonalInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.view.CircleImageView;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag passed to both Log.e and MyUtils.Loge.
     */
    private String TAG="TAG--MineFragment";
    private BaseActivity baseActivity;
    private MyApplication app;
    private View mView;
    private CircleImageView civ_mine_head;
    /**
     * All three stay 0 until the first successful response. grade is assigned only in setPersonal,
     * while isdealed and isrequest are taken from the response just before it.
     */
    private int grade, isdealed, isrequest;
    private TextView tv_mine_username, tv_mine_growdata, tv_mine_allgrowdata,
            tv_mine_tripscore, tv_mine_successscore, tv_mine_redbag,
            tv_mine_ordergold, tv_mine_allredbag, tv_mine_grade, tv_upgrade,
            tv_upgradeing;
    private LinearLayout ll_hongbao_ti_xian, ll_hongbao_to_me,
            ll_hongbao_detail, ll_lvyoufen, ll_gongdefen, ll_chongzhi;
    private RelativeLayout rl_youhui, rl_qianyue, rl_gongdan, rl_account_query,
            rl_team, rl_myorder;
    private ImageView iv_mine_setting;
    /**
     * Null until a response with code 1 arrives; setPersonal is only called after it has been
     * assigned.
     */
    private PersonalInfo personalInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity, or it throws
        // ClassCastException; onClick uses its skipActivity helper for navigation.
        baseActivity = (BaseActivity) getActivity();
        // Keeps the application object for login state, the logged-in user's uid and the head
        // image setter.
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mine, container, false);
        initFindView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so the profile is refetched each time the fragment returns to
        // the foreground.
        Log.e(TAG,"是否执行了Minfragment中的onResume");
        // Only a logged-in user is fetched, since the request URL needs getLoginUser().getUid().
        if(app.getisLogin()){
            // The current value of MyApplication.isMessage decides whether this fetch shows a
            // loading dialog; only 3 does.
            getPersonalData(MyApplication.isMessage);
        }
    }

    /**
     * num is the isMessage value captured at call time; the callbacks compare that captured copy,
     * not the live static field.
     */
    private void getPersonalData(final int num) {

        String url = "https://api.demo.example/index.php/api/Person/GetOpenMyData/userid/" + app.getLoginUser().getUid();

        // With num 3 a blocking dialog is shown and isMessage is reset to 1, so later resumes load
        // silently unless isMessage is set back to 3.
        if (num == 3) {
            MyUtils.showDialog_p(baseActivity, "正在加载...");
            MyApplication.isMessage = 1;
        }

        OkHttpClientManager.getAsyn(url,
                new OkHttpClientManager.ResultCallback<JsonElement>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // The dialog opened for num 3 is closed here on failure; nothing else
                        // changes, so the views keep whatever values they last showed.
                        if (num == 3) {
                            MyUtils.dismssDialog_p();
                            MyApplication.isMessage = 1;
                        }
                        MyUtils.Loge(TAG, "得到个人中心数据-请求失败=" + request.toString()+"--\n失败原因="+e.toString());

                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        // Same dismissal as on failure, done before parsing so the dialog closes
                        // even when the reply code is not 1.
                        if (num == 3) {
                            MyUtils.dismssDialog_p();
                            MyApplication.isMessage = 1;
                        }
                        MyUtils.Loge(TAG, "得到个人中心数据-请求成功=" + response.toString());
                        Gson gson = new Gson();
                        // The JsonElement is turned back into a string and mapped onto
                        // PersonalData with Gson.
                        PersonalData personal = gson.fromJson(response.toString(), PersonalData.class);

                        // Only code 1 updates state. Any other code leaves personalInfo, the flags
                        // and the views as they were.
                        if (personal.code == 1) {
                            personalInfo = personal.data;
                            isdealed = personal.data.isdealed;
                            isrequest = personal.data.isrequest;
                            // Stores the full avatar URL on the application object, built from the
                            // same base path that setPersonal loads into the head view.
                            app.setHeadImage("https://api.demo.example/data/upload/avatar/"+personal.data.getPhotourl());
                            setPersonal();
                        }
                    }
                });
    }

    /**
     * Copies personalInfo into the bound views and decides which upgrade label to show; it needs
     * initFindView to have run and personalInfo to be non-null.
     */
    private void setPersonal() {
        grade = personalInfo.getGrade();
        // Maps grades 0 to 7 to a label. There is no default, so any other value leaves the label
        // text unchanged.
        switch (grade) {
            case 0:
                tv_mine_grade.setText("加盟商");
                break;
            case 1:
                tv_mine_grade.setText("业务员");
                break;
            case 2:
                tv_mine_grade.setText("业务主任");
                break;
            case 3:
                tv_mine_grade.setText("体验馆");
                break;
            case 4:
                tv_mine_grade.setText("县级代理");
                break;
            case 5:
                tv_mine_grade.setText("市级代理");
                break;
            case 6:
                tv_mine_grade.setText("省级代理");
                break;
            case 7:
                tv_mine_grade.setText("股东");
                break;
        }

        // Upgrade labels appear only for grade 5 with total growth above 1,000,000. For example,
        // grade 5, total 1,200,000 and isrequest 0 shows tv_upgrade; the same total with isrequest
        // 1 shows tv_upgradeing instead. Grade 6 with that total hides both.
        if ((grade == 5) & (personalInfo.getAllgrowdata() > 1000000)) {
            if (isrequest == 1) {
                tv_upgradeing.setVisibility(View.VISIBLE);
                tv_upgrade.setVisibility(View.GONE);
            } else {
                tv_upgradeing.setVisibility(View.GONE);
                tv_upgrade.setVisibility(View.VISIBLE);
            }

        } else {
            tv_upgrade.setVisibility(View.GONE);
            tv_upgradeing.setVisibility(View.GONE);
        }

        // Totals above 1,000,000 are masked with asterisks. Exactly 1000000 is not greater than
        // the limit, so it is still shown as digits.
        if (personalInfo.getAllgrowdata() > 1000000) {
            tv_mine_allgrowdata.setText("****");
        } else {
            tv_mine_allgrowdata.setText("" + personalInfo.getAllgrowdata());
        }

        // Picasso shows the touxiang2 placeholder until the avatar built from photourl has loaded
        // into the circular view.
        Picasso.with(baseActivity)
                .load("https://api.demo.example/data/upload/avatar/"+personalInfo.getPhotourl())
                .placeholder(R.mipmap.touxiang2).into(civ_mine_head);

        tv_mine_username.setText(personalInfo.getUsername());
        // Concatenating with an empty string makes setText receive text. If the getter returns an
        // int, setText(int) would instead treat the number as a string resource id.
        tv_mine_growdata.setText("" + personalInfo.getGrowdata());
        // The three money values are shown with a leading full-width yuan sign.
        tv_mine_allredbag.setText("￥" + personalInfo.getAllredbag());
        tv_mine_ordergold.setText("￥" + personalInfo.getOrdergold());
        tv_mine_redbag.setText("￥" + personalInfo.getRedbag());
        tv_mine_successscore.setText("" + personalInfo.getSuccessscore());
        tv_mine_tripscore.setText("" + personalInfo.getTripscore());
    }

    /**
     * Binds every view from mView and registers this fragment as the click listener. The tv_mine_*
     * text views and tv_upgradeing get no listener, so taps on them do nothing.
     */
    private void initFindView() {
        tv_mine_username = (TextView) mView.findViewById(R.id.tv_mine_username);
        tv_mine_growdata = (TextView) mView.findViewById(R.id.tv_mine_growdata);
        tv_mine_allgrowdata = (TextView) mView.findViewById(R.id.tv_mine_allgrowdata);
        tv_mine_tripscore = (TextView) mView.findViewById(R.id.tv_mine_tripscore);
        tv_mine_successscore = (TextView) mView.findViewById(R.id.tv_mine_successscore);
        tv_mine_redbag = (TextView) mView.findViewById(R.id.tv_mine_redbag);
        tv_mine_ordergold = (TextView) mView.findViewById(R.id.tv_mine_ordergold);
        tv_mine_allredbag = (TextView) mView.findViewById(R.id.tv_mine_allredbag);
        tv_mine_grade = (TextView) mView.findViewById(R.id.tv_mine_grade);
        tv_upgrade = (TextView) mView.findViewById(R.id.tv_upgrade);
        tv_upgrade.setOnClickListener(this);
        tv_upgradeing = (TextView) mView.findViewById(R.id.tv_upgradeing);
        ll_hongbao_ti_xian = (LinearLayout) mView.findViewById(R.id.ll_hongbao_ti_xian);
        ll_hongbao_ti_xian.setOnClickListener(this);
        ll_hongbao_to_me = (LinearLayout) mView.findViewById(R.id.ll_hongbao_to_me);
        ll_hongbao_to_me.setOnClickListener(this);
        civ_mine_head = (CircleImageView) mView.findViewById(R.id.civ_mine_head);
        civ_mine_head.setOnClickListener(this);
        rl_youhui = (RelativeLayout) mView.findViewById(R.id.rl_youhui);
        rl_youhui.setOnClickListener(this);
        ll_hongbao_detail = (LinearLayout) mView.findViewById(R.id.ll_hongbao_detail);
        ll_hongbao_detail.setOnClickListener(this);
        iv_mine_setting = (ImageView) mView.findViewById(R.id.iv_mine_setting);
        iv_mine_setting.setOnClickListener(this);
        rl_gongdan = (RelativeLayout) mView.findViewById(R.id.rl_gongdan);
        rl_gongdan.setOnClickListener(this);
        rl_qianyue = (RelativeLayout) mView.findViewById(R.id.rl_qianyue);
        rl_qianyue.setOnClickListener(this);
        ll_lvyoufen = (LinearLayout) mView.findViewById(R.id.ll_lvyoufen);
        ll_lvyoufen.setOnClickListener(this);
        ll_gongdefen = (LinearLayout) mView.findViewById(R.id.ll_gongdefen);
        ll_gongdefen.setOnClickListener(this);
        rl_account_query = (RelativeLayout) mView.findViewById(R.id.rl_account_query);
        rl_account_query.setOnClickListener(this);
        rl_team = (RelativeLayout) mView.findViewById(R.id.rl_team);
        rl_team.setOnClickListener(this);
        ll_chongzhi = (LinearLayout) mView.findViewById(R.id.ll_chongzhi);
        ll_chongzhi.setOnClickListener(this);
        rl_myorder = (RelativeLayout) mView.findViewById(R.id.rl_myorder);
        rl_myorder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids with no case here fall through the switch and
        // are ignored.
        switch (v.getId()) {
            case R.id.rl_account_query:
                // This pattern repeats across most entries: grade 0 opens directly, while any
                // higher grade also needs isdealed non-zero or gets a toast. Because both fields
                // start at 0, entries open directly when tapped before any profile data has
                // loaded.
                if (grade < 1) {
                    baseActivity.skipActivity(baseActivity, AccountQueryActivity.class, null);
                } else {
                    if (isdealed == 0) {
                        MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                    } else {
                        baseActivity.skipActivity(baseActivity, AccountQueryActivity.class, null);
                    }
                }
                break;
            case R.id.civ_mine_head:
                // The head image always opens the profile screen, with no grade or isdealed check.
                baseActivity.skipActivity(baseActivity, MyDataActivity.class, null);
                break;
            case R.id.tv_upgrade:
                // Asks the server to upgrade the user, sending system "2" and the user id as form
                // parameters. The loading dialog stays up until one of the two callbacks closes
                // it.
                String url="https://api.demo.example/index.php/Api/Person/PostUpResquest";
                MyUtils.showDialog_p(baseActivity, "正在加载...");
                OkHttpClientManager.Param[] param={
                        new OkHttpClientManager.Param("system","2"),
                        new OkHttpClientManager.Param("userid",""+app.getLoginUser().getUid())
                };

                OkHttpClientManager.postAsyn(url,param, new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only the dialog is closed and the error is logged; both
                        // upgrade labels keep their current visibility.
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG,"升级申请-请求失败="+request.toString()+"--\n失败原因="+e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG,"升级申请-请求成功="+response.toString());
                        Gson gson=new Gson();
                        DefaultData1 data1=gson.fromJson(response.toString(),DefaultData1.class);

                        // On code 1 the labels switch to the pending state right away without
                        // refetching. The next onResume fetch replaces this with the server's
                        // isrequest value.
                        if(data1.code==1){
                            MyUtils.showToast(baseActivity,"申请成功，请稍等！");
                            tv_upgrade.setVisibility(View.GONE);
                            tv_upgradeing.setVisibility(View.VISIBLE);
                        }
                    }
                });

                break;
            case R.id.ll_lvyoufen:
                if (grade < 1) {
                    baseActivity.skipActivity(baseActivity, LvYouFenActivity.class, null);
                } else {
                    if (isdealed == 0) {
                        MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                    } else {
                        baseActivity.skipActivity(baseActivity, LvYouFenActivity.class, null);
                    }
                }
                break;
            case R.id.ll_gongdefen:
                if (grade < 1) {
                    baseActivity.skipActivity(baseActivity, GongDeFenActivity.class, null);
                } else {
                    if (isdealed == 0) {
                        MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                    } else {
                        baseActivity.skipActivity(baseActivity, GongDeFenActivity.class, null);
                    }
                }
                break;
            case R.id.ll_chongzhi:
                if (grade < 1) {
                    baseActivity.skipActivity(baseActivity, ChongZhiActivity.class, null);
                } else {
                    if (isdealed == 0) {
                        MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                    } else {
                        baseActivity.skipActivity(baseActivity, ChongZhiActivity.class, null);
                    }
                }
                break;
            case R.id.ll_hongbao_detail:
                if (grade < 1) {
                    baseActivity.skipActivity(baseActivity, HongBaoDetailActivity.class, null);
                } else {
                    if (isdealed == 0) {
                        MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                    } else {
                        baseActivity.skipActivity(baseActivity, HongBaoDetailActivity.class, null);
                    }
                }
                break;
            case R.id.rl_myorder:
                if (grade < 1) {
                    baseActivity.skipActivity(baseActivity, MyOrderActivity.class, null);
                } else {
                    if (isdealed == 0) {
                        MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                    } else {
                        baseActivity.skipActivity(baseActivity, MyOrderActivity.class, null);
                    }
                }
                break;
            case R.id.rl_team:
                if (grade < 1) {
                    baseActivity.skipActivity(baseActivity, TeamManagementActivity.class, null);
                } else {
                    if (isdealed == 0) {
                        MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                    } else {
                        baseActivity.skipActivity(baseActivity, TeamManagementActivity.class, null);
                    }
                }
                break;
            case R.id.rl_gongdan:
                // Opens without any grade or isdealed check, like settings and the head image.
                baseActivity.skipActivity(baseActivity, GongDanActivity.class, null);
                break;
            case R.id.rl_qianyue:
                // Sends the current isdealed value under the key "isdealed" and starts the
                // activity through the fragment rather than through skipActivity. Before the first
                // load this value is 0.
                Intent intent=new Intent(baseActivity,QianYueActivity.class);
                intent.putExtra("isdealed",isdealed);
                startActivity(intent);
                break;
            case R.id.rl_youhui:
                if (grade < 1) {
                    baseActivity.skipActivity(baseActivity, MyYouHuiActivity.class, null);
                } else {
                    if (isdealed == 0) {
                        MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                    } else {
                        baseActivity.skipActivity(baseActivity, MyYouHuiActivity.class, null);
                    }
                }
                break;
            // Grade 0, which includes taps made before any data has loaded, only gets the level
            // toast. Higher grades open the screen when isdealed is non-zero and get the signing
            // toast otherwise.
            case R.id.ll_hongbao_to_me:
                if (grade < 1) {
                    MyUtils.showToast(baseActivity, "对不起，您的当前等级不够！");
                } else {
                    if (grade < 1) {
                        baseActivity.skipActivity(baseActivity, HongBaoToMeActivity.class, null);
                    } else {
                        if (isdealed == 0) {
                            MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                        } else {
                            baseActivity.skipActivity(baseActivity, HongBaoToMeActivity.class, null);
                        }
                    }
                }
                break;
            // Gated the same way as the entry above: grade 0 is refused, and grades 1 and up also
            // need isdealed non-zero.
            case R.id.ll_hongbao_ti_xian:
                if (grade < 1) {
                    MyUtils.showToast(baseActivity, "对不起，您的当前等级不够！");
                } else {
                    if (grade < 1) {
                        baseActivity.skipActivity(baseActivity, HongBaoTiXianActivity.class, null);
                    } else {
                        if (isdealed == 0) {
                            MyUtils.showToast(baseActivity, "对不起，您还未签约！");
                        } else {
                            baseActivity.skipActivity(baseActivity, HongBaoTiXianActivity.class, null);
                        }
                    }
                }
                break;
            case R.id.iv_mine_setting:
                // Settings opens for every user with no grade or isdealed check.
                baseActivity.skipActivity(baseActivity, SettingActivity.class, null);
                break;
        }
    }

}
