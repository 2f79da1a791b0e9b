/*
 * Holds one line's reconciliation outcome: planned and actual quantities, their difference, and
 * the resulting status.
 */
package ru.ixlevia.domain.reconciliation

import ru.ixlevia.domain.value.Quantity
import ru.ixlevia.domain.value.QuantityDelta

data class LineReconciliation(
    val planned: Quantity?,   // null — позиция не из плана
    val actual: Quantity,
    val delta: QuantityDelta,
    val status: LineStatus,
)
