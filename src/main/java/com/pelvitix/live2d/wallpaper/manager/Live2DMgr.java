/*
 * Process-wide holder, through the eagerly built instance, of the Live2D state shared by the
 * preview and wallpaper renderers. It keeps the model folders and file names, the user's scale and
 * offset, the scale lock, the capture flag and bitmap, and the wallpaper status flags. Every
 * member is a plain read or write and callers choose the order, except that the model arrays stay
 * null until setModels runs. allowScale, allowResetScale and allowResetLocation turn the stored
 * values into yes-or-no answers.
 */
package com.pelvitix.live2d.wallpaper.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.pelvitix.live2d.wallpaper.App;

import java.util.ArrayList;

/**
 * Live2D 的全局状态：当前模型、缩放与位置、壁纸运行状态
 */
public class Live2DMgr {
    /**
     * Type codes handed to the renderers; Live2DModel keeps one of them in its type field.
     */
    public static final int PREVIEW = 0;
    public static final int WALLPAPER = 1;
    private static final Live2DMgr instance = new Live2DMgr();

    // 模型目录（缓存目录下的绝对路径）与文件名，按下标一一对应，setModels 之前为 null
    private String[] modelsDir;
    private String[] modelsFileName;
    private String modelID;
    private String zipUrl;
    private float scale = 1f;
    private int modelX, modelY;
    // 模型资源就绪前锁定缩放
    private boolean scaleLock = true;
    private boolean takePic;
    private Bitmap bitmap;
    private String runModelName;
    private boolean hasWallPaperRunning;
    private boolean hasCancelSetWallpaper;

    public static Live2DMgr getInstance() {
        return instance;
    }

    /**
     * Read from system resources, so no Context is needed; the value is in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * dirs are relative to the cache folder, where prepareAssets unzips the models: "led/" for one
     * model, "led/wuling/" for one of several under the first name.
     */
    public void setModels(ArrayList<String> dirs, ArrayList<String> names) {
        // getCacheDir has no trailing slash, hence the added one. With dirs holding "led/wuling/",
        // an entry becomes the cache path, a slash, then "led/wuling/". Index i of names pairs
        // with index i of dirs, so callers pass lists of equal size and order.
        String cache = App.mContext.getCacheDir() + "/";
        modelsDir = new String[dirs.size()];
        for (int i = 0; i < modelsDir.length; i++) {
            modelsDir[i] = cache + dirs.get(i);
        }
        modelsFileName = names.toArray(new String[0]);
    }

    public String[] getModelsDir() {
        return modelsDir;
    }

    public String[] getModelsFileName() {
        return modelsFileName;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getModelX() {
        return modelX;
    }

    public int getModelY() {
        return modelY;
    }

    public void setModelLocation(int x, int y) {
        modelX = x;
        modelY = y;
    }

    public boolean isScaleLock() {
        return scaleLock;
    }

    public void setScaleLock(boolean scaleLock) {
        this.scaleLock = scaleLock;
    }

    public boolean isTakePic() {
        return takePic;
    }

    public void setTakePic(boolean takePic) {
        this.takePic = takePic;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRunModelName(String runModelName) {
        this.runModelName = runModelName;
    }

    public boolean isHasWallPaperRunning() {
        return hasWallPaperRunning;
    }

    public void setHasWallPaperRunning(boolean hasWallPaperRunning) {
        this.hasWallPaperRunning = hasWallPaperRunning;
    }

    public void setHasCancelSetWallpaper(boolean hasCancelSetWallpaper) {
        this.hasCancelSetWallpaper = hasCancelSetWallpaper;
    }

    public boolean allowScale() {
        return !scaleLock;
    }

    /**
     * This is an exact float comparison: a pinch ending at 0.999 still counts as changed, and only
     * a stored 1f counts as reset.
     */
    public boolean allowResetScale() {
        return scale != 1f;
    }

    /**
     * True as soon as either offset is nonzero, for example (0, -3).
     */
    public boolean allowResetLocation() {
        return modelX != 0 || modelY != 0;
    }
}
