package favorites

/**
 * A favourite product as the favourites service keeps it; prices are cent counts as text.
 */
data class Favorite(
    val color: String,
    val dateAdded: Long,
    val imageUrl: String,
    val active: Boolean,
    val priceMasked: Boolean,
    val inStoreOnly: Boolean,
    val onSale: Boolean,
    val isFavorite: Boolean,
    val listPrice: String,
    val description: String?,
    val productId: String,
    val salePrice: String,
    val styleId: String,
    val variantId: String
)
