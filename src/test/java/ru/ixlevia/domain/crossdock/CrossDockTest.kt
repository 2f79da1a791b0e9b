/*
 * Checks CrossDock.plan, which sends arrived stock straight to open orders and leaves the rest for
 * storage. It also checks directShare, the percent of the arrived quantity moved directly.
 */
package ru.ixlevia.domain.crossdock

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CrossDockTest {

    @Test
    fun `plan serves demand by priority and sends the rest to storage`() {
        val arrived = listOf(ArrivedLine("P1", 3000), ArrivedLine("P2", 1000), ArrivedLine("P1", 2000))
        val demand = listOf(
            OpenDemand("O2", "P1", 4000, priority = 1),
            OpenDemand("O1", "P1", 3000),
            OpenDemand("O3", "P3", 500),
        )
        // P1 arrives as 3000 plus 2000. O1, at the default priority, is served first with its full
        // 3000. O2, at priority 1, gets the remaining 2000 of its 4000, and P2 has no demand, so
        // it goes to storage.
        val plan = CrossDock.plan(arrived, demand)

        assertEquals(listOf(CrossDockMove("O1", "P1", 3000), CrossDockMove("O2", "P1", 2000)), plan.moves)
        assertEquals(listOf(ArrivedLine("P2", 1000)), plan.toStorage)
        // Absent stock leaves the whole need unmet, a short one only its uncovered part.
        assertEquals(listOf(OpenDemand("O3", "P3", 500), OpenDemand("O2", "P1", 2000, priority = 1)), plan.unmetDemand)
        // 5000 of the 6000 arrived goes directly to orders, which gives 83. With no arrivals the
        // share is 0.
        assertEquals(83, plan.directShare(arrived))
        assertEquals(0, plan.directShare(emptyList()))
    }
}
