package com.jz.jxzteacher.common;

import android.app.Application;
import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.jz.jxzteacher.common.config.CrashHandler;
import com.zjw.des.views.loaderview.Gloading;

import timber.log.Timber;

/**
 * The context is set first, before Constants, LocalSetting or AppDatabase are touched.
 */
public class TApplication extends Application {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        CrashHandler.Companion.init(this);
        ToastUtils.init(this);
        Gloading.initDefault(android.widget.ProgressBar::new);
        Timber.plant(new Timber.DebugTree());
    }
}
