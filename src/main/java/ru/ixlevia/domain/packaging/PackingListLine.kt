package ru.ixlevia.domain.packaging

import ru.ixlevia.domain.value.ExpiryDate

/** One row of the packing list: quantity of a product in its lot and expiry. */
data class PackingListLine(
    val productId: String,
    val lot: String?,
    val expiry: ExpiryDate?,
    val quantityMilli: Long,
    val serials: List<String> = emptyList(),
)
