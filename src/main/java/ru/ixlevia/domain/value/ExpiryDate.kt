package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/** Срок годности в виде ISO-строки гггг-мм-дд. */
class ExpiryDate private constructor(val iso: String) : Comparable<ExpiryDate> {

    /**
     * iso is always built by fromParts as a zero-padded yyyy-mm-dd string, so these fixed offsets
     * hold.
     */
    val year: Int get() = iso.substring(0, 4).toInt()
    val month: Int get() = iso.substring(5, 7).toInt()
    val day: Int get() = iso.substring(8, 10).toInt()

    /** Календарное число дней от другой даты. Положительное — эта дата позже. */
    fun daysFrom(other: ExpiryDate): Int = epochDay() - other.epochDay()

    /** Срок истёк, если дата годности раньше указанной; в сам последний день товар ещё годен. */
    fun isExpiredOn(today: ExpiryDate): Boolean = this < today

    /**
     * Moving January and February to the end of the year puts the leap day last. For example,
     * 1970-01-01 gives 0.
     */
    internal fun epochDay(): Int {
        // Алгоритм Хиннанта, дней от 1970-01-01.
        var y = year
        var m = month
        if (m <= 2) {
            y -= 1
            m += 12
        }
        // This rounds the division down for the year -1 that January or February of year 0000
        // produce.
        val era = (if (y >= 0) y else y - 399) / 400
        val yearOfEra = y - era * 400
        val dayOfYear = (153 * (m - 3) + 2) / 5 + day - 1
        val dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear
        return era * 146097 + dayOfEra - 719468
    }

    /**
     * String order equals date order only because every field is zero-padded to a fixed width.
     */
    override fun compareTo(other: ExpiryDate): Int = iso.compareTo(other.iso)

    /**
     * A value like 2024-02-28 daysFrom 2024-02-26 is 2.
     */
    override fun equals(other: Any?): Boolean = other is ExpiryDate && iso == other.iso
    override fun hashCode(): Int = iso.hashCode()
    override fun toString(): String = iso

    companion object {

        fun parse(raw: String): DomainResult<ExpiryDate> {
            val text = raw.trim()
            if (text.isEmpty()) return err(DomainError.EmptyValue("expiry"))

            // Кроме ISO принимается GS1 AI(17) без дефисов: ггммдд, с префиксом 17 или без.
            val iso: String = when {
                text.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) -> {
                    val year = text.substring(0, 4).toInt()
                    val month = text.substring(5, 7).toInt()
                    val day = text.substring(8, 10).toInt()
                    fromParts(year, month, day) ?: return err(
                        DomainError.IllegalCharacters("expiry", raw),
                    )
                }
                // "17251231" parses to 2025-12-31. Eight digits without the 17 prefix are
                // rejected.
                text.matches(Regex("17\\d{6}")) -> fromGs1(text.substring(2))
                    ?: return err(DomainError.IllegalCharacters("expiry", raw))
                text.matches(Regex("\\d{6}")) -> fromGs1(text)
                    ?: return err(DomainError.IllegalCharacters("expiry", raw))
                else -> return err(DomainError.IllegalCharacters("expiry", raw))
            }
            return ok(ExpiryDate(iso))
        }

        private fun fromGs1(yymmdd: String): String? {
            if (yymmdd.length != 6 || !yymmdd.all { it.isDigit() }) return null
            val yy = yymmdd.substring(0, 2).toInt()
            val mm = yymmdd.substring(2, 4).toInt()
            val dd = yymmdd.substring(4, 6).toInt()
            // GS1 не указывает век: 70–99 относятся к 1900-м, остальное — к 2000-м.
            val year = if (yy >= 70) 1900 + yy else 2000 + yy
            return fromParts(year, mm, dd)
        }

        private fun fromParts(year: Int, month: Int, day: Int): String? {
            // "День 00" в GS1 означает последнее число месяца, но документ должен значить
            // конкретный день. Лучше отклонить, чем угадать.
            // Дня, которого нет в этом месяце (31 апреля, 29 февраля не в високосный год), тоже.
            val leap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)
            val monthDays = intArrayOf(31, if (leap) 29 else 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
            if (month !in 1..12 || day !in 1..monthDays[month - 1]) return null
            // A 4-digit year is what keeps compareTo and the year/month/day offsets valid.
            return "${pad(year, 4)}-${pad(month, 2)}-${pad(day, 2)}"
        }

        private fun pad(value: Int, width: Int): String = value.toString().padStart(width, '0')
    }
}
