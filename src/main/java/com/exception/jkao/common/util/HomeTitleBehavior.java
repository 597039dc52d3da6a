/*
 * Fades a LinearLayout title in as a NestedScrollView sibling scrolls up toward it inside a
 * CoordinatorLayout.
 */
package com.exception.jkao.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

public class HomeTitleBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    private float deltaY;

    public HomeTitleBehavior() {
    }

    public HomeTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if (deltaY == 0) {
            // Captured on the first callback as the starting gap between the scroll view's top and
            // the title's height, and used as the divisor for every later alpha.
            deltaY = dependency.getY() - child.getHeight();
        }
        float dy = dependency.getY() - child.getHeight();
        if (dy < 0) {
            dy = 0;
        }
        // Example: with a title 100 tall and the scroll view first at y 600, deltaY is 500. At y
        // 350 the alpha is 0.5, and at y 100 or above it is 1.
        float alpha = 1f - (dy / deltaY);
        HnLogUtils.i(alpha);
        child.setAlpha(alpha);
        return true;
    }
}
