// Stand-in for MagicIndicator's IPagerTitleView: one tab title; content edges are in the title's own coordinates.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected();

    void onDeselected();

    /** The pager moves away from this title; percent goes from 0 (all here) to 1 (all gone). */
    void onLeave(float leavePercent);

    /** The pager moves onto this title; percent goes from 0 (not yet) to 1 (all here). */
    void onEnter(float enterPercent);

    int getContentLeft();

    int getContentTop();

    int getContentRight();
}
