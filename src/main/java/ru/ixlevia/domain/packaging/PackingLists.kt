package ru.ixlevia.domain.packaging

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Service for generating and verifying [PackingList]s.
 *
 * A pure read-model over stored facts (the package contents tree plus each unit's master data)
 * from which a list is *derived*, never stored.
 *
 * - [build]: "what exactly is in this package?" — the contained codes from [Aggregation.contentsDeep]
 *   (so unpacking recurses through any box/pallet nesting), flattened into quantities keyed by unit
 *   identity, sorted into a stable display order.
 * - [verify]: "does the physical package match the list?" → the missing and unexpected codes.
 */
object PackingLists {

    fun build(
        known: Map<String, PackageNode>,
        units: Map<String, PackedUnit>,
        packageCode: String,
    ): DomainResult<PackingList> {
        // An unknown package code fails before the tree is walked.
        val node = known[packageCode] ?: return err(PackingListError.UnknownPackage(packageCode))

        // Leaves = everything scanned into this package, recursed through nested containers.
        //
        // Edge case — the package is itself a bare product unit: `contentsDeep` then yields the
        // empty set, which would read as `EmptyPackage`, but the scanned unit itself is the content.
        // Content roots are the children if any, otherwise the unit itself when it has a pack line.
        val contained = Aggregation.contentsDeep(known, packageCode)
        val roots = if (contained.isEmpty() && packageCode in units) setOf(packageCode) else contained
        if (roots.isEmpty()) return err(PackingListError.EmptyPackage(packageCode))

        // Codes that still have children are containers, not goods; every other code must
        // carry a pack line.
        val leaves = roots.mapNotNull { code ->
            val node = known[code]
            if (node != null && node.children.isNotEmpty()) return@mapNotNull null // container, not goods
            // mapNotNull is inline, so this return leaves build itself: a single code without a
            // pack line fails the whole list.
            units[code] ?: return err(PackingListError.UnknownContent(code))
        }
        if (leaves.isEmpty()) return err(PackingListError.EmptyPackage(packageCode)) // a package of containers only

        // Units sharing product, lot and expiry merge into one line, e.g. 500 + 1500 milli become
        // 2000. Keying on the expiry's iso text lets the first unit's expiry stand for the whole
        // group. A null lot or expiry sorts as empty text, ahead of any set value.
        val lines = leaves
            .groupBy { Triple(it.productId, it.lot, it.expiry?.iso) }
            .map { (key, unitsOfLine) ->
                PackingListLine(
                    productId = key.first,
                    lot = key.second,
                    expiry = unitsOfLine.first().expiry,
                    quantityMilli = unitsOfLine.sumOf { it.quantityMilli },
                    serials = unitsOfLine.mapNotNull { it.serial }.sorted(),
                )
            }
            .sortedWith(compareBy({ it.productId }, { it.lot ?: "" }, { it.expiry?.iso ?: "" }))

        // containedCodes keeps the raw contentsDeep result rather than roots, so the list of a
        // bare product unit expects no scanned codes in verify.
        return ok(
            PackingList(
                packageCode = packageCode,
                level = node.level,
                lines = lines,
                containedCodes = contained,
            ),
        )
    }

    /** Check a physically scanned set of codes (flat, no tree) against what the list expects. */
    fun verify(list: PackingList, scannedCodes: Set<String>): PackingDiscrepancy =
        PackingDiscrepancy(
            // Expected but not scanned.
            missing = list.containedCodes - scannedCodes,
            // Scanned but not expected in this package (the package's own code excluded).
            unexpected = scannedCodes - list.containedCodes - setOf(list.packageCode),
        )

    /**
     * Verifies the list against the *current* tree, recomputing the expected contents live.
     */
    fun verifyAgainstTree(
        list: PackingList,
        known: Map<String, PackageNode>,
    ): PackingDiscrepancy = verify(list, Aggregation.contentsDeep(known, list.packageCode))
}
