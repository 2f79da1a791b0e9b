package ru.ixlevia.domain.crossdock

/** Прибывшая на приёмку строка: товар и количество (в тысячных долях). */
data class ArrivedLine(
    val productId: String,
    val quantityMilli: Long,
) {
    /**
     * Zero and negative quantities fail at construction with IllegalArgumentException.
     */
    init {
        require(quantityMilli > 0) { "привезти ноль нельзя" }
    }
}
