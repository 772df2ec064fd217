/*
 * Immutable record of one place visit, with times in whole seconds.
 */
package com.vallario.coreandroid.models

data class GimbalVisit(
	val fenceType: String,
	val dwellTime: Long,
	val identifier: String,
	val name: String,
	val arrivalTimeInSeconds: Long,
	val departureTimeInSeconds: Long,
	val visitID: String,
	val storeMode: Boolean,
	val storeNumber: String?
)
