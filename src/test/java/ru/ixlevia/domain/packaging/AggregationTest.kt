/*
 * Checks Aggregation, which nests package nodes held in a map keyed by code. aggregate links a
 * child to a parent, disaggregate and disaggregateAll undo links, and contentsDeep lists
 * everything inside a package. Each operation takes a map and returns the resulting map in a
 * DomainResult, so the fixture chains its steps with flatMap.
 */
package ru.ixlevia.domain.packaging

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.flatMap

class AggregationTest {

    /**
     * Six unlinked nodes: a pallet, two boxes and three units.
     */
    private val loose = listOf(
        PackageNode("P", PackageLevel.PALLET),
        PackageNode("B1", PackageLevel.BOX),
        PackageNode("B2", PackageLevel.BOX),
        PackageNode("U1", PackageLevel.UNIT),
        PackageNode("U2", PackageLevel.UNIT),
        PackageNode("U3", PackageLevel.UNIT),
    ).associateBy { it.code }

    /**
     * Builds P holding B1 and B2, with U1 and U2 inside B1, while U3 stays loose. The !! makes
     * setup fail at once if any step errs.
     */
    private val tree = Aggregation.aggregate(loose, "P", "B1")
        .flatMap { Aggregation.aggregate(it, "B1", "U1") }
        .flatMap { Aggregation.aggregate(it, "B1", "U2") }
        .flatMap { Aggregation.aggregate(it, "P", "B2") }
        .getOrNull()!!

    @Test
    fun `packages aggregate, disaggregate and list their deep contents`() {
        assertEquals("B1", tree.getValue("U1").parent)
        // contentsDeep lists every level below P in the order B1, B2, U1, U2, and P itself is not
        // included.
        assertEquals(listOf("B1", "B2", "U1", "U2"), Aggregation.contentsDeep(tree, "P").toList())

        // disaggregate detaches a single node: U1 loses its parent, and B1 keeps only U2.
        val one = Aggregation.disaggregate(tree, "U1").getOrNull()!!
        assertNull(one.getValue("U1").parent)
        assertEquals(setOf("U2"), one.getValue("B1").children)

        // disaggregateAll empties B1 and clears its units' parents, but leaves B1 itself inside P.
        val all = Aggregation.disaggregateAll(tree, "B1").getOrNull()!!
        assertEquals(emptySet<String>(), all.getValue("B1").children)
        assertNull(all.getValue("U2").parent)
        assertEquals("P", all.getValue("B1").parent)
    }

    @Test
    fun `nesting rules and refusals`() {
        // Refused: a package inside itself, an unknown code on either side, a box in a box and a
        // unit in a unit.
        assertEquals(AggregationError.SelfContainment("P"), Aggregation.aggregate(loose, "P", "P").errorOrNull())
        assertEquals(AggregationError.UnknownPackage("X"), Aggregation.aggregate(loose, "X", "U1").errorOrNull())
        assertEquals(AggregationError.UnknownPackage("X"), Aggregation.aggregate(loose, "P", "X").errorOrNull())
        assertEquals(AggregationError.IllegalNesting(PackageLevel.BOX, PackageLevel.BOX), Aggregation.aggregate(loose, "B1", "B2").errorOrNull())
        assertEquals(AggregationError.IllegalNesting(PackageLevel.UNIT, PackageLevel.UNIT), Aggregation.aggregate(loose, "U1", "U2").errorOrNull())
        // A unit may go straight onto a pallet.
        assertTrue(Aggregation.aggregate(loose, "P", "U3").isOk)
        // A node already inside another package is refused. Repeating the link it already has
        // returns an equal map.
        assertEquals(AggregationError.AlreadyContained("U1", "B1"), Aggregation.aggregate(tree, "B2", "U1").errorOrNull())
        assertEquals(tree, Aggregation.aggregate(tree, "B1", "U1").getOrNull())

        // P has no parent, so disaggregating it returns the very same map.
        assertSame(tree, Aggregation.disaggregate(tree, "P").getOrNull())
        assertEquals(AggregationError.UnknownPackage("X"), Aggregation.disaggregate(tree, "X").errorOrNull())
        // disaggregateAll on a package with no children is an error.
        assertEquals(AggregationError.EmptyPackage("B2"), Aggregation.disaggregateAll(tree, "B2").errorOrNull())
        assertEquals(AggregationError.UnknownPackage("X"), Aggregation.disaggregateAll(tree, "X").errorOrNull())
    }

    @Test
    fun `cycle guard refuses a parent inside its child and stops on looping data`() {
        val inverted = mapOf(
            "B" to PackageNode("B", PackageLevel.BOX, parent = "U"),
            "U" to PackageNode("U", PackageLevel.UNIT),
        )
        // B's parent is U, so putting U into B would close a loop, and this is reported as
        // SelfContainment of U.
        assertEquals(AggregationError.SelfContainment("U"), Aggregation.aggregate(inverted, "B", "U").errorOrNull())

        val looping = mapOf(
            "A" to PackageNode("A", PackageLevel.BOX, parent = "C", children = setOf("C")),
            "C" to PackageNode("C", PackageLevel.BOX, parent = "A", children = setOf("A")),
            "U" to PackageNode("U", PackageLevel.UNIT),
        )
        // A and C contain each other. Aggregating U into A still succeeds, and contentsDeep ends
        // with each node listed once.
        assertTrue(Aggregation.aggregate(looping, "A", "U").isOk)
        assertEquals(setOf("C", "A"), Aggregation.contentsDeep(looping, "A"))
    }
}
