/*
 * Converts a possibly null visit into a GimbalVisit, replacing each missing value with a default
 * instead of failing.
 */
package com.vallario.coreandroid.models

import com.ralrelix.android.Visit
import java.util.Locale
import java.util.concurrent.TimeUnit

private const val FENCE_TYPE_KEY = "Fence-Type"
private const val FENCE_TYPE_UNKNOWN = "unknown"
private const val STORE_MODE = "Store Mode"
private const val STORE_NUMBER = "Store Number"
private const val TRUE = "true"

/**
 * Converts a Gimbal [Visit] to a [GimbalVisit].
 */
fun Visit?.toGimbalVisit(): GimbalVisit {

	// The fence type is lowercased with the default locale, and a null visit, place, attribute set
	// or value yields unknown.
	val fenceType = this?.place?.attributes?.getValue(FENCE_TYPE_KEY)?.lowercase(Locale.getDefault()) ?: FENCE_TYPE_UNKNOWN
	// Milliseconds are truncated to whole seconds, so 1999 ms becomes 1, and a missing value gives
	// 0.
	val dwellTime = TimeUnit.MILLISECONDS.toSeconds(this?.dwellTimeInMillis ?: 0L)
	val identifier = this?.place?.identifier ?: ""
	val name = this?.place?.name ?: ""
	val arrivalTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(this?.arrivalTimeInMillis ?: 0L)
	val departureTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(this?.departureTimeInMillis ?: 0L)
	val id = this?.visitID?.uppercase(Locale.getDefault()) ?: ""
	// The match ignores case, so True or TRUE also enable store mode, and a missing attribute
	// gives false.
	val storeMode = TRUE.equals(this?.place?.attributes?.getValue(STORE_MODE), true)
	// A missing store number becomes an empty string, even though the field allows null.
	val storeNumber = this?.place?.attributes?.getValue(STORE_NUMBER) ?: ""

    return GimbalVisit(
            fenceType = fenceType,
            dwellTime = dwellTime,
            identifier = identifier,
            name = name,
            arrivalTimeInSeconds = arrivalTimeInSeconds,
            departureTimeInSeconds = departureTimeInSeconds,
            visitID = id,
            storeMode = storeMode,
            storeNumber = storeNumber
    )

}
