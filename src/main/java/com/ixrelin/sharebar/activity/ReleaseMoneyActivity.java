/*
 * Builds a form for publishing a paid post, where the user enters content with emoji faces, a
 * contact name, a phone number and an amount, picks a category and up to six pictures, and submits
 * it all as one multipart upload. onCreate wires the views, sets up the picture grid and requests
 * the category list, whose response fills the spinner that sets catid. Picked paths arrive in
 * onActivityResult, which builds the bitmapList previews and the fileName and files arrays.
 * Deleting a preview removes the same index from bitmapList and mResults. Submission checks the
 * fields in order, rebuilds files from mResults and posts them with fileName.
 */
package com.ixrelin.sharebar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.adapter.ReleaseDynamicAdapter;
import com.ixrelin.sharebar.adapter.SpinnerAdapter;
import com.ixrelin.sharebar.model.CategoryData;
import com.ixrelin.sharebar.model.CategoryInfo;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.utils.EmojiParser;
import com.ixrelin.sharebar.utils.MediaUtil;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.ParseEmojiMsgUtil;
import com.ixrelin.sharebar.utils.SelectFaceHelper;
import com.ixrelin.sharebar.view.MyEditText;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布财富圈界面
 */
public class ReleaseMoneyActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private String TAG = "TAG--ReleaseMoneyActivity";
    private TextView tv_money_fabu;
    private ImageButton ib_money_back;
    private MyEditText et_money_content;
    private RecyclerView rv_money_images;
    private ReleaseDynamicAdapter adapter;//图片适配器
    private ImageView iv_money_add_photo;
    private ImageView iv_money_emoji;
    private final static int REQUEST_CODE = 111;//打开图库Activity的请求码
    /**
     * Absolute paths returned by the picker; index i matches bitmapList index i and is the source
     * for files at upload time.
     */
    private ArrayList<String> mResults = new ArrayList<>();//图片
    /**
     * Decoded previews shown by adapter, kept in step with mResults by index.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    private EditText et_money_name;
    private EditText et_money_phone;
    private EditText et_money_num;
    private MyApplication app;
    private Spinner sp_category;

    /**
     * Category records from the server; their order matches categoryName and the spinner
     * positions, which is how onItemSelected maps a position to catid.
     */
    private List<CategoryInfo> categoryInfos = new ArrayList<>();
    /**
     * Sent as categoryid; it is assigned only in the spinner's onItemSelected.
     */
    private String catid;
    private List<String> categoryName = new ArrayList<>();

    /**
     * Created on the first emoji tap and reused after that.
     */
    private SelectFaceHelper mFaceHelper;
    private View addFaceToolView;
    /**
     * True while addFaceToolView is shown; the emoji button toggles it, and any touch on a text
     * field or on empty space resets it to false.
     */
    private boolean isVisbilityFace;
    /**
     * Holds the span text last rebuilt from a paste.
     */
    private SpannableString spannableString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the layout
        // keeps its size.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_release_money);

        // app supplies the logged-in user's uid in postMoneyData.
        app= getApplicationContext();
        initFindView();
        initImageView();

        // Starts the async category request; the spinner stays empty until its response arrives.
        getCategoryData();

    }

    private void initFindView() {
        tv_money_fabu = (TextView) findViewById(R.id.tv_money_fabu);
        tv_money_fabu.setOnClickListener(this);
        ib_money_back = (ImageButton) findViewById(R.id.ib_money_back);
        ib_money_back.setOnClickListener(this);

        addFaceToolView = findViewById(R.id.add_tool);
        et_money_content = (MyEditText) findViewById(R.id.et_money_content);
        // Every text field shares onTouch, so touching any of them closes the face panel.
        et_money_content.setOnTouchListener(this);
        et_money_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG,""+et_money_content.getEid());
                // 如果是粘贴事件
                if(et_money_content.getEid()==android.R.id.paste){
                    Log.e(TAG,"1111111111111111111111111111111111111111");
                    // Resetting eid before setText matters: setText below fires this watcher
                    // again, and with eid back at 0 that nested call skips the rebuild instead of
                    // repeating it.
                    et_money_content.setEid(0);//恢复默认即可
                    // The whole content is rebuilt from the pasted text: it is parsed for emoji,
                    // then turned into spans that replace the field.
                    String str=s.toString();
                    String sText= EmojiParser.getInstance(ReleaseMoneyActivity.this).parseEmoji(str);
                    spannableString = ParseEmojiMsgUtil.getExpressionString(ReleaseMoneyActivity.this, sText);
                    et_money_content.setText(spannableString);
                    Log.e(TAG,spannableString.toString());
                }
            }
        });


        rv_money_images = (RecyclerView) findViewById(R.id.rv_money_images);
        iv_money_add_photo = (ImageView) findViewById(R.id.iv_money_add_photo);
        iv_money_add_photo.setOnClickListener(this);

        iv_money_emoji = (ImageView) findViewById(R.id.iv_money_emoji);
        iv_money_emoji.setOnClickListener(this);

        et_money_name = (EditText) findViewById(R.id.et_money_name);
        et_money_name.setOnTouchListener(this);
        et_money_phone = (EditText) findViewById(R.id.et_money_phone);
        et_money_phone.setOnTouchListener(this);
        et_money_num = (EditText) findViewById(R.id.et_money_num);
        et_money_num.setOnTouchListener(this);
        sp_category = (Spinner) findViewById(R.id.sp_category);
    }

    private void initImageView() {
        // Six columns match the six-image cap given to the picker, so all previews fit in a single
        // row.
        rv_money_images.setLayoutManager(new GridLayoutManager(this, 6));
        adapter = new ReleaseDynamicAdapter(this, bitmapList);
        // Tapping a preview asks before removing it; position is the adapter index into
        // bitmapList.
        adapter.setOnItemClickLitener(new ReleaseDynamicAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                showPayDialog(position);
            }
        });
        rv_money_images.setAdapter(adapter);
    }

    /**
     * Shows a yes/no confirmation for the preview at position; only the positive button changes
     * any state.
     */
    private void showPayDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否确认删除？");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The picture goes from the previews and from mResults, which postMoneyData uploads.
                bitmapList.remove(position);
                mResults.remove(position);
                // The whole grid is redrawn because every later index shifts down by one after the
                // removal.
                adapter.notifyDataSetChanged();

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


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ib_money_back://返回
                finish();
                break;

            case R.id.iv_money_add_photo://选择图片
                // Clearing first means the selector opens with no preselection and a new pick
                // replaces the earlier set instead of adding to it. If the picker is cancelled,
                // onActivityResult still clears bitmapList, so both lists end up empty.
                mResults.clear();
                intent = new Intent(this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 6);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 1000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                // start the selector
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // The helper is bound to addFaceToolView on first use; after that each tap flips the
            // panel. Opening it hides the keyboard so the two do not overlap.
            case R.id.iv_money_emoji:
                if(mFaceHelper == null){
                    mFaceHelper = new SelectFaceHelper(this,addFaceToolView);
                    mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
                }
                if(isVisbilityFace){
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }else {
                    isVisbilityFace = true;
                    addFaceToolView.setVisibility(View.VISIBLE);
                    hideInputManager(this);
                }
                break;
            // The checks run in order and stop at the first failure, each with its own toast:
            // content, name, phone present, phone format, amount present, then amount of at least
            // 5.
            case R.id.tv_money_fabu://发布财富圈
                if (TextUtils.isEmpty(et_money_content.getText().toString())) {
                    MyUtils.showToast(ReleaseMoneyActivity.this, "对不起，您没有输入内容！");
                }else if (TextUtils.isEmpty(et_money_name.getText().toString())) {
                    MyUtils.showToast(ReleaseMoneyActivity.this, "对不起，请输入联系人！");
                } else if (TextUtils.isEmpty(et_money_phone.getText().toString())) {
                    MyUtils.showToast(ReleaseMoneyActivity.this, "对不起，请输入联系方式！");
                } else if (!MyUtils.isPhoneNumber(et_money_phone.getText().toString())) {
                    MyUtils.showToast(ReleaseMoneyActivity.this, "对不起，请输入正确的手机号！");
                } else if (TextUtils.isEmpty(et_money_num.getText().toString())) {
                    MyUtils.showToast(ReleaseMoneyActivity.this, "对不起，请输入金额！");
                } else {
                    // For example "4.5" parses to 4.5 and is rejected below, while "5" passes and
                    // the post is sent.
                    double num = MyUtils.Str2Double(et_money_num.getText().toString());
                    Log.e(TAG, "" + MyUtils.Str2Double(et_money_num.getText().toString()));
                    if (num < 5) {
                        MyUtils.showToast(ReleaseMoneyActivity.this, "金额不能小于￥5");
                    } else {
                        postMoneyData();
                    }
                }
                break;
        }
    }

    /**
     * 获取财富圈帖子分类数据
     */
    private void getCategoryData() {
        // A progress dialog covers the load; both callbacks dismiss it first.
        MyUtils.showDialog_p(ReleaseMoneyActivity.this, "正在加载...");
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("flag", "1"),
        };
        OkHttpClientManager.postAsyn("https://api.example/index.php/api/news/GetCfqcategory", params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // On failure the spinner is left empty and the request is not repeated.
                MyUtils.Loge(TAG, "得到财富分类数据-请求失败,request=" + request.toString() + "---失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到财富分类数据-请求成功,response=" + response.toString());
                Gson gson = new Gson();
                CategoryData data = gson.fromJson(response.toString(), CategoryData.class);
                // Only code 1 counts as success; any other code leaves the spinner unchanged.
                if (data.code == 1) {
                    // categoryInfos and categoryName come from the same list in the same order, so
                    // spinner positions map straight back to records.
                    categoryInfos = data.data;
                    categoryName.clear();
                    for (int i = 0; i < data.data.size(); i++) {
                        categoryName.add(data.data.get(i).getName());
                    }
                    initSpinner();
                }
            }
        });
    }

    /**
     * 设置分类的Spinner
     */
    private void initSpinner() {
        // This local adapter hides the image adapter field and only feeds the spinner.
        SpinnerAdapter adapter = new SpinnerAdapter(this, categoryName);
        sp_category.setAdapter(adapter);
        sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes categoryInfos directly because categoryName was built from it
                // in the same order.
                catid = categoryInfos.get(position).getCatid();
                MyUtils.Loge(TAG, "当前选中的帖子分类：" + categoryInfos.get(position).getName() + "，ID：" + catid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Index i of fileName names the file at index i of files. fileName stays null until a picker
     * result arrives; files is rebuilt from mResults before each upload.
     */
    String[] fileName;
    File[] files;



    /**
     * 提交 发布财富圈数据
     */
    private void postMoneyData() {
        // Reached only after every check in onClick has passed.
        MyUtils.showDialog_p(ReleaseMoneyActivity.this, "正在发布...");
        Log.e(TAG,et_money_content.getText().toString());
        // content is produced by convertToMsg1 from the Editable itself, with its spans, rather
        // than from the plain string logged above.
        String content=ParseEmojiMsgUtil.convertToMsg1(et_money_content.getText(),ReleaseMoneyActivity.this);
        Log.e(TAG,"解析以后："+content);

        // The amount is sent as typed, not as the double parsed during validation; uid comes from
        // the logged-in user held by the application.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("types", "cfq"),
                new OkHttpClientManager.Param("categoryid", catid),
                new OkHttpClientManager.Param("content", content),
                new OkHttpClientManager.Param("utel", et_money_phone.getText().toString()),
                new OkHttpClientManager.Param("uname", et_money_name.getText().toString()),
                new OkHttpClientManager.Param("umoney", et_money_num.getText().toString()),
                new OkHttpClientManager.Param("flag", "0"),
                new OkHttpClientManager.Param("uid", app.getLoginUser().getUid()+""),
        };

        files = new File[mResults.size()];// only the pictures still previewed
        for (int i = 0; i < mResults.size(); i++) files[i] = new File(mResults.get(i));
        // fileName from the last picker result supplies the part names picture1, picture2 and so
        // on, paired by index with files.
        OkHttpClientManager.getUploadDelegate().postAsyn("https://app2.example:88/Api/Public/app/index.php?service=Dynamic.PostDynamic", fileName, files, params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both outcomes dismiss the progress dialog before anything else.
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "---失败原因=" + e.toString());
                MyUtils.showToast(ReleaseMoneyActivity.this, "发布失败，请重试！");
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "请求成功，response=" + response.toString());
                Gson gson = new Gson();
                DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                // On success the preview images, the picked files and the content field are
                // cleared. The other fields keep their values.
                if (data.code == 1) {
                    // An empty msg shows the local dialog that leads to MyPublishActivity; a
                    // server msg is shown in a plain dialog instead.
                    if (TextUtils.isEmpty(data.msg)){
                        showDialog1(ReleaseMoneyActivity.this,"发布财富圈成功！");
                    } else {
                        MyUtils.showDialog(ReleaseMoneyActivity.this, data.msg);
                    }

                    bitmapList.clear();
                    mResults.clear();
                    adapter.notifyDataSetChanged();
                    et_money_content.setText("");

                } else if (!TextUtils.isEmpty(data.msg)) {
                    MyUtils.Loge(TAG,"请求失败："+data.msg);
                    MyUtils.showToast(ReleaseMoneyActivity.this, data.msg);
                }

            }
        }, "");
    }


    /**
     * Confirming dismisses the dialog, opens MyPublishActivity and finishes the given activity
     * (this screen at its only call), so Back does not return to this form.
     */
    public void showDialog1(final Activity activity,String msg) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(ReleaseMoneyActivity.this, MyPublishActivity.class);
                        startActivity(intent);
                        activity.finish();
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // bitmapList is cleared for every result of this request, including a cancel,
                // before any new previews are built.
                if (bitmapList.size() != 0) {
                    bitmapList.clear();
                }
                //如果成功打开图片选择界面，并选择了图片
                if (resultCode == RESULT_OK) {
                    // The selector's list replaces mResults as a whole.
                    mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    files = new File[mResults.size()];
                    fileName = new String[mResults.size()];
                    for (int i = 0; i < mResults.size(); i++) {
                        // Names are 1-based: three picks give picture1, picture2 and picture3.
                        fileName[i] = "picture"+(i+1);
                        files[i] = new File(mResults.get(i));
                    }
                    // Paths are decoded in selection order, which keeps bitmapList aligned with
                    // mResults index for index.
                    for (String result : mResults) {
                        Bitmap mBitmap = MediaUtil.url2Bitmap(result);
                        bitmapList.add(mBitmap);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }


    /**
     * 隐藏系统键盘
     */
    public void hideInputManager(Context ct) {
        // getCurrentFocus returns null when no view has focus; the catch logs that case and any
        // other failure instead of letting it crash the screen.
        try {
            // 隐藏键盘
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(((Activity)ct).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e) {
            Log.e(TAG, "hideInputManager Catch error,skip it!", e);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches that no view consumed, so tapping empty space
        // while a view holds focus hides both the keyboard and the face panel.
        if(event.getAction() == MotionEvent.ACTION_DOWN
                && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
            hideInputManager(this);
            isVisbilityFace = false;
            addFaceToolView.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 面部表情的点击回调事件
     */
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            // A null span from the helper is ignored.
            if(spanEmojiStr != null){
                Log.e("spanEmojiStr", spanEmojiStr.toString());
                // append always adds at the end of the text, not at the cursor.
                et_money_content.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // Works as a backspace at the cursor; with the cursor at 0 nothing is deleted.
            int selection = et_money_content.getSelectionStart();
            String text = et_money_content.getText().toString();
            if (selection > 0) {
                // The character before the cursor decides: a "]" ends a face token.
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    // In that case everything from the last "[" before the cursor up to the cursor
                    // is removed. For example, "ab[smile]" with the cursor at 9 becomes "ab". A "]"
                    // with no "[" before it is deleted as one character.
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    if (start >= 0) {
                        et_money_content.getText().delete(start, end);
                        return;
                    }
                }
                // Plain case: remove the one character just before the cursor.
                et_money_content.getText().delete(selection - 1, selection);
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the field handle the touch as usual, so focus and the cursor still
        // move; the only effect here is closing the face panel.
        isVisbilityFace = false;
        addFaceToolView.setVisibility(View.GONE);
        return false;
    }
}
