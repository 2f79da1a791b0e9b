/*
 * Checks the text codes for cells, lots, serials and discrepancy reasons. Every parser trims its
 * input, and cell, lot and serial codes are also uppercased. Empty, overlong or disallowed input
 * is refused with an error naming the field. Serials have two parsers that differ in which leading
 * labels they remove.
 */
package ru.ixlevia.domain.value

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError

class CodesTest {

    @Test
    fun `cell, lot, serial and reason are normalised`() {
        // Cyrillic letters are uppercased too, and dash, slash and dot are allowed inside a cell
        // code.
        assertEquals("A-01/2.Б", CellCode.parse(" a-01/2.б ").getOrNull()?.value)
        assertEquals("LOT-7", LotCode.parse(" lot-7 ").getOrNull()?.value)
        // The SN label is matched case-insensitively, so a lowercase label is stripped as well.
        assertEquals("123", SerialCode.parse("sn-123").getOrNull()?.value)
        assertEquals("123", SerialCode.parseLabelled("sn123").getOrNull()?.value)
        // Reasons keep their case and inner spaces; only the ends are trimmed.
        assertEquals("Бой при разгрузке", DiscrepancyReason.parse("  Бой при разгрузке ").getOrNull()?.value)
    }

    @Test
    fun `serial labels are stripped only where the rules allow`() {
        // parse strips SER/SN only before a separator, and every separator after it.
        assertEquals("SN123", SerialCode.parse("SN123").getOrNull()?.value)
        assertEquals("123", SerialCode.parse("SER--123").getOrNull()?.value)
        // parseLabelled also removes a leading 21 that has no separator after it.
        assertEquals("ABC", SerialCode.parseLabelled("21ABC").getOrNull()?.value)
        // Separators after a label go with it.
        assertEquals("123", SerialCode.parseLabelled("sn:123").getOrNull()?.value)
        assertEquals("123", SerialCode.parseLabelled("SER-123").getOrNull()?.value)
        // A bare label is not stripped to nothing.
        assertEquals("SN", SerialCode.parseLabelled("sn").getOrNull()?.value)
        // The label does not count toward the length limit.
        assertEquals(40, SerialCode.parse("SN-" + "A".repeat(40)).getOrNull()?.value?.length)
    }

    @Test
    fun `empty, long and illegal values are refused`() {
        assertEquals(DomainError.EmptyValue("cell"), CellCode.parse(" ").errorOrNull())
        // Each field has its own limit: 32 for a cell, 40 for a lot or serial, and 200 for a
        // reason. Each error carries the limit, then the actual length.
        assertEquals(DomainError.ValueTooLong("cell", 32, 33), CellCode.parse("A".repeat(33)).errorOrNull())
        // The error carries the input as typed, not the uppercased form, and ё is refused although
        // б is accepted.
        assertEquals(DomainError.IllegalCharacters("cell", "ё-1"), CellCode.parse("ё-1").errorOrNull())
        // An inner space is refused in a cell code.
        assertEquals(DomainError.IllegalCharacters("cell", "A 1"), CellCode.parse("A 1").errorOrNull())

        assertEquals(DomainError.EmptyValue("lot"), LotCode.parse("").errorOrNull())
        assertEquals(DomainError.ValueTooLong("lot", 40, 41), LotCode.parse("L".repeat(41)).errorOrNull())
        // An underscore is not among the characters a lot code allows.
        assertEquals(DomainError.IllegalCharacters("lot", "L_1"), LotCode.parse("L_1").errorOrNull())

        // With parse, a label followed by a separator is stripped even when nothing is left, so
        // the result is empty.
        assertEquals(DomainError.EmptyValue("serial"), SerialCode.parse("SN-").errorOrNull())
        assertEquals(DomainError.ValueTooLong("serial", 40, 41), SerialCode.parse("S".repeat(41)).errorOrNull())
        assertEquals(DomainError.IllegalCharacters("serial", "a b"), SerialCode.parse("a b").errorOrNull())

        assertEquals(DomainError.EmptyValue("reason"), DiscrepancyReason.parse("   ").errorOrNull())
        assertEquals(DomainError.ValueTooLong("reason", 200, 201), DiscrepancyReason.parse("r".repeat(201)).errorOrNull())
    }
}
