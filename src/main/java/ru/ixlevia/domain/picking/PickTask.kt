/*
 * Describes one pick line for an order and product, checks its quantities on creation and derives
 * how much remains and whether it is done.
 */
package ru.ixlevia.domain.picking

/**
 * Позиция "взять товар X в количестве Y для заказа Z".
 */
data class PickTask(
    val orderId: String,
    val productId: String,
    val requiredMilli: Long,
    val pickedMilli: Long = 0L,
) {
    init {
        require(requiredMilli > 0L) { "потребность не может быть нулевой" }
        require(pickedMilli >= 0L) { "отобранное количество не может быть отрицательным" }
    }

    /**
     * Clamped at zero so over-picking, e.g. required 500 and picked 700, gives 0 rather than -200.
     */
    val remainingMilli: Long
        get() = (requiredMilli - pickedMilli).coerceAtLeast(0L)

    val isComplete: Boolean
        get() = pickedMilli >= requiredMilli
}
