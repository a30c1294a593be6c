// Stand-in for xUtils 2 (com.lidroid.xutils): ViewUtils, reflection-based @ViewInject/@OnClick injection, written from the app's calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View view) {
        Class<?> type = handler.getClass();
        try {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View v = view.findViewById(inject.value());
                if (v != null) {
                    field.setAccessible(true);
                    field.set(handler, v);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e.getMessage(), e);
        }
        for (Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) continue;
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View v = view.findViewById(id);
                if (v != null) v.setOnClickListener(clicked -> {
                    try {
                        method.invoke(handler, clicked);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }
}
