// Stand-in for com.hjq.toast (not served by a registry): shows plain Android toasts.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application sApplication;
    private static Handler sMainHandler;

    private ToastUtils() {
    }

    /** Must be called once, from Application.onCreate, before any show. */
    public static void init(Application application) {
        sApplication = application;
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    /** Shows text as a short toast on the main thread, from any thread. */
    public static void show(CharSequence text) {
        if (sApplication == null) throw new IllegalStateException("ToastUtils.init(Application) was not called");
        Runnable showIt = () -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) showIt.run();
        else sMainHandler.post(showIt);
    }
}
