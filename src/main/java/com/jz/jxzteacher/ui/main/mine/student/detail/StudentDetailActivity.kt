/*
 * Shows one student's works in five ReviewListFragment tabs under a MagicIndicator title bar, and
 * opens on the second tab. On start it reads a ReviewRequestBean from the intent, asks the
 * presenter for uploading works, and subscribes to RxBus for the un-commented count that drives a
 * badge on the second tab. When an uploading list with a changed size arrives, it updates a
 * red-dot counter and writes the comma-joined work ids into requestBean.filter_works_ids. It then
 * refreshes every fragment with that bean. The RxBus subscription is removed in onDestroy.
 */
package com.jz.jxzteacher.ui.main.mine.student.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.blankj.rxbus.RxBus
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.common.base.FragmentAdapter
import com.jz.jxzteacher.model.BundleKeys
import com.jz.jxzteacher.model.MessageEvent
import com.jz.jxzteacher.model.MessageTAG
import com.jz.jxzteacher.model.ReviewRequestBean
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.review.reviewlist.ReviewListFragment
import com.zjw.des.extension.getDp
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible

import kotlinx.android.synthetic.main.activity_student_detail.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

class StudentDetailActivity : BaseActivity<StudentDetailPresenter>(),StudentDetailView{


    override fun loadPresenter(): StudentDetailPresenter=StudentDetailPresenter(this)

    override fun getLayout(): Int =R.layout.activity_student_detail

    override fun initViewAndData() {
        setNavBarTitle("学生详情")
        // A missing extra, or one that is not a ReviewRequestBean, falls back to a default bean.
        requestBean= intent.getSerializableExtra("intent_info") as? ReviewRequestBean?: ReviewRequestBean()

        // The result comes back through onUploadingListSuccess, which refreshes whatever fragments
        // the fragments list holds at that time.
        mPresenter.getUploadingWorks()


        // Subscribes with this activity as the key, and onDestroy unregisters that same key. Only
        // STUDENT_UNCOMMENT_COUNT events are handled; every other tag is ignored.
        RxBus.getDefault().subscribe(this, object : RxBus.Callback<MessageEvent>() {
            override fun onEvent(t: MessageEvent?) {
                when (t?.tag) {
                    MessageTAG.STUDENT_UNCOMMENT_COUNT -> {
                        // Negative counts are clamped to 0, which hides the badge.
                        unCommentCount = t.bundle.getInt(BundleKeys.UN_COMMENT_COUNT)
                        unCommentCount=if (unCommentCount > 0) unCommentCount else 0
                        // Index 1 is the only title given a badgeView in getTitleView. The as?
                        // cast and the ?. calls make this do nothing if that title view is not a
                        // BadgePagerTitleView.
                        val badgeTitleView = commonNavigator.getPagerTitleView(1) as? BadgePagerTitleView
                        if (unCommentCount == 0) {
                            badgeTitleView?.badgeView?.viewGone()
                        } else {
                            badgeTitleView?.badgeView?.viewVisible()
                            (badgeTitleView?.badgeView as? TextView)?.text = unCommentCount.toString()
                        }
                    }
                    else -> {}
                }
            }
        })
        initFragment()
        initMagicIndicatorAndAdapter()
    }
    private lateinit var  commonNavigator: CommonNavigator

    private lateinit var  fragmentAdapter: FragmentAdapter

    /**
     * Tab titles in display order. A title's position is its tab index, so index 1 is the tab with
     * the badge and the one selected first.
     */
    val dataList: MutableList<String> = mutableListOf()

    /**
     * Kept parallel to dataList: fragments[i] is built from dataList[i]. This same list is given
     * to FragmentAdapter and walked in onUploadingListSuccess.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()

    private fun initFragment() {
        dataList.addAll(
            listOf(
                "全部",
                "未点评",
                "已点评",
                "推荐上墙",
                "已打回"
            )
        )

        // Creates one ReviewListFragment for each title, passing the title and the value 1. Five
        // titles give five fragments.
        var index = 0
        while (index < dataList.size) {
            fragments.add(ReviewListFragment.newInstance(dataList[index], 1))
            index++
        }
    }

    private fun initMagicIndicatorAndAdapter() {
        // commonNavigator is lateinit and is also read by the RxBus callback. That callback
        // therefore relies on this assignment having already run.
        commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return dataList.size
            }

            // Wraps a color-changing text title inside a BadgePagerTitleView. Clicking a title
            // moves the pager to that title's index.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val simplePagerTitleView =
                    ColorTransitionPagerTitleView(context)
                simplePagerTitleView.setPadding(getDp(14), 0, getDp(14), 0)
                simplePagerTitleView.text = dataList[index]
                simplePagerTitleView.normalColor = resources.getColor(R.color.color_4F4C44)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.colorPrimary)
                simplePagerTitleView.setOnClickListener { student_detail_view_pager.currentItem = index }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView

                // The badge starts hidden even though its text is set to the current count. Only
                // the RxBus handler later shows it or hides it.
                if (index == 1) {
                    //小红点
                    val badgeView = LayoutInflater.from(context)
                        .inflate(R.layout.view_count_badge, null) as TextView
                    badgeView.text = unCommentCount.toString()
                    badgeView.viewGone()
                    badgePagerTitleView.badgeView = badgeView
                }
                // Pins the badge to the top-right corner of the title content, raised by 5 dp.
                // isAutoCancelBadge = false keeps the badge in place when its tab is selected.
                badgePagerTitleView.xBadgeRule =
                    BadgeRule(BadgeAnchor.CONTENT_RIGHT, 0)
                badgePagerTitleView.yBadgeRule =
                    BadgeRule(BadgeAnchor.CONTENT_TOP, getDp(-5))
                badgePagerTitleView.isAutoCancelBadge = false
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(resources.getColor(R.color.colorPrimary))
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        student_detail_magic_indicator.navigator = commonNavigator
        val titleContainer = commonNavigator.titleContainer
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerPadding = getDp(15)
        // Binding the indicator to the pager keeps the highlighted title in step with swipes.
        ViewPagerHelper.bind(student_detail_magic_indicator, student_detail_view_pager)
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments)
        student_detail_view_pager.adapter = fragmentAdapter
        // Opens on index 1, the second title.
        student_detail_view_pager.currentItem = 1
    }


    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }


    /**
     * Holds the last count taken from RxBus after clamping, and is read when the badge view is
     * built. A value of 0 means the badge is hidden.
     */
    var unCommentCount: Int = 0

    /**
     * Size of the last uploading list. It starts at 0, so an empty first result skips all updates.
     */
    private var uploadCount = 0

    private var filterWorksIds = ""

    var requestBean=ReviewRequestBean()
        private set



    override fun onUploadingListSuccess(result: List<WorkBean>) {
        // Updates happen only when the size differs from the last one. A new list of the same size
        // with different ids therefore leaves the filter unchanged. Example: a first result of two
        // works with ids 7 and 9 shows "2" on the red dot and sets filterWorksIds to "7,9".
        if(uploadCount!=result.size){
            uploadCount=result.size
            if(uploadCount==0){
                filterWorksIds=""
                upload_red_dot_fl.viewGone()
            }else{
                upload_red_dot_fl.viewVisible()
                upload_red_dot_tv.text=uploadCount.toString()
                val builder=StringBuilder()
                // Joins the ids with commas and puts no comma after the last one.
                result.forEachIndexed { index, workBean ->
                    if(index==result.size-1){
                        builder.append(workBean.id)
                    }else{
                        builder.append("${workBean.id},")
                    }
                }
                filterWorksIds=builder.toString()
            }
            // The shared requestBean is changed in place, and every fragment receives this same
            // instance.
            requestBean.filter_works_ids=filterWorksIds

            fragments.forEach {
                (it as? ReviewListFragment)?.refresh(requestBean)
            }
        }
    }


}
