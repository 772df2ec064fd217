/*
 * Gives each screen the base layout with a fragment container, toolbar and progress view, plus
 * shared helpers for navigation, menus, alerts, the keyboard and reCAPTCHA tokens. Fragments go
 * through showFragment, which notes when the first one went onto the back stack so that back can
 * finish the activity instead of leaving an empty container. A title change goes through
 * onTitleChanged into the toolbar's title view. Menu states are kept in maps and reapplied
 * whenever the menu is prepared. Many small methods only forward to setLoading,
 * setNavigationButton or showAlertWithRightAction.
 */
package com.vallario.app.base

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recaptcha.RecaptchaClient
import java.io.IOException
import com.jd.jdsportsusa.R
import common.WebFragment
import errors.AppError
import i7.NavigationListener
import m6.BaseFragment
import we.ActivityScope
import web.WebPage

/**
 * The screens' base: a toolbar (title, step-back button, divider), the fragment container
 * [R.id.viewContainer] and a progress view, with a menu whose items stay hidden until shown.
 */
open class BaseActivity : AppCompatActivity(), NavigationListener, ActivityScope {

    /**
     * Lets ActivityScope extensions, such as toolbar binding, reach this activity.
     */
    override val activity: AppCompatActivity get() = this

    /** Where a screen puts views of its own: the fragment container. */
    inner class Injector {
        /**
         * The container is looked up on each call, so setupContentLayout must have run first.
         */
        fun container(): ViewGroup = findViewById(R.id.viewContainer)
    }

    val injector = Injector()

    /**
     * States set by id are kept here so onPrepareOptionsMenu can reapply them after the menu is
     * rebuilt. An id with no visibility entry keeps the menu file's visibility.
     */
    private val menuVisible = mutableMapOf<Int, Boolean>()
    private val menuEnabled = mutableMapOf<Int, Boolean>()
    /**
     * The last inflated menu, null until onCreateOptionsMenu runs. While it is set, the setters
     * change its items at once.
     */
    private var menu: Menu? = null
    /**
     * Set when a fragment goes onto the back stack while the container is empty. onBackPressed
     * then finishes at one entry instead of popping to a blank container.
     */
    private var firstOnStack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContentLayout()
    }

    fun setupContentLayout() {
        // Returns early when the container already exists, so a second call, or a layout that
        // already has the container, is kept.
        if (findViewById<View>(R.id.viewContainer) != null) return
        setContentView(R.layout.activity_base)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<View>(R.id.stepBackButton).setOnClickListener { onBackPressed() }
        // Pushes the current title into the new title view, since the title may have been set
        // before the layout existed.
        onTitleChanged(title, 0)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // The ?. skips this when there is no title view yet, for example for a title set before
        // setContentView.
        findViewById<TextView>(R.id.toolbarTitle)?.text = title
    }

    // Fragments

    fun getCurrentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.viewContainer)

    /** The screen's own content around the fragments: the toolbar and its divider. */
    fun contentContainer(): View? = findViewById(R.id.baseContent)

    /**
     * Puts [fragment] in the container; when another is already shown it goes on the back stack,
     * so back returns to that one. [add] keeps the one below in place instead of replacing it.
     */
    fun showFragment(fragment: Fragment, enterAnim: Int = 0, exitAnim: Int = 0, add: Boolean = false, addToBackStack: Boolean = getCurrentFragment() != null) {
        // Only a back-stack entry made onto an empty container sets the flag, and nothing here
        // clears it.
        if (addToBackStack && getCurrentFragment() == null) firstOnStack = true
        supportFragmentManager.beginTransaction().apply {
            // enterAnim plays on the new fragment as it comes in, and exitAnim plays as it leaves
            // on back. The outgoing and returning fragments get no animation.
            if (enterAnim != 0 || exitAnim != 0) setCustomAnimations(enterAnim, 0, 0, exitAnim)
            if (add) add(R.id.viewContainer, fragment) else replace(R.id.viewContainer, fragment)
            // Entries carry no name, so they can only be popped one by one or all together.
            if (addToBackStack) addToBackStack(null)
        }.commit()
        // Any progress view is hidden each time a fragment is shown.
        setLoading(false)
        // Lets the screen reach the new fragment at once, unless a fragment is being moved now.
        try {
            // If this runs while another transaction is executing, the exception is ignored and
            // the commit runs on its normal schedule.
            supportFragmentManager.executePendingTransactions()
        } catch (e: IllegalStateException) {
        }
    }

    override fun showFragment(fragment: BaseFragment, newTitle: String, enterAnim: Int, exitAnim: Int, animate: Boolean, clearStack: Boolean) {
        // Pops every back-stack entry before the new fragment is shown.
        if (clearStack) supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // Goes through the activity title, so onTitleChanged updates the toolbar.
        setScreenTitle(newTitle)
        // With animate false both animations are 0, so no custom animation is set.
        showFragment(fragment, if (animate) enterAnim else 0, if (animate) exitAnim else 0)
    }

    /** Back leaves the screen, rather than an empty container, once only its first fragment is left. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // For example, a first fragment put on an empty container makes one entry, and back at
        // that count finishes the screen. Without the flag, normal back handling applies.
        if (firstOnStack && supportFragmentManager.backStackEntryCount == 1) finish() else super.onBackPressed()
    }

    /**
     * Always adds on top with a back-stack entry, so back removes it and the fragment beneath
     * shows again.
     */
    fun addFragment(fragment: Fragment, enterAnim: Int = 0, exitAnim: Int = 0) = showFragment(fragment, enterAnim, exitAnim, add = true, addToBackStack = true)

    /**
     * addToBackStack defaults to whether a fragment is showing when the call is made.
     */
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean = getCurrentFragment() != null, enterAnim: Int = 0, exitAnim: Int = 0) = showFragment(fragment, enterAnim, exitAnim, addToBackStack = addToBackStack)

    /**
     * Shows the page's URL in a WebFragment through the same path as any fragment.
     */
    fun load(page: WebPage) = showFragment(WebFragment.newInstance(page.url))

    // Loading

    fun setLoading(loading: Boolean = false) {
        // Does nothing when the layout has no progress view.
        findViewById<View>(R.id.progressView)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * This and showLoading only forward to setLoading.
     */
    fun showProgress(show: Boolean) = setLoading(show)

    fun showLoading(show: Boolean) = setLoading(show)

    // Toolbar

    fun getToolbarContainer(): View? = findViewById(R.id.toolbar)

    override fun setScreenTitle(title: String?) {
        // Setting the activity title calls onTitleChanged, which copies it into the toolbar.
        this.title = title
    }

    fun setToolbarTitle(title: CharSequence?, contentDescription: String? = null) {
        this.title = title
        // The content description falls back to the title, so screen readers read the title when
        // no description is given.
        findViewById<TextView>(R.id.toolbarTitle)?.contentDescription = contentDescription ?: title
    }

    fun setHomeUpEnabled(enabled: Boolean) {
        // Toggles the action bar's up arrow. A tap on it reaches onOptionsItemSelected as
        // android.R.id.home.
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    /**
     * Open, so a subclass can change what showing the up arrow does. Only showing goes through it;
     * hiding goes straight to setHomeUpEnabled.
     */
    open fun enableHomeUp() = setHomeUpEnabled(true)

    fun showBackButton(show: Boolean = true) = if (show) enableHomeUp() else setHomeUpEnabled(false)

    fun setBackVisible(visible: Boolean) = showBackButton(visible)

    fun setBackButtonEnabled(enabled: Boolean) = showBackButton(enabled)

    /**
     * Shows the step-back button in the toolbar with [text] (a plain back arrow text without
     * one), tinted [backButtonColor] when given.
     */
    fun setNavigationButton(visible: Boolean, text: String? = null, backButtonColor: Int? = null) {
        // Does nothing when the layout has no step-back view.
        findViewById<TextView>(R.id.stepBackButton)?.apply {
            visibility = if (visible) View.VISIBLE else View.GONE
            // The text is reset on every call, so a call without text puts back the default back
            // label.
            this.text = text ?: getString(R.string.back)
            // A null color keeps the current text color, including one set by an earlier call.
            backButtonColor?.let { setTextColor(it) }
        }
    }

    /**
     * This method and the four forwarding methods below it only call setNavigationButton. Each
     * shows the button, except setNavigationEnabled(false), which hides it and resets its label.
     */
    fun setupNavigation(backButtonColor: Int? = null, actionTitle: String? = null) = setNavigationButton(true, actionTitle, backButtonColor)

    fun setNavigationEnabled(enabled: Boolean) = setNavigationButton(enabled)

    fun setToolbarButton(text: String) = setNavigationButton(true, text)

    fun configureToolbar(closeLabel: String) = setNavigationButton(true, closeLabel)

    fun setupToolbar(backButtonText: String? = null) = setNavigationButton(true, backButtonText)

    /**
     * Sets the toolbar's visibility and icon, then shows the step-back button with closeLabel
     * whatever visible is.
     */
    fun setToolbar(visible: Boolean, navigationIcon: android.graphics.drawable.Drawable?, closeLabel: String) {
        getToolbarContainer()?.visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<Toolbar>(R.id.toolbar)?.navigationIcon = navigationIcon
        setNavigationButton(true, closeLabel)
    }

    fun showToolbarDivider(show: Boolean) {
        findViewById<View>(R.id.toolbarDivider)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The light style: a white bar with dark text and no divider.
     */
    fun applyToolbarStyle() {
        // The white bar with dark title and back text is set on each call. Nothing here restores
        // the previous colors.
        getToolbarContainer()?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.toolbarTitle)?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        findViewById<TextView>(R.id.stepBackButton)?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        showToolbarDivider(false)
    }

    /**
     * Reapplies the title to the toolbar and has the menu rebuilt, which runs onPrepareOptionsMenu
     * again.
     */
    fun invalidateToolbar() {
        onTitleChanged(title, 0)
        invalidateOptionsMenu()
    }

    // Menu

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Stored so later setters can change items without waiting for a rebuild.
        menuInflater.inflate(R.menu.menu_base, menu)
        this.menu = menu
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        for (i in 0 until (menu?.size() ?: 0)) {
            val item = menu!!.getItem(i)
            // Only ids with a stored value change visibility. Enabled, by contrast, falls back to
            // true for ids never set, so this re-enables any item disabled by other means.
            menuVisible[item.itemId]?.let { item.isVisible = it }
            item.isEnabled = menuEnabled[item.itemId] ?: true
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back, including finishing when only the first fragment is left.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Shows or hides a menu item now, and keeps that state for the next time the menu is made. */
    fun setMenuItemVisible(id: Int, visible: Boolean) {
        menuVisible[id] = visible
        // Applied now when the menu exists; otherwise it is only stored until the menu is
        // prepared.
        menu?.findItem(id)?.isVisible = visible
    }

    fun setMenuItemEnabled(id: Int, enabled: Boolean) {
        menuEnabled[id] = enabled
        menu?.findItem(id)?.isEnabled = enabled
    }

    // Dialogs

    /**
     * The one dialog every alert goes through: [actionTitle] runs [action]; [cancelTitle], when
     * given, adds a button that only closes it.
     */
    fun showAlertWithRightAction(title: String, message: String, actionTitle: String? = null, action: (() -> Unit)? = null, cancellable: Boolean = true, cancelTitle: String? = null) {
        // The positive button is always there, labelled OK when there is no actionTitle, and it
        // only closes the dialog when action is null.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancellable)
            .setPositiveButton(actionTitle ?: getString(android.R.string.ok)) { _, _ -> action?.invoke() }
            .apply { cancelTitle?.let { setNegativeButton(it, null) } }
            .show()
    }

    /**
     * The alert methods from here down only forward to showAlertWithRightAction with fewer
     * options.
     */
    fun showAlert(title: String, message: String, positiveText: String? = null, onPositive: (() -> Unit)? = null) = showAlertWithRightAction(title, message, positiveText, onPositive)

    fun showErrorMessage(title: String, message: String) = showAlertWithRightAction(title, message)

    fun showMessageDialog(title: String, message: String, cancellable: Boolean = true, action: (() -> Unit)? = null) = showAlertWithRightAction(title, message, action = action, cancellable = cancellable)

    fun showErrorDialog(title: String, error: AppError) = showAlertWithRightAction(title, error.message)

    fun showErrorDialog(title: String, message: String, buttonLabel: String, cancellable: Boolean, action: () -> Unit) = showAlertWithRightAction(title, message, buttonLabel, action, cancellable)

    fun showError(title: String, message: String) = showAlertWithRightAction(title, message)

    // Other

    fun hideKeyboard() {
        // With nothing focused there is no window token to use, so the keyboard is left as it is.
        val view = currentFocus ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Passing null as the chooser title leaves the system's default title.
     */
    fun shareContent(content: Intent) = startActivity(Intent.createChooser(content, null))

    /**
     * The constant's name is sent as the action string.
     */
    enum class RecaptchaAction { REZ_ENTRY }

    /** Asks the reCAPTCHA service for a token for [action]; the answer comes on the main thread. */
    fun requestRecaptchaToken(action: RecaptchaAction, onToken: (String) -> Unit, onError: () -> Unit) {
        // Launched in the activity's lifecycle scope, so the callbacks run on the main thread and
        // are dropped if the activity is destroyed first.
        lifecycleScope.launch {
            val token = withContext(Dispatchers.IO) {
                try {
                    // The blocking call runs on the IO dispatcher, off the main thread.
                    RecaptchaClient.execute(getString(R.string.api_base_url), action.name)
                } catch (e: IOException) {
                    // Only an IOException is turned into null here.
                    null
                }
            }
            // A null token, whether from an IOException or from a null answer, calls onError.
            if (token != null) onToken(token) else onError()
        }
    }
}
