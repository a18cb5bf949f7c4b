/*
 * Fills one row of a works list from a WorkBean, in one of two modes picked by the adapter-wide
 * type field. Fields common to both modes (work image, avatar, name, upload time, course, chapter,
 * term, gender icon) are bound first. Then the review branch shows comment and service status
 * badges and an action bar, while the upload branch shows upload status, progress and a close
 * button. BaseQuickAdapter reuses view holders, so each branch sets the visibility of every widget
 * it touches; this stops a row reused from another state or mode from keeping stale views.
 */
package com.jz.jxzteacher.ui.main.review.reviewlist

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.zjw.des.extension.getDp
import com.zjw.des.extension.load
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible

//列表类型：点评列表 / 上传列表
const val TYPE_REVIEW = 2
const val TYPE_UPLOAD = 1

class ReviewListAdapter(data: MutableList<WorkBean>) :
    BaseQuickAdapter<WorkBean, BaseViewHolder>(R.layout.item_review_list, data) {

    /**
     * Read by convert for every row, so all rows of one adapter share a mode. Any value other than
     * TYPE_REVIEW gets the upload layout. Changing it only affects rows bound afterwards, so rows
     * already on screen must be rebound to switch.
     */
    var type = TYPE_REVIEW

    override fun convert(holder: BaseViewHolder, item: WorkBean) {
        load(holder.getView<ImageView>(R.id.work_avatar_iv), item.image, 4)
        load(holder.getView<ImageView>(R.id.avatar_mtiv), item.avatarurl)
        holder.setText(R.id.name_tv, item.nickname)
        holder.setText(R.id.course_upload_time_tv, item.create_time)
        holder.setText(
                R.id.course_name_tv,
                context.getString(R.string.common_student_course, item.course_name)
        )
        holder.setText(
                R.id.course_section_tv,
                context.getString(R.string.student_course_section, item.chapter_name)
        )
        holder.setText(R.id.term_tv, item.term_id)

        // Only "1" and "2" show an icon; any other value hides it, so a reused row does not keep
        // the previous child's icon.
        when (item.baby_gender) {
            "2" -> {
                viewVisible(holder.getView(R.id.gender_iv))
                holder.getView<ImageView>(R.id.gender_iv)
                    .setImageResource(R.mipmap.ic_student_girl)
            }
            "1" -> {
                viewVisible(holder.getView(R.id.gender_iv))
                holder.getView<ImageView>(R.id.gender_iv).setImageResource(R.mipmap.ic_student_boy)
            }
            else -> viewGone(holder.getView(R.id.gender_iv))
        }

        // Both branches set the visibility of every mode-specific group and the padding of
        // content_ctl, because one holder may be bound in either mode or state.
        if (type == TYPE_REVIEW) {
            viewVisible(holder.getView(R.id.comment_status_view_group))
            viewGone(holder.getView(R.id.upload_view_group))
            viewGone(holder.getView(R.id.close_iv))
            viewVisible(holder.getView(R.id.detail_tv))

            //点评状态
            val commentStatus = holder.getView<TextView>(R.id.comment_status_tv)
            // Status "0" with upload_status 3 shows a red failure badge and a "重新点评" action; any
            // other "0" shows "未点评" with "拍摄点评". In both cases bottom_group is shown and
            // content_ctl loses its bottom padding. "1" and "2" hide the bar and give content_ctl
            // 10dp of bottom padding instead. Other values change none of these views.
            when (item.comment_status) {
                "0" -> {
                    //点评状态为未点评：根据上传状态判断是否显示为上传失败
                    if (item.upload_status == 3) {
                        commentStatus.text = "上传失败"
                        commentStatus.setBackgroundResource(R.drawable.rect_ffe7e7_r4)
                        commentStatus.setTextColor(context.resources.getColor(R.color.color_FF4040))
                        //显示【重新点评】
                        viewVisible(holder.getView(R.id.bottom_group))
                        holder.getView<View>(R.id.content_ctl).setPadding(0, 0, 0, 0)
                        holder.setText(R.id.shoot_review_tv, "重新点评")
                    } else {
                        //没有上传失败时则显示未点评
                        commentStatus.text = "未点评"
                        commentStatus.setBackgroundResource(R.drawable.shape_feede5_r4)
                        commentStatus.setTextColor(context.resources.getColor(R.color.color_FE6519))
                        //显示【拍摄点评】
                        viewVisible(holder.getView(R.id.bottom_group))
                        holder.getView<View>(R.id.content_ctl).setPadding(0, 0, 0, 0)
                        holder.setText(R.id.shoot_review_tv, "拍摄点评")
                    }

                }
                "1" -> {
                    //已经点评判断是否是推荐上墙的
                    if (item.is_up_wall != "0") {
                        // Any is_up_wall value other than "0" takes this text.
                        commentStatus.text = "已点评（推荐上墙）"
                    } else {
                        commentStatus.text = "已点评"
                    }
                    commentStatus.setBackgroundResource(R.drawable.shape_e0fff0_r4)
                    commentStatus.setTextColor(context.resources.getColor(R.color.colorPrimary))
                    //不显示【重新点评】
                    viewGone(holder.getView(R.id.bottom_group))
                    holder.getView<View>(R.id.content_ctl).setPadding(0, 0, 0, getDp(10))
                }
                "2" -> {
                    commentStatus.text = "已打回"
                    commentStatus.setBackgroundResource(R.drawable.shape_fff8e6_r4)
                    commentStatus.setTextColor(context.resources.getColor(R.color.color_FFBB00))
                    viewGone(holder.getView(R.id.bottom_group))
                    holder.getView<View>(R.id.content_ctl).setPadding(0, 0, 0, getDp(10))
                }
            }
            //服务状态 "1" 未过期  "2" 已过期
            val serviceStatus = holder.getView<TextView>(R.id.service_status_tv)
            // Only "2" and "1" update the badge; other values leave its text and colours as they
            // were.
            when (item.service_status) {
                "2" -> {
                    serviceStatus.text = "已过期"
                    serviceStatus.setBackgroundResource(R.drawable.shape_f4e6ff_r4)
                    serviceStatus.setTextColor(context.resources.getColor(R.color.color_A533FF))
                }
                "1" -> {
                    serviceStatus.text = "未过期"
                    serviceStatus.setBackgroundResource(R.drawable.shape_d6f4ff_r4)
                    serviceStatus.setTextColor(context.resources.getColor(R.color.color_24C3FF))
                }
            }
        } else {
            // Upload mode hides the review badges and action bar and keeps the same 10dp bottom
            // padding the reviewed states use. It shows the upload group and close button instead.
            viewGone(holder.getView(R.id.comment_status_view_group))
            viewGone(holder.getView(R.id.bottom_group))
            holder.getView<View>(R.id.content_ctl).setPadding(0, 0, 0, getDp(10))

            viewVisible(holder.getView(R.id.upload_view_group))
            viewVisible(holder.getView(R.id.close_iv))
            viewGone(holder.getView(R.id.detail_tv))

            //上传状态 1：等待上传 2：正在上传 3：上传失败
            when (item.upload_status) {
                // The waiting and failed states hide the progress bar and percentage, so a row
                // that was uploading does not keep showing them.
                1 -> {
                    val uploadStatus = holder.getView<TextView>(R.id.upload_status_tv)
                    uploadStatus.text = context.getString(R.string.upload_await)
                    uploadStatus.setTextColor(context.resources.getColor(R.color.color_24C3FF))
                    viewGone(holder.getView(R.id.upload_progress_bar))
                    viewGone(holder.getView(R.id.upload_progress_tv))
                }
                2 -> {
                    val uploadStatus = holder.getView<TextView>(R.id.upload_status_tv)
                    uploadStatus.text = context.getString(R.string.uploading)
                    uploadStatus.setTextColor(context.resources.getColor(R.color.color_1ECC78))
                    val progressBar = holder.getView<ProgressBar>(R.id.upload_progress_bar)
                    val progressTv = holder.getView<TextView>(R.id.upload_progress_tv)
                    viewVisible(progressBar)
                    viewVisible(progressTv)
                    //先设置max，避免progress被旧的max截断
                    progressBar.max = item.totalProgress
                    progressBar.progress = item.currentProgress
                    // The percentage is computed in floats and truncated. For example, 30 of 120
                    // gives 25.0, shown as "25%", and 119 of 120 gives 99.16, shown as "99%". A
                    // totalProgress of 0 shows "0%" instead of dividing by zero.
                    val progress = if (item.totalProgress > 0) item.currentProgress * 100f / item.totalProgress else 0f
                    progressTv.text = "${progress.toInt()}%"
                }
                3 -> {
                    val uploadStatus = holder.getView<TextView>(R.id.upload_status_tv)
                    uploadStatus.text = context.getString(R.string.upload_fail)
                    uploadStatus.setTextColor(context.resources.getColor(R.color.color_FF4040))
                    viewGone(holder.getView(R.id.upload_progress_bar))
                    viewGone(holder.getView(R.id.upload_progress_tv))
                }
            }
        }
    }

}
