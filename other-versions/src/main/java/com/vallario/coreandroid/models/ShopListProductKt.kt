/*
 * Maps a list product to a FavoriteEntity, stamped with the current time.
 */
@file:JvmName("ShopListProductKt")

package com.vallario.coreandroid.models

import favorites.FavoriteEntity

/**
 * isActive is always true and isInStock always false; prices are stored as cent text, so 1999
 * becomes "1999", and a null appSalesText becomes empty.
 */
fun ShopListProduct.toFavoriteEntity() = FavoriteEntity(
    colorId = colorId,
    createdAt = System.currentTimeMillis(),
    image = imageUrl,
    isActive = true,
    isFavorite = this.isFavorite,
    isInStock = false,
    isOnSale = this.price.isOnSale,
    isPriceMasked = this.price.isPriceMasked,
    listPrice = listPriceCents.toString(),
    name = name,
    productId = productId,
    salePrice = salePriceCents.toString(),
    styleId = styleId,
    appSalesText = appSalesText ?: ""
)
