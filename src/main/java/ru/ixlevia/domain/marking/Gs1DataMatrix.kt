package ru.ixlevia.domain.marking

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok
import ru.ixlevia.domain.value.Gtin

/**
 * Strict GS1 **DataMatrix** parser for a single cis.
 *
 * Handles both serialisation forms:
 *   - **FNC1-separated** — AIs joined by the GS group separator `0x1D`;
 *   - **Unseparated** — the `01`+`21` prefix is fixed, so a variable-length `21` serial can
 *     still be delimited by the trailing fixed-length `92`/`93`/`91` tail.
 */
internal object Gs1DataMatrix {

    private const val FNC1 = 0x1D.toChar()

    fun parse(raw: String): DomainResult<Cis> {
        // On the JVM, 0x1D counts as whitespace, so trim() also drops a leading or trailing
        // separator before the form is chosen.
        val input = raw.trim()
        if (input.isEmpty()) return err(DomainError.EmptyValue("cis"))
        return if (input.contains(FNC1)) parseSeparated(input) else parseUnseparated(input)
    }

    // --- FNC1-separated ----------------------------------------------------------------

    private fun parseSeparated(input: String): DomainResult<Cis> {
        // Insertion-ordered. A repeated AI overwrites its earlier value.
        val fields = LinkedHashMap<String, String>()
        var i = 0
        while (i < input.length) {
            if (input[i] == FNC1) {
                i++
                continue
            }
            // readAi fails only when fewer than two characters remain.
            val ai = readAi(input, i) ?: return err(MarkingError.Truncated(input))
            i += ai.length
            val groupEnd = input.indexOf(FNC1, i).let { if (it < 0) input.length else it }
            if (i > groupEnd) return err(MarkingError.Truncated(input))
            // Fixed-length AIs take their length, whatever the next separator. This lets `01`+14
            // digits run straight into `21` without a separator; `01` is clipped at the input end
            // and a short GTIN fails in Gtin.parse. A key or crypto tail cut short by its group's
            // end is truncated.
            val component = when (ai) {
                "01" -> input.substring(i, minOf(i + Gtin.LENGTH, input.length))
                "91" -> fixedValue(input, i, KEY_91_LENGTH, groupEnd)
                "92" -> fixedValue(input, i, CRYPTO_92_LENGTH, groupEnd)
                "93" -> fixedValue(input, i, CRYPTO_93_LENGTH, groupEnd)
                // Variable: take the whole group as given.
                else -> input.substring(i, groupEnd)
            } ?: return err(MarkingError.Truncated(input))
            fields[ai] = component
            i += component.length
        }
        return assemble(input, fields)
    }

    /** The [length] chars at [at], or null when the group ending at [groupEnd] is shorter. */
    private fun fixedValue(input: String, at: Int, length: Int, groupEnd: Int): String? =
        if (at + length <= groupEnd) input.substring(at, at + length) else null

    // --- Unseparated (fixed 01/21 prefix + trailing fixed-length crypto tail) ---

    private fun parseUnseparated(input: String): DomainResult<Cis> {
        // `01` + 14-digit GTIN is fixed, so the GTIN span is exact.
        if (input.length < 2 + Gtin.LENGTH + 2 || !input.startsWith("01")) {
            return err(MarkingError.MissingApplicationIdentifier("01", input))
        }
        // The guard above ensures at least 18 chars, so the `21` check stays in range. The serial
        // may still come out empty.
        val gtinStart = 2
        val gtinEnd = gtinStart + Gtin.LENGTH
        val gtin = input.substring(gtinStart, gtinEnd)
        if (!input.regionMatches(gtinEnd, "21", 0, 2)) {
            return err(MarkingError.MissingApplicationIdentifier("21", input))
        }
        val serialEnd = gtinEnd + 2

        // Peel fixed-length checking-code tails from the right: 92(+2+44), 93(+2+4), 91(+2+4).
        // The serial is whatever is left.
        var cryptoKey: String? = null
        var cryptoTail: String? = null
        var rest = input.substring(serialEnd)

        // Peeling order matters. 92 is tried first, 93 only when there is no 92, and then 91 from
        // what remains. So 91 must sit before the crypto tail. Example: "ABC91KEY193abcd" gives
        // tail "abcd", key "KEY1" and serial "ABC".
        val tail92 = takeTrailingAi(rest, "92", CRYPTO_92_LENGTH)
        if (tail92 != null) {
            cryptoTail = tail92.second
            rest = tail92.first
        } else {
            val tail93 = takeTrailingAi(rest, "93", CRYPTO_93_LENGTH)
            if (tail93 != null) {
                cryptoTail = tail93.second
                rest = tail93.first
            }
        }
        val tail91 = takeTrailingAi(rest, "91", KEY_91_LENGTH)
        if (tail91 != null) {
            cryptoKey = tail91.second
            rest = tail91.first
        }

        val fields = linkedMapOf("01" to gtin, "21" to rest)
        if (cryptoKey != null) fields["91"] = cryptoKey
        if (cryptoTail != null) fields[if (input.contains("92")) "92" else "93"] = cryptoTail
        return assemble(input, fields)
    }

    /** If [input] ends with `[ai][valueLen chars]`, split it off; else null. */
    private fun takeTrailingAi(input: String, ai: String, valueLen: Int): Pair<String, String>? {
        // Example: a 93 tail needs 6 trailing chars, "93" plus 4.
        val span = ai.length + valueLen
        if (input.length < span) return null
        val tailStart = input.length - span
        if (!input.regionMatches(tailStart, ai, 0, ai.length)) return null
        val value = input.substring(tailStart + ai.length)
        return input.substring(0, tailStart) to value
    }

    // --- Assembly ----------------------------------------------------------------------

    private fun assemble(input: String, fields: Map<String, String>): DomainResult<Cis> {
        // Both forms converge here, so GTIN and serial bounds are checked once.
        val gtinRaw = fields["01"] ?: return err(MarkingError.MissingApplicationIdentifier("01", input))
        val gtin = when (val g = Gtin.parse(gtinRaw)) {
            is DomainResult.Err -> return g
            is DomainResult.Ok -> g.value
        }
        val serial = fields["21"] ?: return err(MarkingError.MissingApplicationIdentifier("21", input))
        if (serial.isEmpty()) return err(MarkingError.EmptySerial(input))
        if (serial.length > Cis.SERIAL_MAX) return err(MarkingError.SerialTooLong(input, serial.length))
        val cryptoKey = fields["91"]
        // When both are present, 92 wins over 93.
        val cryptoTail = fields["92"] ?: fields["93"]
        return ok(Cis(gtin, serial, cryptoKey, cryptoTail, input))
    }

    /**
     * The two chars need not be digits.
     */
    private fun readAi(input: String, at: Int): String? {
        if (at + 2 > input.length) return null
        // Any 2-digit AI is returned; unknown ones simply won't match the known switch and
        // their group is consumed to the next separator.
        return input.substring(at, at + 2)
    }

    // Component lengths (GS1 DataMatrix marking profile).
    private const val KEY_91_LENGTH = 4
    private const val CRYPTO_92_LENGTH = 44
    private const val CRYPTO_93_LENGTH = 4
}
