/*
 * Hosts five review-list tabs under a tab strip and keeps them all filtered the same way: by
 * course, term, expiry state, search text and the ids of works still uploading. Setup subscribes
 * to RxBus for the unread badge, may ask the presenter to clear stored works, requests the
 * uploading works, builds the tabs and then fetches courses. The presenter callbacks, the three
 * filter dialogs and the search box all finish in refreshCourse, which sends a new
 * ReviewRequestBean to every list. Every time the fragment is resumed or shown again, it checks
 * notification permission and starts the upload service.
 */
package com.jz.jxzteacher.ui.main.review

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.blankj.rxbus.RxBus
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseFragment
import com.jz.jxzteacher.common.base.FragmentAdapter
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.model.BundleKeys
import com.jz.jxzteacher.model.CommonSelectBean
import com.jz.jxzteacher.model.CourseSelectBean
import com.jz.jxzteacher.model.MessageEvent
import com.jz.jxzteacher.model.MessageTAG
import com.jz.jxzteacher.model.ReviewRequestBean
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.review.reviewlist.ReviewListFragment
import com.jz.jxzteacher.ui.main.review.scan.ScanActivity
import com.jz.jxzteacher.upload.UploadListActivity
import com.jz.jxzteacher.upload.UploadManagerService
import com.jz.jxzteacher.utils.wechat.AppUtils
import com.jz.jxzteacher.widget.dialog.ChooseCourseDialog
import com.jz.jxzteacher.widget.dialog.TipsDialog
import com.jz.jzkjapp.extension.onClick
import com.zjw.des.extension.getDp
import com.zjw.des.extension.startAct
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible
import kotlinx.android.synthetic.main.fragment_review.*
import kotlinx.android.synthetic.main.fragment_review.view.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

/**
 * Acts as the ReviewView that ReviewPresenter reports results back to through the on...Success and
 * on...Fail callbacks below.
 */
class ReviewFragment : BaseFragment<ReviewPresenter>(), ReviewView {

    companion object {
        /**
         * Puts an empty Bundle on the fragment; no arguments are read back anywhere in this class.
         */
        fun newInstance(): ReviewFragment {
            val args = Bundle()
            val fragment = ReviewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initTabAndFragment; the RxBus badge handler looks up tab 1 through it.
     */
    private lateinit var commonNavigator: CommonNavigator
    private lateinit var fragmentAdapter: FragmentAdapter

    /**
     * Keeps more than one notification dialog from showing at once; it is set when a dialog opens
     * and cleared by that dialog's dismiss listener.
     */
    private var isShowNotificationDialog = false
    /**
     * Never negative, because it is clamped when an event arrives; getTitleView uses it as the
     * starting badge text.
     */
    private var unCommentCount = 0
    /**
     * Number of uploading works last seen; onUploadingListSuccess returns early when a new result
     * has the same size.
     */
    private var uploadCount = 0

    /**
     * Tab titles taken from R.array.tab_work; its size sets the navigator's tab count.
     */
    private val dataList = ArrayList<String>()
    /**
     * The pages of the pager, built once in initTabAndFragment; refreshCourse pushes each filter
     * change to every one of them.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Courses from the presenter; they feed the course dialog and supply the term list for the
     * selected course.
     */
    private val courseList = ArrayList<CourseSelectBean>()
    /**
     * Always three entries at fixed positions: 0 is the course, 1 the term and 2 the expiry state.
     * Every read and write in this class indexes it directly.
     */
    private val selectList = ArrayList<CommonSelectBean>()
    /**
     * Set to trimmed text on the search key, and to the raw text on each edit.
     */
    private var searchName = ""
    // Ids of works still uploading, passed on to the lists as a filter
    private var filterWorksIds = ""

    override fun loadPresenter(): ReviewPresenter = ReviewPresenter(this)

    override fun getLayout(): Int = R.layout.fragment_review

    /**
     * The listeners and the RxBus subscription come first. After them, the stored works may be
     * cleared, uploading works are requested, and initData fills selectList and builds the tabs.
     */
    override fun initViewAndData() {
        initListener()
        RxBus.getDefault().subscribe(this, object : RxBus.Callback<MessageEvent>() {
            override fun onEvent(event: MessageEvent?) {
                when (event?.tag) {
                    MessageTAG.REVIEW_UNCOMMENT_COUNT -> {
                        // A negative count is clamped to 0. For example, -3 becomes 0, and the
                        // badge is then hidden instead of showing a number.
                        unCommentCount = event.bundle.getInt(BundleKeys.UN_COMMENT_COUNT)
                        unCommentCount = if (unCommentCount > 0) unCommentCount else 0
                        // Only tab 1 receives a badge view in getTitleView, so this lookup is the
                        // only one that can find a badge.
                        val badgePagerTitleView =
                            commonNavigator.getPagerTitleView(1) as? BadgePagerTitleView
                        if (unCommentCount == 0) {
                            badgePagerTitleView?.badgeView?.apply {
                                viewGone()
                            }
                        } else {
                            badgePagerTitleView?.badgeView?.apply {
                                viewVisible()
                            }
                            (badgePagerTitleView?.badgeView as? TextView)?.apply {
                                text = unCommentCount.toString()
                            }
                        }
                    }
                    else -> {}
                }
            }
        })
        // While the cleared flag is false, the presenter deletes all works. Once that succeeds,
        // onDeleteAllWorkSuccess stores the flag, so later runs skip this step.
        if (!LocalSetting.isClearDatabase()) {
            mPresenter.deleteAllWorks()
        }
        mPresenter.getUploadingWorks()
        initData()
    }

    /**
     * Showing a hidden fragment through a transaction does not call onResume, so this hook runs
     * the same check.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            checkNotificationAndStartUploadService()
        }
    }

    override fun onResume() {
        super.onResume()
        checkNotificationAndStartUploadService()
    }

    /**
     * When notifications are off and no dialog is already open, shows a TipsDialog whose confirm
     * button opens the notification settings through AppUtils.
     */
    private fun checkNotificationAndStartUploadService() {
        context?.let { context ->
            if (
                !isShowNotificationDialog
                && !NotificationManagerCompat.from(context).areNotificationsEnabled()
            ) {
                isShowNotificationDialog = true
                TipsDialog.newInstance().apply {
                    title = "\u6253\u5f00\u901a\u77e5\u63d0\u9192"
                    content = "\u4e3a\u4e86\u70b9\u8bc4\u4e0a\u4f20\u987a\u5229\uff0c\u8bf7\u52a1\u5fc5\u6253\u5f00\u624b\u673a\u901a\u77e5\u54e6\uff01"
                    clickListener = object : TipsDialog.OnClickListener {
                        override fun onConfirmClick() {
                            AppUtils.startNotificationActivity(context)
                        }

                        override fun onCancelClick() {}
                    }
                    dismissListener = object : TipsDialog.OnDismissListener {
                        override fun onDismiss() {
                            isShowNotificationDialog = false
                        }
                    }
                }.show(childFragmentManager)
            }

            // Runs on every call, whether notifications are enabled or not and whether or not a
            // dialog was shown.
            UploadManagerService.startUpload(context, null)
        }
    }

    /**
     * The loading dialog stays up until onCourseListSuccess or onCourseListFail dismisses it. The
     * saved selections are added in the order course, term, expiry, which matches the fixed
     * indices used throughout.
     */
    private fun initData() {
        showLoadingDialog()
        selectList.add(LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_COURSE))
        selectList.add(LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_TERM))
        selectList.add(LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_EXPIRED))
        initTabAndFragment()
        mPresenter.getCourseList()
    }

    private fun initTabAndFragment() {
        val array = resources.getStringArray(R.array.tab_work)
        dataList.apply {
            clear()
            addAll(array.toList())
        }
        fragments.apply {
            clear()
            // Exactly five pages are built from the first five titles, so tab_work must hold at
            // least five entries or dataList[i] throws.
            for (i in 0 until 5) {
                add(ReviewListFragment.newInstance(dataList[i]))
            }
        }
        review_choose_course_tv.text = selectList[0].name
        review_choose_periods_tv.text = selectList[1].name
        review_choose_not_expire_tv.text = selectList[2].name

        commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            // Follows dataList, not fragments, so the strip and the pager match only while the
            // array has five titles.
            override fun getCount(): Int = dataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val simplePagerTitleView: SimplePagerTitleView =
                    ColorTransitionPagerTitleView(context)
                simplePagerTitleView.setPadding(getDp(14), 0, getDp(14), 0)
                simplePagerTitleView.text = dataList[index]
                simplePagerTitleView.setNormalColor(
                    resources.getColor(R.color.color_4F4C44)
                )
                simplePagerTitleView.selectedColor =
                    resources.getColor(R.color.colorPrimary)
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Tapping a title moves the pager. The ViewPagerHelper binding further
                        // down keeps the indicator in step when the user swipes.
                        requireView().review_view_pager.setCurrentItem(index)
                    }
                })
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                // Only the second tab gets a badge, and it starts hidden. The RxBus handler shows
                // it and updates its text whenever the count is above zero.
                if (index == 1) {
                    val badgeView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.view_count_badge, null) as TextView
                    badgeView.text = unCommentCount.toString()
                    badgeView.viewGone()
                    badgePagerTitleView.badgeView = badgeView
                }
                // Places the badge at the right edge of the title's content and 5dp above its top.
                badgePagerTitleView.xBadgeRule =
                    BadgeRule(BadgeAnchor.CONTENT_RIGHT, 0)
                badgePagerTitleView.yBadgeRule = BadgeRule(
                    BadgeAnchor.CONTENT_TOP,
                    getDp(-5)
                )
                // Keeps the badge when its tab is selected. The badge hides only when the unread
                // count drops to 0.
                badgePagerTitleView.isAutoCancelBadge = false
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.setColors(
                    resources.getColor(R.color.colorPrimary)
                )
                // MODE_WRAP_CONTENT makes the underline as wide as the title text, not the whole
                // tab cell.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return linePagerIndicator
            }
        }
        requireView().review_magic_indicator.apply {
            navigator = commonNavigator
            val linearLayout = commonNavigator.titleContainer
            // Draws dividers only between titles, not at the ends, with 15dp of padding.
            linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            linearLayout.dividerPadding = getDp(15)
        }
        ViewPagerHelper.bind(
            requireView().review_magic_indicator,
            requireView().review_view_pager
        )

        // Uses childFragmentManager so the list fragments are nested inside this fragment.
        fragmentAdapter = FragmentAdapter(childFragmentManager, fragments)
        requireView().review_view_pager.apply {
            adapter = fragmentAdapter
            // Opens on the second tab, the one that carries the unread badge.
            currentItem = 1
        }
    }

    /**
     * Runs after courses load, so the labels show a course that may have just been defaulted
     * before the lists refresh.
     */
    private fun refreshTabAndFragment() {
        review_choose_course_tv.text = selectList[0].name
        review_choose_periods_tv.text = selectList[1].name
        review_choose_not_expire_tv.text = selectList[2].name
        refreshCourse()
    }

    private fun initListener() {
        // Choosing a different course resets the term to id "-9527" and the expiry to "0". It
        // persists all three selections and refreshes. Picking a bean equal to the current one
        // changes nothing.
        review_choose_course_tv.onClick {
            ChooseCourseDialog.newInstance().apply {
                callback = object : ChooseCourseDialog.Callback {
                    override fun onSelectBean(selectBean: CommonSelectBean) {
                        if (selectList[0] != selectBean) {
                            selectList[0] = selectBean
                            selectList[1] = CommonSelectBean("-9527", "\u9009\u62e9\u671f\u6570")
                            selectList[2] = CommonSelectBean("0", "\u5168\u90e8\u72b6\u6001")
                            LocalSetting.putSelectBean(LocalSetting.KEY_SELECT_COURSE, selectList[0])
                            LocalSetting.putSelectBean(LocalSetting.KEY_SELECT_TERM, selectList[1])
                            LocalSetting.putSelectBean(LocalSetting.KEY_SELECT_EXPIRED, selectList[2])
                            refreshCourse()
                        }
                    }
                }
                // Builds one dialog item per course and checks the one whose id matches the
                // current course id.
                setData(ChooseCourseDialog.TYPE_COURSE, ArrayList<CommonSelectBean>(courseList.size).apply {
                    for (i in courseList.indices) {
                        add(CommonSelectBean(courseList[i].id, courseList[i].name).apply {
                            check = selectList[0].id == courseList[i].id
                        })
                    }
                })
            }.show(childFragmentManager)
        }
        review_choose_periods_tv.onClick {
            ChooseCourseDialog.newInstance().apply {
                callback = object : ChooseCourseDialog.Callback {
                    override fun onSelectBean(selectBean: CommonSelectBean) {
                        if (selectList[1] != selectBean) {
                            selectList[1] = selectBean
                            LocalSetting.putSelectBean(LocalSetting.KEY_SELECT_TERM, selectList[1])
                            refreshCourse()
                        }
                    }
                }
                // The term dialog lists the selected course's term_list. If the course is not
                // found or has no term list, setData is skipped but the dialog is still shown.
                courseList.find {
                    it.id == selectList[0].id
                }?.term_list?.apply {
                    setData(ChooseCourseDialog.TYPE_TERM, this)
                }
            }.show(childFragmentManager)
        }
        // Retry hides the error view and requests the courses again; the loading dialog is not
        // shown for this request.
        net_error_ll.onClick {
            net_error_ll.viewGone()
            mPresenter.getCourseList()
        }
        review_upload_iv.onClick {
            UploadListActivity.start(activity)
        }
        review_choose_not_expire_tv.onClick {
            ChooseCourseDialog.newInstance().apply {
                callback = object : ChooseCourseDialog.Callback {
                    override fun onSelectBean(selectBean: CommonSelectBean) {
                        if (selectList[2] != selectBean) {
                            selectList[2] = selectBean
                            LocalSetting.putSelectBean(LocalSetting.KEY_SELECT_EXPIRED, selectList[2])
                            refreshCourse()
                        }
                    }
                }
                // The expiry choices are fixed with ids "0", "1" and "2", and the one matching the
                // current id is checked.
                ArrayList<CommonSelectBean>().apply {
                    add(CommonSelectBean("0", "\u5168\u90e8\u72b6\u6001").apply {
                        check = selectList[2].id == "0"
                    })
                    add(CommonSelectBean("1", "\u672a\u8fc7\u671f").apply {
                        check = selectList[2].id == "1"
                    })
                    add(CommonSelectBean("2", "\u5df2\u8fc7\u671f").apply {
                        check = selectList[2].id == "2"
                    })
                    setData(ChooseCourseDialog.TYPE_EXPIRED, this)
                }
            }.show(childFragmentManager)
        }
        requireView().review_qrcode_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@ReviewFragment.startAct(ScanActivity::class.java)
            }
        })
        mine_student_search_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled. An empty query shows the hint as a toast but
                // still refreshes with an empty name. Returning true consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = requireView().mine_student_search_et.text.toString().trim()
                    if (searchName.isEmpty()) {
                        showToast(mine_student_search_et.hint.toString())
                    }
                    refreshCourse()
                }
                return true
            }
        })
        mine_student_search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stores untrimmed text but refreshes only when the box becomes empty, so clearing
                // the box restores the unfiltered lists while typing waits for the search key.
                searchName = s.toString()
                if (searchName.isEmpty()) {
                    refreshCourse()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the subscription made in initViewAndData, so a recreated view does not leave
        // a callback attached to the old views.
        RxBus.getDefault().unregister(this)
    }

    override fun onCourseListSuccess(result: List<CourseSelectBean>) {
        dismissLoadingDialog()
        review_content_ll.viewVisible()
        net_error_ll.viewGone()
        courseList.apply {
            clear()
            addAll(result)
        }
        // If the stored course id is "-9527" and at least one course exists, the first course
        // becomes the selection and is persisted. With an empty list the stored selection stays.
        if (selectList[0].id == "-9527" && courseList.isNotEmpty()) {
            selectList[0] = CommonSelectBean(courseList[0].id, courseList[0].name).apply {
                LocalSetting.putSelectBean(LocalSetting.KEY_SELECT_COURSE, this)
            }
        }
        refreshTabAndFragment()
    }

    override fun onCourseListFail(msg: String) {
        dismissLoadingDialog()
        review_content_ll.viewGone()
        net_error_ll.viewVisible()
        showToast(msg)
    }

    /**
     * Compares counts only, so a different set of works with the same size leaves the filter and
     * the lists unchanged.
     */
    override fun onUploadingListSuccess(result: List<WorkBean>) {
        if (uploadCount == result.size)
            return
        uploadCount = result.size
        // A count of 0 clears the filter and hides the red dot; otherwise the dot shows the count.
        if (uploadCount == 0) {
            filterWorksIds = ""
            upload_red_dot_fl.viewGone()
        } else {
            upload_red_dot_fl.viewVisible()
            upload_red_dot_tv.text = uploadCount.toString()
            val builder = StringBuilder()
            for ((index, workBean) in result.withIndex()) {
                // Joins the ids with commas and leaves no trailing comma. For example, works 12,
                // 15 and 20 give "12,15,20".
                if (index == result.size - 1) {
                    builder.append("${workBean.id}")
                } else {
                    builder.append("${workBean.id},")
                }
            }
            filterWorksIds = builder.toString()
        }
        // Refreshes every list so the new filter is applied at once.
        refreshCourse()
    }

    /**
     * Records that the clearing has been done, so the check in initViewAndData skips it from then
     * on.
     */
    override fun onDeleteAllWorkSuccess() {
        LocalSetting.putClearDatabase(true)
    }

    /**
     * Sets the three labels again, then sends each ReviewListFragment a request built from the
     * current selections, search text and upload filter. Pages of any other type are skipped.
     */
    private fun refreshCourse() {
        review_choose_course_tv.text = selectList[0].name
        review_choose_periods_tv.text = selectList[1].name
        review_choose_not_expire_tv.text = selectList[2].name
        fragments.forEach {
            val requestBean = ReviewRequestBean(
                selectList[0].id,
                selectList[1].id,
                selectList[2].id,
                searchName,
                filterWorksIds
            )
            (it as? ReviewListFragment)?.apply {
                refresh(requestBean)
            }
        }
    }

    /**
     * Builds the same request that refreshCourse sends, from the current state, without changing
     * anything.
     */
    fun getRequestBean(): ReviewRequestBean =
        ReviewRequestBean(
            selectList[0].id,
            selectList[1].id,
            selectList[2].id,
            searchName,
            filterWorksIds
        )
}
