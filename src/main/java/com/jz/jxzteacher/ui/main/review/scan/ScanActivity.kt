/*
 * Scans a QR code with the rear camera or from one gallery image, vibrates when a code is found,
 * and opens the student work screen for the woks_id the code carries. Each use looks up the
 * ZXingView in the layout by id. onStart starts the camera preview and recognition, onStop stops
 * them, and onDestroy releases the view. The camera path and the gallery path both end in
 * onScanQRCodeSuccess, which finishes the activity whether the code is accepted or refused.
 */
package com.jz.jxzteacher.ui.main.review.scan

import android.os.Build
import android.os.Vibrator
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.gyf.immersionbar.ktx.immersionBar
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.model.ScanBean
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.mine.work.StudentWorkActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zjw.des.utils.GlideEngine

/**
 * 扫一扫
 */
class ScanActivity : BaseActivity<ScanPresenter>(), ScanView, QRCodeView.Delegate {

    override fun getLayout(): Int {
        return R.layout.activity_scan
    }

    override fun loadPresenter(): ScanPresenter {
        return ScanPresenter(this)
    }

    override fun initViewAndData() {
        immersionBar()
        // Registering this activity as the delegate sends results from both the camera and
        // decodeQRCode to onScanQRCodeSuccess, and camera failures to onScanQRCodeOpenCameraError.
        findViewById<ZXingView>(R.id.scan_zxing_view).setDelegate(this)
        findViewById<ImageView>(R.id.scan_close_iv).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.scan_choose_img_iv).setOnClickListener {
            // Opens the gallery for a single image, with compression on and no camera entry; the
            // chosen file is decoded in place of the live preview.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCompress(true)
                .isEnableCrop(false)
                .freeStyleCropEnabled(true)
                .isCamera(false)
                .isAndroidQTransform(true)
                .isWeChatStyle(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // Picks one readable path per item: the compressed copy when compression
                        // ran, otherwise the Android Q transformed path on API 29 and above,
                        // otherwise the raw path.
                        val list = result.map {
                            if (it.isCompressed) {
                                it.compressPath
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    it.androidQToPath
                                } else {
                                    it.path
                                }
                            }
                        }
                        findViewById<ZXingView>(R.id.scan_zxing_view).startSpotAndShowRect()
                        // Only the first path is decoded; an empty list passes null to
                        // decodeQRCode.
                        findViewById<ZXingView>(R.id.scan_zxing_view).decodeQRCode(list.firstOrNull())
                    }

                    // Nothing is done on cancel; onStart restarts the camera scan when this screen
                    // comes back to the foreground.
                    override fun onCancel() {
                    }
                })
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.scan_zxing_view).startCamera() // 打开后置摄像头开始预览，但是并未开始识别
        findViewById<ZXingView>(R.id.scan_zxing_view).startSpotAndShowRect() // 显示扫描框，并且开始识别
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.scan_zxing_view).stopCamera() // 关闭摄像头预览，并且隐藏扫描框
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.scan_zxing_view).onDestroy() // 销毁二维码扫描控件
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Vibration happens before validation, so refused codes vibrate as well.
        vibrate()
        // A code is accepted only if its text contains all of "jxz", "app" and "woks_id"; these
        // are substring checks, so the text is then parsed as JSON into ScanBean, and text that is
        // not JSON is refused too.
        if (result == null||!(result.contains("jxz")&&result.contains("app")&&result.contains("woks_id"))) {
            showToast("当前二维码不符合要求")
        } else {
            val gson = Gson()
            // A JSON syntax error becomes null, which shows the same toast as a failed substring
            // check.
            val bean = try { gson.fromJson(result, ScanBean::class.java) } catch (e: JsonSyntaxException) { null }
            // The screen finishes right after this call, so it does not stay open for the
            // TYPE_FROM_SCAN start.
            if (bean == null) showToast("当前二维码不符合要求") else StudentWorkActivity.start(this,WorkBean(bean.woks_id),StudentWorkActivity.TYPE_FROM_SCAN)
        }
        // This runs on every path, so a single scan closes the screen, and a refused code means
        // reopening it to try again.
        finish()
    }

    /**
     * Changes in brightness are ignored here.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    /**
     * After a camera error the screen stays open, unlike after a decoded result.
     */
    override fun onScanQRCodeOpenCameraError() {
        showToast( "扫描失败")
    }

    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 200 milliseconds, which needs the VIBRATE permission.
        vibrator.vibrate(200)
    }
}
