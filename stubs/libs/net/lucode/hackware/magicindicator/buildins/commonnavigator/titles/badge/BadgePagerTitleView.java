// Stand-in for MagicIndicator's BadgePagerTitleView: wraps a tab title and lays a badge view out against its text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView mInnerPagerTitleView;
    private View mBadgeView;
    private boolean mAutoCancelBadge = true;
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
        setClipChildren(false);
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return mInnerPagerTitleView;
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        mInnerPagerTitleView = innerPagerTitleView;
        rebuild();
    }

    public View getBadgeView() {
        return mBadgeView;
    }

    public void setBadgeView(View badgeView) {
        mBadgeView = badgeView;
        rebuild();
    }

    public BadgeRule getXBadgeRule() {
        return mXBadgeRule;
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        mXBadgeRule = xBadgeRule;
        requestLayout();
    }

    public BadgeRule getYBadgeRule() {
        return mYBadgeRule;
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        mYBadgeRule = yBadgeRule;
        requestLayout();
    }

    /** When true, selecting this tab removes its badge. */
    public boolean isAutoCancelBadge() {
        return mAutoCancelBadge;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        mAutoCancelBadge = autoCancelBadge;
    }

    private void rebuild() {
        removeAllViews();
        if (mInnerPagerTitleView instanceof View) {
            addView((View) mInnerPagerTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mBadgeView != null) {
            addView(mBadgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int position(BadgeRule rule) {
        int edge = rule.getAnchor() == BadgeAnchor.CONTENT_RIGHT
                ? mInnerPagerTitleView.getContentRight() : mInnerPagerTitleView.getContentTop();
        return edge + rule.getOffset();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBadgeView == null || mInnerPagerTitleView == null) {
            return;
        }
        int x = mXBadgeRule != null ? position(mXBadgeRule) : mBadgeView.getLeft();
        int y = mYBadgeRule != null ? position(mYBadgeRule) : mBadgeView.getTop();
        mBadgeView.layout(x, y, x + mBadgeView.getMeasuredWidth(), y + mBadgeView.getMeasuredHeight());
    }

    @Override
    public void onSelected() {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected();
        }
        if (mAutoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected() {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected();
        }
    }

    @Override
    public void onLeave(float leavePercent) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onLeave(leavePercent);
        }
    }

    @Override
    public void onEnter(float enterPercent) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onEnter(enterPercent);
        }
    }

    /**
     * These pass the inner title's edges through unchanged, or 0 when there is no inner title. The
     * library's wrapper adds its own getLeft() and falls back to its own edges.
     */
    @Override
    public int getContentLeft() {
        return mInnerPagerTitleView != null ? mInnerPagerTitleView.getContentLeft() : 0;
    }

    @Override
    public int getContentTop() {
        return mInnerPagerTitleView != null ? mInnerPagerTitleView.getContentTop() : 0;
    }

    @Override
    public int getContentRight() {
        return mInnerPagerTitleView != null ? mInnerPagerTitleView.getContentRight() : 0;
    }
}
