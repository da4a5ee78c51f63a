// Stand-in for Umeng share's ShareAction (an outside sharing service, not rebuilt): open() starts an
// ACTION_SEND chooser with the text and target URL and reports onResult (onError if nothing can share).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] list = new SHARE_MEDIA[0];
    private String text, targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.list = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /**
     * The image is stored but never put into the share intent in this stub, unlike Umeng, which
     * sends it with the share.
     */
    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = list.length > 0 ? list[0] : null;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, targetUrl == null ? text : text == null ? targetUrl : text + " " + targetUrl);
        try {
            activity.startActivity(Intent.createChooser(send, "分享"));
        } catch (Exception e) {
            if (listener != null) listener.onError(platform, e);
            return;
        }
        // onResult fires as soon as the chooser opens, before the user picks or cancels, and
        // onCancel is never called. Umeng instead reports after the platform answers.
        if (listener != null) listener.onResult(platform);
    }
}
