/*
 * Opens H5Activity with a title and a stub-server URL in its extras. It checks that the navigation
 * bar shows the title, that the WebView loads the URL and that the WebView never allows mixed
 * content. A link followed inside the page must be taken over by the activity's WebViewClient,
 * which returns true and loads the link in the same WebView.
 */
package com.jz.jxzteacher.mine

import android.content.Intent
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.R
import com.jz.jxzteacher.ui.web.H5Activity
import com.zjw.des.views.NavigationBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class H5Test : AppTest() {

    @Test
    fun showsTheTitleAndLoadsTheUrlAndItsLinksInItsWebView() {
        val url = server.baseUrl() + "files/seed/work-101.png"
        val intent = Intent(app, H5Activity::class.java).putExtra("intent_title", "用户协议").putExtra("intent_url", url)
        val h5 = Robolectric.buildActivity(H5Activity::class.java, intent).setup().get()
        // The test expects the title TextView at child index 1 of the NavigationBar.
        assertEquals("用户协议", (h5.findViewById<NavigationBar>(R.id.navbar).getChildAt(1) as TextView).text)
        val web = shadowOf(h5.findViewById<WebView>(R.id.webview))
        assertEquals(url, web.lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, h5.findViewById<WebView>(R.id.webview).settings.mixedContentMode)

        val link = server.baseUrl() + "files/seed/work-102.png"
        // true means the client handled the navigation itself, and lastLoadedUrl then shows that
        // it loaded the link.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(h5.findViewById(R.id.webview), link))
        assertEquals(link, web.lastLoadedUrl)
    }
}
