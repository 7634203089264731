/*
 * Thin static wrappers around Context, Activity and NotificationChannel calls that need API 23, 26
 * or 27. @TargetApi only quiets the lint check, so callers must test Build.VERSION.SDK_INT first,
 * as ShowETA does with SDK_INT > 22 before checking a permission.
 */
package com.belbezo.newnova;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.content.Context;

public final class ApiCompat {

    @TargetApi(26)
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @TargetApi(23)
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    @TargetApi(23)
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Returns Object rather than the service type, so callers cast the result to the class they
     * passed.
     */
    @TargetApi(23)
    public static Object getSystemService(Context context, Class<?> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    @TargetApi(27)
    public static void setTurnScreenOn(Activity activity, boolean value) {
        activity.setTurnScreenOn(value);
    }

    @TargetApi(27)
    public static void setShowWhenLocked(Activity activity, boolean value) {
        activity.setShowWhenLocked(value);
    }
}
