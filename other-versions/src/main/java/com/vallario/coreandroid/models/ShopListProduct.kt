/*
 * Builds the list-item form of a shop product from one of several sources: a full ShopProduct,
 * bare ids, a comma-separated target page, a search result value, or a ContainerData. Every path
 * ends in the primary constructor, whose defaults read from the given ShopProduct. The init block
 * then derives the large and small image URLs and rebuilds the price when it carries the -1 cents
 * marker. The mutable search fields serve RFKSearchModule, and copy() rebuilds an instance from
 * the current field values.
 */
package com.vallario.coreandroid.models

import com.vallario.coreandroid.models.containers.ContainerData
import java.text.NumberFormat
import java.util.Locale
import reflektion.ReflektionSearch

/**
 * The ShopProduct parameter is not stored; only the defaults and the init block read it, so any
 * argument passed explicitly wins over the product's own data. imageUrl is the first image's
 * medium square size, or empty when there are no images or no square details.
 */
class ShopListProduct(
    shopProduct: ShopProduct,
    var price: Price = Price(shopProduct.formattedPrice(), shopProduct.formattedSalePrice(), shopProduct.onSale, shopProduct.priceMasked,shopProduct.listPriceCents,shopProduct.salePriceCents),
    val listPriceCents: Int = shopProduct.listPriceCents,
    val salePriceCents: Int = shopProduct.salePriceCents,
    val colorCount: Int = shopProduct.colorCount,
    val colorId: String = shopProduct.colorId,
    val imageUrl: String = if (shopProduct.images.isNotEmpty()) shopProduct.images.first()
        .squareDetails?.medium
        ?: "" else "",
    val isOnModel: Boolean = shopProduct.onModel,
    val name: String? = shopProduct.displayName,
    val productId: String = shopProduct.productId,
    val reviewsCount: Int = shopProduct.reviewsCount,
    val reviewsMetaScore: Double = shopProduct.reviewsMetaScore,
    val styleColor: String = shopProduct.styleId + "_" + shopProduct.colorId,
    val skuId: String? = null,
    val styleId: String = shopProduct.styleId,
    val salesTexts: List<String> = shopProduct.salesTexts,
    var isFavorite: Boolean = false,
    var active: Boolean = shopProduct.active,
    var altImageUrl: String? = null,
    var search_type: ReflektionSearch.SearchType? = null,
    var autocomplete: String? = null,
    var rfkSearchIndex: Int = 0,
    val appSalesText: String? = ""
) : RFKSearchModule {
    val pdpImageUrl: String
    val smallImageUrl: String
    /**
     * Set to null before the init block runs; the ContainerData constructor assigns it afterwards,
     * so that value is kept.
     */
    var containerData: ContainerData? = null

    /**
     * Placeholder with empty ids and zero counts; listPriceCents and salePriceCents are not
     * passed, so they still come from the empty ShopProduct.
     */
    constructor() : this(
        shopProduct = ShopProduct.newInstance("", "", "", ""),
        price = Price(),
        colorCount = 0,
        colorId = "",
        imageUrl = "",
        isOnModel = true,
        name = "",
        productId = "",
        reviewsCount = 0,
        reviewsMetaScore = 0.0,
        styleColor = "",
        skuId = "",
        styleId = "",
        salesTexts = emptyList(),
        active = true,
        altImageUrl = ""
    )

    constructor(containerData: ContainerData) : this() {
        this.containerData = containerData
    }

    init {
        // Uses the first image's large square size; with no images it falls back to altImageUrl,
        // then to empty. An image that lacks a large size gives empty, not altImageUrl.
        pdpImageUrl = if (shopProduct.images.isNotEmpty()) shopProduct.images.first()
            .squareDetails?.large
            ?: "" else altImageUrl ?: ""

        // Makes the same choice for the small size, except that a missing small size falls back to
        // imageUrl.
        smallImageUrl = if (shopProduct.images.isNotEmpty()) shopProduct.images.first()
            .squareDetails?.small
            ?: imageUrl else altImageUrl ?: ""

        updatePriceIfNeeded(shopProduct)
    }

    /**
     * Builds from a fresh ShopProduct, so the image URLs and the price check are computed again
     * rather than copied; appSalesText takes its empty default and containerData stays null.
     */
    fun copy() = ShopListProduct(
        shopProduct = ShopProduct("",""),
        price = price,
        listPriceCents = listPriceCents,
        salePriceCents = salePriceCents,
        colorCount = colorCount,
        colorId = colorId,
        imageUrl = imageUrl,
        isOnModel = isOnModel,
        name = name,
        productId = productId,
        reviewsCount = reviewsCount,
        reviewsMetaScore = reviewsMetaScore,
        styleColor = styleColor,
        skuId = skuId,
        styleId = styleId,
        salesTexts = salesTexts,
        isFavorite = isFavorite,
        active = active,
        altImageUrl = altImageUrl,
        search_type = search_type,
        autocomplete = autocomplete,
        rfkSearchIndex = rfkSearchIndex
    )
    companion object {
        // Each entry becomes a no-arg placeholder with that ContainerData attached; an empty input
        // gives an empty list.
        fun listFrom(containerDataList: List<ContainerData>): List<ShopListProduct> {
            val products: ArrayList<ShopListProduct> = ArrayList()
            for (containerData in containerDataList) {
                products.add(ShopListProduct(containerData))
            }
            return products
        }

        @JvmStatic
        fun newInstance(
            productId: String,
            colorId: String,
            styleId: String
        ) = ShopListProduct(
            shopProduct = ShopProduct.newInstance(
                pageValue = "",
                productId = productId,
                styleId = styleId,
                colorId = colorId
            )
        )

        @JvmStatic
        fun newInstance(
            name: String,
            targetPage: String
        ): ShopListProduct{
            // Ids are read by position: "p,s,c" gives productId p, styleId s and colorId c; "p,s"
            // sets only productId; a value with no comma leaves all three empty.
            val ids = targetPage.split(",")
            var styleId = ""
            var productId = ""
            var colorId = ""
            if (ids.size > 1) productId = ids[0]
            if (ids.size > 2) styleId = ids[1]
            if (ids.size > 2) colorId = ids[2]
            return ShopListProduct(
                shopProduct = ShopProduct.newInstance(
                    pageValue = name,
                    productId = productId,
                    styleId = styleId,
                    colorId = colorId
                )
            )
        }

        @JvmStatic
        fun newInstance(
            reflektionListProduct: RFKProductValue
        ): ShopListProduct {
            val colorCount = reflektionListProduct.colorCount.toInt()
            val onModel = reflektionListProduct.isOnModel
            val imageUrl = ReflektionSearch.buildImageUrl(reflektionListProduct.imageUrl, onModel)
            val reviewsCount = reflektionListProduct.reviewCount
            val reviewsMetaScore = reflektionListProduct.reviewRating
            val name = reflektionListProduct.name
            val colorId = reflektionListProduct.colorId
            val productId = reflektionListProduct.productId
            val styleColor = reflektionListProduct.styleColor
            val skuId = reflektionListProduct.sku
            val styleId = reflektionListProduct.styleId
            val salesTexts = if (reflektionListProduct.isBogo) listOf("Buy one get one free!") else emptyList()
            // Display prices put a dollar sign in front of the raw values, while the cent fields
            // come from Price.cents.
            val price = Price(
                listPrice = "$${reflektionListProduct.price}",
                salePrice = "$${reflektionListProduct.finalPrice}",
                isOnSale = reflektionListProduct.isOnSale,
                isPriceMasked = reflektionListProduct.isPriceMasked,
                listPriceCents = Price.cents(reflektionListProduct.price),
                salePriceCents = Price.cents(reflektionListProduct.finalPrice)
            )
            val appSalesText = reflektionListProduct.appSalesText
            val product = ShopProduct.newInstance(name, productId, styleId, colorId)
            // imageUrl is also passed as altImageUrl, so the image fallbacks in the init block use
            // it when the new ShopProduct has no images.
            return ShopListProduct(
                shopProduct = product,
                price = price,
                colorCount = colorCount,
                colorId = colorId,
                imageUrl = imageUrl,
                isOnModel = onModel,
                name = name,
                productId = productId,
                reviewsCount = reviewsCount,
                reviewsMetaScore = reviewsMetaScore,
                styleColor = styleColor,
                skuId = skuId,
                styleId = styleId,
                appSalesText = appSalesText,
                salesTexts = salesTexts,
                active = true,
                altImageUrl = imageUrl
            )
        }
    }

    // A price of -1 cents means no price was set; rebuild it from the cent values.
    private fun updatePriceIfNeeded(product: ShopProduct) {
        if (price.priceCents != -1) return
        val defaultFormat = NumberFormat.getCurrencyInstance(Locale.US)
        // Cents are formatted as US dollars: 1999 / 100 = 19.99, shown as $19.99.
        val listPriceFormatted = defaultFormat.format(listPriceCents.toDouble() / 100)
        val salePriceFormatted = defaultFormat.format(salePriceCents.toDouble() / 100)

        this.price = Price(
            listPrice = listPriceFormatted,
            salePrice = salePriceFormatted,
            isOnSale = product.onSale,
            isPriceMasked = product.priceMasked,
            listPriceCents = listPriceCents,
            salePriceCents = salePriceCents,
        )
    }
}
