/** Stand-in for MagicIndicator's CommonNavigator: a row of equal-width title views from the adapter with the indicator drawn over it. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {

    private boolean adjustMode;
    private CommonNavigatorAdapter adapter;
    private final LinearLayout titles;
    private IPagerIndicator indicator;
    private int position;
    private float offset;

    public CommonNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
        titles.setGravity(Gravity.CENTER_VERTICAL);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    /** The titles always share the width equally, as in adjust mode. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /** Builds the title row and the indicator; call once. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        indicator = adapter.getIndicator(getContext());
        addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update();
    }

    public void onPageSelected(int index) {
        position = index;
        offset = 0f;
        update();
    }

    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
        position = index;
        offset = positionOffset;
        update();
    }

    private void update() {
        for (int i = 0; i < titles.getChildCount(); i++) {
            // One fraction per title replaces the library's onSelected, onDeselected, onEnter and
            // onLeave callbacks; for example position 2 with offset 0.3 gives title 2 0.7, title 3
            // 0.3 and all other titles 0.
            float fraction = i == position ? 1f - offset : i == position + 1 ? offset : 0f;
            ((IPagerTitleView) titles.getChildAt(i)).onSelectFraction(fraction);
        }
        indicator.onPageScrolled(titles, position, offset);
    }
}
