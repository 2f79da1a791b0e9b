package ru.ixlevia.domain.value

/**
 * Расхождение количества — знаковая разница двух [Quantity].
 *
 * Это **не** количество: в отличие от [Quantity] может быть отрицательным
 * ("недовоз") или положительным ("перевоз"):
 *  - [isShortage] — есть недовоз;
 *  - [isSurplus] — есть перевоз;
 *  - [magnitude] — величина расхождения без знака.
 */
class QuantityDelta private constructor(val thousandths: Long) : Comparable<QuantityDelta> {

    val isZero: Boolean get() = thousandths == 0L

    /** Недовоз: пришло меньше, чем ожидалось. */
    val isShortage: Boolean get() = thousandths < 0

    /** Перевоз: пришло больше, чем ожидалось. */
    val isSurplus: Boolean get() = thousandths > 0

    /** Величина расхождения без знака. */
    fun magnitude(): Quantity {
        // The fallback to ZERO is reached only for Long.MIN_VALUE. Its negation overflows and
        // stays negative, so ofThousandths rejects it.
        val absolute = if (thousandths < 0) -thousandths else thousandths
        return Quantity.ofThousandths(absolute).getOrNull() ?: Quantity.ZERO
    }

    override fun compareTo(other: QuantityDelta): Int = thousandths.compareTo(other.thousandths)

    override fun equals(other: Any?): Boolean =
        this === other || (other is QuantityDelta && thousandths == other.thousandths)

    override fun hashCode(): Int = thousandths.hashCode()

    override fun toString(): String = when {
        thousandths > 0 -> "+${magnitude()}"
        thousandths < 0 -> "-${magnitude()}"
        else -> "0"
    }

    companion object {
        val ZERO: QuantityDelta = QuantityDelta(0)

        /**
         * Any Long is accepted, and its sign tells shortage from surplus.
         */
        fun ofThousandths(value: Long): QuantityDelta = QuantityDelta(value)
    }
}
