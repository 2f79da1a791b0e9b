package ru.ixlevia.domain.marking

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.value.Gtin

/**
 * A parsed marking code (cis) as decoded from a GS1 DataMatrix scan.
 *
 * The code is a GS1 identification string:
 *   - `01`  GTIN (14 digits)
 *   - `21`  serial number (up to 20 chars)
 *   then optional checking-code AIs:
 *   - `91`  key (4 chars)
 *   - `92`  verification code (44 chars)
 *   - `93`  verification code (4 chars)
 *
 * This value object is the parsed view. The raw scanned string is retained verbatim.
 */
class Cis(
    val gtin: Gtin,
    val serial: String,
    val cryptoKey: String?,
    val cryptoTail: String?,
    val raw: String,
) {

    /** Canonical `01<gtin>21<serial>` identification string. */
    val identification: String get() = "01${gtin.value}21$serial"

    /**
     * Equality uses only the GTIN and serial, so two scans that differ in their 91/92/93 tails or
     * raw text compare equal and share one hash.
     */
    override fun equals(other: Any?): Boolean =
        other is Cis && identification == other.identification

    override fun hashCode(): Int = identification.hashCode()

    /**
     * Omits the checking-code tails and the raw scan.
     */
    override fun toString(): String = identification

    companion object {
        const val SERIAL_MAX = 20
        const val SERIAL_MIN = 1

        /** Parse a raw GS1 DataMatrix scan string into a [Cis]. */
        fun parse(raw: String): DomainResult<Cis> = Gs1DataMatrix.parse(raw)
    }
}
