package ru.ixlevia.domain.picking

/**
 * Пакетное задание — несколько заказов на одну тележку.
 *
 *  - ячейка тележки принадлежит одному заказу;
 *  - один заказ не может занимать две ячейки одной тележки.
 */
data class PickBatch(
    val batchId: String,
    val slots: List<CartSlot>,
    val tasks: List<PickTask>,
) {
    init {
        require(slots.isNotEmpty()) { "задание без ячеек тележки бессмысленно" }
        // Any duplicate code makes the distinct count smaller than size.
        require(slots.map { it.slotCode }.distinct().size == slots.size) {
            "одна ячейка тележки не может принадлежать двум заказам"
        }
        require(slots.map { it.orderId }.distinct().size == slots.size) {
            "один заказ не может занимать две ячейки тележки"
        }
    }

    /**
     * Returns null when the order has no slot; distinct order ids guarantee at most one match.
     */
    fun slotOf(orderId: String): String? =
        slots.firstOrNull { it.orderId == orderId }?.slotCode
}
