/*
 * Runs the enter-event flow for a ReleaseProduct taken from the intent. The screen is a fresh
 * entry, or an active ticket that can be modified when the product already carries reservation
 * entry info. Sizes come from the view model and are picked in a bottom sheet. The store and the
 * phone sign-up come back from StoreLocatorActivity and EnterPhoneActivity through
 * onActivityResult. For a fresh entry, a picked size or store goes straight to the fragment. For
 * an active ticket, a new size waits in pendingSize while the store locator opens, and both are
 * sent through modifyEntry. They are committed only when the modify result is true. Both view
 * model results are observed in onCreate, and each one hides loading.
 */
package com.vallario.app.views.reservations

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseWebActivity
import com.vallario.app.customViews.SelectableItemsGridView
import com.vallario.app.customViews.SizeGridAdapter
import com.vallario.app.views.storeLocator.StoreLocatorActivity
import com.vallario.coreandroid.models.ReleaseProduct
import com.vallario.coreandroid.models.reservations.ReservationEntryInfo
import com.vallario.coreandroid.models.reservations.ReservationsStore
import common.WebFragment
import s6.ViewModelFactory
import fragments.EnterEventFragment
import f8.AppHolder
import errors.AppError
import com.vallario.app.base.BaseActivity
import viewmodels.ReservationsViewModel

/**
 * A [BaseActivity] subclass used for displaying the EnterEventFragment
 */
class EnterEventActivity : BaseActivity(), EnterEventFragment.Listener {

    private lateinit var reservationsViewModel: ReservationsViewModel

    private var releaseProduct: ReleaseProduct? = null
    /**
     * Set once an existing entry is shown, and it turns size and store picks from direct display
     * into the modify flow.
     */
    private var hasActiveTicket = false
    /**
     * Set after a successful sign-up, and onBackPressed then reports RESULT_OK to the caller.
     */
    private var isConfirmed = false

    /**
     * Starts as an empty string rather than null, and setSelectedSize skips the display for both.
     */
    private var size: String? = ""
    /**
     * A new size for an active ticket that waits for a store. It is cleared after any modify
     * result, or after a store result that is not OK.
     */
    private var pendingSize: String? = null
    private var currentStore: ReservationsStore? = null
    private var pendingStore: ReservationsStore? = null
    /**
     * -1 means nothing is selected. The value seeds both the adapter and the grid highlight.
     */
    private var selectedSizeIndex = -1
    /**
     * The index that matches pendingSize, copied into selectedSizeIndex only after a successful
     * modify.
     */
    private var pendingSizeIndex = -1

    companion object {
        /**
         * Request codes that onActivityResult uses to tell the store locator and the phone sign-up
         * apart.
         */
        private const val REQUEST_SELECT_EVENT_STORE = 10007
        private const val REQUEST_SIGN_UP_TO_EVENT = 10012
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val releaseProduct = intent?.extras?.getParcelable<ReleaseProduct>("arg_release_product")
        if (releaseProduct != null) {
            this.releaseProduct = releaseProduct

            replaceFragment(EnterEventFragment.newInstance(releaseProduct))

            // This must run before the branch below, because showActiveTicket asks the view model
            // for the entry's store.
            reservationsViewModel = ViewModelProvider(this, ViewModelFactory(EnterEventViewModelInitializer))
                .get(ReservationsViewModel::class.java)

            // The presence of entry info chooses between the active-ticket and enter-event setups,
            // each with its own title and view model notice.
            releaseProduct.reservationEntryInfo?.let {
                showActiveTicket(it)
                reservationsViewModel.onActiveTicketShown(this.releaseProduct)
            } ?: run {
                showEnterEventTitle()
                reservationsViewModel.onEnterEventShown()
            }

            showBackButton()

            reservationsViewModel.getResultData().observe(this) { handleSizeResult(it) }
            // The result is nullable, so when no modify result source is returned, modify outcomes
            // are never handled here.
            reservationsViewModel.getModifyEntryResult()?.observe(this) { handleModifyResult(it) }
        } else {
            finish()
        }
    }

    private fun findEntryFragment(): EnterEventFragment? {
        // Returns null while another fragment, such as the terms WebFragment, fills the container,
        // and every display call is then skipped.
        return supportFragmentManager.findFragmentById(R.id.viewContainer) as? EnterEventFragment
    }

    private fun showEnterEventTitle() {
        setToolbarTitle(
            title = getString(R.string.reservations_enter_event_screen_title),
            contentDescription = getString(R.string.reservations_enter_event_screen_title_content_description)
        )
    }

    private fun setSelectedSize(size: String?) {
        this.size = size
        if (!size.isNullOrEmpty()) {
            // The size must parse as a number. For example, "10.5" displays as 10.5, and a
            // non-numeric string throws.
            findEntryFragment()?.displaySize(size.toFloat())
        }
    }

    private fun showStore(store: ReservationsStore?) {
        // The field is cleared even for null, but the fragment is only updated when a store is
        // given.
        currentStore = store
        store?.let {
            findEntryFragment()?.displayStore(it)
        }
    }

    // ticket stuff

    private fun showActiveTicket(entryInfo: ReservationEntryInfo) {
        hasActiveTicket = true

        setToolbarTitle(
            title = getString(R.string.reservations_active_ticket_screen_title),
            contentDescription = getString(R.string.reservations_active_ticket_screen_title_content_description)
        )
        setSelectedSize(entryInfo.selectedSize)

        val store = reservationsViewModel.getStoreForEntry(entryInfo)
        showStore(store)
    }

    private fun showConfirmedEvent(entryId: String?, phoneNumber: String?) {
        isConfirmed = true

        setToolbarButton(text = getString(R.string.close))
        title = getString(R.string.reservations_confirmed_event_screen_title)

        findEntryFragment()?.displayConfirmation(entryId, phoneNumber)
        reservationsViewModel.onEventConfirmed()
    }

    /*
     * -------------------------------------------------------------------------------------
     * ----------------------------------- SIZE (BEGIN) ------------------------------------
     * -------------------------------------------------------------------------------------
     */
    private fun dismissSizeSheet() {
    }

    @SuppressLint("InflateParams")
    private fun showSizePicker(sizes: List<String>) {
        val dialog = BottomSheetDialog(this)
        val contentView = dialog.layoutInflater.inflate(R.layout.shoe_size_grid, null)

        val grid = contentView.findViewById<SelectableItemsGridView>(R.id.gridView)
        // The current index is wrapped in an array so the adapter can mark it as selected.
        grid.adapter = SizeGridAdapter(grid.context, R.layout.item_grid_default, R.id.textViewData, sizes.toTypedArray(), arrayOf(selectedSizeIndex))
        // For an active ticket, a tap only parks the size and index and opens the store locator. A
        // fresh entry applies both at once.
        grid.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (hasActiveTicket) {
                // Keep the size pending until a store has been picked for the modified entry
                pendingSize = grid.selectedValue?.toString()
                pendingSizeIndex = position
                findEntryFragment()?.openStoreLocator()
            } else {
                setSelectedSize(grid.selectedValue?.toString())
                selectedSizeIndex = position
            }

            dismissSizeSheet()
            dialog.dismiss()
        }
        // Highlights the earlier choice, and with -1 nothing is highlighted.
        grid.setSelectedPosition(selectedSizeIndex)

        contentView.findViewById<AppCompatTextView>(R.id.buttonCancelSize).setOnClickListener {
            dismissSizeSheet()
            dialog.cancel()
        }
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * Loading is hidden for any result, and types other than a list or AppError are ignored.
     */
    fun handleSizeResult(result: Any?) {
        showLoading(false)
        when (result) {
            is List<*> -> showSizePicker(result as List<String>)

            is AppError -> {
                // Nothing is shown for a failed size request
            }
        }
    }
    /*
     * -------------------------------------------------------------------------------------
     * ----------------------------------- SIZE (END) --------------------------------------
     * -------------------------------------------------------------------------------------
     */

    private fun applyStoreSelection(store: ReservationsStore?) {
        // An active ticket sends the change to the server and waits for handleModifyResult. A
        // fresh entry just shows the store.
        if (hasActiveTicket) {
            showLoading(true)
            pendingStore = store

            // The size sent is the pending one if any, else the current one. For example, a
            // pending "9" replaces "10", while a store-only change resends "10". The phone and
            // entry id come from the original entry info.
            reservationsViewModel.modifyEntry(
                phoneNumber = releaseProduct?.reservationEntryInfo?.phoneNumber,
                releaseProduct = releaseProduct,
                size = pendingSize ?: size,
                storeId = pendingStore?.storeId,
                entryId = releaseProduct?.reservationEntryInfo?.entryId
            )
        } else {
            showStore(store)
        }
    }

    /**
     * A false result and a non-Boolean result show the same alert. The pending values are then
     * left uncommitted, and the pending size is dropped either way.
     */
    private fun handleModifyResult(result: Any?) {
        showLoading(false)
        if (result is Boolean) {
            if (result) {
                // Update UI
                setSelectedSize(pendingSize ?: size)
                // A store-only change leaves the size index as it was.
                if (pendingSize != null) selectedSizeIndex = pendingSizeIndex
                showStore(pendingStore)
            } else {
                // Show error
                showAlert(getString(R.string.reservations_active_modify_entry_error_title), getString(R.string.reservations_active_modify_entry_error_message))
            }
        } else {
            // Show error
            showAlert(getString(R.string.reservations_active_modify_entry_error_title), getString(R.string.reservations_active_modify_entry_error_message))
        }
        // The pending size is spent on this answer, whatever it is.
        pendingSize = null
    }

    /*
     * -------------------------------------------------------------------------------------
     * ---------------------------------- CALLBACKS (BEGIN) --------------------------------
     * -------------------------------------------------------------------------------------
     */

    override fun onTermsClicked(url: String) {
        // The terms page takes over the container, so findEntryFragment returns null until back is
        // pressed.
        replaceFragment(WebFragment.newInstance(url))
        title = getString(R.string.terms_and_conditions)
        showBackButton()
    }

    override fun onFindStoreClicked() {
        startActivityForResult(
            Intent(this, StoreLocatorActivity::class.java).apply {
                // Passes the event and the size a store is picked for (a ticket's new size while
                // it waits), and the chosen store comes back under "arg_selected_store".
                putExtra(
                    "arg_event_id",
                    releaseProduct?.reservationEvent?.eventId
                )
                // Sends the size the store is being chosen for, which is the pending ticket size
                // when one exists.
                putExtra(
                    "arg_selected_size",
                    pendingSize ?: size
                )
            },
            REQUEST_SELECT_EVENT_STORE
        )
    }

    /**
     * Sign-up uses only committed values (currentStore and size) and never the pending ones.
     */
    override fun onAddPhoneClicked() {
        startActivityForResult(
            Intent(this, EnterPhoneActivity::class.java).apply {
                putExtra(
                    "arg_release_product",
                    releaseProduct
                )
                putExtra("arg_store", currentStore?.storeId)
                putExtra("arg_size", size)
            },
            REQUEST_SIGN_UP_TO_EVENT
        )
    }

    /**
     * A fresh entry clears its size, index and store before new sizes load. An active ticket keeps
     * its values so a modify can build on them.
     */
    override fun onEntryClicked() {
        if (!hasActiveTicket) {
            findEntryFragment()?.clearSelection()
            // An empty string clears the field without calling displaySize.
            setSelectedSize("")
            selectedSizeIndex = -1
            showStore(null)
        }

        // Without an event id, no sizes load and loading is not shown.
        releaseProduct?.reservationEvent?.eventId?.let {
            showLoading(true)
            reservationsViewModel.loadEventSizes(it)
        }
    }

    override fun onFaqClicked() {
        startActivity(Intent(this, BaseWebActivity::class.java).apply {
            putExtra("arg_url", AppHolder.container().faqUrl())
            putExtra("arg_title", getString(R.string.faq))
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results, and results without data, change nothing but drop a size that waited
        // for a store.
        if (resultCode != Activity.RESULT_OK && requestCode == REQUEST_SELECT_EVENT_STORE) pendingSize = null
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                when (requestCode) {
                    // A sign-up result carries the new entry id and phone number for the
                    // confirmation view.
                    REQUEST_SIGN_UP_TO_EVENT -> showConfirmedEvent(
                        it.getStringExtra(
                            "arg_entry_id"
                        ), it.getStringExtra("arg_phone_number")
                    )
                    REQUEST_SELECT_EVENT_STORE -> {
                        // The chosen store goes through applyStoreSelection, so an active ticket
                        // triggers a modify request instead of a direct display.
                        applyStoreSelection(it.getParcelableExtra("arg_selected_store"))
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // After confirmation the caller gets RESULT_OK. On a fresh entry the title is reset, as
        // needed after the terms page changed it, while an active ticket keeps its title.
        if (isConfirmed) setResult(Activity.RESULT_OK)
        else if (!hasActiveTicket) title =
            getString(R.string.reservations_enter_event_screen_title)

        super.onBackPressed()
    }
    /*
     * -------------------------------------------------------------------------------------
     * ---------------------------------- CALLBACKS (END) ----------------------------------
     * -------------------------------------------------------------------------------------
     */

    private object EnterEventViewModelInitializer : () -> ReservationsViewModel {
        /**
         * Builds the same view model as the confirm screen, from the app container's repositories.
         */
        override fun invoke(): ReservationsViewModel {
            return AppHolder.container().let {
                ReservationsViewModel(
                    entryRepository = it.entriesRepository(),
                    productRepository = it.productsRepository(),
                    userRepository = it.userRepository()
                )
            }
        }
    }
}
