package ru.ixlevia.domain.shelflife

import ru.ixlevia.domain.DomainError

/**
 * Sealed, so a when over these errors can be exhaustive; dates are carried as iso strings.
 */
sealed interface ShelfLifeError : DomainError {
    /** Товар уже просрочен относительно [today]. */
    data class Expired(val expiry: String, val today: String) : ShelfLifeError

    /** Остаток годности меньше требуемого: [remaining] дней при минимуме [required]. */
    data class TooShortInDays(val remaining: Int, val required: Int) : ShelfLifeError

    /** Дата производства не раньше срока годности — противоречивая запись. */
    data class ProducedAfterExpiry(val producedOn: String, val expiry: String) : ShelfLifeError

    /** Остаток годности меньше требуемого процента: [remaining] % при минимуме [required]. */
    data class TooShortInPercent(val remaining: Int, val required: Int) : ShelfLifeError

    /** Включена проверка остатка годности в %, но дата производства не задана — процент не посчитать. */
    data object ProductionDateRequired : ShelfLifeError
}
