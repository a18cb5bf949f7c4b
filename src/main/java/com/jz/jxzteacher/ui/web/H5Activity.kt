/*
 * Shows a web page in a WebView. The page title and address come from the launching intent's
 * extras. A loading page covers the view until the WebView reports a finished page, and each link
 * followed is loaded again in the same view. The presenter and view it is paired with add no
 * behaviour.
 */
package com.jz.jxzteacher.ui.web

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_h5.*

class H5Activity : BaseActivity<H5Presenter>(), H5View {
    override fun loadPresenter(): H5Presenter {
        return H5Presenter(this)
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled")
    override fun initViewAndData() {
        // The title is read and set on the navigation bar before the page starts loading.
        val title = intent.getStringExtra("intent_title").toString()
        setNavBarTitle(title)
        val url = intent.getStringExtra("intent_url").toString()
        showLoadingPage()
        webview.loadUrl(url)
        webview.webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps each navigation inside this WebView
            // instead of letting the system hand it elsewhere.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                webview.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // This runs for every finished page, not only the first, so each completed load
                // hides the loading page.
                super.onPageFinished(view, url)
                dismissLoadingPage()
            }
        }
        setting()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setting() {
        val webSettings = webview.settings
        // JavaScript, DOM storage and the database API are all switched on, so pages can keep data
        // between visits.
        webSettings.javaScriptEnabled = true
        //默认编码
        webSettings.defaultTextEncodingName = "utf-8"
        //设置UA
        webSettings.userAgentString = webSettings.userAgentString + " jianzhikj"
        // https页面不加载http内容
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webSettings.useWideViewPort = true
        //设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.useWideViewPort = true
        // With a wide viewport, overview mode zooms pages out so their full width fits the screen.
        webSettings.loadWithOverviewMode = true
        //允许访问文件
        webSettings.allowFileAccess = true
        //支持缩放
        webSettings.setSupportZoom(true)
        //支持通过JS打开新的窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //设置文本缩放
        webSettings.textSize = WebSettings.TextSize.NORMAL
        //不加载缓存内容
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 开启 DOM storage API 功能
        webSettings.domStorageEnabled = true
        //设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        webSettings.databaseEnabled = true

        // The database files go under the app's cache directory.
        webSettings.databasePath = applicationContext.cacheDir.absolutePath
    }

    override fun getLayout(): Int {
        return R.layout.activity_h5
    }

}
