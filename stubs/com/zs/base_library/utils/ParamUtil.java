// Stand-in for the base library's ParamUtil: copies a fragment's arguments into its fields of the same names.
package com.zs.base_library.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ParamUtil {
    public static void initParam(Object fragment) {
        Bundle args = ((Fragment) fragment).getArguments();
        if (args == null) return;
        // The fragment's own classes, down to (not into) androidx Fragment.
        for (Class<?> c = fragment.getClass(); c != Fragment.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !args.containsKey(field.getName())) continue;
                try {
                    field.setAccessible(true);
                    field.set(fragment, args.get(field.getName()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    // A value of another type leaves the field as it is.
                }
            }
        }
    }
}
