/*
 * Shows the user's subject and car type as a heading, and opens the detail screen for one of three
 * training days.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.global.NetConstant

class ThreeDayActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("三天特训")
        // Only the exact value "kemu1" maps to 科目一; any other course value shows 科目四.
        var courseName = if (NetConstant.getUserinfoBean().course.equals("kemu1")) {
            "科目一"
        } else {
            "科目四"
        }
        var carTypeName = ""
        // An unmatched car type leaves carTypeName empty, so only the subject name is shown.
        when (NetConstant.getUserinfoBean().cx) {
            "kc" -> carTypeName = "客车"
            "xc" -> carTypeName = "小车"
            "hc" -> carTypeName = "货车"
        }

        findViewById<TextView>(R.id.name).text = "$courseName $carTypeName"
        // Each row opens ThreeDayDetailActivity with its day number, 1, 2 or 3, under "day".
        findViewById<RelativeLayout>(R.id.day1).setOnClickListener {
            val intent = Intent(this, ThreeDayDetailActivity::class.java)
            intent.putExtra("day", 1)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.day2).setOnClickListener {
            val intent = Intent(this, ThreeDayDetailActivity::class.java)
            intent.putExtra("day", 2)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.day3).setOnClickListener {
            val intent = Intent(this, ThreeDayDetailActivity::class.java)
            intent.putExtra("day", 3)
            startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_three_day
}
