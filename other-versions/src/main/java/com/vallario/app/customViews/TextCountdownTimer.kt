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
            context.obtainStyledAttributes(attributes, R.styleable.TextCountdownTimer, 0, 0).getString(0)?.also { title ->
                findViewById<AppCompatTextView>(R.id.text_view_hero_title).text = title
            }
        }
    }

    override fun updateDigits() {
        val countdownTime: Long
        val time = newTime
        // Times not greater than one timer interval are shown as zero.
        countdownTime = if (time > timerInterval) time else 0
        val parts = CountdownParts(countdownTime)

        // Fields run days:hours:minutes:seconds, joined by colons.
        val display = "${parts.days}:${parts.hours}:${parts.minutes}:${parts.seconds}"

        // Each interval keeps only the last 3, 6 or 9 characters of display, so how many fields
        // show depends on each part's digit width.
        val built = when (selectedInterval) {
            CountdownTimer.Interval.SECONDS -> {
                display
            }
            CountdownTimer.Interval.MINUTES -> {
                display.slice((display.lastIndex - 2..display.lastIndex))
            }
            CountdownTimer.Interval.HOURS -> {
                display.slice((display.lastIndex - 5..display.lastIndex))
            }
            CountdownTimer.Interval.DAYS -> {
                display.slice((display.lastIndex - 8..display.lastIndex))
            }
        }

        findViewById<AppCompatTextView>(R.id.text_view_countdown_contents).text = built
    }

    override fun hideUnusedDigits() {
        //In this case, we are not using any group of digits that should be hidden
    }
}
