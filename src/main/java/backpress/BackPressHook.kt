package backpress

/**
 * A callback to run on the next back press, handed over by whoever needs it.
 */
object BackPressHook {
    private var callback: (() -> Unit)? = null

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    /** The callback, which is then cleared. */
    fun takeCallback(): (() -> Unit)? = callback.also { callback = null }
}
