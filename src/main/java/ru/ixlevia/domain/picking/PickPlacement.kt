package ru.ixlevia.domain.picking

/**
 * Куда разложен конкретный фрагмент собранного товара.
 */
data class PickPlacement(
    val slotCode: String,
    val orderId: String,
    val quantityMilli: Long,
    val remainingMilli: Long,
)
