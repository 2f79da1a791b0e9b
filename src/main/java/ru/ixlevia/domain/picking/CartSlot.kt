package ru.ixlevia.domain.picking

/** Слот тары на тележке и заказ, к которому он привязан. */
data class CartSlot(
    val slotCode: String,
    val orderId: String,
)
