/*
 * Downloads and decodes one image off the main thread, then reports the result on the main thread.
 * doInBackground catches every failure into the exception field and returns null. onPostExecute
 * checks that field to choose onException or onSuccess, so the listener is called exactly once per
 * run and onSuccess never receives null.
 */
package com.pelvitix.hcollege.library.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 后台线程下载图片，在主线程回调结果
 */
public class BitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    public interface OnBitmapListener {
        void onSuccess(Bitmap bitmap);

        void onException(Exception e);
    }

    private final String url;
    private final OnBitmapListener listener;
    private Exception exception;

    public BitmapAsyncTask(String url, OnBitmapListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for bytes it cannot decode; throwing here sends that case
            // into the same catch as network errors.
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (exception != null) {
            listener.onException(exception);
        } else {
            listener.onSuccess(bitmap);
        }
    }
}
