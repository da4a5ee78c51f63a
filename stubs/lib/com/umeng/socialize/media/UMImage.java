// Stand-in for Umeng share's UMImage (an outside sharing service, not rebuilt): an image resource to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final Context context;
    public final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
