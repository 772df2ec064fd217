package com.vallario.coreandroid.models.storeMode

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An order bought online to pick up in store. */
@Parcelize
data class BopisOrder(val orderId: String, val customerName: String, val storeName: String, val items: List<String>, val status: String) : Parcelable
