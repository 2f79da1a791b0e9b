package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Заводской серийный номер конкретной единицы товара/упаковки.
 *
 * В отличие от [Sscc] (код транспортной тары) это индивидуальный идентификатор
 * товара.
 *
 * Скан может нести метку-префикс (`SER`, `SN`, `21`). [parseLabelled] срезает
 * распознанный префикс и нормализует регистр, а дальше валидация та же, что у [parse].
 *
 * Правило предметной области: **принимаем сырые данные и отклоняем только явный
 * мусор**. Поэтому тут лишь легковесная нормализация и базовые проверки: пусто /
 * слишком длинно / запрещённые символы. Строгую проверку формата и контрольных
 * сумм намеренно **не** делаем.
 *
 * Конструктор приватный: создаём через [parse] / [parseLabelled].
 */
class SerialCode private constructor(val value: String) {

    override fun equals(other: Any?): Boolean =
        this === other || (other is SerialCode && value == other.value)

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value

    companion object {
        /** Максимальная длина серийника. Верхняя планка от явного мусора, не жёсткое правило. */
        const val MAX_LENGTH = 40

        /** Разделители, которые могут стоять между меткой и самим номером. */
        private val LABEL_SEPARATORS = charArrayOf('-', ' ', '.', ':', '#')

        /**
         * Разобрать серийник, сняв известную метку (`SER`, `SN`, `21`), если строка
         * с неё начинается и после неё есть ещё символы. Регистр нормализуется.
         */
        fun parseLabelled(raw: String): DomainResult<SerialCode> {
            // Uppercasing first lets lower-case labels such as "sn" match.
            val text = raw.trim().uppercase()
            for (label in listOf("SER", "SN", "21")) {
                // Requiring a longer text stops a bare label such as "SN" from being stripped to
                // empty. Any other text starting with a label loses it, so a serial beginning with
                // "21" loses those two digits.
                if (text.length > label.length && text.startsWith(label)) {
                    // Separators after the label go with it. The remainder goes through parse, so
                    // it is trimmed, uppercased and checked again.
                    return parse(text.removePrefix(label).trimStart(*LABEL_SEPARATORS))
                }
            }
            return parse(text)
        }

        /**
         * Снять префикс `SER` / `SN` с уже нормализованной строки, только если за ним
         * идёт разделитель — так "SN-123", "SN 123" и "SN:123" сходятся к "123".
         */
        private fun stripLabelPrefix(text: String): String {
            for (prefix in listOf("SER", "SN")) {
                // The length check makes text[prefix.length] a valid index.
                if (text.length > prefix.length && text.startsWith(prefix)
                    && text[prefix.length] in LABEL_SEPARATORS
                ) {
                    // All leading separators are removed, so "SN--123" also becomes "123".
                    return text.removePrefix(prefix).trimStart(*LABEL_SEPARATORS)
                }
            }
            return text
        }

        /**
         * Допустимые символы: цифра, буква (латиница и кириллица) и несколько
         * разделителей. После upper-case кириллица лежит в U+0410..U+042F.
         */
        private fun isAllowed(c: Char): Boolean = when {
            c in '0'..'9' -> true
            c in 'A'..'Z' -> true
            // Ё (U+0401) lies outside this range and is rejected.
            c in 'А'..'Я' -> true
            // Space, ':' and '#' are not allowed. They disappear only as separators after a
            // stripped label.
            c == '-' || c == '/' || c == '.' -> true
            else -> false
        }

        /**
         * Разобрать серийник: нормализуем регистр, снимаем префикс с разделителем
         * и отсекаем явный мусор. Всё остальное принимаем как есть.
         */
        fun parse(raw: String): DomainResult<SerialCode> {
            val text = stripLabelPrefix(raw.trim().uppercase())
            if (text.isEmpty()) return err(DomainError.EmptyValue("serial"))
            // Length is measured after the label is stripped, so the label does not count toward
            // MAX_LENGTH.
            if (text.length > MAX_LENGTH) {
                return err(DomainError.ValueTooLong("serial", MAX_LENGTH, text.length))
            }
            // The error carries the raw input, not the normalized text.
            if (!text.all(::isAllowed)) return err(DomainError.IllegalCharacters("serial", raw))
            return ok(SerialCode(text))
        }
    }
}
