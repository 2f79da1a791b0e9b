package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Количество товара.
 *
 * Хранится в **тысячных долях** (репрезентация "×1000"): целое
 * [thousandths] = 3429 → 3.429 шт/кг. Это даёт точную арифметику в Long
 * без плавающей точки и покрывает два практических кейса:
 *  - штучный товар: 17 (хранится как 17000);
 *  - весовой товар: 0.350 кг точно (хранится как 350).
 *
 * Неотрицательность — инвариант value object'а (уйти в минус через
 * [plus] нельзя). А вот разность двух количеств может быть отрицательной
 * (например, приёмка меньше заказа) — для этого есть [QuantityDelta].
 *
 * Конструктор приватный: создаём через [ofThousandths], [ofUnits] или [parse],
 * все три проверяют неотрицательность.
 */
class Quantity private constructor(val thousandths: Long) : Comparable<Quantity> {

    val isZero: Boolean get() = thousandths == 0L

    /** Сумма двух количеств; при переполнении Long возвращает ошибку. */
    operator fun plus(other: Quantity): DomainResult<Quantity> {
        val sum = thousandths + other.thousandths
        // Признак переполнения: сумма двух неотрицательных не должна стать отрицательной.
        if (sum < 0) return err(DomainError.QuantityOverflow(thousandths, other.thousandths))
        return ok(Quantity(sum))
    }

    /** Дельта к [other]: `this − other` в виде знакового [QuantityDelta]. */
    fun delta(other: Quantity): QuantityDelta = QuantityDelta.ofThousandths(thousandths - other.thousandths)

    /**
     * Ordering agrees with equals because both use only thousandths.
     */
    override fun compareTo(other: Quantity): Int = thousandths.compareTo(other.thousandths)

    override fun equals(other: Any?): Boolean =
        this === other || (other is Quantity && thousandths == other.thousandths)

    override fun hashCode(): Int = thousandths.hashCode()

    override fun toString(): String = format(thousandths)

    companion object {
        /** Масштаб каноничной репрезентации: ровно три знака после запятой. */
        const val SCALE = 3
        private const val FACTOR = 1_000L

        val ZERO: Quantity = Quantity(0)
        // One whole unit is 1000 thousandths.
        val ONE: Quantity = Quantity(FACTOR)

        fun ofThousandths(value: Long): DomainResult<Quantity> = when {
            value < 0 -> err(DomainError.NegativeQuantity(value.toString()))
            else -> ok(Quantity(value))
        }

        /** Из целого числа единиц (штучный товар): 17 → Quantity(17000 тысячных). */
        fun ofUnits(units: Long): DomainResult<Quantity> = when {
            units < 0 -> err(DomainError.NegativeQuantity(units.toString()))
            // This is the same bound as in parse: units * FACTOR must not exceed Long.MAX_VALUE.
            units > Long.MAX_VALUE / FACTOR ->
                err(DomainError.QuantityOverflow(units, FACTOR))
            else -> ok(Quantity(units * FACTOR))
        }

        /**
         * Разбор сырого значения: "17", "0.350". Отрицательное → ошибка,
         * больше [SCALE] знаков → ошибка. Десятичный разделитель — только точка.
         */
        fun parse(raw: String): DomainResult<Quantity> {
            val text = raw.trim()
            if (text.isEmpty()) return err(DomainError.EmptyValue("quantity"))
            // Checked before the digit checks so that a leading minus is reported as a negative
            // quantity, not as a non-number.
            if (text.startsWith("-")) return err(DomainError.NegativeQuantity(raw))

            val parts = text.split('.')
            // More than one dot, as in "1.2.3", is not a number.
            if (parts.size > 2) return err(DomainError.NotANumber("quantity", raw))

            val whole = parts[0]
            val fraction = if (parts.size == 2) parts[1] else ""
            if (!CheckDigit.isAllDigits(whole)) {
                return err(DomainError.NotANumber("quantity", raw))
            }
            if (parts.size == 2 && !CheckDigit.isAllDigits(fraction)) {
                return err(DomainError.NotANumber("quantity", raw))
            }
            if (fraction.length > SCALE) {
                return err(DomainError.TooManyDecimals(raw, SCALE))
            }

            // For a string of digits, toLongOrNull fails only when the value exceeds Long, so the
            // failure is reported as overflow.
            val wholeValue = whole.toLongOrNull()
                ?: return err(DomainError.QuantityOverflow(0, FACTOR))
            // The bound keeps wholeValue * FACTOR within Long, which allows at most
            // 9223372036854775 whole units.
            if (wholeValue > Long.MAX_VALUE / FACTOR) {
                return err(DomainError.QuantityOverflow(wholeValue, FACTOR))
            }
            // Дополняем дробную часть до 3 знаков справа ("35" → "350" = 0.350).
            val fractionValue = fraction.padEnd(SCALE, '0').toLong()
            return ok(Quantity(wholeValue * FACTOR + fractionValue))
        }

        /** 3429 → "3.429", 350 → "0.35", 17000 → "17". */
        private fun format(thousandths: Long): String {
            val whole = thousandths / FACTOR
            // Thousandths are never negative, so the remainder is 0..999 and fits in Int.
            val fraction = (thousandths % FACTOR).toInt()
            if (fraction == 0) return whole.toString()
            // padStart keeps the fraction's leading zeros, so 3005 gives "005" and prints "3.005",
            // not "3.5". trimEnd then drops trailing zeros, so 350 gives "35".
            val frac = fraction.toString().padStart(SCALE, '0').trimEnd('0')
            return "$whole.$frac"
        }
    }
}
