package ru.ixlevia.domain.crossdock

/** Открытая потребность заказа в товаре для кросс-дока. */
data class OpenDemand(
    val orderId: String,
    val productId: String,
    val requiredMilli: Long,
    val priority: Int = 0,
) {
    init {
        // Zero or negative demand fails construction with IllegalArgumentException.
        require(requiredMilli > 0) { "потребность не может быть нулевой" }
    }
}
