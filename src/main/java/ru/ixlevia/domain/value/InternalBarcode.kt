package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Генерация внутренних штрихкодов EAN-13.
 */
object InternalBarcode {

    /** Префиксы, допустимые для внутренних кодов: `02` и `20`..`29`. */
    val RESERVED_PREFIXES: Set<String> = buildSet {
        // This gives eleven prefixes: "02" plus "20" to "29". They are all two characters long.
        add("02")
        for (i in 20..29) add(i.toString())
    }

    private const val LENGTH = 13

    /**
     * Проверить префикс. [weightedPrefixes] — префиксы, уже занятые весовыми
     * товарами.
     */
    fun validatePrefix(
        prefix: String,
        weightedPrefixes: Set<String> = emptySet(),
    ): DomainResult<String> = when {
        // Reservation is checked first, so a prefix that is unreserved and also weighted reports
        // PrefixNotReserved.
        prefix !in RESERVED_PREFIXES ->
            err(InternalCodeError.PrefixNotReserved(prefix))
        prefix in weightedPrefixes ->
            err(InternalCodeError.PrefixCollision(prefix, usedBy = "весовой товар"))
        else -> ok(prefix)
    }

    /** Сколько кодов помещается под префикс. */
    fun capacity(prefix: String): Long {
        // This is 10 raised to the number of serial digits. For prefix "20": 10^(13-1-2) = 10^10,
        // so serials 0..9999999999.
        var c = 1L
        repeat(LENGTH - 1 - prefix.length) { c *= 10 }
        return c
    }

    /**
     * Сгенерировать внутренний EAN-13 из префикса и серийного номера:
     * серийник дополняется ведущими нулями, в конце ставится контрольная цифра.
     */
    fun generate(
        prefix: String,
        serial: Long,
        weightedPrefixes: Set<String> = emptySet(),
    ): DomainResult<Barcode> {
        val validatedPrefix = validatePrefix(prefix, weightedPrefixes)
        if (validatedPrefix is DomainResult.Err) return validatedPrefix

        // A negative serial would put '-' into the digit body.
        if (serial < 0) return err(DomainError.NegativeQuantity(serial.toString()))
        val cap = capacity(prefix)
        // A serial at or above capacity would need more digits than the body allows, making the
        // code longer than 13.
        if (serial >= cap) return err(InternalCodeError.SerialOverflow(serial, cap))

        // The body is always 12 digits. Prefix "20" with serial 42 gives "200000000042", and the
        // check digit makes 13.
        val body = prefix + serial.toString().padStart(LENGTH - 1 - prefix.length, '0')
        val checksum = CheckDigit.computeMod10(body)
        return Barcode.of(BarcodeType.EAN13, body + checksum)
    }

    /**
     * Принадлежит ли код внутренним: ровно 13 цифр и начинается с [prefix].
     * Контрольная цифра здесь не проверяется.
     */
    fun isInternal(code: String, prefix: String): Boolean {
        val text = code.trim()
        // The prefix is not validated here, so any string works as a plain starts-with test.
        return text.length == LENGTH && CheckDigit.isAllDigits(text) && text.startsWith(prefix)
    }

}
