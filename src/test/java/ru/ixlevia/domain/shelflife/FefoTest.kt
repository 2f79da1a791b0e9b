/*
 * Checks Fefo. order sorts batches by expiry, and allocate fills a demand from batches in that
 * order. usableOn drops batches that expire before a given date.
 */
package ru.ixlevia.domain.shelflife

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.value.ExpiryDate

class FefoTest {

    private fun date(raw: String): ExpiryDate = ExpiryDate.parse(raw).getOrNull()!!

    private val undated = PickableBatch("B0", null, 500)
    private val later2 = PickableBatch("A2", date("2027-01-10"), 0)
    private val later1 = PickableBatch("A1", date("2027-01-10"), 300)
    private val soon = PickableBatch("C9", date("2026-12-20"), 200)
    private val batches = listOf(undated, later2, later1, soon)

    @Test
    fun `FEFO orders, allocates and keeps usable batches`() {
        // Dated first by expiry, ties by id, undated last.
        assertEquals(listOf(soon, later1, later2, undated), Fefo.order(batches))
        // 600 takes 200 from C9 and 300 from A1, skips A2, which holds nothing, and takes the last
        // 100 from B0.
        assertEquals(listOf(soon to 200L, later1 to 300L, undated to 100L), Fefo.allocate(batches, 600))
        // usableOn keeps the input order. A batch expiring on the date itself stays usable, so
        // only C9 goes on 2026-12-21.
        assertEquals(listOf(undated, later2, later1), Fefo.usableOn(batches, date("2026-12-21")))
        assertEquals(batches, Fefo.usableOn(batches, date("2026-12-20")))
    }

    @Test
    fun `allocation takes what there is and nothing for no demand`() {
        // Demand above the stock takes every batch whole, and zero demand allocates nothing.
        assertEquals(listOf(soon to 200L, later1 to 300L, undated to 500L), Fefo.allocate(batches, 5000))
        assertEquals(emptyList<Pair<PickableBatch, Long>>(), Fefo.allocate(batches, 0))
    }
}
