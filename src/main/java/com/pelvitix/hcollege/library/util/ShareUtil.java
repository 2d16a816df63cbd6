/*
 * Launches the share page for a bitmap. The image is first written as a full-quality JPEG into the
 * app cache directory. The file path, the texts and the big-image flag then go into a ShareEntity,
 * and ShareActivity is started for a result with the channel as an int extra.
 */
package com.pelvitix.hcollege.library.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pelvitix.hcollege.library.ShareActivity;
import com.pelvitix.hcollege.library.bean.ShareEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {
    public static final String EXTRA_SHARE_ENTITY = "extra_share_entity";
    private static final int REQUEST_SHARE = 20112;

    /**
     * 图片先写入缓存目录，再作为本地大图交给分享页
     */
    public static void shareBitmap(Activity activity, String channel, String title, Bitmap bitmap, String content) {
        File file = new File(activity.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // If writing fails, the method returns without starting the share page.
            e.printStackTrace();
            return;
        }
        ShareEntity entity = new ShareEntity();
        entity.setTitle(title);
        entity.setContent(content);
        entity.setImgUrl(file.getAbsolutePath());
        entity.setShareBigImg(true);
        // channel must parse as an int, e.g. "2" gives 2; other text throws NumberFormatException
        // after the file has already been written.
        Intent intent = new Intent(activity, ShareActivity.class)
                .putExtra("extra_show_channel", Integer.parseInt(channel))
                .putExtra(EXTRA_SHARE_ENTITY, entity);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }
}
