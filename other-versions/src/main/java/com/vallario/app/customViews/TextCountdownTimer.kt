package com.vallario.app.customViews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jd.jdsportsusa.R

class TextCountdownTimer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CountdownTimer(context, attrs, defStyleAttr) {

    init {
        inflateLayout(attrs)
    }

    override fun inflateLayout(attrs: AttributeSet?) {
        inflate(context, R.layout.view_custom_text_countdown_timer, this)
    }

    override fun applyTitleAttribute(attrs: AttributeSet?) {
        attrs?.also { attributes ->
            val array = context.obtainStyledAttributes(attributes, R.styleable.TextCountdownTimer, 0, 0)
            array.getString(0)?.also { title ->
                findViewById<AppCompatTextView>(R.id.text_view_hero_title).text = title
            }
            array.recycle()
        }
    }

    override fun updateDigits() {
        val countdownTime: Long
        val time = newTime
        // Times not greater than one timer interval are shown as zero.
        countdownTime = if (time > timerInterval) time else 0
        val parts = CountdownParts(countdownTime)

        // Fields run days:hours:minutes:seconds, two digits each, joined by colons.
        val display = "${parts.getDays()}:${parts.getHours()}:${parts.getMinutes()}:${parts.getSeconds()}"

        // Each interval drops the last 3, 6 or 9 characters of display, that is the seconds, then
        // the minutes, then the hours, each with its colon.
        val built = when (selectedInterval) {
            CountdownTimer.Interval.SECONDS -> {
                display
            }
            CountdownTimer.Interval.MINUTES -> {
                display.slice((0..display.lastIndex - 3))
            }
            CountdownTimer.Interval.HOURS -> {
                display.slice((0..display.lastIndex - 6))
            }
            CountdownTimer.Interval.DAYS -> {
                display.slice((0..display.lastIndex - 9))
            }
        }

        findViewById<AppCompatTextView>(R.id.text_view_countdown_contents).text = built
    }

    override fun hideUnusedDigits() {
        //In this case, we are not using any group of digits that should be hidden
    }
}
