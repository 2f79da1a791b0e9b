/*
 * Checks alcohol mark handling. AlcoholMark.parse validates a scanned code, and
 * EgaisRules.acceptMark decides, by acceptance mode, whether a scanned mark may join the document.
 * reconcile splits the waybill's marks against the scanned ones. suggestOutcome proposes how to
 * answer the waybill from that split, and validateOutcome checks a chosen answer against it.
 */
package ru.ixlevia.domain.egais

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentType

class EgaisTest {

    /**
     * Codes of 68 digits, the length the parse errors name as expected.
     */
    private val code1 = "1".repeat(68)
    private val code2 = "2".repeat(68)
    private val mark1 = AlcoholMark.parse(code1).getOrNull()!!

    @Test
    fun `marks are accepted while scanning and the waybill is reconciled`() {
        // Surrounding spaces are trimmed before the checks.
        assertEquals(DomainResult.Ok(mark1), AlcoholMark.parse(" $code1 "))
        // With the mode left at its default, a mark listed in the waybill and not yet scanned is
        // accepted.
        assertEquals(DomainResult.Ok(mark1), EgaisRules.acceptMark(mark1, setOf(code1, code2), emptySet()))

        // With {a, b, c} first and {b, c, d} second, b and c are in both, a is only in the first
        // and d only in the second. Those three sets make up the result in that order.
        val partial = EgaisRules.reconcile(setOf("a", "b", "c"), setOf("b", "c", "d"))
        assertEquals(WaybillReconciliation(setOf("b", "c"), setOf("a"), setOf("d")), partial)
        assertTrue(partial.hasDiscrepancies)
        // Some matches plus discrepancies suggest ACCEPT_PARTIAL, and choosing that outcome is
        // accepted.
        assertEquals(WaybillOutcome.ACCEPT_PARTIAL, EgaisRules.suggestOutcome(partial))
        assertEquals(DomainResult.Ok(WaybillOutcome.ACCEPT_PARTIAL), EgaisRules.validateOutcome(partial, WaybillOutcome.ACCEPT_PARTIAL))
        assertTrue(EgaisRules.involvesMarks(DocumentType.RECEIPT))
        assertFalse(EgaisRules.involvesMarks(DocumentType.MOVEMENT))
    }

    @Test
    fun `alcohol mark checks run in order`() {
        // A blank code is EmptyValue. 67 characters is a wrong length against 68, and 151 is too
        // long against a limit of 150.
        assertEquals(DomainError.EmptyValue("alcohol_mark"), AlcoholMark.parse(" ").errorOrNull())
        assertEquals(DomainError.WrongLength("alcohol_mark", 68, 67), AlcoholMark.parse("1".repeat(67)).errorOrNull())
        assertEquals(DomainError.ValueTooLong("alcohol_mark", 150, 151), AlcoholMark.parse("1".repeat(151)).errorOrNull())
        val spaced = "1".repeat(34) + " " + "1".repeat(34)
        // The 69-character code with a space inside is reported for its characters.
        assertEquals(DomainError.IllegalCharacters("alcohol_mark", spaced), AlcoholMark.parse(spaced).errorOrNull())
    }

    @Test
    fun `accepting a mark depends on the mode`() {
        // Runs acceptMark for mark1 with the given waybill marks, already-scanned marks and mode,
        // and returns the error or null.
        fun accept(expected: Set<String>, scanned: Set<String>, mode: AcceptanceMode) =
            EgaisRules.acceptMark(mark1, expected, scanned, mode).errorOrNull()

        // A duplicate is refused first, in every mode.
        assertEquals(EgaisError.DuplicateMark(code1), accept(emptySet(), setOf(code1), AcceptanceMode.BY_DOCUMENT))
        // FULL refuses any mark when the waybill lists none. FULL and SELECTIVE both refuse a mark
        // that a non-empty waybill lacks.
        assertEquals(EgaisError.EmptyWaybill, accept(emptySet(), emptySet(), AcceptanceMode.FULL))
        assertEquals(EgaisError.MarkNotInWaybill(code1), accept(setOf(code2), emptySet(), AcceptanceMode.FULL))
        assertEquals(EgaisError.MarkNotInWaybill(code1), accept(setOf(code2), emptySet(), AcceptanceMode.SELECTIVE))
        // SELECTIVE accepts a mark when the waybill is empty, and BY_DOCUMENT accepts one that the
        // waybill does not list.
        assertNull(accept(emptySet(), emptySet(), AcceptanceMode.SELECTIVE))
        assertNull(accept(setOf(code2), emptySet(), AcceptanceMode.BY_DOCUMENT))
    }

    @Test
    fun `outcome follows completeness`() {
        val complete = EgaisRules.reconcile(setOf("a"), setOf("a"))
        // A complete match suggests ACCEPT, and asking for ACCEPT_PARTIAL then fails with
        // NothingToAcceptPartially.
        assertEquals(WaybillOutcome.ACCEPT, EgaisRules.suggestOutcome(complete))
        assertEquals(EgaisError.NothingToAcceptPartially, EgaisRules.validateOutcome(complete, WaybillOutcome.ACCEPT_PARTIAL).errorOrNull())
        // No mark in common suggests REJECT. Two empty sets count as complete and suggest ACCEPT.
        assertEquals(WaybillOutcome.REJECT, EgaisRules.suggestOutcome(EgaisRules.reconcile(setOf("a"), setOf("b"))))
        assertEquals(WaybillOutcome.ACCEPT, EgaisRules.suggestOutcome(EgaisRules.reconcile(emptySet(), emptySet())))
    }
}
