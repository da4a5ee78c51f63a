/*
 * Binds a list of posts to the rows of an adapter view, each row showing author, elapsed time,
 * emoji-rendered text, a three-column picture grid and counts for comments and likes. Four maps
 * keyed by the post's did hold per-row state: like state, collect state, and two flags that pick
 * between the short-post layout, an expanded layout and a collapsed layout for posts over 150
 * characters. The constructor and refresh seed these maps from the list, getView reads them on
 * every bind, and click handlers or server callbacks change them and call notifyDataSetChanged so
 * the rows rebind. Like and collect clicks post asynchronously to the server and change a map only
 * when the reply's code is 1. The save button downloads every picture of a post, downsamples each
 * one and writes it to external storage and the media store.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.DynamicDetailsActivity;
import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.model.DynamicInfo;
import com.ixrelin.sharebar.utils.DownPhotoAsyncTask;
import com.ixrelin.sharebar.utils.EmojiParser;
import com.ixrelin.sharebar.utils.ImagPagerUtil;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.ParseEmojiMsgUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DongTaiListAdapter extends BaseAdapter {
    String TAG = "TAG--DongTaiListAdapter";
    List<DynamicInfo> mDynamicList = new ArrayList<>();
    Activity mActivity;
    private MyApplication app;
    /**
     * Static, so every instance of this adapter shares one lock object. It is held only while each
     * download task is created and started.
     */
    private static Object lock = new Object();
    /**
     * Field initializers run before this body, so the four maps already exist here. The list is
     * kept by reference, not copied, so later changes the caller makes to it show up in getCount
     * and getView. Each post's did becomes a key in all four maps. A post whose content is longer
     * than 150 characters starts with 1 in both map3 and map4, while a post of exactly 150
     * characters gets 0 and 0 and never shows an expand control. getContent must return a string,
     * because length() is called on it.
     */
    public DongTaiListAdapter(Activity activity, List<DynamicInfo> data, int fla) {
        mActivity  = activity;
        mDynamicList = data;
        app = (MyApplication) mActivity.getApplicationContext();
        for (int i = 0; i < mDynamicList.size(); i++) {
            map.put(mDynamicList.get(i).getDid(), mDynamicList.get(i).getIsfavour());
            map1.put(mDynamicList.get(i).getDid(), mDynamicList.get(i).getIscollect());
            if(mDynamicList.get(i).getContent().length()>150){
                map3.put(mDynamicList.get(i).getDid(), 1);
                map4.put(mDynamicList.get(i).getDid(), 1);
            }else{
                map3.put(mDynamicList.get(i).getDid(), 0);
                map4.put(mDynamicList.get(i).getDid(), 0);
            }
        }
    }
    //点赞的状态map，0是没有点赞，1是已经点赞，key是did
    Map map = new HashMap();

    //当前收藏的状态map，0是没有收藏  1是已经收藏，key是did
    Map map1 = new HashMap();

    //控制动态全文与部分展示的状态map，0是显示部分，1是显示全部，key是did
    Map map3 = new HashMap();
    /**
     * Second layout flag for long posts: when map3 is 0, a 1 here selects the layout with content1
     * and rl_part_dynamic. Both flags start at 1, and after the first expand or collapse click
     * exactly one of them is 1.
     */
    Map map4 = new HashMap();

    /**
     * Call this after the caller adds, removes or replaces posts in the shared list, because
     * getView needs a map entry for every did. Reseeding overwrites every entry from the model.
     * Like and collect state go back to getIsfavour and getIscollect, and a long post goes back to
     * its starting layout.
     */
    public void refresh() {
        notifyDataSetChanged();

        for (int i = 0; i < mDynamicList.size(); i++) {
            map.put(mDynamicList.get(i).getDid(), mDynamicList.get(i).getIsfavour());
            map1.put(mDynamicList.get(i).getDid(), mDynamicList.get(i).getIscollect());
            if(mDynamicList.get(i).getContent().length()>150){
                map3.put(mDynamicList.get(i).getDid(), 1);
                map4.put(mDynamicList.get(i).getDid(), 1);
            }else{
                map3.put(mDynamicList.get(i).getDid(), 0);
                map4.put(mDynamicList.get(i).getDid(), 0);
            }
        }
    }

    @Override
    public int getCount() {
        return mDynamicList.size();
    }

    @Override
    public DynamicInfo getItem(int position) {
        return mDynamicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it does not stay with a post when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DynamicInfo dynamicInfo = mDynamicList.get(position);
        ViewHolder holder = null;
        // Rows are recycled: a view is inflated and its children looked up only once, and the
        // holder then travels in the view's tag. Every field set below must therefore be set on
        // each bind, or it keeps the values of the post the view showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_dong_tai, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.civ_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.rv_photo = (RecyclerView) convertView.findViewById(R.id.rv_photo);
            holder.ll_pinglun = (LinearLayout) convertView.findViewById(R.id.ll_pinglun);
            holder.tv_num_pinglun = (TextView) convertView.findViewById(R.id.tv_num_pinglun);
            holder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
            holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
            holder.tv_num_zan = (TextView) convertView.findViewById(R.id.tv_num_zan);
            holder.iv_buzan = (ImageView) convertView.findViewById(R.id.iv_buzan);
            holder.ll_all_dynamic = (LinearLayout) convertView.findViewById(R.id.ll_all_dynamic);
            holder.content1 = (TextView) convertView.findViewById(R.id.tv_content1);
            holder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            holder.rl_all_dynamic = (RelativeLayout) convertView.findViewById(R.id.rl_all_dynamic);
            holder.rl_part_dynamic = (RelativeLayout) convertView.findViewById(R.id.rl_part_dynamic);
            holder.tv_up = (TextView) convertView.findViewById(R.id.tv_up);
            holder.ll_cope = (LinearLayout) convertView.findViewById(R.id.ll_cope);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(dynamicInfo.getUsername());
        holder.time.setText(dynamicInfo.getElapsetime());
        Typeface font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/fzlt.TTF");
        holder.content.setTypeface(font);
        Typeface font1 = Typeface.createFromAsset(mActivity.getAssets(), "fonts/fzlt.TTF");
        holder.content1.setTypeface(font1);
        String content = dynamicInfo.getContent();
        String unicode = EmojiParser.getInstance(mActivity).parseEmoji(content);
        // parseEmoji writes its face tokens in lower case already, so the post is shown as written.
        SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(mActivity, unicode);
        holder.content.setText(spannableString);
        holder.content1.setText(spannableString);

        // Unboxing a missing key throws NullPointerException. Each post must have entries in map3
        // and map4 from the constructor or refresh before its row is bound.
        final int open = (int) map3.get(dynamicInfo.getDid());
        final int up = (int) map4.get(dynamicInfo.getDid());
        // Three layouts. When open is 1, content shows with ll_all_dynamic and rl_all_dynamic.
        // When open is 0 and up is 1, content1 shows with rl_part_dynamic. When both are 0, the
        // short-post case, content shows alone with every control hidden.
        if(open==1){
            holder.content.setVisibility(View.VISIBLE);
            holder.content1.setVisibility(View.GONE);
            holder.ll_all_dynamic.setVisibility(View.VISIBLE);
            holder.rl_all_dynamic.setVisibility(View.VISIBLE);
            holder.rl_part_dynamic.setVisibility(View.GONE);
        }else if(up==1){
            holder.content.setVisibility(View.GONE);
            holder.content1.setVisibility(View.VISIBLE);
            holder.ll_all_dynamic.setVisibility(View.GONE);
            holder.rl_all_dynamic.setVisibility(View.GONE);
            holder.rl_part_dynamic.setVisibility(View.VISIBLE);
        }else{
            holder.content.setVisibility(View.VISIBLE);
            holder.content1.setVisibility(View.GONE);
            holder.ll_all_dynamic.setVisibility(View.GONE);
            holder.rl_all_dynamic.setVisibility(View.GONE);
            holder.rl_part_dynamic.setVisibility(View.GONE);
        }
        final ViewHolder holder1 = holder;
        // open and up are read when the row is bound. Each click updates map3 and map4 and calls
        // notifyDataSetChanged, so the row is rebound and the listeners get the new values.
        holder.ll_all_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches this row to the content1 layout at once, then stores map3 0 and map4 1
                // so the rebind keeps that layout. Because of the check on open, a click is
                // ignored unless the row was bound in the open layout.
                if (open==1) {
                    holder1.content1.setVisibility(View.VISIBLE);
                    holder1.content.setVisibility(View.GONE);
                    holder1.ll_all_dynamic.setVisibility(View.GONE);
                    holder1.rl_all_dynamic.setVisibility(View.GONE);
                    holder1.rl_part_dynamic.setVisibility(View.VISIBLE);
                    map3.put(dynamicInfo.getDid(), 0);
                    map4.put(dynamicInfo.getDid(), 1);
                    notifyDataSetChanged();
                }
            }
        });

        holder.tv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the expand click: the row goes back to the open layout, and map3 1 with
                // map4 0 make the rebind keep it there.
                if (up==1) {
                    holder1.content1.setVisibility(View.GONE);
                    holder1.content.setVisibility(View.VISIBLE);
                    holder1.ll_all_dynamic.setVisibility(View.VISIBLE);
                    holder1.rl_all_dynamic.setVisibility(View.VISIBLE);
                    holder1.rl_part_dynamic.setVisibility(View.GONE);
                    map3.put(dynamicInfo.getDid(), 1);
                    map4.put(dynamicInfo.getDid(), 0);
                    notifyDataSetChanged();
                }
            }
        });
        //评论数量
        holder.tv_num_pinglun.setText(dynamicInfo.getRnum()+"");

        // The like count is the model's fnum, which postData raises and postDeleteData lowers by
        // one on success.
        holder.tv_num_zan.setText(dynamicInfo.getFnum()+"");
        // Same precondition as map3: each did needs an entry in map, or unboxing throws. A value
        // of 1 shows the liked icon and any other value the unliked one.
        int isfavour = (int) map.get(dynamicInfo.getDid());
        if (isfavour == 1) {
            holder.iv_buzan.setImageResource(R.mipmap.zan);
        } else {
            holder.iv_buzan.setImageResource(R.mipmap.buzan);
        }

        // map1 works the same way: 1 shows the collected icon and any other value the plain one.
        int isCollect = (int) map1.get(dynamicInfo.getDid());
        if (isCollect == 1) {
            holder.iv_collect.setImageResource(R.mipmap.shoucang1);
        } else {
            holder.iv_collect.setImageResource(R.mipmap.shoucang);
        }

        // The avatar address is the server base joined with the post's headimages path, and the
        // nologin image shows until the load finishes.
        Picasso.with(mActivity).load("https://app.example:88/" + dynamicInfo.getHeadimages())
                .placeholder(R.mipmap.nologin).into(holder.head);
        // A new three-column layout manager and grid adapter are set on each bind, because a
        // recycled RecyclerView may still hold another post's pictures.
        holder.rv_photo.setLayoutManager(new GridLayoutManager(mActivity, 3));
        final ListGridAdapter listGridAdapter = new ListGridAdapter(mActivity, dynamicInfo.getPictures());
        holder.rv_photo.setAdapter(listGridAdapter);
        // path lists the picture paths in grid order, so a tapped grid index is also the page to
        // open in the pager. The save button uses the same list.
        final List<String> path = new ArrayList<String>();
        for (int i1 = 0; i1 <dynamicInfo.getPictures().size() ; i1++) {
            path.add(dynamicInfo.getPictures().get(i1).getPath());
        }
        //设置点击图片放大事件
        ListGridAdapter.OnItemClickLitener litener = new ListGridAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // This position is the tapped picture's index in the grid and hides the row
                // position of getView.
                ImagPagerUtil imagPagerUtil = new ImagPagerUtil(mActivity, path, position);
                imagPagerUtil.show();
            }
        };
        listGridAdapter.setOnItemClickLitener(litener);


        //设置保存图片到相册事件
        holder.ll_cope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving starts only when the post has at least one picture. A post with none only
                // shows a toast.
                if (path.size()>0) {
                    MyUtils.showDialog_p(mActivity,"正在保存图片，请稍等！");
                    // count is one field shared by every row. It is reset here, and only
                    // successful decodes and saves add to it. The dialog is dismissed when count
                    // equals the number of paths, or when a download, decode or save fails.
                    count = 0;
                    // Each call starts its own asynchronous task, so all downloads run without
                    // waiting for one another. The lock covers only starting each task, not the
                    // download or the save.
                    for (int j = 0; j < path.size(); j++) {
                        synchronized (lock){
                            downPhoto(path,path.get(j));
                        }
                    }
                }else{
                    MyUtils.showToast(mActivity,"暂无图片！");
                }

            }
        });

        //跳转到动态详情界面
        holder.ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.Loge(TAG,"点进入的动态id为"+dynamicInfo.getDid());
                // The details screen receives the post's did and a flag of 1.
                Intent intent = new Intent(mActivity, DynamicDetailsActivity.class);
                intent.putExtra("did", dynamicInfo.getDid());
                intent.putExtra("flag", 1);
                mActivity.startActivity(intent);
            }
        });
        //点赞
        holder.ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first because the requests read the uid from app.getLoginUser().
                if (!app.getisLogin()) {
                    MyUtils.showToast(mActivity, "对不起，您还未登录！");
                    Intent i = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(i);
                } else {
                    // isfavour was read from map when the row was bound: 0 sends a like, and any
                    // other value sends an unlike. A successful reply changes map and rebinds the
                    // row, so the next click sees the new value.
                    if (isfavour == 0) {
                        postData(dynamicInfo);
                    } else {
                        postDeleteData(dynamicInfo);
                    }
                }
            }
        });

        //分享
        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the raw content, before emoji parsing, to the clipboard.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
//将文本内容放到系统剪贴板里。
                cm.setText(dynamicInfo.getContent());
                Toast.makeText(mActivity, "复制动态内容成功", Toast.LENGTH_SHORT).show();
            }
        });

        //收藏按钮事件
        holder.iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!app.getisLogin()) {
                    MyUtils.showToast(mActivity, "对不起，您还未登录！");
                    Intent i = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(i);
                } else {
                    // isCollect was read from map1 at bind time: 0 sends a collect, and any other
                    // value removes it. A successful reply rebinds the row with the new value.
                    if (isCollect == 0) {
                        postCollectData(dynamicInfo);
                    } else {
                        postDeleteCollectData(dynamicInfo);
                    }
                }
            }
        });

        return convertView;
    }

    //用线程下载图片方法
    private void downPhoto(final List<String> path, final String url) {
        // Downloads one url. path is passed only so each callback can compare the shared count
        // with the batch size.
        DownPhotoAsyncTask task = new DownPhotoAsyncTask();
        DownPhotoAsyncTask.DownPhotoListener listener = new DownPhotoAsyncTask.DownPhotoListener() {
            @Override
            public void onDownSucc(String mUrl, byte[] result) {
                // A picture counts only if its bytes decode and saveImageToGallery returns true.
                // Otherwise the failure branch runs. With three paths, the dialog closes and the
                // success toast appears when the third picture is counted.
                if (result != null) {
                    Bitmap bitmap = decodeSampledBitmap(result);
                    if (bitmap != null && saveImageToGallery(mActivity, bitmap)) {
                        Log.e(TAG, "下载图片成功！");
                        count++;
                        if (count==path.size()) {
                            MyUtils.dismssDialog_p();
                            MyUtils.showToast(mActivity, "已保存图片到相册！");
                        }
                    } else {
                        onDownFail(mUrl);
                    }
                }


            }

            @Override
            public void onDownFail(String mUrl) {
                // Closing the dialog here ends the wait for the whole batch, even while other
                // downloads of the same post are still running.
                MyUtils.dismssDialog_p();
                MyUtils.showToast(mActivity, "图片保存失败，请重试！");
            }
        };
        task.setOnDownPhotoLister(listener);
        task.execute(url);
    }

    /**
     * Writes bmp as a quality-100 JPEG into a shared_photos folder at the root of external
     * storage, named by the current time in milliseconds. It then inserts the file into the media
     * store and broadcasts a scan request for the folder. If the folder cannot be created, opening
     * the stream fails and the method returns false. A failed media store insert is only printed,
     * and the method still returns true.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "shared_photos");
        if (!appDir.exists()) {// 判断文件夹是否已经存在
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // A write error is printed and returns false, so the caller does not count the picture
        // as saved.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + appDir)));
        return true;
    }
    int count = 0;

    /**
     * Decodes in two passes over the same bytes. The first pass only reads width and height into
     * options. The second decodes at the computed sample size, so a large picture is never decoded
     * at full size. BitmapFactory returns null when the bytes are not an image, which is why
     * onDownSucc checks the result.
     */
    public static Bitmap decodeSampledBitmap(byte[] photoBuffer) {
        int reqWidth = 500;
        int reqHeight = 500;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(photoBuffer, 0, photoBuffer.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(photoBuffer, 0, photoBuffer.length, options);
    }

    /**
     * Returns 1 unless a side is over its target. Otherwise it divides each side by its target,
     * rounds, and keeps the smaller ratio, so neither side is shrunk below about its target. For
     * 2000 wide by 1500 high against 500 by 500, widthRatio is 4 and heightRatio is 3, giving 3.
     * For 600 by 400, both ratios round to 1, so the picture is decoded at full size. For 1200 by
     * 800, both round to 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    //取消动态收藏
    private void postDeleteCollectData(final DynamicInfo dynamicInfo) {
        MyUtils.Loge(TAG, "要取消收藏的did为" + dynamicInfo.getDid());
        MyUtils.showDialog_p(mActivity,"正在取消...");
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("type", "collect"),
                new OkHttpClientManager.Param("did", "" + dynamicInfo.getDid()),
                new OkHttpClientManager.Param("uid",  "" + app.getLoginUser().getUid())};
        OkHttpClientManager.postAsyn("https://app.example:88/Api/Public/app/index.php?service=Dynamic.postdeleteFavourcollecttrack", param,
                new OkHttpClientManager.ResultCallback<JsonElement>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(mActivity, "取消成功");
                            map1.put(dynamicInfo.getDid(), 0);
                            notifyDataSetChanged();
                        }
                    }
                });

    }

    //收藏
    private void postCollectData(final DynamicInfo dynamicInfo) {
        MyUtils.Loge(TAG, "要收藏的did为" + dynamicInfo.getDid());
        MyUtils.showDialog_p(mActivity,"正在收藏...");
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("type", "collect"),
                new OkHttpClientManager.Param("did", "" + dynamicInfo.getDid()),
                new OkHttpClientManager.Param("uid",  "" + app.getLoginUser().getUid())};
        OkHttpClientManager.postAsyn("https://app.example:88/Api/Public/app/index.php?service=Dynamic.postFavourcollecttrack", param,
                new OkHttpClientManager.ResultCallback<JsonElement>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(mActivity, "收藏成功");
                            map1.put(dynamicInfo.getDid(), 1);
                            notifyDataSetChanged();
                        }
                    }
                });

    }

    //取消点赞
    private void postDeleteData(final DynamicInfo dynamicInfo) {
        MyUtils.Loge(TAG, "要取消点赞的did为" + dynamicInfo.getDid());
        MyUtils.showDialog_p(mActivity,"正在取消...");
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("type", "favour"),
                new OkHttpClientManager.Param("did", "" + dynamicInfo.getDid()),
                new OkHttpClientManager.Param("uid",  "" + app.getLoginUser().getUid())};
        OkHttpClientManager.postAsyn("https://app.example:88/Api/Public/app/index.php?service=Dynamic.postdeleteFavourcollecttrack", params,
                new OkHttpClientManager.ResultCallback<JsonElement>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(mActivity, "取消成功");
                            map.put(dynamicInfo.getDid(), 0);
                            dynamicInfo.setFnum(dynamicInfo.getFnum() - 1);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    //点赞
    private void postData(final DynamicInfo dynamicInfo) {
        MyUtils.Loge(TAG, "要点赞的did为" + dynamicInfo.getDid());
        MyUtils.showDialog_p(mActivity,"正在点赞...");
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("type", "favour"),
                new OkHttpClientManager.Param("did", "" + dynamicInfo.getDid()),
                new OkHttpClientManager.Param("uid",  "" + app.getLoginUser().getUid())};
        OkHttpClientManager.postAsyn("https://app.example:88/Api/Public/app/index.php?service=Dynamic.postFavourcollecttrack", params,
                new OkHttpClientManager.ResultCallback<JsonElement>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(mActivity, "点赞成功");
                            map.put(dynamicInfo.getDid(), 1);
                            dynamicInfo.setFnum(dynamicInfo.getFnum() + 1);
                            notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * content and content1 hold the same text. getView and the expand and collapse clicks switch
     * which one is visible.
     */
    class ViewHolder {
        ImageView head;
        ImageView iv_collect;
        TextView name;
        TextView time;
        TextView content;
        TextView content1;
        RecyclerView rv_photo;
        LinearLayout ll_pinglun;
        LinearLayout ll_zan;
        LinearLayout ll_share;
        TextView tv_num_pinglun;
        TextView tv_num_zan;
        ImageView iv_buzan;
        LinearLayout ll_all_dynamic;
        /**
         * rl_all_dynamic shows only in the open layout and rl_part_dynamic only in the collapsed
         * one. getView and the clicks never show both at once.
         */
        RelativeLayout rl_all_dynamic,rl_part_dynamic;
        TextView tv_up;
        LinearLayout ll_cope;
    }
}
