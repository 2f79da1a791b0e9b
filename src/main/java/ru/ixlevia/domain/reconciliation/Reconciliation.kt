package ru.ixlevia.domain.reconciliation

import ru.ixlevia.domain.value.Quantity

object Reconciliation {

    /**
     * Сверка строки: фактическое количество против плана.
     * [planned] == null — позиция вне плана.
     */
    fun reconcileLine(planned: Quantity?, actual: Quantity): LineReconciliation {
        // Позиция вне плана: активного «дефицита» нет, сверяем с нулём.
        if (planned == null) {
            // Unplanned lines are never MATCHED, so hasDiscrepancies always reports them.
            return LineReconciliation(
                planned = null,
                actual = actual,
                delta = actual.delta(Quantity.ZERO),
                status = LineStatus.UNPLANNED,
            )
        }

        val delta = actual.delta(planned)
        val status = when {
            // This must precede the shortage check: planned 5, actual 0 reports NOT_SCANNED, not
            // SHORTAGE. Planned 0, actual 0 falls through to MATCHED.
            actual.isZero && !planned.isZero -> LineStatus.NOT_SCANNED
            delta.isZero -> LineStatus.MATCHED
            delta.isShortage -> LineStatus.SHORTAGE
            else -> LineStatus.SURPLUS
        }
        return LineReconciliation(planned, actual, delta, status)
    }

    /** Есть ли расхождения на документе (или непроверенные / лишние позиции). */
    fun hasDiscrepancies(lines: List<LineReconciliation>): Boolean =
        lines.any { it.status != LineStatus.MATCHED }
}
