package ru.ixlevia.domain.crossdock

/** Перемещение принятого товара под заказ в обход хранения. */
data class CrossDockMove(
    val orderId: String,
    val productId: String,
    val quantityMilli: Long,
)
