package validation

/** One password rule. */
abstract class PasswordRule(private val pattern: Regex) {
    fun matches(password: String) = pattern.containsMatchIn(password)
}

class DigitRule : PasswordRule(Regex("\\d"))

class SpecialCharRule : PasswordRule(Regex("[^A-Za-z0-9\\s]"))

class UpperCaseRule : PasswordRule(Regex("[A-Z]"))

class LowerCaseRule : PasswordRule(Regex("[a-z]"))

/**
 * The app's password rules: 8 to 20 characters with a digit, a special character, an upper-case
 * and a lower-case letter.
 */
class DefaultPasswordValidator : PasswordValidator {
    private val rules = listOf(DigitRule(), SpecialCharRule(), UpperCaseRule(), LowerCaseRule())
    override val minLength = 8
    override val maxLength = 20
    override fun validate(password: String) = password.length in minLength..maxLength && rules.all { it.matches(password) }
}
