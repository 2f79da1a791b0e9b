package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Полный GTIN-14 с проверенной контрольной цифрой.
 *
 * Значение хранится строкой: четырнадцать знаков, ведущие нули значимы и
 * выбрасывать их нельзя.
 */
class Gtin private constructor(val value: String) {

    /** Первые 13 знаков, без контрольной цифры. */
    val payload: String get() = value.substring(0, 13)

    /**
     * Char minus Char yields the numeric value of the digit as an Int.
     */
    val checkDigit: Int get() = value[13] - '0'

    override fun equals(other: Any?): Boolean = other is Gtin && value == other.value
    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = value

    companion object {
        const val LENGTH = 14

        /**
         * Строгий путь: ровно четырнадцать цифр, контрольная сходится.
         * Если не сходится, возвращается DomainError.BadCheckDigit.
         */
        fun parse(raw: String): DomainResult<Gtin> {
            // Checks run in order, so a non-digit input reports NotANumber even when its length is
            // also wrong.
            val text = raw.trim()
            return when {
                text.isEmpty() -> err(DomainError.EmptyValue("gtin"))
                !CheckDigit.isAllDigits(text) -> err(DomainError.NotANumber("gtin", raw))
                text.length != LENGTH -> err(DomainError.WrongLength("gtin", LENGTH, text.length))
                else -> {
                    val expected = CheckDigit.computeMod10(text.substring(0, 13))
                    // The check digit is read from the trimmed input, and the stored value is that
                    // trimmed form.
                    val actual = text.last() - '0'
                    if (expected != actual) err(DomainError.BadCheckDigit(text, expected, actual))
                    else ok(Gtin(text))
                }
            }
        }

        /**
         * Мягкий путь: принимает до четырнадцати цифр и дополняет их ведущими
         * нулями до GTIN-14; дальше действует строгая проверка [parse].
         */
        fun fromShorterCode(raw: String): DomainResult<Gtin> {
            // A 13-digit code becomes "0" plus the code. The padded string must still pass the
            // full check in parse.
            val text = raw.trim()
            return when {
                text.isEmpty() -> err(DomainError.EmptyValue("gtin"))
                !CheckDigit.isAllDigits(text) -> err(DomainError.NotANumber("gtin", raw))
                // Longer input is rejected here, before padStart, which would otherwise leave it
                // unchanged.
                text.length > LENGTH -> err(DomainError.WrongLength("gtin", LENGTH, text.length))
                else -> parse(text.padStart(LENGTH, '0'))
            }
        }
    }
}
