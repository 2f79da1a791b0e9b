package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * SSCC — Serial Shipping Container Code (транспортная тара).
 *
 * Канон — 18 цифр: 17 цифр полезной нагрузки + mod10-контрольная цифра.
 * Мы **храним канон без GS1-преамбулы** (AI "00"); преамбулу снимает [parse].
 *
 * Правило предметной области: неверная контрольная цифра — значит сосканили
 * мусор, в систему он не попадёт.
 *
 * Конструктор приватный: создаём через [parse] или [ofPayload], оба возвращают
 * [DomainResult] и проверяют форму + контрольную цифру.
 */
class Sscc private constructor(val value: String) {

    override fun equals(other: Any?): Boolean =
        this === other || (other is Sscc && value == other.value)

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value

    companion object {
        /** Каноничная длина: 18 цифр (без GS1-преамбулы "00"). */
        const val LENGTH = 18

        /**
         * Разобрать значение от сканера/поля ввода.
         * Принимает канон (18 цифр) и вариант с AI "00" (20 цифр, "00" + 18).
         */
        fun parse(raw: String): DomainResult<Sscc> {
            val text = raw.trim()
            // The 20-digit form with the "00" prefix is matched first. An 18-digit canon that
            // itself starts with "00" falls to the second branch because its length differs. Any
            // other input, including non-digits of the right length, is reported as a length
            // error.
            val digits = when {
                // Вариант с AI "00": обрезаем до 18 цифр.
                text.startsWith("00") && text.length == LENGTH + 2 && CheckDigit.isAllDigits(text) ->
                    text.substring(2)
                // Уже канон (18 цифр).
                CheckDigit.isAllDigits(text) && text.length == LENGTH -> text
                else -> return err(DomainError.WrongLength("sscc", LENGTH, text.length))
            }

            // The check digit is computed over the first 17 digits and compared with the 18th.
            val expected = CheckDigit.computeMod10(digits.substring(0, LENGTH - 1))
            // Subtracting '0' turns the digit character into its value 0..9.
            val actual = digits.last() - '0'
            if (expected != actual) {
                return err(DomainError.BadCheckDigit(digits, expected, actual))
            }
            return ok(Sscc(digits))
        }

        /**
         * Собрать SSCC из 17-значной полезной нагрузки: валидируем форму и
         * приписываем mod10.
         */
        fun ofPayload(payload: String): DomainResult<Sscc> {
            val p = payload.trim()
            // The error reports 17, the payload length, not 18.
            if (!CheckDigit.isAllDigits(p) || p.length != LENGTH - 1) {
                return err(DomainError.WrongLength("sscc", LENGTH - 1, p.length))
            }
            // The check digit is computed here with the same function parse uses, so a value built
            // this way passes parse's check.
            return ok(Sscc(p + CheckDigit.computeMod10(p)))
        }
    }
}
