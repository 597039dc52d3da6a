package com.exception.jkao.common.base;

/**
 * Common part of every server response: a status code (200 = success) and a message.
 */
public class BaseBean {
    /**
     * Stays 0 when a response carries no code, which never counts as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
