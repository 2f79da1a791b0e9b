/*
 * Sorts one custodian's scanned inventory numbers into present, missing, held by someone else, or
 * unregistered, matching numbers after trimming and upper-casing.
 */
package ru.ixlevia.domain.assets

/**
 * Сверка отсканированных инвентарных номеров с регистром: фактически найденное
 * сводится с тем, что числится за сотрудником.
 */
object AssetAudit {

    fun reconcile(
        custodianId: String,
        register: List<Asset>,
        scanned: Set<String>,
    ): AssetAuditResult {
        // Blank or whitespace-only scans are dropped, and " ab1 " and "AB1" count as one number.
        val normalized = scanned.map { it.trim().uppercase() }.filter { it.isNotEmpty() }.toSet()
        // If two register entries normalize to the same number, the later entry wins here.
        val byNumber = register.associateBy { it.inventoryNumber.trim().uppercase() }
        val assigned = register
            .filter { it.custodianId == custodianId }
            .map { it.inventoryNumber.trim().uppercase() }
            .toSet()

        val present = (assigned intersect normalized).sorted()
        val missing = (assigned - normalized).sorted()
        // These are scanned numbers not assigned to this custodian; e.g. assigned {A,B} and
        // scanned {B,C} give present [B], missing [A] and outsiders {C}.
        val outsiders = normalized - assigned

        val foreign = outsiders.mapNotNull { number ->
            byNumber[number]?.let { ForeignAsset(number, it.custodianId) }
        }.sortedBy { it.inventoryNumber }
        val unknown = outsiders.filter { it !in byNumber }.sorted()

        return AssetAuditResult(custodianId, present, missing, foreign, unknown)
    }

    /** Передача возможна только непустому получателю, отличному от текущего ответственного. */
    fun canTransfer(asset: Asset, toCustodianId: String): Boolean =
        toCustodianId.isNotBlank() && asset.custodianId != toCustodianId
}
