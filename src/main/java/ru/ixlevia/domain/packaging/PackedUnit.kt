/*
 * Holds one coded unit of a product with optional lot, expiry and serial.
 */
package ru.ixlevia.domain.packaging

import ru.ixlevia.domain.value.ExpiryDate

data class PackedUnit(
    val code: String,
    val productId: String,
    val quantityMilli: Long,
    val lot: String? = null,
    val expiry: ExpiryDate? = null,
    val serial: String? = null,
) {
    /**
     * Zero or negative quantity throws IllegalArgumentException.
     */
    init { require(quantityMilli > 0) { "в упаковке не может лежать ноль товара" } }
}
