/*
 * Binds a list of SearchInfo posts to rows of the item_dong_tai layout and handles every per-row
 * action: expanding and collapsing long text, opening comments, like, collect, copying text, and
 * saving all of a post's pictures to the device gallery. Like, collect and expand states live in
 * four HashMaps keyed by the post's did. The constructor and refresh() fill them, getView reads
 * them, and click handlers or server callbacks change them, each then calling notifyDataSetChanged
 * so rows rebind from the maps. Like and collect requests go through OkHttpClientManager, their
 * JSON reply is parsed with Gson into DefaultData, and state changes only when code is 1. Picture
 * saving runs one DownPhotoAsyncTask per path and counts successes in a shared field to report
 * when a whole batch is stored.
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
import com.ixrelin.sharebar.model.SearchInfo;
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

/**
 * Row state is keyed by each post's did rather than by position, so toggles stay attached to the
 * post when rows scroll and are recycled.
 */
public class SearchListAdapter extends BaseAdapter {
    private String TAG = "TAG--SearchListAdapter";
    /**
     * Host activity, used as the Context for inflation, assets, toasts and dialogs, and to start
     * the comment and login screens.
     */
    private Activity mActivity;
    /**
     * Held by reference: whoever changes this list must call refresh() so every new did gets map
     * entries before getView reads them.
     */
    private List<SearchInfo> searchInfoList;

    /**
     * Application object cast from the activity's application context; it supplies the login state
     * and the uid sent with like and collect requests.
     */
    MyApplication app;

    // 记录动态的点赞状态的Map集合
    Map map = new HashMap();
    // 记录动态的收藏状态的Map集合
    Map map1 = new HashMap();
    // 记录动态是否显示全部类型的集合
    Map map3 = new HashMap();
    /**
     * Paired with map3 to pick one of three text layouts per did. If map3 is 1, content shows with
     * the expand controls; otherwise, if map4 is 1, content1 shows with the collapse bar; if both
     * are 0, plain content shows. Both start at 1 only for content longer than 150 characters, and
     * the two click handlers in getView swap them between 1/0 and 0/1.
     */
    Map map4 = new HashMap();

    /**
     * Seeds all four maps from each item: the like and collect flags as the model gives them, and
     * the expand pair from content length. Example: content of 151 characters gives map3=1 and
     * map4=1, while 150 characters gives 0 and 0. A duplicate did keeps the last item's values,
     * and a null content throws NullPointerException here.
     */
    public SearchListAdapter(Activity activity, List<SearchInfo> info) {
        this.mActivity = activity;
        this.searchInfoList = info;
        app = (MyApplication)mActivity.getApplicationContext();

        for (int i = 0; i < searchInfoList.size(); i++) {
            map.put(searchInfoList.get(i).getDid(), searchInfoList.get(i).getIsfavour());
            MyUtils.Loge(TAG, "放入Map的点赞状态：key=" + searchInfoList.get(i).getDid() + ",value=" +
                    searchInfoList.get(i).getIsfavour());
            map1.put(searchInfoList.get(i).getDid(), searchInfoList.get(i).getIscollect());
            MyUtils.Loge(TAG, "放入Map的收藏状态：key=" + searchInfoList.get(i).getDid() + ",value=" +
                    searchInfoList.get(i).getIscollect());
            if (searchInfoList.get(i).getContent().length() > 150) {
                Log.e("内容的长度", searchInfoList.get(i).getContent().length() + "");
                map3.put(searchInfoList.get(i).getDid(), 1);
                map4.put(searchInfoList.get(i).getDid(), 1);
            } else {
                map3.put(searchInfoList.get(i).getDid(), 0);
                map4.put(searchInfoList.get(i).getDid(), 0);
            }
        }
    }

    /**
     * Refills the maps from the current list after it has changed. Every entry for a listed did is
     * overwritten, so the expand state goes back to its initial value and the like and collect
     * flags go back to what each SearchInfo reports. Entries for dids no longer in the list stay
     * in the maps.
     */
    public void refresh() {
        notifyDataSetChanged();
        for (int i = 0; i < searchInfoList.size(); i++) {
            map.put(searchInfoList.get(i).getDid(), searchInfoList.get(i).getIsfavour());
            map1.put(searchInfoList.get(i).getDid(), searchInfoList.get(i).getIscollect());
            if (searchInfoList.get(i).getContent().length() > 150) {
                Log.e("内容的长度", searchInfoList.get(i).getContent().length() + "");
                map3.put(searchInfoList.get(i).getDid(), 1);
                map4.put(searchInfoList.get(i).getDid(), 1);
            } else {
                map3.put(searchInfoList.get(i).getDid(), 0);
                map4.put(searchInfoList.get(i).getDid(), 0);
            }
        }
    }

    @Override
    public int getCount() {
        return searchInfoList.size();
    }

    @Override
    public SearchInfo getItem(int i) {
        return searchInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id; rows carry no stable id.
        return i;
    }

    /**
     * Reuses the recycled row's ViewHolder, then rebinds every view from the item and the maps, so
     * anything a row shows must come from these sources, never from what the previous item left in
     * the view. Listeners are recreated on each bind and capture the values read here. That is why
     * every state change ends in notifyDataSetChanged: the next bind captures fresh values.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final SearchInfo info = searchInfoList.get(i);

        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's XML layout params are not applied against
            // the list.
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_dong_tai, null);

            holder.head = (ImageView) view.findViewById(R.id.civ_head);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.rv_photo = (RecyclerView) view.findViewById(R.id.rv_photo);
            holder.ll_pinglun = (LinearLayout) view.findViewById(R.id.ll_pinglun);
            holder.tv_num_pinglun = (TextView) view.findViewById(R.id.tv_num_pinglun);
            holder.iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
            holder.ll_zan = (LinearLayout) view.findViewById(R.id.ll_zan);
            holder.tv_num_zan = (TextView) view.findViewById(R.id.tv_num_zan);
            holder.iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
            holder.iv_buzan = (ImageView) view.findViewById(R.id.iv_buzan);
            holder.ll_all_dynamic = (LinearLayout) view.findViewById(R.id.ll_all_dynamic);
            holder.content1 = (TextView) view.findViewById(R.id.tv_content1);
            holder.rl_all_dynamic = (RelativeLayout) view.findViewById(R.id.rl_all_dynamic);
            holder.rl_part_dynamic = (RelativeLayout) view.findViewById(R.id.rl_part_dynamic);
            holder.tv_up = (TextView) view.findViewById(R.id.tv_up);
            holder.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            holder.ll_cope = (LinearLayout) view.findViewById(R.id.ll_cope);

            // The holder is stored as the row's tag so recycled rows skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(info.getUsername());
        holder.time.setText(info.getElapsetime());
        // Both text views get the same font from the assets folder; it is created again on every
        // bind.
        Typeface font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/fzlt.TTF");
        holder.content.setTypeface(font);

        Typeface font1 = Typeface.createFromAsset(mActivity.getAssets(), "fonts/fzlt.TTF");
        holder.content1.setTypeface(font1);
        String content = info.getContent();
        String unicode = EmojiParser.getInstance(mActivity).parseEmoji(content);// 这里我是将content直接转化为对应的unicode编码字符
        // The emoji-converted text becomes one SpannableString, and the same spans go to both
        // content views, so switching between them shows identical text.
        SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(mActivity, unicode);
        holder.content.setText(spannableString);
        holder.content1.setText(spannableString);

        // A final copy of the holder lets the anonymous click listeners capture it; holder itself
        // is assigned in two branches and cannot be captured.
        final ViewHolder holder1 = holder;
        // Unboxes the raw map value: a did with no entry, such as an item added without refresh(),
        // throws NullPointerException here.
        final int open = (int) map3.get(info.getDid());
        final int up = (int) map4.get(info.getDid());
        // map3 is checked first, so a freshly seeded long post (both values 1) starts in the
        // expandable layout.
        if (open == 1) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content1.setVisibility(View.GONE);
            holder.ll_all_dynamic.setVisibility(View.VISIBLE);
            holder.rl_all_dynamic.setVisibility(View.VISIBLE);
            holder.rl_part_dynamic.setVisibility(View.GONE);
        } else if (up == 1) {
            holder.content.setVisibility(View.GONE);
            holder.content1.setVisibility(View.VISIBLE);
            holder.ll_all_dynamic.setVisibility(View.GONE);
            holder.rl_all_dynamic.setVisibility(View.GONE);
            holder.rl_part_dynamic.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content1.setVisibility(View.GONE);
            holder.ll_all_dynamic.setVisibility(View.GONE);
            holder.rl_all_dynamic.setVisibility(View.GONE);
            holder.rl_part_dynamic.setVisibility(View.GONE);
        }
        // Switches the row to content1 with the collapse bar at once, then records map3=0 and
        // map4=1 so later binds keep that layout. The check uses open as captured at bind time,
        // and the rebind from notifyDataSetChanged refreshes it.
        holder.ll_all_dynamic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (open == 1) {
                    holder1.content1.setVisibility(View.VISIBLE);
                    holder1.content.setVisibility(View.GONE);
                    holder1.ll_all_dynamic.setVisibility(View.GONE);
                    holder1.rl_all_dynamic.setVisibility(View.GONE);
                    holder1.rl_part_dynamic.setVisibility(View.VISIBLE);

                    map3.put(info.getDid(), 0);
                    map4.put(info.getDid(), 1);
                    notifyDataSetChanged();
                }
            }
        });
        // Reverse of the handler above: it returns the row to content with the expand controls and
        // records map3=1 and map4=0.
        holder.tv_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (up == 1) {
                    holder1.content1.setVisibility(View.GONE);
                    holder1.content.setVisibility(View.VISIBLE);
                    holder1.ll_all_dynamic.setVisibility(View.VISIBLE);
                    holder1.rl_all_dynamic.setVisibility(View.VISIBLE);
                    holder1.rl_part_dynamic.setVisibility(View.GONE);

                    map3.put(info.getDid(), 1);
                    map4.put(info.getDid(), 0);
                    notifyDataSetChanged();
                }
            }
        });

        // Concatenating with an empty string turns each count into text, so setText never receives
        // an int that it would treat as a string resource id.
        holder.tv_num_pinglun.setText("" + info.getRnum());
        holder.tv_num_zan.setText("" + info.getFnum());
        // The like state comes from map, not from the model, so a successful like or unlike
        // appears after the callback's notifyDataSetChanged; the same view, iv_buzan, shows either
        // icon.
        final int isfavour = (int) map.get(info.getDid());
        if (isfavour == 1) {
            holder.iv_buzan.setImageResource(R.mipmap.zan);
        } else {
            holder.iv_buzan.setImageResource(R.mipmap.buzan);
        }
        // The collect state likewise comes from map1, which only the collect callbacks and the
        // seeding loops write.
        final int isCollect = (int) map1.get(info.getDid());
        if (isCollect == 1) {
            holder.iv_collect.setImageResource(R.mipmap.shoucang1);
        } else {
            holder.iv_collect.setImageResource(R.mipmap.shoucang);
        }
        // The avatar path is appended to a fixed server base. Picasso shows the placeholder until
        // the image arrives, which also hides a recycled row's old avatar.
        Picasso.with(mActivity).load("https://app2.sharebar.example:88/" + info.getHeadimages())
                .placeholder(R.mipmap.mine_tx).into(holder.head);

        // A new three-column GridLayoutManager and a new ListGridAdapter are made on each bind, so
        // a recycled row never keeps the previous post's pictures.
        holder.rv_photo.setLayoutManager(new GridLayoutManager(mActivity, 3));
        ListGridAdapter adapter = new ListGridAdapter(mActivity, info.getPictures());

        holder.rv_photo.setAdapter(adapter);
        // 开始生成数组
        final List<String> path = new ArrayList<>();
        // path holds the picture paths in grid order, so the grid's click index opens the matching
        // image in the pager, and the copy button downloads the same set.
        for (int i1 = 0; i1 < info.getPictures().size(); i1++) {
            path.add(info.getPictures().get(i1).getPath());
        }
        // 添加点击事件
        ListGridAdapter.OnItemClickLitener litener = new ListGridAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int i) {
                // Opens the pager on all of this post's images, starting at the tapped index i.
                ImagPagerUtil imagPagerUtil = new ImagPagerUtil(mActivity, path, i);
                imagPagerUtil.show();
            }
        };
        adapter.setOnItemClickLitener(litener);
        // 复制图片
        holder.ll_cope.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A post with no pictures only gets a toast. Otherwise one download task is
                // started per path, each start inside a block synchronized on the static lock; the
                // tasks run and report back asynchronously through downPhoto's listener.
                if (path.size() > 0) {
                    // 每次保存重新计数
                    count = 0;
                    for (int i = 0; i < path.size(); i++) {
                        synchronized (lock) {
                            downPhoto(path, path.get(i));
                        }
                    }
                } else {
                    MyUtils.showToast(mActivity, "暂无图片！");
                }
            }
        });

        // 跳入评论界面
        holder.ll_pinglun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyUtils.Loge(TAG, "点进入的动态id为" + info.getDid());
                // Opens the comment screen for this post; the intent carries the did and a flag of
                // 1.
                Intent intent = new Intent(mActivity, DynamicDetailsActivity.class);
                intent.putExtra("did", info.getDid());
                intent.putExtra("flag", 1);
                mActivity.startActivity(intent);
            }
        });

        // 点赞
        holder.iv_buzan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Like and collect require a logged-in user because the requests send
                // app.getLoginUser().getUid(); without one, the user is sent to LoginActivity
                // instead.
                if (!app.getisLogin()) {
                    MyUtils.showToast(mActivity, "对不起，您还未登录！");
                    Intent i = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(i);
                } else {
                    // isfavour was captured at bind time: 0 sends a like, and any other value
                    // sends an unlike.
                    if (isfavour == 0) {
                        postData(info);
                    } else {
                        postDeleteData(info);
                    }
                }
            }
        });

        // 复制
        holder.ll_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Copies the raw content, not the emoji-parsed text, to the clipboard.
                ClipboardManager cm = (ClipboardManager) mActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(info.getContent());
                Toast.makeText(mActivity, "复制动态内容成功！", Toast.LENGTH_SHORT).show();
            }
        });

        // 收藏
        holder.iv_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!app.getisLogin()) {
                    MyUtils.showToast(mActivity, "对不起，您还未登录！");
                    Intent i = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(i);
                } else {
                    // isCollect was captured at bind time: 0 sends a collect, and any other value
                    // sends an uncollect.
                    if (isCollect == 0) {
                        postCollectData(info);
                    } else {
                        postDeleteCollectData(info);
                    }
                }
            }
        });

        return view;
    }

    // 下载
    private void downPhoto(final List<String> path, String url) {
        DownPhotoAsyncTask task = new DownPhotoAsyncTask();
        DownPhotoAsyncTask.DownPhotoListener listener = new DownPhotoAsyncTask.DownPhotoListener() {

            @Override
            public void onDownSucc(String mUrl, byte[] buffer) {
                if (buffer != null) {
                    // 把字节转换为图片
                    Bitmap bitmap = decodeSampledBitmap(buffer);
                    // 图片不为空并且保存到相册时
                    if (bitmap != null && saveImageToGallery(mActivity, bitmap)) {
                        Log.e(TAG, "下载图片成功！");
                        count++;
                        if (count == path.size()) {
                            MyUtils.showToast(mActivity, "成功保存全部图片！");
                        }
                    } else {
                        onDownFail(mUrl);
                    }
                }
            }

            @Override
            public void onDownFail(String mUrl) {
                MyUtils.showToast(mActivity, "图片保存失败，请重试！");
            }
        };

        task.setOnDownPhotoLister(listener);
        task.execute(url);
    }

    /**
     * Static, so every instance of this adapter shares it; it wraps only the loop that starts the
     * downloads.
     */
    private static Object lock = new Object();
    /**
     * Number of images saved in the current batch; the copy-pictures click resets it and
     * onDownSucc reads it.
     */
    int count = 0;

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder named bufan under external storage,
     * naming the file by the current time in milliseconds. It then registers the file with the
     * media store and asks the media scanner to scan the folder. It returns false only when the
     * file cannot be opened or written; a failed media store insert is only printed and still
     * returns true.
     */
    @SuppressWarnings("deprecation")
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "bufan");
        // The result of mkdir is not checked; if the folder is still missing, opening the stream
        // below throws FileNotFoundException and the method returns false.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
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
            // Registers the saved file with the gallery, using the file name as the title and no
            // description.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + appDir)));
        return true;
    }

    /**
     * Decodes in two passes so a large image is never loaded at full size. The first pass, with
     * inJustDecodeBounds, only fills outWidth and outHeight; the second decodes with the computed
     * inSampleSize. Bytes that cannot be decoded leave the bounds at -1, which gives a sample size
     * of 1 and a null result that the caller treats as a failure.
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
     * Picks the smaller of the rounded height and width ratios against the 500x500 target, so
     * neither side drops well below it. Example: 2000 wide by 1500 high gives widthRatio
     * round(4.0)=4 and heightRatio round(3.0)=3, so 3. 1200 by 300 gives 2 and round(0.6)=1, so 1.
     * 1000 by 200 gives 2 and round(0.4)=0, so 0, which BitmapFactory treats like 1. An image
     * within the target on both sides keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {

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

    /**
     * Removes the post from the user's collection on the server. The progress dialog closes in
     * both callbacks, but map1 is set to 0 and the rows rebound only when the reply's code is 1;
     * any other code leaves the icon as it was, with no message.
     */
    private void postDeleteCollectData(final SearchInfo info) {
        MyUtils.Loge(TAG, "要取消收藏的did为" + info.getDid());
        MyUtils.showDialog_p(mActivity, "正在取消...");

        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("type", "collect"),
                new OkHttpClientManager.Param("did", "" + info.getDid()),
                new OkHttpClientManager.Param("uid", "" + app.getLoginUser().getUid())};
        OkHttpClientManager.postAsyn("https://app2.sharebar.example:88/Api/Public/sharebar/index.php?service=Dynamic.postdeleteFavourcollecttrack",
                param, new OkHttpClientManager.ResultCallback<JsonElement>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
                        MyUtils.showToast(mActivity, "服务器出现问题，请稍后再试");
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        // The JsonElement is turned back into text and parsed again into
                        // DefaultData, of which only the code field is read.
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(mActivity, "取消成功");
                            map1.put(info.getDid(), 0);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Same request shape as the uncollect call (type collect, did, uid), sent to the add endpoint;
     * on code 1, map1 becomes 1 and the filled icon shows on rebind.
     */
    private void postCollectData(final SearchInfo info) {
        MyUtils.Loge(TAG, "要收藏的did为" + info.getDid());
        MyUtils.showDialog_p(mActivity, "正在收藏...");

        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("type", "collect"),
                new OkHttpClientManager.Param("did", "" + info.getDid()),
                new OkHttpClientManager.Param("uid", "" + app.getLoginUser().getUid())};
        OkHttpClientManager.postAsyn("https://app2.sharebar.example:88/Api/Public/sharebar/index.php?service=Dynamic.postFavourcollecttrack",
                param, new OkHttpClientManager.ResultCallback<JsonElement>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
                        MyUtils.showToast(mActivity, "服务器出现问题，请稍后再试");
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(mActivity, "收藏成功");
                            map1.put(info.getDid(), 1);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Unlike: sends type favour to the delete endpoint. On code 1, map drops to 0 and the model's
     * like count goes down by one, so both the icon and tv_num_zan change on rebind.
     */
    private void postDeleteData(final SearchInfo info) {
        MyUtils.Loge(TAG, "要取消点赞的did为" + info.getDid());
        MyUtils.showDialog_p(mActivity, "正在取消...");

        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("type", "favour"),
                new OkHttpClientManager.Param("did", "" + info.getDid()),
                new OkHttpClientManager.Param("uid", "" + app.getLoginUser().getUid())};
        OkHttpClientManager.postAsyn("https://app2.sharebar.example:88/Api/Public/sharebar/index.php?service=Dynamic.postdeleteFavourcollecttrack",
                params, new OkHttpClientManager.ResultCallback<JsonElement>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
                        MyUtils.showToast(mActivity, "服务器出现问题，请稍后再试");
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(mActivity, "取消成功");
                            map.put(info.getDid(), 0);
                            info.setFnum(info.getFnum() - 1);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Like: the mirror of postDeleteData, sent to the add endpoint. On code 1, map becomes 1 and
     * the model's count goes up by one, so a post at 4 likes shows 5. The count lives on the
     * SearchInfo, while the flag lives only in map.
     */
    private void postData(final SearchInfo info) {
        MyUtils.Loge(TAG, "要点赞的did为" + info.getDid());
        MyUtils.showDialog_p(mActivity, "正在点赞...");

        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("type", "favour"),
                new OkHttpClientManager.Param("did", "" + info.getDid()),
                new OkHttpClientManager.Param("uid", "" + app.getLoginUser().getUid())};
        OkHttpClientManager.postAsyn("https://app2.sharebar.example:88/Api/Public/sharebar/index.php?service=Dynamic.postFavourcollecttrack",
                params, new OkHttpClientManager.ResultCallback<JsonElement>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
                        MyUtils.showToast(mActivity, "服务器出现问题，请稍后再试");
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                        if (data.code == 1) {
                            MyUtils.showToast(mActivity, "点赞成功");
                            map.put(info.getDid(), 1);
                            info.setFnum(info.getFnum() + 1);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Cache of a row's child views, created once per inflated row and stored as its tag in
     * getView.
     */
    class ViewHolder {
        ImageView head;// 头像
        TextView name;// 名字
        TextView time;// 发表的时间
        LinearLayout ll_pinglun;// 评论的图标
        LinearLayout ll_share;// 分享的布局
        LinearLayout ll_cope;// 复制图片的布局
        TextView tv_num_pinglun;// 评论的数量
        ImageView iv_collect;// 动态的收藏
        LinearLayout ll_zan;// 点赞的布局
        TextView tv_num_zan;// 点赞的数量
        ImageView iv_zan;// 点赞的图标
        ImageView iv_buzan;// 不赞的图标
        LinearLayout ll_all_dynamic;// 是否显示全部的布局
        RelativeLayout rl_all_dynamic;// 看全部动态
        RelativeLayout rl_part_dynamic;// 看局部分动态
        TextView content;// 发表的内容
        TextView content1;// 发表的全部内容
        TextView tv_up;// 向上
        RecyclerView rv_photo;// 展示的图片
    }

}
