/*
 * Base presenter that tracks RxJava subscriptions in one CompositeDisposable, so that unsubscribe
 * can drop all of them together. uploads splits the given paths into existing local files and
 * everything else. Only the local files go to UpLoadPhotoUtil. The caller's listener then gets one
 * merged result list, or the failure message.
 */
package com.jz.jxzteacher.common.base.basepresenter

import com.jz.jxzteacher.model.UpLoadResultBean
import com.jz.jxzteacher.utils.UpLoadPhotoUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File

abstract class BasePresenter : BaseCPresenter {

    private val mDisposables: CompositeDisposable = CompositeDisposable()

    override fun subscribe() {

    }

    override fun unsubscribe() {
        // clear() disposes every tracked subscription but leaves the container usable, so the
        // presenter can add subscriptions again after unsubscribe.
        mDisposables.clear()
    }

    fun addCompositeDisposable(disposable: Disposable?) {
        // A null disposable is silently ignored.
        disposable?.let {
            mDisposables.add(it)
        }
    }

    /**
     * 多图上传
     */
    fun uploads(
        strings: List<String>,
        onUploadListListener: UpLoadPhotoUtil.OnUploadListListener
    ) {
        val resultList = mutableListOf<UpLoadResultBean>()
        val uploadList = mutableListOf<UpLoadResultBean>()
        for (str in strings) {
            val resultBean = UpLoadResultBean()
            resultBean.file_path = str
            // Paths that are not existing regular files are passed through unchanged in resultList
            // and never uploaded.
            if (File(str).isFile) {
                uploadList.add(resultBean)
            } else {
                resultList.add(resultBean)
            }
        }
        // With nothing to upload, the listener is called synchronously with the pass-through
        // entries; an empty input list yields an empty success list.
        if (uploadList.size == 0) {
            onUploadListListener.uploadSuccess(resultList)
            return
        }
        val images: MutableList<String> = mutableListOf()
        for (upLoadResultBean in uploadList) {
            images.add(upLoadResultBean.file_path)
        }
        addCompositeDisposable(
            UpLoadPhotoUtil.newInstance().setOnUploadListListener(object : UpLoadPhotoUtil.OnUploadListListener{
                override fun uploadSuccess(results: List<UpLoadResultBean>) {
                    // Pass-through entries come first and uploaded results follow, so order can
                    // differ from the input. For example, input ["/sdcard/a.jpg", "x"] where only
                    // the first is a file returns [x, uploaded a.jpg].
                    resultList.addAll(results)
                    onUploadListListener.uploadSuccess(resultList)
                }

                override fun uploadFailure(msg: String) {
                    onUploadListListener.uploadFailure(msg)
                }

            }).upLoadFile(images)
        )

    }

}
