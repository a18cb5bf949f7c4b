package com.jz.jxzteacher.upload

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.rx.CommonTransformer
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.widget.dialog.TipsDialog
import kotlinx.android.synthetic.main.activity_upload_list.*
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File

/** Shared steps of the upload tests: hand a work over as confirm does, run the service as the system does. */
abstract class UploadCase : AppTest() {

    private var service: ServiceController<UploadManagerService>? = null
    private var startId = 0
    val dao get() = AppDatabase.instance.workDao()

    @Before
    fun signInFirst() = signIn()

    @After
    fun stopService() {
        service?.destroy()
    }

    /** Confirm's hand-over: an upload token for the file, then the work to the service. */
    fun handOver(id: String, badToken: Boolean = false, video: Boolean = true): WorkBean {
        val path = File(app.filesDir, "$id.mp4")
        if (video) javaClass.getResourceAsStream("/video/sample.mp4")!!.use { path.writeBytes(it.readBytes()) }
        val cover = File(app.filesDir, "${id}_cover.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val token = Http.httpBaseService.getUploadToken(hashMapOf<String, Any>("bucket" to "video", "key" to "$id.mp4"))
            .compose(CommonTransformer.getInstance<WorkBean>()).blockingFirst()
        val work = WorkBean(id = id, nickname = "小明", chapter_name = "第1课", token = if (badToken) "expired" else token.token,
            key = token.key, domain = token.domain, coverPath = cover.path, uploadVideoPath = path.path,
            flower_num = "3", submit_up_wall = 1)
        UploadManagerService.startUpload(app, work)
        return work
    }

    /** Delivers the intents sent to the service, creating it on the first as the system does. */
    fun deliver(): UploadManagerService {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            service = service?.withIntent(intent)?.startCommand(0, ++startId)
                ?: Robolectric.buildService(UploadManagerService::class.java, intent).create().startCommand(0, ++startId)
        }
        val s = service!!.get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UploadManagerService::class.java), s.onBind(null))
        return s
    }

    /** The app's stop (main's exit), carried out as the system does. */
    fun stop() {
        UploadManagerService.stop(app)
        checkNotNull(shadowOf(app).nextStoppedService)
        service!!.destroy()
        service = null
    }

    /** The system's part when the screen bound to the service has unbound. */
    fun unbound() {
        check(shadowOf(app).unboundServiceConnections.isNotEmpty())
        service!!.unbind()
    }

    fun status(id: String) = dao.getAllWorks().blockingFirst().firstOrNull { it.id == id }?.upload_status

    fun serverWork(id: String): JsonObject =
        server.data().getAsJsonArray("works").map { it.asJsonObject }.first { it["id"].asString == id }

    fun openList(intent: Intent? = null) = launch(UploadListActivity::class.java, intent)

    fun UploadListActivity.tab(i: Int) = (view_pager.mTab.getChildAt(i) as TextView).text.toString()

    fun UploadListActivity.rows(i: Int): RecyclerView = fragments[i].requireView().findViewById(R.id.upload_rv)

    /** Confirms the tips dialog that [fm] shows. */
    fun confirm(fm: FragmentManager) {
        idle()
        tap(fm.fragments.filterIsInstance<TipsDialog>().single().requireView().findViewById(R.id.dialog_tips_confirm_tv))
        idle()
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
