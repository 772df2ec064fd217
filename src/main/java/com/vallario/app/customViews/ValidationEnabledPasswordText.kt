/*
 * Extends a validating text field into a password input that shows five requirement rows (length,
 * digit, special character, upper case and lower case) and colours each row by its own rule.
 * isValid computes the overall result and caches the length and validator outcomes in fields,
 * which validateAndShow then passes to updateRequirements for styling. Focus drives the flow:
 * gaining focus shows the requirement list, and losing it clears pristine and runs validation,
 * after which unmet rules turn red instead of staying neutral.
 */
package com.vallario.app.customViews

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jd.jdsportsusa.R
import validation.DefaultPasswordValidator
import validation.DigitRule
import validation.LowerCaseRule
import validation.PasswordValidator
import validation.SpecialCharRule
import validation.UpperCaseRule

class ValidationEnabledPasswordText
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  ValidationEnabledEditText(context, attrs, defStyleAttr) {

  private val digitRule = DigitRule()
  private val specialCharRule = SpecialCharRule()
  private val upperCaseRule = UpperCaseRule()
  private val lowerCaseRule = LowerCaseRule()

  // Stays true until the field first loses focus; while it is true, unmet requirements keep a
  // neutral look rather than the error style.
  private var pristine = true

  private fun styleRequirement(view: TextView, valid: Boolean) {
    if (valid) {
      view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pw_success, 0, 0, 0)
      view.compoundDrawables.get(0).colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.success_green), PorterDuff.Mode.SRC_IN)
      view.setTextColor(view.context.getColor(R.color.success_green))
    } else {
      // Only tints the drawable already in the start slot; the icon itself is left as it is.
      if (pristine) {
        view.compoundDrawables.get(0).colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.white), PorterDuff.Mode.SRC_IN)
        view.setTextColor(view.context.getColor(R.color.colorPrimaryDark))
      } else {
        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pw_error, 0, 0, 0)
        view.compoundDrawables.get(0).colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.error_red), PorterDuff.Mode.SRC_IN)
        view.setTextColor(view.context.getColor(R.color.error_red))
      }
    }
  }

  private fun updateRequirements(password: String, valid: Boolean, length: Boolean) {
    // When both checks pass, every row is styled as met regardless of the individual rules, and
    // the requirements text is shown with errors reset.
    if (valid and length) {
      showRequirementsPanel()
      findViewById<AppCompatTextView>(R.id.textViewRequirement1).also { view ->
        styleRequirement(view, true)
      }
      findViewById<AppCompatTextView>(R.id.textViewRequirement2).also { view ->

        styleRequirement(view, true)
      }

      findViewById<AppCompatTextView>(R.id.textViewRequirement3).also { view ->
        styleRequirement(view, true)
      }

      findViewById<AppCompatTextView>(R.id.textViewRequirement4).also { view ->
        styleRequirement(view, true)
      }

      findViewById<AppCompatTextView>(R.id.textViewRequirement5).also { view ->
        styleRequirement(view, true)
      }

    } else {
      // After the first blur, this sets the field error to a blank string and hides the
      // requirements text, then each row is styled by its own check.
      if (!pristine) onValidatorChanged(true, validator)

      findViewById<AppCompatTextView>(R.id.textViewRequirement1).also { view ->
        styleRequirement(view, length)
      }

      findViewById<AppCompatTextView>(R.id.textViewRequirement2).also { view ->
        styleRequirement(view, digitRule.matches(password))
      }

      findViewById<AppCompatTextView>(R.id.textViewRequirement3).also { view ->
        styleRequirement(view, specialCharRule.matches(password))
      }

      findViewById<AppCompatTextView>(R.id.textViewRequirement4).also { view ->
        styleRequirement(view, upperCaseRule.matches(password))
      }

      findViewById<AppCompatTextView>(R.id.textViewRequirement5).also { view ->
        styleRequirement(view, lowerCaseRule.matches(password))
      }
    }
  }

  private fun showRequirementsPanel() {
    resetErrors()
    findViewById<AppCompatTextView>(R.id.text_view_password_requirements).visibility = View.VISIBLE
  }

  // Written by isValid and read by validateAndShow; both are reset to false when the field is
  // empty and empty input is not allowed.
  private var lengthValid = false
  private var validPassword = false
  override fun isValid(): Boolean {
      val text = findViewById<TextInputEditText>(R.id.edit_text_input).text
      // An empty field that must not be empty fails at once without consulting the validator.
      if (text != null && (text.isEmpty() and !allowsEmpty())) {
          lengthValid = false
          validPassword = false
          return false
      }
    val password = findViewById<TextInputEditText>(R.id.edit_text_input).text.toString()
    validator?.also {
        // IntRange is inclusive at both ends: with minLength 8 and maxLength 20, lengths 8 and 20
        // pass and 21 fails.
        val intRange = IntRange(it.minLength, it.maxLength)
        val length = findViewById<TextInputEditText>(R.id.edit_text_input).text?.length
      lengthValid = length != null && length in intRange
      validPassword = it.validate(password)
      return validPassword && lengthValid
    }
    // When no validator is set the result is true, and the cached flags keep their previous
    // values.
    return true
  }

  override fun onValidatorChanged(validating: Boolean, validator: PasswordValidator?) {
    super.onValidatorChanged(validating, validator)
    // A one-space error string is non-empty, so TextInputLayout enters its error state while the
    // message reads blank.
    findViewById<TextInputLayout>(R.id.text_input_layout).error = " "
    findViewById<AppCompatTextView>(R.id.text_view_password_requirements).visibility = View.GONE
  }

  override fun validateAndShow(refreshFocus: Boolean): Boolean {
    // Must run before the next line, which reads the results isValid stores.
    val valid = isValid()
    // The password text is read again here rather than taken from isValid; the cached flags decide
    // which branch of updateRequirements runs.
    updateRequirements(findViewById<TextInputEditText>(R.id.edit_text_input).text.toString(), validPassword, lengthValid)
    return valid
  }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        super.onFocusChange(v, hasFocus)
        // Gaining focus only reveals the requirement list; validation and styling happen when
        // focus is lost.
        if (hasFocus) {
            findViewById<LinearLayout>(R.id.linear_layout_password_requirements).visibility = View.VISIBLE
        } else {
            pristine = false
            validateAndShow(true)
        }
    }

  init {
    // The validator must be set before validation starts, because isValid reads its length range
    // and rules.
    validator = DefaultPasswordValidator()

    findViewById<AppCompatTextView>(R.id.text_view_error).also { view ->
      view.text = context.getString(R.string.error_password)
      view.setTextColor(context.getColor(R.color.color_text_view))
      view.visibility = View.VISIBLE
    }

    findViewById<AppCompatTextView>(R.id.textViewRequirement1).also { view ->
      view.text = context.getString(R.string.requirement_password_length)
      view.setTextColor(context.getColor(R.color.color_text_view))
      view.visibility = View.VISIBLE
    }

    findViewById<AppCompatTextView>(R.id.textViewRequirement2).also { view ->
      view.text = context.getString(R.string.requirement_password_digits)
      view.setTextColor(context.getColor(R.color.color_text_view))
      view.visibility = View.VISIBLE
    }

    findViewById<AppCompatTextView>(R.id.textViewRequirement3).also { view ->
      view.text = context.getString(R.string.requirement_password_chars)
      view.setTextColor(context.getColor(R.color.color_text_view))
      view.visibility = View.VISIBLE
    }

    findViewById<AppCompatTextView>(R.id.textViewRequirement4)
      .also { view ->
        view.text = context.getString(R.string.requirement_password_upper_case_chars)
        view.setTextColor(context.getColor(R.color.color_text_view))
        view.visibility = View.VISIBLE
      }

    findViewById<AppCompatTextView>(R.id.textViewRequirement5)
      .also { view ->
        view.text = context.getString(R.string.requirement_password_lower_case_chars)
        view.setTextColor(context.getColor(R.color.color_text_view))
        view.visibility = View.VISIBLE
      }

    // Enables validation as the text changes through the base class; errors are then reset so the
    // field starts without one.
    setValidateWhileTyping(true)
    resetErrors()
  }
}
