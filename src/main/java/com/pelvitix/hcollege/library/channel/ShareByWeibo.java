/*
 * Shares a ShareEntity to Weibo through the Sina SDK. The constructor registers the app with a key
 * read from the manifest. share stores the entity, builds a callback that reports the result to
 * the listener and shows a toast, and calls doShare 400 ms later. doShare sends one of three
 * message shapes: a local big image (as a webpage card or as a full image), a downloaded remote
 * image with text, or text alone.
 */
package com.pelvitix.hcollege.library.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvitix.hcollege.library.bean.ShareEntity;
import com.pelvitix.hcollege.library.interfaces.OnShareListener;
import com.pelvitix.hcollege.library.request.BitmapAsyncTask;
import com.pelvitix.hcollege.library.util.ManifestUtil;
import com.pelvitix.hcollege.library.util.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 微博分享
 */

public class ShareByWeibo extends ShareBase {

    /**
     * Entity from the latest share call; the download callback reads this field to decide whether
     * to attach the image.
     */
    private ShareEntity data;
    private IWBAPI iwbapi;
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE = "";
    private WbShareCallback wbShareCallback;
    private OnShareListener listener;

    public ShareByWeibo(Context context) {
        super(context);
        this.context = context;
        initSDK();
    }

    private void initSDK() {
        // The app key is read from the manifest through the application context and registered
        // along with the redirect URL and scope.
        AuthInfo authInfo = new AuthInfo(context, ManifestUtil.getSinaWeiboKey(context.getApplicationContext()), REDIRECT_URL, SCOPE);
        iwbapi = WBAPIFactory.createWBAPI(context);
        iwbapi.registerApp(context, authInfo);
    }

    public IWBAPI getIwbapi() {
        return iwbapi;
    }

    /**
     * Null until share has run; each share call replaces it with a callback bound to that call's
     * listener.
     */
    public WbShareCallback getWbShareCallback() {
        return wbShareCallback;
    }


    @Override
    public void share(final ShareEntity data, final OnShareListener listener) {
        // A null entity or context ends the call silently, without notifying the listener.
        if (data == null) {
            return;
        }
        if (context == null) {
            return;
        }
        this.data = data;
        wbShareCallback = new WbShareCallback() {
            @Override
            public void onComplete() {
                if (listener != null) {
                    // All three callbacks pass 3 as the first argument; the second is 1 for
                    // complete, 2 for error and 3 for cancel.
                    listener.onShare(3, 1);
                }
                // The message is looked up by name at run time, so the host package must define a
                // string named share_success.
                int resourceId = context.getResources().getIdentifier("share_success", "string", context.getPackageName());
                ToastUtil.showToast(context, resourceId, true);
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onShare(3, 2);
                }
                // The error toast shows the SDK's message text, and no toast appears when uiError
                // is null.
                if (uiError != null)
                    ToastUtil.showToast(context, uiError.errorMessage, true);
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onShare(3, 3);
                }
                int resourceId = context.getResources().getIdentifier("share_cancel", "string", context.getPackageName());
                ToastUtil.showToast(context, resourceId, true);
            }
        };
        // 延时400ms后再执行分享
        Handler handler = new Handler();
        // The no-argument Handler binds to the calling thread's Looper, so share must be called on
        // a thread that has one, such as the main thread.
        handler.postDelayed(() -> {
            doShare(data);
        }, 400);
    }

    /**
     * Returns the decoded file when it exists; a missing file or an OutOfMemoryError during
     * decoding falls back to the drawable named share_default.
     */
    public Bitmap getLocalBitmap(String path) {
        // 加载本地文件
        File file = new File(path); // path 为本地图片路径
        if (file.exists()) {
            try {
                return BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        int resourceId = context.getResources().getIdentifier("share_default", "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    private Bitmap bitmapManage(Bitmap bitmap) {
        // Byte count grows with area, so dividing each side by the square root of the overshoot
        // ratio brings the bitmap near 2 MiB. For example, a 4000x2000 ARGB_8888 bitmap is
        // 32,000,000 bytes: the ratio is about 15.26 and the scale about 3.906, which gives
        // roughly 1024x512.
        if (bitmap.getByteCount() > 1024 * 1024 * 2) {
            double scale = Math.sqrt(bitmap.getByteCount() * 1.0 / (1024 * 1024 * 2));
            int width = (int) (bitmap.getWidth() / scale);
            int height = (int) (bitmap.getHeight() / scale);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * 微博分享
     */
    private void doShare(final ShareEntity data) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        final TextObject textObject = new TextObject();
        // A local big image needs the flag set and a non-empty path that does not start with http,
        // so it is read from disk and not downloaded.
        if (data.isShareBigImg() && !TextUtils.isEmpty(data.getImgUrl()) && !data.getImgUrl().startsWith("http")) {
            // With a link, the image becomes the thumbnail of a webpage card; without one, the
            // full image is posted.
            if (data.getUrl() != null && !data.getUrl().isEmpty()) {
                // 创建 WebpageObject 对象, 用来传递网页数据
                WebpageObject mediaObject = new WebpageObject();
                mediaObject.identify = UUID.randomUUID().toString();
                mediaObject.title = data.getTitle();
                mediaObject.description = data.getContent();

                // 本地图片作为缩略图
                final Bitmap bitmap = getLocalBitmap(data.getImgUrl());

                ByteArrayOutputStream localByteArrayOutputStream = null;
                try {
                    localByteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG quality 10 keeps the thumbnail bytes small; if compression fails,
                    // thumbData stays unset and the share still goes ahead.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, localByteArrayOutputStream);
                    mediaObject.thumbData = localByteArrayOutputStream.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (localByteArrayOutputStream != null) {
                            localByteArrayOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mediaObject.actionUrl = data.getUrl();
                mediaObject.defaultText = data.getContent();
                weiboMessage.mediaObject = mediaObject;

                textObject.text = data.getContent();
                weiboMessage.textObject = textObject;
            } else {
                if (!data.getContent().isEmpty()) {
                    textObject.text = data.getContent();
                    weiboMessage.textObject = textObject;
                }
                ImageObject imageObject = new ImageObject();
                // The full image goes through bitmapManage so it ends up near or under 2 MiB.
                imageObject.setImageData(bitmapManage(getLocalBitmap(data.getImgUrl())));
                weiboMessage.imageObject = imageObject;
            }
            iwbapi.shareMessage((Activity) context, weiboMessage, true);
        } else if (!TextUtils.isEmpty(data.getImgUrl()) && !TextUtils.isEmpty(data.getTitle())) {
            // 先请求网络获取Bitmap
            new BitmapAsyncTask(data.getImgUrl(), new BitmapAsyncTask.OnBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // On the remote path the image is attached only when the big-image flag is
                    // set, and the text is always sent.
                    if (ShareByWeibo.this.data.isShareBigImg()) {
                        ImageObject imageObject = new ImageObject();
                        imageObject.setImageData(bitmapManage(bitmap));
                        weiboMessage.imageObject = imageObject;
                    }
                    textObject.text = data.getContent();
                    weiboMessage.textObject = textObject;
                    iwbapi.shareMessage((Activity) context, weiboMessage, true);
                }

                @Override
                public void onException(Exception e) {
                    // A failed download still shares, with the text only.
                    textObject.text = data.getContent();
                    weiboMessage.textObject = textObject;
                    iwbapi.shareMessage((Activity) context, weiboMessage, true);
                }
            }).execute();
        } else {
            // Without a usable image or title, only text is shared.
            textObject.text = data.getContent();
            weiboMessage.textObject = textObject;
            iwbapi.shareMessage((Activity) context, weiboMessage, true);
        }
    }
}
