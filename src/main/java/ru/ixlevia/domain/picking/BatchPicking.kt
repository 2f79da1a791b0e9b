package ru.ixlevia.domain.picking

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Логика набора партии: слот ↔ заказ, разложение количества скана
 * по слотам тары, проверка собранности заказов, недобор и прогресс.
 */
object BatchPicking {

    /**
     * Разложить отсканированное количество по слотам тары для данного товара.
     * Не меняет состояние; возвращает размещения.
     */
    fun place(
        batch: PickBatch,
        productId: String,
        scannedMilli: Long,
    ): DomainResult<List<PickPlacement>> {
        if (scannedMilli <= 0) return err(BatchPickError.NonPositiveQuantity)
        val relevant = batch.tasks.filter { it.productId == productId }
        if (relevant.isEmpty()) return err(BatchPickError.NotNeeded(productId))

        val totalRemaining = relevant.sumOf { it.remainingMilli }
        // This is checked before the overflow check, so a finished product is reported as
        // complete, not as too much.
        if (totalRemaining == 0L) return err(BatchPickError.AlreadyComplete(productId))
        if (scannedMilli > totalRemaining) {
            return err(BatchPickError.TooMuch(productId, scannedMilli, totalRemaining))
        }

        // Слоты наполняются по очереди в порядке тележки, пока не исчерпано
        // отсканированное количество.
        var left = scannedMilli
        val placements = mutableListOf<PickPlacement>()
        for (slot in batch.slots) {
            if (left <= 0) break
            // A slot whose order lacks this product is skipped. Only the order's first matching
            // task is filled.
            val task = relevant.firstOrNull { it.orderId == slot.orderId } ?: continue
            val remaining = task.remainingMilli
            if (remaining <= 0) continue
            val take = minOf(remaining, left)
            placements += PickPlacement(slot.slotCode, slot.orderId, take, remaining - take)
            left -= take
        }
        // What the cart slots cannot place is too much, not silently dropped.
        if (left > 0) return err(BatchPickError.TooMuch(productId, scannedMilli, scannedMilli - left))
        return ok(placements)
    }

    /**
     * Применить подтверждённое размещение к задачам партии.
     */
    fun apply(batch: PickBatch, placements: List<PickPlacement>, productId: String): PickBatch {
        // Each order is expected to appear once. With duplicates, `associate` keeps only the last
        // quantity.
        val byOrder = placements.associate { it.orderId to it.quantityMilli }
        // As in place, only the order's first task for the product is filled.
        val credited = mutableSetOf<String>()
        val tasks = batch.tasks.map { task ->
            val added = byOrder[task.orderId]?.takeIf { task.productId == productId && credited.add(task.orderId) } ?: 0L
            if (added == 0L) {
                task
            } else {
                task.copy(pickedMilli = task.pickedMilli + added)
            }
        }
        return batch.copy(tasks = tasks)
    }

    /**
     * Маршрут сборки: товары с незабранным остатком, упорядоченные по коду ячейки;
     * товары без известной ячейки идут в конце.
     */
    fun route(batch: PickBatch, cellOf: (productId: String) -> String?): List<String> =
        batch.tasks
            .filterNot { it.isComplete }
            .map { it.productId }
            .distinct()
            .sortedWith(compareBy<String> { cellOf(it) == null } // известные ячейки — вперёд
                .thenBy { cellOf(it).orEmpty() }
                .thenBy { it })

    /** Собран ли заказ целиком. */
    fun isOrderComplete(batch: PickBatch, orderId: String): Boolean =
        batch.tasks.filter { it.orderId == orderId }.all { it.isComplete }

    /** Недобор по партии. */
    fun shortages(batch: PickBatch): List<PickShortage> =
        batch.tasks
            .filterNot { it.isComplete }
            .map { PickShortage(it.orderId, it.productId, it.remainingMilli) }
            .sortedWith(compareBy({ it.orderId }, { it.productId }))

    /** Прогресс сборки, 0..100. */
    fun progressPercent(batch: PickBatch): Int {
        val required = batch.tasks.sumOf { it.requiredMilli }
        // A batch with nothing required counts as fully picked.
        if (required == 0L) return 100
        // Over-picking is clamped per task, so one over-filled task cannot hide another's
        // shortfall or push the result above 100. For example, 2000 picked of 3000 required gives
        // 66, because integer division truncates.
        val picked = batch.tasks.sumOf { it.pickedMilli.coerceAtMost(it.requiredMilli) }
        return (picked * 100 / required).toInt()
    }
}
