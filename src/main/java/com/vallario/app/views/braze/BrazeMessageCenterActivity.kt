/*
 * Hosts the message center screen. onCreate sets the slide-in animation, inflates
 * MessageCenterBinding into the injector's container, binds its toolbar and shows the fragment
 * from BrazeRoutes.newInstance, keyed by the "cid" intent extra. The ToolbarHost members all
 * forward to one ToolbarDelegate field. finish() plays the matching slide-out animation.
 */
package com.vallario.app.views.braze

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import bf.ToolbarDelegate
import bf.ToolbarHost
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity
import we.ActivityScope
import xe.MessageCenterBinding
import ye.DialogHelper

class BrazeMessageCenterActivity : BaseActivity(), ToolbarHost<MessageCenterBinding> {

    /**
     * The one delegate that both setToolbarTitle and bindToolbar forward to.
     */
    private val toolbarDelegate = ToolbarDelegate<MessageCenterBinding>()

    override fun setToolbarTitle(title: CharSequence?) {
        toolbarDelegate.setToolbarTitle(title)
    }

    override fun ActivityScope.bindToolbar(
        viewBinding: MessageCenterBinding,
        toolbar: Toolbar,
        toolbarTitle: TextView?,
        toolbarLogo: View?,
        navigationOnClickListener: View.OnClickListener
    ): MessageCenterBinding = with(toolbarDelegate) {
        // with(toolbarDelegate) makes the delegate the dispatch receiver, and this@bindToolbar
        // passes the ActivityScope on as the extension receiver, so the delegate's bindToolbar
        // runs instead of this override calling itself.
        this@bindToolbar.bindToolbar(viewBinding, toolbar, toolbarTitle, toolbarLogo, navigationOnClickListener)
    }

    override fun finish() {
        super.finish()
        // Set right after super.finish() so this screen slides out to the right while the one
        // below holds still.
        overridePendingTransition(R.anim.stay_in_place, R.anim.slide_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Pairs with finish(): this screen slides in from the right while the previous one holds.
        overridePendingTransition(R.anim.slide_from_right, R.anim.stay_in_place)
        super.onCreate(savedInstanceState)

        // Passing true attaches the inflated layout straight to the injector's container.
        val binding = MessageCenterBinding.inflate(layoutInflater, injector.container(), true)
        // Called with four arguments, so the fifth parameter takes the default declared on
        // ToolbarHost. The navigation icon is then routed to onBackPressed, so it behaves like the
        // system back button.
        bindToolbar(binding, binding.toolbarCustom, binding.toolbarTitle, binding.toolbarLogo)
            .toolbarCustom.setNavigationOnClickListener { onBackPressed() }

        // This is null when the extra is absent, and it is passed on unchanged.
        val cid = intent.getStringExtra("cid")
        DialogHelper.showFragment(supportFragmentManager, BrazeRoutes.newInstance(cid))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.message_center, menu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    companion object

}
