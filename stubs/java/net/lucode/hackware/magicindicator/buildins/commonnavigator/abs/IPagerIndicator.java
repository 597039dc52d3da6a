/** Stand-in for MagicIndicator's IPagerIndicator: marks the selected tab, drawn over the title row. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {

    /** titles holds the title views in order; the indicator sits between titles position and position + 1. */
    void onPageScrolled(ViewGroup titles, int position, float positionOffset);
}
