/*
 * Checks AssetAudit.reconcile, which sorts one custodian's scanned codes into present, missing,
 * foreign and unknown against the register. It also checks canTransfer, which allows a hand-over
 * only to a different, non-blank custodian.
 */
package ru.ixlevia.domain.assets

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AssetAuditTest {

    private val a1 = Asset("A1", "Ноутбук", "ivanov")
    private val register = listOf(a1, Asset("a2", "Монитор", "ivanov"), Asset("B1", "Сканер", "petrov"))

    @Test
    fun `audit sorts scans into present, missing, foreign and unknown`() {
        // Scans are trimmed and codes come back upper-cased: " a1 " counts as A1, and the
        // register's a2 is missing as A2. B1 is foreign with its owner petrov, X9 is unknown and
        // the blank scan is dropped.
        val result = AssetAudit.reconcile("ivanov", register, setOf(" a1 ", "B1", "X9", " "))
        assertEquals(
            AssetAuditResult("ivanov", listOf("A1"), listOf("A2"), listOf(ForeignAsset("B1", "petrov")), listOf("X9")),
            result,
        )
        assertFalse(result.isClean)
        // A scan of exactly the custodian's assets leaves nothing to report.
        assertTrue(AssetAudit.reconcile("ivanov", register, setOf("A1", "A2")).isClean)
    }

    @Test
    fun `transfer needs another, non-blank custodian`() {
        assertTrue(AssetAudit.canTransfer(a1, "petrov"))
        assertFalse(AssetAudit.canTransfer(a1, "ivanov"))
        assertFalse(AssetAudit.canTransfer(a1, " "))
    }
}
