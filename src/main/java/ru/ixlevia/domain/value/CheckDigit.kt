package ru.ixlevia.domain.value

/** Контрольная цифра mod-10 для EAN/GTIN. Вес 3 начинается со второй цифры справа. */
object CheckDigit {

    /** Считает контрольную цифру для строки БЕЗ неё. */
    fun computeMod10(payload: String): Int {
        var sum = 0
        for (index in payload.indices) {
            val digit = payload[index] - '0'
            val distanceFromRight = payload.length - 1 - index
            val weight = if (distanceFromRight % 2 == 0) 3 else 1
            sum += digit * weight
        }
        // For example, "12345" gives 5·3+4+3·3+2+1·3 = 33, so the result is 7. The outer % 10
        // turns a sum ending in 0 into 0 rather than 10. Non-digit input gives a meaningless
        // result.
        return (10 - sum % 10) % 10
    }

    /**
     * An empty string counts as not numeric.
     */
    fun isAllDigits(raw: String): Boolean = raw.isNotEmpty() && raw.all { it in '0'..'9' }
}
