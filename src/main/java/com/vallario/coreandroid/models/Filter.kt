package com.vallario.coreandroid.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One value of a product filter (a brand, a size, ...), with the URL that applies it. */
@Parcelize
data class Filter(val name: String, val filterUrl: String, val selected: Boolean = false) : Parcelable

/** One way to sort products, with the URL that applies it. */
@Parcelize
data class Sort(val name: String, val sortUrl: String, val selected: Boolean = false) : Parcelable
