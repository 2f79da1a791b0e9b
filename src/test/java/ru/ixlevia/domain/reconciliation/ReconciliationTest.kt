/*
 * Checks Reconciliation.reconcileLine, which compares a line's planned and scanned quantities. It
 * keeps both, a delta computed as fact.delta(plan), and a status. hasDiscrepancies flags a list
 * that holds a shortage.
 */
package ru.ixlevia.domain.reconciliation

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.value.Quantity

class ReconciliationTest {

    private fun q(raw: String): Quantity = Quantity.parse(raw).getOrNull()!!

    @Test
    fun `plan is reconciled against fact line by line`() {
        // Plan 5 and fact 3 give a SHORTAGE, and fact 7 against plan 5 gives a SURPLUS.
        val short = Reconciliation.reconcileLine(q("5"), q("3"))
        assertEquals(LineReconciliation(q("5"), q("3"), q("3").delta(q("5")), LineStatus.SHORTAGE), short)
        assertEquals(LineStatus.SURPLUS, Reconciliation.reconcileLine(q("5"), q("7")).status)
        val matched = Reconciliation.reconcileLine(q("5"), q("5"))
        assertEquals(LineStatus.MATCHED, matched.status)
        assertFalse(Reconciliation.hasDiscrepancies(listOf(matched)))
        assertTrue(Reconciliation.hasDiscrepancies(listOf(matched, short)))
    }

    @Test
    fun `unscanned, empty and unplanned lines`() {
        // Nothing scanned against a plan is NOT_SCANNED, not a shortage.
        assertEquals(LineStatus.NOT_SCANNED, Reconciliation.reconcileLine(q("5"), Quantity.ZERO).status)
        // Zero planned and zero scanned counts as matched.
        assertEquals(LineStatus.MATCHED, Reconciliation.reconcileLine(Quantity.ZERO, Quantity.ZERO).status)
        // With no plan the line is UNPLANNED, and its delta is the whole fact, shown with a plus
        // sign.
        val unplanned = Reconciliation.reconcileLine(null, q("2"))
        assertEquals(LineStatus.UNPLANNED, unplanned.status)
        assertEquals("+2", unplanned.delta.toString())
    }
}
