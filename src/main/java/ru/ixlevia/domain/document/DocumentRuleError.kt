/*
 * Errors returned by header validation when a document kind lacks a required field or moves stock
 * within a single warehouse.
 */
package ru.ixlevia.domain.document

import ru.ixlevia.domain.DomainError

sealed interface DocumentRuleError : DomainError {
    data class SourceReferenceRequired(val type: DocumentType) : DocumentRuleError
    data class ReasonRequired(val type: DocumentType) : DocumentRuleError
    data object DestinationRequired : DocumentRuleError
    data object SameWarehouse : DocumentRuleError
    data class PriceRequired(val raw: String) : DocumentRuleError
}
