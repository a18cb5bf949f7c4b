/*
 * Drives a manual upload flow. On start it parses a fixed JSON work into workBean and asks the
 * presenter for uploading works, whose ids are then printed into content_tv. selectVideo asks for
 * an upload token for "test.mp4". The success callback renames the returned bean with an
 * incremented id and opens a chooser. Picking a gallery video starts UploadManagerService, while
 * recording goes through RecordActivity. insert forwards to the presenter, and shareToWechat sends
 * a WeChat mini-program card.
 */
package com.jz.jxzteacher.test

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.common.config.RunEnvironmentConfig
import com.jz.jxzteacher.extension.startAct
import com.jz.jxzteacher.extension.toByteArray
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.review.video.record.RecordActivity
import com.jz.jxzteacher.upload.UploadManagerService
import com.jz.jxzteacher.widget.dialog.ChooseVideoDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zjw.des.utils.GlideEngine
import io.reactivex.functions.Consumer

private const val TAG = "TestActivity"
private const val REQUEST_TAKE_GALLERY_VIDEO = 100

/**
 * Implements TestView, so the presenter reports token, uploading-list and failure results back
 * through the overrides below.
 */
class TestActivity : BaseActivity<TestPresenter>(), TestView{

    companion object {
        /**
         * A null context does nothing; otherwise the id travels as the intent_id extra that
         * initViewAndData reads.
         */
        fun start(ctx: Context?, workId: Int) {
            ctx?.let {
                val bundle = Bundle()
                bundle.putInt("intent_id", workId)
                it.startAct(TestActivity::class.java, bundle)
            }
        }
    }

    // 作品id
    private var workId = 436

    override fun onFail(msg: String) {
    }

    override fun initViewAndData() {
        workBean = Gson()
            .fromJson(
                "{\n" +
                        "    \"id\": 436,\n" +
                        "    \"user_id\": 3785735,\n" +
                        "    \"image\": \"http://cdn.example/front/sample.png\",\n" +
                        "    \"avatarurl\": \"https://thirdwx.qlogo.cn/mmopen/vi_32/exampleavatar/132\",\n" +
                        "    \"nickname\": \"test25\",\n" +
                        "    \"baby_gender\": 0,\n" +
                        "    \"create_time\": \"2020-11-10 22:17:11\",\n" +
                        "    \"chapter_name\": \"穿搭技巧 | 苹果型身材—穿对廓形的苹果型人更苗条\",\n" +
                        "    \"course_name\": \"简小知写字课低价课-小程序学习环境\",\n" +
                        "    \"comment_status\": 0,\n" +
                        "    \"service_status\": 2,\n" +
                        "    \"term_id\": \"第4期\",\n" +
                        "    \"is_up_wall\": 0,\n" +
                        "    \"upload_status\": 3\n" +
                        "}",
                WorkBean::class.java)
        // Read after workBean is set, so the bean is set from the JSON sample whatever id was passed
        // in.
        workId = intent.getIntExtra("intent_id", workId)
        // 获取正在上传中的作品
        mPresenter.getUploadingWorks()
    }

    /**
     * workId is incremented before use, so with the default 436 the first bean gets id "437" and
     * the next "438"; nickname and course_name repeat that id.
     */
    override fun onGetUploadTokenSuccess(bean: WorkBean) {
        workId++
        bean.id = workId.toString()
        bean.nickname = workId.toString()
        bean.course_name = workId.toString()
        bean.upload_status = 1
        bean.upload_continue = 0
        bean.flower_num = "3"
        bean.upload_key = "test_test"
        selectOrShootVideo(bean)
    }

    override fun onUploadingListSuccess(result: List<WorkBean>) {
        // Shows only the ids, in list form such as [437, 438].
        findViewById<TextView>(R.id.content_tv).text = result.map { it.id }.toString()
    }

    override fun getLayout(): Int = R.layout.activity_test

    override fun loadPresenter(): TestPresenter = TestPresenter(this)

    fun selectVideo(view: View) {
        // 获取上传授权，然后再进行上传
        mPresenter.getUploadToken("test.mp4")
    }

    /**
     * 选择或录制视频
     */
    @SuppressLint("CheckResult")
    private fun selectOrShootVideo(workBean: WorkBean) {
        val rxPermissions = RxPermissions(this)
        // RxPermissions combines all four results into one Boolean that is true only when every
        // permission is granted; a denial shows nothing.
        rxPermissions.request(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO)
            .subscribe(Consumer { granted: Boolean ->
                if (granted) {
                    val dialog = ChooseVideoDialog.newInstance()
                    dialog.callback = object : ChooseVideoDialog.Callback {
                        override fun onChooseLocalVideo() {
                            // The gallery is limited to one video between 10 seconds and 30 * 60 =
                            // 1800 seconds, with no compression, cropping or in-picker camera.
                            PictureSelector.create(this@TestActivity)
                                .openGallery(PictureMimeType.ofVideo())
                                .maxSelectNum(1)
                                .isCompress(false)
                                .videoMinSecond(10)
                                .videoMaxSecond(30 * 60)
                                .isEnableCrop(false)
                                .isCamera(false)
                                .isAndroidQTransform(false)
                                .isWeChatStyle(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .forResult(object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: List<LocalMedia>) {
                                        val paths = result.map { it.realPath }
                                        // An empty selection shows a toast on the dialog and
                                        // leaves the activity open.
                                        if (paths.isEmpty()) {
                                            dialog.showToast("选取视频出错")
                                        } else {
                                            workBean.localVideoPath = paths[0]
                                            // The same path serves as both the local and the
                                            // upload path; videoType 0 is the value
                                            // getUploadLocalPaths filters on.
                                            workBean.uploadVideoPath = paths[0]
                                            workBean.videoType = 0
                                            // 开始上传
                                            UploadManagerService.startUpload(this@TestActivity, workBean)
                                            // The activity closes right after the upload is handed
                                            // to the service.
                                            finish()
                                        }
                                    }

                                    override fun onCancel() {}
                                })
                        }

                        // Recording sets videoType 1 and passes the bean to RecordActivity,
                        // leaving this activity open.
                        override fun onRecordVideo() {
                            // 打开【录制】UI界面
                            workBean.videoType = 1
                            RecordActivity.start(this@TestActivity, workBean)
                        }
                    }
                    dialog.show(supportFragmentManager)
                }
            })
    }

    fun insert(view: View) {
        mPresenter.insert()
    }

    /**
     * Builds a mini-program message with a 150 pixel launcher-icon thumbnail and sends it to a
     * WeChat chat session; the app is registered with the same app id before sending.
     */
    fun shareToWechat(view: View) {
        val miniProgramObj = WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 小程序软件类型
        miniProgramObj.userName = "gh_placeholder"; // 小程序原始id
        miniProgramObj.path = "/pages/takeClassWorks/takeClassWorks?works_id=436"; //小程序页面路径
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = "作品详情";
        msg.description = "小程序消息Desc"
        msg.thumbData = getThumb()

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("miniProgram")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession

        val api = WXAPIFactory.createWXAPI(this, RunEnvironmentConfig.getWechatAppId())
        api.registerApp(RunEnvironmentConfig.getWechatAppId())
        api.sendReq(req)
    }

    private fun buildTransaction(type: String?): String {
        // A non-null type yields the type followed by the current milliseconds, such as
        // "miniProgram" then the digits; null yields the digits alone.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()

    }

    private fun getThumb(): ByteArray? {
        val thumb = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        // Scaled to 150 by 150 with filtering; the decoded original is then recycled and the
        // scaled copy converted to bytes.
        val result = Bitmap.createScaledBitmap(thumb, 150, 150, true)
        thumb.recycle()
        return result.toByteArray()
    }
}
