package com.exception.jkao.common.inter;

import android.view.View;

/**
 * Receiver of an ad view to show inside a list.
 */
public interface OnAddAdViewInterface {
    void addAdview(View view);

    /**
     * Names no view: the receiver removes whatever ad view it is holding.
     */
    void removeAdview();
}
