/** Stand-in for MagicIndicator's IPagerTitleView: a tab title that follows how selected it is. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /** fraction 1 = selected, 0 = not selected, in between while the pager scrolls. */
    void onSelectFraction(float fraction);
}
