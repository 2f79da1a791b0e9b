package ru.ixlevia.domain.catalog

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentType
import ru.ixlevia.domain.err
import ru.ixlevia.domain.marking.MarkingInOperation
import ru.ixlevia.domain.ok

/**
 * Правила учёта по виду позиции: какой вид позиции допустим в каком документе.
 *
 * Поведение, общее для вида, выведено из [ItemKind] и от типа документа не
 * зависит: остаток ([ItemKind.hasStock]), инвентаризация ([ItemKind.countable]),
 * продажа ([ItemKind.sellable]), регулируемость ([ItemKind.regulated]).
 *
 * Допустимость вида в документе задаётся здесь. Вид, безразличный к документу, здесь
 * прямо получает `true`: новый тип документа обязан явно попасть в одну из веток.
 */
object ItemKindRules {

    /** Допустим ли вид позиции в документе этого типа. */
    fun isAllowed(kind: ItemKind, type: DocumentType): Boolean {
        // The when covers every DocumentType without an else branch, so a new type will not
        // compile until it is placed here. SHIPMENT, returns and REVALUATION accept SERVICE even
        // though it has no stock.
        return when (type) {
            // Услуга не имеет остатка — а значит проводок и перемещения.
            DocumentType.RECEIPT,
            DocumentType.PLACEMENT,
            DocumentType.MOVEMENT,
            DocumentType.PICKING,
            DocumentType.WRITE_OFF -> kind.hasStock

            // Здесь допустим любой вид позиции.
            DocumentType.SHIPMENT,
            DocumentType.RETURN_FROM_CUSTOMER,
            DocumentType.RETURN_TO_SUPPLIER,
            DocumentType.REVALUATION -> true

            // Инвентаризация — только для считаемых видов ([ItemKind.SERVICE] не считается).
            DocumentType.INVENTORY -> kind.countable
        }
    }

    /**
     * Same check as isAllowed, returned as a DomainResult: the kind itself on success, otherwise
     * NotAllowedInDocument carrying both kind and type. For example, SERVICE in INVENTORY is an
     * error.
     */
    fun validate(kind: ItemKind, type: DocumentType): DomainResult<ItemKind> =
        if (isAllowed(kind, type)) ok(kind) else err(ItemKindError.NotAllowedInDocument(kind, type))

    /**
     * Нужен ли регулируемому виду код регулируемого учёта именно для этого
     * документа — то есть есть ли по нему окно маркировки. Пересекает
     * регулируемость вида с этапностью маркировки документа; оба условия решают,
     * никакое в одиночку.
     */
    fun requiresRegulatoryCode(kind: ItemKind, type: DocumentType): Boolean =
        kind.regulated && MarkingInOperation.requiresCisScan(type)
}
