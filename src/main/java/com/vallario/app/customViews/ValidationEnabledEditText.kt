package com.vallario.app.customViews

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jd.jdsportsusa.R
import validation.PasswordValidator

/**
 * A text field that checks its text against a [validator] when it loses focus (and while typing,
 * once asked to) and shows the field in its error state when the text fails. Its layout also holds
 * the rows a subclass may use to show each rule.
 */
open class ValidationEnabledEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnFocusChangeListener {

    var validator: PasswordValidator? = null

    private val editText: TextInputEditText
    private var allowsEmpty = false
    private var validateWhileTyping = false

    val text: Editable get() = editText.text!!

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_validation_enabled_edit_text, this)
        editText = findViewById(R.id.edit_text_input)
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType)).apply {
            findViewById<TextInputLayout>(R.id.text_input_layout).hint = getText(0)
            editText.inputType = getInt(1, editText.inputType)
            recycle()
        }
        editText.onFocusChangeListener = this
        editText.doAfterTextChanged { if (validateWhileTyping) validateAndShow(false) }
    }

    fun allowsEmpty(): Boolean = allowsEmpty

    fun setAllowsEmpty(allows: Boolean) {
        allowsEmpty = allows
    }

    fun setValidateWhileTyping(validate: Boolean) {
        validateWhileTyping = validate
    }

    fun setSelection(index: Int) = editText.setSelection(index)

    /** Whether the text meets the validator's length range and rules; empty text as allowed. */
    open fun isValid(): Boolean {
        val value = text.toString()
        if (value.isEmpty()) return allowsEmpty()
        return validator?.let { value.length in it.minLength..it.maxLength && it.validate(value) } ?: true
    }

    /** Puts the field in its error state (with the error text below it) while [validating] fails. */
    open fun onValidatorChanged(validating: Boolean, validator: PasswordValidator?) {
        findViewById<TextView>(R.id.text_view_error).visibility = if (validating) View.VISIBLE else View.GONE
    }

    fun resetErrors() {
        findViewById<TextInputLayout>(R.id.text_input_layout).error = null
    }

    /** Checks the text and shows the result. */
    open fun validateAndShow(refreshFocus: Boolean): Boolean {
        val valid = isValid()
        if (valid) resetErrors() else findViewById<TextInputLayout>(R.id.text_input_layout).error = " "
        onValidatorChanged(!valid, validator)
        return valid
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus && v == editText) validateAndShow(false)
    }
}
