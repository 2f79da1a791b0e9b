package ru.ixlevia.domain.picking

/**
 * Недостача: сколько товара не хватило для заказа при отборе.
 */
data class PickShortage(
    val orderId: String,
    val productId: String,
    val shortMilli: Long,
)
