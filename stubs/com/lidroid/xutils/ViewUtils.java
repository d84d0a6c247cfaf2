/*
 * Replacement for xUtils 2's ViewUtils (not the library): injection by reflection of the
 * activity's @ViewInject fields and @OnClick methods, private ones included. A view missing from
 * the layout is skipped.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        // Only @ViewInject fields and @OnClick methods are handled here; xUtils 2's ViewUtils also
        // applies @ContentView to the activity and fills @ResInject and @PreferenceInject fields,
        // which this stub never does.
        for (Class<?> type = activity.getClass(); type != null && !type.getName().startsWith("android."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                View view = viewInject == null ? null : activity.findViewById(viewInject.value());
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        field.set(activity, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                for (int id : onClick == null ? new int[0] : onClick.value()) {
                    View view = activity.findViewById(id);
                    if (view != null) {
                        method.setAccessible(true);
                        view.setOnClickListener(v -> invoke(method, activity, v));
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Activity activity, View v) {
        try {
            method.invoke(activity, v);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
