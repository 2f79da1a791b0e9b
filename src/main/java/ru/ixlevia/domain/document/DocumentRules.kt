/*
 * Checks a document header against requirements derived from its kind. It returns the first rule
 * that fails as an error, or success when all of them pass.
 */
package ru.ixlevia.domain.document

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/** Что в шапке обязательно для данного вида документа. */
object DocumentRules {

    fun validateHeader(
        type: DocumentType,
        sourceReference: String?,
        reason: String?,
        warehouseId: String,
        destinationWarehouse: String?,
        priceMilli: Long? = null,
    ): DomainResult<Unit> {
        // Переоценка требует положительной цены.
        if (type == DocumentType.REVALUATION && (priceMilli == null || priceMilli <= 0)) {
            // A null price is reported with an empty raw value, and a non-positive one with its
            // digits; for example, 0 gives "0".
            return DocumentRuleError.PriceRequired(priceMilli?.toString().orEmpty()).err()
        }
        if (type.requiresSourceReference && sourceReference.isNullOrBlank()) {
            return DocumentRuleError.SourceReferenceRequired(type).err()
        }
        if (type.requiresReason && reason.isNullOrBlank()) {
            return DocumentRuleError.ReasonRequired(type).err()
        }
        if (type.transfersStock) {
            if (destinationWarehouse.isNullOrBlank()) return DocumentRuleError.DestinationRequired.err()
            // Reached only once the destination is known to be non-blank. The comparison is exact,
            // so a different case or extra whitespace passes.
            if (destinationWarehouse == warehouseId) return DocumentRuleError.SameWarehouse.err()
        }
        return Unit.ok()
    }
}
