package ru.ixlevia.domain.document

/**
 * Stock effect of one operation.
 */
enum class StockEffect {
    INCREASES,

    DECREASES,

    SETS,

    TRANSFERS,

    /**
     * Operations that leave stock quantities unchanged.
     */
    NONE,
}
