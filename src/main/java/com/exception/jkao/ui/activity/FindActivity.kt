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
        // On a fresh instance the field is always null, so the fragment is added each time
        // initView runs.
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
