package com.vallario.app.views.storeMode

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.vallario.app.base.BaseActivity
import com.vallario.coreandroid.models.StoreModeState
import f8.AppHolder
import s6.ViewModelFactory

/**
 * A screen of the in-store mode: it hears each change of the store-mode state, and of the try-on
 * request when there is one.
 */
abstract class StoreModeBaseActivity : BaseActivity() {

    val viewModel: StoreModeViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { StoreModeViewModel(AppHolder.dependencies().storeMode) })[StoreModeViewModel::class.java]
    }

    abstract fun onStoreModeStateChanged(storeModeState: StoreModeState)

    open fun onTryOnStateChanged(storeModeState: StoreModeState.StoreTryOn) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.state().observe(this) { state ->
            onStoreModeStateChanged(state)
            if (state is StoreModeState.StoreTryOn) onTryOnStateChanged(state)
        }
    }
}
