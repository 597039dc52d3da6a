/*
 * Event with a code, a message text and an activity name.
 */
package com.exception.jkao.common.bean

class PayMsg(var code: Int, var msg: String) {
    /**
     * The text defaults to empty.
     */
    constructor(code: Int) : this(code, "")

    var activityName: String = ""
}
