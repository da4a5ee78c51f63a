/*
 * Shows one post, chosen by the "did" intent extra, with its author, text, picture grid, comment
 * list and like list, and lets the user comment, like or unlike, copy the text, save the pictures
 * and page further through both lists. Every server call goes through OkHttpClientManager.postAsyn
 * with form parameters, and each callback parses the JSON with Gson and acts only when code equals
 * 1. Successful writes usually re-fetch the post and the affected list, so the counts and the like
 * icon follow the server. onResume reloads the post and page 1 of both lists, and lifting a finger
 * at the very bottom of the scroll view requests the next page of both. The fields dynamicDetails,
 * path, page and the two list fields are written by these callbacks and read by the click and
 * touch handlers.
 */
package com.ixrelin.sharebar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.adapter.FavourListAdapter;
import com.ixrelin.sharebar.adapter.ListGridAdapter;
import com.ixrelin.sharebar.adapter.RevertListAdapter;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.model.DynamicDetailsData;
import com.ixrelin.sharebar.model.DynamicDetailsInfo;
import com.ixrelin.sharebar.model.FavourListData;
import com.ixrelin.sharebar.model.FavourListInfo;
import com.ixrelin.sharebar.model.RevertListData;
import com.ixrelin.sharebar.model.RevertListInfo;
import com.ixrelin.sharebar.utils.DownPhotoAsyncTask;
import com.ixrelin.sharebar.utils.EmojiParser;
import com.ixrelin.sharebar.utils.ImagPagerUtil;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.ParseEmojiMsgUtil;
import com.ixrelin.sharebar.utils.SelectFaceHelper;
import com.ixrelin.sharebar.view.CircleImageView;
import com.ixrelin.sharebar.view.MyEditText;
import com.ixrelin.sharebar.view.ObservableScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情页面
 */
public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Indicator views under the comment tab and the like tab. onClick makes the active tab's
     * indicator VISIBLE and the other one INVISIBLE, so the layout keeps its space either way.
     */
    private View view1;
    private View view2;
    /**
     * Read from the intent and -1 when the extra is absent. It is passed unchanged as "flag" to
     * both post-detail requests and is not interpreted here.
     */
    private int flag;
    private InputMethodManager imm;
    private RadioButton rb_favour;
    private RadioButton rb_revert;
    private MyEditText et_dynamic_bottom_comment;
    private RadioGroup rg_bottom;
    private LinearLayout ll_bottom_comment;
    private LinearLayout ll_bottom_share;
    private ImageView iv_bottom_favour;
    private LinearLayout ll_bottom_favour;
    private LinearLayout ll_bottom_cope;
    private LinearLayout ll_back;
    private ListView lv_favour;
    private ListView lv_revert;
    private String TAG = "TAG--DynamicDetailsActivity";
    /**
     * Null until a post-detail request returns code 1. The share and like clicks check for null;
     * setIsFavour, setDynamicInfo and initRecyclerView are only called right after it has been
     * assigned.
     */
    private DynamicDetailsInfo dynamicDetails;
    private TextView tv_name, tv_time, tv_content;
    private RecyclerView rv_images;
    private RadioGroup rg_zambia;
    /**
     * Post id taken from the intent, -1 when missing. It is sent as "did" in every request this
     * screen makes.
     */
    private int did;
    private MyApplication app;
    private RevertListAdapter adapter;
    /**
     * Page 1 replaces this reference with the server's list, and later pages append to it. The
     * adapter wraps whatever list the field held when it was built, so a reference swap needs a
     * new adapter, and initRevertList provides that.
     */
    private List<RevertListInfo> revertListInfo = new ArrayList<>();
    private List<FavourListInfo> favourListInfo = new ArrayList<>();
    private FavourListAdapter favourAdapter;
    /**
     * Last page number requested by scroll paging. onResume resets it to 1, onTouch increments it,
     * and a failed comment-list request steps it back by one.
     */
    private int page = 1;
    /**
     * Picture paths of the current post, refilled by initRecyclerView. The image pager and the
     * save-pictures action both read this same list object, so it is cleared and refilled rather
     * than reassigned.
     */
    final List<String> path = new ArrayList<>();
    private TextView tv_details_comment_num;
    private TextView tv_details_favour_num;
    private ObservableScrollView osv_dynamic_details;
    private Button btn_bottom_comment;
    private SelectFaceHelper mFaceHelper;
    /**
     * True while addFaceToolView is shown. Every place that hides the panel also resets this flag
     * so the toggle in onClick stays in step.
     */
    private boolean isVisbilityFace;
    private LinearLayout ll_up;
    private View addFaceToolView;
    private ImageView iv_expression;
    /**
     * Holds the result of the last paste conversion in the comment box.
     */
    private SpannableString spannableString;
    private CircleImageView iv_head_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        app = getApplicationContext();
        Intent intent = getIntent();
        // Both extras default to -1 when the launching intent does not carry them.
        did = intent.getIntExtra("did", -1);
        flag = intent.getIntExtra("flag", -1);
        MyUtils.Loge(TAG, "进入详情的动态id：" + did);
        MyUtils.Loge(TAG, "请求来自哪里：" + flag);
        //查找控件
        initFindView();
        // A view record needs the logged-in uid, so guests send none.
        if (app.getisLogin()) {
            postLatelyData();
        }
    }

    /**
     * 提交最近浏览记录
     */
    private void postLatelyData() {
        MyUtils.Loge(TAG, "要添加最近浏览did为" + did);
        // The type "track" sends a view record to the same endpoint that postFavourData calls with
        // type "favour".
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("type", "track"),
                new OkHttpClientManager.Param("uid", app.getLoginUser().getUid() + ""),
                new OkHttpClientManager.Param("did", did + ""), //动态ID
        };
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.postFavourcollecttrack", param,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.Loge(TAG, "提交最近浏览数据-请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.Loge(TAG, "提交最近浏览数据-请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        // The parsed code is checked, but nothing follows from it; the response is
                        // only logged.
                        if (data.code == 1) {
                        }
                    }
                }
        );
    }

    private void setIsFavour() {
        Log.e("是否点赞", "" + dynamicDetails.getIsfavour());
        // A value of 1 shows the liked icon and any other value shows the not-liked icon. onClick
        // uses 0 to choose like and anything else to choose unlike.
        if (dynamicDetails.getIsfavour() == 1) {
            iv_bottom_favour.setImageResource(R.mipmap.zan);
        } else {
            iv_bottom_favour.setImageResource(R.mipmap.buzan);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scroll paging starts again from page 1, because both lists are reloaded from page 1
        // below.
        page = 1;
        // The logged-in request adds the uid so the server can report the viewer's like state. The
        // guest variant sends only flag and did.
        if (app.getisLogin()) {
            getDynamicData();
        } else {
            getDynamicData1();
        }
        // Both lists are public and are fetched whether or not the user is logged in.
        getRevertListData(1);
        getFavourListData(1);
    }

    /**
     * 未登录时得到单个动态数据
     */
    private void getDynamicData1() {
        //显示进度圈
        MyUtils.showDialog_p(this, "正在加载...");
        // Same endpoint as getDynamicData, but without a uid.
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("flag", flag + ""),
                new OkHttpClientManager.Param("did", did + ""),
        };
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.getDynamic", param,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "未登录时动态详情数据-请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        //隐藏进度圈
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "未登录时动态详情数据-请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DynamicDetailsData dynamic = gson.fromJson(response.toString(), DynamicDetailsData.class);
                        if (dynamic.code == 1) {
                            dynamicDetails = dynamic.data;
                            setIsFavour();
                            setDynamicInfo();
                            initRecyclerView();
                        }
                    }
                });
    }

    /**
     * 得到点赞列表数据
     */
    private void getFavourListData(final int page) {
        //显示进度圈
        MyUtils.showDialog_p(this, "正在加载...");
        // The type "favour" asks the list endpoint for likes; 12 entries per page.
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("type", "favour"),
                new OkHttpClientManager.Param("did", did + ""), //动态ID
                new OkHttpClientManager.Param("pageno", page + ""), //当前页码
                new OkHttpClientManager.Param("pagesize", "12"),  //每页显示数量
        };
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.GetFavourcollecttracklist", param,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "获得点赞列表-请求失败,request=" + request.toString() + "--e=" + e.toString());
                        MyUtils.showToast(DynamicDetailsActivity.this, "服务器出现问题，请稍后再试");
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        //隐藏进度圈
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "获得点赞列表-请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        FavourListData favour = gson.fromJson(response.toString(), FavourListData.class);
                        if (favour.code == 1) {
                            // For page 2 and later, the new rows are appended in place and the
                            // existing adapter is notified; for example, after page 2 the list
                            // holds up to 24 likes. Page 1 swaps the list reference instead, so a
                            // fresh adapter is built.
                            if (page > 1) {
                                favourListInfo.addAll(favour.data);
                                favourAdapter.notifyDataSetChanged();
                            }
                            if (page == 1) {
                                favourListInfo.clear();
                                favourListInfo = favour.data;
                                initFavourList();
                            }
                        }
                        // This runs after every response, whatever the code, and rebuilds the
                        // adapter over the current favourListInfo reference.
                        initFavourList();
                    }
                });
    }

    /**
     * Creates a new adapter over the list the field points to now and attaches it. Any list change
     * that swaps the reference must go through here to be shown.
     */
    private void initFavourList() {
        favourAdapter = new FavourListAdapter(this, favourListInfo);
        lv_favour.setAdapter(favourAdapter);
    }

    /**
     * 得到评论列表数据
     */
    private void getRevertListData(final int page) {
        //显示进度圈
        MyUtils.showDialog_p(this, "正在加载...");
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("did", did + ""), //动态ID
                new OkHttpClientManager.Param("pageno", page + ""), //当前页码
                new OkHttpClientManager.Param("pagesize", "12"),  //每页显示数量
        };
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.GetRevertlist", param,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        // For example, if page 3 fails the field drops back to 2, and the next
                        // bottom reach asks for 3 again.
                        if (page > 1) DynamicDetailsActivity.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                        MyUtils.Loge(TAG, "得到评论列表数据-请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        //隐藏进度圈
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "得到评论列表数据-请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        RevertListData revert = gson.fromJson(response.toString(), RevertListData.class);
                        // Same page-merge rule as the like list: append and notify for later
                        // pages, replace and rebuild for page 1.
                        if (revert.code == 1) {
                            if (page > 1) {
                                revertListInfo.addAll(revert.data);
                                adapter.notifyDataSetChanged();
                            }
                            if (page == 1) {
                                revertListInfo.clear();
                                revertListInfo = revert.data;
                                initRevertList();
                            }
                        }
                        initRevertList();
                    }
                });
    }

    /**
     * Rebuilds the comment adapter over the current revertListInfo and re-registers the long-press
     * handler that offers deletion.
     */
    private void initRevertList() {
        adapter = new RevertListAdapter(this, revertListInfo);
        lv_revert.setAdapter(adapter);

        //设置长按删除评论
        lv_revert.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only a logged-in user long-pressing their own comment gets the delete dialog.
                // The method returns true in every case, so the long press is consumed even when
                // no dialog appears.
                if (app.getisLogin() && revertListInfo.get(position).getUid() == app.getLoginUser().getUid()) {
                    dialog(revertListInfo.get(position));
                }
                return true;
            }
        });

    }

    /**
     * 删除评论提示框
     */
    protected void dialog(final RevertListInfo info) {
        // Confirmation dialog for deleting one comment. Only the positive button starts the server
        // request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除评论？");
        builder.setTitle("提示");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is dropped from the local list before the server answers. The list is
                // rebuilt from the server by getRevertListData(1) only when the deletion succeeds.
                revertListInfo.remove(info);
                postDeleteRevert(info.getRid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 删除评论
     */
    private void postDeleteRevert(int rid) {
        MyUtils.Loge(TAG, "要删除的评论为" + rid);
        //显示进度圈
        MyUtils.showDialog_p(this, "正在删除...");
        // The server identifies the comment by its rid alone.
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("rid", rid + ""),
        };
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.postdeleteRevert", param,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "删除评论-请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        //隐藏进度圈
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "删除评论-请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(DynamicDetailsActivity.this, "删除成功");
                            // Reloads the first comment page and the post itself, so the comment
                            // count in the tab and header is refreshed.
                            getRevertListData(1);
                            getDynamicData();
                        }
                    }
                }
        );
    }

    /**
     * 得到单个动态数据
     */
    private void getDynamicData() {
        //显示进度圈
        MyUtils.showDialog_p(this, "正在加载...");
        // Includes the viewer's uid so the response carries their like state. This method is
        // reached only when logged in, because it reads getLoginUser().
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("did", did + ""),
                new OkHttpClientManager.Param("flag", flag + ""),
                new OkHttpClientManager.Param("uid", app.getLoginUser().getUid() + ""), //当前登录用户ID
        };
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.getDynamic", param,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "得到动态详情信息-请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        //隐藏进度圈
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "得到动态详情信息-请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DynamicDetailsData dynamic = gson.fromJson(response.toString(), DynamicDetailsData.class);
                        if (dynamic.code == 1) {
                            // The old details are replaced only after a good response; a failed
                            // reload keeps the previous post on screen.
                            dynamicDetails = null;
                            dynamicDetails = dynamic.data;
                            setIsFavour();
                            setDynamicInfo();
                            initRecyclerView();
                        }
                    }
                });
    }

    /**
     * Refills path from the post's pictures and shows them in a three-column grid. Index i in path
     * matches adapter position i, so a tap opens the pager on the tapped picture.
     */
    private void initRecyclerView() {
        path.clear();
        for (int i = 0; i < dynamicDetails.getPictures().size(); i++) {
            path.add(dynamicDetails.getPictures().get(i).getPath());
        }
        rv_images.setLayoutManager(new GridLayoutManager(this, 3));
        ListGridAdapter adapter = new ListGridAdapter(this, dynamicDetails.getPictures());
        rv_images.setAdapter(adapter);
        adapter.setOnItemClickLitener(new ListGridAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                ImagPagerUtil imagPagerUtil = new ImagPagerUtil(DynamicDetailsActivity.this, path, position);
                imagPagerUtil.show();
            }
        });

    }

    private void setDynamicInfo() {
        // The head image name is appended to a fixed base address. The placeholder shows until
        // Picasso has loaded the image.
        Picasso.with(this).load("https://img.example/" + dynamicDetails.getHeadimages())
                .placeholder(R.mipmap.nologin)
                .into(iv_head_image);
        tv_name.setText(dynamicDetails.getUsername());
        tv_time.setText(dynamicDetails.getElapsetime());
        String content = dynamicDetails.getContent();
        // The content goes through EmojiParser and then ParseEmojiMsgUtil, the same two steps the
        // comment box uses when text is pasted.
        String str = EmojiParser.getInstance(this).parseEmoji(content);
        SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(DynamicDetailsActivity.this, str);
        tv_content.setText(spannableString);
        // The typeface is loaded from assets again on every refresh of the details.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/fzlt.TTF");
        tv_content.setTypeface(face);
        // Makes the post text selectable so the user can copy part of it. The share button copies
        // the whole raw content instead.
        tv_content.setTextIsSelectable(true);
        //设置评论和点赞个数
        rb_revert.setText("评论" + dynamicDetails.getRnum());
        rb_favour.setText("赞" + dynamicDetails.getFnum());
        tv_details_comment_num.setText(dynamicDetails.getRnum() + "");
        tv_details_favour_num.setText(dynamicDetails.getFnum() + "");
    }

    /**
     * Binds all views and registers this activity as the click listener. It must run before any
     * request, since the callbacks write into these views.
     */
    private void initFindView() {
        ll_bottom_cope = (LinearLayout) findViewById(R.id.ll_bottom_cope);
        ll_bottom_cope.setOnClickListener(this);

        ll_up = (LinearLayout) findViewById(R.id.ll_up);
        ll_up.setOnClickListener(this);
        addFaceToolView = findViewById(R.id.add_tool);

        iv_expression = (ImageView) findViewById(R.id.iv_expression);
        iv_expression.setOnClickListener(this);

        tv_details_comment_num = (TextView) findViewById(R.id.tv_details_comment_num);
        tv_details_favour_num = (TextView) findViewById(R.id.tv_details_favour_num);
        btn_bottom_comment = (Button) findViewById(R.id.btn_bottom_comment);
        btn_bottom_comment.setOnClickListener(this);

        et_dynamic_bottom_comment = (MyEditText) findViewById(R.id.et_dynamic_bottom_comment);
        et_dynamic_bottom_comment.setOnClickListener(this);

        // Tapping the comment box hides the expression panel. Returning false lets the edit box
        // still take focus and open the keyboard.
        et_dynamic_bottom_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isVisbilityFace = false;
                addFaceToolView.setVisibility(View.GONE);
                return false;
            }
        });

        et_dynamic_bottom_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // MyEditText exposes getEid and setEid; a value equal to android.R.id.paste marks
                // text that has just been pasted.
                Log.e(TAG, et_dynamic_bottom_comment.getEid() + "");
                //粘贴时把表情代码转换成表情
                if (et_dynamic_bottom_comment.getEid() == android.R.id.paste) {
                    Log.e(TAG, "11111111");
                    // The marker is reset before setText, because setText fires afterTextChanged
                    // again. With the marker at 0, that second call skips the conversion.
                    et_dynamic_bottom_comment.setEid(0);
                    String content = s.toString();
                    String str = EmojiParser.getInstance(DynamicDetailsActivity.this).parseEmoji(content);
                    spannableString = ParseEmojiMsgUtil.getExpressionString(DynamicDetailsActivity.this, str);
                    et_dynamic_bottom_comment.setText(spannableString);
                    Log.e(TAG, spannableString.toString());
                }

            }
        });

        iv_head_image = (CircleImageView) findViewById(R.id.iv_head_image);
        osv_dynamic_details = (ObservableScrollView) findViewById(R.id.osv_dynamic_details);
        // The activity's own onTouch receives touches on the scroll view and uses them for paging
        // and for hiding the keyboard and panel.
        osv_dynamic_details.setOnTouchListener(this);
        ll_bottom_share = (LinearLayout) findViewById(R.id.ll_bottom_share);
        ll_bottom_share.setOnClickListener(this);
        ll_bottom_favour = (LinearLayout) findViewById(R.id.ll_bottom_favour);
        ll_bottom_favour.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        iv_bottom_favour = (ImageView) findViewById(R.id.iv_bottom_favour);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rv_images = (RecyclerView) findViewById(R.id.rv_images);
        rg_zambia = (RadioGroup) findViewById(R.id.rg_zambia);
        rb_revert = (RadioButton) findViewById(R.id.rb_revert);
        rb_revert.setOnClickListener(this);
        rb_favour = (RadioButton) findViewById(R.id.rb_favour);
        rb_favour.setOnClickListener(this);
        lv_revert = (ListView) findViewById(R.id.lv_revert);
        lv_favour = (ListView) findViewById(R.id.lv_favour);
    }

    /**
     * 点赞
     */
    private void postFavourData() {
        MyUtils.showDialog_p(this, "正在点赞...");
        // Same endpoint as the view record, with type "favour", so the server stores a like for
        // this uid and post.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("type", "favour"),
                new OkHttpClientManager.Param("did", did + ""),
                new OkHttpClientManager.Param("uid", app.getLoginUser().getUid() + ""),
        };
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.postFavourcollecttrack", params,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "点赞-请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "点赞-请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(DynamicDetailsActivity.this, "点赞成功");
                            //重新加载，刷新状态和列表
                            getDynamicData();
                            getFavourListData(1);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_revert:
                // The two tabs switch which list is visible; only one list shows at a time, and
                // the active label turns black.
                lv_revert.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                lv_favour.setVisibility(View.GONE);
                view2.setVisibility(View.INVISIBLE);
                rb_revert.setTextColor(getResources().getColor(R.color.black));
                rb_favour.setTextColor(getResources().getColor(R.color.gray_font));
                break;

            case R.id.rb_favour:
                lv_revert.setVisibility(View.GONE);
                view1.setVisibility(View.INVISIBLE);
                lv_favour.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                rb_revert.setTextColor(getResources().getColor(R.color.gray_font));
                rb_favour.setTextColor(getResources().getColor(R.color.black));
                break;

            //分享，复制内容到剪贴板
            case R.id.ll_bottom_share:
                // Nothing happens before the post has loaded.
                if (dynamicDetails == null) {
                    break;
                }
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw stored content, not the converted text shown on screen.
                cm.setText(dynamicDetails.getContent());
                Toast.makeText(DynamicDetailsActivity.this, "复制动态内容成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_bottom_comment:
                // Commenting needs a uid, so guests are sent to LoginActivity.
                if (!app.getisLogin()) {
                    MyUtils.showToast(DynamicDetailsActivity.this, "对不起，您还未登录，请登陆后评论！");
                    skipActivity(DynamicDetailsActivity.this, LoginActivity.class, null);
                    break;
                }
                // Only a completely empty box is rejected; text made only of spaces is still sent.
                if (et_dynamic_bottom_comment.getText().toString().isEmpty()) {
                    MyUtils.showToast(DynamicDetailsActivity.this, "对不起，评论内容不能为空！");
                    break;
                }
                postData();
                break;

            //点赞
            case R.id.ll_bottom_favour:
                if (!app.getisLogin()) {
                    MyUtils.showToast(DynamicDetailsActivity.this, "对不起，您还未登录，请登陆后点赞！");
                    skipActivity(DynamicDetailsActivity.this, LoginActivity.class, null);
                    break;
                }
                if (dynamicDetails == null) {
                    break;
                }
                // Isfavour 0 sends a like and any other value sends an unlike. Before an unlike,
                // the local like list is emptied; getFavourListData(1) refills it after the server
                // confirms.
                if (dynamicDetails.getIsfavour() == 0) {
                    postFavourData();
                } else {
                    if (favourListInfo.size() != 0) {
                        favourListInfo.clear();
                    }
                    postDeleteFavour();
                }
                break;

            //下载图片
            case R.id.ll_bottom_cope:
                // count is reset, then one download task starts for each path. For example, with 3
                // paths the progress dialog closes when count reaches 3. The lock is held only
                // while each task is started, not while it runs.
                if (path.size() > 0) {
                    MyUtils.showDialog_p(this, "正在保存图片，请稍等！");
                    count = 0;
                    for (int i = 0; i < path.size(); i++) {
                        synchronized (lock) {
                            downPhoto(path, path.get(i));
                        }
                    }
                } else {
                    MyUtils.showToast(DynamicDetailsActivity.this, "暂无图片！");
                }
                break;


            case R.id.ll_back:
                finish();
                break;

            // Tapping this area hides the keyboard and closes the expression panel if it is open.
            case R.id.ll_up:
                Log.e("测试是否执行", "");
                hideInputManager(this);
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_expression:
                // The helper is created on the first tap and bound to the panel view. Its listener
                // writes the chosen expressions into the comment box.
                if (null == mFaceHelper) {
                    mFaceHelper = new SelectFaceHelper(this, addFaceToolView);
                    mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
                }
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                } else {
                    isVisbilityFace = true;
                    addFaceToolView.setVisibility(View.VISIBLE);
                    // Opening the panel hides the keyboard, and touching the box hides the panel,
                    // so only one of them is up at a time.
                    hideInputManager(this);
                }
                break;
        }
    }

    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static Object lock = new Object();


    /**
     * 取消点赞
     */
    private void postDeleteFavour() {
        MyUtils.Loge(TAG, "要取消点赞的did为" + did);
        //显示进度圈
        MyUtils.showDialog_p(this, "正在加载...");
        // Same parameters as the like request, sent to the delete endpoint.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("type", "favour"),
                new OkHttpClientManager.Param("did", did + ""),
                new OkHttpClientManager.Param("uid", app.getLoginUser().getUid() + ""),
        };
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.postdeleteFavourcollecttrack", params,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "取消点赞-请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "取消点赞-请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(DynamicDetailsActivity.this, "取消成功");
                            //重新加载，刷新状态和列表
                            getDynamicData();
                            getFavourListData(1);
                        }
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Registered only on the scroll view, so v is osv_dynamic_details. On ACTION_UP,
                // the bottom is reached exactly when scroll offset plus view height equals the
                // child's measured height. For example, a child of 2000 with a view of 800 pages
                // at scrollY 1200.
                int scrollY = v.getScrollY();
                int height = v.getHeight();
                int scrollViewMeasuredHeight = osv_dynamic_details.getChildAt(0).getMeasuredHeight();
                if (scrollY + height == scrollViewMeasuredHeight) {
                    page = page + 1;
                    // Both lists advance to the same page number together.
                    getRevertListData(page);
                    getFavourListData(page);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                Log.e("测试是否执行", "");
                // Any touch-down on the scroll view closes the keyboard and the expression panel.
                hideInputManager(this);
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }
                break;
        }
        // Returning false leaves scrolling to the scroll view itself.
        return false;
    }

    /**
     * 发送评论
     */
    private void postData() {
        MyUtils.showDialog_p(this, "正在发布...");
        Log.e(TAG, et_dynamic_bottom_comment.getText().toString());
        // The edited text, expression spans included, is turned back into plain message text by
        // convertToMsg1 before it is sent.
        String content = ParseEmojiMsgUtil.convertToMsg1(et_dynamic_bottom_comment.getText(), this);
        Log.e(TAG, "解析以后：" + content);
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("did", did + ""),
                new OkHttpClientManager.Param("content", content),
                new OkHttpClientManager.Param("uid", app.getLoginUser().getUid() + ""),
        };
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.postRevert", params,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "发送评论到后台-请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "发送评论到后台-请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(DynamicDetailsActivity.this, "发送成功");
                            //重新加载，刷新评论列表
                            getDynamicData();
                            getRevertListData(1);
                            // The box is cleared only after a successful send, so a failed send
                            // keeps the text.
                            et_dynamic_bottom_comment.setText("");
                        }
                    }
                });
    }

    //表情控制
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            // A selected expression is appended at the end of the text, not at the cursor.
            if (null != spanEmojiStr) {
                Log.e("spanEmojiStr", spanEmojiStr.toString());
                et_dynamic_bottom_comment.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // Deletes the character before the cursor. If that character is "]", it deletes back
            // to the nearest "[" before it, removing a whole bracketed code at once. For example,
            // "hi[abc]" with the cursor at 7 deletes 2 to 7 and leaves "hi". A cursor at 0 or -1
            // does nothing.
            int selection = et_dynamic_bottom_comment.getSelectionStart();
            String text = et_dynamic_bottom_comment.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    et_dynamic_bottom_comment.getText().delete(start, end);
                } else {
                    et_dynamic_bottom_comment.getText().delete(
                            selection - 1, selection);
                }
            }
        }
    };

    /**
     * 隐藏输入法
     */
    public void hideInputManager(Context ct) {
        // ct must be an Activity. Any exception, such as a NullPointerException when no view has
        // focus, is caught and logged so the tap never crashes.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) ct)
                    .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            Log.e(TAG, "hideInputManager Catch error,skip it!", e);
        }
    }

    //已保存到相册的图片数量
    private int count = 0;

    /**
     * 下载图片并保存到相册
     */
    private void downPhoto(final List<String> path, String url) {
        // Downloads one url and saves it. A null result does nothing, so that picture is never
        // counted. A failed decode or save goes to onDownFail, which closes the dialog and shows
        // the failure toast.
        DownPhotoAsyncTask task = new DownPhotoAsyncTask();

        DownPhotoAsyncTask.DownPhotoListener listener = new DownPhotoAsyncTask.DownPhotoListener() {
            @Override
            public void onDownSucc(String mUrl, byte[] result) {
                if (result != null) {
                    Bitmap bitmap = decodeSampledBitmap(result);
                    if (bitmap != null && saveImageToGallery(DynamicDetailsActivity.this, bitmap)) {
                        Log.e(TAG, "下载图片成功！");
                        count++;
                        if (count == path.size()) {
                            MyUtils.dismssDialog_p();
                            MyUtils.showToast(DynamicDetailsActivity.this, "已保存图片到相册！");
                        }
                    } else {
                        onDownFail(mUrl);
                    }
                }
            }

            @Override
            public void onDownFail(String mUrl) {
                MyUtils.dismssDialog_p();
                MyUtils.showToast(DynamicDetailsActivity.this, "图片保存失败，请重试！");
            }
        };
        task.setOnDownPhotoLister(listener);
        task.execute(url);
    }

    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "bufan");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, at the cost of larger files.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns false only when writing the file fails; that is the only case that counts as
            // a failed save.
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        //把文件插入到系统图库
        try {
            // A failure while adding the file to MediaStore is only printed, and the method still
            // returns true.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //保存图片后发送广播通知更新数据库
        Uri uri = Uri.parse("file://" + appDir);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return true;
    }

    /**
     * Decodes in two passes. The first pass with inJustDecodeBounds reads only the size; the
     * second decodes pixels with the computed sample size, aiming near 500 by 500. Bytes that
     * cannot be decoded give null.
     */
    public static Bitmap decodeSampledBitmap(byte[] photoBuffer) {
        int reqWidth = 500;
        int reqHeight = 500;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(photoBuffer, 0, photoBuffer.length,
                options);
        // 计算SampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(photoBuffer, 0,
                photoBuffer.length, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Images within 500 by 500 on both sides keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Each side's ratio is rounded, and the smaller ratio is used so neither side falls
            // far below the target. For example, 2000 wide by 1200 high gives round(2.4)=2 and
            // round(4.0)=4, so 2 is used. BitmapFactory rounds non-power-of-2 values down, so 3
            // would act as 2.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
