package com.exception.jkao.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Scroller that turns ViewPager pages more slowly, with the given interpolator.
 */
public class PageScroller extends Scroller {
    private static final int DURATION = 500;

    public PageScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Page turns last at least 500ms. Longer requests pass through unchanged.
        super.startScroll(startX, startY, dx, dy, Math.max(duration, DURATION));
    }

    /**
     * Replaces the pager's private scroller with this one.
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // The catch leaves the pager with its default scroller if the field name or access
            // fails.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its default scroller.
        }
    }
}
