// Stand-in for the JNI face of the native Live2D renderer, which cannot be had: it draws nothing, keeps
// what each call sets in public static fields a run can read, and logs each call.
package com.pelvitix.live2d.wallpaper.jni;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JniBridgeJava {
    private static final String TAG = "JniBridgeJava";
    public static volatile Context context;
    // Model folders and files per render type, as the last surface creation set them.
    public static final Map<Integer, String[]> modelDirs = new ConcurrentHashMap<>();
    public static final Map<Integer, String[]> modelFiles = new ConcurrentHashMap<>();
    public static volatile int surfaceWidth, surfaceHeight;
    public static volatile float scale = 1f;
    public static volatile int locationX, locationY;
    // The models of the running wallpaper.
    public static volatile String[] runningDirs, runningFiles;
    public static volatile boolean stopped;

    public static void SetContext(Context c) {
        context = c.getApplicationContext();
        Log.d(TAG, "SetContext " + c);
    }

    public static void nativeOnStop() {
        stopped = true;
        Log.d(TAG, "nativeOnStop");
    }

    public static void nativeOnSurfaceCreated(int type, String[] dirs, String[] files) {
        modelDirs.put(type, dirs);
        modelFiles.put(type, files);
        stopped = false;
        Log.d(TAG, "nativeOnSurfaceCreated " + type + " " + Arrays.toString(dirs) + " " + Arrays.toString(files));
    }

    public static void nativeOnSurfaceChanged(int width, int height, int type) {
        surfaceWidth = width;
        surfaceHeight = height;
        Log.d(TAG, "nativeOnSurfaceChanged " + width + "x" + height + " " + type);
    }

    public static void nativeOnDrawFrame(int type) {
        Log.v(TAG, "nativeOnDrawFrame " + type);
    }

    public static void notifyWallpaperRunning(int type, String[] dirs, String[] files) {
        runningDirs = dirs;
        runningFiles = files;
        Log.d(TAG, "notifyWallpaperRunning " + type + " " + Arrays.toString(dirs) + " " + Arrays.toString(files));
    }

    public static void nativeOnTouchesBegan(float x, float y) {
        Log.d(TAG, "nativeOnTouchesBegan " + x + "," + y);
    }

    public static void nativeOnTouchesMoved(float x, float y) {
        Log.d(TAG, "nativeOnTouchesMoved " + x + "," + y);
    }

    public static void nativeOnTouchesEnded(float x, float y) {
        Log.d(TAG, "nativeOnTouchesEnded " + x + "," + y);
    }

    public static void nativeResetScale() {
        scale = 1f;
        Log.d(TAG, "nativeResetScale");
    }

    public static void nativeResetLocationByXY(int x, int y) {
        locationX = x;
        locationY = y;
        Log.d(TAG, "nativeResetLocationByXY " + x + "," + y);
    }

    public static void nativeTransform(float s, int x, int y) {
        scale = s;
        locationX = x;
        locationY = y;
        Log.d(TAG, "nativeTransform " + s + " " + x + "," + y);
    }
}
