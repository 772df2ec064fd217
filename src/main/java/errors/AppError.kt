package errors

import com.jd.jdsportsusa.R
import f8.AppHolder

/**
 * A failure to show the user: the server's message, or the generic one.
 */
data class AppError(val message: String) {
    companion object {
        fun generic() = AppError(AppHolder.getString(R.string.generic_error_message))
    }
}
