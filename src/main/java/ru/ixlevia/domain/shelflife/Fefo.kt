package ru.ixlevia.domain.shelflife

import ru.ixlevia.domain.value.ExpiryDate

/**
 * Sorting is stable, so batches with equal expiry and batchId keep their input order.
 */
object Fefo {

    /**
     * Канонический порядок FEFO: партии со сроком годности — по `expiry`, при равенстве или
     * отсутствии срока — стабильно по [PickableBatch.batchId].
     */
    fun order(batches: List<PickableBatch>): List<PickableBatch> =
        batches.sortedWith(
            compareBy<PickableBatch> { it.expiry == null } // партии со сроком — раньше
                .thenBy { it.expiry?.iso ?: "" }
                .thenBy { it.batchId },
        )

    /**
     * Разложить [requiredMilli] по партиям в FEFO-порядке: сначала раньше срок.
     * Возвращает только партии, из которых взято по ненулевому количеству. Если суммарного остатка
     * не хватает — берётся всё, что есть.
     */
    fun allocate(batches: List<PickableBatch>, requiredMilli: Long): List<Pair<PickableBatch, Long>> {
        // Zero or negative demand returns an empty list without walking the batches.
        if (requiredMilli <= 0) return emptyList()
        var remaining = requiredMilli
        val result = mutableListOf<Pair<PickableBatch, Long>>()
        for (batch in order(batches)) {
            if (remaining <= 0) break
            // Empty or negative stock is skipped so no zero or negative take reaches the result.
            if (batch.quantityMilli <= 0) continue
            // Example: stocks 300 and 200 against 600 give takes of 300 and 200; the 100 shortfall
            // is not reported.
            val take = minOf(batch.quantityMilli, remaining)
            result += batch to take
            remaining -= take
        }
        return result
    }

    /** Партии, учитываемые в FEFO на [today]: без срока либо ещё не просроченные. */
    fun usableOn(batches: List<PickableBatch>, today: ExpiryDate): List<PickableBatch> =
        batches.filter { it.expiry == null || !it.expiry.isExpiredOn(today) }
}
