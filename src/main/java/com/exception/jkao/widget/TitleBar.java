/*
 * Inflates layout_title_bar into itself and keeps references to its back image, centre title,
 * right text, right image and divider line. Callers set text, icons, visibility and listeners on
 * these views directly through the getters, since the bar has no behaviour of its own.
 */
package com.exception.jkao.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exception.jkao.R;

/**
 * The title bar that BaseActivity puts above every screen: back image, title, right text and right image.
 */
public class TitleBar extends RelativeLayout {
    private final ImageView leftImage;
    private final TextView centerTextView;
    private final TextView rightTextView;
    private final ImageView rightImage;
    private final View line;

    public TitleBar(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout's views as children, which is
        // what lets the findViewById calls below find them.
        inflate(context, R.layout.layout_title_bar, this);
        leftImage = findViewById(R.id.title_bar_left);
        centerTextView = findViewById(R.id.title_bar_center);
        rightTextView = findViewById(R.id.title_bar_right_text);
        rightImage = findViewById(R.id.title_bar_right_image);
        line = findViewById(R.id.title_bar_line);
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public View getLine() {
        return line;
    }
}
