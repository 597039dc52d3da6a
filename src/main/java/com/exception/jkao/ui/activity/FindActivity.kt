package com.exception.jkao.ui.activity

import android.os.Bundle

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.ui.fragment.Secondfragment

/**
 * Hosts Secondfragment in the content_fragment container under the tag "Secondfragment".
 */
class FindActivity : BaseActivity() {

    var secondfragment : Secondfragment? = null

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("发现")
        val transaction = supportFragmentManager.beginTransaction()
        // A screen made again (after a rotation) finds the fragment it saved under the tag, so
        // it is only added the first time.
        secondfragment = supportFragmentManager.findFragmentByTag("Secondfragment") as Secondfragment?
        if(secondfragment==null){
            secondfragment = Secondfragment()
            secondfragment?.let { transaction.add(R.id.content_fragment,it,"Secondfragment") }
        }else{
            transaction.show(secondfragment!!)
        }
        transaction.commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_find
    }

}
