/*
 * Checks ScanRules. canAcceptScan lets a scan into an editable document and otherwise refuses it
 * as an illegal move to IN_PROGRESS. accumulate adds a scan to a running quantity. requireTracking
 * demands lot, expiry and serial as its two flags ask.
 */
package ru.ixlevia.domain.scan

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentStatus
import ru.ixlevia.domain.value.Quantity

class ScanRulesTest {

    private fun q(raw: String): Quantity = Quantity.parse(raw).getOrNull()!!

    @Test
    fun `scans are accepted in editable documents and accumulate`() {
        assertEquals(DomainResult.Ok(DocumentStatus.ASSIGNED), ScanRules.canAcceptScan(DocumentStatus.ASSIGNED))
        assertEquals(
            DomainError.IllegalTransition(DocumentStatus.COMPLETED, DocumentStatus.IN_PROGRESS),
            ScanRules.canAcceptScan(DocumentStatus.COMPLETED).errorOrNull(),
        )
        // With no step given a scan adds 1, so 2 becomes 3. With a step of 0.5, 2 becomes 2.5.
        assertEquals(DomainResult.Ok(q("3")), ScanRules.accumulate(q("2")))
        assertEquals(DomainResult.Ok(q("2.5")), ScanRules.accumulate(q("2"), q("0.5")))
    }

    @Test
    fun `tracking data is required in order`() {
        // The first flag asks for lot and expiry, the second for a serial. Lot is checked before
        // expiry, and a blank expiry or an empty serial counts as missing.
        assertEquals(ScanError.LotRequired, ScanRules.requireTracking(true, true, null, null, null).errorOrNull())
        assertEquals(ScanError.ExpiryRequired, ScanRules.requireTracking(true, false, "L1", " ", null).errorOrNull())
        assertEquals(ScanError.SerialRequired, ScanRules.requireTracking(false, true, null, null, "").errorOrNull())
        assertEquals(DomainResult.Ok(Unit), ScanRules.requireTracking(true, true, "L1", "2027-01-01", "S1"))
        assertEquals(DomainResult.Ok(Unit), ScanRules.requireTracking(false, false, null, null, null))
    }
}
