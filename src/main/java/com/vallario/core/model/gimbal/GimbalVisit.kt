/*
 * Plain value holder for one visit, with fence details, dwell time, arrival and departure seconds,
 * and store flags, and no serialization or logic.
 */
package com.vallario.core.model.gimbal

data class GimbalVisit(
    val fenceType: String,
    val dwellTime: Long,
    val identifier: String,
    val name: String,
    val arrivalTimeInSeconds: Long,
    val departureTimeInSeconds: Long,
    val visitID: String,
    val storeMode: Boolean,
    val storeNumber: String,
    val isBraze: Boolean,
)
