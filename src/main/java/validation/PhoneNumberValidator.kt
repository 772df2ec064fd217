package validation

/**
 * A US phone number: ten digits.
 */
object PhoneNumberValidator : PasswordValidator {
    override val minLength = 10
    override val maxLength = 10
    override fun validate(password: String) = password.all { it.isDigit() }
}
