package com.vallario.coreandroid.room.entity

/**
 * A row of the FavoriteEntity table; prices are cent counts as text.
 */
data class FavoriteEntity(
    val id: Int? = null,
    val colorId: String,
    val dateAdded: Long,
    val imageURL: String,
    val isActive: Boolean,
    val isFavorite: Boolean,
    val isInSync: Boolean,
    val isOnSale: Boolean,
    val isPriceMarked: Boolean,
    val listPrice: String,
    val name: String?,
    val productId: String,
    val salePrice: String,
    val styleId: String,
    val appSalesText: String
)
