/*
 * Result of a cross-dock split into direct moves, lines sent to storage, and unmet demand.
 */
package ru.ixlevia.domain.crossdock

data class CrossDockPlan(
    val moves: List<CrossDockMove>,
    val toStorage: List<ArrivedLine>,
    val unmetDemand: List<OpenDemand>,
) {
    /** Доля прямой отгрузки от всего поступления, % (0 при пустой поставке). */
    fun directShare(arrived: List<ArrivedLine>): Int {
        val total = arrived.sumOf { it.quantityMilli }
        if (total == 0L) return 0
        val direct = moves.sumOf { it.quantityMilli }
        // Integer division truncates: 1500 direct out of 4000 arrived gives 37, not 37.5.
        return (direct * 100 / total).toInt()
    }
}
