package ru.ixlevia.domain.shelflife

/** Политика порогов остаточного срока годности. Можно задать оба порога сразу. */
data class ShelfLifePolicy(
    /** Минимум оставшихся дней срока годности. */
    val minRemainingDays: Int? = null,
    /** Минимум оставшихся процентов срока годности. */
    val minRemainingPercent: Int? = null,
) {
    /**
     * Zero days is a valid threshold, but a percentage must be at least 1, so 0 is rejected rather
     * than read as "no threshold".
     */
    init {
        if (minRemainingDays != null) {
            require(minRemainingDays >= 0) { "порог в днях не может быть отрицательным" }
        }
        if (minRemainingPercent != null) {
            require(minRemainingPercent in 1..100) { "порог в процентах задаётся от 1 до 100" }
        }
    }

    /**
     * True only when both thresholds are null.
     */
    val isEmpty: Boolean get() = minRemainingDays == null && minRemainingPercent == null
}
