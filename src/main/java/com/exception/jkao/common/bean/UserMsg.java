package com.exception.jkao.common.bean;

/**
 * Posted when the user changed: 0 after a login, logout or new settings, 1 after a level change (payment).
 */
public class UserMsg {
    private int type;

    /**
     * Leaves type at 0, the same as after a login.
     */
    public UserMsg() {
    }

    public UserMsg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
