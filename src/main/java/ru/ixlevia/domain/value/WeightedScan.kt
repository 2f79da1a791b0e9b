package ru.ixlevia.domain.value

/**
 * Результат разбора сканированного весового/ценового штрихкода.
 */
sealed interface WeightedScan {
    /**
     * Both variants carry the product code, so it can be read without checking the kind.
     */
    val productCode: String

    /** Код с весовым признаком → количество. */
    data class ByWeight(override val productCode: String, val quantity: Quantity) : WeightedScan

    /** Код с ценовым признаком → цена, а не количество. */
    data class ByPrice(override val productCode: String, val price: Price) : WeightedScan
}
