package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormatter {

    /**
     * Reads a time of day written as [fullPattern] (e.g. "09:30 AM") or [hourPattern] (e.g. "9 AM")
     * and writes it back with [hourPattern] when it falls on the hour, else with [fullPattern].
     * Returns null when the text matches neither.
     */
    fun formatTime(time: String, fullPattern: String, hourPattern: String): String? {
        val full = SimpleDateFormat(fullPattern, Locale.US)
        val hour = SimpleDateFormat(hourPattern, Locale.US)
        val date = parse(full, time.trim()) ?: parse(hour, time.trim()) ?: return null
        val minutes = Calendar.getInstance().apply { this.time = date }.get(Calendar.MINUTE)
        return if (minutes == 0) hour.format(date) else full.format(date)
    }

    private fun parse(format: SimpleDateFormat, text: String): Date? = try {
        format.parse(text)
    } catch (e: ParseException) {
        null
    }

    fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    fun isSameDay(first: Date, second: Date): Boolean = startOfDay(first) == startOfDay(second)
}
