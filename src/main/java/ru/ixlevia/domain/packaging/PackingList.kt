package ru.ixlevia.domain.packaging

/**
 * Contents of the package [packageCode]: its lines and the codes packed inside it.
 */
data class PackingList(
    val packageCode: String,
    val level: PackageLevel,
    val lines: List<PackingListLine>,
    val containedCodes: Set<String>,
) {
    val totalQuantityMilli: Long get() = lines.sumOf { it.quantityMilli }

    /**
     * Counts each product once, even when it spans several lines with different lots or expiries.
     */
    val distinctProducts: Int get() = lines.map { it.productId }.distinct().size
}
