package time

import kotlinx.datetime.Instant

object InstantProvider {
    /**
     * The instant that stands for "no date": the start of the epoch.
     */
    fun defaultInstant(): Instant = Instant.fromEpochMilliseconds(0)
}
