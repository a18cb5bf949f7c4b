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
import java.io.File

class MineTest : AppTest() {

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
        waitUntil { mine.text(R.id.mine_name_tv) == "王老师" }
        assertEquals("26", mine.text(R.id.mine_work_num_tv))
        assertEquals("8", mine.text(R.id.mine_reviews_num_tv))
        assertEquals("15", mine.text(R.id.mine_to_reviews_num_tv))
        assertEquals("-V1.4.1版本-", mine.text(R.id.version_tv))
        waitUntil { mine.findViewById<ImageView>(R.id.mine_avatar_mt_iv).drawable != null }
    }

    @Test
    fun newAvatarAndNicknameAreSavedAndReturnedToTheMineTab() {
        val mine = openMineTab()
        mine.findViewById<View>(R.id.mine_info_ll).performClick()
        val request = shadowOf(main).nextStartedActivity
        val edit = Robolectric.buildActivity(EditMineInfoActivity::class.java, request).setup().get()
        waitUntil { edit.window.decorView.text(R.id.edit_mine_origin_name_tv) == "王老师" }

        edit.findViewById<View>(R.id.edit_mine_avatar_mt_iv).performClick()
        idle()
        edit.supportFragmentManager.findFragmentByTag("ChangeAvatarDialog")!!.requireView()
            .findViewById<View>(R.id.select_photo_tv).performClick()
        idle()
        // the gallery's part: it hands back the picked (and compressed) image
        val image = File(app.cacheDir, "avatar.png").apply { writeBytes(File("src/main/res/mipmap/ic_launcher.png").readBytes()) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            isCompressed = true
            compressPath = image.path
        }))
        val save = edit.findViewById<View>(R.id.edit_mine_save_tv)
        waitUntil { save.isEnabled } // the new avatar is uploaded
        edit.findViewById<EditText>(R.id.edit_mine_rename_tv).setText("王小明老师")
        save.performClick()
        waitUntil { edit.isFinishing }

        val teacher = server.data().getAsJsonArray("teachers")[0].asJsonObject
        synchronized(server) {
            assertEquals("王小明老师", teacher["nick_name"].asString)
            assertTrue(teacher["avatar"].asString.matches(Regex("${server.baseUrl()}files/upload/\\w+\\.png")))
        }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("王小明老师", mine.text(R.id.mine_name_tv))
    }
}
