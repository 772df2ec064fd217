/*
 * Shows a countdown as day, hour, minute and second digit views, with an optional title read from
 * XML attributes. configure stores the start and end times in milliseconds, hides the digit views
 * finer than the chosen interval and draws the remaining time. startTimer then runs a platform
 * CountDownTimer, and each tick moves startTime forward by timerInterval and redraws. The
 * remaining time is always endTime minus startTime, split into units by CountdownParts. Call
 * configure before startTimer, because startTimer does nothing until startTime is at least one
 * tick below endTime.
 */
package com.vallario.app.customViews

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.jd.jdsportsusa.R
import kotlin.math.abs
import res.IdRes
import res.StyleableRes

open class CountdownTimer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr)
{
    private var countDownTimer: CountDownTimer? = null
    private var startTime = 0L
    private var endTime   = 0L
    protected val newTime get() = endTime - startTime
    /**
     * Starts as SECONDS from the companion; configure replaces it, and hideUnusedDigits reads it.
     */
    protected var selectedInterval = baseInterval
    /**
     * Read once at construction, while selectedInterval is still SECONDS, so it holds 1000 ms and
     * does not follow later changes to selectedInterval. It is both the tick length and the step
     * that advance adds.
     */
    protected val timerInterval = selectedInterval.value

    init
    {
        inflateLayout (attrs)
    }

    /**
     * A zero or negative end becomes 0 and a negative start becomes 0, so neither stored time is
     * ever negative.
     */
    private fun setEndTime (value: Long) { endTime = if (value <= 0) 0 else value }
    private fun setStartTime (value: Long) { startTime = if (value < 0) 0 else value }

    protected open fun applyTitleAttribute (attrs: AttributeSet?)
    {
        attrs?.let {
            val array = context.obtainStyledAttributes (it, StyleableRes.CustomCountdownTimer, 0, 0)
            val string = array.getString (0)
            string?.let {
                val view = findViewById<AppCompatTextView> (IdRes.tvTitle)
                view.text = string
            }
            array.recycle()
        }
    }

    /**
     * Only sets views to GONE and never back to VISIBLE. SECONDS hides nothing, and each coarser
     * interval hides every digit view finer than itself.
     */
    protected open fun hideUnusedDigits()
    {
        if (selectedInterval == Interval.MINUTES)
        {
            // hide seconds
            val view = findViewById<CountdownTimerDigits> (IdRes.timerSeconds)
            view.visibility = View.GONE
        }

        if (selectedInterval == Interval.HOURS)
        {
            // hide minutes, seconds
            val view1 = findViewById<CountdownTimerDigits> (IdRes.timerSeconds)
            view1.visibility = View.GONE
            val view2 = findViewById<CountdownTimerDigits> (IdRes.timerMinutes)
            view2.visibility = View.GONE
        }

        if (selectedInterval == Interval.DAYS)
        {
            // hide hours, minutes, seconds
            val view1 = findViewById<CountdownTimerDigits> (IdRes.timerSeconds)
            view1.visibility = View.GONE
            val view2 = findViewById<CountdownTimerDigits> (IdRes.timerMinutes)
            view2.visibility = View.GONE
            val view3 = findViewById<CountdownTimerDigits> (IdRes.timerHours)
            view3.visibility = View.GONE
        }
    }

    protected open fun inflateLayout (attrs: AttributeSet?)
    {
        inflate (context, R.layout.view_custom_countdown_timer, this)
        applyTitleAttribute (attrs)
    }

    protected open fun updateDigits()
    {
        // Once one tick or less remains, the digits show zero.
        val interval = if (newTime > timerInterval) newTime else 0

        // Example: 90,061,000 ms left gives 90061 s, 1501 min, 25 h and 1 day, which the getters
        // show as 01, 01, 01, 01.
        with (CountdownParts (interval))
        {
            findViewById<CountdownTimerDigits>(IdRes.timerDays).setValue (getDays())
            findViewById<CountdownTimerDigits>(IdRes.timerHours).setValue (getHours())
            findViewById<CountdownTimerDigits>(IdRes.timerMinutes).setValue (getMinutes())
            findViewById<CountdownTimerDigits>(IdRes.timerSeconds).setValue (getSeconds())
        }
    }

    private fun advance()
    {
        // Each tick shortens newTime by timerInterval; ticks are counted, and the clock is never
        // read.
        setStartTime (startTime + timerInterval)
        updateDigits()
    }

    fun configure (start: Long, end: Long, interval: Interval?)
    {
        // Any running timer is cancelled first so that its ticks cannot keep advancing the new
        // times.
        stopTimer()
        setStartTime (start)
        setEndTime (end)
        // A null interval throws here, after the times have already been stored.
        selectedInterval = interval!!
        hideUnusedDigits()
        updateDigits()
    }

    fun startTimer()
    {
        // No timer is built when the end is not after the start or when less than one tick
        // remains.
        if (startTime >= endTime) return
        if (abs (endTime - startTime) < timerInterval) return

        // A timer that is already running is kept, so a second startTimer does not restart it;
        // configure or stopTimer must clear it first.
        if (countDownTimer == null)
        {
            val delta = endTime - startTime
            countDownTimer = object : CountDownTimer (delta, timerInterval)
            {
                // Clearing the field on finish lets a later startTimer build a new timer.
                override fun onFinish() { stopTimer() }
                override fun onTick (millisUntilFinished: Long) { advance() }
            }

            countDownTimer?.start()
        }
    }

    fun stopTimer()
    {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Each value converts the unit before it into this one: 1000 ms per second, 60 seconds per
     * minute, 60 minutes per hour, 24 hours per day.
     */
    enum class Interval (val value: Long)
    {
        SECONDS (1000),
        MINUTES (60),
        HOURS (60),
        DAYS (24),
    }

    inner class CountdownParts (totalMillis: Long)
    {
        private var seconds = 0L
        private var minutes = 0L
        private var hours   = 0L
        private var days    = 0L

        init
        {
            split (totalMillis)
        }

        /**
         * Each field is the whole count of its unit in the total, so minutes still includes the
         * minutes of whole hours. The getters take the remainder to show only the part below the
         * next unit, while days is shown whole.
         */
        private fun split (millis: Long)
        {
            seconds = millis    / Interval.SECONDS.value
            minutes = seconds   / Interval.MINUTES.value
            hours   = minutes   / Interval.HOURS.value
            days    = hours     / Interval.DAYS.value
        }

        fun getSeconds()    = String.format ("%02d", (seconds % Interval.MINUTES.value).toInt())
        fun getMinutes()    = String.format ("%02d", (minutes % Interval.HOURS.value).toInt())
        fun getHours()      = String.format ("%02d", (hours   % Interval.DAYS.value).toInt())
        fun getDays()       = String.format ("%02d", days.toInt())
    }

    companion object CountdownTimerCompanion
    {
        private val baseInterval = Interval.SECONDS
    }
}
