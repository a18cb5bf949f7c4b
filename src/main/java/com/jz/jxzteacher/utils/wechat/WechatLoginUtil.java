/*
 * Starts a WeChat authorization login and passes the returned authorization code to a
 * caller-supplied listener. login registers a broadcast receiver for a configured action and then
 * sends a SendAuth request through the WeChat SDK. The result arrives later as a broadcast: its
 * "errorCode" extra decides success or failure, and on success the "intent_info" extra is parsed
 * as JSON. The shared instance holds only the most recent listener, and the receiver unregisters
 * itself after the first broadcast it gets.
 */
package com.jz.jxzteacher.utils.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.gson.Gson;
import com.jz.jxzteacher.common.config.Constants;
import com.jz.jxzteacher.common.config.RunEnvironmentConfig;
import com.jz.jxzteacher.model.WxLoginBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatLoginUtil {
    private static WechatLoginUtil wechatLoginUtil;

    /**
     * Returns one shared instance, creating it on the first call.
     */
    public static WechatLoginUtil newInstance() {
        if (wechatLoginUtil == null) {
            wechatLoginUtil = new WechatLoginUtil();
        }
        return wechatLoginUtil;
    }


    private LoginResultListener loginResultListener = null;


    public interface LoginResultListener {
        /**
         * 登录成功
         */
        void onSuccess(String code);
        /**
         * 登录失败
         */
        void onFailure();
    }


    /**
     * Registers the receiver before sending the request so it is ready for the reply broadcast.
     * Calling login again replaces the stored listener.
     */
    public void login(Context context, LoginResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.INSTANCE.getINTENT_ACTION_WECHAT());
        // On API 33 and above, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from
        // reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, intentFilter);
        }

        IWXAPI api = WXAPIFactory.createWXAPI(context, RunEnvironmentConfig.getWechatAppId());
        api.registerApp(RunEnvironmentConfig.getWechatAppId());
        SendAuth.Req req = new SendAuth.Req();
        // The scope requests user-info authorization. The state value is sent but never checked in
        // the reply.
        req.scope = "snsapi_userinfo";
        req.state = "test";
        api.sendReq(req);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String errorCode = intent.getStringExtra("errorCode");
            if (action.equals(Constants.INSTANCE.getINTENT_ACTION_WECHAT())) {
                // Only the exact string "0" counts as success. Any other value, including a
                // missing extra, calls onFailure.
                if ("0".equals(errorCode)) {
                    WxLoginBean wxLoginBean = new Gson().fromJson(intent.getStringExtra("intent_info"), WxLoginBean.class);
                    if (loginResultListener != null) {
                        loginResultListener.onSuccess(wxLoginBean.getCode());
                    }
                } else {
                    if (loginResultListener != null) {
                        loginResultListener.onFailure();
                    }
                }
            }
            // Unregistering after any delivered broadcast means each login call handles a single
            // result. The catch absorbs the exception thrown when the receiver is no longer
            // registered.
            try {
                context.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
