// Stand-in for the private base library com.zjw.des: a loading page laid over an activity's content.
package com.zjw.des.views.loaderview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class Gloading {

    /** Builds the view shown while a page loads. */
    public interface Adapter {
        View getLoadingView(Context context);
    }

    private static Gloading sDefault;
    private final Adapter adapter;

    private Gloading(Adapter adapter) {
        this.adapter = adapter;
    }

    /** Installs the loading view used by getDefault(); without it a centred ProgressBar is used. */
    public static void initDefault(Adapter adapter) {
        sDefault = new Gloading(adapter);
    }

    public static Gloading getDefault() {
        if (sDefault == null) {
            sDefault = new Gloading(context -> {
                FrameLayout frame = new FrameLayout(context);
                frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return frame;
            });
        }
        return sDefault;
    }

    /** Wraps the activity's content view (android.R.id.content). */
    public Holder wrap(Activity activity) {
        return new Holder(adapter, activity.findViewById(android.R.id.content));
    }

    public static class Holder {
        private final Adapter adapter;
        private final ViewGroup content;
        private View loadingView;

        Holder(Adapter adapter, ViewGroup content) {
            this.adapter = adapter;
            this.content = content;
        }

        /** Covers the content with the loading view; it takes the touches meant for the page. */
        public void showLoading() {
            if (loadingView == null) {
                loadingView = adapter.getLoadingView(content.getContext());
                loadingView.setClickable(true);
                content.addView(loadingView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
        }

        public void dismiss() {
            if (loadingView != null) loadingView.setVisibility(View.GONE);
        }
    }
}
