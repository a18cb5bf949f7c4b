/*
 * Tests the mine tab and the profile editor against the stub server's first teacher. openMineTab
 * signs in and shows the mine tab. openEdit taps the info row and starts EditMineInfoActivity with
 * the intent the tab started. pickAvatar goes through the avatar dialog and answers the picture
 * selector's listener with a compressed file. saveName types a new nickname and saves. The tests
 * check the shown profile, that a new avatar and name reach the server and flow back to the tab,
 * and that an avatar over 2 MB is refused while the stored avatar stays the same.
 */
package com.jz.jxzteacher.mine

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.R
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.main.mine.MineFragment
import com.jz.jxzteacher.ui.main.mine.edit.EditMineInfoActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class MineTest : AppTest() {

    /**
     * Set by openMineTab and then used to read the activities it starts, so openMineTab must run
     * before openEdit.
     */
    private lateinit var main: MainActivity

    private fun openMineTab(): View {
        grantAll()
        signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbt_main_mine).performClick()
        idle()
        return main.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun mineTabShowsTheTeachersAvatarNameCountsAndVersion() {
        val mine = openMineTab()
        // The name appearing marks the profile as loaded; the counts and version are read after
        // it.
        waitUntil { mine.text(R.id.mine_name_tv) == "王老师" }
        assertEquals("26", mine.text(R.id.mine_work_num_tv))
        assertEquals("8", mine.text(R.id.mine_reviews_num_tv))
        assertEquals("15", mine.text(R.id.mine_to_reviews_num_tv))
        assertEquals("-V1.4.1版本-", mine.text(R.id.version_tv))
        waitUntil { mine.findViewById<ImageView>(R.id.mine_avatar_mt_iv).drawable != null }
    }

    private fun openEdit(mine: View): EditMineInfoActivity {
        mine.findViewById<View>(R.id.mine_info_ll).performClick()
        // peekNextStartedActivity leaves the intent queued, so a test can still take it with
        // nextStartedActivity to deliver the editor's result.
        val edit = Robolectric.buildActivity(EditMineInfoActivity::class.java, shadowOf(main).peekNextStartedActivity()).setup().get()
        waitUntil { edit.window.decorView.text(R.id.edit_mine_origin_name_tv) == "王老师" }
        return edit
    }

    /** Picks [bytes] as the new avatar in the gallery, which hands back the picked (and compressed) image. */
    private fun pickAvatar(edit: EditMineInfoActivity, bytes: ByteArray) {
        edit.findViewById<View>(R.id.edit_mine_avatar_mt_iv).performClick()
        idle()
        edit.supportFragmentManager.findFragmentByTag("ChangeAvatarDialog")!!.requireView()
            .findViewById<View>(R.id.select_photo_tv).performClick()
        idle()
        val image = File(app.cacheDir, "avatar.png").apply { writeBytes(bytes) }
        // Calling the selector's static listener delivers the pick as the gallery would;
        // isCompressed makes compressPath the file the app uses.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            isCompressed = true
            compressPath = image.path
        }))
        idle()
    }

    private fun saveName(edit: EditMineInfoActivity) {
        edit.findViewById<EditText>(R.id.edit_mine_rename_tv).setText("王小明老师")
        edit.findViewById<View>(R.id.edit_mine_save_tv).performClick()
        waitUntil { edit.isFinishing }
    }

    private fun teacher() = server.data().getAsJsonArray("teachers")[0].asJsonObject

    @Test
    fun newAvatarAndNicknameAreSavedAndReturnedToTheMineTab() {
        val mine = openMineTab()
        val edit = openEdit(mine)
        // The intent that opened the editor, kept so its result can be sent back to MainActivity.
        val request = shadowOf(main).nextStartedActivity
        pickAvatar(edit, File("src/main/res/mipmap/ic_launcher.png").readBytes())
        waitUntil { edit.findViewById<View>(R.id.edit_mine_save_tv).isEnabled } // the new avatar is uploaded
        saveName(edit)

        val teacher = teacher()
        synchronized(server) {
            assertEquals("王小明老师", teacher["nick_name"].asString)
            // The stored avatar must be a new .png under files/upload on the stub server.
            assertTrue(teacher["avatar"].asString.matches(Regex("${server.baseUrl()}files/upload/\\w+\\.png")))
        }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // Delivering the editor's result to MainActivity is what brings the new name into the mine
        // tab.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("王小明老师", mine.text(R.id.mine_name_tv))
    }

    @Test
    fun avatarOverTwoMegabytesIsRefusedAndNotUploaded() {
        val edit = openEdit(openMineTab())
        // The value the stored avatar must still equal after the name is saved.
        val avatar = server.baseUrl() + "files/" + teacher()["avatar"].asString // as the app shows it
        // 2100 KB is above 2 MB (2048 KB), so the pick must be refused.
        pickAvatar(edit, ByteArray(2100 * 1024))
        assertEquals("上传头像失败", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2_000) // an upload, had one started, is answered by now
        idle()
        saveName(edit)
        synchronized(server) {
            assertEquals("王小明老师", teacher()["nick_name"].asString)
            assertEquals(avatar, teacher()["avatar"].asString)
        }
    }
}
