package ru.ixlevia.domain.marking

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentType
import ru.ixlevia.domain.ok

/**
 * Обязанность проставить код маркировки по типу документа.
 *
 * `CisLifecycle` не знает про документы; здесь тип документа сводится к виду действия с маркой.
 *
 * null — там, где действие с маркой не требуется.
 */
object MarkingInOperation {

    /**
     * No else branch: a new DocumentType will not compile until it is mapped here.
     */
    fun kindFor(type: DocumentType): MarkingKind? = when (type) {
        DocumentType.RECEIPT -> MarkingKind.RECEIVE
        DocumentType.RETURN_FROM_CUSTOMER -> MarkingKind.RETURN
        // Shares the write-off kind, so CisLifecycle treats both alike.
        DocumentType.RETURN_TO_SUPPLIER -> MarkingKind.WITHDRAW_LOSS
        DocumentType.SHIPMENT, DocumentType.PICKING -> MarkingKind.WITHDRAW_SALE
        DocumentType.WRITE_OFF -> MarkingKind.WITHDRAW_LOSS
        // Перемещения и размещения — внутренняя кухня, никого не трогают.
        DocumentType.MOVEMENT, DocumentType.PLACEMENT -> null
        DocumentType.INVENTORY -> null
        // Переоценка меняет цену позиции, а не статус марки.
        DocumentType.REVALUATION -> null
    }

    /**
     * Проверяет марку на соответствие типу документа. Если документ не требует действия
     * с маркой, текущий статус возвращается как есть.
     */
    fun validate(type: DocumentType, current: CisStatus?): DomainResult<CisStatus?> {
        // Without a marking action CisLifecycle is skipped, and any status, including null, passes
        // unchanged.
        val kind = kindFor(type) ?: return ok(current)
        return CisLifecycle.apply(current, kind)
    }

    /**
     * Нужно ли вообще сканировать марку в этом документе.
     */
    fun requiresCisScan(type: DocumentType): Boolean = kindFor(type) != null
}
