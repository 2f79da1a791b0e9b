/*
 * Keeps a non-negative money amount as whole kopecks, built either from a kopeck count or by
 * parsing text such as "1 234,5". Both factories return a DomainResult error instead of throwing.
 * Equality, hashing and ordering all use the kopeck count, and ZERO is a shared zero instance.
 */
package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Цена в копейках, целым числом. Отрицательная недопустима, ноль допустим.
 */
class Price private constructor(val kopecks: Long) : Comparable<Price> {

    val isZero: Boolean get() = kopecks == 0L

    override fun compareTo(other: Price): Int = kopecks.compareTo(other.kopecks)
    override fun equals(other: Any?): Boolean = other is Price && kopecks == other.kopecks
    override fun hashCode(): Int = kopecks.hashCode()

    override fun toString(): String {
        val rubles = kopecks / 100
        val rem = (kopecks % 100).toInt()
        // Kopecks are printed after a comma with two digits: 1205 gives "12,05", while 1200 gives
        // just "12".
        return if (rem == 0) "$rubles" else "$rubles,${rem.toString().padStart(2, '0')}"
    }

    companion object {
        val ZERO = Price(0L)

        fun ofKopecks(value: Long): DomainResult<Price> = when {
            value < 0 -> err(DomainError.NegativeQuantity(value.toString()))
            else -> ok(Price(value))
        }

        fun parse(raw: String): DomainResult<Price> {
            // Commas become dots and spaces are removed, so "1 234,5" is read as "1234.5".
            val text = raw.trim().replace(',', '.').replace(" ", "")
            when {
                text.isEmpty() -> return err(DomainError.EmptyValue("price"))
                text.startsWith("-") -> return err(DomainError.NegativeQuantity(raw))
            }

            val parts = text.split(".")
            // More than one separator, as in "1.2.3", is rejected.
            if (parts.size > 2) return err(DomainError.NotANumber("price", raw))

            val rubStr = parts[0]
            val kopStr = if (parts.size == 2) parts[1] else ""
            if (!CheckDigit.isAllDigits(rubStr)) return err(DomainError.NotANumber("price", raw))
            if (parts.size == 2 && !CheckDigit.isAllDigits(kopStr)) {
                return err(DomainError.NotANumber("price", raw))
            }
            if (kopStr.length > 2) return err(DomainError.TooManyDecimals(raw, 2))

            val rub = rubStr.toLongOrNull() ?: return err(DomainError.QuantityOverflow(0, 100))
            if (rub > Long.MAX_VALUE / 100) return err(DomainError.QuantityOverflow(rub, 100))

            // The fraction is padded on the right, so "5" means 50 kopecks and an empty fraction
            // means 0. For example, "12.5" gives 1250.
            val kop = kopStr.padEnd(2, '0').toLong()
            return ok(Price(rub * 100 + kop))
        }
    }
}
