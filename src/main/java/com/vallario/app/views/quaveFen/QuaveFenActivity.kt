/*
 * Hosts the fragment from OverlayConfigs.create() in a screen whose content container is hidden,
 * and closes itself when a local "vp_mode_broadcast_close" broadcast arrives. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives only as long as the activity.
 */
package com.vallario.app.views.quaveFen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backpress.BackPressHook
import com.vallario.app.base.BaseActivity
import overlay.OverlayConfigs

class QuaveFenActivity : BaseActivity() {

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onBackPressed() {
        // Runs any callback BackPressHook hands back before the default back handling finishes the
        // screen.
        val callback = BackPressHook.takeCallback()
        callback?.invoke()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(OverlayConfigs.create())
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter("vp_mode_broadcast_close"))
        contentContainer()?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
    }
}
