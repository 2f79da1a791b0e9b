/*
 * Holds one reconciliation outcome from AssetAudit.reconcile; its lists arrive sorted, and present
 * items do not affect isClean.
 */
package ru.ixlevia.domain.assets

data class AssetAuditResult(
    val custodianId: String,
    val present: List<String>,
    val missing: List<String>,
    val foreign: List<ForeignAsset>,
    val unknown: List<String>,
) {
    /** Нет недостач, чужого и неизвестного имущества. */
    val isClean: Boolean get() = missing.isEmpty() && foreign.isEmpty() && unknown.isEmpty()
}
