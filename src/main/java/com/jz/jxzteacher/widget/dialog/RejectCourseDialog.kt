/*
 * Loads reject reasons from the server when the view is created and shows them as a single-choice
 * list with the first one preselected. On confirm, it passes the checked reason to clickListener.
 * Selection is held in each bean's isCheck flag, which the item click changes and the adapter
 * reads when binding. The request is tracked in a CompositeDisposable that is disposed in
 * onDestroyView.
 */
package com.jz.jxzteacher.widget.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseDialog
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.RejectReasonBean
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap

class RejectCourseDialog : BaseDialog() {

    companion object {

        fun newInstance(): RejectCourseDialog {
            return RejectCourseDialog()
        }

    }

    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing cancels the reason request if it is still in flight, so a late response does
        // not touch a destroyed view.
        disposables.dispose()
        disposables.clear()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_reject_course
    }

    interface OnClickListener {

        fun onSelectBean(reasonBean: RejectReasonBean)
    }


    override fun initView(view: View) {

        requireView().findViewById<TextView>(R.id.dialog_tips_confirm_tv).setOnClickListener {
            dismiss()
            // If the list never loaded, for example after an error, no bean is checked and the
            // listener is not called.
            val bean = datas.firstOrNull { v -> v.isCheck }
            if (bean != null) {
                clickListener?.onSelectBean(bean)
            }
        }
        requireView().findViewById<TextView>(R.id.dialog_tips_cancel_tv).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.dialog_close_iv).setOnClickListener {
            dismiss()
        }

        disposables.add(
            Http.httpMainService.getRejectReasonList(
                HashMap<String, Any>()
            )
                .compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<List<RejectReasonBean>>() {

                    override fun onSuccess(t: List<RejectReasonBean>) {
                        // The list is replaced rather than appended to. The first reason is
                        // checked by default, so [A, B, C] starts with A selected, while an empty
                        // list leaves nothing checked.
                        datas.clear()
                        datas.addAll(t)
                        datas.firstOrNull()?.isCheck = true
                        // The adapter is created only after data arrives, so the RecyclerView has
                        // none until the request succeeds.
                        initAdapter()
                    }

                    override fun onError(e: ApiException) {
                        showToast(e.msg)
                    }

                })
        )


    }

    private var adapter: RejectReasonAdapter? = null

    /**
     * Holds the loaded reasons. Each bean's isCheck is the selection that confirm and the item
     * click read.
     */
    private val datas:MutableList<RejectReasonBean> = mutableListOf()

    private fun initAdapter(){
        adapter = RejectReasonAdapter(datas)
        // This keeps one reason checked by unchecking the current one before checking the tapped
        // one. For example, with A checked, tapping position 2 sets A false and C true, then
        // rebinds every row.
        adapter?.setOnItemClickListener { adapter, view, position ->
            datas.firstOrNull { v-> v.isCheck }?.isCheck = false
            datas[position].isCheck = true
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<RecyclerView>(R.id.reject_course_reason_rv).adapter = adapter
    }


    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }


    /**
     * When this is null, confirm only dismisses.
     */
    var clickListener: OnClickListener? = null


}
