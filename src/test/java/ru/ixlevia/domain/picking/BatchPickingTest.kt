/*
 * Checks BatchPicking, where one cart carries several orders in slots. place splits a scanned
 * quantity over the orders that still need that product and returns placements. apply records
 * those placements on the tasks and returns the updated batch. route, shortages, progressPercent
 * and isOrderComplete read the batch's state.
 */
package ru.ixlevia.domain.picking

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BatchPickingTest {

    /**
     * O1 needs 2000 of P1 and 1000 of P2, O2 needs 1000 of P1, and each order has one slot.
     */
    private val batch = PickBatch(
        "B1",
        slots = listOf(CartSlot("S1", "O1"), CartSlot("S2", "O2")),
        tasks = listOf(PickTask("O1", "P1", 2000), PickTask("O2", "P1", 1000), PickTask("O1", "P2", 1000)),
    )

    @Test
    fun `a scan is placed in cart slots and the batch tracks progress`() {
        // 2500 of P1 fills O1's 2000 first and puts 500 into O2's slot. The last field is the need
        // that remains: 0 for O1 and 500 for O2.
        val placements = BatchPicking.place(batch, "P1", 2500).getOrNull()!!
        assertEquals(listOf(PickPlacement("S1", "O1", 2000, 0), PickPlacement("S2", "O2", 500, 500)), placements)

        val picked = BatchPicking.apply(batch, placements, "P1")
        assertEquals(listOf(2000L, 500L, 0L), picked.tasks.map { it.pickedMilli })
        // The route lists unfinished products by cell, so P2 in A-01 comes before P1 in B-02.
        assertEquals(listOf("P2", "P1"), BatchPicking.route(picked) { mapOf("P1" to "B-02", "P2" to "A-01")[it] })
        // O1 still lacks 1000 of P2, and O2 lacks 500 of P1.
        assertEquals(listOf(PickShortage("O1", "P2", 1000), PickShortage("O2", "P1", 500)), BatchPicking.shortages(picked))
        // 2500 of the 4000 needed is 62.5 percent, reported as 62.
        assertEquals(62, BatchPicking.progressPercent(picked))
        assertFalse(BatchPicking.isOrderComplete(picked, "O1"))

        val done = BatchPicking.apply(picked, BatchPicking.place(picked, "P2", 1000).getOrNull()!!, "P2")
        // O1 is complete once both of its products are picked, while O2 still lacks 500.
        assertTrue(BatchPicking.isOrderComplete(done, "O1"))
        assertFalse(BatchPicking.isOrderComplete(done, "O2"))

        // A second task of the order for the same product is not filled by the first one's placement.
        val twice = batch.copy(tasks = batch.tasks + PickTask("O1", "P1", 500))
        assertEquals(listOf(2000L, 500L, 0L, 0L), BatchPicking.apply(twice, placements, "P1").tasks.map { it.pickedMilli })
    }

    @Test
    fun `route puts products of unknown cells last and skips finished ones`() {
        val picked = batch.copy(tasks = batch.tasks.map { if (it.productId == "P2") it.copy(pickedMilli = 1000) else it })
        // When every task for P2 is picked, the route lists only P1.
        assertEquals(listOf("P1"), BatchPicking.route(picked) { "A-01" })
        val three = batch.copy(tasks = batch.tasks + PickTask("O2", "P3", 1000))
        // Products whose cell lookup returns null go last, here P1 then P2.
        assertEquals(listOf("P3", "P1", "P2"), BatchPicking.route(three) { if (it == "P3") "C-01" else null })
    }

    @Test
    fun `place refuses what the batch cannot take`() {
        // Refused: a quantity of zero, a product not in the batch, and 3001 of P1 when only 3000
        // is still needed.
        assertEquals(BatchPickError.NonPositiveQuantity, BatchPicking.place(batch, "P1", 0).errorOrNull())
        assertEquals(BatchPickError.NotNeeded("P9"), BatchPicking.place(batch, "P9", 1).errorOrNull())
        assertEquals(BatchPickError.TooMuch("P1", 3001, 3000), BatchPicking.place(batch, "P1", 3001).errorOrNull())
        val full = BatchPicking.apply(batch, BatchPicking.place(batch, "P1", 3000).getOrNull()!!, "P1")
        // A finished product is reported as complete, not as too much.
        assertEquals(BatchPickError.AlreadyComplete("P1"), BatchPicking.place(full, "P1", 5000).errorOrNull())
    }

    @Test
    fun `progress clamps an over-picked task`() {
        val over = batch.copy(tasks = listOf(PickTask("O1", "P1", 1000, pickedMilli = 1500), PickTask("O2", "P1", 1000)))
        // The 1500 picked against a need of 1000 counts as 1000, so 1000 of 2000 is 50.
        assertEquals(50, BatchPicking.progressPercent(over))
        // A need whose order has no cart slot cannot take the scan.
        assertEquals(BatchPickError.TooMuch("P1", 1, 0), BatchPicking.place(over.copy(slots = listOf(CartSlot("S9", "O9"))), "P1", 1).errorOrNull())
    }
}
