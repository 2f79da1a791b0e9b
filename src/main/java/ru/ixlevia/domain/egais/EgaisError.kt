package ru.ixlevia.domain.egais

import ru.ixlevia.domain.DomainError

/**
 * EGAIS errors.
 */
sealed interface EgaisError : DomainError {
    /** Full acceptance of a waybill with no expected marks. */
    data object EmptyWaybill : EgaisError

    /** Partial acceptance of a fully reconciled waybill. */
    data object NothingToAcceptPartially : EgaisError

    /** Mark not found on the waybill. */
    data class MarkNotInWaybill(val mark: String) : EgaisError

    /** Mark already scanned. */
    data class DuplicateMark(val mark: String) : EgaisError
}
