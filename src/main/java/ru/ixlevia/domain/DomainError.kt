/*
 * Domain failures as plain data: each case keeps the field name or raw input and the numbers
 * needed to report it, so code can return an error as a value instead of throwing.
 */
package ru.ixlevia.domain

import ru.ixlevia.domain.document.DocumentStatus

/**
 * Предметная ошибка.
 */
interface DomainError {

    // ---- парсинг / валидация ----

    data class NotANumber(val field: String, val raw: String) : DomainError
    data class WrongLength(val field: String, val expected: Int, val actual: Int) : DomainError
    /**
     * Keeps the raw input alongside both check digits, so a message can show the mismatch.
     */
    data class BadCheckDigit(val raw: String, val expected: Int, val actual: Int) : DomainError
    data class EmptyValue(val field: String) : DomainError
    /**
     * Holds the limit and the measured length.
     */
    data class ValueTooLong(val field: String, val max: Int, val actual: Int) : DomainError
    data class IllegalCharacters(val field: String, val raw: String) : DomainError

    // ---- количество ----

    /** Знаков после запятой больше, чем [max]. */
    data class TooManyDecimals(val raw: String, val max: Int) : DomainError

    /**
     * Keeps the raw text rather than a parsed number.
     */
    data class NegativeQuantity(val raw: String) : DomainError

    /**
     * Операция над количествами вышла за диапазон Long.
     */
    data class QuantityOverflow(val left: Long, val right: Long) : DomainError

    // ---- переходы документа ----

    data class IllegalTransition(
        val from: DocumentStatus,
        val to: DocumentStatus,
    ) : DomainError
}
