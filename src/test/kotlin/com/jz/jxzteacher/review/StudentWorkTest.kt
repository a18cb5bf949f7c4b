/*
 * Exercises the student work page. The page is opened either from a row of the review tab's
 * commented list, or directly with a WorkBean that carries only an id, in which case the page
 * loads the rest itself. One test follows a commented work through its comment, flowers, image
 * preview, comment video and share button, first without the chat app and then with it installed
 * under the certificate its SDK checks. The other test checks which panels show for works in
 * different states.
 */
package com.jz.jxzteacher.review

import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.view.View
import android.widget.TextView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.mine.work.StudentWorkActivity
import com.jz.jxzteacher.widget.view.FlowerLayout
import com.jz.jxzteacher.video.player.SimpleVideoPlayerActivity
import com.luck.picture.lib.PictureExternalPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StudentWorkTest : ReviewCase() {

    /**
     * The caller signs in first, then builds the intent with a bean that holds only the id.
     * Non-empty course text marks that the page has loaded the work.
     */
    private fun open(id: String): StudentWorkActivity {
        signIn()
        val page = launch(StudentWorkActivity::class.java, android.content.Intent(app, StudentWorkActivity::class.java).putExtra("intent_bean", WorkBean(id)))
        waitUntil { page.findViewById<TextView>(R.id.student_work_course_tv).text.isNotEmpty() }
        return page
    }

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE both read as hidden. Only the view's own
     * flag is checked, not its parents.
     */
    private fun StudentWorkActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun aCommentedWorkFromItsListRowShowsItsCommentAndSharesToWeChat() {
        val review = startMain()
        val commented = tab(review, 2)
        // The commented tab must hold all seven works before work 123's row can be found.
        waitUntil { commented.datas.size == 7 }
        tap(row(commented, "123"))
        val page = launch(StudentWorkActivity::class.java, shadowOf(review.requireActivity()).nextStartedActivity)
        waitUntil { page.findViewById<TextView>(R.id.student_work_student_nickname_tv).text == "朵朵" }
        assertEquals("第3课 我的家", page.findViewById<TextView>(R.id.student_work_chapter_tv).text)
        assertEquals(true, page.shown(R.id.student_work_comment_ctl) && page.shown(R.id.student_work_video_mtcv))
        assertEquals(false, page.shown(R.id.student_work_bottom_ll))
        // For work 123 the flower layout holds four child views.
        assertEquals(4, page.findViewById<FlowerLayout>(R.id.student_work_flower_layout).childCount)

        tap(page.findViewById<View>(R.id.student_work_content_iv))
        assertEquals(PictureExternalPreviewActivity::class.java.name, shadowOf(page).nextStartedActivity.target())
        tap(page.findViewById<View>(R.id.student_work_video_cover_iv))
        val video = shadowOf(page).nextStartedActivity
        assertEquals(SimpleVideoPlayerActivity::class.java.name, video.target())
        // The comment video's URL is resolved against the mock server's base URL.
        assertEquals(server.baseUrl() + "files/seed/comment-123.mp4", video.getStringExtra("intent_url"))

        // The share button is the third child of the navigation bar.
        val share = page.navigationBar.getChildAt(2)
        tap(share)
        assertNull(shadowOf(page).nextStartedActivity) // no WeChat: nothing happens
        // WeChat installed, signed with the certificate the SDK knows it by
        val cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        // The certificate is read by reflection from the SDK's private static field, so the
        // installed package always matches whatever the SDK checks for.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(cert))
        })
        tap(share)
        val toWeChat = shadowOf(page).nextStartedActivity
        assertEquals("com.tencent.mm", toWeChat.component!!.packageName)
        // The share title is built from the nickname and the chapter name, and the mini-program
        // path carries works_id for this work.
        assertEquals("朵朵的作品《第3课 我的家》", toWeChat.getStringExtra("_wxobject_title"))
        assertEquals("/pages/takeClassWorks/takeClassWorks?works_id=123", toWeChat.getStringExtra("_wxminiprogram_path"))
    }

    @Test
    fun aWorkShowsItsState() {
        var page = open("127") // teacher02's student
        // For this work both the bottom bar and the comment panel stay hidden.
        assertEquals(false, page.shown(R.id.student_work_bottom_ll) || page.shown(R.id.student_work_comment_ctl))

        // Work 101 has no comment yet: the bottom bar shows, while the comment panel and the share
        // button stay hidden.
        page = open("101")
        assertEquals(true, page.shown(R.id.student_work_bottom_ll))
        assertEquals(false, page.shown(R.id.student_work_comment_ctl) || page.navigationBar.getChildAt(2).visibility == View.VISIBLE)

        // Work 104 was rejected: the comment panel shows the rejection reason and the teacher's
        // name, with no video or flowers.
        page = open("104")
        assertEquals(true, page.shown(R.id.student_work_comment_ctl) && page.shown(R.id.student_work_reject_tips_tv))
        assertEquals(false, page.shown(R.id.student_work_video_mtcv) || page.shown(R.id.student_work_flower_layout))
        assertEquals("作品图片不清晰", page.findViewById<TextView>(R.id.student_work_reject_tips_tv).text)
        assertEquals("王老师", page.findViewById<TextView>(R.id.student_work_teacher_name_tv).text)
    }
}
