/*
 * Maps a ShopProduct to a Favorite, always flagged as a favorite and in-store only, with cent
 * prices as strings and an empty variant id.
 */
package com.vallario.coreandroid.models

import favorites.Favorite

fun ShopProduct.toFavorite() = Favorite(
    color = colorId,
    dateAdded = favoritedTimeStamp,
    imageUrl = getMediumImage(),
    active = active,
    priceMasked = priceMasked,
    inStoreOnly = true,
    onSale = onSale,
    isFavorite = true,
    listPrice = listPriceCents.toString(),
    description = displayName,
    productId = productId,
    salePrice = salePriceCents.toString(),
    styleId = styleId,
    variantId = ""
)
