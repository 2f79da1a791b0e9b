package ru.ixlevia.domain.catalog

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.document.DocumentType

/**
 * Ошибки правил учёта [ItemKind].
 */
sealed interface ItemKindError : DomainError {

    /** Вид позиции недопустим для данного типа документа. */
    data class NotAllowedInDocument(
        val kind: ItemKind,
        val type: DocumentType,
    ) : ItemKindError

    /** Вид позиции не подлежит регулированию (маркировке). */
    data class NotRegulated(val kind: ItemKind) : ItemKindError
}
