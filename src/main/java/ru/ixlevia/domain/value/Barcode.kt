/*
 * Turns raw scanner text into a checked Barcode. `of` trims the text, then checks emptiness, the
 * length cap, digits-only, the type's fixed length and the check digit, in that order, and returns
 * the first failure as a DomainError. `detect` picks a type from the trimmed text and passes it to
 * `of`, so both paths apply the same rules.
 */
package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/** Проверенный штрихкод вместе с его типом. */
class Barcode private constructor(
    val type: BarcodeType,
    val value: String,
) {
    /**
     * Equality and hash use both type and value, so the same digits under EAN13 and under CODE128
     * are different barcodes.
     */
    override fun equals(other: Any?): Boolean =
        other is Barcode && type == other.type && value == other.value

    override fun hashCode(): Int = 31 * type.hashCode() + value.hashCode()

    override fun toString(): String = "${type.name}:$value"

    companion object {
        const val MAX_LENGTH = 256

        fun of(type: BarcodeType, raw: String): DomainResult<Barcode> {
            val value = raw.trim()
            if (value.isEmpty()) return err(DomainError.EmptyValue("barcode"))
            if (value.length > MAX_LENGTH) {
                return err(DomainError.ValueTooLong("barcode", MAX_LENGTH, value.length))
            }
            // The digit check runs before the length check, so non-digit text given as EAN13 is
            // reported as NotANumber even when its length is also wrong.
            if (type.numericOnly && !CheckDigit.isAllDigits(value)) {
                return err(DomainError.NotANumber("barcode", raw))
            }
            type.fixedLength?.let { expected ->
                if (value.length != expected) {
                    return err(DomainError.WrongLength("barcode", expected, value.length))
                }
            }
            if (type.hasCheckDigit) {
                // The payload is every digit but the last. For example, for 96385074 as EAN8, the
                // payload 9638507 has a weighted sum of 86, so expected = (10 − 6) % 10 = 4, which
                // matches the final 4.
                val expected = CheckDigit.computeMod10(value.dropLast(1))
                val actual = value.last() - '0'
                if (expected != actual) {
                    return err(DomainError.BadCheckDigit(value, expected, actual))
                }
            }
            return ok(Barcode(type, value))
        }

        /** Определение типа по длине. Для цифрового кода, не похожего на EAN — отдать в CODE128. */
        fun detect(raw: String): DomainResult<Barcode> {
            val value = raw.trim()
            if (value.isEmpty()) return err(DomainError.EmptyValue("barcode"))
            // Non-digit text and digit strings of other lengths, such as 12 digits, fall to
            // CODE128, which has no length or check-digit rule. An 8-, 13- or 14-digit string with
            // a wrong check digit is rejected, not reclassified.
            val type = when {
                !CheckDigit.isAllDigits(value) -> BarcodeType.CODE128
                value.length == 8 -> BarcodeType.EAN8
                value.length == 13 -> BarcodeType.EAN13
                value.length == 14 -> BarcodeType.GTIN14
                else -> BarcodeType.CODE128
            }
            return of(type, value)
        }
    }
}
