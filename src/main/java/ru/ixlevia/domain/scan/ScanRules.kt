package ru.ixlevia.domain.scan

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentStatus
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok
import ru.ixlevia.domain.value.Quantity

/**
 * A plain scan adds one unit, and because addition returns a result, accumulating can fail.
 */
object ScanRules {

    /** Принять скан в документ можно только в редактируемом статусе. */
    fun canAcceptScan(status: DocumentStatus): DomainResult<DocumentStatus> =
        if (status.isEditable) ok(status) else err(DomainError.IllegalTransition(status, DocumentStatus.IN_PROGRESS))

    /** Наполнение количества при скане. */
    fun accumulate(current: Quantity, increment: Quantity = Quantity.ONE): DomainResult<Quantity> =
        current + increment

    /**
     * Проверяет, что для партионного учёта указаны лот и срок годности,
     * а для серийного — серийный номер.
     */
    fun requireTracking(
        tracksBatch: Boolean,
        tracksSerial: Boolean,
        lot: String?,
        expiry: String?,
        serial: String?,
    ): DomainResult<Unit> {
        // A blank value counts as missing. Checks stop at the first gap, so a batch item lacking
        // both lot and expiry reports only LotRequired.
        if (tracksBatch && lot.isNullOrBlank()) return err(ScanError.LotRequired)
        if (tracksBatch && expiry.isNullOrBlank()) return err(ScanError.ExpiryRequired)
        if (tracksSerial && serial.isNullOrBlank()) return err(ScanError.SerialRequired)
        return ok(Unit)
    }
}
