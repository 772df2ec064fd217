/*
 * Shows a Reward, together with member name, number and status, in RewardDetailFragment; all of
 * these are read from extras under literal string keys. When no reward is passed, a non-cancelable
 * AlertDialog appears, and its OK button dismisses the dialog and finishes the activity. The back
 * button is set up on both paths and finishes the activity.
 */
package com.vallario.app.views.storeMode

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import c8.RewardDetailFragment
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity
import com.vallario.coreandroid.models.Reward

class StoreModeRewardDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.store_mode_reward_detail_title))

        val reward = intent?.extras?.getParcelable<Reward>("reward")
        val jdxMemberName = intent?.extras?.getString("jdxMemberName")
        val jdxMemberNumber = intent?.extras?.getString("jdxMemberNumber")
        // This is a Boolean? that is null only when the intent or extras are missing; otherwise an
        // absent key yields false. Name and number may be null and are passed through unchanged.
        val isStatusMember = intent?.extras?.getBoolean("isStatusMember", false)

        if (reward != null) {
            showFragment(RewardDetailFragment.newInstance(reward, jdxMemberName, jdxMemberNumber, isStatusMember))
        } else {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.generic_error_title)
                setMessage(getString(R.string.main_error, getString(R.string.store_mode_reward_detail_title)))
                // Not cancelable, so the back key or a tap outside cannot dismiss it; only the OK
                // button does.
                setCancelable(false)
                setPositiveButton(android.R.string.ok) { dialog, which -> onErrorDismissed(dialog, which) }
                create()
                show()
            }
        }

        setupBackButton()
    }

    // region Private methods

    private fun setupBackButton() {
        val button = findViewById<AppCompatTextView>(R.id.stepBackButton)
        button.text = getString(R.string.back)
        button.isEnabled = true
        button.setOnClickListener { view ->
            onBackClicked(view)
        }
        button.setTextColor(Color.WHITE)
        button.visibility = View.VISIBLE
    }

    // endregion

    // region Callbacks

    private fun onBackClicked(button: View) {
        finish()
    }

    /**
     * The dialog is dismissed before finishing so that it is closed before the activity goes away.
     */
    private fun onErrorDismissed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        finish()
    }
    // endregion
}
