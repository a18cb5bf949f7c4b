// Stand-in for MagicIndicator's SimplePagerTitleView: a centred one-line tab title in the normal or the selected colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected() {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(float leavePercent) {
    }

    @Override
    public void onEnter(float enterPercent) {
    }

    private int textWidth() {
        return (int) getPaint().measureText(getText().toString());
    }

    /**
     * This works in the view's own coordinates, net of padding. The library adds getLeft(), which
     * puts the edge in the parent's coordinates.
     */
    @Override
    public int getContentLeft() {
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (inner - textWidth()) / 2;
    }

    @Override
    public int getContentRight() {
        return getContentLeft() + textWidth();
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) (getHeight() / 2f - (metrics.descent - metrics.ascent) / 2f);
    }
}
