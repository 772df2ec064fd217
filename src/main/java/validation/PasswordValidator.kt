package validation

/**
 * The rules a field's text must meet: its length range and [validate].
 */
interface PasswordValidator {
    val minLength: Int
    val maxLength: Int
    fun validate(password: String): Boolean
}
