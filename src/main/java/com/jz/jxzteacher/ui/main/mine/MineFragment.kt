package com.jz.jxzteacher.ui.main.mine

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.TApplication
import com.jz.jxzteacher.common.base.BaseFragment
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.model.TeacherBean
import com.jz.jxzteacher.ui.login.LoginMainActivity
import com.jz.jxzteacher.ui.main.mine.edit.EditMineInfoActivity
import com.jz.jxzteacher.ui.main.mine.student.MineStudentActivity
import com.jz.jxzteacher.utils.DebugUtils
import com.jz.jxzteacher.widget.dialog.ExitDialog
import com.jz.jzkjapp.extension.onClick
import com.zjw.des.extension.load
import com.zjw.des.extension.startAct
import com.zjw.des.extension.startActForResult
import com.zjw.des.utils.SystemUtil
import kotlin.jvm.JvmStatic

class MineFragment : BaseFragment<MinePresenter>(), MineView {

    override fun loadPresenter(): MinePresenter = MinePresenter(this)

    override fun initViewAndData() {
        initListener()
        // For versionName "1.2.0" this shows "-V1.2.0版本-".
        requireView().findViewById<TextView>(R.id.version_tv).text = "-V${SystemUtil.getAppVersionInfo(TApplication.getContext()).versionName}版本-"
        mPresenter.getTeacherInfo()

    }

    private fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.mine_student_ll).run {
            setOnClickListener {
                startAct(MineStudentActivity::class.java)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.mine_info_ll).run {
            setOnClickListener {
                // 9527 must match the request code checked in onActivityResult.
                startActForResult(EditMineInfoActivity::class.java,9527)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.mine_logout_ll).run {
            setOnClickListener {
                val dialog = ExitDialog.newInstance()
                dialog.callback = object :ExitDialog.Callback{
                    override fun onLogout() {
                        // Local settings are cleared before opening login, then the host activity
                        // is finished.
                        LocalSetting.clear()
                        dialog.startAct(LoginMainActivity::class.java)
                        dialog.activity?.finish()
                    }
                }
                dialog.show(childFragmentManager)

            }
        }

        // Tapping the version label opens the environment switcher.
        requireView().findViewById<TextView>(R.id.version_tv).setOnClickListener {
            DebugUtils.switcherEnvironment(childFragmentManager)
        }
        requireView().findViewById<ShapeableImageView>(R.id.mine_avatar_mt_iv).onClick {
        }

    }


    override fun getLayout() = R.layout.fragment_mine

    companion object {

        @JvmStatic
        fun newInstance() =
            MineFragment()
    }


    /**
     * MainActivity switches tabs by hide/show, so this is what refreshes the profile each time the
     * tab is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden ){
            mPresenter.getTeacherInfo()
        }
    }


    /**
     * Last profile fetched or returned from editing; it stays null until the first one arrives.
     */
    private var teacherBean : TeacherBean?=null
    override fun onTeacherInfoSuccess(teacherBean: TeacherBean) {
        this.teacherBean = teacherBean
        refreshUI()

    }

    private fun refreshUI() {
        requireView().apply {
            // A null bean or null field leaves that view empty.
            findViewById<ShapeableImageView>(R.id.mine_avatar_mt_iv).load(teacherBean?.avatar)
            findViewById<TextView>(R.id.mine_name_tv).text = teacherBean?.nick_name
            findViewById<TextView>(R.id.mine_work_num_tv).text = teacherBean?.stat?.total_works
            findViewById<TextView>(R.id.mine_reviews_num_tv).text = teacherBean?.stat?.total_comment
            findViewById<TextView>(R.id.mine_to_reviews_num_tv).text = teacherBean?.stat?.total_un_comment

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 9527){
            // The edit screen returns the updated bean under "intent_info". A missing extra leaves
            // teacherBean null and blanks the fields.
            this.teacherBean =  data?.getParcelableExtra("intent_info")
            refreshUI()

        }
    }

}
