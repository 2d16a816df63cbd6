/*
 * Shows a toast from either a string resource or plain text, with isLong picking LENGTH_LONG over
 * LENGTH_SHORT.
 */
package com.pelvitix.hcollege.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, int resId, boolean isLong) {
        // Resolves the resource first, then reuses the text overload.
        showToast(context, context.getString(resId), isLong);
    }

    public static void showToast(Context context, String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
