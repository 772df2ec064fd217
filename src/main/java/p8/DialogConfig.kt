package p8

import androidx.annotation.StringRes
import com.jd.jdsportsusa.R
import f8.AppHolder

/**
 * Messages of the app's standard dialogs.
 */
enum class DialogConfig(@StringRes private val message: Int) {
    GENERIC_ERROR(R.string.generic_error_message);

    fun build(): String = AppHolder.getString(message)
}
