/*
 * Holds matched, missing and unexpected sets from a waybill reconciliation, and derives two flags
 * from the last two.
 */
package ru.ixlevia.domain.egais

/** Result of reconciling an electronic waybill. */
data class WaybillReconciliation(
    val matched: Set<String>,
    val missing: Set<String>,
    val unexpected: Set<String>,
) {
    val hasDiscrepancies: Boolean get() = missing.isNotEmpty() || unexpected.isNotEmpty()
    /**
     * Exact negation of hasDiscrepancies; the matched set affects neither flag.
     */
    val isComplete: Boolean get() = missing.isEmpty() && unexpected.isEmpty()
}
