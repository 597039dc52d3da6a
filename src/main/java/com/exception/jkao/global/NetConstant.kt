package com.exception.jkao.global

import android.annotation.SuppressLint
import android.provider.Settings
import com.exception.jkao.R
import com.exception.jkao.common.bean.ShareBean
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.common.util.Utils

/**
 * Backend addresses (from the base_url setting), the switches set at start, and the stored user.
 */
object NetConstant {
    /**
     * Read when the object is first touched, so Utils.init must have run by then. The derived URLs
     * below copy it at that moment and don't follow later changes to BASE_URL.
     */
    @JvmField
    var BASE_URL: String = Utils.getContext().getString(R.string.base_url)

    @JvmField
    var BASE_URL_IMG = BASE_URL + "img/"

    @JvmField
    var agreement = BASE_URL + "Index/index/agreement"

    @JvmField
    var privacy = BASE_URL + "Index/index/privacy"

    /** 1 shows the VIP and paid parts of the app (set by SplashActivity). */
    @JvmField
    var ISOPENVIP = 0

    /**
     * VipByActivity sets this to 0 after a purchase.
     */
    @JvmField
    var ISADV = 1

    /** The user, kept in preferences; the signed-in user's token is what HttpMethods sends. */
    @get:JvmName("userinfoBeanValue")
    @set:JvmName("userinfoBeanValue")
    var userinfoBean: UsersBean.DataBean =
        HnPrefUtils.getBean(UsersBean.DataBean::class.java) ?: UsersBean.DataBean()
        set(value) {
            // Every assignment also persists the bean, which getBean above reads back on the next
            // start.
            field = value
            HnPrefUtils.setBean(value)
            // A user without an id clears the stored token; a user with an id but a null token
            // keeps the previous one.
            if (value.id.isNullOrEmpty()) HnPrefUtils.setString("TOKEN", "")
            else if (value.token != null) HnPrefUtils.setString("TOKEN", value.token)
        }

    @JvmStatic
    fun getUserinfoBean() = userinfoBean

    @JvmStatic
    fun setUserinfoBean(bean: UsersBean.DataBean?) {
        // A null bean is ignored, leaving the current user and token in place.
        if (bean != null) userinfoBean = bean
    }

    /** The share link and texts that GetShareObserver stored. */
    @JvmStatic
    val shareBean
        get() = HnPrefUtils.getBean(ShareBean.DataBean::class.java)

    /** The "remove a wrong question once answered right" switch of the wrong-question book. */
    @get:JvmName("isDelWrongValue")
    val isDelWrong: Boolean
        get() = HnPrefUtils.getBoolean("isDelWrong", false)

    @JvmStatic
    fun isDelWrong() = isDelWrong

    /**
     * ANDROID_ID can be null; an empty string is returned then.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(): String =
        Settings.Secure.getString(Utils.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** VIP for the current course: level 2 covers both courses, level 1 only 科目一. */
    @JvmStatic
    fun isNewVip(): Boolean {
        val user = userinfoBean
        // course is compared exactly; a level 1 user on any other course is not VIP.
        return user.level == 2 || (user.level == 1 && user.course == "kemu1")
    }

    /** A VIP may always take a mock exam; anyone else once per course (ExamResultActivity sets FREE_EXAM_*). */
    @JvmStatic
    fun canToExam(): Boolean =
        isNewVip() || !HnPrefUtils.getBoolean("FREE_EXAM_" + userinfoBean.course.uppercase(), false)
}
