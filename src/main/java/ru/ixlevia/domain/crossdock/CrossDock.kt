package ru.ixlevia.domain.crossdock

/**
 * Распределение сквозной потребности: «не складировать то, что может быть
 * использовано сразу». Чистая функция.
 */
object CrossDock {

    fun plan(
        arrived: List<ArrivedLine>,
        demand: List<OpenDemand>,
    ): CrossDockPlan {
        // Остаток приёмки по товару — потребность покрывается из него.
        val remaining: MutableMap<String, Long> = arrived
            .groupBy { it.productId }
            .mapValues { (_, lines) -> lines.sumOf { it.quantityMilli } }
            .toMutableMap()

        val moves = mutableListOf<CrossDockMove>()
        val unmet = mutableListOf<OpenDemand>()

        // Порядок обслуживания: приоритет, затем заказ, затем товар.
        val ordered = demand.sortedWith(
            compareBy({ it.priority }, { it.orderId }, { it.productId }),
        )

        // Needs are filled greedily in sorted order, so earlier ones can exhaust a product. For
        // example, 5000 arrived with needs of 3000 then 4000 gives moves of 3000 and 2000, and
        // 2000 unmet.
        for (need in ordered) {
            val available = remaining[need.productId] ?: 0L
            // Absent or used-up products send the whole need to unmet, with no zero-quantity move.
            if (available <= 0) {
                unmet += need
                continue
            }
            val take = minOf(available, need.requiredMilli)
            moves += CrossDockMove(need.orderId, need.productId, take)
            remaining[need.productId] = available - take
            if (take < need.requiredMilli) {
                // Непокрытая часть потребности остаётся неудовлетворённой.
                unmet += need.copy(requiredMilli = need.requiredMilli - take)
            }
        }

        // The leftover goes to storage, sorted by product id so the order does not depend on the
        // map.
        val toStorage = remaining
            .filterValues { it > 0 }
            .map { (product, qty) -> ArrivedLine(product, qty) }
            .sortedBy { it.productId }

        return CrossDockPlan(moves = moves, toStorage = toStorage, unmetDemand = unmet)
    }
}
