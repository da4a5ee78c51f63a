/*
 * Turns local images into small previews, shrinks bitmaps by lowering JPEG quality, and drives the
 * pick-then-crop flow for a profile picture. doPickPhotoAction2 opens the gallery with
 * PHOTO_PICKED. On that result the activity passes the chosen Uri to startPhotoZoom, or the result
 * Intent to doCropPhoto0. That starts the system crop screen with PHOTO_CROPPED and stores in
 * uritempFile where the cropped JPEG will be written. When PHOTO_CROPPED returns, the activity
 * reads the file at uritempFile, so it relies on the path set by the latest startPhotoZoom call.
 */
package com.ixrelin.sharebar.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片相关：读取本地图片做预览、压缩、从相册选图、裁剪头像
 */
public class MediaUtil {

    /** 从相册选图的请求码（MyDataActivity 按 358/360 处理） */
    public static final int PHOTO_PICKED = 360;
    /** 裁剪完成的请求码 */
    public static final int PHOTO_CROPPED = 376;

    /** 裁剪后图片的保存位置 */
    public static Uri uritempFile;

    /**
     * 读取本地图片，按 2 的倍数缩小到宽高约 200 像素，用于预览
     */
    public static Bitmap url2Bitmap(String localPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass decodes only the size into outWidth and outHeight, so a large photo is
        // not loaded just to be measured.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        int sample = 1;
        // The sample doubles while both sides would still be at least 200 after halving. For a
        // 1000x800 image it goes to 2 (500x400), then 4 (250x200), then stops because 125 < 200,
        // so the preview is decoded at 250x200. An unreadable file leaves outWidth at -1, so
        // sample stays 1 and the second decode returns null.
        while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(localPath, options);
    }

    /**
     * 降低 JPEG 质量，直到不超过 500KB
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Each step lowers quality by 10 from 100 and re-encodes into the cleared buffer. The loop
        // stops at quality 10 even if the JPEG is still over 500 KB, so the limit is not
        // guaranteed.
        while (baos.size() > 500 * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        // The result is a newly decoded bitmap that carries the JPEG losses; its width and height
        // match the input.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 打开相册选一张图片，结果以请求码 360 回到 activity
     */
    public static void doPickPhotoAction2(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, PHOTO_PICKED);
        } catch (ActivityNotFoundException e) {
            MyUtils.showToast(activity, "没有找到相册");
        }
    }

    /**
     * 把选中的图片裁成 300x300 的正方形，存到 uritempFile，结果以请求码 376 回到 activity
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        // Every call points uritempFile at the same file in external storage, so a new crop
        // overwrites the earlier one.
        uritempFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "sharebar_head.jpg"));
        // 裁剪程序要写入这个文件，只能把 file:// 地址交给它
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false the cropper is asked to write to EXTRA_OUTPUT instead of putting
        // the bitmap in the result Intent, so the image must be read from uritempFile.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(intent, PHOTO_CROPPED);
        } catch (ActivityNotFoundException e) {
            MyUtils.showToast(activity, "没有可以裁剪图片的程序");
        }
    }

    /**
     * 旧系统上的裁剪：选图返回的 Intent 里带着图片地址
     */
    public static void doCropPhoto0(Activity activity, Intent data) {
        // data must be the non-null result Intent of the gallery pick; its data Uri is the chosen
        // image.
        startPhotoZoom(activity, data.getData());
    }
}
