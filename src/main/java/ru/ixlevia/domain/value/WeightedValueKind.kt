package ru.ixlevia.domain.value

/** Что несёт в себе численное значение штрихкода — вес в граммах или цена в копейках. */
enum class WeightedValueKind {
    /**
     * Both kinds count whole units, grams or kopecks.
     */
    WEIGHT_GRAMS,
    PRICE_KOPECKS,
}
