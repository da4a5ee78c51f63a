/*
 * Lets the user compose and publish a post made of text with emoji, a category picked from a
 * server-supplied list, and up to six images. onCreate binds the views, sets up the image grid and
 * then asks the server for categories; when they arrive, the spinner is filled and sets cid.
 * Picked images come back through onActivityResult as file paths in mResults, with decoded
 * previews in bitmapList at the same indexes. Publishing turns the edited text back into plain
 * codes and uploads it with the remaining paths. On success both lists and the text are cleared.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
 * 发布帖子的activity
 */
public class ReleaseDynamicActivity extends BaseActivity implements View.OnClickListener {


    private String TAG = "TAG--ReleaseDynamicActivity";
    private ImageButton iv_dynamic_back;
    private RecyclerView rv_images;
    private ImageView iv_add_photo;
    private ReleaseDynamicAdapter adapter;
    /**
     * Image file paths from the selector. Index i here matches index i in bitmapList, and
     * deletions and uploads rely on that pairing.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Decoded previews shown by the grid adapter. This list object is handed to the adapter, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    /**
     * Links the selector launch in onClick to the branch that handles its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 110;//请求选择图片
    private ImageView iv_emoji;
    private View addFaceToolView;
    private Spinner sp_category;
    private List<CategoryInfo> categoryInfos = new ArrayList<>();
    private List<String> categoryName = new ArrayList<>();
    private MyEditText et_content;//内容
    private TextView tv_fabu;
    /**
     * Tracks whether the emoji panel is showing. Every path that shows or hides addFaceToolView
     * updates it so the emoji button toggles correctly.
     */
    private boolean isVisbilityFace;
    private SelectFaceHelper mFaceHelper;
    private MyApplication app;
    /**
     * Holds 0 until the spinner reports a selection, so a post sent before categories load carries
     * 0.
     */
    private int cid;//帖子分类ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rrelease_dynamic);
        app = getApplicationContext();
        initFindView();
        initImageView();
        // Categories load asynchronously. The spinner stays empty until onResponse calls
        // initSpinner.
        getCategoryData();//联网获取帖子分类列表
    }

    /**
     * 获取帖子分类列表
     */
    private void getCategoryData() {
        OkHttpClientManager.Param[] params=new OkHttpClientManager.Param[1];
        params[0]=new OkHttpClientManager.Param("flag","0");//0获取帖子分类
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.getCategory",params,
                new OkHttpClientManager.ResultCallback<JsonElement>(){

                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.Loge(TAG,"请求失败，request="+request.toString()+
                                "---- 错误原因："+e.toString());
                        MyUtils.showToast(ReleaseDynamicActivity.this,"获取分类列表失败，请重试！");
                    }
                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.Loge(TAG,"请求成功，response="+response.toString());
                        Gson gson=new Gson();
                        CategoryData categoryData=gson.fromJson(response.toString(),CategoryData.class);
                        // Only a code of 1 fills the spinner. Any other code is logged and nothing
                        // is shown to the user.
                        if (categoryData.code==1){
                            // categoryInfos and categoryName are built in the same order, so a
                            // spinner position indexes both. For example, position 2 shows
                            // categoryName[2] and yields categoryInfos[2]'s cid.
                            categoryInfos=categoryData.data;
                            categoryName.clear();
                            for (int i=0;i<categoryData.data.size();i++){
                                categoryName.add(categoryData.data.get(i).getName());
                            }
                            initSpinner();
                        }
                    }
                });
    }

    /**
     * 初始化Spinner控件
     */
    private void initSpinner() {
        SpinnerAdapter adapter=new SpinnerAdapter(this,categoryName);
        sp_category.setAdapter(adapter);
        //添加事件Spinner事件监听
        sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
                // Reads the id from categoryInfos by the spinner position, which only works while
                // that list stays aligned with the names given to the adapter.
                cid=categoryInfos.get(position).getCid();
                MyUtils.Loge(TAG,"当前选中的帖子分类："+categoryInfos.get(position).getName()
                +"，ID："+cid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void initFindView() {
        //发布按钮
        tv_fabu= (TextView) findViewById(R.id.tv_fa_bu);
        tv_fabu.setOnClickListener(this);
        //返回按钮
        iv_dynamic_back= (ImageButton) findViewById(R.id.iv_dynamic_back);
        iv_dynamic_back.setOnClickListener(this);
        //分类下拉控件
        sp_category= (Spinner) findViewById(R.id.sp_category);
        //发布内容EditText
        et_content=(MyEditText)findViewById(R.id.et_content);
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field closes the emoji panel. Returning false lets the field
                // still handle the touch and bring up the keyboard.
                isVisbilityFace=false;
                addFaceToolView.setVisibility(View.GONE);
                return false;
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only when MyEditText reports a paste. The flag is reset before setText
                // because setText fires afterTextChanged again, and with the flag cleared the
                // second pass does nothing instead of reparsing.
                if(et_content.getEid() == android.R.id.paste){
                    et_content.setEid(0);
                    String content = s.toString();
                    // Pasted text goes through two steps: EmojiParser first rewrites emoji in the
                    // string, then ParseEmojiMsgUtil turns the result into a SpannableString with
                    // images for display.
                    String emjionContent= EmojiParser.getInstance(ReleaseDynamicActivity.this).parseEmoji(content);
                    spannableString = ParseEmojiMsgUtil.getExpressionString(ReleaseDynamicActivity.this,emjionContent);
                    et_content.setText(spannableString);
                }
            }
        });
        et_content.setText(spannableString);

        //选择表情的Layout
        addFaceToolView=findViewById(R.id.add_tool1);
        //显示图片的RecyclerView
        rv_images= (RecyclerView) findViewById(R.id.rv_images);
        //选择图片
        iv_add_photo= (ImageView) findViewById(R.id.iv_add_photo);
        iv_add_photo.setOnClickListener(this);
        iv_emoji=(ImageView) findViewById(R.id.iv_emoji);
        iv_emoji.setOnClickListener(this);
    }

    private void initImageView() {
        // Six columns, so the six images the selector allows fit in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        rv_images.setLayoutManager(gridLayoutManager);
        adapter = new ReleaseDynamicAdapter(this, bitmapList);
        adapter.setOnItemClickLitener(new ReleaseDynamicAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a preview asks before removing it. The position is used for both
                // bitmapList and mResults.
                showPayDialog(position);//点击条目删除数据
            }
        });
        rv_images.setAdapter(adapter);
    }

    /**
     * 图片条目点击后删除
     *
     * @param position
     */
    private void showPayDialog(final int position) {
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
        customBuilder.setMessage("是否确认删除？");
        customBuilder.setTitle("温馨提示");
        customBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removing the same index from both lists keeps them paired. For example, with
                // three images and position 1 deleted, the old index 2 moves to 1 in both, and the
                // next upload skips the deleted path.
                bitmapList.remove(position);
                mResults.remove(position);//删掉的图片也不再上传
                adapter.notifyDataSetChanged();
            }
        });
        customBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dynamic_back:
                finish();
                break;
            case R.id.iv_add_photo:
                // Clearing first means the selector opens with nothing pre-selected, so each pick
                // replaces the whole image set instead of adding to it.
                mResults.clear();
                Intent intent = new Intent(ReleaseDynamicActivity.this, ImagesSelectorActivity.class);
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
            case R.id.iv_emoji:
                // The helper is created once, on the first emoji tap, and then reused. It fills
                // addFaceToolView and reports picks and deletions through mOnFaceOprateListener.
                if(mFaceHelper == null){
                    mFaceHelper = new SelectFaceHelper(this, addFaceToolView);
                    mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
                }
                if(isVisbilityFace){
                    isVisbilityFace=false;
                    addFaceToolView.setVisibility(View.GONE);
                }else{
                    isVisbilityFace=true;
                    addFaceToolView.setVisibility(View.VISIBLE);
                    // The keyboard is hidden when the panel opens so both don't take up the screen
                    // at once.
                    hideInputManager(ReleaseDynamicActivity.this);
                }
                break;
            case R.id.tv_fa_bu:
                // Only empty text blocks publishing. Images are optional.
                if (TextUtils.isEmpty(et_content.getText().toString())){
                    MyUtils.showToast(ReleaseDynamicActivity.this,"对不起，您没有输入内容");
                }else {
                    postDynamic();//联网发布
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求发布帖子
     */
    private void postDynamic() {
        MyUtils.showDialog_p(ReleaseDynamicActivity.this,"正在发布...");
        Log.e(TAG,"");
        //表情解析成unicode码
        String content = ParseEmojiMsgUtil.convertToMsg1(et_content.getText(), ReleaseDynamicActivity.this);
        Log.e(TAG, "解析以后：" + content);
        Log.e(TAG,"categoryid"+cid);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[4];
        params[0] = new OkHttpClientManager.Param("categoryid",cid+"");
        params[1] = new OkHttpClientManager.Param("content",content);
        params[2] = new OkHttpClientManager.Param("flag",1+"");
        params[3] = new OkHttpClientManager.Param("uid", app.getLoginUser().getUid()+"");
        // Rebuilt from mResults at send time, so previews deleted after picking are not uploaded.
        files = new File[mResults.size()];//只上传还在预览里的图片
        for (int i = 0; i < mResults.size(); i++) files[i] = new File(mResults.get(i));
        OkHttpClientManager.getUploadDelegate().postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.PostDynamic", fileName,files,
                params,new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG,"请求失败,request="+request.toString()+
                                "---失败原因="+e.toString());
                        MyUtils.showToast(ReleaseDynamicActivity.this,"发布失败，请重试！");
                    }
                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG,"请求成功，response="+response.toString());
                        Gson gson=new Gson();
                        DefaultData defaultData=gson.fromJson(response.toString(),DefaultData.class);
                        // When code is 1 and there is no message, showDialog1 moves on to the
                        // user's posts and closes this screen. When code is 1 and a message is
                        // present, it is shown and the user stays here. In both cases the screen
                        // is reset for a new post.
                        if (defaultData.code==1){
                            if (TextUtils.isEmpty(defaultData.msg)){
                                showDialog1(ReleaseDynamicActivity.this,"发布动态成功！");
                            }else {
                                MyUtils.showDialog(ReleaseDynamicActivity.this,defaultData.msg);
                            }
                            //数据发送完毕之后，清空之前发布动态选择的图片以及内容
                            bitmapList.clear();
                            mResults.clear();
                            adapter.notifyDataSetChanged();
                            et_content.setText("");
                        }else {
                            MyUtils.showToast(ReleaseDynamicActivity.this,defaultData.msg);
                        }
                    }
                }, "");
    }


    //弹出Dialog的方法（跳转到我的发布界面）
    public void showDialog1(final Activity activity, String msg) {
        AlertDialog dialog = new AlertDialog.Builder(activity).
                setTitle("温馨提示").
                setMessage(msg).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //跳转到我的发布界面
                        Intent intent = new Intent(ReleaseDynamicActivity.this,MyPublishActivity.class);
                        startActivity(intent);
                        // Finishes the activity passed in rather than this one; the call in
                        // onResponse passes this activity.
                        activity.finish();
                    }
                }).
                create();
        dialog.show();
    }

    //声明一个File数组，用来存储图片的数据，在发送到服务器
    File files[];
    //上传时图片的命名
    String fileName[];

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将所选择的图片显示到界面上...
        switch (requestCode) {
            case REQUEST_CODE:
                // The previews are cleared even when the selection is cancelled. onClick has
                // already cleared mResults, so both lists end up empty together.
                if (bitmapList.size() != 0) {
                    bitmapList.clear();
                }
                if (resultCode == RESULT_OK) {
                    // Replaces the list object rather than filling it. Only bitmapList is shared
                    // with the adapter, so this is harmless to the grid.
                    mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    //定义与path路径下的图片数量一致大小的文件数组
                    files = new File[mResults.size()];
                    fileName = new String[mResults.size()];
                    for (int i = 0; i < mResults.size(); i++) {
                        // Upload names are numbered from 1 in selection order. For example, three
                        // picks are named picture1, picture2 and picture3.
                        fileName[i] = "picture"+(i+1);
                        files[i] = new File(mResults.get(i));
                    }
                    for (String result : mResults) {
                        // Each path is decoded in the same order as mResults, keeping preview
                        // index i paired with path i.
                        Bitmap mBitmap = MediaUtil.url2Bitmap(result);
                        bitmapList.add(mBitmap);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void hideInputManager(Context ct) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus. The resulting exception is
            // caught and logged, so calling this with nothing focused does nothing.
            imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e(TAG, "hideInputManager Catch error,skip it!",e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press on the activity background that no child view handles hides the keyboard and the
        // emoji panel. This only happens while some view holds focus with a window attached.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken()!= null) {
                hideInputManager(ReleaseDynamicActivity.this);
                isVisbilityFace=false;
                addFaceToolView.setVisibility(View.GONE);
            }
        }
        return super.onTouchEvent(event);
    }
    private SpannableString spannableString;
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if(spanEmojiStr != null){
                Log.e("spanEmojiStr", spanEmojiStr.toString());
                // Appends at the end of the text, not at the cursor.
                et_content.append(spanEmojiStr);
            }
        }
        @Override
        public void onFaceDeleted() {
            // Acts as a backspace at the cursor. Nothing happens when the cursor is at position 0.
            int selection= et_content.getSelectionStart();
            String text=et_content.getText().toString();
            if(selection>0){
                // 光标前是表情标记时整段删除，否则删除一个字符
                String text2=text.substring(selection-1,selection);
                if("]".equals(text2)){
                    // Removes a whole bracketed tag as one unit. For example, with the text
                    // "ab[smile]" and the cursor at 9, the character before it is "]", lastIndexOf
                    // finds "[" at 2, and deleting 2 to 9 leaves "ab".
                    int start=text.lastIndexOf("[",selection-1);
                    int end=selection;
                    if(start>=0){
                        et_content.getText().delete(start,end);
                        return;
                    }
                }
                // Reached when the character before the cursor isn't "]" or no "[" comes before
                // it, so only one character is removed.
                et_content.getText().delete(selection-1,selection);
            }
        }
    };
}
