package com.exception.jkao.common.base;

/**
 * Callback types shared by the dialogs and screens.
 */
public interface OnClickLstenerInterface {

    /**
     * Hands one value (a choice, an order id, ...) back to the caller.
     */
    interface OnThingClickInterface {
        /**
         * The receiver casts thing to whatever the sender passed.
         */
        void getThing(Object thing);
    }
}
