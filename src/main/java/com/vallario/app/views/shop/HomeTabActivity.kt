package com.vallario.app.views.shop

import android.os.Bundle
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity

/**
 * The launcher: the plain home screen. It is single-task, so coming home (with
 * "arg_should_go_home") closes the screens opened above it.
 */
class HomeTabActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.home)
    }
}
