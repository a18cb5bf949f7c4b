/*
 * Lets a teacher change their nickname and avatar. On start the presenter fetches the current
 * teacher record. That record fills the avatar and original-name views and is kept in teacherBean
 * as the fallback for fields the user leaves alone. Taking or picking a photo uploads it and keeps
 * the returned server path in avatarUrl, while typing in the rename field updates editNickName.
 * Saving merges these with the fetched record and sends both values through the presenter. On
 * success the updated record goes back to the caller as the "intent_info" extra with RESULT_OK.
 */
package com.jz.jxzteacher.ui.main.mine.edit

import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.model.TeacherBean
import com.jz.jxzteacher.model.UpLoadResultBean
import com.jz.jxzteacher.utils.UpLoadPhotoUtil
import com.jz.jxzteacher.widget.dialog.ChangeAvatarDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zjw.des.extension.load
import com.zjw.des.utils.GlideEngine

class EditMineInfoActivity : BaseActivity<EditMineInfoPresenter>(), EditMineInfoView {

    /**
     * Set only by onTeacherInfoSuccess and null until that fetch returns, so a save tapped earlier
     * has no fallback values.
     */
    private var teacherBean: TeacherBean? = null

    /**
     * Latest text of the rename field; empty means the fetched nickname is used on save.
     */
    private var editNickName: String? = ""
    /**
     * Server path of a newly uploaded avatar; while empty the rename field alone decides whether
     * the save button is enabled.
     */
    private var avatarUrl: String? = ""

    override fun loadPresenter(): EditMineInfoPresenter {
        return EditMineInfoPresenter(this)
    }

    override fun initViewAndData() {
        setNavBarTitle("编辑个人信息")
        initListener()
        // The fetched record arrives later in onTeacherInfoSuccess, so the views start without the
        // current avatar and name.
        mPresenter.getTeacherInfo()
    }

    private fun initListener() {
        findViewById<ShapeableImageView>(R.id.edit_mine_avatar_mt_iv).setOnClickListener {
            val changeAvatar = ChangeAvatarDialog.newInstance()
            changeAvatar.callback = object : ChangeAvatarDialog.Callback {
                override fun onTakePhoto() {
                    PictureSelector.create(this@EditMineInfoActivity)
                        .openCamera(PictureMimeType.ofImage())//拍照还是拍视频
                        .maxSelectNum(1)
                        .isCompress(true)
                        .isEnableCrop(true)
                        .freeStyleCropEnabled(true)
                        .isWeChatStyle(true)
                        .isAndroidQTransform(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>) {
                                // Picks one local file per result: the compressed file if
                                // compression ran, otherwise the transformed copy on API 29 and
                                // later, otherwise the plain path.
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
                                // maxSelectNum(1) normally leaves a single path here; uploadAvatar
                                // only uses the first upload result.
                                uploadAvatar(list)
                            }

                            override fun onCancel() {
                            }
                        })
                }

                override fun onSelectPhoto() {
                    PictureSelector.create(this@EditMineInfoActivity)
                        .openGallery(PictureMimeType.ofImage())//图片还是视频
                        .maxSelectNum(1)
                        .isCompress(true)
                        .isEnableCrop(true)
                        .freeStyleCropEnabled(true)
                        .isCamera(false)
                        .isAndroidQTransform(true)
                        .isWeChatStyle(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>) {
                                // Same path choice as the camera branch above.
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
                                uploadAvatar(list)
                            }

                            override fun onCancel() {
                            }
                        })
                }
            }
            changeAvatar.show(supportFragmentManager)
        }
        findViewById<EditText>(R.id.edit_mine_rename_tv).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Once an avatar has been uploaded the button stays enabled whatever the text;
                // before that it is enabled only while the field is non-empty.
                if (avatarUrl.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.edit_mine_save_tv).isEnabled =
                        !(s.isNullOrEmpty())
                }
                editNickName = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<TextView>(R.id.edit_mine_save_tv)
            .setOnClickListener {
                // Missing fields fall back to the fetched record. For example, if only a new
                // avatar was uploaded and the field is empty, editNickName takes
                // teacherBean.nick_name, so the request still carries both values.
                if (editNickName.isNullOrEmpty()) {
                    editNickName = teacherBean?.nick_name
                }
                if (avatarUrl.isNullOrEmpty()) {
                    avatarUrl = teacherBean?.avatar
                }
                // If the fetch has not returned and a field is still empty, the tap does nothing
                // and shows no message.
                if (!editNickName.isNullOrEmpty() && !avatarUrl.isNullOrEmpty()) {
                    mPresenter.teacherEdit(editNickName!!, avatarUrl!!)
                }
            }
    }

    /**
     * Success puts the first result's file_path in avatarUrl, reloads the preview from it and
     * enables save. Failure only shows a toast and keeps the previous avatarUrl.
     */
    fun uploadAvatar(path: List<String>) {
        mPresenter.uploads(path, object : UpLoadPhotoUtil.OnUploadListListener {
            override fun uploadSuccess(results: MutableList<UpLoadResultBean>?) {
                // An empty or null result list makes avatarUrl null, so a later save falls back to
                // the fetched avatar.
                avatarUrl = results?.firstOrNull()?.file_path
                findViewById<ShapeableImageView>(R.id.edit_mine_avatar_mt_iv).load(avatarUrl)
                findViewById<TextView>(R.id.edit_mine_save_tv).isEnabled = true
            }

            override fun uploadFailure(msg: String?) {
                showToast("上传头像失败")
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_edit_mine_info
    }

    /**
     * Copies the submitted values into the fetched record so the caller receives the new nickname
     * and avatar without fetching again. The save click already replaced empty fields with the old
     * values, so unchanged fields stay as they were.
     */
    override fun onEditSuccess() {
        showToast("修改成功")
        editNickName?.let {
            teacherBean?.nick_name = it
        }
        avatarUrl?.let {
            teacherBean?.avatar = it
        }
        val intent = Intent().apply {
            putExtra("intent_info", teacherBean)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The rename field is not prefilled; the current name only goes to the separate original-name
     * view.
     */
    override fun onTeacherInfoSuccess(t: TeacherBean) {
        teacherBean = t
        findViewById<ShapeableImageView>(R.id.edit_mine_avatar_mt_iv).load(teacherBean?.avatar)
        findViewById<TextView>(R.id.edit_mine_origin_name_tv).text = teacherBean?.nick_name
    }
}
