package ru.ixlevia.domain.shelflife

import ru.ixlevia.domain.value.ExpiryDate

/**
 * Партия для FEFO: идентификатор, срок годности (null — без срока) и доступный остаток в milli-единицах.
 */
data class PickableBatch(
    val batchId: String,
    val expiry: ExpiryDate?,
    val quantityMilli: Long,
)
