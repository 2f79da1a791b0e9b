/*
 * Checks marking codes. Cis.parse reads a DataMatrix scan into a GTIN after 01, a serial after 21
 * and optional 91, 92 and 93 tails, both run together and with group separators.
 * MarkingInOperation maps a document type to a marking operation and the status it leads to.
 * CisLifecycle.apply holds the status transitions, which are checked here for every kind against
 * every status.
 */
package ru.ixlevia.domain.marking

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentType

class MarkingTest {

    /**
     * ASCII group separator, which ends variable-length fields in the separated DataMatrix form.
     */
    private val gs = "\u001D"
    /**
     * 01 with a 14-digit GTIN, then 21 with the serial ABC123. This identity part is all that
     * toString returns.
     */
    private val id = "0104601234567893" + "21ABC123"
    /**
     * A 44-character crypto tail for identifier 92.
     */
    private val tail92 = "T".repeat(44)

    @Test
    fun `marking code parses from a DataMatrix scan`() {
        // Run-together form: the serial ends before 91, KEY1 is the key and the 92 tail takes the
        // rest.
        val cis = Cis.parse("${id}91KEY192$tail92").getOrNull()!!
        assertEquals("04601234567893", cis.gtin.value)
        assertEquals("ABC123", cis.serial)
        assertEquals("KEY1", cis.cryptoKey)
        assertEquals(tail92, cis.cryptoTail)
        // toString leaves out the key and the tails.
        assertEquals(id, cis.toString())
    }

    @Test
    fun `both DataMatrix forms read their 91, 92 and 93 tails`() {
        // The separators are stripped from the values: the leading one and those before 91 and 92.
        val separated = Cis.parse("$gs$id${gs}91KEY1${gs}92$tail92").getOrNull()!!
        assertEquals("ABC123", separated.serial)
        assertEquals("KEY1", separated.cryptoKey)
        assertEquals(tail92, separated.cryptoTail)

        // A 93 tail with no 91 leaves cryptoKey null.
        val with93 = Cis.parse("${id}93abcd").getOrNull()!!
        assertEquals("ABC123", with93.serial)
        assertNull(with93.cryptoKey)
        assertEquals("abcd", with93.cryptoTail)

        // With a 91 key inside the serial field, the serial ends where 91 begins: ABC, then key
        // KEY1, then tail abcd.
        val keyed = Cis.parse("0104601234567893" + "21ABC91KEY193abcd").getOrNull()!!
        assertEquals(listOf("ABC", "KEY1", "abcd"), listOf(keyed.serial, keyed.cryptoKey, keyed.cryptoTail))
        // A separator before 93 also ends the serial.
        assertEquals("ABC123", Cis.parse("$id${gs}93abcd").getOrNull()?.serial)
        // Tails do not take part in equality.
        assertEquals(Cis.parse(id).getOrNull(), with93)
    }

    @Test
    fun `DataMatrix failures name what is wrong`() {
        assertEquals(DomainError.EmptyValue("cis"), Cis.parse(" ").errorOrNull())
        val short = "0104601234567893"
        assertEquals(MarkingError.MissingApplicationIdentifier("01", short), Cis.parse(short).errorOrNull())
        val no21 = short + "22ABC"
        // 22 in place of 21 is reported as a missing 21.
        assertEquals(MarkingError.MissingApplicationIdentifier("21", no21), Cis.parse(no21).errorOrNull())
        // 21 with nothing after it is an empty serial.
        assertEquals(MarkingError.EmptySerial(short + "21"), Cis.parse(short + "21").errorOrNull())
        val long = short + "21" + "S".repeat(21)
        // A 21-character serial is refused, and the error carries its length.
        assertEquals(MarkingError.SerialTooLong(long, 21), Cis.parse(long).errorOrNull())
        // The GTIN ends in 4 where the check digit works out to 3, so the error names the GTIN, 3
        // and the 4 found.
        assertEquals(DomainError.BadCheckDigit("04601234567894", 3, 4), Cis.parse("0104601234567894" + "21ABC").errorOrNull())
        // In the separated form a 91 field with no 21 before it still counts as a missing 21.
        val separatedNo21 = "$short${gs}91KEY1"
        assertEquals(MarkingError.MissingApplicationIdentifier("21", separatedNo21), Cis.parse(separatedNo21).errorOrNull())
        // A lone 2 after the separator is too short to hold an identifier.
        val truncated = "$short${gs}2"
        assertEquals(MarkingError.Truncated(truncated), Cis.parse(truncated).errorOrNull())
        // A key or crypto tail cut short, by the input end or by a separator, is truncated.
        for (cut in listOf("$id${gs}93ab", "$id${gs}91KE${gs}93abcd")) {
            assertEquals(MarkingError.Truncated(cut), Cis.parse(cut).errorOrNull())
        }
    }

    @Test
    fun `marking status is checked against a document type`() {
        // A receipt of an item with no status yet registers it, and a shipment sells goods in
        // circulation.
        assertEquals(DomainResult.Ok(CisStatus.REGISTERED), MarkingInOperation.validate(DocumentType.RECEIPT, null))
        assertEquals(DomainResult.Ok(CisStatus.SOLD), MarkingInOperation.validate(DocumentType.SHIPMENT, CisStatus.IN_CIRCULATION))
        // A return to a supplier turns RETURNED into WITHDRAWN, which the table below gives only
        // to WITHDRAW_LOSS.
        assertEquals(DomainResult.Ok(CisStatus.WITHDRAWN), MarkingInOperation.validate(DocumentType.RETURN_TO_SUPPLIER, CisStatus.RETURNED))
        // A movement has no marking operation, so the result is Ok(null).
        assertEquals(DomainResult.Ok(null), MarkingInOperation.validate(DocumentType.MOVEMENT, null))
        // Shipping a withdrawn code fails and names WITHDRAW_SALE as the operation tried.
        assertEquals(
            MarkingError.IllegalCisTransition(CisStatus.WITHDRAWN, MarkingKind.WITHDRAW_SALE),
            MarkingInOperation.validate(DocumentType.SHIPMENT, CisStatus.WITHDRAWN).errorOrNull(),
        )
        // A write-off needs every CIS scanned, and an inventory needs none.
        assertTrue(MarkingInOperation.requiresCisScan(DocumentType.WRITE_OFF))
        assertFalse(MarkingInOperation.requiresCisScan(DocumentType.INVENTORY))
    }

    @Test
    fun `cis lifecycle table allows exactly these transitions`() {
        // Expected table: for each marking kind, the allowed current statuses mapped to the status
        // that results, with null for a code not yet known. REMARK takes any status except SOLD
        // and WITHDRAWN back to REGISTERED, and null has no entry, so a new code cannot be
        // remarked.
        val s = CisStatus.entries
        val allowed = mapOf(
            MarkingKind.RECEIVE to mapOf(null to CisStatus.REGISTERED),
            MarkingKind.COMMISSION to mapOf(CisStatus.REGISTERED to CisStatus.IN_CIRCULATION),
            MarkingKind.AGGREGATE to mapOf(CisStatus.IN_CIRCULATION to CisStatus.AGGREGATED),
            MarkingKind.DISAGGREGATE to mapOf(CisStatus.AGGREGATED to CisStatus.IN_CIRCULATION),
            MarkingKind.RETURN to mapOf(CisStatus.IN_CIRCULATION to CisStatus.RETURNED, CisStatus.SOLD to CisStatus.RETURNED),
            MarkingKind.WITHDRAW_SALE to mapOf(CisStatus.IN_CIRCULATION to CisStatus.SOLD, CisStatus.RETURNED to CisStatus.SOLD),
            MarkingKind.WITHDRAW_LOSS to mapOf(CisStatus.IN_CIRCULATION to CisStatus.WITHDRAWN, CisStatus.RETURNED to CisStatus.WITHDRAWN),
            MarkingKind.REMARK to (s - CisStatus.SOLD - CisStatus.WITHDRAWN).associateWith { CisStatus.REGISTERED },
        )
        // Each kind is tried against null and every status. Any case missing from the table must
        // produce IllegalCisTransition, so a change to CisLifecycle fails here unless the table
        // changes too.
        for (kind in MarkingKind.entries) {
            for (current in listOf(null) + s) {
                val expected = allowed.getValue(kind)[current]
                val expectedResult = if (expected != null) DomainResult.Ok(expected) else DomainResult.Err(MarkingError.IllegalCisTransition(current, kind))
                assertEquals(expectedResult, CisLifecycle.apply(current, kind), "$current by $kind")
            }
        }
    }
}
