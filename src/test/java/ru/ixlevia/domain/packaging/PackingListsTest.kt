/*
 * Checks PackingLists. build walks a package's tree and sums the units inside into lines by
 * product, lot and expiry. verify compares the list's contained codes with a scan, and
 * verifyAgainstTree compares them with a current tree. The package nodes give the shape, and the
 * units map gives the content behind each unit code.
 */
package ru.ixlevia.domain.packaging

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.value.ExpiryDate

class PackingListsTest {

    private val expiry = ExpiryDate.parse("2027-01-01").getOrNull()!!
    /**
     * PAL holds BOX1 and the unit U3, BOX1 holds U1 and U2, and EMPTY holds nothing.
     */
    private val known = mapOf(
        "PAL" to PackageNode("PAL", PackageLevel.PALLET, children = setOf("BOX1", "U3")),
        "BOX1" to PackageNode("BOX1", PackageLevel.BOX, parent = "PAL", children = setOf("U1", "U2")),
        "U1" to PackageNode("U1", PackageLevel.UNIT, parent = "BOX1"),
        "U2" to PackageNode("U2", PackageLevel.UNIT, parent = "BOX1"),
        "U3" to PackageNode("U3", PackageLevel.UNIT, parent = "PAL"),
        "EMPTY" to PackageNode("EMPTY", PackageLevel.BOX),
    )
    /**
     * U1 and U2 share product, lot and expiry, so they merge into one line. U3 has no lot, expiry
     * or serial.
     */
    private val units = mapOf(
        "U1" to PackedUnit("U1", "P1", 500, lot = "L1", expiry = expiry, serial = "S2"),
        "U2" to PackedUnit("U2", "P1", 1500, lot = "L1", expiry = expiry, serial = "S1"),
        "U3" to PackedUnit("U3", "P0", 1000),
    )

    @Test
    fun `packing list is built and verified`() {
        val list = PackingLists.build(known, units, "PAL").getOrNull()!!
        // P0 comes before P1. U1 and U2 sum to 2000 with their serials sorted S1, S2, and the P0
        // line has no lot, expiry or serials.
        assertEquals(
            listOf(
                PackingListLine("P0", null, null, 1000),
                PackingListLine("P1", "L1", expiry, 2000, listOf("S1", "S2")),
            ),
            list.lines,
        )
        // containedCodes holds every code under PAL but not PAL itself, and the total is 1000 plus
        // 2000.
        assertEquals(setOf("BOX1", "U3", "U1", "U2"), list.containedCodes)
        assertEquals(3000, list.totalQuantityMilli)

        // The scan misses U3 and adds X. The scanned root PAL is not counted as extra.
        assertEquals(PackingDiscrepancy(setOf("U3"), setOf("X")), PackingLists.verify(list, setOf("PAL", "BOX1", "U1", "U2", "X")))
        assertTrue(PackingLists.verify(list, list.containedCodes).isClean)
        // Once U3 is dropped from PAL's children, comparing with the tree reports U3 missing and
        // nothing extra.
        val moved = known + ("PAL" to known.getValue("PAL").copy(children = setOf("BOX1")))
        assertEquals(PackingDiscrepancy(setOf("U3"), emptySet()), PackingLists.verifyAgainstTree(list, moved))
    }

    @Test
    fun `a bare unit lists itself and expects no codes`() {
        // A unit given as the root lists its own content and contains no other code.
        val list = PackingLists.build(known, units, "U3").getOrNull()!!
        assertEquals(listOf(PackingListLine("P0", null, null, 1000)), list.lines)
        assertEquals(emptySet<String>(), list.containedCodes)
    }

    @Test
    fun `unknown, empty and container-only packages are refused`() {
        // Refused: an unknown root, a package with nothing inside, and a unit code that has no
        // entry in units.
        assertEquals(PackingListError.UnknownPackage("X"), PackingLists.build(known, units, "X").errorOrNull())
        assertEquals(PackingListError.EmptyPackage("EMPTY"), PackingLists.build(known, units, "EMPTY").errorOrNull())
        assertEquals(PackingListError.UnknownContent("U1"), PackingLists.build(known, units - "U1", "BOX1").errorOrNull())
        // Looping data leaves only containers inside: nothing to list.
        val looping = mapOf(
            "A" to PackageNode("A", PackageLevel.BOX, children = setOf("C")),
            "C" to PackageNode("C", PackageLevel.BOX, children = setOf("A")),
        )
        assertEquals(PackingListError.EmptyPackage("A"), PackingLists.build(looping, units, "A").errorOrNull())
    }
}
